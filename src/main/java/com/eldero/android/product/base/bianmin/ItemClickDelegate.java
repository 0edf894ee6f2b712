/*
 * Passes each item click from an AdapterView, with all four arguments unchanged, to the owning
 * BianminFragment's scrollToGroup.
 */
package com.eldero.android.product.base.bianmin;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickDelegate implements AdapterView.OnItemClickListener {

    private final BianminFragment owner;

    /**
     * Private, so instances come only from create.
     */
    private ItemClickDelegate(BianminFragment fragment) {
        this.owner = fragment;
    }

    public static AdapterView.OnItemClickListener create(BianminFragment fragment) {
        return new ItemClickDelegate(fragment);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.scrollToGroup(parent, view, position, id);
    }
}

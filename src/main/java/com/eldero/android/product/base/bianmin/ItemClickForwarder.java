/*
 * Passes each item click from an AdapterView, with all four arguments unchanged, to the owning
 * BianminFragment's onTabClicked.
 */
package com.eldero.android.product.base.bianmin;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickForwarder implements AdapterView.OnItemClickListener {

    private final BianminFragment owner;

    /**
     * Private, so instances come only from create.
     */
    private ItemClickForwarder(BianminFragment fragment) {
        this.owner = fragment;
    }

    public static AdapterView.OnItemClickListener create(BianminFragment fragment) {
        return new ItemClickForwarder(fragment);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.onTabClicked(parent, view, position, id);
    }
}

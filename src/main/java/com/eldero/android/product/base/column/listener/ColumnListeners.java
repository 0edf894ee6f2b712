/*
 * Declares the callback reporting a click on a view at a list position.
 */
package com.eldero.android.product.base.column.listener;

import android.view.View;

public class ColumnListeners {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}

/*
 * Callbacks for a tap or long press on the list item at a position.
 */
package com.selrifen.v5.listener;

import android.view.View;

public interface OnItemActionListener{
    void onItemClicked(final int pos, final View v);
    void onItemLongClicked(final int pos, final View v);
}

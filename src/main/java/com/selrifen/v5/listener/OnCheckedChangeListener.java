package com.selrifen.v5.listener;

import com.selrifen.v5.model.InboxMessage;

import java.util.ArrayList;

/**
 * Reports a checkbox change for one item or for all; both calls pass the adapter's list of checked messages.
 */
public interface OnCheckedChangeListener {
    void onCheckedChanged(boolean checked, final int pos, ArrayList<InboxMessage> checkedItems);
    void onCheckOrUncheckAll(boolean checked, final int pos, ArrayList<InboxMessage> checkedItems);
}

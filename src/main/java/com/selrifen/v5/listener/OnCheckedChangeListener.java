package com.selrifen.v5.listener;

import com.selrifen.v5.model.InboxMessage;

import java.util.ArrayList;

/**
 * Reports a checkbox change for one item or for all; both calls pass the current message list.
 */
public interface OnCheckedChangeListener {
    void onCheckedChanged(boolean checked, final int pos, ArrayList<InboxMessage> listMess);
    void onCheckOrUncheckAll(boolean checked, final int pos, ArrayList<InboxMessage> listMess);
}

/*
 * Holds an unread message count and a list of inbox messages, readable through getters only.
 */
package com.selrifen.v5.model;

import java.util.List;

public class InboxData {
    private int total_unread;
    private List<InboxMessage> total_inbox;

    public int getTotal_unread() {
        return total_unread;
    }

    public List<InboxMessage> getTotal_inbox() {
        return total_inbox;
    }
}

/*
 * Lists InboxMessage items in a RecyclerView and tracks which ones are ticked. Each message
 * carries its own checked flag, and messagesChecked collects the ticked messages. The checkbox
 * click handler and the select-all and unselect-all methods keep both in step. The list is passed
 * to the view holder at bind time and to the OnCheckedChangeListener after each change. The
 * message list is the one given to the constructor, so removeAll empties the caller's list too.
 */
package com.selrifen.v5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrifen.v5.R;
import com.selrifen.v5.listener.OnCheckedChangeListener;
import com.selrifen.v5.listener.OnItemActionListener;
import com.selrifen.v5.model.InboxMessage;
import com.selrifen.v5.viewholder.InboxMessageViewHolder;

import java.util.ArrayList;

public class InboxMessageAdapter extends RecyclerView.Adapter {
    /**
     * A single list object shared with every bound view holder and the listener; it is only
     * changed in place.
     */
    private ArrayList<InboxMessage> messagesChecked = new ArrayList<>();
    private ArrayList<InboxMessage> inboxMessages;
    OnCheckedChangeListener onCheckedChangeListener;
    OnItemActionListener clickListener;
    private Context mContext;

    public InboxMessageAdapter(Context context, ArrayList<InboxMessage> inboxMessages) {
        mContext = context;
        this.inboxMessages = inboxMessages;
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        clickListener = onItemActionListener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public InboxMessage getItem(int pos) {
        return inboxMessages.get(pos);
    }

    /**
     * Clears first, so a repeated select-all leaves no duplicates. When messages exist,
     * onCheckedChangeListener must already be set; when there are none, nothing is reported. Only
     * the flags and the checked list change here, and no notify call is made.
     */
    public void selectAllCheckBoxes() {
        messagesChecked.clear();
        if (inboxMessages.size() > 0) {
            for (InboxMessage inbox : inboxMessages) {
                inbox.setChecked(true);
                messagesChecked.add(inbox);
            }

            onCheckedChangeListener.onCheckOrUncheckAll(true, 1, messagesChecked);
        }
    }

    /**
     * The redraw is posted to the RecyclerView so that it runs after the current layout or scroll
     * pass, during which RecyclerView refuses change notifications.
     */
    public void readMessage(InboxMessage inbox, RecyclerView recyclerView, final int position) {
        inbox.setIs_read(true);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(position);
            }
        });
    }

    /**
     * Like select-all, this reports (false, 1, list) only when messages exist, and it needs the
     * listener to be set.
     */
    public void unSelectAllCheckBoxes() {
        if (inboxMessages.size() > 0) {
            for (InboxMessage inbox : inboxMessages) {
                inbox.setChecked(false);
                messagesChecked.remove(inbox);
            }
            onCheckedChangeListener.onCheckOrUncheckAll(false, 1, messagesChecked);
        }
    }

    public void removeAll() {
        inboxMessages.clear();
        messagesChecked.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout resource id returned by getItemViewType, so it can be inflated
        // directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new InboxMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final InboxMessage inbox = inboxMessages.get(position);
        InboxMessageViewHolder inboxHolder = (InboxMessageViewHolder) holder;
        inboxHolder.setOnItemActionListener(clickListener);
        inboxHolder.bindData(inboxMessages.get(position), messagesChecked, mContext);
        final int finalPosition = position;
        // Each bind replaces the click handler with a new one that captures this message and
        // position. The box's state after the click decides whether the message is added to or
        // removed from the checked list.
        inboxHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = inboxHolder.checkbox.isChecked();
                if (isChecked) {
                    inbox.setChecked(true);
                    messagesChecked.add(inbox);
                } else {
                    inbox.setChecked(false);
                    messagesChecked.remove(inbox);
                }
                notifyItemChanged(finalPosition);
                onCheckedChangeListener.onCheckedChanged(isChecked, finalPosition, messagesChecked);
            }
        });

    }

    @Override
    public int getItemCount() {
        return inboxMessages.size() > 0 ? inboxMessages.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.com_gamota_inbox_message_item;
    }
}

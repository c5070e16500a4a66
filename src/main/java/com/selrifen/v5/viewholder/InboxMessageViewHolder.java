/*
 * Shows one inbox message and reports row taps. The adapter sets the listener with
 * setOnItemActionListener and calls bindData for each message. bindData sets the title and time
 * texts and their weight, and ticks the checkbox when the message's id appears in the checked list
 * the caller passes.
 */
package com.selrifen.v5.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.listener.OnItemActionListener;
import com.selrifen.v5.model.InboxMessage;

import java.util.ArrayList;

/**
 * One inbox row: checkbox, title (bold while unread) and time. A tap on the row goes to the
 * listener with the row's position.
 */
public class InboxMessageViewHolder extends RecyclerView.ViewHolder {
    public CheckBox checkbox;
    private TextView tvTitle;
    private TextView tvTime;
    private OnItemActionListener onItemActionListener;

    public InboxMessageViewHolder(@NonNull View itemView) {
        super(itemView);
        checkbox = itemView.findViewById(R.id.com_gamota_inbox_checkbox);
        tvTitle = itemView.findViewById(R.id.com_gamota_inbox_title);
        tvTime = itemView.findViewById(R.id.com_gamota_inbox_time);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (onItemActionListener != null) {
                    // getAdapterPosition gives the row's current place in the adapter, which can
                    // differ from where it was bound after items move, and is NO_POSITION while
                    // updates are pending.
                    onItemActionListener.onItemClicked(getAdapterPosition(), v);
                }
            }
        });
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    public void bindData(InboxMessage message, ArrayList<InboxMessage> checked, Context context) {
        tvTitle.setText(message.getTitle());
        tvTime.setText(Util.printTime(message.getTime()));
        // Title and time share one style: bold while unread, normal once read.
        int style = message.getIs_read() ? Typeface.NORMAL : Typeface.BOLD;
        tvTitle.setTypeface(null, style);
        tvTime.setTypeface(null, style);
        boolean isChecked = false;
        // Matches by id rather than by object, so a checked copy of the same message still ticks
        // the box; TextUtils.equals also treats two null ids as equal.
        for (InboxMessage item : checked) {
            if (TextUtils.equals(item.getId(), message.getId())) {
                isChecked = true;
                break;
            }
        }
        // Set on every bind, because a recycled holder still carries the previous row's check
        // state.
        checkbox.setChecked(isChecked);
    }
}

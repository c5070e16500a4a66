/*
 * Inbox message that can be passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle id, title, body, time and the read flag in the same order,
 * because a Parcel is read back by position.
 */
package com.selrifen.v5.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InboxMessage implements Parcelable {
    private String id;
    private String title;
    private String body;
    /** Epoch seconds. */
    private long time;
    private boolean is_read;
    /**
     * The parcel code never writes this selection flag, so a message rebuilt from a parcel starts
     * unchecked. Being transient, it is also left out of Java serialization.
     */
    private transient boolean checked;

    protected InboxMessage(Parcel in) {
        id = in.readString();
        title = in.readString();
        body = in.readString();
        time = in.readLong();
        // The read flag travels as one byte, 1 for read and 0 for unread. Any non-zero byte reads
        // back as true.
        is_read = in.readByte() != 0;
    }

    public static final Creator<InboxMessage> CREATOR = new Creator<InboxMessage>() {
        @Override
        public InboxMessage createFromParcel(Parcel in) {
            return new InboxMessage(in);
        }

        @Override
        public InboxMessage[] newArray(int size) {
            return new InboxMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeLong(time);
        dest.writeByte((byte) (is_read ? 1 : 0));
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public long getTime() {
        return time;
    }

    public boolean getIs_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

/*
 * Holds a slide's url, openType and openLink strings and lets Android pass it through a Parcel,
 * for example as an Intent extra. The Parcel constructor and writeToParcel must keep the same
 * field order.
 */
package com.selrifen.v5.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SlideModel implements Parcelable{

    private String url;
    private String openType;
    private String openLink;

    public SlideModel(){
    }

    /**
     * Parcel strings are positional, so reordering only one side silently swaps the values; a null
     * string round-trips as null.
     */
    protected SlideModel(Parcel  in) {
        url = in.readString();
        openType = in.readString();
        openLink = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getOpenLink() {
        return openLink;
    }

    public void setOpenLink(String openLink) {
        this.openLink = openLink;
    }

    /**
     * Android finds this static CREATOR by name to rebuild objects; newArray only allocates,
     * leaving every slot null.
     */
    public static final Creator<SlideModel> CREATOR = new Creator<SlideModel>() {
        @Override
        public SlideModel createFromParcel(Parcel in) {
            return new SlideModel(in);
        }

        @Override
        public SlideModel[] newArray(int size) {
            return new SlideModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(openType);
        dest.writeString(openLink);
    }
}

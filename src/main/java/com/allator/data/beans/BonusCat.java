/*
 * A bonus catalogue tab that crosses components as a hand-written Parcelable: writeToParcel writes
 * id and then title, and the Parcel constructor used by CREATOR reads them in that same order.
 */
package com.allator.data.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bonus catalogue category (a tab). Id 0 is the "all" tab the screen adds itself.
 */
public class BonusCat implements Parcelable {

    private int id;
    private String title;

    public BonusCat() {
    }

    /**
     * Leaves id at its default 0, so a tab made from a title alone is the all tab.
     */
    public BonusCat(String title) {
        this.title = title;
    }

    protected BonusCat(Parcel in) {
        id = in.readInt();
        title = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BonusCat> CREATOR = new Creator<BonusCat>() {
        @Override
        public BonusCat createFromParcel(Parcel in) {
            return new BonusCat(in);
        }

        @Override
        public BonusCat[] newArray(int size) {
            return new BonusCat[size];
        }
    };
}

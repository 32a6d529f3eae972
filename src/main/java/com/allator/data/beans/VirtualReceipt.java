package com.allator.data.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A receipt as the server recognised it (VmTransactions.recLife). No screen reads its fields yet.
 * Parcelable because validateReceipt hands it on in a Bundle ("data").
 */
public class VirtualReceipt implements Parcelable {

    public VirtualReceipt() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VirtualReceipt> CREATOR = new Creator<VirtualReceipt>() {
        @Override
        public VirtualReceipt createFromParcel(Parcel in) {
            return new VirtualReceipt();
        }

        @Override
        public VirtualReceipt[] newArray(int size) {
            return new VirtualReceipt[size];
        }
    };
}

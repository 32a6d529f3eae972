package com.allator.data.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The cost of parking by ticket, passed on to the parking screen as "data". No screen reads its
 * fields yet.
 */
public class ParkingCost implements Parcelable {

    public ParkingCost() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParkingCost> CREATOR = new Creator<ParkingCost>() {
        @Override
        public ParkingCost createFromParcel(Parcel in) {
            return new ParkingCost();
        }

        @Override
        public ParkingCost[] newArray(int size) {
            return new ParkingCost[size];
        }
    };
}

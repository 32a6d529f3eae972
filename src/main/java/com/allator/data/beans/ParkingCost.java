package com.allator.data.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The cost of parking by ticket, passed on to the parking screen as "data": the amount due and
 * the time window it covers, as the server wrote them ("yyyy-MM-dd HH:mm:ss").
 */
public class ParkingCost implements Parcelable {

    private int amount;
    private String timeStart;
    private String timeEnd;

    public ParkingCost() {
    }

    protected ParkingCost(Parcel in) {
        amount = in.readInt();
        timeStart = in.readString();
        timeEnd = in.readString();
    }

    public int getAmount() {
        return amount;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(amount);
        dest.writeString(timeStart);
        dest.writeString(timeEnd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParkingCost> CREATOR = new Creator<ParkingCost>() {
        @Override
        public ParkingCost createFromParcel(Parcel in) {
            return new ParkingCost(in);
        }

        @Override
        public ParkingCost[] newArray(int size) {
            return new ParkingCost[size];
        }
    };
}

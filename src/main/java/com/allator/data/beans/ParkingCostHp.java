/*
 * Carries one parking stage's price between screens as a Parcelable, written and read field by
 * field in one fixed order. The status enum travels as its name and each date as epoch
 * milliseconds.
 */
package com.allator.data.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * The price of a parking stage: its status, the amount due, when it started and until when it is
 * paid.
 */
public class ParkingCostHp implements Parcelable {

    private PaidStatus status;
    private int amount;
    private Date paidUntil;
    private int stageId;
    private Date startedAt;

    public ParkingCostHp() {
    }

    /**
     * Must read in the order writeToParcel writes (status, amount, paidUntil, stageId, startedAt),
     * or every later field is read from the wrong bytes.
     */
    protected ParkingCostHp(Parcel in) {
        String s = in.readString();
        // A null string gives a null status, and a name that is no PaidStatus constant makes
        // valueOf throw IllegalArgumentException.
        status = s == null ? null : PaidStatus.valueOf(s);
        amount = in.readInt();
        paidUntil = readDate(in);
        stageId = in.readInt();
        startedAt = readDate(in);
    }

    private static Date readDate(Parcel in) {
        long time = in.readLong();
        // Any negative value reads as null, not only the -1 written for a missing date.
        return time < 0 ? null : new Date(time);
    }

    public PaidStatus getStatus() {
        return status;
    }

    public int getAmount() {
        return amount;
    }

    public Date getPaidUntil() {
        return paidUntil;
    }

    public int getStageId() {
        return stageId;
    }

    public Date getStartedAt() {
        return startedAt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status == null ? null : status.name());
        dest.writeInt(amount);
        // -1 stands for no date.
        dest.writeLong(paidUntil == null ? -1 : paidUntil.getTime());
        dest.writeInt(stageId);
        dest.writeLong(startedAt == null ? -1 : startedAt.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParkingCostHp> CREATOR = new Creator<ParkingCostHp>() {
        @Override
        public ParkingCostHp createFromParcel(Parcel in) {
            return new ParkingCostHp(in);
        }

        @Override
        public ParkingCostHp[] newArray(int size) {
            return new ParkingCostHp[size];
        }
    };
}

package com.allator.data.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer to buying or activating a bonus: result 1 is success, activated 1 means the code is
 * already used, and transactionNum is the voucher number.
 */
public class BonusResult implements Parcelable {

    private int result;
    private int activated;
    private String transactionNum;

    public BonusResult() {
    }

    protected BonusResult(Parcel in) {
        result = in.readInt();
        activated = in.readInt();
        transactionNum = in.readString();
    }

    public int getResult() {
        return result;
    }

    public int getActivated() {
        return activated;
    }

    public String getTransactionNum() {
        return transactionNum;
    }

    /** The lucky draw's gift gets the voucher number from its reply (VmBonus.loadLuckyBonus). */
    public void setTransactionNum(String transactionNum) {
        this.transactionNum = transactionNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
        dest.writeInt(activated);
        dest.writeString(transactionNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BonusResult> CREATOR = new Creator<BonusResult>() {
        @Override
        public BonusResult createFromParcel(Parcel in) {
            return new BonusResult(in);
        }

        @Override
        public BonusResult[] newArray(int size) {
            return new BonusResult[size];
        }
    };
}

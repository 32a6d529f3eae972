/*
 * Holds one parking cost reply. Gson fills the fields from the capitalised JSON keys named in the
 * annotations. Parcelable lets the object pass between Android components: writeToParcel writes
 * the seven fields in a fixed order, and the Parcel constructor reads them back in that same
 * order.
 */
package com.allator.data.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ParkingCostPlanet implements Parcelable {

    /**
     * Gson matches these key names exactly, so a reply using "balance" in lower case would leave
     * the field at 0.
     */
    @SerializedName("Balance")
    private int balance;
    @SerializedName("Amount")
    private int amount;
    @SerializedName("Paid")
    private int paid;
    @SerializedName("EntranceTime")
    private String entranceTime;
    @SerializedName("ToExitTime")
    private String toExitTime;
    @SerializedName("Status")
    private String status;
    @SerializedName("Rate")
    private double rate;

    /**
     * Empty constructor for Gson and for callers that fill the object through setters.
     */
    public ParkingCostPlanet() {
    }

    /**
     * Reads in the exact order writeToParcel writes: three ints, three strings, then one double.
     * Swapping any two lines here or there would shift every later value.
     */
    protected ParkingCostPlanet(Parcel in) {
        balance = in.readInt();
        amount = in.readInt();
        paid = in.readInt();
        entranceTime = in.readString();
        toExitTime = in.readString();
        status = in.readString();
        rate = in.readDouble();
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public String getEntranceTime() {
        return entranceTime;
    }

    public void setEntranceTime(String entranceTime) {
        this.entranceTime = entranceTime;
    }

    public String getToExitTime() {
        return toExitTime;
    }

    public void setToExitTime(String toExitTime) {
        this.toExitTime = toExitTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    @Override
    public int describeContents() {
        // Zero says the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(balance);
        dest.writeInt(amount);
        dest.writeInt(paid);
        dest.writeString(entranceTime);
        dest.writeString(toExitTime);
        dest.writeString(status);
        dest.writeDouble(rate);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild the object, so its
     * name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<ParkingCostPlanet> CREATOR = new Parcelable.Creator<ParkingCostPlanet>() {
        @Override
        public ParkingCostPlanet createFromParcel(Parcel source) {
            return new ParkingCostPlanet(source);
        }

        @Override
        public ParkingCostPlanet[] newArray(int size) {
            return new ParkingCostPlanet[size];
        }
    };
}

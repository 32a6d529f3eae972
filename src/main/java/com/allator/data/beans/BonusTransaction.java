/*
 * A bought bonus handed between screens as a Parcelable written and read by hand. The Parcel
 * constructor must read exactly what writeToParcel writes, in the same order: bonusId, activated,
 * trNum, the activation time as a long, title, placeTitle; reordering either side shifts every
 * later value.
 */
package com.allator.data.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A bonus the user bought: which bonus (its title and shop), its voucher number, and whether and
 * when it was activated.
 */
public class BonusTransaction implements Parcelable {

    private int bonusId;
    /**
     * activated is kept as an int flag, so it parcels with writeInt and readInt.
     */
    private int activated;
    private String trNum;
    private Date activatedTime;
    private String title;
    private String placeTitle;

    public BonusTransaction() {
    }

    protected BonusTransaction(Parcel in) {
        bonusId = in.readInt();
        activated = in.readInt();
        trNum = in.readString();
        // Any negative value reads back as null, so the -1 written for a missing time round-trips
        // to null; a time of 1000 ms becomes new Date(1000).
        long time = in.readLong();
        activatedTime = time < 0 ? null : new Date(time);
        title = in.readString();
        placeTitle = in.readString();
    }

    public int getBonusId() {
        return bonusId;
    }

    public int getActivated() {
        return activated;
    }

    public String getTrNum() {
        return trNum;
    }

    public Date getActivatedTime() {
        return activatedTime;
    }

    public String getTitle() {
        return title;
    }

    public String getPlaceTitle() {
        return placeTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here pairs with one read in the Parcel constructor.
        dest.writeInt(bonusId);
        dest.writeInt(activated);
        dest.writeString(trNum);
        // -1 stands for no activation time.
        dest.writeLong(activatedTime == null ? -1 : activatedTime.getTime());
        dest.writeString(title);
        dest.writeString(placeTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BonusTransaction> CREATOR = new Creator<BonusTransaction>() {
        @Override
        public BonusTransaction createFromParcel(Parcel in) {
            return new BonusTransaction(in);
        }

        @Override
        public BonusTransaction[] newArray(int size) {
            return new BonusTransaction[size];
        }
    };
}

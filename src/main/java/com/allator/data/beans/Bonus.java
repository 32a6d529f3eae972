/*
 * A catalogue bonus as an ORMLite row that is also handed between screens as a Parcelable. Both
 * directions of parceling delegate to JsonParcel, so its format lives there rather than in this
 * class. The malls list is not a column and holds only what code sets through setMalls.
 */
package com.allator.data.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

/**
 * A bonus of the catalogue, bought for points (price). bonusTypeId 3 is the lucky draw. The malls
 * where it can be used are stored packed in packedMalls as JSON.
 */
@DatabaseTable(tableName = "bonus")
public class Bonus implements SortedStorable, Parcelable {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String image;
    @DatabaseField
    private int placeId;
    @DatabaseField
    private String placeTitle;
    @DatabaseField
    private int price;
    @DatabaseField
    private int bonusTypeId;
    @DatabaseField
    private int priority;
    @DatabaseField
    private Date created;
    @DatabaseField
    private int mallId;
    @DatabaseField
    private int groupId;
    @DatabaseField
    private int adv;
    @DatabaseField
    private String labels;
    /**
     * Text column that goes with malls; setPackedMalls and setMalls are independent, so changing
     * one does not update the other.
     */
    @DatabaseField
    private String packedMalls;
    // packed into packedMalls for the database
    private List<IdTitle> malls;

    /**
     * ORMLite builds the rows it reads from the database through this no-argument constructor.
     */
    public Bonus() {
    }

    @Override
    public int getId() { return id; }
    @Override
    public void setId(int id) { this.id = id; }
    @Override
    public int getMallId() { return mallId; }
    /**
     * priority and created are exposed through SortedStorable, so code written against that
     * interface can order bonuses by them.
     */
    @Override
    public int getPriority() { return priority; }
    @Override
    public Date getCreated() { return created; }

    public String getTitle() { return title; }
    public String getImage() { return image; }
    public String getPlaceTitle() { return placeTitle; }
    public int getPrice() { return price; }
    public int getBonusTypeId() { return bonusTypeId; }
    public String getPackedMalls() { return packedMalls; }
    public void setPackedMalls(String packedMalls) { this.packedMalls = packedMalls; }
    public List<IdTitle> getMalls() { return malls; }
    public void setMalls(List<IdTitle> malls) { this.malls = malls; }

    @Override
    public int describeContents() { return 0; }

    /**
     * writeToParcel and CREATOR must stay paired, since CREATOR reads back only what
     * JsonParcel.write produced.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) { JsonParcel.write(this, dest); }

    public static final Creator<Bonus> CREATOR = new JsonParcel<>(Bonus.class);
}

package com.allator.data.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A category of places; the list is read by priority, the categories screen by rating.
 */
@DatabaseTable(tableName = "place_categories")
public class PlaceCategory implements SortedStorable, Parcelable {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private int priority;
    @DatabaseField
    private int rating;

    public PlaceCategory() {
    }

    @Override
    public int getId() { return id; }
    @Override
    public void setId(int id) { this.id = id; }

    /** Always 0: categories are shared by the malls of the database. */
    @Override
    public int getMallId() { return 0; }

    @Override
    public int getPriority() { return priority; }

    /** Categories have no date: equal priorities keep the stored order. */
    @Override
    public Date getCreated() { return null; }

    public String getTitle() { return title; }
    public int getRating() { return rating; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { JsonParcel.write(this, dest); }

    public static final Creator<PlaceCategory> CREATOR = new JsonParcel<>(PlaceCategory.class);
}

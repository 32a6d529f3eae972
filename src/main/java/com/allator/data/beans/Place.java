/*
 * Holds a shop or other place as an ORMLite row and as a Parcelable bean. The cats list stays in
 * memory and reaches the database only through the categories string and catId. Parcelling goes
 * through JsonParcel, so the bean travels as one Gson JSON string.
 */
package com.allator.data.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A shop or other place of the mall. Its category ids are stored packed in categories ("3,7,");
 * catId holds the last of them. mapcode names its shape on the floor map.
 */
@DatabaseTable(tableName = "places")
public class Place implements Storable, Parcelable {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String logo;
    @DatabaseField
    private int floor;
    @DatabaseField
    private String mapcode;
    @DatabaseField
    private String tags;
    @DatabaseField
    private int favorite;
    @DatabaseField
    private int catId;
    @DatabaseField
    private String categories;
    @DatabaseField
    private int mallId;
    @DatabaseField
    private int buildingId;
    // packed into categories for the database
    private List<Integer> cats = new ArrayList<>();

    /**
     * ORMLite and Gson build the bean through this constructor, so cats starts as an empty list,
     * though setCats can still set it to null.
     */
    public Place() {
    }

    @Override
    public int getId() { return id; }
    @Override
    public void setId(int id) { this.id = id; }
    @Override
    public int getMallId() { return mallId; }

    public String getTitle() { return title; }
    public String getLogo() { return logo; }
    public int getFloor() { return floor; }
    public String getMapcode() { return mapcode; }
    public String getTags() { return tags; }
    public int getFavorite() { return favorite; }
    public int getCatId() { return catId; }
    public void setCatId(int catId) { this.catId = catId; }
    public String getCategories() { return categories; }
    public void setCategories(String categories) { this.categories = categories; }
    public List<Integer> getCats() { return cats; }
    /**
     * Replacing cats leaves categories and catId as they were.
     */
    public void setCats(List<Integer> cats) { this.cats = cats; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { JsonParcel.write(this, dest); }

    /**
     * Gson skips null fields by default, so a place parcelled with a null cats list comes back
     * with the constructor's empty list.
     */
    public static final Creator<Place> CREATOR = new JsonParcel<>(Place.class);
}

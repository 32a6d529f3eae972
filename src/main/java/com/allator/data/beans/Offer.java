/*
 * Holds one offer or film as a database row, an in-memory bean and a parcel at once. ORMLite
 * stores the annotated fields as columns, while the categories and schedule lists stay in memory
 * and reach the database through the packedCats and packedSchedule strings, which code elsewhere
 * fills and reads. getCinemaPlanThisDay reads the in-memory schedule to list today's sessions.
 * Parcelling goes through JsonParcel, so the whole bean, lists included, travels as one Gson JSON
 * string.
 */
package com.allator.data.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * An offer of a shop (offerTypeId 1) or a film of the cinema with its sessions. Its category ids
 * are stored packed in packedCats ("3|7|"), its sessions in packedSchedule as JSON. onmap 1 shows
 * it as a bubble at its place on the map.
 */
@DatabaseTable(tableName = "offers")
public class Offer implements SortedStorable, Parcelable {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String image;
    @DatabaseField
    private String imagePromo;
    @DatabaseField
    private int offerTypeId;
    @DatabaseField
    private int placeId;
    @DatabaseField
    private String placeTitle;
    @DatabaseField
    private Date periodFrom;
    @DatabaseField
    private Date periodTo;
    @DatabaseField
    private int onmap;
    @DatabaseField
    private int priority;
    @DatabaseField
    private Date created;
    @DatabaseField
    private int requested;
    @DatabaseField
    private int price;
    @DatabaseField
    private int priceBefore;
    @DatabaseField
    private int mallId;
    @DatabaseField
    private int groupId;
    @DatabaseField
    private int adv;
    @DatabaseField
    private String packedCats;
    @DatabaseField
    private String packedSchedule;
    // packed into packedCats and packedSchedule for the database
    private List<OfferCategory> categories;
    private List<CinemaScheduleItem> schedule;

    /**
     * ORMLite and Gson both build the bean through this no-arg constructor before filling its
     * fields.
     */
    public Offer() {
    }

    @Override
    public int getId() { return id; }
    @Override
    public void setId(int id) { this.id = id; }
    /**
     * Unlike beans that always answer 0, an offer returns the mall column it was stored with.
     */
    @Override
    public int getMallId() { return mallId; }
    @Override
    public int getPriority() { return priority; }
    @Override
    public Date getCreated() { return created; }

    public String getTitle() { return title; }
    public String getImage() { return image; }
    public String getImagePromo() { return imagePromo; }
    public int getOfferTypeId() { return offerTypeId; }
    public int getPlaceId() { return placeId; }
    public String getPlaceTitle() { return placeTitle; }
    public void setPlaceTitle(String placeTitle) { this.placeTitle = placeTitle; }
    public Date getPeriodFrom() { return periodFrom; }
    public Date getPeriodTo() { return periodTo; }
    public int getOnmap() { return onmap; }
    public String getPackedCats() { return packedCats; }
    /**
     * The setters for the packed strings and for the lists are independent: changing one never
     * updates the other.
     */
    public void setPackedCats(String packedCats) { this.packedCats = packedCats; }
    public String getPackedSchedule() { return packedSchedule; }
    public void setPackedSchedule(String packedSchedule) { this.packedSchedule = packedSchedule; }
    public List<OfferCategory> getCategories() { return categories; }
    public void setCategories(List<OfferCategory> categories) { this.categories = categories; }
    public List<CinemaScheduleItem> getSchedule() { return schedule; }
    public void setSchedule(List<CinemaScheduleItem> schedule) { this.schedule = schedule; }

    /** Today's session times of a film, "HH:mm" joined by spaces; empty when there are none. */
    public String getCinemaPlanThisDay() {
        StringBuilder plan = new StringBuilder();
        // Today is formatted in the device's default time zone, and a session matches when its
        // dateTime begins with the same ten characters.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (schedule != null)
            for (CinemaScheduleItem item : schedule)
                if (item.getDateTime() != null && item.getDateTime().startsWith(today))
                    plan.append(item.getDateTime(), 11, 16).append(' ');
        // trim drops the trailing space, and a null schedule or no session today gives the empty
        // string.
        return plan.toString().trim();
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { JsonParcel.write(this, dest); }

    /**
     * Reads the JSON back with Gson, so a parcelled offer keeps its categories and schedule lists
     * without any unpacking.
     */
    public static final Creator<Offer> CREATOR = new JsonParcel<>(Offer.class);
}

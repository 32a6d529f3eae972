/*
 * Holds the full card of an offer or film, stored as one ORMLite row and Serializable as a whole
 * bean. The gallery and cats lists stay in memory and reach the database only through the
 * galleryPack and catsPack strings, which code elsewhere must keep in step with them. The schedule
 * list is neither a column nor packed, so a card read back from the table has none. Period dates
 * come out as text through one shared formatter that turns a missing date into an empty string.
 */
package com.allator.data.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * An offer's or film's card. The gallery is stored packed in galleryPack ("url|image|..."), the
 * category ids in catsPack. A film has its sessions in schedule, or else its weekly times in
 * mon..sun ("HH:mm" joined by commas); buyurl is the ticket page, "{id}" standing for a session.
 */
@DatabaseTable(tableName = "offer_details")
public class OfferDetails implements Storable, Serializable {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String image;
    @DatabaseField
    private String imageSmall;
    @DatabaseField
    private String text;
    @DatabaseField
    private int placeId;
    @DatabaseField
    private String placeTitle;
    @DatabaseField
    private Date periodFrom;
    @DatabaseField
    private Date periodTo;
    @DatabaseField
    private String buyurl;
    @DatabaseField
    private String buylink;
    @DatabaseField
    private String trailerUrl;
    /**
     * Each weekday column holds that day's times as one string. The getters return it unsplit, and
     * return null when the day was never filled.
     */
    @DatabaseField
    private String mon;
    @DatabaseField
    private String tue;
    @DatabaseField
    private String wed;
    @DatabaseField
    private String thu;
    @DatabaseField
    private String fri;
    @DatabaseField
    private String sat;
    @DatabaseField
    private String sun;
    @DatabaseField
    private String productSizes;
    @DatabaseField
    private int requested;
    @DatabaseField
    private int price;
    @DatabaseField
    private int priceBefore;
    @DatabaseField
    private int notification;
    @DatabaseField
    private int redeemedOnce;
    @DatabaseField
    private String notificationTime;
    @DatabaseField
    private String notificationSent;
    /**
     * Kept per row and returned by getMallId, unlike beans that always answer 0.
     */
    @DatabaseField
    private int mallId;
    @DatabaseField
    private String tags;
    @DatabaseField
    private String galleryPack;
    @DatabaseField
    private String catsPack;
    // packed into galleryPack and catsPack for the database
    private List<ImgUrl> gallery;
    private List<OfferCategory> cats;
    private List<CinemaScheduleItem> schedule;

    @Override
    public int getId() { return id; }
    @Override
    public void setId(int id) { this.id = id; }
    @Override
    public int getMallId() { return mallId; }

    public String getTitle() { return title; }
    public String getImage() { return image; }
    public String getText() { return text; }
    public int getPlaceId() { return placeId; }
    public String getPlaceTitle() { return placeTitle; }
    public String getBuyurl() { return buyurl; }
    public String getBuylink() { return buylink; }
    public String getTrailerUrl() { return trailerUrl; }
    public String getMon() { return mon; }
    public String getTue() { return tue; }
    public String getWed() { return wed; }
    public String getThu() { return thu; }
    public String getFri() { return fri; }
    public String getSat() { return sat; }
    public String getSun() { return sun; }
    public String getGalleryPack() { return galleryPack; }
    /**
     * The packed setters and the list setters are independent, so setting gallery or cats leaves
     * galleryPack and catsPack unchanged.
     */
    public void setGalleryPack(String galleryPack) { this.galleryPack = galleryPack; }
    public String getCatsPack() { return catsPack; }
    public void setCatsPack(String catsPack) { this.catsPack = catsPack; }
    public List<ImgUrl> getGallery() { return gallery; }
    public void setGallery(List<ImgUrl> gallery) { this.gallery = gallery; }
    public List<OfferCategory> getCats() { return cats; }
    public void setCats(List<OfferCategory> cats) { this.cats = cats; }
    /**
     * There is no setSchedule here, unlike in Offer, so schedule is set only from within this
     * class or by reflection, as Gson does.
     */
    public List<CinemaScheduleItem> getSchedule() { return schedule; }

    /** periodFrom as "dd.MM.yyyy", empty when unset. */
    public String getPeriodFromStr() { return format(periodFrom); }

    /** periodTo as "dd.MM.yyyy", empty when unset. */
    public String getPeriodToStr() { return format(periodTo); }

    /**
     * A fresh SimpleDateFormat per call shares no formatter state between threads. The day shown
     * follows the device's default time zone, so the same instant can print as different days on
     * devices in different zones.
     */
    private static String format(Date date) {
        return date == null ? "" : new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(date);
    }
}

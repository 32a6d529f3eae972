/*
 * The full card of a bonus as an ORMLite row: its HTML text, validity dates, shop link, price and
 * activation settings. Each annotated field is a column; getters expose the fields the card shows,
 * and ORMLite fills the rest directly.
 */
package com.allator.data.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A bonus's card: its HTML text, validity period and shop. codeTypeId says how it is activated;
 * mesToAct is the hint shown before activation.
 */
@DatabaseTable(tableName = "bonus_details")
public class BonusDetails implements Storable {
    /**
     * id = true: the primary key is supplied by the data, not generated by the database.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String image;
    @DatabaseField
    private String text;
    /**
     * The validity dates are Date columns and are null when the row has none.
     */
    @DatabaseField
    private Date periodFrom;
    @DatabaseField
    private Date periodTo;
    @DatabaseField
    private int placeId;
    @DatabaseField
    private String placeTitle;
    @DatabaseField
    private int price;
    @DatabaseField
    private int bonusTypeId;
    @DatabaseField
    private int mallId;
    @DatabaseField
    private int codeTypeId;
    @DatabaseField
    private int activatedCount;
    @DatabaseField
    private int showActivated;
    @DatabaseField
    private String mesToAct;
    @DatabaseField
    private String labels;

    @Override
    public int getId() { return id; }
    @Override
    public void setId(int id) { this.id = id; }
    /**
     * Reads the stored mall column, so each card belongs to one mall.
     */
    @Override
    public int getMallId() { return mallId; }

    public String getTitle() { return title; }
    public String getImage() { return image; }
    public String getText() { return text; }
    public Date getPeriodFrom() { return periodFrom; }
    public Date getPeriodTo() { return periodTo; }
    public int getPlaceId() { return placeId; }
    public String getPlaceTitle() { return placeTitle; }
    public int getPrice() { return price; }
    public int getBonusTypeId() { return bonusTypeId; }
}

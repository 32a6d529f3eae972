package com.allator.data.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A news item of the mall; bonusLeft counts the bonuses still to be had through it.
 */
@DatabaseTable(tableName = "news")
public class News implements Storable {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String image;
    @DatabaseField
    private Date periodTill;
    @DatabaseField
    private String url;
    @DatabaseField
    private int adv;
    @DatabaseField
    private int bonusLeft;

    @Override
    public int getId() { return id; }
    @Override
    public void setId(int id) { this.id = id; }

    /** Always 0: news are the database's own mall's. */
    @Override
    public int getMallId() { return 0; }
}

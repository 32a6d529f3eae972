package com.allator.data.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

/**
 * A news item's page. The gallery is stored packed in galleryPack ("url|image|...").
 */
@DatabaseTable(tableName = "news_details")
public class NewsDetails implements Storable {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String text;
    @DatabaseField
    private Date periodTill;
    @DatabaseField
    private int bonusId;
    @DatabaseField
    private String url;
    @DatabaseField
    private int bonusLeft;
    @DatabaseField
    private String galleryPack;
    // packed into galleryPack for the database
    private List<ImgUrl> gallery;

    @Override
    public int getId() { return id; }
    @Override
    public void setId(int id) { this.id = id; }

    /** Always 0: news are the database's own mall's. */
    @Override
    public int getMallId() { return 0; }

    public String getGalleryPack() { return galleryPack; }
    public void setGalleryPack(String galleryPack) { this.galleryPack = galleryPack; }
    public List<ImgUrl> getGallery() { return gallery; }
    public void setGallery(List<ImgUrl> gallery) { this.gallery = gallery; }
}

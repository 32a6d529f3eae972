/*
 * Holds a place's page as one ORMLite row. Four lists (categories, brands, program and gallery)
 * live only in memory and reach the database through four string columns: categoryTitle,
 * packedBrands, packedPrograms and packedGallery. The bean does no packing itself, so code
 * elsewhere must fill those columns before saving and unpack them after loading. Category is a
 * plain id-and-title pair with no table of its own.
 */
package com.allator.data.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * A place's page. Stored packed: the category ids in categoryTitle ("4;8"), the brands in
 * packedBrands ("a;b"), programmes and gallery as JSON in packedPrograms and packedGallery.
 */
@DatabaseTable(tableName = "placeDetails")
public class PlaceDetails implements Storable {

    /** A category of the place. */
    public static class Category {
        /**
         * Category has no DatabaseField, so it is never a row; it reaches the database only
         * through the packed categoryTitle column.
         */
        private int id;
        private String title;

        public Category(int id, String title) {
            this.id = id;
            this.title = title;
        }

        public int getId() { return id; }
        public String getTitle() { return title; }
    }

    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String text;
    @DatabaseField
    private String vk;
    @DatabaseField
    private String instagram;
    @DatabaseField
    private String promoTitle;
    @DatabaseField
    private String categoryTitle;
    @DatabaseField
    private String packedBrands;
    @DatabaseField
    private String packedPrograms;
    @DatabaseField
    private String packedGallery;
    // packed into the columns above for the database
    private List<Category> categories;
    private List<String> brands;
    private List<Program> program;
    /**
     * Gallery items here are Murl, holding only a url, unlike the ImgUrl pairs that offers and
     * news use.
     */
    private List<Murl> gallery;

    @Override
    public int getId() { return id; }
    @Override
    public void setId(int id) { this.id = id; }

    /** Always 0: the place carries the mall. */
    @Override
    public int getMallId() { return 0; }

    public String getCategoryTitle() { return categoryTitle; }
    public void setCategoryTitle(String categoryTitle) { this.categoryTitle = categoryTitle; }
    public String getPackedBrands() { return packedBrands; }
    public void setPackedBrands(String packedBrands) { this.packedBrands = packedBrands; }
    public String getPackedPrograms() { return packedPrograms; }
    public void setPackedPrograms(String packedPrograms) { this.packedPrograms = packedPrograms; }
    public String getPackedGallery() { return packedGallery; }
    public void setPackedGallery(String packedGallery) { this.packedGallery = packedGallery; }
    /**
     * The list fields have no initial value and are not columns, so on a page loaded from the
     * table every list getter returns null until the columns are unpacked into them.
     */
    public List<Category> getCategories() { return categories; }
    public void setCategories(List<Category> categories) { this.categories = categories; }
    public List<String> getBrands() { return brands; }
    public void setBrands(List<String> brands) { this.brands = brands; }
    public List<Program> getProgram() { return program; }
    public void setProgram(List<Program> program) { this.program = program; }
    public List<Murl> getGallery() { return gallery; }
    public void setGallery(List<Murl> gallery) { this.gallery = gallery; }
}

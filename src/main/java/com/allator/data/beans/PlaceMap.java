package com.allator.data.beans;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A place's shape on a floor map, stored as a child row of its AMap. pid is the row's key; id is
 * the Place it shows (0 for shapes that are no place, such as lifts); mapcode names the shape for
 * routes (Place.mapcode, or a kind such as "lift"). The logo, when the place has one, is drawn
 * at x, y in width x height, from imageBytes.
 */
@DatabaseTable(tableName = "place_map")
public class PlaceMap implements Storable {

    /** Where the server puts a place's logo on the map. */
    public static class Image {
        private String url;
        private float x;
        private float y;
        private float width;
        private float height;

        public String getUrl() { return url; }
        public float getX() { return x; }
        public float getY() { return y; }
        public float getWidth() { return width; }
        public float getHeight() { return height; }
    }

    @DatabaseField(id = true)
    private int pid;
    @DatabaseField
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String color;
    @DatabaseField
    private String mapcode;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] dbcoords;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] imageBytes;
    @DatabaseField
    private String logoUrl;
    @DatabaseField
    private float x;
    @DatabaseField
    private float y;
    @DatabaseField
    private float width;
    @DatabaseField
    private float height;
    @DatabaseField(foreign = true)
    private AMap map;
    // packed into dbcoords for the database
    private List<Point> coords = new ArrayList<>();
    private Image image;

    @Override
    public int getId() { return id; }
    @Override
    public void setId(int id) { this.id = id; }

    /** Always 0: the shape is found through its map. */
    @Override
    public int getMallId() { return 0; }

    public int getPid() { return pid; }
    public String getTitle() { return title; }
    public String getColor() { return color; }
    public String getMapcode() { return mapcode; }
    public byte[] getDbcoords() { return dbcoords; }
    public void setDbcoords(byte[] dbcoords) { this.dbcoords = dbcoords; }
    public byte[] getImageBytes() { return imageBytes; }
    public void setImageBytes(byte[] imageBytes) { this.imageBytes = imageBytes; }
    public String getLogoUrl() { return logoUrl; }
    public void setLogoUrl(String logoUrl) { this.logoUrl = logoUrl; }
    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
    public float getWidth() { return width; }
    public void setWidth(float width) { this.width = width; }
    public float getHeight() { return height; }
    public void setHeight(float height) { this.height = height; }
    public AMap getMap() { return map; }
    public void setMap(AMap map) { this.map = map; }
    public List<Point> getCoords() { return coords; }
    public Image getImage() { return image; }
}

/*
 * Keeps the sync state of the whole database in one ORMLite row: a Date per data section and per
 * floor map for when it was last updated, and a boolean per section and per floor for whether its
 * reload finished. TAG's floor constants line up by number with mapFloor1..7 and
 * map1..7UpdatedDone. Per-building floor dates live in maps, which the database never sees; only
 * the packedMaps string is stored. Whoever saves or reads the row must keep the list and the
 * string in step.
 */
package com.allator.data.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The server's update dates of each data section, kept as the single row with id 1. The done flags
 * say whether a section's reload finished (LocalRepo.checkStatus / updateStatus).
 */
@DatabaseTable(tableName = "status")
public class Status implements Storable {

    /** Sections of the start-up sync. FLOOR1..FLOOR7 come first: their ordinals are floor - 1. */
    public enum TAG {
        /**
         * Keep these seven first and in this order. Inserting a constant before them shifts every
         * ordinal, so floor 3 would no longer find FLOOR3 at ordinal 2.
         */
        FLOOR1, FLOOR2, FLOOR3, FLOOR4, FLOOR5, FLOOR6, FLOOR7,
        /**
         * These start at ordinal 7 (GEOMES), past the floor range, so an ordinal of 7 or more
         * never stands for a floor.
         */
        GEOMES, OFFERS, BONUS, PLACE_CATEGORY, PLACES, PLACE_TYPE, OFFER_TYPE
    }

    /** Update date of one floor map of a mall's building. */
    public static class MapStatus {
        private int mallId;
        private int buildingId;
        private int floor;
        private Date updated;

        /**
         * All four values are set only here and have no setters, so a MapStatus never changes
         * after it is built. It has no column annotations and reaches the database only inside
         * packedMaps.
         */
        public MapStatus(int mallId, int buildingId, int floor, Date updated) {
            this.mallId = mallId;
            this.buildingId = buildingId;
            this.floor = floor;
            this.updated = updated;
        }

        public int getMallId() { return mallId; }
        public int getBuildingId() { return buildingId; }
        public int getFloor() { return floor; }
        public Date getUpdated() { return updated; }
    }

    /**
     * The key is given by the code, not generated. The row is found again by id 1, so saving under
     * another id would add a second status row.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private boolean hideMaster;
    /**
     * Each Date starts null in a new Status, and a section that was never updated keeps that null.
     */
    @DatabaseField
    private Date placecatUpd;
    @DatabaseField
    private Date offersUpdated;
    @DatabaseField
    private Date mapUpdated;
    @DatabaseField
    private Date bonusUpdated;
    /**
     * One date per floor number, 1 to 7; there is no field for an eighth floor.
     */
    @DatabaseField
    private Date mapFloor1;
    @DatabaseField
    private Date mapFloor2;
    @DatabaseField
    private Date mapFloor3;
    @DatabaseField
    private Date mapFloor4;
    @DatabaseField
    private Date mapFloor5;
    @DatabaseField
    private Date mapFloor6;
    @DatabaseField
    private Date mapFloor7;
    /**
     * Every done flag starts false in a new Status, so a fresh row says no reload has finished.
     */
    @DatabaseField
    private boolean geomesUpdatedDone;
    @DatabaseField
    private boolean offersUpdatedDone;
    @DatabaseField
    private boolean bonusUpdatedDone;
    @DatabaseField
    private boolean placecatUpdatedDone;
    @DatabaseField
    private boolean placesUpdatedDone;
    @DatabaseField
    private boolean map1UpdatedDone;
    @DatabaseField
    private boolean map2UpdatedDone;
    @DatabaseField
    private boolean map3UpdatedDone;
    @DatabaseField
    private boolean map4UpdatedDone;
    @DatabaseField
    private boolean map5UpdatedDone;
    @DatabaseField
    private boolean map6UpdatedDone;
    @DatabaseField
    private boolean map7UpdatedDone;
    /**
     * Only this string is a column; it stands for the whole maps list in the database.
     */
    @DatabaseField
    private String packedMaps;
    // packed into packedMaps for the database
    private List<MapStatus> maps = new ArrayList<>();

    /**
     * ORMLite builds each row it reads through this no-argument constructor, so on a read row maps
     * starts as an empty list until it is filled from packedMaps.
     */
    public Status() {
    }

    @Override
    public int getId() { return id; }
    @Override
    public void setId(int id) { this.id = id; }

    /** Always 0: one status serves the whole database. */
    @Override
    public int getMallId() { return 0; }

    public boolean isHideMaster() { return hideMaster; }
    public void setHideMaster(boolean hideMaster) { this.hideMaster = hideMaster; }
    public Date getPlacecatUpd() { return placecatUpd; }
    public void setPlacecatUpd(Date placecatUpd) { this.placecatUpd = placecatUpd; }
    public Date getOffersUpdated() { return offersUpdated; }
    public void setOffersUpdated(Date offersUpdated) { this.offersUpdated = offersUpdated; }
    public Date getMapUpdated() { return mapUpdated; }
    public void setMapUpdated(Date mapUpdated) { this.mapUpdated = mapUpdated; }
    public Date getBonusUpdated() { return bonusUpdated; }
    public void setBonusUpdated(Date bonusUpdated) { this.bonusUpdated = bonusUpdated; }
    public Date getMapFloor1() { return mapFloor1; }
    public void setMapFloor1(Date mapFloor1) { this.mapFloor1 = mapFloor1; }
    public Date getMapFloor2() { return mapFloor2; }
    public void setMapFloor2(Date mapFloor2) { this.mapFloor2 = mapFloor2; }
    public Date getMapFloor3() { return mapFloor3; }
    public void setMapFloor3(Date mapFloor3) { this.mapFloor3 = mapFloor3; }
    public Date getMapFloor4() { return mapFloor4; }
    public void setMapFloor4(Date mapFloor4) { this.mapFloor4 = mapFloor4; }
    public Date getMapFloor5() { return mapFloor5; }
    public void setMapFloor5(Date mapFloor5) { this.mapFloor5 = mapFloor5; }
    public Date getMapFloor6() { return mapFloor6; }
    public void setMapFloor6(Date mapFloor6) { this.mapFloor6 = mapFloor6; }
    public Date getMapFloor7() { return mapFloor7; }
    public void setMapFloor7(Date mapFloor7) { this.mapFloor7 = mapFloor7; }
    public boolean isGeomesUpdatedDone() { return geomesUpdatedDone; }
    public void setGeomesUpdatedDone(boolean done) { this.geomesUpdatedDone = done; }
    public boolean isOffersUpdatedDone() { return offersUpdatedDone; }
    public void setOffersUpdatedDone(boolean done) { this.offersUpdatedDone = done; }
    public boolean isBonusUpdatedDone() { return bonusUpdatedDone; }
    public void setBonusUpdatedDone(boolean done) { this.bonusUpdatedDone = done; }
    public boolean isPlacecatUpdatedDone() { return placecatUpdatedDone; }
    public void setPlacecatUpdatedDone(boolean done) { this.placecatUpdatedDone = done; }
    public boolean isPlacesUpdatedDone() { return placesUpdatedDone; }
    public void setPlacesUpdatedDone(boolean done) { this.placesUpdatedDone = done; }
    public boolean isMap1UpdatedDone() { return map1UpdatedDone; }
    public void setMap1UpdatedDone(boolean done) { this.map1UpdatedDone = done; }
    public boolean isMap2UpdatedDone() { return map2UpdatedDone; }
    public void setMap2UpdatedDone(boolean done) { this.map2UpdatedDone = done; }
    public boolean isMap3UpdatedDone() { return map3UpdatedDone; }
    public void setMap3UpdatedDone(boolean done) { this.map3UpdatedDone = done; }
    public boolean isMap4UpdatedDone() { return map4UpdatedDone; }
    public void setMap4UpdatedDone(boolean done) { this.map4UpdatedDone = done; }
    public boolean isMap5UpdatedDone() { return map5UpdatedDone; }
    public void setMap5UpdatedDone(boolean done) { this.map5UpdatedDone = done; }
    public boolean isMap6UpdatedDone() { return map6UpdatedDone; }
    public void setMap6UpdatedDone(boolean done) { this.map6UpdatedDone = done; }
    public boolean isMap7UpdatedDone() { return map7UpdatedDone; }
    public void setMap7UpdatedDone(boolean done) { this.map7UpdatedDone = done; }
    public String getPackedMaps() { return packedMaps; }
    public void setPackedMaps(String packedMaps) { this.packedMaps = packedMaps; }
    /**
     * Returns the held list itself, so changes made to it change this Status. setMaps swaps the
     * list but leaves packedMaps as it was, and a null passed in stays null.
     */
    public List<MapStatus> getMaps() { return maps; }
    public void setMaps(List<MapStatus> maps) { this.maps = maps; }
}

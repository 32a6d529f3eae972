package com.allator.data.beans;

import java.util.List;

/**
 * The floors whose maps are loaded for one mall, kept in the preferences.
 */
public class MapValidator {
    private int mallId;
    private List<Integer> floors;

    public MapValidator(int mallId, List<Integer> floors) {
        this.mallId = mallId;
        this.floors = floors;
    }

    public int getMallId() { return mallId; }
    public List<Integer> getFloors() { return floors; }
}

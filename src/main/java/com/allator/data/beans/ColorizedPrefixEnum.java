package com.allator.data.beans;

/**
 * Prefixes of map codes (lifts, escalators, stairs) that are highlighted when a route passes them.
 */
public enum ColorizedPrefixEnum {
    lift, escalator, stairs;

    /**
     * True when the code starts with one of the prefixes, e.g. "lift_2".
     */
    public static boolean contains(String code) {
        if (code == null) return false;
        for (ColorizedPrefixEnum p : values()) {
            if (code.startsWith(p.name())) return true;
        }
        return false;
    }
}

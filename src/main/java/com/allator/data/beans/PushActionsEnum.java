package com.allator.data.beans;

/**
 * Screens a push message's "action" can open.
 */
public enum PushActionsEnum {
    ShowProfile, ShowBonus, ShowMyBonus, OfferList;

    /**
     * The constant with this name, or null when the action is unknown.
     */
    public static PushActionsEnum findByName(String name) {
        for (PushActionsEnum a : values()) {
            if (a.name().equals(name)) return a;
        }
        return null;
    }
}

package com.allator.data.beans;

/**
 * Taps reported to Firebase Analytics; the event name is the constant's name in lower case.
 */
public enum FBAEnum {
    CLICK_BONUS, CLICK_OFFER, CLICK_CINEMA, PROMO, CHANGE_BALL, ACTIVATE, TICKET,
    MAP_SEARCH, ROUTE, RECEIPT, PROFILE
}

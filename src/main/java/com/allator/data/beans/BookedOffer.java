package com.allator.data.beans;

/**
 * One booking of a renter's offer, from RepoRenter.loadBooking. No screen reads its fields yet.
 */
public class BookedOffer {
}

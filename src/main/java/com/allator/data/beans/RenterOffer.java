package com.allator.data.beans;

/**
 * A renter's offer in the list from RepoRenter.loadRenterOffers. No screen reads its fields yet.
 */
public class RenterOffer {
}

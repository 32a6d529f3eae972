package com.allator.data.events;

import com.allator.data.beans.OfferDetails;

/**
 * Delivers loaded offer details to the film card.
 */
public class OfferDetailsEvent {

    public OfferDetails offerDetails;

    public OfferDetailsEvent(OfferDetails offerDetails) {
        this.offerDetails = offerDetails;
    }
}

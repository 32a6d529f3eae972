package com.allator.logic

import com.allator.data.beans.Offer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Offer rows from the local store: offers (type 1), cinema (type 2) and a map zone's offers. */
class VmOffers : VmBase() {
    val offersLife = SingleLiveEvent<List<Offer>>()
    val cinemaLife = SingleLiveEvent<List<Offer>>()

    fun loadOffers(type: Int) {
        scope.launch(Dispatchers.IO) {
            val offers = repoLocal.loadData(Offer::class.java).filter { it.offerTypeId == type }
            (if (type == 1) offersLife else cinemaLife).postValue(offers)
        }
    }

    /** The offers shown on the map (onmap 1) of one place. */
    fun loadPlaceOffers(placeId: Int) {
        scope.launch(Dispatchers.IO) {
            offersLife.postValue(repoLocal.loadData("placeId", placeId, Offer::class.java).filter { it.onmap == 1 })
        }
    }
}

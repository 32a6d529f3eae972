package com.allator.logic

import com.allator.data.beans.Offer
import com.allator.data.beans.Place
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The home screen's promo banner. */
class VmMain : VmBase() {
    val promoLife = SingleLiveEvent<Offer?>()
    val placeLife = SingleLiveEvent<Place>()

    /** Posts the first stored offer with a promo image, or null when there is none. */
    fun loadPromoOffer() {
        scope.launch(Dispatchers.IO) {
            promoLife.postValue(repoLocal.loadData(Offer::class.java).firstOrNull { !it.imagePromo.isNullOrEmpty() })
        }
    }
}

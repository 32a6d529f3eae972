/*
 * Offer screen logic that runs each request as a coroutine on the IO dispatcher in the shared
 * scope. For offer details it posts any locally stored copy first, then the server result.
 */
package com.allator.logic

import com.allator.data.beans.OfferDetails
import com.allator.data.selectedMall
import com.allator.repo.RepoOffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VmOffer : VmBase() {
    /**
     * One load may post twice, the local copy and then the server copy, so the observer should
     * expect a second update.
     */
    val offerLife = SingleLiveEvent<OfferDetails>()

    // Загрузить детали акции, сначала из БД, потом с сервера
    fun loadOfferDetails(offerId:Int) {
        // The mall is read when the call is made, so later mall changes don't affect this request.
        val repoOffer = RepoOffer(selectedMall)
        scope.launch(Dispatchers.IO) {
            repoLocal.loadData(offerId, OfferDetails::class.java)?.let {offerDetails ->
                offerLife.postValue(offerDetails)
            }
            val info = repoLocal.loadUserInfo(devId)
            // This throws if no user info is stored for devId, which ends the coroutine before the
            // server request.
            val resp = repoOffer.loadOfferDetails(offerId, info!!)
            val result = handle(resp)
            if (result != null) offerLife.postValue(result)
        }
    }

    // Загрузить список акций
    fun loadOffers() {
        val repoOffer = RepoOffer(selectedMall)
        scope.launch(Dispatchers.IO) {
            val info = repoLocal.loadUserInfo(devId)
            val resp = repoOffer.loadOffers(info!!)
            handle(resp)
        }
    }

    // Удалить сохранённые данные из БД
    fun deleteOfferDetails(ofd: OfferDetails) {
        scope.launch(Dispatchers.IO) {
            repoLocal.removeData(ofd, OfferDetails::class.java)
        }
    }
}

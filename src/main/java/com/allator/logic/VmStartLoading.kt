/*
 * Runs the app's start-up loading sequence against the repositories of a `VmStart` and passes
 * every result through its `handle`. Account (only with an auth key), card, lookup lists and
 * status load one after another. The tags returned by checking the status decide which category,
 * type and bonus updates start concurrently in the given scope. Offers and places load once those
 * updates finish, and then READY is posted. For each qualifying tag, the floor map and its place
 * logos are cached locally before DONE is posted.
 */
package com.allator.logic

import android.util.Log
import com.allator.data.beans.PlaceMap
import com.allator.data.beans.Status
import com.allator.data.beans.UserInfo
import com.allator.data.selectedMall
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class VmStartLoading(private val info: UserInfo, private val vm: VmStart) {
    /**
     * Returns null when the status fails to load; otherwise it returns the `Int` from the final
     * `Log.i` call.
     */
    suspend fun run(scope: CoroutineScope): Int? {
        return with(vm) {
            if (info.authKey != null) {
                handle(repoUser.loadAccount(info))
            }
            handle(repoUser.loadCard(info))
            handle(repoStart.loadFeedbackTypes(info))
            handle(repoStart.loadReceiptStatuses())
            handle(repoStart.loadTransactionEvents())
            handle(repoStart.loadTransactionTypes())
            val status = handle(repoStart.loadStatus())
            // Without a status there are no tags to decide on, so nothing later runs and no state
            // is posted.
            status ?: return null

            val tags = repoLocal.checkStatus(status)
            Log.i(TAG, "start updating by check result")

            val cats = if (tags.contains(Status.TAG.PLACE_CATEGORY)) {
                Log.i(TAG, "start place categories update")
                scope.async(block = PlaceCategoriesUpdate(vm, null))
            } else null
            Log.i(TAG, "start offers cats update")
            // Offer categories are always refreshed, unlike the tag-gated updates beside it.
            val offerCats = scope.async(block = OfferCatsUpdate(vm, null))
            val types = if (tags.contains(Status.TAG.PLACE_TYPE)) {
                Log.i(TAG, "start place type update")
                scope.async(block = PlaceTypeUpdate(vm, null))
            } else null
            val oTypes = if (tags.contains(Status.TAG.OFFER_TYPE)) {
                Log.i(TAG, "start offer types update")
                scope.async(block = OfferTypeUpdate(vm, null))
            } else null
            val bonus = if (tags.contains(Status.TAG.BONUS)) {
                Log.i(TAG, "start bonus update")
                scope.async(block = BonusUpdate(vm, info, null))
            } else null

            // The awaits complete before offers and places load, while `offerCats` is not awaited
            // until after both.
            cats?.let { handle(it.await()) }
            oTypes?.let { handle(it.await()) }
            types?.let { handle(it.await()) }
            bonus?.let { handle(it.await()) }

            Log.i(TAG, "start offers update")
            handle(repoOffer.loadOffers(info))

            handle(repoPlace.loadPlaces(info))

            handle(offerCats.await())

            // READY is posted before the map caching, so listeners get it without waiting for the
            // floor downloads.
            state = VmStart.StartState.READY
            startLife.postValue(state)
            Log.i(TAG, "state ready posted")

            // reload the map of every changed floor and cache its places with their logos
            if (selectedMall.mapExists)
                // A tag's ordinal is used as a zero-based floor index, so ordinal 2 loads floor 3,
                // and tags at or above `floorCount` are skipped.
                tags.forEach { floor ->
                    if (floor.ordinal < selectedMall.floorCount) {
                        Log.i(TAG, "start map update, floor: ${floor.ordinal + 1}")
                        val floorMap = handle(repoStart.loadMap(floor.ordinal + 1))
                        floorMap?.places?.forEach { place ->
                            place.image?.apply {
                                place.logoUrl = url
                                place.x = x
                                place.y = y
                                place.width = width
                                place.height = height
                                // The place is stored before its logo download and updated only
                                // when the logo bytes are non-null.
                                repoLocal.writeData(place, PlaceMap::class.java)
                                url?.let { repoStart.loadMapLogo(it) }?.apply {
                                    place.imageBytes = bytes()
                                    place.imageBytes?.apply {
                                        repoLocal.updateData(place, PlaceMap::class.java)
                                    }
                                }
                            }
                        }
                    }
                }

            state = VmStart.StartState.DONE
            // `state` is already DONE here, but observers receive it only after the 500 ms pause.
            delay(500)
            startLife.postValue(state)
            Log.i(TAG, "state done posted")
        }
    }
}

/*
 * Gives screens local place, category and favorite data. Each load runs on an IO coroutine in the
 * base scope, reads from repoLocal and posts its result to one of the event fields below, so
 * observers get results later and off the caller's thread. The favorite methods also call the
 * server through RepoStart or RepoPlace for the user tied to devId. They report back through
 * EventBus events rather than the event fields.
 */
package com.allator.logic

import android.os.Bundle
import com.allator.data.beans.Favorite
import com.allator.data.beans.Place
import com.allator.data.beans.PlaceCategory
import com.allator.data.beans.Status
import com.allator.data.events.BaseEvent
import com.allator.data.events.EventEnum
import com.allator.data.selectedMall
import com.allator.repo.RepoPlace
import com.allator.repo.RepoStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.Locale
import java.util.StringTokenizer

open class VmPlaces : VmBase() {

    val placeLife = SingleLiveEvent<Place>()
    /**
     * Shared by loadPlaces and loadFavPlaces, so whichever finishes last sets the value observers
     * see.
     */
    val placesLife = SingleLiveEvent<List<Place>>()
    val searchLife = SingleLiveEvent<List<Place>>()
    val catsLife = SingleLiveEvent<List<PlaceCategory>>()
    val catLife = SingleLiveEvent<PlaceCategory>()
    val favsLife = SingleLiveEvent<List<Favorite>>()

    fun loadPlace(title: String) {
        scope.launch(Dispatchers.IO) {
            val places = repoLocal.loadData("title", title, Place::class.java)
            // Only the first place with this title is used; an empty or null result posts null.
            val place = if (places.isNullOrEmpty()) null else places[0]
            placeLife.postValue(place)
        }
    }

    fun loadPlace(placeId: Int) {
        scope.launch(Dispatchers.IO) {
            val place = repoLocal.loadData(placeId, Place::class.java)
            // When the id is missing null is posted, as for a title, so the screens go on without a place.
            placeLife.postValue(place)
        }
    }

    fun loadPlaceCat(catId: Int) {
        scope.launch(Dispatchers.IO) {
            val cat = repoLocal.loadData(catId, PlaceCategory::class.java)
            // Unlike loadPlace, a missing category posts nothing, so catLife observers are not
            // called.
            cat ?: return@launch
            catLife.postValue(cat)
        }
    }

    fun loadPlaces(catId: Int) {
        scope.launch(Dispatchers.IO) {
            var places = repoLocal.loadData(Place::class.java)
            // A catId of 0 or less keeps every category; with catId 3 only places whose cats
            // contain 3 remain.
            if (catId > 0) places = places.filter { it.cats.contains(catId) }

            if (selectedMall.mallId > 0)
                // Places with mallId 0 belong to no mall and are kept for any selected mall.
                places = places.filter { it.mallId == selectedMall.mallId || it.mallId == 0 }

            placesLife.postValue(places)
        }
    }

    fun loadFavs() {
        scope.launch(Dispatchers.IO) {
            val favs = repoLocal.loadData(Favorite::class.java)
            favsLife.postValue(favs)
        }
    }

    fun loadFavPlaces() {
        scope.launch(Dispatchers.IO) {
            // Reads the favorite flag stored on each place, not the Favorite records that loadFavs
            // returns.
            val places = repoLocal.loadData("favorite", 1, Place::class.java)
            placesLife.postValue(places)
        }
    }

    fun loadCats() {
        scope.launch(Dispatchers.IO) {
            // Highest rating comes first.
            val cats = repoLocal.loadData(PlaceCategory::class.java).sortedByDescending { it.rating }
            catsLife.postValue(cats)
        }
    }

    fun updatePlace(place: Place) {
        scope.launch(Dispatchers.IO) {
            repoLocal.writeData(place, Place::class.java)
        }
    }

    fun search(query: String) {
        scope.launch(Dispatchers.IO) {

            // Without a Status record of id 1 the search stops and posts nothing.
            repoLocal.loadData(1, Status::class.java) ?: return@launch
            val list = ArrayList<Place>()
            val q = query.lowercase(Locale("ru"))

            var places = repoLocal.loadData(Place::class.java)
            if (selectedMall.mallId > 0)
                // Unlike loadPlaces, places with mallId 0 are dropped here: with mall 5 selected,
                // only mallId 5 remains.
                places = places.filter { it.mallId == selectedMall.mallId }

            places.forEach {
                // The flag lets a place that matches in both tags and title be added only once.
                var added = false

                if (it.tags != null) {
                    val tagsTokens = StringTokenizer(it.tags, ",")
                    while (tagsTokens.hasMoreTokens()) {
                        if (tagsTokens.nextToken().contains(q)) added = true
                    }
                }

                if (it.title.lowercase(Locale("ru")).contains(q))
                    added = true

                if (added) list.add(it)
            }
            searchLife.postValue(list)
        }
    }

    //region Favs

    fun loadUserFavs() {
        // The repo is built before launching, with the mall selected when the call is made.
        val repoStart = RepoStart(selectedMall)
        scope.launch(Dispatchers.IO) {
            val user = repoLocal.loadUserInfo(devId) ?: return@launch

            // Users with a userId of 0 or less skip the server, and no event is posted.
            if (user.userId > 0) {
                val resp = repoStart.loadUserFavs(user)
                val favs = handle(resp)
                favs ?: return@launch

                // Server favorites are marked liked before being stored, then LOAD_ACCEPTED tells
                // listeners that local data changed.
                favs.forEach { it.like = true }
                repoLocal.writeDataList(favs, Favorite::class.java)

                EventBus.getDefault().post(BaseEvent(EventEnum.LOAD_ACCEPTED))
            }
        }
    }

    fun addUserFav(placeId: Int, pos: Int) {
        val repoPlace = RepoPlace(selectedMall)
        scope.launch(Dispatchers.IO) {
            val user = repoLocal.loadUserInfo(devId) ?: return@launch

            val resp = repoPlace.addUserFav(placeId, user)
            val result = handle(resp)

            result ?: return@launch

            // The caller's pos is returned under the key "pos", so the listener can tell which
            // item the event is for.
            val bundle = Bundle()
            bundle.putInt("pos", pos)
            EventBus.getDefault().post(BaseEvent(EventEnum.ADD_FAV, bundle))
        }
    }

    fun addUserDisliked(placeId: Int, pos: Int) {
        val repoPlace = RepoPlace(selectedMall)
        scope.launch(Dispatchers.IO) {
            val user = repoLocal.loadUserInfo(devId) ?: return@launch

            // The reply is not checked, so REM_FAV is posted whatever the server returns, unlike
            // addUserFav.
            repoPlace.addUserDislike(placeId, user)

            val bundle = Bundle()
            bundle.putInt("pos", pos)
            EventBus.getDefault().post(BaseEvent(EventEnum.REM_FAV, bundle))
        }
    }

    //endregion

}

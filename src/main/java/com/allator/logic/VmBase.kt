/*
 * Turns network results into returned values and mirrors many of them into the local repository,
 * acting as the shared base for view models. A call to handle or handleMapOnly unwraps a Resp: an
 * error posts a NetworkErrorEvent on the default EventBus, and a 401 also wipes stored user data.
 * On success, handle passes the payload to handleByClass. That method picks a storage action by
 * the payload's runtime type or, for lists, by the type of the first element. handleMap separately
 * persists floor maps with their overlays and places, downloading place logos as it goes, and
 * marks the mall's maps as loaded only once all of that is done.
 */
package com.allator.logic

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.allator.data.beans.AMap
import com.allator.data.beans.AMap2
import com.allator.data.beans.AvailableFavorite
import com.allator.data.beans.Bonus
import com.allator.data.beans.BonusDetails
import com.allator.data.beans.Booking
import com.allator.data.beans.DiscountCard
import com.allator.data.beans.Dish
import com.allator.data.beans.FeedBackType
import com.allator.data.beans.Manager
import com.allator.data.beans.MapOverlay
import com.allator.data.beans.MapOverlay2
import com.allator.data.beans.News
import com.allator.data.beans.NewsDetails
import com.allator.data.beans.Offer
import com.allator.data.beans.OfferCategory
import com.allator.data.beans.OfferDetails
import com.allator.data.beans.OfferType
import com.allator.data.beans.Place
import com.allator.data.beans.PlaceCategory
import com.allator.data.beans.PlaceDetails
import com.allator.data.beans.PlaceMap
import com.allator.data.beans.PlaceMap2
import com.allator.data.beans.PlaceType
import com.allator.data.beans.Point
import com.allator.data.beans.PushNotification
import com.allator.data.beans.ReceiptStatus
import com.allator.data.beans.RoutePoint
import com.allator.data.beans.Status
import com.allator.data.beans.TransactionEvent
import com.allator.data.beans.TransactionType
import com.allator.data.beans.UserInfo
import com.allator.data.events.NetworkErrorEvent
import com.allator.repo.LocalRepo
import com.allator.repo.RepoStart
import com.allator.repo.remote.Resp
import kotlinx.coroutines.CoroutineScope
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus

/**
 * Open so subclasses can override getTAG and handleByClass; repoLocal is created per view model
 * instance and shared by every handler below.
 */
open class VmBase : ViewModel() {
    internal val repoLocal = LocalRepo ()
    /**
     * Defaults to viewModelScope, so coroutines launched here are cancelled when the view model is
     * cleared; it is a var so subclasses can swap in another scope.
     */
    protected var scope: CoroutineScope = viewModelScope
    private val className = VmBase::class.simpleName

    /**
     * Returns the simple name of VmBase itself, not of the subclass, so log lines read VmBase
     * unless a subclass overrides this.
     */
    protected open fun getTAG () = className

    /**
     * Returns the payload on success and null on error, so callers cannot tell an error from a
     * success that carried nothing.
     */
    suspend fun <T : Any> handle (
        res: Resp<out T>,
        passHandling: Boolean = false
    ): T? {
        val data: T? = when (res) {
            is Resp.Success -> {
                handleByClass(res.data, passHandling)
            }
            is Resp.Error   -> {
                EventBus.getDefault().post(NetworkErrorEvent (res.code, res.message))
                Log.i(getTAG(), "error $res")
                // A 401 clears both the stored UserInfo rows and the cached user info, logging the
                // user out locally.
                if (res.code == 401) {
                    repoLocal.clearData(UserInfo::class.java)
                    repoLocal.clearUserInfo(null)
                }
                null

            }
        }
        return data
    }

    /**
     * Errors are dropped here without any event, log or 401 cleanup. Null means no response
     * succeeded; otherwise only successful payloads come back, in input order, e.g. [Success(a),
     * Error, Success(b)] gives [a, b].
     */
    suspend fun <T : Any> handleAll (
        res: List<Resp<out T>>
    ): List<T>? {
        // Type arguments are erased at runtime, so this only checks for Resp.Success, not the
        // element type.
        val successList = res.filterIsInstance<Resp.Success<T>>()
        return if (successList.isEmpty()) null
        else successList.map { it.data }
    }
    
    protected open suspend fun <T : Any> handleByClass (
        data: T,
        passHandling: Boolean = false
    ): T {
        // With passHandling set, nothing is written and the payload comes back unchanged.
        if (passHandling) return data
        Log.i(getTAG(), "handle class : ${data.javaClass}")
        when (data) {
            is DiscountCard -> {
                // Cards with an id of zero or below are not stored.
                if (data.id > 0) repoLocal.writeData(data, DiscountCard::class.java)
            }
            is AMap -> {
                repoLocal.writeData(data, AMap::class.java)
                // Each overlay and place gets a back reference to its parent map before it is
                // written.
                data.overlay.forEach {
                    it.map = data
                    repoLocal.writeData(it, MapOverlay::class.java)
                }
                data.places.forEach {
                    it.map = data
                    repoLocal.writeData(it, PlaceMap::class.java)
                }
                // Picks the status tag by position: floor 1 maps to the first TAG constant, so
                // floor must be between 1 and the number of tags, or indexing throws.
                repoLocal.updateStatus(
                    Status.TAG.values()[data.floor - 1]
                )
            }
            is BonusDetails -> repoLocal.writeData (data, BonusDetails::class.java)
            is OfferDetails -> repoLocal.writeData(data, OfferDetails::class.java)
            is PlaceDetails -> repoLocal.writeData(data, PlaceDetails::class.java)
            is NewsDetails -> repoLocal.writeData(data, NewsDetails::class.java)
            is Manager -> repoLocal.writeData(data, Manager::class.java)
            is List<*> -> {
                // An empty list carries no element type to dispatch on, so it is returned without
                // any write.
                if (data.isEmpty()) return data
                // Only the first element is inspected; the whole list is then cast unchecked to
                // that element's type.
                when (val firstItem = data[0]) {
                    is FeedBackType -> repoLocal.writeDataList (data as List<FeedBackType>, FeedBackType::class.java)
                    is ReceiptStatus -> repoLocal.writeDataList (data as List<ReceiptStatus>, ReceiptStatus::class.java)

                    is TransactionType -> repoLocal.writeDataList(
                        data as List<TransactionType>, TransactionType::class.java)
                    is TransactionEvent -> repoLocal.writeDataList(
                        data as List<TransactionEvent>, TransactionEvent::class.java)

                    is PlaceCategory -> {
                        repoLocal.writeDataList (
                            data as List<PlaceCategory>, PlaceCategory::class.java)
                        repoLocal.updateStatus(Status.TAG.PLACE_CATEGORY)
                    }
                    is PlaceType -> {
                        repoLocal.writeDataList (
                            data as List<PlaceType>, PlaceType::class.java
                        )
                        repoLocal.updateStatus(Status.TAG.PLACE_TYPE)
                    }
                    is OfferType -> {
                        repoLocal.writeDataList(
                            data as List<OfferType>, OfferType::class.java)
                        repoLocal.updateStatus(Status.TAG.OFFER_TYPE)
                    }
                    is OfferCategory -> repoLocal.writeDataList(
                        data as List<OfferCategory>, OfferCategory::class.java)
                    is Offer -> {
                        // The exact class must match, so a list whose first element is a subclass
                        // of Offer is neither stored nor marked.
                        if (firstItem.javaClass == Offer::class.java) {
                            repoLocal.writeDataList(
                                data as List<Offer>, Offer::class.java)
                            repoLocal.updateStatus(Status.TAG.OFFERS)
                        }

                    }
                    is News -> repoLocal.writeDataList(
                        data as List<News>, News::class.java)
                    is Dish -> repoLocal.writeDataList(
                        data as List<Dish>, Dish::class.java
                    )
                    is Place -> {
                        repoLocal.writeDataList(data as List<Place>, Place::class.java)
                        repoLocal.updateStatus(Status.TAG.PLACES)
                    }
                    is Bonus -> {
                        repoLocal.writeDataList(data as List<Bonus>, Bonus::class.java)
                        repoLocal.updateStatus(Status.TAG.BONUS)
                    }
                    is PushNotification -> repoLocal.writeDataList(
                        data as List<PushNotification>,
                        PushNotification::class.java
                    )
                    is AvailableFavorite -> repoLocal.writeDataList(
                        data as List<AvailableFavorite>,
                        AvailableFavorite::class.java
                    )
                    is Booking -> {
                        // Other statuses first, then "in progress", then "completed"
                        (data as MutableList<Booking>).sortWith { o1, o2 ->
                            val order1 = when (o1.status) {
                                "В работе" -> 1
                                "Выполнен" -> 2
                                else -> 0
                            }
                            val order2 = when (o2.status) {
                                "В работе" -> 1
                                "Выполнен" -> 2
                                else -> 0
                            }
                            // sortWith is stable, so bookings of equal rank keep their server
                            // order; the list is sorted in place and never persisted.
                            order1 - order2
                        }
                    }
                    is RoutePoint -> {
                        // Each route point's path string is parsed as a JSON array of Point and
                        // stored on pathList; route points are not written to the repository.
                        for (rp in (data as MutableList<RoutePoint>)) {
                            // The anonymous TypeToken subclass keeps the generic List<Point> type,
                            // which a plain class literal would lose to erasure.
                            val type = object : TypeToken<List<Point>>() {}.type
                            rp.pathList = Gson().fromJson<List<Point>>(rp.path, type)
                        }
                    }
                }

            }

        }
        return data
    }

    /**
     * Handles errors the same way as handle, but returns success data directly and never calls
     * handleByClass.
     */
    open suspend fun <T : Any> handleMapOnly (
        resp: Resp<out T>,
        passHandling: Boolean = false
    ): T? = when (resp) {
        is Resp.Success -> {
            resp.data

        }
        is Resp.Error   -> {
            EventBus.getDefault().post(NetworkErrorEvent (resp.code, resp.message))
            Log.i(getTAG(), "error $resp")
            if (resp.code == 401) {
                repoLocal.clearData(UserInfo::class.java)
                repoLocal.clearUserInfo(null)
            }
            null
        }
    }

    /**
     * Steps run one after another: map rows, overlays, then places, and finally the loaded flag.
     */
    suspend fun handleMap(data: List<AMap2>, mallId: Int, repoStart: RepoStart) {
        // The rows are written along with the "mallId" field name and the mallId value, which ties
        // the batch to this mall.
        repoLocal.writeDataListSmart(data, "mallId", mallId, AMap2::class.java)
        data.forEach { map ->
            map.overlay.forEach { overlay ->
                overlay.map = map
                repoLocal.writeData(overlay, MapOverlay2::class.java)
            }
            map.places.forEach { place ->
                place.map = map
                // Every place is written once before its image is checked; places that have an
                // image are written a second time below with the true flag.
                repoLocal.writePlaceMap2(place, false)
                // Copies the image's url and geometry onto the place so the logo can be drawn
                // without the nested image object.
                place.image?.let { img ->
                    place.logoUrl = img.url
                    place.x = img.x
                    place.y = img.y
                    place.width = img.width
                    place.height = img.height


                    img.url?.let {
                        // A suspending download for each logo, done one after another; if it
                        // returns null, the place is still saved without bytes.
                        val response: ResponseBody? = repoStart.loadMapLogo(it)
                        response?.let { res ->
                            place.setImageBytes(res.bytes())
                        }
                    }
                    repoLocal.writePlaceMap2(place, true)
                }
            }
        }

        // Reached only if every write and download above completed without throwing, so a failure
        // partway leaves the mall unmarked.
        repoLocal.markMapLoaded(mallId)
    }

    companion object {
        @Volatile lateinit var devId: String
    }
}

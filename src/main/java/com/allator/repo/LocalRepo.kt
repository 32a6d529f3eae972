/*
 * Serves as the app's local storage layer: entity reads and writes go to DaoUtils, while mall
 * choice, user info, map-loaded markers and shown questions go through a Preferences instance held
 * in the companion. Every write first runs preProcess, which packs list and object fields into
 * strings, JSON or float byte arrays, and every read runs postProcess to unpack them, so both
 * sides must agree on separators and formats. A single Status row with id 1 holds update times and
 * per-section done flags. checkStatus and checkMapStatus compare it with a fresh Status, clear
 * stale tables and report what to reload, and updateStatus sets a done flag once a section has
 * loaded.
 */
package com.allator.repo

import android.content.Context
import android.util.Log
import com.chibatching.kotpref.Kotpref
import com.chibatching.kotpref.gsonpref.gson
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import com.allator.data.floorCount
import com.allator.data.selectedMall
import com.allator.data.beans.AMap
import com.allator.data.beans.AMap2
import com.allator.data.beans.AvailableMall
import com.allator.data.beans.Bonus
import com.allator.data.beans.BonusDetails
import com.allator.data.beans.Child
import com.allator.data.beans.CinemaScheduleItem
import com.allator.data.beans.Cuisine
import com.allator.data.beans.DiscountCard
import com.allator.data.beans.Dish
import com.allator.data.beans.IdTitle
import com.allator.data.beans.ImgUrl
import com.allator.data.beans.Manager
import com.allator.data.beans.MapValidator
import com.allator.data.beans.Murl
import com.allator.data.beans.NewsDetails
import com.allator.data.beans.Offer
import com.allator.data.beans.OfferCategory
import com.allator.data.beans.OfferDetails
import com.allator.data.beans.Place
import com.allator.data.beans.PlaceCategory
import com.allator.data.beans.PlaceDetails
import com.allator.data.beans.PlaceMap
import com.allator.data.beans.PlaceMap2
import com.allator.data.beans.Point
import com.allator.data.beans.Program
import com.allator.data.beans.Status
import com.allator.data.beans.Storable
import com.allator.data.beans.UserInfo
import com.allator.repo.local.DaoUtils
import java.lang.reflect.Type
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.StringTokenizer

/**
 * Holds no entity data itself, only a log tag; each call goes straight to DaoUtils or to the
 * shared preferences, so separate instances behave the same.
 */
class LocalRepo {
    val TAG = LocalRepo::class.simpleName

    /**
     * Named companion: the Preferences instance lives here, so every LocalRepo object shares it
     * until clearPrefs nulls it.
     */
    companion object Prefs {
        private var preferences : Preferences? = null
        /**
         * Installs the Gson that Kotpref uses for its gson-backed preferences: lenient parsing,
         * snake_case field names and MyDateTypeAdapter for Date. The Gson is replaced on every
         * call, but Preferences is built only on the first call after start or after clearPrefs,
         * and context must be non-null then or the !! throws.
         */
        fun initPrefs(context: Context?) {
            Kotpref.gson = GsonBuilder()
                .setLenient()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Date::class.java, MyDateTypeAdapter)
                .create()
            if (preferences == null) {
                // The application context is taken so the kept Preferences does not hold a
                // reference to the caller's own context.
                preferences = Preferences(context!!.applicationContext)
            }
        }
    }

    /**
     * Reads every row of the type and unpacks it through the list postProcess, which handles only
     * Place, Offer and Bonus; other types come back exactly as stored.
     */
    suspend fun <T: Storable> loadData(clazz: Class<T>): List<T> {
        val items = DaoUtils.readEntities(clazz)!!
        postProcess(items, clazz)
        return items
    }

    /**
     * Same unpacking as loadData(clazz); only the DaoUtils read differs, and the order is whatever
     * that unsorted read gives.
     */
    suspend fun <T: Storable> loadDataUnsorted(clazz: Class<T>): List<T> {
        val items = DaoUtils.readEntitiesUnsorted(clazz)!!
        postProcess(items, clazz)
        return items
    }

    /**
     * Rows whose field equals value, unpacked the same way as the full read.
     */
    suspend fun <T: Storable> loadData(field:String, value:Any?, clazz: Class<T>): List<T> {
        val items = DaoUtils.readEntitiesForEq(field, value, clazz)!!
        postProcess(items, clazz)
        return items
    }

    /**
     * Single row by id, or null when none exists. This uses the single-item postProcess, which
     * also unpacks DiscountCard, OfferDetails, NewsDetails, PlaceDetails and Status, unlike the
     * list reads.
     */
    suspend fun <T: Storable> loadData(id:Int, clazz: Class<T>): T? {
        val item = DaoUtils.readEntity(id, clazz)
        item?.let { postProcess(it, clazz) }
        return item
    }

    /**
     * Non-suspending twin of loadData(id, clazz), with the same single-item unpacking.
     */
    fun <T: Storable> loadDataSync(id:Int, clazz: Class<T>): T? {
        val item = DaoUtils.readEntity(id, clazz)
        item?.let { postProcess(it, clazz) }
        return item
    }

    /**
     * Packs each item with the list preProcess (Place, Offer, Bonus, AMap2, PlaceMap2) before
     * storing. Packing mutates the caller's objects in place.
     */
    suspend fun <T: Storable> writeDataList(data:List<T>, clazz: Class<T>) {
        preProcess(data, clazz)
        DaoUtils.storeEntities(data, clazz)
    }

    /**
     * Packs the list, then hands it to DaoUtils.storeEntitiesSmart together with one field/value
     * pair; how the pair is used is decided there.
     */
    suspend fun <T: Storable>writeDataListSmart(data:List<T>, field: String, fval: Any?, clazz: Class<T>) {
        preProcess(data, clazz)
        DaoUtils.storeEntitiesSmart(data, field, fval, clazz)
    }

    suspend fun <T: Storable>writeDataListSmart(data:List<T>, fmap: Map<String, Any?>, clazz: Class<T>) {
        preProcess(data, clazz)
        DaoUtils.storeEntitiesSmart(data, fmap, clazz)
    }

    /**
     * Single-item write. The single-item preProcess covers more types than the list one and
     * swallows its own errors, so storing goes ahead even if packing stopped part way. It differs
     * from updateData only in the false flag passed to storeEntity.
     */
    suspend fun <T: Storable>writeData(data:T, clazz: Class<T>) {
        preProcess(data, clazz)
        DaoUtils.storeEntity(data, clazz, false)
    }

    /**
     * Packs coords into dbcoords with the single-item preProcess, then stores through the
     * dedicated DaoUtils map writer, passing updatedOnly through.
     */
    suspend fun writePlaceMap(data: PlaceMap, updatedOnly: Boolean) {
        preProcess(data, PlaceMap::class.java)
        DaoUtils.storePlaceMap(data, updatedOnly)
    }

    suspend fun writePlaceMap2(data: PlaceMap2, updatedOnly: Boolean) {
        preProcess(data, PlaceMap2::class.java)
        DaoUtils.storePlaceMap2(data, updatedOnly)
    }

    suspend fun <T: Storable>updateData(data:T, clazz: Class<T>) {
        preProcess(data, clazz)
        DaoUtils.storeEntity(data, clazz, true)
    }

    /**
     * Search results are unpacked like the list reads.
     */
    suspend fun <T: Storable> search(field: String, query: String, clazz: Class<T>): MutableList<T> {
        val items = DaoUtils.search(field, query, clazz)!!
        postProcess(items, clazz)
        return items
    }

    suspend fun <T:Any>clearData(clazz: Class<T>) {
        DaoUtils.clearEntity(clazz)
    }

    /**
     * Empties ten content tables. Status, UserInfo, Child, Manager and the map tables are not
     * touched here.
     */
    suspend fun clearAll() {
        DaoUtils.clearEntity(Bonus::class.java)
        DaoUtils.clearEntity(Offer::class.java)
        DaoUtils.clearEntity(Dish::class.java)
        DaoUtils.clearEntity(Place::class.java)
        DaoUtils.clearEntity(PlaceCategory::class.java)
        DaoUtils.clearEntity(OfferCategory::class.java)
        DaoUtils.clearEntity(Cuisine::class.java)
        DaoUtils.clearEntity(BonusDetails::class.java)
        DaoUtils.clearEntity(OfferDetails::class.java)
        DaoUtils.clearEntity(PlaceDetails::class.java)
    }

    suspend fun <T: Storable>removeData(data: T, clazz: Class<T>) {
        DaoUtils.removeEntity(data, clazz)
    }

    /**
     * Drops the shared Preferences reference. Until initPrefs runs again, the ?. calls below do
     * nothing or return defaults, while readMalls and the floor-specific markMap methods, which
     * use !!, throw.
     */
    fun clearPrefs() {
        preferences = null
    }

    /**
     * Does nothing when prefs are not initialised; the list is copied into a mutable list before
     * it is stored.
     */
    fun writeMalls(malls: List<AvailableMall>) {
        preferences?.mallsList = malls.toMutableList()
    }

    /**
     * Requires initPrefs; the !! throws otherwise.
     */
    fun readMalls(): List<AvailableMall> {
        return preferences!!.mallsList
    }

    /**
     * -1 when prefs are not initialised.
     */
    fun loadMallId(): Int {
        return preferences?.mallId ?: -1
    }

    fun storeMallId(id: Int) {
        preferences?.mallId = id
    }

    fun loadFloorTitles(): List<String> {
        val list = DaoUtils.readEntities(AMap::class.java)
        // Keeps AMap rows whose floor value, under integer division by 10, equals the selected
        // mall id. For example, floor 23 passes for mall 2, while floor 31 does not.
        return list.filter { it.floor / 10 == selectedMall.mallId }.map { it.title }
    }

    //////for single mall
    fun loadFloorTitlesSingleMall(): List<String> {
        // Takes every AMap title, whatever its floor value.
        val list = DaoUtils.readEntities(AMap::class.java)
        return list.map { it.title }
    }

    fun loadFloorTitles(mallId: Int, buildingId: Int): List<String> {
        // AMap2 rows are filtered by mallId in the query and by buildingId in memory; titles keep
        // DaoUtils order.
        val list = DaoUtils.readEntitiesForEq("mallId", mallId, AMap2::class.java)
        return list.filter { it.buildingId == buildingId }.map { it.title }
    }

    /**
     * Preferences are tried first. The database row keyed by devId is read only when prefs return
     * null, and is then cached into prefs. Children and the manager are always re-read from their
     * own tables and attached, so those fields reflect the database, not what prefs held.
     */
    fun loadUserInfo(devId: String): UserInfo? {
        var uinfo = preferences?.loadUserInfo()
        Log.i(TAG, "uinfo from preefs= ${uinfo}")
        if (uinfo == null) {
            uinfo = DaoUtils.readEntity(devId, UserInfo::class.java)
            Log.i(TAG, "uinfo from db= ${uinfo}")
            uinfo?.let { preferences?.setUserInfo(it)}
        }
        uinfo?.let {
            val children = DaoUtils.readEntities(Child::class.java)
            it.children = children
            it.manager = DaoUtils.readEntity(1, Manager::class.java)
        }
        return uinfo
    }

    /**
     * Writes the user to prefs (skipped when prefs are not initialised) and its children and
     * manager to their tables; the UserInfo row itself is not written to the database here. Always
     * returns true.
     */
    fun storeUserInfo(userInfo: UserInfo): Boolean {
        preferences?.setUserInfo(userInfo)
        userInfo.children?.let { DaoUtils.storeEntities(it, Child::class.java) }
        // The forced id matches the readEntity(1, Manager) lookup in loadUserInfo.
        userInfo.manager?.let {
            it.id = 1 //just singleton entity
            DaoUtils.storeEntity(it, Manager::class.java, false)
        }
        return true
    }

    /**
     * Clears the user from prefs and empties the UserInfo and Child tables; the Manager row stays.
     */
    suspend fun clearUserInfo(userInfo: UserInfo? = null) {
        preferences?.clearUserInfo(userInfo)
        DaoUtils.clearEntity(UserInfo::class.java)
        DaoUtils.clearEntity(Child::class.java)
    }

    /**
     * Marks one section as fully loaded in the Status row with id 1, creating that row with
     * isHideMaster true when none exists. Tags not listed fall to else and still cause a write of
     * the unchanged row. Any failure in the load or write is sent to Crashlytics and logged rather
     * than thrown.
     */
    suspend fun updateStatus(tag: Status.TAG) {
        try {
            var status = loadData(1, Status::class.java)
            if (status == null) {
                status = Status().apply {
                    id = 1
                    isHideMaster = true
                }
            }
            when (tag) {
                Status.TAG.GEOMES -> {
                    status.isGeomesUpdatedDone = true
                    Log.i(TAG, "setGeomesUpdatedDone")
                }
                Status.TAG.OFFERS -> {
                    status.isOffersUpdatedDone = true
                    Log.i(TAG, "setOffersUpdatedDone")
                }
                Status.TAG.BONUS -> {
                    status.isBonusUpdatedDone = true
                    Log.i(TAG, "setBonusUpdatedDone")
                }
                Status.TAG.PLACE_CATEGORY -> {
                    status.isPlacecatUpdatedDone = true
                    Log.i(TAG, "setPlacecatUpdatedDone")
                }
                Status.TAG.PLACES -> {
                    status.isPlacesUpdatedDone = true
                    Log.i(TAG, "setPlacesUpdatedDone")
                }
                Status.TAG.FLOOR1 -> {
                    status.isMap1UpdatedDone = true
                    Log.i(TAG, "setMap1UpdatedDone")
                }
                Status.TAG.FLOOR2 -> {
                    status.isMap2UpdatedDone = true
                    Log.i(TAG, "setMap2UpdatedDone")
                }
                Status.TAG.FLOOR3 -> {
                    status.isMap3UpdatedDone = true
                    Log.i(TAG, "setMap3UpdatedDone")
                }
                Status.TAG.FLOOR4 -> {
                    status.isMap4UpdatedDone = true
                    Log.i(TAG, "setMap4UpdatedDone")
                }
                Status.TAG.FLOOR5 -> {
                    status.isMap5UpdatedDone = true
                    Log.i(TAG, "setMap5UpdatedDone")
                }
                Status.TAG.FLOOR6 -> {
                    status.isMap6UpdatedDone = true
                    Log.i(TAG, "setMap6UpdatedDone")
                }
                Status.TAG.FLOOR7 -> {
                    status.isMap7UpdatedDone = true
                    Log.i(TAG, "setMap7UpdatedDone")
                }
                else -> Unit
            }
            writeData(status, Status::class.java)
            Log.i(TAG, "status for ${tag.name} is updated")
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e(TAG, e.toString())
        }
    }

    // Compares the stored status with the new one, clears outdated data and returns the parts to reload
    suspend fun checkStatus(newStatus: Status): Set<Status.TAG> {
        // Starts empty, so a failure before any branch returns an empty set. A failure part way
        // returns the tags collected so far and skips the final write, leaving the old Status in
        // place.
        var changed: MutableSet<Status.TAG> = hashSetOf()
        try {
            val existingStatus = loadData(1, Status::class.java)
            // The new status takes id 1 so it is written under the same id that loadData(1, ...)
            // reads.
            newStatus.id = 1
            if (existingStatus == null) {
                // No stored status: every tag is reported and nothing is cleared here; newStatus
                // is written with whatever done flags it arrived with.
                changed = mutableSetOf(*Status.TAG.values())
            }
            else {
                FirebaseCrashlytics.getInstance().recordException(Exception("old status is not null"))
                // Carries the stored isHideMaster over; otherwise newStatus's own value would
                // replace it on the write below.
                newStatus.isHideMaster = existingStatus.isHideMaster
                Log.i(TAG, "old status exists")
                with(existingStatus) {
                    // Each section follows the same rule. It is reloaded when the stored time is
                    // missing, older than the new one, or its done flag was never set; then the
                    // stale table is cleared and the tag added. Otherwise the done flag is copied
                    // onto newStatus so the written row still counts the section as loaded.
                    // Example: a stored placecatUpd older than the new one adds PLACE_CATEGORY and
                    // empties PlaceCategory. A null time on newStatus makes its !! throw, which
                    // ends in the catch.
                    if (placecatUpd == null || placecatUpd!! < newStatus.placecatUpd!! || !isPlacecatUpdatedDone) {
                        clearData(PlaceCategory::class.java)
                        changed.add(Status.TAG.PLACE_CATEGORY)
                        Log.i(TAG, "place categories have to be reloaded")
                    } else {
                        newStatus.isPlacecatUpdatedDone = true
                    }
                    // For offers only OfferDetails is cleared here; Offer rows stay until they are
                    // rewritten.
                    if (offersUpdated == null || offersUpdated!! < newStatus.offersUpdated!! || !isOffersUpdatedDone) {
                        changed.add(Status.TAG.OFFERS)
                        clearData(OfferDetails::class.java)
                        Log.i(TAG, "offers have to be reloaded")
                    } else {
                        newStatus.isOffersUpdatedDone = true
                    }
                    // mapUpdated drives the places section, and both Place and PlaceDetails are
                    // cleared.
                    if (mapUpdated == null || mapUpdated!! < newStatus.mapUpdated!! || !isPlacesUpdatedDone) {
                        clearData(Place::class.java)
                        clearData(PlaceDetails::class.java)
                        changed.add(Status.TAG.PLACES)
                        Log.i(TAG, "places have to be reloaded")
                    } else {
                        newStatus.isPlacesUpdatedDone = true
                    }
                    if (bonusUpdated == null || bonusUpdated!! < newStatus.bonusUpdated!! || !isBonusUpdatedDone) {
                        changed.add(Status.TAG.BONUS)
                        clearData(Bonus::class.java)
                        clearData(BonusDetails::class.java)
                        Log.i(TAG, "bonuses have to be reloaded")
                    } else {
                        newStatus.isBonusUpdatedDone = true
                    }
                    // Floor 1 is always checked; the matching AMap rows are removed by their floor
                    // column value.
                    if (mapFloor1 == null || mapFloor1!! < newStatus.mapFloor1!! || !isMap1UpdatedDone) {
                        changed.add(Status.TAG.FLOOR1)
                        DaoUtils.removeIf("floor", 1, AMap::class.java)
                        Log.i(TAG, "map on the floor 1 has to be reloaded")
                    } else {
                        newStatus.isMap1UpdatedDone = true
                    }
                    // Floors 2 to 7 are checked only when the tag's ordinal is below floorCount.
                    // For floors past that count the else branch marks them done, so they are
                    // never reported or cleared.
                    if (Status.TAG.FLOOR2.ordinal < floorCount && (mapFloor2 == null || mapFloor2!! < newStatus.mapFloor2!! || !isMap2UpdatedDone)) {
                        changed.add(Status.TAG.FLOOR2)
                        DaoUtils.removeIf("floor", 2, AMap::class.java)
                        Log.i(TAG, "map on the floor 2 has to be reloaded")
                    } else {
                        newStatus.isMap2UpdatedDone = true
                    }
                    if (Status.TAG.FLOOR3.ordinal < floorCount && (mapFloor3 == null || mapFloor3!! < newStatus.mapFloor3!! || !isMap3UpdatedDone)) {
                        changed.add(Status.TAG.FLOOR3)
                        DaoUtils.removeIf("floor", 3, AMap::class.java)
                        Log.i(TAG, "map on the floor 3 has to be reloaded")
                    } else {
                        newStatus.isMap3UpdatedDone = true
                    }
                    if (Status.TAG.FLOOR4.ordinal < floorCount && (mapFloor4 == null || mapFloor4!! < newStatus.mapFloor4!! || !isMap4UpdatedDone)) {
                        changed.add(Status.TAG.FLOOR4)
                        DaoUtils.removeIf("floor", 4, AMap::class.java)
                        Log.i(TAG, "map on the floor 4 has to be reloaded")
                    } else {
                        newStatus.isMap4UpdatedDone = true
                    }
                    if (Status.TAG.FLOOR5.ordinal < floorCount && (mapFloor5 == null || mapFloor5!! < newStatus.mapFloor5!! || !isMap5UpdatedDone)) {
                        changed.add(Status.TAG.FLOOR5)
                        DaoUtils.removeIf("floor", 5, AMap::class.java)
                        Log.i(TAG, "map on the floor 5 has to be reloaded")
                    } else {
                        newStatus.isMap5UpdatedDone = true
                    }
                    if (Status.TAG.FLOOR6.ordinal < floorCount && (mapFloor6 == null || mapFloor6!! < newStatus.mapFloor6!! || !isMap6UpdatedDone)) {
                        changed.add(Status.TAG.FLOOR6)
                        DaoUtils.removeIf("floor", 6, AMap::class.java)
                        Log.i(TAG, "map on the floor 6 has to be reloaded")
                    } else {
                        newStatus.isMap6UpdatedDone = true
                    }
                    if (Status.TAG.FLOOR7.ordinal < floorCount && (mapFloor7 == null || mapFloor7!! < newStatus.mapFloor7!! || !isMap7UpdatedDone)) {
                        changed.add(Status.TAG.FLOOR7)
                        DaoUtils.removeIf("floor", 7, AMap::class.java)
                        Log.i(TAG, "map on the floor 7 has to be reloaded")
                    } else {
                        newStatus.isMap7UpdatedDone = true
                    }
                }
            }
            // Written even while sections are pending, so the new times are stored at once.
            // Pending sections keep the done flag newStatus came with until updateStatus sets it.
            writeData(newStatus, Status::class.java)
            Log.i(TAG, "new status object is written but substatuses perhaps are not")
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return changed
    }

    /**
     * Floor-only form of checkStatus, with the same per-floor rule and clearing. It does not carry
     * isHideMaster over, so the written row takes newStatus's value. With no stored status it
     * reports every tag, not only the floor tags.
     */
    suspend fun checkMapStatus(newStatus: Status): Set<Status.TAG> {
        var changed: MutableSet<Status.TAG> = hashSetOf()
        try {
            val exist = loadData(1, Status::class.java)
            newStatus.id = 1
            if (exist != null) {
                FirebaseCrashlytics.getInstance().recordException(Exception("old status is not null"))
                with(exist) {
                    if (mapFloor1 == null || mapFloor1!! < newStatus.mapFloor1!! || !isMap1UpdatedDone) {
                        changed.add(Status.TAG.FLOOR1)
                        DaoUtils.removeIf("floor", 1, AMap::class.java)
                        Log.i(TAG, "map on the floor 1 has to be reloaded")
                    } else {
                        newStatus.isMap1UpdatedDone = true
                    }
                    if (Status.TAG.FLOOR2.ordinal < floorCount && (mapFloor2 == null || mapFloor2!! < newStatus.mapFloor2!! || !isMap2UpdatedDone)) {
                        changed.add(Status.TAG.FLOOR2)
                        DaoUtils.removeIf("floor", 2, AMap::class.java)
                        Log.i(TAG, "map on the floor 2 has to be reloaded")
                    } else {
                        newStatus.isMap2UpdatedDone = true
                    }
                    if (Status.TAG.FLOOR3.ordinal < floorCount && (mapFloor3 == null || mapFloor3!! < newStatus.mapFloor3!! || !isMap3UpdatedDone)) {
                        changed.add(Status.TAG.FLOOR3)
                        DaoUtils.removeIf("floor", 3, AMap::class.java)
                        Log.i(TAG, "map on the floor 3 has to be reloaded")
                    } else {
                        newStatus.isMap3UpdatedDone = true
                    }
                    if (Status.TAG.FLOOR4.ordinal < floorCount && (mapFloor4 == null || mapFloor4!! < newStatus.mapFloor4!! || !isMap4UpdatedDone)) {
                        changed.add(Status.TAG.FLOOR4)
                        DaoUtils.removeIf("floor", 4, AMap::class.java)
                        Log.i(TAG, "map on the floor 4 has to be reloaded")
                    } else {
                        newStatus.isMap4UpdatedDone = true
                    }
                    if (Status.TAG.FLOOR5.ordinal < floorCount && (mapFloor5 == null || mapFloor5!! < newStatus.mapFloor5!! || !isMap5UpdatedDone)) {
                        changed.add(Status.TAG.FLOOR5)
                        DaoUtils.removeIf("floor", 5, AMap::class.java)
                        Log.i(TAG, "map on the floor 5 has to be reloaded")
                    } else {
                        newStatus.isMap5UpdatedDone = true
                    }
                    if (Status.TAG.FLOOR6.ordinal < floorCount && (mapFloor6 == null || mapFloor6!! < newStatus.mapFloor6!! || !isMap6UpdatedDone)) {
                        changed.add(Status.TAG.FLOOR6)
                        DaoUtils.removeIf("floor", 6, AMap::class.java)
                        Log.i(TAG, "map on the floor 6 has to be reloaded")
                    } else {
                        newStatus.isMap6UpdatedDone = true
                    }
                    if (Status.TAG.FLOOR7.ordinal < floorCount && (mapFloor7 == null || mapFloor7!! < newStatus.mapFloor7!! || !isMap7UpdatedDone)) {
                        changed.add(Status.TAG.FLOOR7)
                        DaoUtils.removeIf("floor", 7, AMap::class.java)
                        Log.i(TAG, "map on the floor 7 has to be reloaded")
                    } else {
                        newStatus.isMap7UpdatedDone = true
                    }
                }
            }
            else {
                changed = mutableSetOf(*Status.TAG.values())
            }
            writeData(newStatus, Status::class.java)
            Log.i(TAG, "new status object is written but substatuses perhaps are not")
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return changed
    }

    /**
     * Per-mall map check built on Status.maps; nothing is cleared and exceptions propagate to the
     * caller. With no stored status, or stored maps null, every distinct mall id in ns.maps is
     * reported. Otherwise a mall is reported only when it also exists in the stored maps and some
     * new entry is later than the first stored entry for it; malls that are new in ns are not
     * reported.
     */
    suspend fun checkMapStatus2(ns: Status): List<Int> {
        // Goes through the single-item postProcess, which rebuilds maps from packedMaps; an empty
        // packedMaps leaves maps as the stored object had it.
        val os = loadData(1, Status::class.java)
        ns.id = 1
        val changed = mutableSetOf<Int>()
        os?.maps?.let { oldMaps ->
            ns.maps.forEach { newMap ->
                val oldMap = oldMaps.firstOrNull { it.mallId == newMap.mallId }
                oldMap?.let {
                    // Example: the stored entry for mall 4 is at 1000 ms and the new one at 2000
                    // ms, so after() is true and 4 is added; equal times add nothing. The set
                    // keeps each mall once even when several of its floors changed.
                    if (newMap.updated.after(it.updated)) {
                        changed.add(newMap.mallId)
                    }
                }
            }
        } ?: run {
            changed.addAll(ns.maps.map { it.mallId }.distinct())
        }
        // Writes ns with its maps packed by preProcess, so the next call compares against these
        // times.
        writeData(ns, Status::class.java)
        return changed.toList()
    }

    /**
     * List unpacking for reads. Only Place, Offer and Bonus are handled; other types pass through
     * unchanged.
     */
    fun<T: Storable> postProcess(list: List<T>, clazz: Class<T>) {
        when(clazz) {
            Place::class.java -> {
                for (q in list) {
                    val cats = mutableListOf<Int>()
                    with (q as Place) {
                        // categories is a comma list of ints: "3,7,12," gives cats [3, 7, 12].
                        // StringTokenizer skips empty pieces, so a trailing comma adds nothing,
                        // but a non-numeric piece throws NumberFormatException.
                        val catTokens = StringTokenizer(categories, ",")
                        while (catTokens.hasMoreTokens()) {
                            val c = Integer.valueOf(catTokens.nextToken())
                            cats.add(c)
                        }
                        this.cats = cats
                    }
                }
            }
            Offer::class.java -> {
                for (q in list) {
                    (q as Offer).let {
                        // packedCats "4|9" appends OfferCategory(4) and OfferCategory(9) to the
                        // existing categories list, first creating and assigning an empty list
                        // when it is null.
                        it.packedCats?.let { pc ->
                            val cats = it.categories ?: mutableListOf<OfferCategory>().let { empty ->
                                it.categories = empty
                                empty
                            }
                            val ct = StringTokenizer(pc, "|")
                            while (ct.hasMoreTokens()) {
                                val oc = ct.nextToken().toInt()
                                cats.add(OfferCategory(oc))
                            }
                        }
                        it.packedSchedule?.let { ps ->
                            val gson = GsonBuilder().create()
                            it.schedule = gson.fromJson(ps, object : TypeToken<List<CinemaScheduleItem>>() {}.type)
                        }
                    }
                }
            }
            Bonus::class.java -> {
                for (q in list) {
                    (q as Bonus).let {
                        it.packedMalls?.let { pm ->
                            val gson = GsonBuilder().create()
                            it.malls = gson.fromJson(pm, object : TypeToken<List<IdTitle>>() {}.type)
                        }
                    }
                }
            }
        }
    }

    /**
     * Write-side counterpart of the list postProcess; it mutates each item in place. It has no
     * try/catch, so an exception aborts the whole write before DaoUtils is reached.
     */
    fun<T: Storable> preProcess(list: List<T>, clazz: Class<T>) {
        when(clazz) {
            Place::class.java -> {
                for (q in list) {
                    with (q as Place) {
                        q.cats?.let { catList ->
                            var cats = ""
                            // Example: cats [3, 7] builds "3,7," and leaves catId at 7, the last
                            // element; an empty list gives "" and leaves catId unchanged.
                            catList.forEach {
                                cats += "${it},"
                                q.catId = it
                            }
                            cats.removeSuffix(",")
                            q.categories = cats
                        }
                    }
                }
            }
            Offer::class.java -> {
                for (q in list) {
                    with (q as Offer) {
                        q.categories?.let { offerCats ->
                            var cts = ""
                            offerCats.forEach {
                                // Example: categories with ids 4 and 9 build "4|9|"; the tokenizer
                                // in postProcess skips the empty trailing piece.
                                cts += "${it.id}|"
                            }
                            cts.removeSuffix("|")
                            q.packedCats = cts
                        }
                        q.schedule?.let {
                            val gson = GsonBuilder().create()
                            // Schedule and malls are stored as JSON from a default Gson and read
                            // back with matching TypeTokens in postProcess.
                            q.packedSchedule = gson.toJson(it)
                        }
                    }
                }
            }
            Bonus::class.java -> {
                for (q in list) {
                    with (q as Bonus) {
                        q.malls?.let {
                            val gson = GsonBuilder().create()
                            q.packedMalls = gson.toJson(it)
                        }
                    }
                }
            }
            AMap2::class.java -> {
                for (q in list) {
                    with (q as AMap2) {
                        // Border points become a float byte array in dbcoords; convertMapData sets
                        // the layout. This list path covers AMap2 and PlaceMap2 only.
                        val mapPts = convertMapData(q.borderCoords)
                        Log.i(TAG, "end convert map border coords")
                        q.dbcoords = mapPts
                    }
                }
            }
            PlaceMap2::class.java -> {
                for (q in list) {
                    with (q as PlaceMap2) {
                        val mapPts = convertMapData(q.coords)
                        q.dbcoords = mapPts
                    }
                }
            }
        }
    }

    /**
     * Single-item unpacking used by loadData(id) and loadDataSync; it covers more types than the
     * list version. It also reads category rows straight from DaoUtils for OfferDetails and
     * PlaceDetails.
     */
    fun<T: Storable> postProcess(data:T, clazz: Class<T>) {
        when (clazz) {
            Place::class.java -> {
                val cats = mutableListOf<Int>()
                (data as Place).let {
                    val catTokens = StringTokenizer(it.categories, ",")
                    while (catTokens.hasMoreTokens()) {
                        val c = Integer.valueOf(catTokens.nextToken())
                        cats.add(c)
                    }
                    it.cats = cats
                }
            }
            DiscountCard::class.java -> {
                (data as DiscountCard).let {
                    // strcat holds titles joined by |: "Food|Kids|" gives two Cat objects titled
                    // Food and Kids.
                    val cats = StringTokenizer(it.strcat, "|")
                    val lc = mutableListOf<DiscountCard.Cat>()
                    while (cats.hasMoreTokens()) {
                        val title = cats.nextToken()
                        lc.add(DiscountCard.Cat().apply { this.title = title })
                    }
                    it.cats = lc
                }
            }
            OfferDetails::class.java -> {
                with (data as OfferDetails) {
                    data.galleryPack?.let { gal ->
                        val pairedImage = StringTokenizer(gal, "|")
                        val urls = mutableListOf<ImgUrl>()
                        data.gallery = urls
                        while (pairedImage.hasMoreTokens()) {
                            val url = pairedImage.nextToken()
                            val img = pairedImage.nextToken()
                            urls.add(ImgUrl(url, img))
                        }
                        // Category ids are resolved only inside the galleryPack branch. Each id is
                        // looked up in the OfferCategory table, and ids with no row are skipped.
                        data.catsPack?.let { _ ->
                            val cats = mutableListOf<OfferCategory>()
                            val catsIdToken = StringTokenizer(data.catsPack, "|")
                            data.cats = cats
                            while (catsIdToken.hasMoreTokens()) {
                                val id = catsIdToken.nextToken()
                                DaoUtils.readEntity(id.toInt(), OfferCategory::class.java)?.let { cats.add(it) }
                            }
                        }
                    }
                }
            }
            NewsDetails::class.java -> {
                (data as NewsDetails).let {
                    // Same url/image pairing as OfferDetails, with no categories.
                    it.galleryPack?.let { gal ->
                        val pairedImage = StringTokenizer(gal, "|")
                        val urls = mutableListOf<ImgUrl>()
                        it.gallery = urls
                        while (pairedImage.hasMoreTokens()) {
                            val url = pairedImage.nextToken()
                            val img = pairedImage.nextToken()
                            urls.add(ImgUrl(url, img))
                        }
                    }
                }
            }
            Offer::class.java -> {
                (data as Offer).let {
                    it.packedCats?.let { pc ->
                        val cats = it.categories ?: mutableListOf<OfferCategory>().let { empty ->
                            it.categories = empty
                            empty
                        }
                        val ct = StringTokenizer(pc, "|")
                        while (ct.hasMoreTokens()) {
                            val oc = ct.nextToken().toInt()
                            cats.add(OfferCategory(oc))
                        }
                    }
                    it.packedSchedule?.let { ps ->
                        val gson = GsonBuilder().create()
                        it.schedule = gson.fromJson(ps, object : TypeToken<List<CinemaScheduleItem>>() {}.type)
                    }
                }
            }
            PlaceDetails::class.java -> {
                with (data as PlaceDetails) {
                    try {
                        // categoryTitle is read as ;-separated PlaceCategory ids, as packed by
                        // preProcess; each is looked up, and ids with no row are dropped. A parse
                        // failure is printed and leaves categories as they were, while brands,
                        // programs and gallery are still unpacked below.
                        val st = StringTokenizer(data.categoryTitle, ";")
                        var cats = mutableListOf<PlaceCategory>()
                        while (st.hasMoreTokens()) {
                            val catId = Integer.valueOf(st.nextToken())
                            DaoUtils.readEntity(catId, PlaceCategory::class.java)?.let {
                                cats.add(it)
                            }
                        }
                        data.categories = cats.map { PlaceDetails.Category(it.id, it.title) }
                    }
                    catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Brands, programs and gallery are always reassigned, so a null packed field
                    // yields an empty list rather than keeping an old value.
                    val brs = mutableListOf<String>()
                    data.packedBrands?.let {
                        val str = StringTokenizer(it, ";")
                        while (str.hasMoreTokens()) {
                            brs.add(str.nextToken())
                        }
                    }
                    data.brands = brs
                    var programs = mutableListOf<Program>()
                    data.packedPrograms?.let {
                        val gson = GsonBuilder().create()
                        programs = gson.fromJson(data.packedPrograms, object : TypeToken<List<Program>>() {}.type)
                    }
                    data.program = programs
                    var galleryItems = mutableListOf<Murl>()
                    data.packedGallery?.let {
                        val gson = GsonBuilder().create()
                        galleryItems = gson.fromJson(data.packedGallery, object : TypeToken<List<Murl>>() {}.type)
                    }
                    data.gallery = galleryItems
                }
            }
            Status::class.java -> {
                (data as Status).let {
                    // An empty or null packedMaps returns from postProcess at once, leaving maps
                    // untouched.
                    if (it.packedMaps.isNullOrEmpty()) { return }
                    val maps = mutableListOf<Status.MapStatus>()
                    // Entries are mallId|buildingId|floor|millis separated by ;. For example,
                    // "2|1|3|1000;" gives MapStatus(2, 1, 3, Date(1000)). Each entry needs all
                    // four tokens or nextToken throws.
                    val pairedMaps = StringTokenizer(data.packedMaps , ";")
                    while (pairedMaps.hasMoreTokens()) {
                        val t = pairedMaps.nextToken()
                        val paired = StringTokenizer(t, "|")
                        while (paired.hasMoreTokens()) {
                            val mallId = paired.nextToken().toInt()
                            val buildingId = paired.nextToken().toInt()
                            val floor = paired.nextToken().toInt()
                            val updated = paired.nextToken().toLong()
                            maps.add(Status.MapStatus(mallId, buildingId, floor, Date(updated)))
                        }
                    }
                    it.maps = maps
                }
            }
            Bonus::class.java -> {
                (data as Bonus).let {
                    it.packedMalls?.let { pm ->
                        val gson = GsonBuilder().create()
                        it.malls = gson.fromJson(pm, object : TypeToken<List<IdTitle>>() {}.type)
                    }
                }
            }
        }
    }

    /**
     * Single-item packing before a write. Any Throwable is logged and swallowed, so the caller
     * stores the object even when packing stopped part way.
     */
    fun<T: Storable> preProcess(data:T, clazz: Class<T>) {
        try {
            when (clazz) {
                Place::class.java -> {
                    with(data as Place) {
                        data.cats?.let { catList ->
                            var cats = ""
                            catList.forEach {
                                cats += "${it},"
                                data.catId = it
                            }
                            cats.removeSuffix(",")
                            data.categories = cats
                        }
                    }
                }
                DiscountCard::class.java -> {
                    val q = data as DiscountCard
                    var titles = ""
                    // Titles are joined with | after each: Food and Kids give "Food|Kids|",
                    // matching the tokenizer in postProcess. A title containing | would split into
                    // two on read.
                    for (c in q.cats) {
                        titles += "${c.title}|"
                    }
                    titles.removeSuffix("|")
                    q.strcat = titles
                }
                OfferDetails::class.java -> {
                    with(data as OfferDetails) {
                        var gal = ""
                        gallery?.forEach {
                            // Each gallery item adds url|image|, the pairing that postProcess
                            // reads two tokens at a time. A null gallery stores "", which reads
                            // back as an empty list.
                            gal += it.url + "|" + it.image + "|"
                        }
                        gal.removeSuffix("|")
                        galleryPack = gal
                        var catIds = ""
                        // catsPack gets ids joined by |; they are resolved against the
                        // OfferCategory table on read.
                        cats?.forEach {
                            catIds += "${it.id}|"
                        }
                        catIds.removeSuffix("|")
                        catsPack = catIds
                    }
                }
                NewsDetails::class.java -> {
                    with (data as NewsDetails) {
                        var gal = ""
                        gallery?.forEach {
                            gal += it.url + "|" + it.image + "|"
                        }
                        gal.removeSuffix("|")
                        galleryPack = gal
                    }
                }
                PlaceDetails::class.java -> {
                    with(data as PlaceDetails) {
                        categories?.let { cats ->
                            if (cats.isNotEmpty()) {
                                var packedCats = ""
                                cats.forEach { packedCats += "${it.id};" }
                                if (packedCats.isNotEmpty())
                                    packedCats = packedCats.substring(0, packedCats.length - 1)
                                categoryTitle = packedCats
                            }
                        }
                        brands?.let { brs ->
                            if (brs.isNotEmpty()) {
                                var packedBrand  = ""
                                brs.forEach { b ->
                                    packedBrand += b + ";"
                                }
                                if (packedBrand.isNotEmpty())
                                    packedBrand = packedBrand.substring(0, packedBrand.length - 1)
                                packedBrands = packedBrand
                            }
                        }
                        program?.let { prgs ->
                            if (prgs.isNotEmpty()) {
                                val gson = GsonBuilder().create()
                                // Programs and gallery are stored as JSON with explicit
                                // TypeTokens, so the element types match the fromJson calls in
                                // postProcess.
                                data.packedPrograms = gson.toJson(data.program, object : TypeToken<List<Program>>() {}.type)
                            }
                        }
                        gallery?.let {
                            if(it.isNotEmpty()) {
                                val gson = GsonBuilder().create()
                                data.packedGallery = gson.toJson(data.gallery, object : TypeToken<List<Murl>>() {}.type)
                            }
                        }
                    }
                }
                AMap::class.java -> {
                    (data as AMap).let {
                        // Both AMap variants store their border points, and both PlaceMap variants
                        // their coords, in the byte layout from convertMapData.
                        val mapPts = convertMapData(it.borderCoords)
                        Log.i(TAG, "end convert map border coords")
                        it.dbcoords = mapPts
                    }
                }
                PlaceMap::class.java -> {
                    (data as PlaceMap).let {
                        val mapPts = convertMapData(it.coords)
                        it.dbcoords = mapPts
                    }
                }
                AMap2::class.java -> {
                    (data as AMap2).let {
                        val mapPts = convertMapData(it.borderCoords)
                        Log.i(TAG, "end convert map border coords")
                        it.dbcoords = mapPts
                    }
                }
                PlaceMap2::class.java -> {
                    (data as PlaceMap2).let {
                        val mapPts = convertMapData(it.coords)
                        it.dbcoords = mapPts
                    }
                }
                Status::class.java -> {
                    (data as Status).let {
                        // Reset first, so a null maps list stores an empty string instead of
                        // keeping an old value; postProcess treats that as nothing to unpack.
                        it.packedMaps = ""
                        it.maps?.forEach { mapStatus ->
                            val packed = "${mapStatus.mallId}|${mapStatus.buildingId}|${mapStatus.floor}|${mapStatus.updated.time}"
                            if (it.packedMaps.isNullOrEmpty())
                                it.packedMaps = "$packed;"
                            else
                                it.packedMaps += "$packed;"
                        }
                        it.packedMaps?.let { pkg ->
                            if (pkg.isNotEmpty())
                                pkg.dropLast(1)
                        }
                    }
                }
            }
        }
        catch (e: Throwable) {
            Log.e(TAG, e.message, e)
        }
    }

    // Packs the points as consecutive x/y floats
    fun convertMapData(mapcoords: List<Point>): ByteArray {
        // Two 4-byte floats per point, so 3 points take 24 bytes holding x0, y0, x1, y1, x2, y2.
        // ByteBuffer.wrap defaults to big-endian, so readers of dbcoords must use that order; an
        // empty list gives an empty array.
        val byteArray = ByteArray(mapcoords.size * 8)
        // The float view writes straight into byteArray, so no copy back is needed.
        ByteBuffer.wrap(byteArray).asFloatBuffer().let { floatBuffer ->
            mapcoords.forEach {
                floatBuffer.put(it.x)
                floatBuffer.put(it.y)
            }
        }
        return byteArray
    }

    // One flag per floor: 1 if the floor map of the mall is loaded, 0 otherwise
    fun checkMapLoaded(mallId: Int, floorCount: Int): Array<Int> {
        // With no validator for the mall, or no prefs, every floor comes back 0.
        val map = preferences?.mapValidators?.firstOrNull { it.mallId == mallId }
        var validator: Array<Int>? = null
        map?.let {
            validator = Array(floorCount, { i -> 0 })
            for (floor in it.floors) {
                // Floors are 1-based, so floor 3 sets index 2. Example: floorCount 4 and floors
                // [1, 3] give [1, 0, 1, 0]. Each stored floor must lie in 1..floorCount or the
                // index throws.
                validator!![floor - 1] = 1
            }
        }
        return validator ?: Array(floorCount, { i -> 0 })
    }

    /**
     * True once the mall has any validator, even one with no floors, such as those created by
     * markMapLoaded(mallId) and markMapEmpty(mallId, floor).
     */
    fun checkMapLoaded(mallId: Int): Boolean {
        val v = preferences?.mapValidators?.firstOrNull { it.mallId == mallId }
        return v != null
    }

    /**
     * Adds the floor to the mall's validator, creating the validator when absent. The whole list
     * is then assigned back through the preference setter; prefs must be initialised or the !!
     * throws.
     */
    fun markMapLoaded(mallId: Int, floorNum: Int) {
        val validators = preferences?.mapValidators
        var map = validators?.firstOrNull { it.mallId == mallId }
        if (map == null) {
            map = MapValidator(mallId,  mutableListOf())
            validators?.add(map)
        }
        map.floors.add(floorNum)
        preferences?.mapValidators = validators!!
    }

    /**
     * Registers the mall with no floors when it is absent, which makes checkMapLoaded(mallId)
     * true; existing floors are kept.
     */
    fun markMapLoaded(mallId: Int) {
        val validators = preferences?.mapValidators
        var map = validators?.firstOrNull { it.mallId == mallId }
        if (map == null) {
            map = MapValidator(mallId,  mutableListOf())
            validators?.add(map)
        }
        preferences?.mapValidators = validators!!
    }

    /**
     * Removes one floor. When the mall had no validator, an empty one is created first, so the
     * mall then counts as loaded for checkMapLoaded(mallId).
     */
    fun markMapEmpty(mallId: Int, floorNum: Int) {
        val validators = preferences?.mapValidators
        var map = validators?.firstOrNull { it.mallId == mallId }
        if (map == null) {
            map = MapValidator(mallId,  mutableListOf())
            validators?.add(map)
        }
        map.floors.remove(floorNum)
        preferences?.mapValidators = validators!!
    }

    /**
     * Drops every validator for the mall; without prefs nothing happens.
     */
    fun markMapEmpty(mallId: Int) {
        var list = preferences?.mapValidators?.filter { it.mallId != mallId }?.toMutableList()
        list?.let { preferences?.mapValidators = it }
    }

    fun loadShownQuestions(): Set<Int>? {
        return preferences?.shownQuestions
    }

    /**
     * Copies the stored set, adds the id and writes the set back; an id already present leaves the
     * set unchanged.
     */
    fun storeShownQuestion(id: Int) {
        var set = preferences?.shownQuestions?.toMutableSet() ?: mutableSetOf()
        set.add(id)
        preferences?.shownQuestions = set
    }

    fun clearShownQuestions() {
        preferences?.shownQuestions = null
    }

    /**
     * Gson adapter for Date, registered in initPrefs. Reading tries each pattern in DATE_FORMATS
     * order and takes the first that parses. Writing always uses the date-only pattern, so the
     * time of day is lost and reads back as the start of that day.
     */
    object MyDateTypeAdapter : JsonDeserializer<Date>, JsonSerializer<Date> {
        private val DATE_FORMATS = arrayOf(
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd",
            "MMM dd, yyyy hh:mm:ss a",
            "MMM dd, yyyy hh:mm:ss"
        )
        private val dateFormatters = DATE_FORMATS.map { SimpleDateFormat(it, Locale.US) }
        private val designatedFormat = SimpleDateFormat("yyyy-MM-dd")

        override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext) : Date {
            for (format in dateFormatters) {
                try {
                    // A null element, or a string that no pattern accepts, falls through to the
                    // current time instead of failing.
                    return format.parse(json?.asString) ?: Date()
                }
                catch (e: Exception) {}
            }
            return Date()
        }

        override fun serialize(src: Date?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            // SimpleDateFormat is not thread-safe, so the shared formatter is used under a lock; a
            // null date is written as the current date.
            synchronized(designatedFormat) {
                return JsonPrimitive(designatedFormat.format(src ?: Date()))
            }
        }
    }
}

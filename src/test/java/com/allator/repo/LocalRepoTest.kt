/*
 * Robolectric tests of LocalRepo on a real SQLite database through DaoUtils and on the app's
 * preferences. They cover round trips of cached beans with nested lists, status-driven clearing of
 * cached sections, an upgrade from an old schema version, and whether the mall choice and user
 * come back after preferences are cleared. setUp selects a mall, clears and reinitializes the
 * preferences and opens the database helper. tearDown releases the helper, so each test gets its
 * own open.
 */
package com.allator.repo

import com.allator.data.Mall
import com.allator.data.beans.AMap
import com.allator.data.beans.AvailableMall
import com.allator.data.beans.Bonus
import com.allator.data.beans.BonusDetails
import com.allator.data.beans.NewsDetails
import com.allator.data.beans.Offer
import com.allator.data.beans.OfferCategory
import com.allator.data.beans.OfferDetails
import com.allator.data.beans.Place
import com.allator.data.beans.PlaceCategory
import com.allator.data.beans.PlaceDetails
import com.allator.data.beans.PlaceMap
import com.allator.data.beans.Status
import com.allator.data.beans.UserInfo
import com.allator.data.dbName
import com.allator.data.setSelectedMall
import com.allator.repo.local.DaoUtils
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.ByteBuffer
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LocalRepoTest {
    private val repo = LocalRepo()
    private val gson = Gson()

    /**
     * The reified type lets bean<Place>(json) parse JSON into the requested class with Gson,
     * without passing the class.
     */
    private inline fun <reified T> bean(json: String): T = gson.fromJson(json, T::class.java)

    @Before
    fun setUp() {
        setSelectedMall(Mall("ТРЦ", "key", 1, true, 69, "mall1", 7, "http://127.0.0.1", null, null, null, 0.0, 0.0))
        repo.clearPrefs()
        LocalRepo.initPrefs(RuntimeEnvironment.getApplication())
        DaoUtils.initDataBaseHelper(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = DaoUtils.releaseDataBaseHelper()

    @Test
    fun offlineCacheReadsBackWhatTheScreensRead() = runBlocking {
        // Each bean carries nested lists or objects (cats, categories, schedule, gallery, malls),
        // so the reads below show that these survive storage.
        repo.writeDataList(listOf(bean<PlaceCategory>("""{"id":3,"title":"Обувь"}""")), PlaceCategory::class.java)
        repo.writeDataList(listOf(bean<Place>("""{"id":4,"title":"Зара","favorite":1,"cats":[3,7]}""")), Place::class.java)
        repo.writeDataList(listOf(bean<Offer>("""{"id":5,"placeId":4,"categories":[{"id":2},{"id":6}],
            "schedule":[{"id":1,"dateTime":"2024-05-01 18:30:00"}]}""")), Offer::class.java)
        repo.writeDataList(listOf(bean<Bonus>("""{"id":6,"placeTitle":"Зара","malls":[{"id":1,"title":"ТРЦ"}]}""")), Bonus::class.java)
        repo.writeData(bean<OfferDetails>("""{"id":5,"gallery":[{"url":"u","image":"i"}],"cats":[{"id":3}]}"""), OfferDetails::class.java)
        repo.writeDataList(listOf(OfferCategory(3)), OfferCategory::class.java)
        repo.writeData(bean<BonusDetails>("""{"id":6,"price":100,"placeId":4}"""), BonusDetails::class.java)
        repo.writeData(bean<NewsDetails>("""{"id":8,"gallery":[{"url":"n","image":"m"}]}"""), NewsDetails::class.java)
        repo.writeData(bean<PlaceDetails>("""{"id":4,"categories":[{"id":3}],"brands":["A","B"],"gallery":[{"url":"g"}]}"""), PlaceDetails::class.java)
        // a floor map as VmBase.handleByClass stores it
        val map = bean<AMap>("""{"id":2,"floor":2,"title":"2 этаж","borderCoords":[{"x":0,"y":0},{"x":10,"y":5}],
            "places":[{"pid":11,"id":4,"title":"Зара","coords":[{"x":1,"y":2},{"x":3,"y":4},{"x":1,"y":4}]}]}""")
        repo.writeData(map, AMap::class.java)
        // The places are written as their own rows, each linked to the map, and loading map 2
        // later returns that single place.
        map.places.forEach { it.map = map; repo.writeData(it, PlaceMap::class.java) }

        // loadData(column, value, class) returns a list of matches, while loadData(id, class)
        // returns one row or null.
        assertEquals(listOf(3, 7), repo.loadData("title", "Зара", Place::class.java)[0].cats)
        assertEquals(4, repo.loadData("favorite", 1, Place::class.java)[0].id)
        assertEquals("Обувь", repo.loadData(3, PlaceCategory::class.java)!!.title)
        val offer = repo.loadData("placeId", 4, Offer::class.java)[0]
        assertEquals(listOf(2, 6), offer.categories.map { it.id })
        assertEquals("2024-05-01 18:30:00", offer.schedule[0].dateTime)
        assertEquals("ТРЦ", repo.loadData("placeTitle", "Зара", Bonus::class.java)[0].malls[0].title)
        val details = repo.loadData(5, OfferDetails::class.java)!!
        assertEquals("i", details.gallery[0].image)
        assertEquals(3, details.cats[0].id)
        assertEquals(100, repo.loadData(6, BonusDetails::class.java)!!.price)
        assertEquals("m", repo.loadData(8, NewsDetails::class.java)!!.gallery[0].image)
        val placeDetails = repo.loadData(4, PlaceDetails::class.java)!!
        // The stored details held only category id 3, yet the loaded category carries the title
        // "Обувь" written for that id earlier.
        assertEquals(listOf("Обувь", "A", "g"), listOf(placeDetails.categories[0].title, placeDetails.brands[0], placeDetails.gallery[0].url))
        val floor = repo.loadData(2, AMap::class.java)!!
        // dbcoords holds each point as x then y in 4-byte floats. The border (0,0),(10,5) is 16
        // bytes and reads back as 0, 0, 10, 5.
        assertEquals(listOf(0f, 0f, 10f, 5f), floats(floor.dbcoords))
        assertEquals(listOf(1f, 2f, 3f, 4f, 1f, 4f), floats(floor.places.single().dbcoords))
    }

    @Test
    fun checkStatusReturnsTheSectionsWhoseDatesMovedAndClearsThem() = runBlocking {
        val old = Date(1_000_000)
        // Before any section has been marked as updated, every tag counts as changed.
        assertEquals(Status.TAG.values().toSet(), repo.checkStatus(status(old, old)))
        // every section loaded, as VmBase reports it
        listOf(Status.TAG.PLACE_CATEGORY, Status.TAG.OFFERS, Status.TAG.PLACES, Status.TAG.BONUS)
            .plus(Status.TAG.values().take(7)).forEach { repo.updateStatus(it) }
        // Once the sections are marked, the same old dates report nothing.
        assertEquals(emptySet<Status.TAG>(), repo.checkStatus(status(old, old)))

        repo.writeData(bean<OfferDetails>("""{"id":5}"""), OfferDetails::class.java)
        repo.writeDataList(listOf(bean<Place>("""{"id":4,"cats":[]}""")), Place::class.java)
        repo.writeData(bean<AMap>("""{"id":1,"floor":1}"""), AMap::class.java)
        repo.writeData(bean<AMap>("""{"id":2,"floor":2}"""), AMap::class.java)
        val moved = Date(2_000_000)
        // Only the offers date and the floor-2 date moved, so OFFERS and FLOOR2 come back. Offer
        // details 5 and map 2 are deleted, while map 1 and the one place stay.
        assertEquals(setOf(Status.TAG.OFFERS, Status.TAG.FLOOR2), repo.checkStatus(status(moved, moved)))
        assertNull(repo.loadData(5, OfferDetails::class.java))
        assertNull(repo.loadData(2, AMap::class.java))
        assertEquals(1, repo.loadData(1, AMap::class.java)!!.floor)
        assertEquals(1, repo.loadData(Place::class.java).size)

        // the map-only check carries floor 7's done flag as checkStatus does
        assertEquals(setOf(Status.TAG.FLOOR2), repo.checkMapStatus(status(moved, moved)))
        // The floor-7 flag is still set after the map-only check.
        assertEquals(true, repo.loadData(1, Status::class.java)!!.isMap7UpdatedDone)
    }

    @Test
    fun upgradeFromBeforeTheNewsTableAddsTheBonusDetailsColumns() {
        DaoUtils.releaseDataBaseHelper()
        val app = RuntimeEnvironment.getApplication()
        app.deleteDatabase(dbName)
        app.openOrCreateDatabase(dbName, 0, null).apply {
            execSQL("CREATE TABLE bonus_details (id INTEGER PRIMARY KEY)")
            // This sets SQLite's user_version, which SQLiteOpenHelper compares with its own
            // version to decide whether to call onUpgrade.
            version = 35
            close()
        }
        DaoUtils.initDataBaseHelper(app)
        val columns = DaoUtils.getDbHelper().readableDatabase.rawQuery("PRAGMA table_info(bonus_details)", null)
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(1) else null }.toList() }
        assertTrue(columns.containsAll(listOf("activatedCount", "showActivated")))
    }

    @Test
    fun mallChoiceAndUserSurviveANewRepo() {
        repo.storeMallId(5)
        repo.writeMalls(listOf(bean<AvailableMall>("""{"id":5,"title":"Мега","city":"Казань"}""")))
        repo.storeUserInfo(bean<UserInfo>("""{"deviceId":"dev","guestId":3,"userId":7,"authKey":"k",
            "children":[{"id":1,"name":"Оля"}]}"""))

        // The mall id, the malls and the user written above all read back through a new LocalRepo
        // after clearPrefs and initPrefs.
        repo.clearPrefs()
        LocalRepo.initPrefs(RuntimeEnvironment.getApplication())
        val fresh = LocalRepo()
        assertEquals(5, fresh.loadMallId())
        assertEquals("Казань", fresh.readMalls().single().city)
        val user = fresh.loadUserInfo("dev")!!
        assertEquals(listOf(7, "k", 1), listOf(user.userId, user.authKey, user.children.size))

        // clearUserInfo keeps the device's record and guestId 3, but sets userId back to 0 and
        // authKey to null.
        runBlocking { fresh.clearUserInfo(user) }
        val guest = fresh.loadUserInfo("dev")!!
        assertEquals(listOf(3, 0, null), listOf(guest.guestId, guest.userId, guest.authKey))
    }

    /**
     * Every date is the old one except offers and floor 2, so only those two sections can move.
     */
    private fun status(offers: Date, floor2: Date) = Status().apply {
        val old = Date(1_000_000)
        placecatUpd = old; offersUpdated = offers; mapUpdated = old; bonusUpdated = old
        mapFloor1 = old; mapFloor2 = floor2; mapFloor3 = old; mapFloor4 = old
        mapFloor5 = old; mapFloor6 = old; mapFloor7 = old
    }

    /**
     * Four bytes make one float, read in ByteBuffer's default big-endian order, so 24 bytes give
     * six floats.
     */
    private fun floats(bytes: ByteArray) =
        FloatArray(bytes.size / 4).also { ByteBuffer.wrap(bytes).asFloatBuffer().get(it) }.toList()
}

/*
 * Calls the repositories directly against a MallServer started fresh for each test, with the
 * backend address passed through the allator.backend system property and removed again afterwards.
 * Most tests start from loggedIn, which registers and logs in the fixed phone number and returns a
 * UserInfo carrying the new user id and auth key. The Resp.data helper then unwraps successes,
 * while error cases cast to Resp.Error and check its code. The tests cover guest creation, account
 * loading, buying and activating a bonus, an error status, a parcel round trip of a pay
 * confirmation and editing a renter offer.
 */
package com.allator.repo

import com.allator.R
import com.allator.Utils
import android.os.Parcel
import com.allator.data.Mall
import com.allator.data.beans.PayConfirmType
import com.allator.data.beans.PayConfirmationPlanet
import com.allator.data.beans.RenterOfferDetails
import com.allator.data.beans.UserInfo
import com.allator.repo.remote.Resp
import com.allator.stubserver.MallServer
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class RemoteReposTest {
    private lateinit var server: MallServer
    private val mall = Mall("ТРЦ", "API_KEY_PLACEHOLDER", 1, true, 69, "mall1", 3,
        "https://api.mall.example", null, "", null, 0.0, 0.0)
    /**
     * Larger than Int.MAX_VALUE, so Kotlin types it as Long; the same number is the msisdn the
     * loaded account must report.
     */
    private val phone = 9161234567

    @Before
    fun setUp() {
        server = MallServer.start()
        System.setProperty("allator.backend", server.url)
    }

    @After
    fun tearDown() {
        System.clearProperty("allator.backend")
        server.stop()
    }

    /**
     * Unwraps a success; on a Resp.Error the cast throws ClassCastException, so the test fails at
     * the call instead of reading fields of an error.
     */
    private fun <T> Resp<T>.data(): T = (this as Resp.Success).data

    private suspend fun loggedIn(): UserInfo {
        val user = UserInfo().apply { deviceId = "dev1" }
        val repo = RepoUser(mall)
        // signed as GetRegCodeFragment signs it: hex SHA-256 of the number and the salt string
        val salt = RuntimeEnvironment.getApplication().getString(R.string.salt)
        val hash = Utils.bytesToHex(MessageDigest.getInstance("SHA-256").digest("$phone$salt".toByteArray()))
        assertEquals(1, repo.appregister(phone, hash, user).data().result)
        // The code passed to login is the one the server holds for this number, read back through
        // server.code after appregister returned 1.
        val login = repo.login(phone, server.code("$phone"), user, "1.0").data()
        // The same UserInfo passed to both calls gets the returned id and key, so later repo calls
        // are made as this user.
        return user.apply { userId = login.userId; authKey = login.authKey }
    }

    @Test
    fun guestIsCreatedAndServiceDataLoads() = runBlocking {
        val start = RepoStart(mall)
        assertTrue(start.createGuest("dev1").data().guestId > 0)
        assertNotNull(start.loadServiceData(0).data().about)
    }

    @Test
    fun loginWithTheSmsCodeGivesAUserWhoseAccountLoads() = runBlocking {
        val account = RepoUser(mall).loadAccount(loggedIn()).data()
        assertEquals(phone, account.msisdn)
        // 500 is the starting balance that the purchase below counts down from.
        assertEquals(500, account.balance)
    }

    @Test
    fun boughtBonusCostsPointsAndActivatesOnlyWithItsCode() = runBlocking {
        val user = loggedIn()
        val bonuses = RepoBonus(mall)
        val transactions = RepoTransactions(mall)
        val before = transactions.loadTransactions(user).data().size
        val bought = bonuses.requestBonus(1, user).data()
        assertEquals(1, bought.result)
        // Bonus 1 costs 300 points: 500 − 300 leaves the 200 checked here, and the purchase adds
        // exactly one transaction.
        assertEquals(200, RepoUser(mall).loadAccount(user).data().balance)
        assertEquals(before + 1, transactions.loadTransactions(user).data().size)
        // single() needs exactly one bonus transaction listed under 0 before activation; after the
        // activation the same number is listed under 1.
        assertEquals(bought.transactionNum, transactions.loadTransactionBonuses(user, 0).data().single().trNum)

        // A wrong code comes back as Resp.Error with status 400, and the right code can still
        // activate the bonus afterwards.
        assertEquals(400, (bonuses.activateBonus(1, "0000", user) as Resp.Error).code)
        assertEquals(1, bonuses.activateBonus(1, "4321", user).data().activated)
        assertEquals(bought.transactionNum, transactions.loadTransactionBonuses(user, 1).data().single().trNum)
    }

    @Test
    fun errorStatusReachesTheCallerWithItsCode() = runBlocking {
        val stale = UserInfo().apply { userId = 5; authKey = "stale" }
        // A user id with an auth key the server does not know is answered with 401, and the
        // server's message reaches Resp.Error as it is.
        val error = RepoUser(mall).loadAccount(stale) as Resp.Error
        assertEquals(401, error.code)
        assertEquals("Требуется вход в приложение", error.message)
    }

    @Test
    fun parkingPayConfirmationKeepsItsTypeThroughAParcel() = runBlocking {
        val pay = RepoTransactions(mall).parkingPayPlanet("123456", 100000, 0, loggedIn(), null, null).data()
        val parcel = Parcel.obtain()
        parcel.writeParcelable(pay, 0)
        // Rewinds to the start after writing; without it the read would begin at the end of the
        // written data.
        parcel.setDataPosition(0)
        val back = parcel.readParcelable<PayConfirmationPlanet>(PayConfirmationPlanet::class.java.classLoader)!!
        // Both the enum type and the confirmation URL must come back from writeParcelable and
        // readParcelable.
        assertEquals(PayConfirmType.redirect, back.confirmation.type)
        assertEquals(pay.confirmation.confirmationUrl, back.confirmation.confirmationUrl)
    }

    @Test
    fun renterOfferEditChangesTheOfferItNames() = runBlocking {
        val user = loggedIn()
        // RepoRenter is given no UserInfo, so the signed-in identity goes into the static fields
        // for this test and is reset at its end.
        UserInfo.AUTH_KEY = user.authKey
        UserInfo.USER_ID = user.userId
        // Matches the yyyy-MM-dd strings in dates, so periodFrom and periodTill parse into Date
        // fields.
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd").create()
        fun offer(json: String) = gson.fromJson(json, RenterOfferDetails::class.java)
        val renter = RepoRenter(mall)
        val dates = """"periodFrom":"2026-01-01","periodTill":"2026-02-01""""
        // The final flag is true for this first call, which has no id, and false for the edit
        // below, which carries the id the server assigned.
        assertEquals(1, renter.createOrUpdateOffer(offer("""{"title":"Скидка",$dates}"""), null, null, true).data().result)
        @Suppress("UNCHECKED_CAST")
        val offers = MallServer::class.java.getDeclaredField("renterOffers").apply { isAccessible = true }.get(server) as List<JsonObject>
        val id = offers.single().get("id").asInt
        assertEquals(1, renter.createOrUpdateOffer(offer("""{"id":$id,"title":"Скидка 20%",$dates}"""), null, null, false).data().result)
        // single() also checks that the edit changed the stored offer instead of adding a second
        // one.
        assertEquals("Скидка 20%", offers.single().get("title").asString)
        UserInfo.AUTH_KEY = null
        UserInfo.USER_ID = 0
    }
}

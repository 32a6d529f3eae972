/*
 * Robolectric tests run VmStart's start against the stub server and read the states it posts to
 * startLife. One more test checks that bonus view-model calls with no stored user raise no
 * uncaught exception. Each test gets a fresh event bus and preferences, a selected mall and an
 * open database helper. The test object registers on the bus itself to collect NetworkErrorEvents.
 */
package com.allator.logic

import android.os.Looper
import com.allator.data.Mall
import com.allator.data.beans.Bonus
import com.allator.data.beans.Offer
import com.allator.data.beans.Place
import com.allator.data.beans.ServiceData
import com.allator.data.beans.UserInfo
import com.allator.data.events.NetworkErrorEvent
import com.allator.data.setSelectedMall
import com.allator.logic.VmStart.StartState
import com.allator.logic.VmStart.StartState.DONE
import com.allator.logic.VmStart.StartState.FIRST
import com.allator.logic.VmStart.StartState.LOADING
import com.allator.logic.VmStart.StartState.READY
import com.allator.repo.LocalRepo
import com.allator.repo.local.DaoUtils
import com.allator.stubserver.MallServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class VmStartTest {
    private lateinit var server: MallServer
    private val errors = CopyOnWriteArrayList<NetworkErrorEvent>()

    @Subscribe
    fun onError(e: NetworkErrorEvent) { errors.add(e) }

    @Before
    fun setUp() {
        // freshApp replaces the default bus, so registering after it lands this object on the new
        // bus.
        com.allator.AppTest.freshApp()
        server = MallServer.start()
        System.setProperty("allator.backend", server.url)
        setSelectedMall(Mall("ТРЦ", "API_KEY_PLACEHOLDER", 1, true, 69, "mall1", 3,
            "https://api.mall.example", null, "", null, 0.0, 0.0))
        DaoUtils.initDataBaseHelper(RuntimeEnvironment.getApplication())
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        DaoUtils.releaseDataBaseHelper()
        // The property is cleared before the server stops, so it no longer points at a stopped
        // server.
        System.clearProperty("allator.backend")
        server.stop()
    }

    /** Starts a VmStart and runs the main looper until [done] holds for its posted states. */
    private fun start(done: (List<StartState>) -> Boolean): List<StartState> {
        // observeForever records every posted value in order, duplicates included, with no
        // lifecycle owner needed.
        val states = CopyOnWriteArrayList<StartState>()
        VmStart().apply { startLife.observeForever { states.add(it) } }.init("dev1")
        // After 30 s the loop gives up and returns the states gathered so far, so the assertion
        // that follows reports a partial list instead of the test hanging.
        val until = System.currentTimeMillis() + 30_000
        while (!done(states) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(20)
        }
        return states
    }

    @Test
    fun firstStartMakesAGuestAndFillsTheStoreAndASecondOnlyLoads() {
        // With no stored user the start posts FIRST. The second start finds the stored guest and
        // posts LOADING, and its unchanged guestId shows that no new registration happened.
        assertEquals(listOf(FIRST, READY, DONE), start { DONE in it })
        val guestId = LocalRepo().loadUserInfo("dev1")!!.guestId
        assertTrue(guestId > 0)
        assertTrue(DaoUtils.readEntity(1, ServiceData::class.java) != null)
        listOf(Place::class.java, Offer::class.java, Bonus::class.java)
            .forEach { assertTrue(it.simpleName, DaoUtils.readEntities(it).isNotEmpty()) }

        assertEquals(listOf(LOADING, READY, DONE), start { DONE in it })
        assertEquals(guestId, LocalRepo().loadUserInfo("dev1")!!.guestId)
        assertTrue(errors.isEmpty())
    }

    @Test
    fun failedServiceDataPostsAnErrorAndNoReady() {
        LocalRepo().storeUserInfo(UserInfo().apply { deviceId = "dev1"; guestId = 1 })
        server.stop()
        // The wait ends on the first state together with an error whose httpCode is -1, which is
        // what a call to the stopped server gives here.
        val states = start { it.isNotEmpty() && errors.any { e -> e.httpCode == -1 } }
        assertTrue(errors.isNotEmpty())
        assertEquals(listOf(LOADING), states)
        assertFalse(READY in states)
    }

    @Test
    fun aFailedGuestRegistrationIsRetriedOnTheNextStart() {
        server.stop()
        assertEquals(listOf(FIRST), start { it.isNotEmpty() && errors.any { e -> e.httpCode == -1 } })
        // A user record for the device exists after the failure, but its guestId stays 0.
        assertEquals(0, LocalRepo().loadUserInfo("dev1")!!.guestId)

        server = MallServer.start()
        System.setProperty("allator.backend", server.url)
        // The start after that still posts FIRST because guestId is 0, and this time it registers.
        assertEquals(listOf(FIRST, READY, DONE), start { DONE in it })
        assertTrue(LocalRepo().loadUserInfo("dev1")!!.guestId > 0)
    }

    @Test
    fun bonusCallsWithoutAStoredUserSkipQuietly() {
        val crashes = CopyOnWriteArrayList<Throwable>()
        val old = Thread.getDefaultUncaughtExceptionHandler()
        // The default handler only catches exceptions on other threads. An exception thrown while
        // idling the main looper would surface in this thread and fail the test directly.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            // A device id is set, but no user is stored for it.
            VmBase.devId = "dev1"
            VmBonus().apply { loadBonusDetails(1); loadLuckyBonus("1.0"); requestBonus(1); requestBonus(1, 1); activateBonus(1, "4321") }
            VmBonuses().apply { loadBonuses(); loadPromocodes(); activatePromocode("PROMO") }
            // About 50 rounds of 20 ms, roughly one second, for the background calls to end.
            repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        } finally {
            // finally puts the old handler back even if one of the calls throws at once.
            Thread.setDefaultUncaughtExceptionHandler(old)
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }
}

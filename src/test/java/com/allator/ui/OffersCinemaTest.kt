/*
 * Runs MainActivity against a local MallServer, with mall id 1 and a one-entry mall list written
 * to LocalRepo before the activity is built. setUp waits for the splash to hide, pops back to
 * mainFragment and waits until the home cinema list holds more than one film. The tests then go
 * from home to the offer and film lists and cards, the session list, the ticket intent and the
 * trailer. The helpers look views up only in the nav host's current screen, so ids resolve there,
 * not across the whole activity. until idles the looper before each check and fails with "timed
 * out" after 30 s. Exceptions thrown by a condition are not caught.
 */
package com.allator.ui

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.allator.R
import com.allator.data.beans.AvailableMall
import com.allator.repo.LocalRepo
import com.allator.stubserver.MallServer
import com.allator.ui.activities.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The offers and cinema jobs, from the app's start against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class OffersCinemaTest {
    private lateinit var server: MallServer
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        com.allator.AppTest.freshApp()
        server = MallServer.start()
        System.setProperty("allator.backend", server.url)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "dev1")
        // Written before buildActivity, so the activity starts with these values already in the
        // local store.
        LocalRepo().apply { storeMallId(1); writeMalls(listOf(AvailableMall().apply { id = 1; title = "ТРЦ"; floorCount = 3 })) }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        until { activity.findViewById<View>(R.id.layoutSplash).visibility == View.GONE }
        // Pops down to mainFragment and keeps it, whatever the start destination left on top of
        // it.
        nav().popBackStack(R.id.mainFragment, false)
        // rows counts adapter items, so this waits for at least two films in the home cinema list.
        until { rows(R.id.recyclerViewCinema) > 1 }
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        System.clearProperty("allator.backend")
        server.stop()
    }

    /**
     * Idles before checking, so work posted by the last action runs before the first test of the
     * condition.
     */
    private fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (what()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    private fun nav() = Navigation.findNavController(activity, R.id.nav_host_fragment)
    /**
     * Throws if the nav host has no primary navigation fragment, and an exception here escapes
     * until.
     */
    private fun screen(): View = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment!!.requireView()
    private fun <T : View> v(id: Int): T = screen().findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    /**
     * Gives 0 when the screen has no such RecyclerView or it has no adapter yet.
     */
    private fun rows(id: Int) = screen().findViewById<RecyclerView>(id)?.adapter?.itemCount ?: 0

    private fun tap(id: Int, dest: Int) {
        v<View>(id).performClick()
        until { nav().currentDestination!!.id == dest }
    }

    /** Taps the list's row titled [title] (or the first row) and waits for [dest]. */
    private fun tapRow(title: String?, dest: Int) {
        until { rows(R.id.recyclerView) > 0 }
        val rv = v<RecyclerView>(R.id.recyclerView)
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { title == null || (it.findViewById<TextView>(R.id.textViewOfferTitle) ?: it as TextView).text.toString() == title }
        (row.findViewById<View>(R.id.imageViewOffer) ?: row).performClick()
        until { nav().currentDestination!!.id == dest }
    }

    @Test
    fun offersListOpensTheOfferCard() {
        tap(R.id.textViewOffersAll, R.id.offersFragment)
        tapRow("Вторая чашка кофе в подарок", R.id.offerDetailsFragment)
        // The place title is filled after the offer's own fields, so waiting for it means the
        // whole card is in.
        until { text(R.id.textViewPlaceTitle).isNotEmpty() }
        assertEquals("Вторая чашка кофе в подарок", text(R.id.textViewTitle))
        assertEquals("с 01.01.2024 по 31.12.2030", text(R.id.textViewDate))
        assertEquals("Кофейня «Зерно»", text(R.id.textViewPlaceTitle))
        assertEquals("Закажите любой кофе — второй бесплатно. По будням с 9 до 12.", text(R.id.textViewText).trim())
        // The place title is itself tappable and leads to the place card.
        tap(R.id.textViewPlaceTitle, R.id.placeDetailsFragment)
    }

    @Test
    fun filmCardShowsTodaysSessionsAndASessionOpensTheSellersPage() {
        tap(R.id.textViewCinemaAll, R.id.cinemaFragment)
        tapRow("Северный ветер", R.id.cinemaDetailsFragment)
        until { text(R.id.textViewPlan).isNotEmpty() }
        assertEquals("12:00 16:30 20:15", text(R.id.textViewPlan))
        // opened again, the stored card comes first and the server's one after it
        nav().popBackStack()
        tapRow("Северный ветер", R.id.cinemaDetailsFragment)
        // Also requires isShown, so the plan must be visible, not only filled in.
        until { text(R.id.textViewPlan) == "12:00 16:30 20:15" && v<View>(R.id.textViewPlan).isShown }
        tap(R.id.textViewBuyTicket, R.id.buyTicketFragment)
        // The session screen lists three sessions, matching the three times on the card.
        assertEquals(3, rows(R.id.recyclerView))
        // Drains earlier started-activity records, so the next read returns only the intent from
        // the session tap.
        while (shadowOf(activity).nextStartedActivity != null) Unit
        // The destination stays buyTicketFragment, so this wait passes at once. The session opens
        // an outside page instead of navigating.
        tapRow("16:30", R.id.buyTicketFragment)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The expected url is the server's url followed by the ticket page path with session 42.
        assertEquals(server.url + "page/tickets?session=42", intent.dataString)
    }

    @Test
    fun filmWithoutAScheduleShowsAllOfTodaysTimes() {
        // Navigates straight to the card with offerId 9 in the arguments, without going through a
        // list.
        nav().navigate(R.id.cinemaDetailsFragment, android.os.Bundle().apply { putInt("offerId", 9) })
        until { nav().currentDestination!!.id == R.id.cinemaDetailsFragment && text(R.id.textViewTitle) == "Тихая гавань" }
        assertEquals("11:00 15:00 19:00", text(R.id.textViewPlan))
    }

    @Test
    fun leavingAnOfferBeforeItsPlaceComesHidesTheProgress() {
        // executePendingTransactions applies each navigation at once without running the main
        // looper. No reply can be handled before the visibility check.
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
        nav().navigate(R.id.offerDetailsFragment, android.os.Bundle().apply { putInt("offerId", 2) })
        host.executePendingTransactions()
        // the card is resumed and its loads are sent; no answer is handled before the main looper runs
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.swipeRefresh).visibility)
        nav().popBackStack()
        host.executePendingTransactions()
        // The real-time sleep gives the replies time to arrive off the main thread, and until then
        // idles the looper so they are handled after the card is left.
        Thread.sleep(1000)
        until { nav().currentDestination!!.id == R.id.mainFragment }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.swipeRefresh).visibility)
    }

    @Test
    fun trailerOpensInTheWebScreen() {
        tap(R.id.textViewCinemaAll, R.id.cinemaFragment)
        tapRow(null, R.id.cinemaDetailsFragment)
        until { text(R.id.textViewTitle).isNotEmpty() }
        tap(R.id.clSee, R.id.webFragment)
        // The web screen's root view is the WebView itself, so screen() is cast to it directly.
        assertEquals(server.url + "page/trailer", shadowOf(screen() as WebView).lastLoadedUrl)
    }
}

/*
 * Drives MainActivity under Robolectric against a local MallServer whose url goes into the
 * "allator.backend" system property before any activity is built. Each test first calls
 * startToMenu, which builds the activity, picks a mall from the first-start list, passes the
 * banner and opens the menu tab. The helpers then read the menu RecyclerView's rows as TextViews
 * and compare their labels or the NavController's current destination. Server replies arrive off
 * the main thread, so every check waits in until, which pumps the main looper and sleeps between
 * tries.
 */
package com.allator.ui

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.allator.R
import com.allator.data.beans.ServiceData
import com.allator.data.beans.UserInfo
import com.allator.logic.VmUser
import com.allator.repo.LocalRepo
import com.allator.stubserver.MallServer
import com.allator.ui.activities.MainActivity
import com.allator.ui.dialogs.QuizDialog
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The menu tab, about and the quizzes, from MainActivity's start against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class MenuTest {
    private lateinit var server: MallServer
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Read through controller on every use, and controller is assigned only in startToMenu, so
     * each test must call startToMenu before anything here or tearDown touches the activity.
     */
    private val activity: MainActivity get() = controller.get()
    private val nav: NavController get() = Navigation.findNavController(activity, R.id.nav_host_fragment)

    /**
     * Runs in this order, and all of it before the activity is built in startToMenu, so the app
     * starts with the replacement's url and a fixed secure ANDROID_ID.
     */
    @Before
    fun setUp() {
        com.allator.AppTest.freshApp()
        server = MallServer.start()
        System.setProperty("allator.backend", server.url)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "dev1")
    }

    @After
    fun tearDown() {
        // The activity is taken down before the property is cleared and the server stopped, so it
        // is gone before its backend disappears.
        controller.pause().stop().destroy()
        System.clearProperty("allator.backend")
        server.stop()
    }

    /**
     * A condition that throws counts as false through runCatching. An example is a null view or a
     * null destination hit by the !! operator. Each round advances the main looper by 20 ms and
     * sleeps 20 ms of real time, so background replies can land. The final assertTrue evaluates
     * cond outside runCatching, so a condition still throwing after 15 s fails with its own
     * exception rather than the message.
     */
    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!runCatching(cond).getOrDefault(false) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue(what, cond())
    }

    /**
     * Idling after the click lets posted work, such as a navigation, run before the caller looks
     * again.
     */
    private fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
    }

    /** First start: picks the mall at [mall] in the list, passes the banner, opens the menu tab. */
    private fun startToMenu(mall: Int = 0, before: () -> Unit = {}) {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits for more than mall entries. For example, mall = 1 needs at least two tv_name views
        // before index 1 is tapped.
        until("mall list") { views(R.id.tv_name).size > mall }
        click(views(R.id.tv_name)[mall])
        until("banner") { nav.currentDestination!!.id == R.id.bannerFragment }
        click(activity.findViewById(R.id.tvPass))
        // Runs after the banner is passed and before the menu tab is opened, so the menu is built
        // with whatever the hook stored or signed in.
        before()
        click(activity.findViewById(R.id.menuFragment))
        until("menu shown") { labels().isNotEmpty() }
    }

    /**
     * Depth-first: v itself comes first if its id matches, then each child's matches in child
     * order. A leaf with another id gives an empty list.
     */
    private fun views(id: Int, v: View = activity.window.decorView): List<View> = (if (v.id == id) listOf(v) else listOf()) +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(id, g.getChildAt(it)) } } ?: listOf())

    /**
     * Counts only child views the RecyclerView has laid out, not adapter items, so a list taller
     * than the screen would come back cut short. The class runs with a 1200dp screen height. A
     * missing RecyclerView gives an empty list.
     */
    private fun rows(list: Int): List<View> = activity.findViewById<RecyclerView?>(list)
        ?.let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } } ?: emptyList()

    /**
     * Casts every row to TextView. Inside until, a row of another type throws and so counts as not
     * ready.
     */
    private fun labels() = rows(R.id.recyclerViewMenu).map { (it as TextView).text.toString() }

    /**
     * Throws NoSuchElementException if no laid-out row has exactly that string.
     */
    private fun tap(label: Int) = click(rows(R.id.recyclerViewMenu).first { (it as TextView).text == s(label) })

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun s(id: Int) = activity.getString(id)

    @Test
    fun menuListsItsEntriesAndEachOpensItsScreen() {
        startToMenu()
        // The map keeps insertion order, which is the expected label order. Questions and profile
        // both lead to unauthorizedFragment, because this test never signs in.
        val entries = mapOf(R.string.about_tz to R.id.aboutFragment, R.string.parking to R.id.parkingFragmentHp,
            R.string.nav to R.id.mapFragment, R.string.offers to R.id.offersFragment, R.string.cinema to R.id.cinemaFragment,
            R.string.entertainments to R.id.restaurantsFragment, R.string.ask_bot to R.id.webFragment,
            R.string.questions to R.id.unauthorizedFragment, R.string.profile to R.id.unauthorizedFragment)
        // Compares whole lists, so an extra, missing or reordered entry fails.
        assertEquals(entries.keys.map { s(it) }, labels())
        for ((label, dest) in entries) {
            tap(label)
            until(s(label)) { nav.currentDestination!!.id == dest }
            nav.popBackStack()
            // Waits for the rows to be laid out again before the next tap looks them up.
            until("back at the menu") { labels().isNotEmpty() }
        }
    }

    @Test
    fun parkingMapAndBotAreListedOnlyWhenEnabled() {
        // Picks the second mall. Before the menu opens, the hook rewrites the stored ServiceData
        // under key 1 with parkingEnabled 0 and botUrl null.
        startToMenu(mall = 1) {
            val sd = LocalRepo().loadDataSync(1, ServiceData::class.java)!!.apply { parkingEnabled = 0; botUrl = null }
            runBlocking { LocalRepo().writeData(sd, ServiceData::class.java) }
        }
        // The full list from the first test without the parking, nav and ask_bot entries, with the
        // remaining order unchanged.
        assertEquals(listOf(R.string.about_tz, R.string.offers, R.string.cinema, R.string.entertainments,
            R.string.questions, R.string.profile).map { s(it) }, labels())
    }

    @Test
    fun aboutShowsTheServiceDataText() {
        startToMenu()
        tap(R.string.about_tz)
        val about = LocalRepo().loadDataSync(1, ServiceData::class.java)!!.about
        // Makes sure the stored text is real content, so the WebView comparison below cannot pass
        // on an empty string.
        assertTrue(about.contains("Галерея"))
        // Compares the data last given to the WebView's loadDataWithBaseURL with the stored text,
        // character for character.
        until("about text") { shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data == about }
    }

    @Test
    fun quizIsAnsweredStepByStepSentAndThenListedAsPassed() {
        // Signs in before the menu is built, so questions opens the quiz list instead of
        // unauthorizedFragment. The code is read from the one the server logged for the number.
        startToMenu {
            VmUser().register(9161234567, null)
            until("sms code") { server.code("9161234567") != null }
            VmUser().login(9161234567, server.code("9161234567"), null, appVer = "1.0")
            until("signed in") { UserInfo.AUTH_KEY != null }
        }
        tap(R.string.questions)
        // Both quizzes start with the same not-yet-passed action label.
        until("two active quizzes") { rows(R.id.recyclerView).map { it.findViewById<TextView>(R.id.tvAction).text } == listOf("Пройти", "Пройти") }
        click(rows(R.id.recyclerView)[0])
        until("first question") { text(R.id.tvTitle) == "Как часто вы к нам приходите?" }

        // Next is pressed with no option chosen, so the title must still be the first question.
        click(activity.findViewById(R.id.tvNext))
        assertEquals("next stays off until answered", "Как часто вы к нам приходите?", text(R.id.tvTitle))
        click(rows(R.id.rvQuestions)[1])
        assertTrue(rows(R.id.rvQuestions)[1].isSelected)
        click(activity.findViewById(R.id.tvNext))
        until("second question") { text(R.id.tvTitle) == "Что вам у нас нравится?" }
        assertEquals(s(R.string.endit), text(R.id.tvNext))
        // Two options are chosen on the second question before finishing.
        click(rows(R.id.rvQuestions)[0])
        click(rows(R.id.rvQuestions)[2])
        click(activity.findViewById(R.id.tvNext))

        // The activity's primary navigation fragment is the nav host. Its own primary one is the
        // quiz screen, on whose child manager the result dialog is shown.
        val details = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!
        until("result dialog") { details.childFragmentManager.findFragmentByTag("dialog") != null }
        val dialog = (details.childFragmentManager.findFragmentByTag("dialog") as QuizDialog).requireView()
        assertEquals("Спасибо за ответы!", dialog.findViewById<TextView>(R.id.textViewCaption).text)
        assertEquals("Вам начислено 20 баллов", dialog.findViewById<TextView>(R.id.textViewDescription).text)
        click(dialog.findViewById(R.id.buttonOK))
        // OK on the dialog returns to mainFragment, so the menu tab has to be opened again to
        // recheck the list.
        until("back home") { nav.currentDestination!!.id == R.id.mainFragment }

        click(activity.findViewById(R.id.menuFragment))
        until("menu shown") { labels().isNotEmpty() }
        tap(R.string.questions)
        // After answering, the first row still offers the quiz and the second is labelled as
        // passed.
        until("passed quiz listed") {
            rows(R.id.recyclerView).map { it.findViewById<TextView>(R.id.tvAction).text } == listOf("Пройти", "Пройден")
        }
    }
}

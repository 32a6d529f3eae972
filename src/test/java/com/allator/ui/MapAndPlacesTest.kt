/*
 * Runs MainActivity under Robolectric with native drawing on a fixed 360×640 dp xhdpi screen, so
 * touch and pixel coordinates land on the same spots each run. setUp starts a MallServer, stores a
 * single three-floor mall 1 in LocalRepo and waits until VmStart reports DONE. The tests open the
 * map from the menu tab, switch floors, zoom, pan, tap places, build a route, search by name,
 * category and tag, and open place cards with their small map. All waits go through settle, views
 * are looked up inside the current navigation screen, and some checks read private fields by
 * reflection, record text changes and adapter notifications, or render the window to a bitmap and
 * compare pixel colours.
 */
package com.allator.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ListPopupWindow
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.allator.R
import com.allator.data.beans.AvailableMall
import com.allator.data.beans.Status
import com.allator.logic.VmStart
import com.allator.repo.LocalRepo
import com.allator.stubserver.MallServer
import com.allator.ui.activities.MainActivity
import com.allator.ui.components.MapView
import com.allator.ui.fragments.CatsFragment
import com.allator.ui.fragments.MapFragment
import com.allator.ui.fragments.MenuFragment
import com.allator.ui.fragments.PlaceDetailsFragment
import com.allator.ui.fragments.PlacesFragment
import com.allator.ui.fragments.PlacesMapFragment
import com.allator.ui.fragments.SearchFragment
import com.google.gson.Gson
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
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import kotlin.math.abs

/** The map and places jobs through MainActivity against the backend replacement (mall 1 stored). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MapAndPlacesTest {
    private lateinit var server: MallServer
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Read from the controller on every use, so it always returns the activity being driven.
     */
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        server = MallServer.start()
        System.setProperty("allator.backend", server.url)
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "map-test")
        LocalRepo().apply {
            // A mall list with one mall and its floor count is stored and selected before the
            // activity is built.
            writeMalls(listOf(Gson().fromJson("""{"id":1,"title":"ТРЦ «Галерея»","floorCount":3}""", AvailableMall::class.java)))
            storeMallId(1)
        }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Tests begin only once the start flow has finished.
        settle { ViewModelProvider(activity).get(VmStart::class.java).startLife.value == VmStart.StartState.DONE }
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        System.clearProperty("allator.backend")
        server.stop()
    }

    private fun settle(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 30_000
        // The do-while always runs one step before testing done, so settle { true } is one 50 ms
        // looper step plus a 20 ms sleep; the assert at the top fails the test once the 30 seconds
        // are over.
        do {
            assertTrue("timed out", System.currentTimeMillis() < until)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        } while (!done())
    }

    /**
     * The primary navigation fragment is the screen on top; !! fails if none is shown yet.
     */
    private fun screen(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.primaryNavigationFragment!!

    /**
     * Searches only the current screen's views, so bottom-tab items are reached through
     * activity.findViewById instead.
     */
    private fun <T : View> view(id: Int): T = screen().requireView().findViewById(id)

    private fun click(id: Int) {
        view<View>(id).performClick()
        settle { true }
    }

    private fun touch(v: View, action: Int, x: Float, y: Float) =
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))

    private fun tap(v: View, p: FloatArray) {
        // A down and an up at the same point with no move between them, read by the map as a tap.
        touch(v, MotionEvent.ACTION_DOWN, p[0], p[1])
        touch(v, MotionEvent.ACTION_UP, p[0], p[1])
    }

    private fun rows(): RecyclerView = view(R.id.recyclerViewPlace)

    /**
     * findViewHolderForAdapterPosition is null until the row is laid out, so callers wait for it
     * before reading.
     */
    private fun rowTitle(): String = (rows().findViewHolderForAdapterPosition(0)!!.itemView
        .findViewById<TextView>(R.id.textViewPlace)).text.toString()

    /** The texts a view is given from now on. */
    private fun texts(v: TextView) = mutableListOf<String>().also { list ->
        v.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) { list += s.toString() }
        })
    }

    /**
     * Ten steps, about 500 ms of looper time and 200 ms of real time, to let late work happen
     * before anything is counted.
     */
    private fun quiet() = repeat(10) { settle { true } }

    /** The menu tab's map row. */
    private fun openMapAtFloor1(loaded: () -> Boolean = { view<MapView>(R.id.mapView).getPointByPlace(1) != null }): MapView {
        activity.findViewById<View>(R.id.menuFragment).performClick()
        settle { screen() is MenuFragment && view<RecyclerView>(R.id.recyclerViewMenu).childCount > 0 }
        val menu = view<RecyclerView>(R.id.recyclerViewMenu)
        (0 until menu.childCount).map { menu.getChildAt(it) as TextView }.first { it.text == activity.getString(R.string.nav) }.performClick()
        settle { screen() is MapFragment && loaded() }
        return view(R.id.mapView)
    }

    @Test
    fun mapOpensFloor1SwitchesFloorsZoomsPansAndTapOpensThePlaceCard() {
        val map = openMapAtFloor1()
        val floor = view<TextView>(R.id.textViewFloor)
        assertEquals("1 этаж", floor.text)

        click(R.id.textViewFloor)
        // The floor popup is a private field read by reflection; item 1 is the second floor, whose
        // place 4 is waited for.
        val popup = MapFragment::class.java.getDeclaredField("listPopupWindow").apply { isAccessible = true }
        (popup.get(screen()) as ListPopupWindow).performItemClick(1)
        settle { map.getPointByPlace(4) != null }
        assertEquals("2 этаж", floor.text)

        val scale = map.matrixScale
        click(R.id.fabZoomIn)
        // One zoom-in step multiplies the scale by 1.5, so a scale of 2 would become 3.
        assertEquals(scale * 1.5f, map.matrixScale, 1e-4f)

        val layer = view<View>(R.id.layoutMap)
        val before = map.applyMatrix(500f, 300f)
        touch(layer, MotionEvent.ACTION_DOWN, 400f, 400f)
        touch(layer, MotionEvent.ACTION_MOVE, 370f, 400f)
        touch(layer, MotionEvent.ACTION_MOVE, 300f, 400f)
        touch(layer, MotionEvent.ACTION_UP, 300f, 400f)
        // The drag goes from x 400 to 300 in two moves, so a fixed map point must move exactly 100
        // px left, the first 30 px move included.
        assertEquals(before[0] - 100, map.applyMatrix(500f, 300f)[0], 0.5f)

        // Tapping where place 4 is drawn opens its card with name and category.
        tap(layer, map.getPointByPlace(4)!!)
        settle { view<View>(R.id.layoutPlaceRoot).visibility == View.VISIBLE }
        assertEquals("Модный дом", view<TextView>(R.id.textViewPlace).text)
        assertEquals("Одежда и обувь", view<TextView>(R.id.textViewPlaceCat).text)
    }

    @Test
    fun routeFromAPlaceOnTheMapToOnePickedBySearchAndCategoryStepsThroughItsFloors() {
        val map = openMapAtFloor1()
        tap(view(R.id.layoutMap), map.getPointByPlace(1)!!)
        settle { view<View>(R.id.layoutPlaceRoot).visibility == View.VISIBLE }
        click(R.id.buttonFrom)
        // The place tapped on floor 1 becomes the route's start point A.
        assertEquals("Продукты «Перекрёсток дня»", view<TextView>(R.id.textViewA).text)

        click(R.id.layoutB)
        // All 8 places are listed; the category below narrows them to 2 and the search text "кино"
        // to 1.
        settle { screen() is PlacesMapFragment && rows().adapter!!.itemCount == 8 }
        click(R.id.imageViewCats)
        settle { screen() is CatsFragment && view<ListView>(R.id.listViewCats).adapter != null }
        val cats = view<ListView>(R.id.listViewCats)
        // Clicks the position whose item equals the category name, with no view and id 0.
        cats.performItemClick(null, (0 until cats.count).first { cats.adapter.getItem(it) == "Развлечения" }, 0)
        settle { screen() is PlacesMapFragment && rows().adapter!!.itemCount == 2 }
        view<EditText>(R.id.editTextSearch).setText("кино")
        settle { rows().adapter!!.itemCount == 1 && rows().findViewHolderForAdapterPosition(0) != null }
        assertEquals("Кинотеатр «Луч»", rowTitle())
        rows().findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        settle { screen() is MapFragment && view<View>(R.id.routeNavRoot).visibility == View.VISIBLE }
        assertEquals("1 этаж", view<TextView>(R.id.textViewTitle).text)
        // The first leg is on floor 1 and tells the user to take the lift to floor 3.
        assertEquals("Следуйте к лифту и езжайте на 3 этаж", view<TextView>(R.id.textViewRouteTitle).text)
        checkPicture(view(R.id.mapView))

        click(R.id.routeNextButton)
        settle { view<TextView>(R.id.textViewTitle).text == "3 этаж" }
        assertEquals("Следуйте до места назначения", view<TextView>(R.id.textViewRouteTitle).text)
        val titles = texts(view(R.id.textViewTitle))
        click(R.id.routePrevButton)
        settle { view<TextView>(R.id.textViewTitle).text.toString() == "1 этаж" }
        // Only the step back is recorded, so the title must change exactly once, straight to floor
        // 1.
        assertEquals("the step back draws only its own leg", listOf("1 этаж"), titles)
    }

    @Test
    fun afterThePausedMapResumesAFloorChangeIsHandledOnce() {
        val map = openMapAtFloor1()
        controller.pause().resume()
        quiet()
        val floors = texts(view(R.id.textViewFloor))
        click(R.id.textViewFloor)
        val popup = MapFragment::class.java.getDeclaredField("listPopupWindow").apply { isAccessible = true }
        (popup.get(screen()) as ListPopupWindow).performItemClick(1)
        settle { map.getPointByPlace(4) != null }
        quiet()
        // After the resume, one floor change must set the floor label exactly once.
        assertEquals(listOf("2 этаж"), floors)
    }

    @Test
    fun searchOnAMapWhoseFloorsAreNotLoadedStaysOnTheMap() {
        val status = LocalRepo().loadDataSync(1, Status::class.java)!!
        // The map-done flag for mall 1 is stored false here and set back to true in finally, so
        // the stored status is restored even when an assertion fails.
        fun store(done: Boolean) = runBlocking { LocalRepo().writeData(status.apply { isMap1UpdatedDone = done }, Status::class.java) }
        store(false)
        try {
            // The floors are not expected to load, so the map is opened without waiting for them.
            openMapAtFloor1 { true }
            click(R.id.imageButtonSearch)
            assertTrue(screen() is MapFragment)
        } finally {
            store(true)
        }
    }

    @Test
    fun typingAQueryLetterByLetterFillsThePlacesListOncePerLetter() {
        openMapAtFloor1()
        click(R.id.imageButtonSearch)
        settle { screen() is PlacesMapFragment && rows().adapter!!.itemCount == 8 }
        val query = view<EditText>(R.id.editTextSearch)
        query.setText("кин")
        // The first query is let to settle before the observer is added, so only the last letter's
        // update is counted.
        quiet()
        var fills = 0
        rows().adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Only onChanged is counted, so item-range notifications would not add to fills.
            override fun onChanged() { fills++ }
        })
        query.setText("кино")
        quiet()
        assertEquals(1, fills)
    }

    /** Picks the first row on the places list that [query] leaves; the list's screen pops at once. */
    private fun pick(query: String) {
        // Waits for the full 8-row list first so the filter below starts from all places.
        settle { screen() is PlacesMapFragment && rows().adapter!!.itemCount == 8 }
        view<EditText>(R.id.editTextSearch).setText(query)
        settle { rows().adapter!!.itemCount == 1 && rows().findViewHolderForAdapterPosition(0) != null }
        rows().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Runs the tasks already due without advancing the clock, enough for the list screen to
        // pop.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun mapSearchShowsThePlacesFloorAndCardAndTheRoutePickerFillsAtOnce() {
        openMapAtFloor1()
        click(R.id.imageButtonSearch)
        pick("игруш")
        settle { screen() is MapFragment && view<View>(R.id.layoutPlaceRoot).visibility == View.VISIBLE }
        assertEquals("Игрушки «Кубик»", view<TextView>(R.id.textViewPlace).text)
        // The picked toy shop is on floor 2, and the map's floor label follows it.
        settle { view<TextView>(R.id.textViewFloor).text == "2 этаж" }

        click(R.id.imageButtonRoute)
        click(R.id.layoutA)
        pick("зерно")
        // Checked straight after pick with no settle between, so the route picker must fill A at
        // once.
        assertEquals("Кофейня «Зерно»", view<TextView>(R.id.textViewA).text)
    }

    /** The floor drawn natively: a shape's colour, its logo and the route's first leg. */
    private fun checkPicture(map: MapView) {
        // One step so the last changes are drawn before the window is captured.
        settle { true }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Draws the whole window into the bitmap and writes it under target/screens as a PNG for
        // looking at.
        root.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/map-route.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val at = IntArray(2).also { map.getLocationInWindow(it) }
        // applyMatrix turns map coordinates into view coordinates, and the view's window position
        // is added to reach the bitmap pixel; toInt truncates.
        fun pixel(x: Float, y: Float): Int = map.applyMatrix(x, y).let { bitmap.getPixel(at[0] + it[0].toInt(), at[1] + it[1].toInt()) }
        fun near(expected: String, actual: Int) = Color.parseColor(expected).let { e ->
            assertTrue("$expected vs ${Integer.toHexString(actual)}", listOf(16, 8, 0).all { abs((e shr it and 255) - (actual shr it and 255)) < 12 })
        }
        near("#c8e6c9", pixel(60f, 60f))    // the shape of A (Продукты)
        near("#43a047", pixel(205f, 125f))  // its logo
        near("#e5582b", pixel(300f, 300f))  // the route along the hall
    }

    @Test
    fun placesTabListsPlacesSearchFindsByNameAndTagAndTheCardShowsThePlaceOnTheSmallMap() {
        // The places tab sits outside the current screen, so it is found through the activity.
        activity.findViewById<View>(R.id.placesFragment).performClick()
        settle { screen() is PlacesFragment && rows().adapter!!.itemCount == 8 }

        click(R.id.imageButtonSearch)
        settle { screen() is SearchFragment }
        val query = view<EditText>(R.id.editTextSearch)
        // The first query matches by name, the second only by a tag of the burger place.
        query.setText("зерно")
        settle { rows().adapter!!.itemCount == 1 && rows().findViewHolderForAdapterPosition(0) != null }
        assertEquals("Кофейня «Зерно»", rowTitle())
        query.setText("фудкорт")
        settle { rows().adapter!!.itemCount == 1 && rowTitle() == "Бургерная «Гриль»" }
        rows().findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        settle { screen() is PlaceDetailsFragment && view<TextView>(R.id.textViewPlaceCat).text.isNotEmpty() }
        assertEquals("Бургерная «Гриль»", view<TextView>(R.id.textViewPlace).text)
        assertEquals("3 этаж", view<TextView>(R.id.textViewPlaceFloor).text)
        val small = view<MapView>(R.id.mapView)
        // the place's shape is drawn and brought to the middle of the small map
        settle { small.getPointByPlace(8)?.let { abs(it[0] - small.width / 2f) < 2 && abs(it[1] - small.height / 2f) < 2 } == true }
    }

    @Test
    fun leavingThePlaceCardAsItsSmallMapArrivesIsSafe() {
        activity.findViewById<View>(R.id.placesFragment).performClick()
        settle { screen() is PlacesFragment && rows().adapter!!.itemCount == 8 && rows().findViewHolderForAdapterPosition(0) != null }
        rows().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Any drawn place means the small map's data has arrived; the pop follows at once.
        settle { screen() is PlaceDetailsFragment && (1..8).any { view<MapView>(R.id.mapView).getPointByPlace(it) != null } }
        Navigation.findNavController(activity, R.id.nav_host_fragment).popBackStack()
        // 400 ms of looper time lets pending callbacks run after the card is gone; the test passes
        // if none of them throws and the list screen is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertTrue(screen() is PlacesFragment)
    }
}

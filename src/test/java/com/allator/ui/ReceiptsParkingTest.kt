/*
 * Runs MainActivity's receipt scan and parking flows end to end against a MallServer that each
 * test starts and passes to the app through the "allator.backend" property. Each test calls
 * start() to pick a mall, pass the banner and sign in, then clicks views and waits with waitFor.
 * waitFor pumps the paused main looper and also sleeps in real time. The camera is played by
 * answering the activity's started-for-result intents through Robolectric shadows. Balances are
 * read back from the server through RepoUser. An EventBus subscription on the test object collects
 * event types, and start() waits on them before it logs in.
 */
package com.allator.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.aigestudio.wheelpicker.WheelPicker
import com.allator.R
import com.allator.Utils
import com.allator.data.beans.UserInfo
import com.allator.data.events.BaseEvent
import com.allator.data.events.EventEnum
import com.allator.data.selectedMall
import com.allator.logic.VmUser
import com.allator.repo.LocalRepo
import com.allator.repo.RepoUser
import com.allator.repo.remote.Resp
import com.allator.stubserver.MallServer
import com.allator.ui.activities.MainActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** Receipts for points and parking, from MainActivity's first start against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReceiptsParkingTest {
    private lateinit var server: MallServer
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, because controller is only assigned in start() and each test builds its own
     * activity.
     */
    private val activity get() = controller.get()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Looked up on each use, so it follows the current activity's nav host.
     */
    private val nav get() = Navigation.findNavController(activity, R.id.nav_host_fragment)
    /**
     * Copy-on-write because EventBus delivers on the posting thread, which can differ from the
     * test thread that reads the list in waitFor.
     */
    private val events = CopyOnWriteArrayList<EventEnum>()

    /**
     * Records the type of each BaseEvent posted while this object is registered; start() registers
     * it after the banner.
     */
    @Subscribe
    fun onEvent(e: BaseEvent) { events.add(e.type) }

    @Before
    fun setUp() {
        // Clearing EventBus's static default instance makes the next getDefault() build a new bus,
        // so subscribers and posts from an earlier test do not carry over.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // The old prefs are cleared before initPrefs binds storage to this test's application, so
        // every test begins as a first start.
        LocalRepo().clearPrefs()
        LocalRepo.initPrefs(app)
        server = MallServer.start()
        // Set before start() builds any activity, so the app's requests go to this test's server.
        System.setProperty("allator.backend", server.url)
        // balance() later loads the stored user under this same "dev1" id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "dev1")
        // Granting both permissions up front keeps permission prompts out of the scan and photo
        // steps.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
    }

    @After
    fun tearDown() {
        // Unregistered before the activity is destroyed, so events from the closing activity are
        // no longer collected.
        EventBus.getDefault().unregister(this)
        controller.pause().stop().destroy()
        // Cleared so that a later test does not point the app at this stopped server.
        System.clearProperty("allator.backend")
        server.stop()
    }

    /** First start: picks the mall at [mall] in the list, passes the banner, signs in (500 points). */
    private fun start(mall: Int) {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits until the number of name rows exceeds the index, so that row [mall] exists;
        // start(1), for example, needs at least two rows.
        waitFor { views(R.id.tv_name).size > mall }
        views(R.id.tv_name)[mall].performClick()
        at(R.id.bannerFragment)
        click(activity.findViewById(R.id.tvPass))
        EventBus.getDefault().register(this)
        // These VmUser objects are built directly and not taken from the activity's
        // ViewModelProvider; the test follows them only through the events and the static auth
        // key.
        VmUser().register(9161234567, null)
        waitFor { EventEnum.GET_CODE in events } // stored: a login before it would be overwritten
        VmUser().login(9161234567, server.code("9161234567"), null, appVer = "1.0")
        waitFor { UserInfo.AUTH_KEY != null }
    }

    /**
     * Each round idles the main looper for 20 ms and sleeps 20 ms of real time so that off-thread
     * work can finish. Exceptions thrown by the condition count as false. After 20 s the loop
     * stops, and the final assertTrue evaluates the condition once more, so a timeout fails the
     * test.
     */
    private fun waitFor(what: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        } while (!runCatching(what).getOrDefault(false) && System.currentTimeMillis() < until)
        assertTrue(what())
    }

    /**
     * Depth-first walk from the decor view that returns, in tree order, every view carrying the
     * id, the root included; visibility is not checked.
     */
    private fun views(id: Int, v: View = activity.window.decorView): List<View> = (if (v.id == id) listOf(v) else listOf()) +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(id, g.getChildAt(it)) } } ?: listOf())
    private fun at(dest: Int) = waitFor { nav.currentDestination?.id == dest }
    /**
     * The nav host's primary navigation fragment is the fragment of the current destination; the
     * !! operators make a missing host or fragment fail at once.
     */
    private fun screen(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
    /**
     * Idling after the click runs the main-thread work the listener posted before the test goes
     * on.
     */
    private fun click(v: View) { v.performClick(); shadowOf(Looper.getMainLooper()).idle() }
    /**
     * The search is limited to the current screen's view, so views with the same id in other
     * fragments are not touched.
     */
    private fun click(id: Int) = click(screen().requireView().findViewById<View>(id))
    private fun type(id: Int, text: String) = screen().requireView().findViewById<TextView>(id).setText(text)
    private fun text(id: Int) = screen().requireView().findViewById<TextView>(id).text.toString()
    /**
     * Takes the first run of digits in the amount text, so a text beginning "150" gives 150; !!
     * fails if the text has no digits.
     */
    private fun amount() = Regex("\\d+").find(text(R.id.textViewAmount))!!.value.toInt()
    /**
     * Blocks on the repository call for the selected mall with the user stored for "dev1"; the
     * cast fails unless the server answered with success.
     */
    private fun balance() = runBlocking { (RepoUser(selectedMall).loadAccount(LocalRepo().loadUserInfo("dev1")!!) as Resp.Success).data.balance }

    /** The message the activity shows last. */
    private fun message(): String? = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()?.arguments?.getString("description")

    /** The menu tab's parking entry. */
    private fun openParking() {
        click(activity.findViewById(R.id.menuFragment))
        at(R.id.menuFragment)
        // A lambda, so each call re-reads the recycler's current children; every row is cast to
        // TextView.
        val rows = { activity.findViewById<RecyclerView>(R.id.recyclerViewMenu).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) as TextView } } }
        // the list is laid out after the screen arrives, so its rows are waited for (as in MenuTest)
        waitFor { rows().any { it.text == app.getString(R.string.parking) } }
        click(rows().first { it.text == app.getString(R.string.parking) })
    }

    /**
     * Draws the text as a 200 by 200 QR bitmap, one pixel per matrix cell, black for set cells.
     */
    private fun qr(text: String): Bitmap {
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        return Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply {
            for (x in 0 until 200) for (y in 0 until 200) setPixel(x, y, if (m[x, y]) Color.BLACK else Color.WHITE)
        }
    }

    /** Answers the camera app's request with [picture] (the preview the scan tab reads). */
    private fun camera(picture: Bitmap) {
        // Takes the next queued started-for-result request and replies with a "data" bitmap, the
        // small-picture slot that ACTION_IMAGE_CAPTURE uses when no output Uri is given.
        val req = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, req.intent.action)
        shadowOf(activity).receiveResult(req.intent, Activity.RESULT_OK, Intent().putExtra("data", picture))
        // Idling runs the result handling, and any message dialog it opens, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun receiptQrIsCheckedItsPhotoSentAndPointsCredited() {
        start(0)
        click(activity.findViewById(R.id.scanFragment))
        at(R.id.scanFragment)
        click(R.id.buttonScan)
        // A plain white picture holds no QR code, so the scan must report qr_not_read.
        camera(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) })
        assertEquals(app.getString(R.string.qr_not_read), message())

        click(R.id.buttonScan)
        // The s=1500.00 field in this receipt text matches the 1500 in the expected balance below.
        camera(qr("t=20240517T1530&s=1500.00&fn=9289000100&i=1234&fp=987654321&n=1"))
        at(R.id.photoTutorialFragment)
        // From here on, ACTION_IMAGE_CAPTURE resolves to an app in the package manager.
        val cameraApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp)
        click(R.id.buttonPhoto)
        val req = shadowOf(activity).nextStartedActivityForResult
        val photo = ByteArrayOutputStream().also { qr("photo").compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        // Any read of the Uri that the request passed as EXTRA_OUTPUT now returns these JPEG
        // bytes, just as a camera app's written file would be read back.
        shadowOf(app.contentResolver).registerInputStreamSupplier(req.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)) { ByteArrayInputStream(photo) }
        // Null data, since with an output Uri the picture is read from the Uri and not from the
        // result.
        shadowOf(activity).receiveResult(req.intent, Activity.RESULT_OK, null)

        // The confirmation dialog lives in the current screen's child fragment manager under the
        // tag "dialog", not in the activity's.
        waitFor { screen().childFragmentManager.findFragmentByTag("dialog") != null }
        val dialog = screen().childFragmentManager.findFragmentByTag("dialog") as DialogFragment
        assertEquals(app.getString(R.string.bill_sent_message), dialog.requireView().findViewById<TextView>(R.id.textViewDescription).text)
        // Worked example: 500 points from start() plus 5% of 1500, so 500 + 75 = 575.
        assertEquals(500 + 1500 * 5 / 100, balance())
        click(dialog.requireView().findViewById<View>(R.id.buttonOK))
        // Lets 500 ms of main-looper time pass after OK before the test waits for home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        at(R.id.mainFragment)
    }

    @Test
    fun parkingByTicketIsStoredCostedPaidWithPointsAndReopened() {
        // Mall index 1 leads to the ticket screen parkingFragment, while index 0 in the other
        // tests leads to parkingFragmentHp.
        start(1)
        openParking()
        at(R.id.parkingFragment)
        type(R.id.editTextTicket, "K7305521")
        click(R.id.buttonFind)
        at(R.id.parkingCurrentFragment)
        // The cost shows up after the screen does, so the test waits for the amount text before
        // parsing it.
        waitFor { text(R.id.textViewAmount).isNotEmpty() }
        val cost = amount()
        click(R.id.buttonPoints)
        waitFor { message() == app.getString(R.string.parking_paid) }
        // Worked example: with a cost of 150 the balance drops from 500 to 350.
        assertEquals(500 - cost, balance())
        waitFor { text(R.id.textViewAmount) == app.getString(R.string.parking_nothing_due) }

        // After leaving and reopening parking, the stored ticket must take the entry straight to
        // parkingCurrentFragment and show that ticket.
        nav.popBackStack()
        openParking()
        at(R.id.parkingCurrentFragment)
        assertEquals(app.getString(R.string.parking_ticket, "K7305521"), text(R.id.textViewTicket))
    }

    @Test
    fun parkingByStageIsPricedPaidWithPointsNotByCardAndShownPaid() {
        start(0)
        openParking()
        at(R.id.parkingFragmentHp)
        type(R.id.editTextTicket, "0451288")
        click(R.id.buttonFind)
        waitFor { text(R.id.textViewAmount).isNotEmpty() }
        val cost = amount()
        // Card payment must be refused with parking_card_unpaid; points are tried only after that.
        click(R.id.buttonCard)
        assertEquals(app.getString(R.string.parking_card_unpaid), message())
        click(R.id.buttonPoints)
        at(R.id.parkingPaidFragmentHp)
        // Matches the paid-until text with a two-digit hour and minute, without fixing which time.
        waitFor { text(R.id.textViewPaidUntil).matches(Regex("Оплачено до \\d\\d:\\d\\d")) }
        assertEquals(500 - cost, balance())
    }

    @Test
    fun parkingSpotMemoStoresAPlaceAndClearsIt() {
        start(0)
        openParking()
        at(R.id.parkingFragmentHp)
        click(R.id.textViewPlace)
        at(R.id.parkingStorePlaceFragmentHp)
        // Wheel positions are zero-based indices; the assertion below ties these four positions to
        // the stored text "P2  C47".
        listOf(R.id.pickerLevel to 1, R.id.pickerLetter to 2, R.id.pickerNum1 to 3, R.id.pickerNum2 to 6)
            .forEach { (id, pos) -> screen().requireView().findViewById<WheelPicker>(id).setSelectedItemPosition(pos) }
        click(R.id.textViewPark)
        at(R.id.parkingFragmentHp)
        assertEquals("P2  C47", Utils.loadString(app, "parkingPlace"))

        click(R.id.textViewPlace)
        at(R.id.parkingStorePlaceFragmentHp)
        // A second visit shows the stored place as the title, and tapping park again clears the
        // key rather than storing it anew.
        assertEquals("P2  C47", text(R.id.tvTitle))
        click(R.id.textViewPark)
        at(R.id.parkingFragmentHp)
        assertNull(Utils.loadString(app, "parkingPlace"))
    }
}

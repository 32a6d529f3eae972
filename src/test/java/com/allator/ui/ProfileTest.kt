/*
 * Signs in and works through the profile screen and its menu rows, using helpers from AppTest such
 * as home, signIn, click, view, waitFor and settle. Before each test the instance registers on the
 * default EventBus and records every BaseEvent type in order, so after() can wait for one more
 * event of a type than was seen before an action. Results are read back from the user stored by
 * LocalRepo, from the views on screen, and for dialogs from WindowManagerGlobal's window list. The
 * nested Contacts provider answers the contact lookups of the invite-from-contacts step.
 */
package com.allator.ui

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.aigestudio.wheelpicker.WheelPicker
import com.aigestudio.wheelpicker.widgets.WheelDayPicker
import com.aigestudio.wheelpicker.widgets.WheelYearPicker
import com.allator.AppTest
import com.allator.R
import com.allator.data.beans.UserInfo
import com.allator.data.events.BaseEvent
import com.allator.data.events.EventEnum
import com.allator.data.selectedMall
import com.allator.repo.LocalRepo
import com.allator.repo.RepoBonus
import com.allator.repo.RepoUser
import com.allator.repo.remote.Resp
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO

/** The profile and its menu, from the app's first start against the backend replacement. */
class ProfileTest : AppTest() {
    private val phone = 9161234567L
    /**
     * EventBus's default posting mode delivers on the poster's thread, so events may be added from
     * background threads while the test thread counts them.
     */
    private val events = CopyOnWriteArrayList<EventEnum>()

    @Subscribe
    fun onEvent(e: BaseEvent) { events.add(e.type) }

    @Before
    fun home0() {
        // Registered before home() so events posted during start-up are recorded too.
        EventBus.getDefault().register(this)
        home()
    }

    /**
     * Joins the text of every visible TextView in the tree, one per line. A hidden view and its
     * whole subtree add an empty string, so hidden text never matches. ViewGroup is tested before
     * TextView.
     */
    private fun shown(v: View): String = when {
        !v.isShown -> ""
        v is ViewGroup -> (0 until v.childCount).joinToString("\n") { shown(v.getChildAt(it)) }
        v is TextView -> v.text.toString()
        else -> ""
    }
    /**
     * Gives an empty string when the view is missing or is not a TextView.
     */
    private fun text(id: Int): String = (view(id) as? TextView)?.text?.toString() ?: ""
    private fun user() = LocalRepo().loadUserInfo("")!!
    private fun at(dest: Int) = waitFor { destination() == dest }
    private fun back() {
        click(R.id.imageViewBack)
        at(R.id.profileFragment)
    }
    /**
     * Waits until adapter position i has a view holder, since the list may still be loading, then
     * clicks it and settles.
     */
    private fun row(i: Int) {
        waitFor { (view(R.id.recyclerViewAdd) as RecyclerView?)?.findViewHolderForAdapterPosition(i) != null }
        (view(R.id.recyclerViewAdd) as RecyclerView).findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        settle()
    }
    /**
     * Counts the event type before the action and waits for the count to rise. For example, with
     * two CHECK_INVITE already recorded, it waits for a third, so earlier events of the same type
     * cannot satisfy it.
     */
    private fun after(event: EventEnum, action: () -> Unit) {
        val n = events.count { it == event }
        action()
        waitFor { events.count { it == event } > n }
    }
    /** The newest window (a dialog) that shows [text] and holds the view [id]. */
    private fun window(text: String, id: Int = View.NO_ID): View {
        val match = { WindowManagerGlobal.getInstance().windowViews.lastOrNull { text in shown(it) && (id == View.NO_ID || it.findViewById<View>(id) != null) } }
        waitFor { match() != null }
        return match()!!
    }

    /** Signs in with the SMS code the replacement logged, then opens the profile from the home screen. */
    private fun signInAndOpenProfile(employee: Int = 0) {
        signIn(phone, employee)
        click(R.id.imageViewProfile)
        waitFor { text(R.id.textViewPhone) == "$phone" }
    }

    @Test
    fun editsAreSavedAndShownAgainAndTheAvatarIsSent() {
        signInAndOpenProfile()
        // The balance right after sign-in; the last check of this test expects 550 after the
        // edits.
        assertEquals("500", text(R.id.textViewBalls))

        click(R.id.textViewSex)
        (shadowOf(activity.application).latestPopupWindow.contentView as ListView).performItemClick(null, 1, 1)
        waitFor { user().gender == 2 }

        click(R.id.spinnerDate)
        val picker = window("", R.id.pickerYear)
        // Picker positions are zero-based. Year 1990, month position 2 and day position 4 give
        // 1990-03-05, the value the %tF (yyyy-MM-dd) check below expects.
        picker.findViewById<WheelYearPicker>(R.id.pickerYear).setSelectedYear(1990)
        picker.findViewById<WheelPicker>(R.id.pickerMonth).selectedItemPosition = 2
        picker.findViewById<WheelDayPicker>(R.id.pickerDay).selectedItemPosition = 4
        picker.findViewById<View>(R.id.buttonOK).performClick()
        waitFor { user().birthday?.let { String.format("%tF", it) } == "1990-03-05" }

        (view(R.id.editTextName2) as TextView).text = "Анна"
        (view(R.id.editTextEmail) as TextView).text = "anna@example.ru"
        click(R.id.textViewSave)
        waitFor { user().fullname == "Анна" && user().email == "anna@example.ru" }

        // Granted before the tap. The tap starts an activity for result, which is answered with a
        // 64×64 PNG written to the cache directory.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        click(R.id.imageViewAvatar)
        val photo = File(activity.cacheDir, "photo.png").also { ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Done once the stored avatar holds an image path under /img/u from the server's answer.
        waitFor { user().avatar?.contains("/img/u") == true }

        // Leaving and reopening the profile shows what was stored, not what was typed on the first
        // visit.
        click(R.id.imageViewBack)
        at(R.id.mainFragment)
        click(R.id.imageViewProfile)
        waitFor { text(R.id.editTextName2) == "Анна" }
        assertEquals("anna@example.ru", text(R.id.editTextEmail))
        assertEquals("Женский", text(R.id.textViewSex))
        assertEquals("5 March 1990", text(R.id.spinnerDate))
        assertEquals("550", text(R.id.textViewBalls))
    }

    @Test
    fun logoutMakesAGuestAndDeletionRemovesTheAccount() {
        signInAndOpenProfile()
        // Exit returns to mainFragment and clears the stored authKey. The profile icon then leads
        // to unauthorizedFragment.
        click(R.id.buttonExit)
        at(R.id.mainFragment)
        assertNull(user().authKey)
        click(R.id.imageViewProfile)
        at(R.id.unauthorizedFragment)
        click(R.id.imageViewBack)
        at(R.id.mainFragment)

        signInAndOpenProfile()
        // Kept before deletion, so the old user can be sent to the server afterwards.
        val signedIn = user()
        click(R.id.tvDelete)
        window("Удалить аккаунт?").findViewById<View>(R.id.buttonOK).performClick()
        at(R.id.mainFragment)
        assertNull(UserInfo.AUTH_KEY)
        // The server must refuse the deleted account with a 401 error.
        assertEquals(401, (runBlocking { RepoUser(selectedMall).loadAccount(signedIn) } as Resp.Error).code)
    }

    @Test
    fun eachMenuRowOpensItsScreen() {
        signInAndOpenProfile(employee = 1)
        // Buys a bonus straight through the repo, so the history row checked later has a purchase
        // entry.
        runBlocking { RepoBonus(selectedMall).requestBonus(1, user()) }

        row(2)
        waitFor { shows("Приветственные баллы: +500 баллов") }
        back()

        row(3)
        // Typing the number sets off an invite check. Waiting for its CHECK_INVITE lets the invite
        // tap act on the checked number.
        after(EventEnum.CHECK_INVITE) { (view(R.id.editTextPhone) as TextView).text = "9031234567" }
        click(R.id.textViewInvite)
        window("Приглашение отправлено").findViewById<View>(R.id.buttonOK).performClick()
        // Permission and provider are set up before the tap. The result uri points at contact 1,
        // whose number "+7 903 123-45-67" is the one already invited as 9031234567, so the second
        // invite shows the already-sent dialog.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        click(R.id.textViewFromContact)
        after(EventEnum.CHECK_INVITE) {
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")))
        }
        click(R.id.textViewInvite)
        window("Этому номеру уже отправлено приглашение")
        back()

        row(4)
        // E-mail starts switched on. After the SMS switch is toggled and UPD_SUBSCR arrives,
        // reopening must show SMS off and e-mail still on.
        waitFor { (view(R.id.switchEmail) as SwitchCompat?)?.isChecked == true }
        after(EventEnum.UPD_SUBSCR) { click(R.id.switchSms) }
        back()
        row(4)
        waitFor { (view(R.id.switchEmail) as SwitchCompat?)?.isChecked == true }
        assertFalse((view(R.id.switchSms) as SwitchCompat).isChecked)
        back()

        row(5)
        // Waits for three request types, picks the second one, and after sending expects a dialog
        // with a request number and a return to the profile.
        waitFor { (view(R.id.spinnerType) as Spinner?)?.adapter?.count == 3 }
        (view(R.id.spinnerType) as Spinner).setSelection(1)
        (view(R.id.editTextMessage) as TextView).text = "Не работает эскалатор"
        click(R.id.textViewSend)
        window("Обращение №")
        at(R.id.profileFragment)

        row(1)
        // The expected line keeps its two spaces, since shows() compares text exactly.
        waitFor { shows("-300  Покупка бонуса") && shows("Списание") }
        back()

        click(R.id.tvRules)
        // Waits until the tvRules view carries a single link span whose url ends in /page/rules.
        waitFor { (view(R.id.tvRules) as TextView?)?.urls?.singleOrNull()?.url?.endsWith("/page/rules") == true }
        back()

        click(R.id.llEmployee)
        waitFor { (view(R.id.imageViewQr) as ImageView?)?.drawable != null }
        val qr = ((view(R.id.imageViewQr) as ImageView).drawable as BitmapDrawable).bitmap
        // Copies the bitmap's pixels into an int array for ZXing. The decoded QR text must equal
        // the stored userId.
        val px = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        assertEquals("${user().userId}", QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, px)))).text)
        back()

        row(6)
        at(R.id.cityFragment)
    }

    /** Signs in with an e-mail given at sign-up, which stays unconfirmed: the profile hides it under the hint. */
    private fun signInWithEmailAndOpenProfile() {
        runBlocking { RepoUser(selectedMall).register(phone, UserInfo()) }
        // Logs in through the activity-scoped VmUser, with the e-mail given and app version "1.0".
        androidx.lifecycle.ViewModelProvider(activity)[com.allator.logic.VmUser::class.java]
            .login(phone, server.code("$phone"), null, null, "anna@example.ru", 0, "1.0")
        waitFor { UserInfo.AUTH_KEY != null }
        click(R.id.imageViewProfile)
        waitFor { text(R.id.textViewPhone) == "$phone" }
        assertEquals("", text(R.id.editTextEmail))
    }

    @Test
    fun savingKeepsTheUnconfirmedEmailTheFieldHides() {
        signInWithEmailAndOpenProfile()
        // UPDATE_ACCOUNT marks the save. lastIndexOf gives -1 for an absent type, and the next
        // wait needs a LOAD_ACCOUNT after the last update, meaning a reload, before the stored
        // e-mail is checked.
        after(EventEnum.UPDATE_ACCOUNT) { click(R.id.textViewSave) }
        waitFor { events.lastIndexOf(EventEnum.LOAD_ACCOUNT) > events.lastIndexOf(EventEnum.UPDATE_ACCOUNT) }
        assertEquals("anna@example.ru", user().email)
    }

    @Test
    fun aSexChangeKeepsTheUnconfirmedEmailTheFieldHides() {
        signInWithEmailAndOpenProfile()
        // Only the sex change is made, and it must send an account update by itself. The reload
        // after it must keep the stored e-mail.
        after(EventEnum.UPDATE_ACCOUNT) {
            click(R.id.textViewSex)
            (shadowOf(activity.application).latestPopupWindow.contentView as ListView).performItemClick(null, 1, 1)
        }
        waitFor { events.lastIndexOf(EventEnum.LOAD_ACCOUNT) > events.lastIndexOf(EventEnum.UPDATE_ACCOUNT) }
        assertEquals("anna@example.ru", user().email)
    }

    /** The contacts program's data: one contact with one number. */
    class Contacts : ContentProvider() {
        /**
         * A path starting with "/data" is the phone lookup and gets one number. Any other path,
         * such as the picked contact's uri, gets one contact with _ID 1 and HAS_PHONE_NUMBER 1.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            if (uri.path!!.startsWith("/data")) MatrixCursor(arrayOf(Phone.DATA1)).apply { addRow(arrayOf("+7 903 123-45-67")) }
            else MatrixCursor(arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER)).apply { addRow(arrayOf("1", "1")) }
        /**
         * Returning true lets the provider register. Insert, delete and update change nothing.
         */
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, v: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}

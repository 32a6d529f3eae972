package com.allator.ui

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.Navigation
import com.allator.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.allator.data.beans.UserInfo
import com.allator.repo.LocalRepo
import com.allator.stubserver.MallServer
import com.allator.ui.activities.MainActivity
import com.allator.ui.dialogs.AppmallDialog
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Sign-in through MainActivity from the app's first start, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val phone = "9161234567"
    private lateinit var server: MallServer
    private lateinit var app: ActivityController<MainActivity>
    private val nav get() = Navigation.findNavController(app.get(), R.id.nav_host_fragment)

    @Before
    fun setUp() {
        // a fresh bus: the last test's late events can leave the old one's main-thread poster stuck
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        LocalRepo().clearPrefs() // a first start: the last test's prefs object goes
        LocalRepo.initPrefs(RuntimeEnvironment.getApplication())
        server = MallServer.start()
        System.setProperty("allator.backend", server.url)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "dev1")
        app = Robolectric.buildActivity(MainActivity::class.java).setup()
        // the start: pick the first mall (the tutorial activity is left unopened), pass the banner
        until { find(R.id.tv_name) != null }
        tap(R.id.tv_name)
        at(R.id.bannerFragment)
        tap(R.id.tvPass)
        at(R.id.mainFragment)
    }

    @After
    fun tearDown() {
        app.pause().stop().destroy()
        System.clearProperty("allator.backend")
        server.stop()
    }

    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun find(id: Int, v: View = app.get().window.decorView): View? =
        if (v.id == id && v.isShown) v
        else (0 until ((v as? ViewGroup)?.childCount ?: 0)).firstNotNullOfOrNull { find(id, (v as ViewGroup).getChildAt(it)) }

    private fun type(id: Int, text: String) = (find(id) as EditText).setText(text)

    private fun tap(id: Int) {
        find(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun at(destination: Int) {
        until { nav.currentDestination?.id == destination }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    private fun message() = app.get().supportFragmentManager.fragments.filterIsInstance<AppmallDialog>().lastOrNull()
        ?.arguments?.getString("description")

    /** On the sign-in screen: types the phone and asks for a code; ends on the code screen. */
    private fun register() {
        type(R.id.editTextPhone, phone)
        tap(R.id.buttonReg)
        at(R.id.sendRegCodeFragment)
    }

    /** On the code or password screen: signs in and ends back on [back]. */
    private fun login(password: String, back: Int = R.id.mainFragment) {
        type(R.id.editTextPassword, password)
        tap(R.id.buttonLogin)
        at(back)
    }

    /** A profile tap that leads to sign-in, by a new SMS code, back to [back]. */
    private fun signInFromProfile(back: Int = R.id.mainFragment) {
        tap(R.id.imageViewProfile)
        at(R.id.unauthorizedFragment)
        register()
        login(server.code(phone), back)
    }

    /** From a guest's profile tap to the password screen with the phone typed. */
    private fun toLogin() {
        tap(R.id.imageViewProfile)
        at(R.id.unauthorizedFragment)
        type(R.id.editTextPhone, phone)
        tap(R.id.buttonEnter)
        at(R.id.loginFragment)
    }

    @Test
    fun guestRegistersWithTheLoggedCodeAndIsSignedIn() {
        signInFromProfile()
        until { (find(R.id.textViewTopBalance) as TextView?)?.text == "500" }
        tap(R.id.imageViewProfile)
        at(R.id.profileFragment)
    }

    @Test
    fun emptyOrShortPhoneAndWrongCodeAreRefused() {
        tap(R.id.imageViewProfile)
        at(R.id.unauthorizedFragment)
        tap(R.id.buttonReg)
        assertEquals("Введите номер телефона", message())
        type(R.id.editTextPhone, "912")
        tap(R.id.buttonReg)
        until { message() == "Неверный номер телефона" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)) // error dialogs are at most one per 30 s

        register()
        type(R.id.editTextPassword, "x")
        tap(R.id.buttonLogin)
        until { message() == "Неверный пароль или код из СМС" }
        assertEquals(R.id.sendRegCodeFragment, nav.currentDestination!!.id)
        assertNull(UserInfo.AUTH_KEY)
    }

    @Test
    fun registeredUserLogsInWithThePasswordAndARestoredOne() {
        tap(R.id.textViewAuth)
        at(R.id.getRegCodeFragment)
        register()
        val password = server.code(phone)
        login(password)
        UserInfo.AUTH_KEY = null // signed out
        toLogin()
        login(password)

        UserInfo.AUTH_KEY = null
        toLogin()
        tap(R.id.textViewForgot)
        until { message() == "Новый пароль отправлен вам в СМС" }
        login(server.code(phone))
    }

    @Test
    fun signedInUserWhoseKeyTheRestartedBackendRefusesSignsInAgainAndTheProfileWorks() {
        signInFromProfile()
        server.stop()
        server = MallServer.start(java.net.URI(server.url).port) // it knows no key now
        signInFromProfile(R.id.profileFragment) // the profile's 401s open sign-in
        until { (find(R.id.textViewPhone) as TextView?)?.text == phone }
    }

    @Test
    fun guestsTapOnABonusPurchaseLeadsToSignInAndBackToTheCard() {
        app.get().findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.bonusesFragment
        at(R.id.bonusesFragment)
        until { (find(R.id.recyclerViewBonus) as RecyclerView?)?.getChildAt(0) != null }
        (find(R.id.recyclerViewBonus) as RecyclerView).getChildAt(0).performClick()
        at(R.id.bonusDetailsFragment)
        tap(R.id.textViewPay)
        at(R.id.unauthorizedFragment)
        register()
        login(server.code(phone), R.id.bonusDetailsFragment)
    }
}

package com.allator.ui

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.NavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.allator.R
import com.allator.data.Mall
import com.allator.data.beans.UserInfo
import com.allator.data.setSelectedMall
import com.allator.logic.VmBase
import com.allator.repo.LocalRepo
import com.allator.repo.local.DaoUtils
import com.allator.stubserver.MallServer
import com.allator.ui.activities.BaseActivity
import com.allator.ui.dialogs.AppmallDialog
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The sign-in screens over the app's nav graph in a plain BaseActivity; mainFragment and bonusDetailsFragment are empty stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    class Host : BaseActivity() {
        lateinit var nav: NavController
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            setContentView(FragmentContainerView(this).apply { id = R.id.nav_host_fragment })
            val host = NavHostFragment()
            supportFragmentManager.beginTransaction().add(R.id.nav_host_fragment, host).setPrimaryNavigationFragment(host).commitNow()
            nav = host.navController
            nav.graph = nav.navInflater.inflate(R.xml.nav_graph).apply {
                for (id in listOf(R.id.mainFragment, R.id.bonusDetailsFragment))
                    (findNode(id) as FragmentNavigator.Destination).className = Fragment::class.java.name
            }
        }
    }

    private val phone = "9161234567"
    private lateinit var server: MallServer
    private lateinit var host: Host

    @Before
    fun setUp() {
        server = MallServer.start()
        System.setProperty("allator.backend", server.url)
        setSelectedMall(Mall("ТРЦ", "API_KEY_PLACEHOLDER", 1, true, 69, "mall1", 3,
            "https://api.mall.example", null, "", null, 0.0, 0.0))
        LocalRepo().clearPrefs()
        LocalRepo.initPrefs(RuntimeEnvironment.getApplication())
        DaoUtils.initDataBaseHelper(RuntimeEnvironment.getApplication())
        // a fresh bus: the last test's late events can leave the old one's main-thread poster stuck
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        VmBase.devId = "dev1"
        UserInfo.AUTH_KEY = null
        LocalRepo().storeUserInfo(UserInfo().apply { deviceId = "dev1" })
        host = Robolectric.buildActivity(Host::class.java).setup().get()
    }

    @After
    fun tearDown() {
        host.finish()
        DaoUtils.releaseDataBaseHelper()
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

    private fun view(id: Int): View =
        host.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById(id)

    private fun type(id: Int, text: String) = (view(id) as EditText).setText(text)

    private fun tap(id: Int) {
        view(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun at(destination: Int) {
        until { host.nav.currentDestination?.id == destination }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun message() = host.supportFragmentManager.fragments.filterIsInstance<AppmallDialog>().lastOrNull()
        ?.arguments?.getString("description")

    /** Opens [signIn], types the phone and asks for a code; ends on the code screen. */
    private fun register(signIn: Int = R.id.getRegCodeFragment) {
        host.nav.navigate(signIn)
        at(signIn)
        type(R.id.editTextPhone, phone)
        tap(R.id.buttonReg)
        at(R.id.sendRegCodeFragment)
    }

    /** The sign-in screen's "have a password" link with the phone typed. */
    private fun toLogin() {
        host.nav.navigate(R.id.getRegCodeFragment)
        at(R.id.getRegCodeFragment)
        type(R.id.editTextPhone, phone)
        tap(R.id.buttonEnter)
        at(R.id.loginFragment)
    }

    private fun login(password: String, back: Int = R.id.mainFragment) {
        UserInfo.AUTH_KEY = null
        type(R.id.editTextPassword, password)
        tap(R.id.buttonLogin)
        at(back)
        assertNotNull(UserInfo.AUTH_KEY)
    }

    @Test
    fun guestRegistersWithTheLoggedCodeAndIsSignedIn() {
        register()
        login(server.code(phone))
        until { LocalRepo().loadUserInfo("dev1")!!.balance == 500 }
    }

    @Test
    fun emptyOrShortPhoneAndWrongCodeAreRefused() {
        host.nav.navigate(R.id.getRegCodeFragment)
        at(R.id.getRegCodeFragment)
        tap(R.id.buttonReg)
        assertEquals("Введите номер телефона", message())
        type(R.id.editTextPhone, "912")
        tap(R.id.buttonReg)
        until { message() == "Неверный номер телефона" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)) // error dialogs are at most one per 30 s

        type(R.id.editTextPhone, phone)
        tap(R.id.buttonReg)
        at(R.id.sendRegCodeFragment)
        type(R.id.editTextPassword, "x")
        tap(R.id.buttonLogin)
        until { message() == "Неверный пароль или код из СМС" }
        assertEquals(R.id.sendRegCodeFragment, host.nav.currentDestination!!.id)
        assertNull(UserInfo.AUTH_KEY)
    }

    @Test
    fun registeredUserLogsInWithThePasswordAndARestoredOne() {
        register()
        val password = server.code(phone)
        login(password)
        toLogin()
        login(password)
        toLogin()
        tap(R.id.textViewForgot)
        until { message() == "Новый пароль отправлен вам в СМС" }
        login(server.code(phone))
    }

    @Test
    fun signingInAtTheSignInDestinationLeadsBackToTheScreenThatAskedForIt() {
        host.nav.navigate(R.id.bonusDetailsFragment)
        register(R.id.unauthorizedFragment)
        login(server.code(phone), R.id.bonusDetailsFragment)
    }
}

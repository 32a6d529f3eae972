/*
 * Picks the northern mall on the first start and checks its banner and its own home and bonus
 * contents, and that the server records the guest under mall 2. It then signs in, changes the mall
 * from the profile to the gallery mall and checks the new contents and that the user is recorded
 * under mall 1.
 */
package com.allator.ui

import com.allator.AppTest
import com.allator.R
import com.allator.data.beans.UserInfo
import com.allator.repo.LocalRepo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The mall picked on the first start and changed later from the profile, against the backend replacement. */
class MallChoiceTest : AppTest() {
    private val phone = 9217654321L

    @Test
    fun eachChosenMallShowsItsOwnHomeAndBonusesAndIsStored() {
        launch()
        waitFor { shows("ТЦ «Северный»") }
        clickText("ТЦ «Северный»")
        passTutorial()
        assertTrue(shows("«Северный» в Telegram: акции недели"))
        passBanner()
        waitFor { shows("Горячая выпечка к открытию") && shows("Пирожок в подарок") }
        // The other mall's coffee bonus must not leak into this mall's screens.
        assertFalse(shows("Кофе в подарок"))
        val guest = LocalRepo().loadUserInfo("")!!.guestId
        waitFor { server.mallOf("guest $guest") == 2 }

        signIn(phone, 0)
        click(R.id.imageViewProfile)
        waitFor { shows(activity.getString(R.string.feed_choose)) }
        clickText(activity.getString(R.string.feed_choose))
        waitFor { destination() == R.id.cityFragment }
        clickText("ТРЦ «Галерея»")
        waitFor { view(R.id.tvPass) != null }
        assertTrue(shows("Наш канал в Telegram: новости и розыгрыши"))
        passBanner()
        waitFor { shows("Скидка 20% на осеннюю коллекцию") && shows("Кофе в подарок") }
        assertFalse(shows("Пирожок в подарок"))
        // The mall the server holds for the signed-in user is the one just chosen.
        assertEquals(1, server.mallOf("user ${UserInfo.USER_ID}"))
    }
}

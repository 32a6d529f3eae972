package com.allator.repo

import android.content.Context
import com.allator.data.beans.AvailableMall
import com.allator.data.beans.MapValidator
import com.allator.data.beans.UserInfo
import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.gsonpref.gsonNullablePref
import com.chibatching.kotpref.gsonpref.gsonPref

/**
 * The app's preferences (file Preferences.xml), read through LocalRepo: the malls list, the chosen
 * mall, the user record, which floor maps are loaded, and the quizzes already shown. Objects are
 * kept as JSON through Kotpref.gson, which LocalRepo.initPrefs sets.
 */
class Preferences(context: Context) : KotprefModel(context) {
    var mallsList by gsonPref(mutableListOf<AvailableMall>())
    var mallId by intPref(-1)
    var mapValidators by gsonPref(mutableListOf<MapValidator>())
    var shownQuestions by gsonNullablePref<Set<Int>>()
    private var user by gsonNullablePref<UserInfo>(key = "userInfo")

    fun loadUserInfo(): UserInfo? = user

    fun setUserInfo(userInfo: UserInfo) {
        user = userInfo
    }

    /**
     * Only the device and its guest stay, so the app goes on as a guest after logout; the session's
     * statics are a guest's too. Without a user (a 401) the stored record is trimmed the same way,
     * and the statics stay for BaseActivity's 401 branch, which reads AUTH_KEY after this.
     */
    fun clearUserInfo(userInfo: UserInfo?) {
        user = (userInfo ?: user)?.let { old ->
            UserInfo().apply {
                deviceId = old.deviceId
                guestId = old.guestId
            }
        }
        if (userInfo == null) return
        UserInfo.AUTH_KEY = null
        UserInfo.USER_ID = 0
        UserInfo.MSISDN = 0
        UserInfo.AVA = null
    }
}

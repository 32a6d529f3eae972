/*
 * Shared view-model logic that reads cached records through repoLocal and calls remote
 * repositories built for the currently selectedMall. Results reach the UI in two ways: through
 * SingleLiveEvent fields filled with postValue, or through BaseEvent objects posted on the default
 * EventBus. Most methods start a coroutine on scope with Dispatchers.IO, so they return at once
 * and deliver results later. Methods that need the user first load the stored UserInfo by devId
 * and stop silently if there is none. The quiz helpers keep their filtered result in toShowList
 * between calls.
 */
package com.allator.logic

import android.os.Bundle
import android.util.Log

import com.allator.data.selectedMall
import com.allator.data.beans.AMap
import com.allator.data.beans.AdvInfo
import com.allator.data.beans.AvailableMall
import com.allator.data.beans.BusRoute
import com.allator.data.beans.FeedBackType
import com.allator.data.beans.Offer
import com.allator.data.beans.PushNotification
import com.allator.data.beans.Quiz
import com.allator.data.beans.ServiceData
import com.allator.data.beans.Status
import com.allator.data.beans.UserInfo
import com.allator.data.events.BaseEvent
import com.allator.data.events.EventEnum
import com.allator.repo.RepoNews
import com.allator.repo.RepoStart
import com.allator.repo.RepoUser

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * Open so subclasses can override mapLife, map4RouteLife, stringLife and loadMap.
 */
open class VmCommon : VmBase() {

    val sdLife = SingleLiveEvent<ServiceData>()
    val stLife = SingleLiveEvent<Status>()
    val feedTypesLife = SingleLiveEvent<List<FeedBackType>>()
    open val mapLife = SingleLiveEvent<AMap>()
    open val map4RouteLife = SingleLiveEvent<AMap>()
    open val stringLife = SingleLiveEvent<List<String>>()
    val deleteLife = SingleLiveEvent<Boolean>()
    val pushCountLife = SingleLiveEvent<Int?>()
    val advLife = SingleLiveEvent<AdvInfo>()
    /**
     * Keyed by mall id and filled only by readMallsListLocal; a repeated id replaces the earlier
     * entry, and nothing here ever removes entries.
     */
    val mallMap = HashMap<Int, AvailableMall>()
    val busLife = SingleLiveEvent<List<BusRoute>>()

    var idx = 0
    /**
     * Stays null until checkShouldQuestBeShown runs, then holds the quizzes from its last call
     * that have not been shown yet.
     */
    var toShowList: List<Quiz>? = null

    /**
     * This and the two overloads below call repoLocal directly on the caller's thread, with no
     * coroutine.
     */
    fun loadFloorTitles(mallId: Int, buildingId: Int): List<String?> {
        return repoLocal.loadFloorTitles(mallId, buildingId)
    }

    fun loadFloorTitles(): List<String?> {
        return repoLocal.loadFloorTitles()
    }

    fun loadFloorTitlesSingleMall(): List<String?> {
        return repoLocal.loadFloorTitlesSingleMall()
    }

    /**
     * The flags sit in a nested map under outer key "1", with inner keys "1", "3" and "7" for
     * email, sms and push. Only a value of 1 counts as true, so {"1":{"1":1,"3":0}} gives email
     * true, sms false, and push false because its key is missing. No event is posted if the outer
     * key is absent.
     */
    fun loadUserSubscriptions() {
        val repoUser = RepoUser(selectedMall)
        scope.launch(Dispatchers.IO) {
            val user = repoLocal.loadUserInfo(devId) ?: return@launch
            val subscriptions = handle(repoUser.loadUserSubscriptions(user))
            var map: Map<String, Int?>? = null
            if (subscriptions != null) {
                map = subscriptions["1"]
            }
            val bd = Bundle()
            if (map != null) {
                bd.putBoolean("email", map["1"] == 1)
                bd.putBoolean("sms", map["3"] == 1)
                bd.putBoolean("push", map["7"] == 1)
                EventBus.getDefault().post(BaseEvent(EventEnum.SUBSCR, bd));
            }

        }
    }

    /**
     * Reads the flat subscr_11, subscr_13 and subscr_17 keys, then copies mailing_confirm onto the
     * stored user before posting SUBSCR.
     */
    fun loadUserSubscriptions2() {
        val repoUser = RepoUser(selectedMall)
        scope.launch(Dispatchers.IO) {
            val user = repoLocal.loadUserInfo(devId) ?: return@launch
            val subscriptions = handle(repoUser.loadUserSubscriptions2(user))
            var map: Map<String, Int?>? = null
            if (subscriptions != null) {
                map = subscriptions
            }
            val bd = Bundle()
            if (map != null) {
                bd.putBoolean("email", map["subscr_11"] == 1)
                bd.putBoolean("sms", map["subscr_13"] == 1)
                bd.putBoolean("push", map["subscr_17"] == 1)
                bd.putBoolean("mailingConfirm", map["mailing_confirm"] == 1)
                user.mailingConfirm = map["mailing_confirm"]
                repoLocal.storeUserInfo(user)
                EventBus.getDefault().post(BaseEvent(EventEnum.SUBSCR, bd));
            }

        }
    }

    /**
     * Booleans are sent as 1 or 0. UPD_SUBSCR carries true only when the response result equals 1,
     * and nothing is posted if handle yields null.
     */
    fun updateUserSubscriptions(email: Boolean, sms: Boolean, push: Boolean) {
        val repoUser = RepoUser(selectedMall)
        scope.launch(Dispatchers.IO) {
            val user = repoLocal.loadUserInfo(devId) ?: return@launch
            val res = handle(
                repoUser.updateUserSubscriptions(
                    user,
                    if (email) 1 else 0,
                    if (sms) 1 else 0,
                    if (push) 1 else 0
                )
            )
            if (res != null) {
                EventBus.getDefault().post(
                    BaseEvent(
                        EventEnum.UPD_SUBSCR,
                        res.result == 1
                    )
                );
            }
        }
    }

    fun updateUserSubscriptions2(
        email: Boolean,
        sms: Boolean,
        push: Boolean,
        mailingConfirm: Boolean?
    ) {
        val repoUser = RepoUser(selectedMall)
        scope.launch(Dispatchers.IO) {
            val user = repoLocal.loadUserInfo(devId) ?: return@launch
            // Keeps three states: null stays null, true becomes 1 and false becomes 0. The value
            // is set on the user before the user is passed to the request.
            user.mailingConfirm = if (mailingConfirm == null) null else if (mailingConfirm == true) 1 else 0
            val res = handle(
                repoUser.updateUserSubscriptions2(
                    user,
                    if (email) 1 else 0,
                    if (sms) 1 else 0,
                    if (push) 1 else 0
                )
            )
            if (res != null) {
                EventBus.getDefault().post(
                    BaseEvent(
                        EventEnum.UPD_SUBSCR,
                        res.result == 1
                    )
                );
                // The changed user is saved only after a non-null response, so a failed call
                // leaves the stored record as it was.
                repoLocal.storeUserInfo(user)
            }
        }
    }


    /**
     * Service data lives in a single record with id 1; the result is posted even when it is null.
     */
    fun loadServiceData() {
        scope.launch(Dispatchers.IO) {
            val data = repoLocal.loadData(1, ServiceData::class.java)
            sdLife.postValue(data)
        }
    }

    fun loadServiceDataRemote() {
        scope.launch(Dispatchers.IO) {
            val repoStart = RepoStart(selectedMall)
            val data = handle(repoStart.loadServiceData(UserInfo.USER_ID))
            if (data != null) {
                // Forcing id 1 makes writeData overwrite the slot that loadServiceData and
                // loadServiceDataLocal read.
                data.id = 1
                repoLocal.writeData(data, ServiceData::class.java)
                sdLife.postValue(data)
            }
        }
    }

    fun setUserMall() {
        scope.launch(Dispatchers.IO) {
            val repoUser = RepoUser(selectedMall)
            val user = repoLocal.loadUserInfo(devId) ?: return@launch
            val res = handle(repoUser.setUserMall(user))
        }
    }

    fun clearDb() {
        // Runs on scope's own dispatcher, not on Dispatchers.IO.
        scope.launch {
            repoLocal.clearAll()
        }
    }

    fun loadServiceDataLocal(): ServiceData? {
        return repoLocal.loadDataSync(1, ServiceData::class.java)
    }

    /**
     * Unlike loadServiceData, a missing record is not posted.
     */
    fun loadStatusData() {
        scope.launch(Dispatchers.IO) {
            val data = repoLocal.loadData(1, Status::class.java)
            if (data != null) {
                stLife.postValue(data)
            }
        }
    }

    fun loadStatus(): Status {
        var res: Status = Status()
        res.id = 1
        scope.launch {
            val data = repoLocal.loadData(1, Status::class.java)
            if (data != null) {
                res = data
            }
        }
        return res
    }

    fun loadFeedBackTypes() {
        scope.launch(Dispatchers.IO) {
            val data = repoLocal.loadData(FeedBackType::class.java)
            feedTypesLife.postValue(data)
        }
    }

    /**
     * The floor number is used as the record id, and forRoute picks which of the two map events
     * receives the result.
     */
    open fun loadMap(floor: Int, forRoute: Boolean) {
        scope.launch(Dispatchers.IO) {
            val data = repoLocal.loadData(floor, AMap::class.java)
            if (forRoute) {
                map4RouteLife.postValue(data!!)
            } else {
                mapLife.postValue(data)
            }

        }
    }

    fun loadRouteOnMap(from: String, to: String) {
        scope.launch(Dispatchers.IO) {
            val repoUser = RepoUser(selectedMall)
            val res = handle(
                repoUser.loadRoute(
                    from, to
                )
            )
            if (res != null) {
                val b = Bundle()
                // The route list is copied into an ArrayList because putParcelableArrayList
                // requires one; it is stored under key "route".
                b.putParcelableArrayList("route", ArrayList(res))
                EventBus.getDefault().post(BaseEvent(EventEnum.ROUTE, b));
            }
        }
    }

    fun loadBubbles(placeId: Int): List<Offer> {
        var list = ArrayList<Offer>()
        scope.launch {
            val offers = repoLocal.loadData("placeId", placeId, Offer::class.java)
            for (offer in offers) {
                if (offer.onmap == 1) list.add(offer)
            }
        }
        return list
    }

    fun loadUserLocal(): UserInfo? {
        return repoLocal.loadUserInfo(devId)
    }

    fun loadStoredMallId(): Int {
        var ref = 0
        scope.launch {
            ref = loadStoredMallIdTask(this@VmCommon)
        }
        return ref
    }

    fun storeMallId(id: Int) {
        scope.launch {
            repoLocal.storeMallId(id)
        }
    }

    fun findMall(mallId: Int): AvailableMall? {
        var ref: List<AvailableMall>? = null
        scope.launch {
            ref = findMallTask(this@VmCommon)
        }
        ref?.let {
            var found: AvailableMall? = null
            for (mall in it) {
                if (mall.id == mallId) {
                    found = mall
                    break
                }
            }
            return found
        }
        return null
    }

    /**
     * Runs synchronously and, as a side effect, fills mallMap from the same list it returns.
     */
    fun readMallsListLocal(): List<AvailableMall> {
        val list = repoLocal.readMalls()
        for (mall in list) mallMap.put(mall.id, mall)
        return list
    }

    /**
     * Returns without doing anything when no local user exists. Otherwise the token is set as the
     * user's appid before the background send.
     */
    fun sendFcmToken(token: String) {
        val repoUser = RepoUser(selectedMall)
        val user = loadUserLocal() ?: return
        user?.let {
            user.appid = token
            scope.launch(Dispatchers.IO) {
                sendFcmTokenTask(repoUser, token, user, this@VmCommon )
            }
        }
    }

    /**
     * The local user is cleared only when the result is 1, and deleteLife receives that same
     * boolean; a null response posts nothing.
     */
    fun deleteAccount() {
        val repoUser = RepoUser(selectedMall)
        val user = loadUserLocal() ?: return
        user?.let {
            scope.launch(Dispatchers.IO) {
                val res = handle(repoUser.deleteAccount(user))
                if (res != null) {
                    if (res.result == 1) repoLocal.clearUserInfo(user)
                    deleteLife.postValue(res.result == 1)
                }
            }
        }

    }

    /**
     * Posts null instead of 0 when there are no notifications, so observers can treat null as "no
     * badge".
     */
    fun loadPushNotifications() {
        scope.launch(Dispatchers.IO) {
            val notifications = repoLocal.loadData(PushNotification::class.java)
            Log.w(TAG, "notifications count = " + notifications.size)
            pushCountLife.postValue(
                if (!notifications.isNullOrEmpty()) notifications.size else null
            )
        }
    }

    /**
     * Keeps each loaded quiz whose id is not in the stored shown set, and keeps all of them when
     * nothing is stored. For example, loaded ids 1, 2, 3 with {2} stored give toShowList [1, 3]
     * and return true.
     */
    fun checkShouldQuestBeShown(loaded: List<Quiz>): Boolean {
        val stored = repoLocal.loadShownQuestions()
        val list = ArrayList<Quiz>()
        for (quiz in loaded) {
            if (stored == null || !stored.contains(quiz.id)) list.add(quiz)
        }
        toShowList = list
        return !list.isEmpty()
    }

    /**
     * Records an id so that later checkShouldQuestBeShown calls filter it out; clearShownQuestions
     * resets this.
     */
    fun markQuestAsShown(id: Int) {
        repoLocal.storeShownQuestion(id)
    }

    fun clearShownQuestions() {
        repoLocal.clearShownQuestions()
    }

    /**
     * Only a non-null result reaches advLife, so failed loads leave observers untouched.
     */
    fun loadAdv(id: Int, src: RepoNews.AdvSource) {
        val repoNews = RepoNews(selectedMall)
        scope.launch(Dispatchers.IO) {
            val res = handle(repoNews.loadAdvInfo(id, src))
            if (res != null) {
                advLife.postValue(res)
            }
        }
    }


    fun loadBusSchedule() {
        val repoUser = RepoUser(selectedMall)
        scope.launch(Dispatchers.IO) {
            val res = handle(repoUser.loadBusSchedule())
            if (res != null) {
                // Only the routes of the first schedule entry are published.
                busLife.postValue(res[0].routes)
            }
        }
    }
}

/*
 * A view model for the user account, invite, feedback, push notification, quiz and user status
 * flows. Each network method starts a coroutine on Dispatchers.IO in the inherited scope, calls
 * RepoUser or RepoStart, and passes the result through handle; the follow-up runs only when handle
 * returns non-null. Most methods first load the local UserInfo for devId. A success either stores
 * updated UserInfo and posts a BaseEvent on EventBus, or posts a list to a SingleLiveEvent. login
 * and loginExt go on to call loadAccount, which in turn starts loadPushNotifications.
 */
package com.allator.logic

import android.os.Bundle
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.allator.data.selectedMall
import com.allator.data.beans.PushNotification
import com.allator.data.beans.Quiz
import com.allator.data.beans.ServiceData
import com.allator.data.beans.UserInfo
import com.allator.data.beans.UserStatusFull
import com.allator.data.events.BaseEvent
import com.allator.data.events.EventEnum
import com.allator.repo.RepoStart
import com.allator.repo.RepoUser

import java.io.InputStream
import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class VmUser : VmBase() {

    /**
     * Set by loadQuiz to the id of the last quiz loaded, and 0 before that; sendQuizResult takes
     * its own quizId parameter and does not read this field.
     */
    var quizId = 0

    /**
     * The value that handle returns is not read; a non-null result is all that is needed to post
     * RESTORE_PASS.
     */
    fun restorePassword(msisdn: Long) {
        val repoUser = RepoUser(selectedMall)
        scope.launch(Dispatchers.IO) {
            handle(repoUser.restorePassword(msisdn))?.let { restore->
                EventBus.getDefault().post(BaseEvent(EventEnum.RESTORE_PASS))
            }
        }
    }

    fun register(msisdn: Long, name: String?) {
        val repoUser = RepoUser(selectedMall)
        scope.launch(Dispatchers.IO) {
            // If no local UserInfo exists for devId, the coroutine ends without a request or an
            // event.
            val userInfo = repoLocal.loadUserInfo(devId) ?: return@launch
            handle(repoUser.register(msisdn, userInfo))?.let { result->
                if (result.result == 1) {
                    userInfo.fullname = name
                    userInfo.registered = if (result.registered == true) 1 else 0

                    repoLocal.storeUserInfo(userInfo)
                    EventBus.getDefault().post(BaseEvent(EventEnum.GET_CODE))
                }
            }
        }
    }

    fun appregister(msisdn: Long, name: String?, hash: String, employee: Int = 0) {
        val repoUser = RepoUser(selectedMall)
        scope.launch(Dispatchers.IO) {
            val userInfo = repoLocal.loadUserInfo(devId) ?: return@launch
            // employee is set before the request so that it is sent with it, but it is only
            // persisted on the success path below.
            userInfo.employee = employee
            handle(repoUser.appregister(msisdn, hash, userInfo))?.let { result->
                if (result.result == 1) {
                    // Records a non-fatal exception in Crashlytics as a marker of a successful app
                    // registration.
                    FirebaseCrashlytics.getInstance().recordException(Exception("APPREGISTER SUCCESS"))
                    userInfo.fullname = name
                    userInfo.registered = if (result.registered == true) 1 else 0

                    repoLocal.storeUserInfo(userInfo)
                    EventBus.getDefault().post(BaseEvent(EventEnum.GET_CODE))
                }
            }
        }
    }

    fun login(
        msisdn: Long,
        password: String,
        promo: String?,
        mailingConfirm: Int? = null,
        email: String? = null,
        employee: Int = 0,
        appVer: String
    ) {
        val repoUser = RepoUser(selectedMall)
        val repoStart = RepoStart(selectedMall)
        scope.launch(Dispatchers.IO) {
            val userInfo = repoLocal.loadUserInfo(devId)
            // A null mailingConfirm is sent as 1. These lines use safe calls, but the !! on the
            // next call throws inside the coroutine when there is no local record.
            userInfo?.mailingConfirm = mailingConfirm ?: 1
            userInfo?.email = email
            userInfo?.employee = employee
            handle(repoUser.login(msisdn, password, userInfo!!, appVer, promo))?.let { login ->
                FirebaseCrashlytics.getInstance().recordException(Exception("LOGIN SUCCESS"))
                userInfo.password = password
                userInfo.msisdn = msisdn
                userInfo.userId = login.userId
                userInfo.authKey = login.authKey
                userInfo.justAuthorized = true

                repoLocal.storeUserInfo(userInfo)
                // The static fields copy the new credentials so that other code can read them
                // without loading from repoLocal; USER_ID is assigned twice with the same value.
                UserInfo.AUTH_KEY    = userInfo.authKey
                UserInfo.APP_ID      = userInfo.appid
                UserInfo.USER_ID     = userInfo.userId
                UserInfo.MSISDN      = userInfo.msisdn
                UserInfo.USER_ID     = userInfo.userId

                EventBus.getDefault().post(BaseEvent(EventEnum.SEND_CODE))

                // loadAccount launches its own coroutine, so the account load runs alongside the
                // service data load below rather than before it.
                loadAccount()
                handle(repoStart.loadServiceData(userInfo.userId))?.let {
                    Log.i(TAG, "service data loaded " + it)
                    // The id is forced to 1 so the stored ServiceData always goes under one fixed
                    // id.
                    it.id = 1
                    repoLocal.writeData(it, ServiceData::class.java)
                    Log.i(TAG, "service data written")
                }
            }
            // This runs whether or not the login succeeded and uses whatever UserInfo.USER_ID
            // holds at this point; after a successful login, service data is loaded and written a
            // second time.
            handle(repoStart.loadServiceData(UserInfo.USER_ID))?.let {
                it.id = 1
                repoLocal.writeData(it, ServiceData::class.java)
            }
        }
    }

    /**
     * Follows the same steps as login, but it sends no mailingConfirm, email or employee values,
     * records no Crashlytics marker and does not load service data.
     */
    fun loginExt(msisdn: Long, password: String, promo: String, appVer: String) {
        val repoUser = RepoUser(selectedMall)
        scope.launch(Dispatchers.IO) {
            val userInfo = repoLocal.loadUserInfo(devId)
            handle(repoUser.login(msisdn, password, userInfo!!, appVer, promo))?.let { login ->
                userInfo.password = password
                userInfo.msisdn = msisdn
                userInfo.userId = login.userId
                userInfo.authKey = login.authKey
                userInfo.justAuthorized = true

                repoLocal.storeUserInfo(userInfo)
                UserInfo.AUTH_KEY    = userInfo.authKey
                UserInfo.APP_ID      = userInfo.appid
                UserInfo.USER_ID     = userInfo.userId
                UserInfo.MSISDN      = userInfo.msisdn
                UserInfo.USER_ID     = userInfo.userId

                EventBus.getDefault().post(BaseEvent(EventEnum.SEND_CODE))

                loadAccount()
            }
        }
    }

    fun loadAccount() {
        val repoUser = RepoUser(selectedMall)
        scope.launch(Dispatchers.IO) {

            val userInfo = repoLocal.loadUserInfo(devId) ?: return@launch        // getting user info from local DB
            handle(repoUser.loadAccount(userInfo))?.let { account ->            // loading user account from server

                userInfo.birthday = account.birthday
                userInfo.emailNew = account.emailNew
                userInfo.fullname = account.fullname
                userInfo.gender = account.gender
                userInfo.balance = account.balance
                userInfo.bonusNew = account.bonusNew
                userInfo.avatar = account.avatar
                userInfo.vtype = account.vtype
                userInfo.emailConfirm = account.emailConfirm
                userInfo.email = account.email
                // The server's userId replaces the local one and, together with msisdn and appid,
                // is also copied into the static UserInfo fields below.
                userInfo.userId = account.userId
                userInfo.children = account.children
                userInfo.avatar = account.avatar
                userInfo.manager = account.manager

                userInfo.address = account.address
                userInfo.employee = account.employee
                userInfo.userStatus = account.userStatus
                userInfo.statusList = account.statusList
                userInfo.city = account.city

                UserInfo.AVA = account.avatar
                UserInfo.MSISDN = account.msisdn
                UserInfo.USER_ID = account.userId
                UserInfo.APP_ID = account.appid

                repoLocal.storeUserInfo(userInfo)
                EventBus.getDefault().post(BaseEvent(EventEnum.LOAD_ACCOUNT))
            }
        }
        // This call sits outside the launch block, so push notifications start loading at once and
        // alongside the account request, not after it.
        loadPushNotifications()
    }

    fun checkInvite(msisdn: Long) {
        val repoUser = RepoUser(selectedMall)
        scope.launch(Dispatchers.IO) {
            val userInfo = repoLocal.loadUserInfo(devId)
            // The server's message goes to the receiver in the event bundle under the key
            // "message".
            handle(repoUser.checkInvite(userInfo!!, msisdn))?.let { invite ->
                val bundle = Bundle()
                bundle.putString("message", invite.message)
                EventBus.getDefault().post(BaseEvent(EventEnum.CHECK_INVITE, bundle))
            }
        }
    }

    fun sendInvite(friendMsisdn: Long, message: String) {
        val repoUser = RepoUser(selectedMall)
        scope.launch(Dispatchers.IO) {
            val userInfo = repoLocal.loadUserInfo(devId)
            handle(repoUser.sendInvite(friendMsisdn, message, userInfo!!))?.let { invite ->
                val bundle = Bundle()
                // The INVITE event is posted for any non-null response, so receivers must check
                // the "success" flag, which is true only for result 1.
                bundle.putBoolean("success", invite.result == 1)
                EventBus.getDefault().post(BaseEvent(EventEnum.INVITE, bundle))
            }
        }
    }

    fun sendFeedBack(
        user: UserInfo,
        placeId: Int,
        feedTypeId: Int,
        message: String,
        email: String,
        streams: List<InputStream>?
    ) {
        val repoUser = RepoUser(selectedMall)
        scope.launch(Dispatchers.IO) {
            // Uses the UserInfo that is passed in rather than the local record; the response code
            // is sent to receivers as a string under "code".
            handle(repoUser.sendFeedback(user, placeId, feedTypeId, message, email, streams))?.let { feedBack ->
                val bundle = Bundle()
                bundle.putString("code", feedBack.code.toString() )
                EventBus.getDefault().post(BaseEvent(EventEnum.FEED_SEND, bundle))
            }
        }
    }

    fun clearUserInfo(user: UserInfo) {
        // No dispatcher is given, so the local store call runs in the scope's own context rather
        // than on Dispatchers.IO.
        scope.launch {
            repoLocal.clearUserInfo(user)
        }
    }

    fun storeUserInfo(user: UserInfo) {
        scope.launch {
            repoLocal.storeUserInfo(user)
        }
    }

    fun updateUserInfo(user: UserInfo, stream: InputStream?) {
        val repoUser = RepoUser(selectedMall)
        scope.launch(Dispatchers.IO) {
            handle(repoUser.updateAccount(user, stream))?.let { account ->
                EventBus.getDefault().post(BaseEvent(EventEnum.UPDATE_ACCOUNT, account.result == 1))
            }
        }
    }

    // PUSH NOTIFICATIONS
    val pushNotificationsData: SingleLiveEvent<List<PushNotification>> = SingleLiveEvent()

    /**
     * The cached list is posted first, newest first by time. The server list is posted only when
     * the cache was empty; for example, no cache and server times 5 and 9 post [9, 5]. With a
     * non-empty cache, the fetched list is not posted here.
     */
    fun loadPushNotifications() {
        val repoUser = RepoUser(selectedMall)
        scope.launch(Dispatchers.IO) {
            val userInfo            = repoLocal.loadUserInfo(devId)
            val localNotifications  = repoLocal.loadData(PushNotification::class.java)
            if (localNotifications.isNotEmpty()) {
                pushNotificationsData.postValue( localNotifications.sortedByDescending { it.time } )
            }
            val notifications = handle(repoUser.loadPushNotifications(userInfo!!))
            notifications?.let { newNotifications ->
                if (localNotifications.isEmpty()) {
                    pushNotificationsData.postValue( newNotifications.sortedByDescending { it.time } )
                }
            }

        }
    }

    // QUIZ
    val quizListData: SingleLiveEvent<List<Quiz>> = SingleLiveEvent()

    /**
     * Only a non-empty list is posted, so an empty or failed result leaves quizListData as it was.
     */
    fun loadQuizListActive() {
        val repoUser = RepoUser(selectedMall)
        scope.launch(Dispatchers.IO) {
            val userInfo = repoLocal.loadUserInfo(devId)
            val active = handle(repoUser.loadQuizListActive(userInfo!!))
            val newQuizList = ArrayList<Quiz>()
            active?.let {
                newQuizList.addAll(active)
                if (newQuizList.isNotEmpty())
                    quizListData.postValue(newQuizList)
            }
        }
    }

    /**
     * Active quizzes come first, then passed ones. Each request can fail on its own: active null
     * and two passed quizzes still post those two.
     */
    fun loadQuizList() {
        val repoUser = RepoUser(selectedMall)
        scope.launch(Dispatchers.IO) {
            val userInfo = repoLocal.loadUserInfo(devId)
            val active = handle(repoUser.loadQuizListActive(userInfo!!))
            val passed = handle(repoUser.loadQuizListPassed(userInfo))
            val newQuizList = ArrayList<Quiz>()
            active?.let { newQuizList.addAll(active) }
            passed?.let { newQuizList.addAll(passed) }

            if (newQuizList.isNotEmpty())
                quizListData.postValue(newQuizList)
        }
    }

    val quizData: SingleLiveEvent<List<Quiz.Question>> = SingleLiveEvent()

    /**
     * The nested opts groups are flattened into one list of questions; for example, groups of 3
     * and 2 questions post 5.
     */
    fun loadQuiz(id: Int) {
        val repoUser = RepoUser(selectedMall)
        scope.launch(Dispatchers.IO) {
            handle(repoUser.loadQuiz(id))?.let { quiz->
                quizId  = quiz.id
                val newOpts  = ArrayList<Quiz.Question>()
                quiz.opts.forEach { opt -> newOpts.addAll(opt.opts) }
                quizData.postValue(newOpts)
            }
        }
    }

    val quizEndData: SingleLiveEvent<Pair<String, String>> = SingleLiveEvent()

    fun sendQuizResult(quizId: Int, answers: List<Int>) {
        val repoUser = RepoUser(selectedMall)
        scope.launch(Dispatchers.IO) {
            val userInfo = repoLocal.loadUserInfo(devId)
            handle(repoUser.sendQuiz(userInfo!!, quizId, answers))?.let { result->
                quizEndData.postValue(Pair(result.successTitle ?: "", result.successText ?: ""))
            }
        }
    }

    /**
     * Ids follow question order, then option order. A question with no selected option adds
     * nothing, and one with two selected adds both; for example, selections [a], [], [b, c] give
     * [a, b, c].
     */
    fun convertAnswers(questions: List<Quiz.Question>): List<Int> {
        val ids = ArrayList<Int>()
        questions.forEach { quest ->
            quest.opts.filter { it.isSelected }.forEach { opt ->
                ids.add(opt.id)
            }
        }
        return ids
    }

    /**
     * idx must be a valid index into questions, or this throws IndexOutOfBoundsException.
     */
    fun checkOptionsFilled(questions: List<Quiz.Question>, idx: Int): Boolean {
        return questions[idx].opts.any { it.isSelected }
    }

    /**
     * With an idx, only that question's options are cleared; with null, every option of every
     * question is cleared.
     */
    fun clearOptions(questions: List<Quiz.Question>, idx: Int? = null) {
        idx?.let {
            questions[it].opts.forEach { opt ->
                opt.isSelected = false
            }
        } ?: run {
            questions.forEach { quest ->
                quest.opts.forEach { opt ->
                    opt.isSelected = false
                }
            }
        }
    }

    val statusData: SingleLiveEvent<List<UserStatusFull>> = SingleLiveEvent()

    /**
     * The only method here that needs no local UserInfo; the list is posted only when handle
     * returns non-null.
     */
    fun loadUserStatusList() {
        val repoUser = RepoUser(selectedMall)
        scope.launch(Dispatchers.IO) {
            handle(repoUser.loadUserStatusList())?.let { statusList->
                statusData.postValue(statusList)
            }
        }
    }

}

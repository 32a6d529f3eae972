/*
 * Holds the view-model logic for bonuses: it reads cached records through repoLocal and builds a
 * RepoBonus for selectedMall on each call. Every method launches a coroutine on scope, all but
 * loadBonusLocal on Dispatchers.IO. The server calls first need the user info for devId and send
 * no request when it is absent. Server replies pass through handle. Results reach the screens
 * either through the SingleLiveEvent fields or as BaseEvent posts on the default EventBus, each
 * carrying a Bundle.
 */
package com.allator.logic

import android.os.Bundle
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.allator.data.beans.Bonus
import com.allator.data.beans.BonusDetails
import com.allator.data.events.BaseEvent
import com.allator.data.events.EventEnum
import com.allator.data.selectedMall
import com.allator.repo.RepoBonus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class VmBonus: VmBase() {
    val bonusLife = SingleLiveEvent<BonusDetails>()
    val bonusLife2 = SingleLiveEvent<Bonus>()
    /**
     * Only confirmPresent feeds this field.
     */
    val presentLife = SingleLiveEvent<Boolean>()
    /**
     * Posts a cached bonus to bonusLife2 only after postProcess has run and only when its malls
     * list is non-null. A missing record or a null malls list posts nothing.
     */
    fun loadBonusLocal(id: Int) {
        scope.launch {
            val bonus = repoLocal.loadData<Bonus>(id, Bonus::class.java)
            if (bonus != null) {
                repoLocal.postProcess(bonus, Bonus::class.java)
                if (bonus.malls != null) {
                    bonusLife2.postValue(bonus)
                }
            }
        }
    }

    fun loadBonusDetails(bonusId: Int) {
        val repoBonus = RepoBonus(selectedMall)
        // User info is read on the calling thread before launch; if it is null, only the cached
        // details are posted and nothing is requested.
        val info = repoLocal.loadUserInfo(devId)
        scope.launch(Dispatchers.IO) {
            // Cached details are shown first, then replaced by the server copy
            val local = repoLocal.loadData<BonusDetails>(bonusId, BonusDetails::class.java)
            if (local != null)
                bonusLife.postValue(local)
            if (info == null) return@launch
            // When userId is 0, the guestId is sent instead; for example, userId 0 with guestId 57
            // requests the details with 57.
            val localUserId = if (info.userId == 0) info.guestId else info.userId
            val resp = repoBonus.loadBonusDetails(bonusId, localUserId)
            val handled = handle(resp)
            if (handled != null)
                bonusLife.postValue(handled)
        }
    }

    /**
     * LOAD_FORTUNE is posted for any reply that handle returns, and nothing is posted when handle
     * returns null. The bundle holds a gift only when result is 1, so a result of 0 still posts
     * the event, but with an empty bundle.
     */
    fun loadLuckyBonus(appver: String) {
        val repoBonus = RepoBonus(selectedMall)
        scope.launch(Dispatchers.IO) {
            val info = repoLocal.loadUserInfo(devId) ?: return@launch
            val resp = repoBonus.loadLuckyBonus(info, appver)
            val handled = handle(resp)
            val b = Bundle()
            if (handled != null) {
                if (handled.result==1) {
                    val gift=handled.gift
                    // Copies the reply's trNum onto the gift before it is bundled. When gift is
                    // null this step is skipped and the bundle stores null under the "gift" key.
                    gift?.transactionNum = handled.trNum
                    b.putParcelable("gift", handled.gift)
                }
                EventBus.getDefault().post(BaseEvent(EventEnum.LOAD_FORTUNE,b))
            }

        }
    }

    fun requestBonus(bonusId: Int) {
        val repoBonus = RepoBonus(selectedMall)
        scope.launch(Dispatchers.IO) {
            val info = repoLocal.loadUserInfo(devId) ?: return@launch
            val resp = repoBonus.requestBonus(bonusId, info)

            val handled = handle(resp)
            if (handled != null) {
                // Logs the success to Crashlytics as a non-fatal exception that carries the user
                // id.
                FirebaseCrashlytics.getInstance().recordException(Exception("REQUEST BONUS SUCCESS, USER ID "+info.userId))

                val b = Bundle()
                b.putParcelable("bonusResult", handled)
                EventBus.getDefault().post(BaseEvent(EventEnum.BONUS_REQUEST, b))
            }
        }
    }
    /**
     * Behaves like the one-argument overload but also passes mallId to RepoBonus.requestBonus. The
     * repository itself is still built for selectedMall.
     */
    fun requestBonus(bonusId: Int, mallId: Int) {
        val repoBonus = RepoBonus(selectedMall)
        scope.launch(Dispatchers.IO) {
            val info = repoLocal.loadUserInfo(devId) ?: return@launch
            val resp = repoBonus.requestBonus(bonusId, info, mallId)

            val handled = handle(resp)
            if (handled != null) {
                FirebaseCrashlytics.getInstance().recordException(Exception("REQUEST BONUS SUCCESS, USER ID "+info.userId))

                val b = Bundle()
                b.putParcelable("bonusResult", handled)
                EventBus.getDefault().post(BaseEvent(EventEnum.BONUS_REQUEST, b))
            }
        }
    }
    fun activateBonus(bonusId: Int, code: String) {
        val repoBonus = RepoBonus(selectedMall)
        scope.launch(Dispatchers.IO) {
            val info = repoLocal.loadUserInfo(devId) ?: return@launch
            val resp = repoBonus.activateBonus(bonusId, code, info)
            val handled = handle(resp)
            val b = Bundle()
            if (handled != null)
                b.putParcelable("bonusResult", handled)
            // This is posted even when the request fails, with an empty bundle, so listeners
            // always hear back once it is sent and must treat a missing bonusResult as failure.
            EventBus.getDefault().post(BaseEvent(EventEnum.BONUS_ACTIVATE, b))
        }
    }
    fun confirmPresent(bonusId: Int){
        val repoBonus = RepoBonus(selectedMall)
        scope.launch(Dispatchers.IO) {
            val info = repoLocal.loadUserInfo(devId) ?:return@launch
            val resp = repoBonus.confirmPresent(bonusId, info)
            // Unlike the other methods, this one calls handle with true. presentLife gets true for
            // any positive result, so 2 gives true while 0 or -1 gives false.
            val handled = handle(resp, true)
            if (handled != null)
                presentLife.postValue(handled.result>0)
        }

    }
}

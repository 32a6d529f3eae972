/*
 * Drives the bonus and promocode screens from one ViewModel. Each loading method starts a
 * coroutine on scope and stops without output when repoLocal has no user info for devId. Remote
 * calls go through a fresh RepoBonus built for selectedMall, and handle unwraps each result, with
 * null meaning nothing is published. Results reach the UI either through the SingleLiveEvent
 * fields via postValue, or as a BaseEvent carrying a Bundle on the default EventBus.
 */
package com.allator.logic

import android.os.Bundle
import com.allator.data.selectedMall
import com.allator.data.beans.Bonus
import com.allator.data.beans.BonusCat
import com.allator.data.beans.Place
import com.allator.data.beans.Promocode
import com.allator.data.beans.ServiceData
import com.allator.data.events.BaseEvent
import com.allator.data.events.EventEnum
import com.allator.repo.RepoBonus
import com.allator.repo.remote.dto.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class VmBonuses: VmBase() {
    val bonusesLife = SingleLiveEvent<List<Bonus>>()
    val catsLife = SingleLiveEvent<List<BonusCat>>()
    val resLife = SingleLiveEvent<Result>()
    val promoLife = SingleLiveEvent<List<Promocode>>()

    fun loadBonuses(){
        // postValue is used because this coroutine runs on Dispatchers.IO, not the main thread.
        scope.launch(Dispatchers.IO) {
            val info = repoLocal.loadUserInfo(devId) ?: return@launch
            // Users with employee equal to 0 get bonuses from the local store. Anyone else gets
            // them from the server, filtered by the employeeCatId of the ServiceData loaded with
            // id 1, which is null when that record is absent.
            if(info.employee==0) {
                val bonuses = repoLocal.loadData(Bonus::class.java)
                bonusesLife.postValue(bonuses)
            } else {
                val repoBonus = RepoBonus(selectedMall)
                val data = repoLocal.loadDataSync(1, ServiceData::class.java)
                val catId =  data?.employeeCatId
                val res = repoBonus.loadBonuses(info, catId)
                val bonuses = handle(res, passHandling = true)
                if(bonuses!=null){
                    bonusesLife.postValue(bonuses)
                }
            }
        }
    }

    fun loadPlace(title:String): Place?{
        var place: Place? = null
        scope.launch {
            val places = repoLocal.loadData("title", title, Place::class.java)
            if(places.isNotEmpty()) {
                place = places[0]
            }
        }
        return place
    }

    fun loadBonusCats(){
        val repoBonus = RepoBonus(selectedMall)
        scope.launch(Dispatchers.IO) {
            val info = repoLocal.loadUserInfo(devId) ?: return@launch
            val res = repoBonus.loadBonusCats(info)
            val cats = handle(res)
            if(cats!=null){
                val bundle = Bundle()
                // putParcelableArrayList requires an ArrayList, hence the cast. Receivers of
                // BONUS_CAT read the list under the key "cats".
                bundle.putParcelableArrayList("cats", cats as ArrayList<BonusCat>)
                EventBus.getDefault().post(BaseEvent(EventEnum.BONUS_CAT, bundle))
            }
        }
    }

    /**
     * Fetches the bonuses of one category from the server. The result goes out as a BONUS_LIST
     * event under the key "bonuses", not through bonusesLife.
     */
    fun filterBonuses(catId: Int) {
        val repoBonus = RepoBonus(selectedMall)
        scope.launch(Dispatchers.IO) {
            val info = repoLocal.loadUserInfo(devId) ?: return@launch
            val res = repoBonus.loadBonuses(info, catId)
            val bonuses = handle(res, passHandling = true)
            if(bonuses!=null){
                val bundle = Bundle()
                bundle.putParcelableArrayList("bonuses", bonuses as ArrayList<Bonus>)
                EventBus.getDefault().post(BaseEvent(EventEnum.BONUS_LIST, bundle))
            }
        }
    }

    /**
     * Filters locally on the placeTitle field. An empty result is still posted, so observers clear
     * their list.
     */
    fun filterBonuses(placeTitle: String) {
        scope.launch(Dispatchers.IO) {
          val bonuses = repoLocal.loadData("placeTitle",placeTitle, Bonus::class.java)
            bonusesLife.postValue(bonuses)
        }
    }

    fun loadPromocodes(){
        scope.launch(Dispatchers.IO) {
            val repoBonus = RepoBonus(selectedMall)
            val info = repoLocal.loadUserInfo(devId) ?: return@launch
            val res = repoBonus.loadPromocodes(info)
            val promocodes = handle(res)
            if(promocodes!=null){
                promoLife.postValue(promocodes)
            }
        }
    }

    fun activatePromocode(code:String){
        scope.launch(Dispatchers.IO) {
            val repoBonus = RepoBonus(selectedMall)
            val info = repoLocal.loadUserInfo(devId) ?: return@launch
            val res = repoBonus.sendPromocode(code, info)
            val result = handle(res)
            if(result!=null){
                resLife.postValue(result)
            }
            // Reloads the list after the send has finished, even when handle returned null for it,
            // so promoLife reflects the server's state after the activation attempt.
            val res2 = repoBonus.loadPromocodes(info)
            val promocodes = handle(res2)
            if(promocodes!=null){
                promoLife.postValue(promocodes)
            }
        }
    }
}

/*
 * Runs app start-up for the selected mall. init builds one repository per data area, then on an IO
 * coroutine either reloads the stored user or registers a new guest. Either way it posts the start
 * state to startLife, fetches service data and writes it locally, then startLoading fetches place
 * and offer reference data in parallel and passes the user to VmStartLoading. The lateinit
 * repositories are set only in init, so init must run before startLoading. loadMallsList builds
 * its own repoStart and does not need init.
 */
package com.allator.logic

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.allator.data.selectedMall
import com.allator.data.beans.AvailableMall
import com.allator.data.beans.ServiceData
import com.allator.data.beans.Status
import com.allator.data.beans.UserInfo
import com.allator.data.events.NetworkErrorEvent
import com.allator.repo.RepoBonus
import com.allator.repo.RepoOffer
import com.allator.repo.RepoPlace
import com.allator.repo.RepoStart
import com.allator.repo.RepoTransactions
import com.allator.repo.RepoUser

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class VmStart : VmBase() {
    lateinit var repoStart: RepoStart

    private lateinit var repoTransact: RepoTransactions

    lateinit var repoOffer: RepoOffer
    lateinit var repoPlace: RepoPlace
    lateinit var repoBonus: RepoBonus
    lateinit var repoUser: RepoUser
    var user: UserInfo? = null

    @Volatile
    var state = StartState.START

    fun init(androidId: String) {
        devId = androidId
        Log.i(TAG, "devId= $devId")
        state = StartState.START

        state = StartState.LOADING
        // Each repository is built with selectedMall as it is at this call, so a later mall change
        // is not seen until init runs again.
        repoStart = RepoStart(selectedMall)
        repoTransact = RepoTransactions(selectedMall)
        repoUser = RepoUser(selectedMall)
        repoPlace = RepoPlace(selectedMall)
        repoOffer = RepoOffer(selectedMall)
        repoBonus = RepoBonus(selectedMall)

        scope.launch(Dispatchers.IO) {
            user = repoLocal.loadUserInfo(devId)
            // A stored record whose guestId is 0 counts as missing, so an unregistered device goes
            // through the first-start path.
            if (user == null || user!!.guestId == 0) {
                state = StartState.FIRST
                user = UserInfo()
                user!!.deviceId = devId
                UserInfo.DEVICE_ID = devId

                // The user is stored before createGuest, so if that call fails a local user still
                // exists; with no guest id the next start comes here again and retries.
                repoLocal.storeUserInfo(user!!)

                repoLocal.writeData(Status().also {it.id=1}, Status::class.java)

                val respRegister = repoStart.createGuest(androidId)
                val guest = handle(respRegister)
                // If createGuest fails, handle gives null, the user stays stored with guestId 0,
                // FIRST is still posted, and start-up goes on to load service data.
                if (guest != null) {
                    user!!.guestId = guest.guestId
                    user!!.registered = guest.registered
                    UserInfo.GUEST_ID = guest.guestId
                    repoLocal.storeUserInfo(user!!)
                }
                startLife.postValue(state)
            } else{
                // A stored record signs its user in again after a restart, as login did.
                UserInfo.DEVICE_ID = devId
                UserInfo.GUEST_ID = user!!.guestId
                UserInfo.AUTH_KEY = user!!.authKey
                UserInfo.USER_ID = user!!.userId
                state = StartState.LOADING
                startLife.postValue(state)
            }

            Log.i(TAG, "load service data")

            val dataResp = repoStart.loadServiceData(user!!.userId)
            val data = handle(dataResp)
            // On failure an error event goes to EventBus and the coroutine ends, so startLoading
            // never runs and no further state is posted.
            if (data == null) {
                EventBus.getDefault().post(
                    NetworkErrorEvent(-1,
                    "Что-то пошло не так. Пожалуйста, перезагрузите перилжени и попробуйте снова")
                )
                return@launch
            }
            Log.i(TAG, "service data loaded $data")
            // The service data is written with id 1, the same id as the Status record written on
            // first start.
            data.id = 1
            repoLocal.writeData(data, ServiceData::class.java)
            Log.i(TAG, "service data written")

            startLoading(androidId)

        }
    }

    suspend fun startLoading(deviceId: String) {
        Log.i(TAG, "start loading")
        // Nothing loads while user is null; init sets it in both branches before calling this.
        user?.apply {
            val resp = withContext(Dispatchers.IO) {
                // справочники мест и предложений загружаются параллельно
                coroutineScope {
                    val placeCats = async { repoPlace.loadPlaceCats() }
                    val placeTypes = async { repoPlace.loadPlaceTypes() }
                    val offerTypes = async { repoOffer.loadOfferTypes() }
                    // Awaiting inside the log keeps the block open until all three loads finish;
                    // if one throws, coroutineScope cancels the others and rethrows.
                    Log.i(TAG, "start data loaded for ${this@apply.userId}: ${placeCats.await()}, ${placeTypes.await()}, ${offerTypes.await()}")
                }
            }
            // The nested coroutineScope makes startLoading return only after everything
            // VmStartLoading launches in this scope has finished.
            coroutineScope { VmStartLoading(this@apply, this@VmStart).run(this) }
        }
    }

    fun loadMallsList(){
        // repoStart is rebuilt for the current mall. The list is stored locally before it is
        // posted, and nothing is posted if handle returns null.
        repoStart = RepoStart(selectedMall)
        scope.launch(Dispatchers.IO) {
            val resp = repoStart.loadMallsList()
            val data = handle(resp)
            if(data!=null){
                repoLocal.writeMalls(data)
                mallLife.postValue(data)
            }
        }
    }

    val startLife = MutableLiveData<StartState>()
    val mallLife = SingleLiveEvent<List<AvailableMall>>()

    /**
     * This class sets only START, FIRST and LOADING; READY and DONE are never set here.
     */
    enum class StartState {
        START, FIRST,
        LOADING,
        READY, DONE
    }
}

/*
 * A view model that runs transaction, receipt, QR, bonus and parking requests through a
 * RepoTransactions built for the currently selected mall, each inside a Dispatchers.IO coroutine
 * on scope. Every response is unwrapped by handle or handleStage, and the outcome is delivered
 * either as an EventBus event carrying a Bundle or as a value posted to a SingleLiveEvent, with
 * stateData carrying the parking flow. Parking calls share state both in memory (storedStageId,
 * ticket, paidUntil, the cost fields) and in Prefs under "storedStageId", "ticket", "carnum" and
 * "parkingPaidUntil". Some calls need an earlier one to have run first: payWithPointsHp needs
 * parkingCostHp from a price load, payWithMoneyHp needs storedStageId, and the planet price and
 * payment calls need ticket.
 */
package com.allator.logic

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.allator.data.beans.PaidStatus
import com.allator.data.beans.ParkingCostHp
import com.allator.data.beans.ParkingCostPlanet
import com.allator.data.beans.TransactionType
import com.allator.data.beans.UserInfo
import com.allator.data.beans.VirtualReceipt
import com.allator.data.events.BaseEvent
import com.allator.data.events.EventEnum
import com.allator.data.events.ListTransactionsEvent
import com.allator.data.events.NetworkErrorEvent
import com.allator.data.selectedMall
import com.allator.logic.viewstate.ParkingState
import com.allator.repo.RepoTransactions
import com.allator.repo.remote.Resp
import com.allator.repo.remote.dto.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Each public method creates a fresh RepoTransactions for selectedMall, so a mall switch takes
 * effect on the next call.
 */
class VmTransactions: VmBase() {
    val transTypeLife = SingleLiveEvent<List<TransactionType>>()
    val recLife = SingleLiveEvent<VirtualReceipt>()
    val resultLife = SingleLiveEvent<Result>()

    /**
     * The setter stores 0 as null, so one null check means "no stage": assigning 0 leaves null and
     * assigning 42 keeps 42. checkExistedStageId depends on this after reading the value back from
     * Prefs.
     */
    var storedStageId: Int? = null
        set(value) {
            if (value == 0) {
                field = null
            } else {
                field = value
            }
        }
    /**
     * Drives the parking screen; every parking method reports its outcome here rather than through
     * EventBus.
     */
    val stateData = SingleLiveEvent<ParkingState>()
    /**
     * Filled only by checkExistedStageId from the "parkingPaidUntil" preference.
     */
    var paidUntil: Date? = null
    /**
     * Holds a ticket or car number; getCar and getCarPlanet can set it to null when the lookup
     * fails, and the planet methods read it.
     */
    var ticket: String? = null
    /**
     * Cached so payWithPointsHp can later take the stage id, amount and start time from the last
     * loaded price.
     */
    var parkingCostHp: ParkingCostHp? = null
    var parkingCostPlanet: ParkingCostPlanet? = null


    /**
     * On success, hands the data to handleByClass along with passHandling. On error, it posts an
     * event, logs, and on code 401 clears the stored UserInfo. Callers receive null for any error.
     */
    suspend fun <T : Any> handleStage(res: Resp<T>, passHandling: Boolean = false): T? {
        when (res) {
            is Resp.Success -> {
                return handleByClass(res.data, passHandling)
            }
            is Resp.Error -> {
                when {
                    (res.message?.lowercase() ?: "").contains("техническая") -> {
                        EventBus.getDefault().post(BaseEvent(EventEnum.STAGE_ERROR))
                    }
                    else -> {
                        EventBus.getDefault().post(NetworkErrorEvent(res.code, res.message))
                    }
                }
                Log.i(TAG, "error $res")
                if (res.code == 401) {
                    repoLocal.clearData(UserInfo::class.java)
                    repoLocal.clearUserInfo(null)
                }
                return null
            }
        }
    }

    /**
     * Reads the cached TransactionType list from local storage; no network request is made.
     */
    fun loadTransTypes() {
        scope.launch (Dispatchers.IO){
            val list = repoLocal.loadData(TransactionType::class.java)
            transTypeLife.postValue(list)
        }
    }

    fun loadTransactions() {
        val transactions = RepoTransactions(selectedMall)
        scope.launch (Dispatchers.IO){
            val user = repoLocal.loadUserInfo(devId)
            val res = transactions.loadTransactions(user!!)
            val list = handle(res)
            // Posted even when handle returned null, so subscribers receive a
            // ListTransactionsEvent with a null list on failure.
            EventBus.getDefault().post(ListTransactionsEvent(list))
        }
    }

    fun sendQR(qr: String) {
        val transactions = RepoTransactions(selectedMall)
        scope.launch (Dispatchers.IO){
            val user = repoLocal.loadUserInfo(devId)
            val res = transactions.sendQr(qr, user!!)
            val result = handle(res)
            // A failed send posts no SEND_QR event at all, so listeners only ever see successes.
            if( result!==null) {
                val b = Bundle()
                b.putString("id", result.id)
                EventBus.getDefault().post(BaseEvent(EventEnum.SEND_QR, b))
            }
        }
    }

    fun verifyQR(qr: String) {
        val transactions = RepoTransactions(selectedMall)
        scope.launch (Dispatchers.IO){
            val user = repoLocal.loadUserInfo(devId)
            val res = transactions.verifyQr(qr, user!!)
            val result = handle(res)
            if( result!==null) {
                val b = Bundle()
                b.putInt("res", result.res)
                EventBus.getDefault().post(BaseEvent(EventEnum.VERIFY_QR, b))
            }
        }
    }

    /**
     * Returns silently when no user info is stored. Otherwise SEND_RECEIPT is always posted, and
     * the "id" value is null if the request failed.
     */
    fun sendReceipt(receiptId: String?, qrdata: String?, instream: InputStream) {
        val transactions = RepoTransactions(selectedMall)
        scope.launch (Dispatchers.IO){
            val userInfo = repoLocal.loadUserInfo(devId) ?: return@launch
            val res = transactions.sendReceipt(receiptId, qrdata, userInfo, instream)
            val result = handle(res)
            val b = Bundle()
            b.putString("id", result?.id)
            EventBus.getDefault().post(BaseEvent(EventEnum.SEND_RECEIPT, b))
        }
    }


    /**
     * The only request here sent without loading user info; the receipt is delivered through
     * recLife and only on success.
     */
    fun getReceipt(receiptId: Int) {
        val transactions = RepoTransactions(selectedMall)
        scope.launch (Dispatchers.IO){
            val res = transactions.getReceipt(receiptId)
            val result = handle(res)
            if( result!==null) {
                recLife.postValue(result)
            }
        }
    }

    fun updateReceipt(receiptId: String, employeeId: String) {
        val transactions = RepoTransactions(selectedMall)
        scope.launch (Dispatchers.IO){
            val userInfo = repoLocal.loadUserInfo(devId) ?: return@launch
            val res = transactions.updateReceipt(receiptId, employeeId, userInfo)
            val result = handle(res)
            if (result !== null) {
                resultLife.postValue(result)
            }
        }
    }

    /**
     * Posts the same SEND_RECEIPT event as sendReceipt but under the key "data", so receivers tell
     * the two apart by bundle key; the value is null on failure.
     */
    fun validateReceipt(receiptId: String, recdata: String) {
        val transactions = RepoTransactions(selectedMall)
        scope.launch (Dispatchers.IO){
            val userInfo = repoLocal.loadUserInfo(devId) ?: return@launch
            val res = transactions.validateReceipt(receiptId, recdata, userInfo)
            val result = handle(res)
            val b = Bundle()
            b.putParcelable("data", result?.result?.data)
            EventBus.getDefault().post(BaseEvent(EventEnum.SEND_RECEIPT, b))
        }
    }

    fun loadTransactionBonus(trId: String) {
        val transactions = RepoTransactions(selectedMall)
        scope.launch (Dispatchers.IO){
            val user = repoLocal.loadUserInfo(devId)
            val res = transactions.loadTransactionBonus(user!!, trId)
            val result = handle(res)
            if( result!==null) {
                val b = Bundle()
                b.putParcelable("transaction", result)
                EventBus.getDefault().post(BaseEvent(EventEnum.LOAD_BONUS_TRANSACTION, b))
            }
        }
    }

    fun loadTransactionBonuses(activated: Int) {
        val transactions = RepoTransactions(selectedMall)
        scope.launch (Dispatchers.IO){
            val user = repoLocal.loadUserInfo(devId)
            val res = transactions.loadTransactionBonuses(user!!, activated)
            // Wrapped in ArrayList because putParcelableArrayList accepts only that type; when
            // handle returns null the let is skipped and no event is posted.
            val result = handle(res)?.let { Bundle().apply { putParcelableArrayList("bonuses", ArrayList(it)) } }
            if( result!=null) {
                EventBus.getDefault().post(BaseEvent(EventEnum.LOAD_MY_BONUSES, result))
            }
        }
    }

    fun loadParkingCost(ticket: String) {
        val transactions = RepoTransactions(selectedMall)
        scope.launch(Dispatchers.IO) {
            val user = repoLocal.loadUserInfo(devId)
            val res = transactions.loadParkingCost(ticket, user!!)
            val result = handle(res)
            // PARKING_COST is posted even on failure, with an empty bundle, so receivers must
            // check for the "data" key.
            val b = Bundle()
            if (result !== null) {
                b.putParcelable("data", result)
            }
            EventBus.getDefault().post(BaseEvent(EventEnum.PARKING_COST, b))
        }
    }

    fun payWithMoney(
        ticket: String,
        paymentToken: String,
        amount: Int,
        timeStart: String,
        timeEnd: String,
        paymentType: String) {
        val transactions = RepoTransactions(selectedMall)
        scope.launch (Dispatchers.IO){
            val user = repoLocal.loadUserInfo(devId)
                val res = transactions.payWithMoney(ticket, paymentToken, amount, timeStart, timeEnd, paymentType, user!!)
                val confirm = handle(res)
            // Only the confirmation object is forwarded; the rest of the payment response is
            // dropped.
            if( confirm!==null) {
                val b = Bundle()
                b.putParcelable("confirmation", confirm.confirmation)
                EventBus.getDefault().post(BaseEvent(EventEnum.PARK_PAY_CONFIRM, b))
            }
        }
    }

    fun payWithPoints(ticket: String, amount: Int, timeStart: String, timeEnd: String) {
        val transactions = RepoTransactions(selectedMall)
        scope.launch (Dispatchers.IO){
            val user = repoLocal.loadUserInfo(devId)
            val res = transactions.payWithPoints(ticket, amount, timeStart, timeEnd, user!!)
            val result = handle(res)
            if (result !== null) {
                // Success carries no data; PARK_PAID is the whole signal.
                EventBus.getDefault().post(BaseEvent(EventEnum.PARK_PAID))
            }
        }
    }

    /**
     * Restores parking state on start. If no stage id or no ticket is saved, it posts
     * StartParking. Otherwise it asks for the ticket's stage. A nonzero result with no stage id
     * leads to the saved paid-until time: 0 gives StartParking, a future time gives PaidParking,
     * and a past time triggers a price request for the stored stage. Any other stage response is
     * stored and gives StartParking.
     */
    fun checkExistedStageId(ctx: Context) {
        scope.launch(Dispatchers.IO) {
            storedStageId = Prefs.loadInt(ctx, "storedStageId")
            if (storedStageId == null) {
                stateData.postValue(ParkingState.StartParking)
                return@launch
            }
            ticket = Prefs.loadString(ctx, "ticket")
            if (ticket == null) {
                stateData.postValue(ParkingState.StartParking)
                return@launch
            }
            val transactions = RepoTransactions(selectedMall)
            val userInfo = repoLocal.loadUserInfo(devId)
            val res = transactions.getParkingStage(ticket!!, userInfo!!)
            val stage = handle(res)
            // When handle returns null, no state is posted, so the screen keeps its previous
            // state.
            if (stage != null) {
                if (stage.result != 0 && (stage.stageId == null || stage.stageId == 0)) {
                    // запросим стоимость по сохраненному паркингу
                    val paidUntil = Prefs.loadLong(ctx, "parkingPaidUntil")
                    // 0 is the value getParkingPrice stores when the price carried no paidUntil,
                    // so it means nothing is prepaid.
                    if (paidUntil == 0L) {
                        stateData.postValue(ParkingState.StartParking)
                        return@launch
                    }
                    // Qualified with this@VmTransactions because the local val paidUntil shadows
                    // the field.
                    this@VmTransactions.paidUntil = Date(paidUntil)
                    if (this@VmTransactions.paidUntil!!.after(Date())) {
                        stateData.postValue(ParkingState.PaidParking)
                        return@launch
                    }

                    // Uses the stage id saved earlier, because the fresh stage response carried
                    // none.
                    val res2 = transactions.getParkingPrice(storedStageId!!, userInfo)
                    val cost = handle(res2)
                    if (cost != null) {
                        parkingCostHp = cost
                        // PrepayParking only when the status is refill and something is owed; for
                        // example, amount 0 with refill still gives StartParking. If the price
                        // request fails, nothing is posted.
                        if (cost.status == PaidStatus.refill && cost.amount > 0) {
                            stateData.postValue(ParkingState.PrepayParking(cost))
                        } else {
                            stateData.postValue(ParkingState.StartParking)
                        }
                    }
                } else {
                    // Prefs is written only for a non-null id, but the field is always reassigned,
                    // and a 0 becomes null through the setter.
                    stage.stageId?.let { Prefs.storeInt(ctx, "storedStageId", it) }
                    storedStageId = stage.stageId
                    stateData.postValue(ParkingState.StartParking)
                }
            }
        }
    }

    fun updateCar(ctx: Context, carnum: String) {
        val transactions = RepoTransactions(selectedMall)
        scope.launch (Dispatchers.IO){
            val user = repoLocal.loadUserInfo(devId)
                val res = transactions.updateCar(carnum, user!!)
                val result = handle(res)
            if( result!==null) {
                // Saves the car number under "ticket" and drops the stage id, so the next
                // checkExistedStageId looks up the stage for the new number instead of the old
                // one.
                Prefs.storeString(ctx, "ticket", carnum)
                Prefs.removeKey(ctx, "storedStageId")
                stateData.postValue(ParkingState.TicketSaved)
            }
        }
    }

    fun getCar(ctx: Context) {
        val transactions = RepoTransactions(selectedMall)
        scope.launch (Dispatchers.IO){
            val user = repoLocal.loadUserInfo(devId)!!
                    val res = transactions.getCar(user)
                    val result = handle(res)
             // On failure both the field and the "ticket" preference become null, and TicketLoaded
             // is posted with null.
             ticket = result?.carnum
            Prefs.storeString(ctx, "ticket", ticket)
            stateData.postValue(ParkingState.TicketLoaded(result?.carnum))
        }
    }

    fun getParkingStage(ctx: Context, ticketOrNumber: String) {
        val transactions = RepoTransactions(selectedMall)
        scope.launch (Dispatchers.IO){
            val user = repoLocal.loadUserInfo(devId)!!
            val res = transactions.getParkingStage(ticketOrNumber, user)
            // Uses handleStage instead of handle, so errors also raise STAGE_ERROR or
            // NetworkErrorEvent as described there.
            val result = handleStage(res)

            if( result!==null) {
                // A null, zero or negative stage id all end in ParkingNotFound. Only a positive id
                // is persisted and then chained to getParkingPrice, which starts its own
                // coroutine.
                if( result.stageId == null  || result.stageId == 0) {
                    stateData.postValue(ParkingState.ParkingNotFound)
                    return@launch
                }
                val stageId = result.stageId!!
                if (stageId > 0 ) {
                    Prefs.storeInt(ctx, "storedStageId", stageId)
                    storedStageId = result.stageId
                    getParkingPrice(ctx, stageId)
                } else {
                    stateData.postValue(ParkingState.ParkingNotFound)
                }
            }
        }
    }

    fun getParkingPrice(ctx: Context, stId: Int) {
        val transactions = RepoTransactions(selectedMall)
        scope.launch (Dispatchers.IO){
            val user = repoLocal.loadUserInfo(devId)!!
            val res = transactions.getParkingPrice(stId, user)
            val result = handle(res)
            // When the price or its paidUntil is missing, 0 is stored, which checkExistedStageId
            // reads as not prepaid.
            val paidUntil = result?.paidUntil?.time ?: 0L
            Prefs.storeLong(ctx, "parkingPaidUntil", paidUntil)
            parkingCostHp = result
            // Posted even when result is null, so the UI receives ParkingPriceLoaded(null) on
            // failure.
            stateData.postValue(ParkingState.ParkingPriceLoaded(result))
        }
    }

    // start - функция для оплаты баллами - хп стоянки
    fun payWithPointsHp() {
        if (parkingCostHp == null) return
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val parkingStageHp = parkingCostHp!!.stageId
        val amount = parkingCostHp!!.amount
        val startDate = dateFormat.format(parkingCostHp!!.startedAt)
        val endDate = dateFormat.format(Date())
        payWithPointsHp(parkingStageHp, amount, startDate, endDate)
    }
    /**
     * Sends the prepared values; success posts ParkingPaid without a confirmation URL.
     */
    private fun payWithPointsHp(stId: Int, amount: Int, startDate: String, endDate: String) {
        val transactions = RepoTransactions(selectedMall)
        scope.launch (Dispatchers.IO){
            val user = repoLocal.loadUserInfo(devId)!!
            val res = transactions.payWithPointsHp(stId, amount, startDate, endDate, user)
            val result = handle(res)
            if (result !== null) {
                stateData.postValue(ParkingState.ParkingPaid())
            }
        }
    }
    // end - функция для оплаты баллами - хп стоянки
    fun payWithMoneyHp(paymentToken: String, paymentMethod: String, amount: Int, timeStart: String, timeEnd: String) {
        val transactions = RepoTransactions(selectedMall)
        scope.launch (Dispatchers.IO){
            val user = repoLocal.loadUserInfo(devId)
            val res = transactions.payWithMoneyHp(storedStageId!!, paymentToken, paymentMethod, amount, timeStart, timeEnd, user!!)
            val confirm = handle(res)
            if( confirm!==null) {
                // The URL may be null, and ParkingPaid is posted with whatever value is present.
                val confirmationUrl = confirm.confirmation?.confirmationUrl
                stateData.postValue(ParkingState.ParkingPaid(confirmationUrl))
            }
        }
    }

    /**
     * Saves under "carnum", the planet key, rather than "ticket", and also updates the shared
     * ticket field that the planet price and payment calls read.
     */
    fun updateCarPlanet(ctx: Context, carnum: String) {
        val transactions = RepoTransactions(selectedMall)
        scope.launch (Dispatchers.IO) {
            val user = repoLocal.loadUserInfo(devId)!!
            val res = transactions.updateCarPlanet(carnum, user)
            val result = handle(res)
            if (result !== null) {
                ticket = carnum
                Prefs.storeString(ctx, "carnum", carnum)
                stateData.postValue(ParkingState.TicketSaved)
            }
        }
    }

    /**
     * If ticket is already set by any earlier call, it is posted straight away and the network is
     * skipped. Otherwise the car is fetched, and a null result leads to StartParking.
     */
    fun getCarPlanet(ctx: Context) {
        val transactions = RepoTransactions(selectedMall)
        // загрузка carnum
        if (ticket != null) {
            stateData.postValue(ParkingState.TicketLoaded(ticket))
            return
        }

        scope.launch (Dispatchers.IO) {
            val user = repoLocal.loadUserInfo(devId)!!
            val res = transactions.getCarPlanet(user)
            val result = handle(res)
            ticket = result?.carnum
            Prefs.storeString(ctx, "carnum", ticket)
            if (ticket != null) {
                stateData.postValue(ParkingState.TicketLoaded(result?.carnum))
            } else {
                stateData.postValue(ParkingState.StartParking)
            }
        }
    }

    /**
     * Does nothing without a ticket. On failure the previously cached parkingCostPlanet is kept,
     * but ParkingPriceLoadedPlanet(null) is still posted.
     */
    fun getParkingPricePlanet(ctx: Context) {
        if (ticket == null) return
        val transactions = RepoTransactions(selectedMall)
        scope.launch (Dispatchers.IO) {
            val user = repoLocal.loadUserInfo(devId)
            val res = transactions.getParkingPricePlanet(ticket!!, user!!)
            val result = handle(res)
            if (result != null) {
                parkingCostPlanet = result
            }
            stateData.postValue(ParkingState.ParkingPriceLoadedPlanet(result))
        }
    }

    /**
     * Pays for the current ticket using the given money amount and bonus amount together. Exactly
     * one of ParkingPaid or ParkingRequestError is posted, depending on whether handle returned a
     * result.
     */
    fun parkingPayPlanet(amount: Int, bonus: Int, paymentToken: String? = null, paymentMethodId: String?) {
        val transactions = RepoTransactions(selectedMall)
        scope.launch (Dispatchers.IO) {
            val user = repoLocal.loadUserInfo(devId)
            val res = transactions.parkingPayPlanet(ticket!!, amount, bonus, user!!, paymentToken, paymentMethodId)
            val result = handle(res)
            if (result != null) {
                val confirmationUrl = result.confirmation?.confirmationUrl
                stateData.postValue(ParkingState.ParkingPaid(confirmationUrl))
            }
            if (result == null) {
                stateData.postValue(ParkingState.ParkingRequestError)
            }
        }
    }

    /**
     * On failure nothing is posted, so the screen keeps its previous payment-method state.
     */
    fun getSavedPaymentMethod() {
        val transactions = RepoTransactions(selectedMall)
        scope.launch(Dispatchers.IO) {
            val user = repoLocal.loadUserInfo(devId)!!
            val res = transactions.getSavedPaymentMethod(user)
            val result = handle(res)
            if (result != null) {
                stateData.postValue(ParkingState.ParkingPaymentMethodSaved(result))
            }
        }
    }

    fun removePaymentMethod(pmId: String) {
        val transactions = RepoTransactions(selectedMall)
        scope.launch (Dispatchers.IO) {
            val user = repoLocal.loadUserInfo(devId)!!
            val res = transactions.removePaymentMethod(pmId, user)
            val result = handle(res)
            if (result != null) {
                // Removal counts as successful only when the response's result field equals 1; any
                // other value posts false.
                stateData.postValue(ParkingState.ParkingPaymentMethodRemoved(result.result == 1))
            }
        }
    }
}

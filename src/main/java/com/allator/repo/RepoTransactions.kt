/*
 * Wraps the transaction, receipt, QR, car-number, parking and payment calls for one mall. Each
 * method builds a parameter map with ParamsBuilder, seeded with the mall's API key, sends it
 * through one of the Api entry points and returns performCall's Resp. Unlike RepoRenter, the
 * credentials come from the UserInfo passed in, so each call acts for whichever user the caller
 * supplies. Api.get4Trans serves the transaction lists and the receipt lookup, Api.get4Binary
 * serves the multipart receipt upload, and Api[mall], with or without a date pattern, serves the
 * rest. The parking calls form plain, Hp and Planet groups, each with its own Api methods.
 */
package com.allator.repo

import com.allator.data.Mall
import com.allator.data.beans.BonusTransaction
import com.allator.data.beans.Carnum
import com.allator.data.beans.ParkingCost
import com.allator.data.beans.ParkingCostHp
import com.allator.data.beans.ParkingCostPlanet
import com.allator.data.beans.PayConfirmationPlanet
import com.allator.data.beans.SavedPaymentMethod
import com.allator.data.beans.Transaction
import com.allator.data.beans.UserInfo
import com.allator.data.beans.VirtualReceipt
import com.allator.repo.remote.Api
import com.allator.repo.remote.ParamsBuilder
import com.allator.repo.remote.Resp
import com.allator.repo.remote.dto.DtoParkingStageHp
import com.allator.repo.remote.dto.DtoPayConfirm
import com.allator.repo.remote.dto.DtoPayConfirmHp
import com.allator.repo.remote.dto.DtoReceipt
import com.allator.repo.remote.dto.Id
import com.allator.repo.remote.dto.Res
import com.allator.repo.remote.dto.Result

import java.io.InputStream

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody

class RepoTransactions(mall: Mall) : RemoteRepo(mall) {
    /**
     * activated is sent as an Int filter next to the fixed limit of 10000. The list comes from the
     * get4Trans client, while the single-bonus lookup below uses Api[mall].
     */
    suspend fun loadTransactionBonuses(user: UserInfo, activated: Int): Resp<List<BonusTransaction>> {
        val params = ParamsBuilder(mall.apiKey).names("mall_id", "auth_key", "user_id", "limit", "activated")
            .vals(mall.mallId, user.authKey, user.userId, 10000, activated).get()
        return performCall(Api.get4Trans(mall).loadTransactionBonuses(params))
    }

    /**
     * The transaction id is taken as a String and sent under the name id.
     */
    suspend fun loadTransactionBonus(user: UserInfo, trId: String): Resp<BonusTransaction> {
        val params = ParamsBuilder(mall.apiKey).names("mall_id", "auth_key", "user_id", "id")
            .vals(mall.mallId, user.authKey, user.userId, trId).get()
        return performCall(Api[mall].loadTransactionBonus(params))
    }
    suspend fun loadTransactions(user: UserInfo): Resp<List<Transaction>> {
        val params = ParamsBuilder(mall.apiKey).names("mall_id", "auth_key", "user_id", "limit")
            .vals(mall.mallId, user.authKey, user.userId, 10000).get()
        return performCall(Api.get4Trans(mall).loadTransactions(params))
    }
    /**
     * The receipt is requested by mall and number alone; no auth_key or user_id goes with this
     * request.
     */
    suspend fun getReceipt(receiptId: Int): Resp<VirtualReceipt> {
        val builder = ParamsBuilder(mall.apiKey).names("mall_id", "id")
            .vals(mall.mallId, receiptId)
        return performCall(Api.get4Trans(mall).loadReceipt(builder.get()))
    }
    /**
     * receiptId and qrdata are each optional and are added only when non-null, so a call with both
     * null sends just the mall, the user and the image. The image is always attached as the part
     * "image", named image.png.
     */
    suspend fun sendReceipt(receiptId: String?, qrdata: String?, user: UserInfo, instream: InputStream): Resp<Id> {
        var builder = ParamsBuilder(mall.apiKey).names("mall_id", "user_id", "auth_key")
            .vals(mall.mallId, user.userId, user.authKey)
        if(receiptId != null) builder = builder.names("receiptId").vals(receiptId)
        if(qrdata != null) builder = builder.names("qrdata").vals(qrdata)
        val fileBody = create("image/jpeg".toMediaType(), instream)
        val filePart = MultipartBody.Part.createFormData(
            "image", "image.png", fileBody
        )
        return performCall(Api.get4Binary(mall).sendReceipt(builder.get(), filePart))
    }
    suspend fun updateReceipt(receiptId: String, employeeId: String, user: UserInfo): Resp<Result> {
        val params = ParamsBuilder(mall.apiKey).names("mall_id", "user_id", "auth_key", "receipt_id", "employee_id")
            .vals(mall.mallId, user.userId, user.authKey, receiptId, employeeId).get()
        return performCall(Api[mall].updateReceipt(params))
    }
    /**
     * sendQr and verifyQr send identical parameters. Only the Api method differs: sendQRData
     * returns an Id and verifyQRData returns a Res.
     */
    suspend fun sendQr(qrdata: String, user: UserInfo): Resp<Id> {
        val params = ParamsBuilder(mall.apiKey).names("mall_id", "auth_key", "user_id", "qrdata")
            .vals(mall.mallId, user.authKey, user.userId, qrdata).get()
        return performCall(Api[mall].sendQRData(params))
    }
    suspend fun verifyQr(qrdata: String, user: UserInfo): Resp<Res> {
        val params = ParamsBuilder(mall.apiKey).names("mall_id", "auth_key", "user_id", "qrdata")
            .vals(mall.mallId, user.authKey, user.userId, qrdata).get()
        return performCall(Api[mall].verifyQRData(params))
    }
    /**
     * The recdata argument is sent under the name ocrdata, and receiptId is sent as receipt_id.
     */
    suspend fun validateReceipt(receiptId: String, recdata: String, user: UserInfo): Resp<DtoReceipt> {
        val params = ParamsBuilder(mall.apiKey).names("mall_id", "auth_key", "user_id", "ocrdata", "receipt_id")
            .vals(mall.mallId, user.authKey, user.userId, recdata, receiptId).get()
        return performCall(Api[mall].validateReceipt(params))
    }
    suspend fun loadParkingCost(ticket: String, user: UserInfo): Resp<ParkingCost> {
        val params = ParamsBuilder(mall.apiKey).names("mall_id", "auth_key", "user_id", "ticket")
            .vals(mall.mallId, user.authKey, user.userId, ticket).get()
        return performCall(Api[mall].loadParkingCost(params))
    }
    /**
     * timeStart and timeEnd are strings the caller has already formatted. Nothing here checks the
     * amount or the time range before sending.
     */
    suspend fun payWithPoints(
        ticket: String, amount: Int, timeStart: String, timeEnd: String, user: UserInfo
    ): Resp<Result> {
        val params = ParamsBuilder(mall.apiKey).names(
            "mall_id", "auth_key", "user_id", "ticket", "amount", "time_start", "time_end"
        ).vals(
            mall.mallId, user.authKey, user.userId, ticket, amount, timeStart, timeEnd
        ).get()
        return performCall(Api[mall].payWithPoints(params))
    }
    /**
     * Takes the same fields as payWithPoints, plus payment_token and payment_method, and returns a
     * DtoPayConfirm rather than a plain Result.
     */
    suspend fun payWithMoney(
        ticket: String, paymentToken: String, amount: Int, timeStart: String, timeEnd: String,
        paymentType: String, user: UserInfo
    ): Resp<DtoPayConfirm> {
        val params = ParamsBuilder(mall.apiKey).names(
            "mall_id", "auth_key", "user_id", "ticket", "amount",
            "time_start", "time_end", "payment_token", "payment_method"
        ).vals(
            mall.mallId, user.authKey, user.userId, ticket, amount,
            timeStart, timeEnd, paymentToken, paymentType
        ).get()
        return performCall(Api[mall].payWithMoney(params))
    }
    /**
     * The car-number calls, here and in the Planet group, send no mall_id, only the user's
     * credentials and the mall's API key. The request still goes through Api[mall].
     */
    suspend fun updateCar(carnum: String, user: UserInfo): Resp<Result> {
        val params = ParamsBuilder(mall.apiKey).names("auth_key", "user_id", "carnum")
            .vals(user.authKey, user.userId, carnum).get()
        return performCall(Api[mall].updateCar(params))
    }
    suspend fun getCar(user: UserInfo): Resp<Carnum> {
        val params = ParamsBuilder(mall.apiKey).names("auth_key", "user_id")
            .vals(user.authKey, user.userId).get()
        return performCall(Api[mall].getCar(params))
    }
    suspend fun getParkingPrice(stageId: Int, user: UserInfo): Resp<ParkingCostHp> {
        val params = ParamsBuilder(mall.apiKey).names("mall_id", "auth_key", "user_id", "stage_id")
            .vals(mall.mallId, user.authKey, user.userId, stageId).get()
        // This call passes its own date pattern to Api, as do getParkingPricePlanet,
        // getSavedPaymentMethod and removePaymentMethod. The other calls use Api[mall] alone.
        // HH: the server's times run 00-23, and "hh" read 12:xx as 00:xx.
        return performCall(Api[mall, "yyyy-MM-dd HH:mm:ss"].getParkingPrice(params))
    }
    /**
     * This is the Hp call that takes a ticket and returns a DtoParkingStageHp. The other Hp calls
     * take a stageId instead.
     */
    suspend fun getParkingStage(ticket: String, user: UserInfo): Resp<DtoParkingStageHp> {
        val params = ParamsBuilder(mall.apiKey).names("mall_id", "auth_key", "user_id", "ticket")
            .vals(mall.mallId, user.authKey, user.userId, ticket).get()
        return performCall(Api[mall].getParkingStage(params))
    }
    suspend fun payWithPointsHp(stageId: Int, amount: Int, timeStart: String, timeEnd: String,
        user: UserInfo): Resp<Result> {
        val params = ParamsBuilder(mall.apiKey).names(
            "mall_id", "auth_key", "user_id", "stage_id",
            "amount", "time_start", "time_end"
        )
            .vals(mall.mallId, user.authKey, user.userId, stageId, amount, timeStart, timeEnd).get()
        return performCall(Api[mall].payWithPointsHp(params))
    }
    /**
     * Sends the same fields as payWithMoney, except that stage_id replaces ticket. The payment
     * method arrives here as paymentMethod and still goes out as payment_method.
     */
    suspend fun payWithMoneyHp(
        stageId: Int, paymentToken: String, paymentMethod: String, amount: Int,
        timeStart: String, timeEnd: String, user: UserInfo
    ): Resp<DtoPayConfirmHp> {
        val params = ParamsBuilder(mall.apiKey).names(
            "mall_id", "auth_key", "user_id", "stage_id", "amount",
            "time_start", "time_end", "payment_token", "payment_method"
        )
            .vals(
                mall.mallId, user.authKey, user.userId, stageId, amount,
                timeStart, timeEnd, paymentToken, paymentMethod
            ).get()
        return performCall(Api[mall].payWithMoneyHp(params))
    }
    suspend fun updateCarPlanet(carnum: String, user: UserInfo): Resp<Result> {
        val params = ParamsBuilder(mall.apiKey).names("auth_key", "user_id", "carnum")
            .vals(user.authKey, user.userId, carnum).get()
        return performCall(Api[mall].updateCarPlanet(params))
    }
    suspend fun getCarPlanet(user: UserInfo): Resp<Carnum> {
        val params = ParamsBuilder(mall.apiKey).names("auth_key", "user_id")
            .vals(user.authKey, user.userId).get()
        return performCall(Api[mall].getCarPlanet(params))
    }
    /**
     * Like getParkingPrice, this call passes its own date pattern to Api.
     */
    suspend fun getParkingPricePlanet(ticket: String, user: UserInfo): Resp<ParkingCostPlanet> {
        val params = ParamsBuilder(mall.apiKey).names("mall_id", "auth_key", "user_id", "ticket")
            .vals(mall.mallId, user.authKey, user.userId, ticket).get()
        return performCall(Api[mall, "yyyy-MM-dd HH:mm:ss"].getParkingPricePlanet(params))
    }
    suspend fun parkingPayPlanet(
        ticket: String,amount: Int, bonus: Int, user: UserInfo, paymentToken: String?, paymentMethodId: String?
    ): Resp<PayConfirmationPlanet> {
        // Both amount and bonus are sent in the same request. The plain and Hp groups, by
        // contrast, have separate points and money calls.
        val builder = ParamsBuilder(mall.apiKey).names("mall_id", "auth_key", "user_id", "ticket", "amount", "bonus")
            .vals(mall.mallId, user.authKey, user.userId, ticket, amount, bonus)
        paymentToken?.let{ builder.names("payment_token").vals(it) }
        paymentMethodId?.let{ builder.names("payment_method_id").vals(it) }
        return performCall(Api[mall].parkingPayPlanet(builder.get()))
    }
    /**
     * Returns the list for the mall and user. removePaymentMethod then takes one entry's id as
     * payment_method_id, the same field name parkingPayPlanet uses.
     */
    suspend fun getSavedPaymentMethod(user: UserInfo): Resp<List<SavedPaymentMethod>> {
        val params = ParamsBuilder(mall.apiKey).names("mall_id", "auth_key", "user_id")
            .vals(mall.mallId, user.authKey, user.userId).get()
        return performCall(Api[mall, "yyyy-MM-dd HH:mm:ss"].getSavedPaymentMethod(params))
    }
    suspend fun removePaymentMethod(pmId: String, user: UserInfo): Resp<Result> {
        val params = ParamsBuilder(mall.apiKey).names("mall_id", "auth_key", "user_id", "payment_method_id")
            .vals(mall.mallId, user.authKey, user.userId, pmId).get()
        return performCall(Api[mall, "yyyy-MM-dd HH:mm:ss"].removePaymentMethod(params))
    }
}

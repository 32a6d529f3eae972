/*
 * Declares the endpoints of a mall's backend as Retrofit calls and builds the instances that make
 * them. A repository takes an instance from Api[mall] or a get4 variant, passes a ParamsBuilder
 * map to one method, and hands the returned Call to RemoteRepo.performCall, which executes it on
 * the IO dispatcher and folds errors into Resp. The companion caches instances in a map shared by
 * every caller, and all of them send through clients derived from one OkHttpClient.
 */
package com.allator.repo.remote

import com.allator.data.Mall
import com.allator.data.beans.AMap
import com.allator.data.beans.AdvInfo
import com.allator.data.beans.AvailableMall
import com.allator.data.beans.BookedOffer
import com.allator.data.beans.Booking
import com.allator.data.beans.Bonus
import com.allator.data.beans.BonusCat
import com.allator.data.beans.BonusDetails
import com.allator.data.beans.BonusResult
import com.allator.data.beans.BonusTransaction
import com.allator.data.beans.BusSchedule
import com.allator.data.beans.Carnum
import com.allator.data.beans.DiscountCard
import com.allator.data.beans.Faq
import com.allator.data.beans.Favorite
import com.allator.data.beans.FeedBackType
import com.allator.data.beans.Offer
import com.allator.data.beans.OfferCategory
import com.allator.data.beans.OfferDetails
import com.allator.data.beans.OfferType
import com.allator.data.beans.ParkingCost
import com.allator.data.beans.ParkingCostHp
import com.allator.data.beans.ParkingCostPlanet
import com.allator.data.beans.PayConfirmationPlanet
import com.allator.data.beans.Place
import com.allator.data.beans.PlaceCategory
import com.allator.data.beans.PlaceType
import com.allator.data.beans.Program
import com.allator.data.beans.Promocode
import com.allator.data.beans.PushNotification
import com.allator.data.beans.Quiz
import com.allator.data.beans.ReceiptStatus
import com.allator.data.beans.RenterOffer
import com.allator.data.beans.RoutePoint
import com.allator.data.beans.SavedPaymentMethod
import com.allator.data.beans.ServiceData
import com.allator.data.beans.Status
import com.allator.data.beans.Transaction
import com.allator.data.beans.TransactionEvent
import com.allator.data.beans.TransactionType
import com.allator.data.beans.UserInfo
import com.allator.data.beans.UserStatusFull
import com.allator.data.beans.VirtualReceipt
import com.allator.repo.remote.dto.AppId
import com.allator.repo.remote.dto.DtoParkingStageHp
import com.allator.repo.remote.dto.DtoPayConfirm
import com.allator.repo.remote.dto.DtoPayConfirmHp
import com.allator.repo.remote.dto.DtoReceipt
import com.allator.repo.remote.dto.FeedResp
import com.allator.repo.remote.dto.GiftResult
import com.allator.repo.remote.dto.Id
import com.allator.repo.remote.dto.LoginRes
import com.allator.repo.remote.dto.Res
import com.allator.repo.remote.dto.Result
import com.google.gson.GsonBuilder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Url

/**
 * Kotlin would declare this parameter as Map<String, ? extends String>, and Retrofit refuses
 * wildcard parameter types when it parses a method; JvmSuppressWildcards keeps the value type
 * plain String.
 */
typealias Params = Map<String, @JvmSuppressWildcards String>

/**
 * The mall's backend. Each method posts the ParamsBuilder map to the path of its own name, relative
 * to the mall's base URL; the calls are lazy and RemoteRepo.performCall runs them.
 */
interface Api {
    // start
    @FormUrlEncoded @POST("createGuest") fun createGuest(@FieldMap p: Params): Call<UserInfo>
    @FormUrlEncoded @POST("loadServiceData") fun loadServiceData(@FieldMap p: Params): Call<ServiceData>
    @FormUrlEncoded @POST("loadMallsList") fun loadMallsList(@FieldMap p: Params): Call<List<AvailableMall>>
    @FormUrlEncoded @POST("loadFeedbackTypes") fun loadFeedbackTypes(@FieldMap p: Params): Call<List<FeedBackType>>
    @FormUrlEncoded @POST("loadReceiptStatuses") fun loadReceiptStatuses(@FieldMap p: Params): Call<List<ReceiptStatus>>
    @FormUrlEncoded @POST("loadTransactionEvents") fun loadTransactionEvents(@FieldMap p: Params): Call<List<TransactionEvent>>
    @FormUrlEncoded @POST("loadTransactionTypes") fun loadTransactionTypes(@FieldMap p: Params): Call<List<TransactionType>>
    @FormUrlEncoded @POST("loadStatus") fun loadStatus(@FieldMap p: Params): Call<Status>
    // The floor field is one-based, as RepoStart.loadMap sends it; the reply is one floor's AMap
    // with its places.
    @FormUrlEncoded @POST("loadMap") fun loadMap(@FieldMap p: Params): Call<AMap>
    // GET to the given URL instead of a path: an absolute url replaces the base and a relative one
    // resolves against it, so the allator.backend override does not touch an absolute logo URL. No
    // form and no api_key go; the ResponseBody comes back unconverted and must be read or closed
    // by the caller, as VmStartLoading does with bytes().
    @GET fun loadMapLogo(@Url url: String): Call<ResponseBody>
    @FormUrlEncoded @POST("loadUserFavs") fun loadUserFavs(@FieldMap p: Params): Call<List<Favorite>>

    // offers, places, bonuses, news
    @FormUrlEncoded @POST("loadOfferDetails") fun loadOfferDetails(@FieldMap p: Params): Call<OfferDetails>
    // Gson expects a JSON array for every List reply; a JSON object or a bare value in its place
    // makes the whole call fail rather than give an empty list.
    @FormUrlEncoded @POST("loadOffers") fun loadOffers(@FieldMap p: Params): Call<List<Offer>>
    @FormUrlEncoded @POST("loadOfferTypes") fun loadOfferTypes(@FieldMap p: Params): Call<List<OfferType>>
    @FormUrlEncoded @POST("loadOfferCats") fun loadOfferCats(@FieldMap p: Params): Call<List<OfferCategory>>
    @FormUrlEncoded @POST("loadPlaceCats") fun loadPlaceCats(@FieldMap p: Params): Call<List<PlaceCategory>>
    @FormUrlEncoded @POST("loadPlaceTypes") fun loadPlaceTypes(@FieldMap p: Params): Call<List<PlaceType>>
    @FormUrlEncoded @POST("loadPlaces") fun loadPlaces(@FieldMap p: Params): Call<List<Place>>
    @FormUrlEncoded @POST("addUserFav") fun addUserFav(@FieldMap p: Params): Call<Result>
    @FormUrlEncoded @POST("addUserDislike") fun addUserDislike(@FieldMap p: Params): Call<Result>
    @FormUrlEncoded @POST("loadBonuses") fun loadBonuses(@FieldMap p: Params): Call<List<Bonus>>
    @FormUrlEncoded @POST("loadBonusDetails") fun loadBonusDetails(@FieldMap p: Params): Call<BonusDetails>
    @FormUrlEncoded @POST("loadLuckyBonus") fun loadLuckyBonus(@FieldMap p: Params): Call<GiftResult>
    @FormUrlEncoded @POST("requestBonus") fun requestBonus(@FieldMap p: Params): Call<BonusResult>
    @FormUrlEncoded @POST("activateBonus") fun activateBonus(@FieldMap p: Params): Call<BonusResult>
    @FormUrlEncoded @POST("confirmPresent") fun confirmPresent(@FieldMap p: Params): Call<Result>
    @FormUrlEncoded @POST("loadBonusCats") fun loadBonusCats(@FieldMap p: Params): Call<List<BonusCat>>
    @FormUrlEncoded @POST("loadPromocodes") fun loadPromocodes(@FieldMap p: Params): Call<List<Promocode>>
    @FormUrlEncoded @POST("sendPromocode") fun sendPromocode(@FieldMap p: Params): Call<Result>
    @FormUrlEncoded @POST("loadAdvInfo") fun loadAdvInfo(@FieldMap p: Params): Call<AdvInfo>

    // user
    @FormUrlEncoded @POST("sendPushToken") fun sendPushToken(@FieldMap p: Params): Call<String>
    @FormUrlEncoded @POST("setUserMall") fun setUserMall(@FieldMap p: Params): Call<Result>
    @FormUrlEncoded @POST("loadAccount") fun loadAccount(@FieldMap p: Params): Call<UserInfo>
    // Multipart: each PartMap entry becomes a text part named by its key, then the image part
    // follows; a null image is skipped, so the account update can go without a photo.
    @Multipart @POST("updateAccount") fun updateAccount(@PartMap p: Params, @Part image: MultipartBody.Part?): Call<Result>
    @FormUrlEncoded @POST("loadCard") fun loadCard(@FieldMap p: Params): Call<DiscountCard>
    @FormUrlEncoded @POST("register") fun register(@FieldMap p: Params): Call<Result>
    @FormUrlEncoded @POST("appregister") fun appregister(@FieldMap p: Params): Call<Result>
    @FormUrlEncoded @POST("login") fun login(@FieldMap p: Params): Call<LoginRes>
    @FormUrlEncoded @POST("restorePassword") fun restorePassword(@FieldMap p: Params): Call<Result>
    @FormUrlEncoded @POST("checkInvite") fun checkInvite(@FieldMap p: Params): Call<Result>
    @FormUrlEncoded @POST("sendInvite") fun sendInvite(@FieldMap p: Params): Call<Result>
    // images is sent as one part per element in list order; an empty list adds none, and the
    // PartMap's api_key keeps the body from having no parts at all.
    @Multipart @POST("sendFeedback") fun sendFeedback(@PartMap p: Params, @Part images: List<MultipartBody.Part>): Call<FeedResp>
    // Gson reads a JSON object whose values are objects of integers, two levels deep;
    // loadUserSubscriptions2 reads the same kind of object one level deep.
    @FormUrlEncoded @POST("loadUserSubscriptions") fun loadUserSubscriptions(@FieldMap p: Params): Call<Map<String, Map<String, Int>>>
    @FormUrlEncoded @POST("loadUserSubscriptions2") fun loadUserSubscriptions2(@FieldMap p: Params): Call<Map<String, Int>>
    @FormUrlEncoded @POST("updateUserSubscription") fun updateUserSubscription(@FieldMap p: Params): Call<Result>
    @FormUrlEncoded @POST("updateUserSubscription2") fun updateUserSubscription2(@FieldMap p: Params): Call<Result>
    @FormUrlEncoded @POST("loadRoute") fun loadRoute(@FieldMap p: Params): Call<List<RoutePoint>>
    @FormUrlEncoded @POST("loadPrograms") fun loadPrograms(@FieldMap p: Params): Call<List<Program>>
    @Multipart @POST("enjoyProgram") fun enjoyProgram(@PartMap p: Params, @Part images: List<MultipartBody.Part>): Call<AppId>
    @FormUrlEncoded @POST("deleteAccount") fun deleteAccount(@FieldMap p: Params): Call<Result>
    @FormUrlEncoded @POST("loadPushNotifications") fun loadPushNotifications(@FieldMap p: Params): Call<List<PushNotification>>
    @FormUrlEncoded @POST("loadQuizActive") fun loadQuizActive(@FieldMap p: Params): Call<List<Quiz>>
    @FormUrlEncoded @POST("loadQuizPassed") fun loadQuizPassed(@FieldMap p: Params): Call<List<Quiz>>
    @FormUrlEncoded @POST("loadQuiz") fun loadQuiz(@FieldMap p: Params): Call<Quiz>
    // Besides the map, answers goes as one repeated answers[] field per element in list order,
    // each written with toString; [3, 7] sends two fields with values 3 and 7, and an empty list
    // sends none.
    @FormUrlEncoded @POST("sendQuiz") fun sendQuiz(@FieldMap p: Params, @Field("answers[]") answers: List<Int>): Call<Result>
    @FormUrlEncoded @POST("loadFaq") fun loadFaq(@FieldMap p: Params): Call<List<Faq>>
    @FormUrlEncoded @POST("statSearch") fun statSearch(@FieldMap p: Params): Call<Result>
    @FormUrlEncoded @POST("loadBusSchedule") fun loadBusSchedule(@FieldMap p: Params): Call<List<BusSchedule>>
    @FormUrlEncoded @POST("loadStatusList") fun loadStatusList(@FieldMap p: Params): Call<List<UserStatusFull>>

    // transactions, receipts, parking
    @FormUrlEncoded @POST("loadTransactionBonuses") fun loadTransactionBonuses(@FieldMap p: Params): Call<List<BonusTransaction>>
    @FormUrlEncoded @POST("loadTransactionBonus") fun loadTransactionBonus(@FieldMap p: Params): Call<BonusTransaction>
    @FormUrlEncoded @POST("loadTransactions") fun loadTransactions(@FieldMap p: Params): Call<List<Transaction>>
    @FormUrlEncoded @POST("loadReceipt") fun loadReceipt(@FieldMap p: Params): Call<VirtualReceipt>
    // Here image is not nullable, so a receipt upload always carries its photo part.
    @Multipart @POST("sendReceipt") fun sendReceipt(@PartMap p: Params, @Part image: MultipartBody.Part): Call<Id>
    @FormUrlEncoded @POST("updateReceipt") fun updateReceipt(@FieldMap p: Params): Call<Result>
    @FormUrlEncoded @POST("sendQRData") fun sendQRData(@FieldMap p: Params): Call<Id>
    // Res, Result and Id are distinct reply types from repo.remote.dto, so verifyQRData and
    // sendQRData are read differently from the plain Result endpoints.
    @FormUrlEncoded @POST("verifyQRData") fun verifyQRData(@FieldMap p: Params): Call<Res>
    @FormUrlEncoded @POST("validateReceipt") fun validateReceipt(@FieldMap p: Params): Call<DtoReceipt>
    @FormUrlEncoded @POST("loadParkingCost") fun loadParkingCost(@FieldMap p: Params): Call<ParkingCost>
    @FormUrlEncoded @POST("payWithPoints") fun payWithPoints(@FieldMap p: Params): Call<Result>
    @FormUrlEncoded @POST("payWithMoney") fun payWithMoney(@FieldMap p: Params): Call<DtoPayConfirm>
    @FormUrlEncoded @POST("updateCar") fun updateCar(@FieldMap p: Params): Call<Result>
    @FormUrlEncoded @POST("getCar") fun getCar(@FieldMap p: Params): Call<Carnum>
    // Together with the Planet group below, these are parallel parking flows whose price and
    // payment replies each have their own type rather than ParkingCost and DtoPayConfirm.
    @FormUrlEncoded @POST("getParkingPrice") fun getParkingPrice(@FieldMap p: Params): Call<ParkingCostHp>
    @FormUrlEncoded @POST("getParkingStage") fun getParkingStage(@FieldMap p: Params): Call<DtoParkingStageHp>
    @FormUrlEncoded @POST("payWithPointsHp") fun payWithPointsHp(@FieldMap p: Params): Call<Result>
    @FormUrlEncoded @POST("payWithMoneyHp") fun payWithMoneyHp(@FieldMap p: Params): Call<DtoPayConfirmHp>
    @FormUrlEncoded @POST("updateCarPlanet") fun updateCarPlanet(@FieldMap p: Params): Call<Result>
    @FormUrlEncoded @POST("getCarPlanet") fun getCarPlanet(@FieldMap p: Params): Call<Carnum>
    @FormUrlEncoded @POST("getParkingPricePlanet") fun getParkingPricePlanet(@FieldMap p: Params): Call<ParkingCostPlanet>
    @FormUrlEncoded @POST("parkingPayPlanet") fun parkingPayPlanet(@FieldMap p: Params): Call<PayConfirmationPlanet>
    @FormUrlEncoded @POST("getSavedPaymentMethod") fun getSavedPaymentMethod(@FieldMap p: Params): Call<List<SavedPaymentMethod>>
    @FormUrlEncoded @POST("removePaymentMethod") fun removePaymentMethod(@FieldMap p: Params): Call<Result>

    // renter
    @FormUrlEncoded @POST("setAsRenter") fun setAsRenter(@FieldMap p: Params): Call<Result>
    @FormUrlEncoded @POST("loadBookings") fun loadBookings(@FieldMap p: Params): Call<List<Booking>>
    @FormUrlEncoded @POST("loadBooking") fun loadBooking(@FieldMap p: Params): Call<BookedOffer>
    @FormUrlEncoded @POST("updateBooking") fun updateBooking(@FieldMap p: Params): Call<Result>
    @FormUrlEncoded @POST("loadRenterOffers") fun loadRenterOffers(@FieldMap p: Params): Call<List<RenterOffer>>
    @FormUrlEncoded @POST("deleteOffer") fun deleteOffer(@FieldMap p: Params): Call<Result>
    // Parts go in parameter order: the text fields, then the main image if it is not null, then
    // one part per gallery element; createOffer and updateOffer take the same shape.
    @Multipart @POST("createOffer") fun createOffer(@PartMap p: Params, @Part image: MultipartBody.Part?, @Part gallery: List<MultipartBody.Part>): Call<Result>
    @Multipart @POST("updateOffer") fun updateOffer(@PartMap p: Params, @Part image: MultipartBody.Part?, @Part gallery: List<MultipartBody.Part>): Call<Result>
    // Form-encoded, unlike the two multipart offer writes above, so it carries no files.
    @FormUrlEncoded @POST("bookOffer") fun bookOffer(@FieldMap p: Params): Call<Result>

    /**
     * One Retrofit per base URL, date pattern and timeout. The System property "allator.backend"
     * (e.g. "http://127.0.0.1:8080"), when set, replaces the scheme, host and port of the mall's
     * base URL; its path stays.
     */
    companion object {
        // Gson reads and writes Date fields with this pattern; having no zone, it is read in the
        // device's default time zone.
        private const val DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"
        // The base client: each instance derives from it with newBuilder, which shares its
        // connection pool and dispatcher and changes only the two timeouts.
        private val client = OkHttpClient()
        // Cache of built instances, keyed by URL, pattern and timeout; entries are never removed,
        // so it grows by one per distinct combination seen.
        private val apis = ConcurrentHashMap<String, Api>()

        // The usual instance: the default pattern and 30-second read and write timeouts.
        operator fun get(mall: Mall): Api = get(mall, DATE_PATTERN)

        /** Replies with Date fields get the pattern their server writes them in. */
        operator fun get(mall: Mall, datePattern: String): Api = build(mall, datePattern, 30)

        /** The account reply. */
        fun get4User(mall: Mall): Api = get(mall)

        /** Transaction lists come whole (limit 10000), so reading waits longer. */
        fun get4Trans(mall: Mall): Api = build(mall, DATE_PATTERN, 120)

        /** Uploads of photos, so writing waits longer. */
        fun get4Binary(mall: Mall): Api = build(mall, DATE_PATTERN, 120)

        private fun build(mall: Mall, datePattern: String, timeoutSec: Long): Api {
            // toHttpUrl throws IllegalArgumentException for a malformed base URL; Api[mall] is
            // evaluated as performCall's argument, before its try block, so that exception reaches
            // the repository's caller instead of becoming a Resp.Error.
            var url = mall.baseUrl.toHttpUrl()
            // The property is read on every build, so setting it at runtime takes effect on the
            // next call; its port replaces too, so an override without a port uses its scheme's
            // default, 80 for http and 443 for https.
            System.getProperty("allator.backend")?.toHttpUrl()?.let {
                url = url.newBuilder().scheme(it.scheme).host(it.host).port(it.port).build()
            }
            // The key is the printed URL, pattern and timeout joined by spaces, so get4Trans and
            // get4Binary (both 120 s) share one instance and get4User shares get(mall)'s. Under a
            // race getOrPut on this ConcurrentMap may build more than once, but only the first
            // stored instance is kept and returned.
            return apis.getOrPut("$url $datePattern $timeoutSec") {
                // Retrofit requires the base URL's path to end in a slash and throws otherwise.
                // Converters are tried in order: Scalars takes String and primitive types, so
                // Call<String> bodies arrive as raw text and multipart String values go as plain
                // text parts; everything else falls to Gson with the chosen date pattern.
                Retrofit.Builder().baseUrl(url)
                    .client(client.newBuilder().readTimeout(timeoutSec, TimeUnit.SECONDS)
                        .writeTimeout(timeoutSec, TimeUnit.SECONDS).build())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setDateFormat(datePattern).create()))
                    .build().create(Api::class.java)
            }
        }
    }
}

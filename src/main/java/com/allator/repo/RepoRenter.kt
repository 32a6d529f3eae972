/*
 * Wraps the renter-side server calls for one mall. Each suspend method builds a parameter map with
 * ParamsBuilder, seeded with the mall's API key, and passes the matching Api request to
 * performCall from RemoteRepo, returning its Resp. The user's credentials come from
 * UserInfo.AUTH_KEY and UserInfo.USER_ID rather than from an argument, so each call sends whatever
 * those hold at that moment. Most calls send a plain parameter map. createOrUpdateOffer instead
 * builds multipart image parts and goes through Api.get4Binary. No method keeps state between
 * calls.
 */
package com.allator.repo

import com.allator.data.Mall
import com.allator.data.beans.BookedOffer
import com.allator.data.beans.Booking
import com.allator.data.beans.RenterOffer
import com.allator.data.beans.RenterOfferDetails
import com.allator.data.beans.UserInfo
import com.allator.repo.remote.Api
import com.allator.repo.remote.ParamsBuilder
import com.allator.repo.remote.Resp
import com.allator.repo.remote.dto.Result

import java.io.InputStream
import java.text.SimpleDateFormat

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody

class RepoRenter(mall: Mall): RemoteRepo(mall) {
    suspend fun setAsRenter(): Resp<Result> {
        val params = ParamsBuilder(mall.apiKey).names("auth_key", "user_id", "mall_id")
            .vals(UserInfo.AUTH_KEY, UserInfo.USER_ID, mall.mallId).get()
        return performCall(Api[mall].setAsRenter(params))
    }

    /**
     * Unlike setAsRenter, this passes the yyyy-MM-dd pattern to Api, as loadBooking does, so
     * booking dates are read with day precision. The other calls in this class use Api[mall]
     * alone.
     */
    suspend fun loadBookings(): Resp<List<Booking>> {
        val params = ParamsBuilder(mall.apiKey).names("auth_key", "user_id", "limit", "mall_id")
            .vals(UserInfo.AUTH_KEY, UserInfo.USER_ID, 10000, mall.mallId).get()
        return performCall(Api[mall, "yyyy-MM-dd"].loadBookings(params))
    }

    suspend fun loadBooking(id: Int): Resp<BookedOffer> {
        val params = ParamsBuilder(mall.apiKey).names("auth_key", "user_id", "id", "mall_id")
            .vals(UserInfo.AUTH_KEY, UserInfo.USER_ID, id, mall.mallId).get()
        return performCall(Api[mall, "yyyy-MM-dd"].loadBooking(params))
    }

    suspend fun updateBooking(id: Int): Resp<Result> {
        val params = ParamsBuilder(mall.apiKey).names("auth_key", "user_id", "id", "mall_id")
            .vals(UserInfo.AUTH_KEY, UserInfo.USER_ID, id, mall.mallId).get()
        return performCall(Api[mall].updateBooking(params))
    }

    /**
     * The status filter is sent unchanged, alongside the mall, the user and the fixed limit of
     * 10000.
     */
    suspend fun loadRenterOffers(status: Int): Resp<List<RenterOffer>> {
        val params = ParamsBuilder(mall.apiKey).names("auth_key", "user_id", "limit", "mall_id", "status")
            .vals(UserInfo.AUTH_KEY, UserInfo.USER_ID, 10000, mall.mallId, status).get()
        return performCall(Api[mall].loadRenterOffers(params))
    }

    suspend fun deleteOffer(id: Int): Resp<Result> {
        val params = ParamsBuilder(mall.apiKey).names("auth_key", "user_id", "mall_id", "id")
            .vals(UserInfo.AUTH_KEY, UserInfo.USER_ID, mall.mallId, id).get()
        return performCall(Api[mall].deleteOffer(params))
    }

    /**
     * Builds a single multipart request. The form fields go through ParamsBuilder, the optional
     * main image becomes the part "image", and each gallery stream becomes a part "gallery". A
     * null mainStream sends no image part, and a null or empty streams list sends an empty gallery
     * list.
     */
    suspend fun createOrUpdateOffer(
        offer: RenterOfferDetails,
        mainStream: InputStream?,
        streams: List<InputStream>?,
        create: Boolean
    ): Resp<Result> {
        // SimpleDateFormat built this way uses the default locale and time zone, so periodFrom and
        // periodTill are written as local 24-hour times with seconds.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var builder = ParamsBuilder(mall.apiKey).names(
            "mall_id", "user_id", "auth_key", "title", "text",
            "requested", "redeemed_once", "price", "price_before",
            "notification", "cat_id", "period_from", "period_till")
            .vals(
            mall.mallId, UserInfo.USER_ID, UserInfo.AUTH_KEY, offer.title, offer.text,
            offer.requested, offer.redeemedOnce, offer.price, offer.priceBefore,
            offer.notification, offer.catId, sdf.format(offer.periodFrom), sdf.format(offer.periodTill)
        )
        // notification_time is sent only when the offer has one; otherwise the field is left out
        // of the request entirely.
        offer.notificationTime?.let { builder = builder.names("notification_time").vals(it) }
        // An edit names the offer it changes.
        if (!create) builder = builder.names("id").vals(offer.id)
        // Gallery files are numbered from 1 because 0.png is the main image's name. With three
        // streams, the parts are named 1.png, 2.png and 3.png.
        var idx = 1
        val partsArr: MutableList<MultipartBody.Part> = mutableListOf()
        streams?.forEach {
            val fileBody = create("image/jpeg".toMediaType(), it)
            partsArr.add(MultipartBody.Part.createFormData("gallery", "$idx.png", fileBody))
            idx++
        }
        val imagePart: MultipartBody.Part? = mainStream?.let { stream ->
            val fileBody = create("image/jpeg".toMediaType(), stream)
            MultipartBody.Part.createFormData("image", "0.png", fileBody)
        }
        // Both branches go through get4Binary because the body is multipart. The create flag picks
        // createOffer over updateOffer; only an update sends the offer's id.
        return performCall(if(create) Api.get4Binary(mall).createOffer(builder.get(), imagePart, partsArr)
            else Api.get4Binary(mall).updateOffer(builder.get(), imagePart, partsArr))
    }

    /**
     * date, phone, comment and size are sent exactly as the caller gave them, with no formatting
     * here. date goes out as bookdate and phone as mobile.
     */
    suspend fun bookOffer(offerId: Int, date: String, phone: String, comment: String, size: String): Resp<Result> {
        val params = ParamsBuilder(mall.apiKey).names(
            "mall_id", "user_id", "auth_key", "offer_id", "bookdate", "mobile", "comment", "size"
        ).vals(
            mall.mallId, UserInfo.USER_ID, UserInfo.AUTH_KEY, offerId, date, phone, comment, size
        ).get()
        return performCall(Api[mall].bookOffer(params))
    }
}

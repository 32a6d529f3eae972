/*
 * Turns user and mall data into request parameters for the server's user endpoints and exposes
 * each call as a suspend function that returns a Resp. Each method starts a ParamsBuilder from the
 * mall's apiKey, adds keys and values in matching order, and picks an Api instance for the mall.
 * Plain calls use Api[mall]. Account loading uses get4User, and uploads use get4Binary with
 * multipart image parts. Some calls pass a date pattern along with the mall. Every request ends in
 * the inherited performCall, which turns the Api call into a Resp, so callers never deal with the
 * transport directly.
 */
package com.allator.repo

import com.google.gson.Gson
import com.allator.data.Mall
import com.allator.data.beans.BusSchedule
import com.allator.data.beans.DiscountCard
import com.allator.data.beans.Faq
import com.allator.data.beans.Program
import com.allator.data.beans.PushNotification
import com.allator.data.beans.Quiz
import com.allator.data.beans.RoutePoint
import com.allator.data.beans.UserInfo
import com.allator.data.beans.UserStatusFull
import com.allator.repo.remote.Api
import com.allator.repo.remote.ParamsBuilder
import com.allator.repo.remote.Resp
import com.allator.repo.remote.dto.AppId
import com.allator.repo.remote.dto.FeedResp
import com.allator.repo.remote.dto.LoginRes
import com.allator.repo.remote.dto.Result
import java.io.InputStream
import java.text.SimpleDateFormat
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody

/**
 * Every call is scoped to the Mall given at construction. Its apiKey seeds each ParamsBuilder, and
 * the Mall itself selects the Api instance, so one RepoUser never talks to two malls.
 */
class RepoUser(mall: Mall) : RemoteRepo(mall) {


    /**
     * Registers a push token for the device. It always sends the guest and device identity, and it
     * adds the account only for a logged-in user.
     */
    suspend fun sendPushToken(token: String, user: UserInfo): Resp<String> {
        var pb = ParamsBuilder(mall.apiKey)
            .names("mall_id","guest_id","os_id","app_id","dev_id")
            .vals(mall.mallId,user.guestId,1,token,user.deviceId)
        // The check is on authKey, not userId: a user with a nonzero userId but no authKey is sent
        // as a guest only.
        if(user.authKey!=null){
            pb = pb.names("user_id").vals(user.userId)
        }
        return performCall(Api[mall].sendPushToken(pb.get()))
    }

    suspend fun setUserMall(user: UserInfo): Resp<Result> {
        var pb = ParamsBuilder(mall.apiKey)
            .names("mall_id").vals(mall.mallId)
        // userId takes priority over guestId. For example, userId=5 and guestId=9 sends only
        // user_id=5, and if both are 0 the request carries mall_id alone.
        if(user.userId!=0){
            pb = pb.names("user_id").vals(user.userId)
        } else if(user.guestId!=0) {
            pb = pb.names("guest_id").vals(user.guestId)
        }

        return performCall(Api[mall].setUserMall(pb.get()))
    }


    suspend fun loadAccount(user: UserInfo): Resp<UserInfo> {
        return performCall(
            Api.get4User(mall).loadAccount(
                ParamsBuilder(mall.apiKey)
                    .names("mall_id","user_id","auth_key")
                    .vals(mall.mallId,user.userId,user.authKey)
                    .get()))
    }

    /**
     * Sends the edited profile, plus an optional photo as a multipart part named "image". Passing
     * null for instream sends the profile fields with no image part.
     */
    suspend fun updateAccount(user: UserInfo,instream: InputStream?): Resp<Result> {

        val pb = ParamsBuilder(mall.apiKey)
            .names("mall_id","user_id","auth_key"
                ,"msisdn","email","fullname","gender","address","city")
            .vals(mall.mallId,user.userId,user.authKey
                ,user.msisdn,user.email,user.fullname,user.gender,user.address,user.city)
        val chs = user.children
        if(chs!=null){
            // Children are serialized to a single JSON string with Gson and written straight into
            // the map returned by get(), bypassing names/vals. The call below reads get() again to
            // build the request.
            pb.get()["children"] = Gson().toJson(chs)
        }
        val bd = user.birthday
        if(bd!=null){
            // Birthday is sent as a date only, for example 2020-03-07. Any time of day in the Date
            // value is dropped.
            pb.get()["birthday"] = SimpleDateFormat("yyyy-MM-dd").format(bd)
        }
        var part:MultipartBody.Part? = null
        if(instream!=null){
            // The stream is wrapped by the inherited create helper and labelled image/jpeg,
            // whatever format the stream actually holds.
            val requestBody = create("image/jpeg".toMediaType(),instream)
            part =  MultipartBody.Part.createFormData("image","image.jpg",requestBody)
        }

        return performCall(Api.get4Binary(mall).updateAccount(pb.get(),part))

    }

    suspend fun loadCard(user: UserInfo): Resp<DiscountCard> {
        return performCall(
            Api[mall].loadCard(
                ParamsBuilder(mall.apiKey)
                    .names("mall_id","user_id","auth_key")
                    .vals(mall.mallId,user.userId,user.authKey).get())
        )
    }

    /**
     * Registration without a signature. appregister below sends the same fields plus the signature
     * hash and the employee flag.
     */
    suspend fun register(msisdn: Long, user: UserInfo): Resp<Result> {
        return performCall(
            Api[mall].register(
                ParamsBuilder(mall.apiKey)
                    .names("mall_id","msisdn","confirm","dev_id","os_id","fullname")
                    .vals(mall.mallId,msisdn,1,user.deviceId,1,user.fullname)
                    .get())
        )
    }

    suspend fun appregister(msisdn: Long,hash: String, user: UserInfo): Resp<Result> {
        return performCall(
            Api[mall].appregister(
                ParamsBuilder(mall.apiKey)
                    .names("mall_id","msisdn","confirm","dev_id","os_id","fullname","signature","employee")
                    .vals(mall.mallId,msisdn,1,user.deviceId,1,user.fullname,hash,user.employee)
                    .get())
        )
    }

    /**
     * Builds the login request from fixed credentials and appends optional profile fields, so a
     * first login can also carry registration data. promocode is sent only when promo is non-null.
     */
    suspend fun login(msisdn: Long, password: String, user: UserInfo, appver: String,promo:String?= null): Resp<LoginRes> {

        var builder = ParamsBuilder(mall.apiKey)
            .names("mall_id","msisdn","dev_id","os_id","password","appver")
            .vals(mall.mallId,msisdn,user.deviceId,1,password,appver)
        if(promo!=null){
            builder = builder.names("promocode").vals(promo)
        }
        // fullname and email are skipped when null or empty, so a blank string never overwrites a
        // server value. mailingConfirm and birthday are skipped only when null.
        if(user.fullname!=null&&user.fullname!!.isNotEmpty()){
            builder = builder.names("fullname").vals(user.fullname)
        }
        if(user.mailingConfirm!=null){
            builder = builder.names("mailing_confirm").vals(user.mailingConfirm)
        }
        if(user.email!=null&&user.email!!.isNotEmpty()){
            builder = builder.names("email").vals(user.email)
        }
        if(user.birthday!=null){
            builder = builder.names("birthday").vals(SimpleDateFormat("yyyy-MM-dd").format(user.birthday))
        }
        // employee is appended unconditionally, after all the optional fields, so it is present in
        // every login request.
        builder=builder.names("employee").vals(user.employee)
        return performCall(
            Api[mall].login(builder.get())
        )
    }





    /**
     * Needs only the phone number; no user session is involved.
     */
    suspend fun restorePassword(msisdn: Long): Resp<Result> {
        return performCall(
            Api[mall].restorePassword(
                ParamsBuilder(mall.apiKey)
                    .names("mall_id","msisdn")
                    .vals(mall.mallId,msisdn)
                    .get())
        )
    }

    /**
     * Sends the invitee's phone number together with the inviting user's credentials.
     */
    suspend fun checkInvite(user: UserInfo,msisdn:Long): Resp<Result> {
        return performCall(
            Api[mall].checkInvite(
                ParamsBuilder(mall.apiKey)
                    .names("mall_id","msisdn","auth_key","user_id")
                    .vals(mall.mallId,msisdn,user.authKey,user.userId)
                    .get())
        )
    }

    suspend fun sendInvite(friendMsisdn: Long,message:String, user: UserInfo): Resp<Result> {
        return performCall(
            Api[mall].sendInvite(
                ParamsBuilder(mall.apiKey)
                    .names("mall_id","msisdn","auth_key","user_id","message")
                    .vals(mall.mallId,friendMsisdn,user.authKey,user.userId,message)
                    .get())
        )
    }


    /**
     * Posts a feedback message with zero or more images. A null or empty streams list sends an
     * empty parts list rather than failing.
     */
    suspend fun sendFeedback(user: UserInfo, placeId:Int, typeId:Int, message: String, email:String, streams:List<InputStream>?): Resp<FeedResp> {



        val map = ParamsBuilder(mall.apiKey)
            .names("mall_id","user_id","email","place_id","type_id","request","email")
            .vals(mall.mallId,user.userId,user.email,placeId,typeId,message,email)
            .get()

        // The counter names the uploaded files in order: three streams become 1.png, 2.png and
        // 3.png, all under the same form name "image".
        var x = 1
        val parts = mutableListOf<MultipartBody.Part>()

        if (streams != null) {
            for(ins in streams) {
                val requestBody = create("image/jpeg".toMediaType(),ins )
                parts.add(MultipartBody.Part.createFormData("image","${x++}.png",requestBody))
            }
        }

        return performCall(
            Api.get4Binary(mall).sendFeedback(map, parts)
        )
    }

    /**
     * Returns subscriptions nested two levels deep, as string keys mapping to string-to-Int maps.
     * loadUserSubscriptions2 returns a single flat string-to-Int map.
     */
    suspend fun loadUserSubscriptions(user: UserInfo): Resp<Map<String, Map<String, Int>>> {
        return performCall(
            Api[mall].loadUserSubscriptions(
                ParamsBuilder(mall.apiKey)
                    .names("mall_id","auth_key","user_id")
                    .vals(mall.mallId,user.authKey,user.userId)
                    .get())
        )
    }

    suspend fun loadUserSubscriptions2(user: UserInfo): Resp<Map<String, Int>> {
        return performCall(
            Api[mall].loadUserSubscriptions2(
                ParamsBuilder(mall.apiKey)
                    .names("mall_id","auth_key","user_id")
                    .vals(mall.mallId,user.authKey,user.userId)
                    .get())
        )
    }


    /**
     * Maps the email, sms and push arguments positionally onto subscr_11, subscr_13 and subscr_17,
     * so swapping arguments changes which subscription is set.
     */
    suspend fun updateUserSubscriptions(user: UserInfo,email:Int, sms:Int, push:Int): Resp<Result> {
        return performCall(
            Api[mall].updateUserSubscription(
                ParamsBuilder(mall.apiKey)
                    .names("mall_id","auth_key","user_id","subscr_11","subscr_13","subscr_17")
                    .vals(mall.mallId,user.authKey,user.userId,email,sms,push)
                    .get())
        )
    }

    /**
     * Same fields as updateUserSubscriptions, posted to a different endpoint, with mailing_confirm
     * added when the user has one.
     */
    suspend fun updateUserSubscriptions2(user: UserInfo,email:Int, sms:Int, push:Int): Resp<Result> {
        var builder = ParamsBuilder(mall.apiKey)
            .names("mall_id","auth_key","user_id","subscr_11","subscr_13","subscr_17")
            .vals(mall.mallId,user.authKey,user.userId,email,sms,push)
        if(user.mailingConfirm!=null){
            builder = builder.names("mailing_confirm").vals(user.mailingConfirm)
        }

        return performCall(
            Api[mall].updateUserSubscription2(builder.get())
        )
    }

    /**
     * from and to are forwarded unchanged as strings. No user data is sent.
     */
    suspend fun loadRoute(from: String, to: String): Resp<List<RoutePoint>> {
        return performCall(
            Api[mall].loadRoute(
                ParamsBuilder(mall.apiKey)
                    .names("mall_id","from","to")
                    .vals(mall.mallId,from,to)
                    .get()
            )
        )
    }

    /**
     * Api.get(mall) is the same lookup as Api[mall]. Unlike most calls here, only user_id is sent,
     * with no mall_id or auth_key.
     */
    suspend fun loadPrograms(user: UserInfo): Resp<List<Program>> {
        return performCall(
            Api.get(mall).loadPrograms(
                ParamsBuilder(mall.apiKey)
                    .names("user_id")
                    .vals(user.userId)
                    .get()
            )
        )
    }

    /**
     * Applies to program pid, attaching images the same way sendFeedback does. A null array sends
     * no parts.
     */
    suspend fun enjoyProgram(pid:Int, user: UserInfo,streams:Array<InputStream>?): Resp<AppId> {

        val builder = ParamsBuilder(mall.apiKey)
            .names("user_id","auth_key","program_id")
            .vals(user.userId,user.authKey, pid)

        var x = 1
        val parts = mutableListOf<MultipartBody.Part>()

        if (streams != null) {
            for(ins in streams) {
                val requestBody = create("image/jpeg".toMediaType(),ins )
                parts.add(MultipartBody.Part.createFormData("image","${x++}.png",requestBody))
            }
        }
        return performCall(
            Api.get4Binary(mall).enjoyProgram(builder.get(),parts)
        )
    }

    /**
     * Identifies the account by auth_key and user_id only. No mall_id is sent.
     */
    suspend fun deleteAccount(user: UserInfo): Resp<Result> {
        val builder = ParamsBuilder(mall.apiKey)
            .names("auth_key","user_id")
            .vals(user.authKey,user.userId)

        return performCall(Api[mall].deleteAccount(builder.get()))
    }

    /**
     * Asks for at most 100 notifications. The date pattern passed to Api matches the full
     * timestamp format, not the date-only format used for birthdays.
     */
    suspend fun loadPushNotifications(user: UserInfo): Resp<List<PushNotification>> {
        val builder = ParamsBuilder(mall.apiKey)
            .names("auth_key","user_id","limit")
            .vals(user.authKey,user.userId,100)
        return performCall(Api[mall,"yyyy-MM-dd HH:mm:ss"].loadPushNotifications(builder.get()))
    }

    /**
     * Active and passed quizzes use identical parameters and differ only in the Api method called.
     */
    suspend fun loadQuizListActive(user: UserInfo): Resp<List<Quiz>> {
        val builder = ParamsBuilder(mall.apiKey)
            .names("auth_key","user_id","mall_id")
            .vals(user.authKey,user.userId,mall.mallId)
        return performCall(Api[mall,"yyyy-MM-dd HH:mm:ss"].loadQuizActive(builder.get()))
    }

    suspend fun loadQuizListPassed(user: UserInfo): Resp<List<Quiz>> {
        val builder = ParamsBuilder(mall.apiKey)
            .names("auth_key","user_id","mall_id")
            .vals(user.authKey,user.userId,mall.mallId)
        return performCall(Api[mall,"yyyy-MM-dd HH:mm:ss" ].loadQuizPassed(builder.get()))
    }

    /**
     * Loads one quiz by id for the current mall, without any user credentials.
     */
    suspend fun loadQuiz(id:Int): Resp<Quiz> {
        val builder = ParamsBuilder(mall.apiKey)
            .names("id","mall_id")
            .vals(id,mall.mallId)
        return performCall(Api[mall,"yyyy-MM-dd HH:mm:ss" ].loadQuiz(builder.get()))
    }

    /**
     * answers is passed to the Api method as a separate argument, not through the parameter map.
     */
    suspend fun sendQuiz(user: UserInfo,quizId:Int,answers: List<Int>): Resp<Result> {
        val builder = ParamsBuilder(mall.apiKey)
            .names("auth_key","user_id","quiz_id","mall_id")
            .vals(user.authKey,user.userId,quizId,mall.mallId)
        return performCall(Api[mall,"yyyy-MM-dd HH:mm:ss" ].sendQuiz(builder.get(),answers))

    }

    /**
     * The builder is given only the apiKey, so the request carries no mall or user fields.
     */
    suspend fun loadFaq():Resp<List<Faq>> {
        val builder = ParamsBuilder(mall.apiKey)
        return performCall(Api[mall,"yyyy-MM-dd HH:mm:ss" ].loadFaq(builder.get()))
    }

    /**
     * Reports a search phrase with the mall and user; no auth_key is sent.
     */
    suspend fun statSearch( user:UserInfo, searchStr:String): Resp<Result> {
        val builder = ParamsBuilder(mall.apiKey)
            .names("phrase","mall_id","user_id")
            .vals(searchStr, mall.mallId, user.userId)
        return performCall(Api[mall,"yyyy-MM-dd HH:mm:ss"].statSearch(builder.get()))
    }

    suspend fun loadBusSchedule(): Resp<List<BusSchedule>> {
        val builder = ParamsBuilder(mall.apiKey)
            .names("mall_id")
            .vals(mall.mallId)
        return performCall(Api[mall].loadBusSchedule(builder.get()))
    }

    /**
     * Like loadFaq, this sends only what the apiKey-seeded builder contains.
     */
    suspend fun loadUserStatusList(): Resp<List<UserStatusFull>> {
        return performCall(Api[mall].loadStatusList(ParamsBuilder(mall.apiKey).get()))
    }


}

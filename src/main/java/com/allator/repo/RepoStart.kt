/*
 * Serves the start sequence against one mall's backend: VmStartLoading fetches the reference lists
 * and the Status in turn, then calls loadMap for each changed floor and loadMapLogo for each place
 * logo on those maps. Every method returns performCall's Resp except loadMapLogo, which turns any
 * failure into null.
 */
package com.allator.repo

import com.allator.data.Mall
import com.allator.data.beans.AMap
import com.allator.data.beans.AvailableMall
import com.allator.data.beans.Favorite
import com.allator.data.beans.FeedBackType
import com.allator.data.beans.ReceiptStatus
import com.allator.data.beans.ServiceData
import com.allator.data.beans.Status
import com.allator.data.beans.TransactionEvent
import com.allator.data.beans.TransactionType
import com.allator.data.beans.UserInfo
import com.allator.repo.remote.Api
import com.allator.repo.remote.ParamsBuilder
import com.allator.repo.remote.Resp
import okhttp3.ResponseBody

/**
 * What the start needs: the guest record, service texts, the malls list, reference lists, the
 * update status and the floor maps.
 */
class RepoStart(mall: Mall) : RemoteRepo(mall) {

    private fun params() = ParamsBuilder(mall.apiKey).names("mall_id").vals(mall.mallId)

    /**
     * For requests tied to a user; a null authKey is left out of the map, so such a request then
     * carries only user_id.
     */
    private fun params(user: UserInfo) = params().names("auth_key", "user_id").vals(user.authKey, user.userId)

    /** The reply carries guestId and registered. */
    suspend fun createGuest(devId: String): Resp<UserInfo> =
        performCall(Api[mall].createGuest(params().names("dev_id", "os_id").vals(devId, 1).get()))

    /**
     * The bare id goes as user_id, with no auth_key.
     */
    suspend fun loadServiceData(userId: Int): Resp<ServiceData> =
        performCall(Api[mall].loadServiceData(params().names("user_id").vals(userId).get()))

    /**
     * The one request here without mall_id: its form holds api_key alone.
     */
    suspend fun loadMallsList(): Resp<List<AvailableMall>> =
        performCall(Api[mall].loadMallsList(ParamsBuilder(mall.apiKey).get()))

    suspend fun loadFeedbackTypes(user: UserInfo): Resp<List<FeedBackType>> =
        performCall(Api[mall].loadFeedbackTypes(params(user).get()))

    suspend fun loadReceiptStatuses(): Resp<List<ReceiptStatus>> =
        performCall(Api[mall].loadReceiptStatuses(params().get()))

    suspend fun loadTransactionEvents(): Resp<List<TransactionEvent>> =
        performCall(Api[mall].loadTransactionEvents(params().get()))

    suspend fun loadTransactionTypes(): Resp<List<TransactionType>> =
        performCall(Api[mall].loadTransactionTypes(params().get()))

    /**
     * Its reply goes to LocalRepo.checkStatus, whose tags pick which lists and floor maps
     * VmStartLoading refreshes.
     */
    suspend fun loadStatus(): Resp<Status> = performCall(Api[mall].loadStatus(params().get()))

    /**
     * floor is one-based: VmStartLoading passes a tag's ordinal plus one, so ordinal 0 asks for
     * floor 1.
     */
    suspend fun loadMap(floor: Int): Resp<AMap> =
        performCall(Api[mall].loadMap(params().names("floor").vals(floor).get()))

    /** The logo's bytes, or null when it can't be had. */
    suspend fun loadMapLogo(url: String): ResponseBody? =
        (performCall(Api[mall].loadMapLogo(url)) as? Resp.Success)?.data

    suspend fun loadUserFavs(user: UserInfo): Resp<List<Favorite>> =
        performCall(Api[mall].loadUserFavs(params(user).get()))
}

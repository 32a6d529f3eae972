/*
 * Reads one mall's places and their categories and types, and sends a user's like or dislike of a
 * place; every request carries api_key and mall_id and comes back as performCall's Resp.
 */
package com.allator.repo

import com.allator.data.Mall
import com.allator.data.beans.Place
import com.allator.data.beans.PlaceCategory
import com.allator.data.beans.PlaceType
import com.allator.data.beans.UserInfo
import com.allator.repo.remote.Api
import com.allator.repo.remote.ParamsBuilder
import com.allator.repo.remote.Resp
import com.allator.repo.remote.dto.Result

class RepoPlace(mall: Mall) : RemoteRepo(mall) {

    private fun params() = ParamsBuilder(mall.apiKey).names("mall_id").vals(mall.mallId)

    /**
     * Marks send auth_key, user_id and place_id together; a null authKey is dropped by
     * ParamsBuilder rather than sent empty, so user_id alone then names the sender.
     */
    private fun params(placeId: Int, user: UserInfo) = params()
        .names("auth_key", "user_id", "place_id").vals(user.authKey, user.userId, placeId)

    suspend fun loadPlaceCats(): Resp<List<PlaceCategory>> = performCall(Api[mall].loadPlaceCats(params().get()))

    suspend fun loadPlaceTypes(): Resp<List<PlaceType>> = performCall(Api[mall].loadPlaceTypes(params().get()))

    /**
     * Only user_id goes with the list, no auth_key.
     */
    suspend fun loadPlaces(user: UserInfo): Resp<List<Place>> =
        performCall(Api[mall].loadPlaces(params().names("user_id").vals(user.userId).get()))

    suspend fun addUserFav(placeId: Int, user: UserInfo): Resp<Result> =
        performCall(Api[mall].addUserFav(params(placeId, user).get()))

    suspend fun addUserDislike(placeId: Int, user: UserInfo): Resp<Result> =
        performCall(Api[mall].addUserDislike(params(placeId, user).get()))
}

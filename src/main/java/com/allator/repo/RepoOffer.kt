/*
 * Reads one mall's offers, offer details and offer reference lists; each method adds its fields to
 * a builder seeded with api_key and mall_id and returns performCall's Resp, so failures arrive as
 * Resp.Error.
 */
package com.allator.repo

import com.allator.data.Mall
import com.allator.data.beans.Offer
import com.allator.data.beans.OfferCategory
import com.allator.data.beans.OfferDetails
import com.allator.data.beans.OfferType
import com.allator.data.beans.UserInfo
import com.allator.repo.remote.Api
import com.allator.repo.remote.ParamsBuilder
import com.allator.repo.remote.Resp

class RepoOffer(mall: Mall) : RemoteRepo(mall) {

    /**
     * A new builder on each call, since ParamsBuilder changes in place and a shared one would
     * carry one request's fields into the next.
     */
    private fun params() = ParamsBuilder(mall.apiKey).names("mall_id").vals(mall.mallId)

    suspend fun loadOfferDetails(offerId: Int, user: UserInfo): Resp<OfferDetails> =
        performCall(Api[mall].loadOfferDetails(params().names("id", "user_id").vals(offerId, user.userId).get()))

    suspend fun loadOffers(user: UserInfo): Resp<List<Offer>> =
        performCall(Api[mall].loadOffers(params().names("user_id").vals(user.userId).get()))

    suspend fun loadOfferTypes(): Resp<List<OfferType>> = performCall(Api[mall].loadOfferTypes(params().get()))

    suspend fun loadOfferCats(): Resp<List<OfferCategory>> = performCall(Api[mall].loadOfferCats(params().get()))
}

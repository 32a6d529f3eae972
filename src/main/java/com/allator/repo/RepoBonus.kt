package com.allator.repo

import com.allator.data.Mall
import com.allator.data.beans.Bonus
import com.allator.data.beans.BonusCat
import com.allator.data.beans.BonusDetails
import com.allator.data.beans.BonusResult
import com.allator.data.beans.Promocode
import com.allator.data.beans.UserInfo
import com.allator.repo.remote.Api
import com.allator.repo.remote.ParamsBuilder
import com.allator.repo.remote.Resp
import com.allator.repo.remote.dto.GiftResult
import com.allator.repo.remote.dto.Result

/**
 * The bonus catalogue and what a user does with a bonus: buy it for points (requestBonus), activate
 * it with the code the shop gives (activateBonus), try the lucky draw, take a present, use promo
 * codes.
 */
class RepoBonus(mall: Mall) : RemoteRepo(mall) {

    private fun params(user: UserInfo, mallId: Int = mall.mallId) = ParamsBuilder(mall.apiKey)
        .names("mall_id", "auth_key", "user_id").vals(mallId, user.authKey, user.userId)

    /** catId narrows the list to one category (employees get theirs). */
    suspend fun loadBonuses(user: UserInfo, catId: Int? = null): Resp<List<Bonus>> =
        performCall(Api[mall].loadBonuses(params(user).names("cat_id").vals(catId).get()))

    /** userId is the guest id for a guest. */
    suspend fun loadBonusDetails(bonusId: Int, userId: Int): Resp<BonusDetails> = performCall(
        Api[mall].loadBonusDetails(
            ParamsBuilder(mall.apiKey).names("mall_id", "id", "user_id").vals(mall.mallId, bonusId, userId).get()))

    suspend fun loadLuckyBonus(user: UserInfo, appver: String): Resp<GiftResult> =
        performCall(Api[mall].loadLuckyBonus(params(user).names("appver").vals(appver).get()))

    /** mallId is the mall the bonus is taken in, when the bonus runs in several. */
    suspend fun requestBonus(bonusId: Int, user: UserInfo, mallId: Int = mall.mallId): Resp<BonusResult> =
        performCall(Api[mall].requestBonus(params(user, mallId).names("bonus_id").vals(bonusId).get()))

    suspend fun activateBonus(bonusId: Int, code: String, user: UserInfo): Resp<BonusResult> =
        performCall(Api[mall].activateBonus(params(user).names("bonus_id", "code").vals(bonusId, code).get()))

    suspend fun confirmPresent(bonusId: Int, user: UserInfo): Resp<Result> =
        performCall(Api[mall].confirmPresent(params(user).names("bonus_id").vals(bonusId).get()))

    suspend fun loadBonusCats(user: UserInfo): Resp<List<BonusCat>> =
        performCall(Api[mall].loadBonusCats(params(user).get()))

    suspend fun loadPromocodes(user: UserInfo): Resp<List<Promocode>> =
        performCall(Api[mall].loadPromocodes(params(user).get()))

    suspend fun sendPromocode(code: String, user: UserInfo): Resp<Result> =
        performCall(Api[mall].sendPromocode(params(user).names("code").vals(code).get()))
}

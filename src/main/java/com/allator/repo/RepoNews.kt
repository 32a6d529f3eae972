package com.allator.repo

import com.allator.data.Mall
import com.allator.data.beans.AdvInfo
import com.allator.repo.remote.Api
import com.allator.repo.remote.ParamsBuilder
import com.allator.repo.remote.Resp

class RepoNews(mall: Mall) : RemoteRepo(mall) {

    /** The kind of item an advertisement belongs to; sent by name. */
    enum class AdvSource { NEWS, OFFER, BONUS }

    suspend fun loadAdvInfo(id: Int, src: AdvSource): Resp<AdvInfo> = performCall(
        Api[mall].loadAdvInfo(
            ParamsBuilder(mall.apiKey).names("mall_id", "id", "source").vals(mall.mallId, id, src).get()))
}

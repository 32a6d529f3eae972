package com.allator.logic

import com.allator.data.beans.Bonus
import com.allator.data.beans.OfferCategory
import com.allator.data.beans.OfferType
import com.allator.data.beans.PlaceCategory
import com.allator.data.beans.PlaceType
import com.allator.data.beans.UserInfo
import com.allator.repo.remote.Resp
import kotlinx.coroutines.CoroutineScope

/**
 * A start-up update, run by VmStartLoadingLambda as `scope.async(block = ...)`: it loads one
 * reference list and gives the response back to be handled; onLoaded, when given, sees it first.
 */
open class StartUpdate<T>(
    private val load: suspend () -> Resp<T>,
    private val onLoaded: ((Resp<T>) -> Unit)?
) : suspend CoroutineScope.() -> Resp<T> {
    override suspend fun invoke(scope: CoroutineScope): Resp<T> = load().also { onLoaded?.invoke(it) }
}

class PlaceCategoriesUpdate(vm: VmStart, onLoaded: ((Resp<List<PlaceCategory>>) -> Unit)?) :
    StartUpdate<List<PlaceCategory>>({ vm.repoPlace.loadPlaceCats() }, onLoaded)

class PlaceTypeUpdate(vm: VmStart, onLoaded: ((Resp<List<PlaceType>>) -> Unit)?) :
    StartUpdate<List<PlaceType>>({ vm.repoPlace.loadPlaceTypes() }, onLoaded)

class OfferTypeUpdate(vm: VmStart, onLoaded: ((Resp<List<OfferType>>) -> Unit)?) :
    StartUpdate<List<OfferType>>({ vm.repoOffer.loadOfferTypes() }, onLoaded)

class OfferCatsUpdate(vm: VmStart, onLoaded: ((Resp<List<OfferCategory>>) -> Unit)?) :
    StartUpdate<List<OfferCategory>>({ vm.loadOfferCategories() }, onLoaded)

class BonusUpdate(vm: VmStart, info: UserInfo, onLoaded: ((Resp<List<Bonus>>) -> Unit)?) :
    StartUpdate<List<Bonus>>({ vm.loadBonuses(info) }, onLoaded)

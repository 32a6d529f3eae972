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
 * The start-up updates, run by VmStartLoading as `scope.async(block = ...)`: each block loads
 * one reference list and gives the response back to be handled; onLoaded, when given, sees it first.
 */
private fun <T> update(load: suspend () -> Resp<T>, onLoaded: ((Resp<T>) -> Unit)?): suspend CoroutineScope.() -> Resp<T> =
    { load().also { onLoaded?.invoke(it) } }

fun PlaceCategoriesUpdate(vm: VmStart, onLoaded: ((Resp<List<PlaceCategory>>) -> Unit)?) =
    update({ vm.repoPlace.loadPlaceCats() }, onLoaded)

fun PlaceTypeUpdate(vm: VmStart, onLoaded: ((Resp<List<PlaceType>>) -> Unit)?) =
    update({ vm.repoPlace.loadPlaceTypes() }, onLoaded)

fun OfferTypeUpdate(vm: VmStart, onLoaded: ((Resp<List<OfferType>>) -> Unit)?) =
    update({ vm.repoOffer.loadOfferTypes() }, onLoaded)

fun OfferCatsUpdate(vm: VmStart, onLoaded: ((Resp<List<OfferCategory>>) -> Unit)?) =
    update({ vm.loadOfferCategories() }, onLoaded)

fun BonusUpdate(vm: VmStart, info: UserInfo, onLoaded: ((Resp<List<Bonus>>) -> Unit)?) =
    update({ vm.loadBonuses(info) }, onLoaded)

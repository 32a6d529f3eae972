/*
 * Lets VmStart fetch offer categories by delegating directly to repoOffer.
 */
package com.allator.logic

internal suspend fun VmStart.loadOfferCategories() =
    repoOffer.loadOfferCats()

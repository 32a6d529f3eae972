/*
 * Lets VmStart load bonuses by passing user info straight to repoBonus.
 */
package com.allator.logic

import com.allator.data.beans.UserInfo

internal suspend fun VmStart.loadBonuses(info: UserInfo) =
    repoBonus.loadBonuses(info)

package com.allator.logic

import com.allator.data.beans.AvailableMall
import com.allator.data.beans.UserInfo
import com.allator.repo.RepoUser

const val TAG = "com.allator.logic"

/** The stored mall id, -1 if none; answers at once, as MainActivity.init reads it on the spot. */
fun loadStoredMallIdTask(vm: VmCommon): Int = vm.repoLocal.loadMallId()

/** The stored malls list; answers at once, like loadStoredMallIdTask. */
fun findMallTask(vm: VmCommon): List<AvailableMall>? = vm.readMallsListLocal()

/** Sends the push token; the user, carrying it as appid, is stored once the server took it. */
suspend fun sendFcmTokenTask(repoUser: RepoUser, token: String, user: UserInfo, vm: VmCommon) {
    if (vm.handle(repoUser.sendPushToken(token, user)) != null) vm.repoLocal.storeUserInfo(user)
}

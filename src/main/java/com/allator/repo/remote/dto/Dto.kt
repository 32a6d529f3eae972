/*
 * Reply holders the remote layer builds from JSON. Every constructor parameter has a default, so
 * Kotlin also generates a no-argument constructor, and a key missing from the reply leaves its
 * field at 0 or null. Each class only carries fields.
 */
package com.allator.repo.remote.dto

import com.allator.data.beans.BonusResult
import com.allator.data.beans.PayConfirmationPlanet
import com.allator.data.beans.VirtualReceipt

// Replies that are not stored: Gson fills them from the JSON keys of the same names.

class Result(
    val result: Int = 0,
    val registered: Boolean? = null,
    val message: String? = null,
    val successTitle: String? = null,
    val successText: String? = null
)

class Res(val res: Int = 0)

class Id(val id: String? = null)

class AppId(val id: String? = null)

class LoginRes(val userId: Int = 0, val authKey: String? = null)

class FeedResp(val code: Int = 0)

class GiftResult(val result: Int = 0, val trNum: String? = null, val gift: BonusResult? = null)

/**
 * The receipt arrives nested: result, then data.
 */
class DtoReceipt(val result: Data? = null) {
    class Data(val data: VirtualReceipt? = null)
}

class DtoParkingStageHp(val result: Int = 0, val stageId: Int? = null)

class DtoPayConfirm(val confirmation: PayConfirmationPlanet.ConfirmationPlanet? = null)

class DtoPayConfirmHp(val confirmation: PayConfirmationPlanet.ConfirmationPlanet? = null)

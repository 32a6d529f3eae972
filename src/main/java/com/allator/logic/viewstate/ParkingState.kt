/*
 * Models the parking screen's outcomes as a closed ViewState hierarchy, so a when over them can be
 * exhaustive. Data classes carry a ticket, a cost or saved payment methods, while the objects are
 * bare signals.
 */
package com.allator.logic.viewstate

import com.allator.data.beans.ParkingCostHp
import com.allator.data.beans.ParkingCostPlanet
import com.allator.data.beans.SavedPaymentMethod

sealed class ParkingState : ViewState {
    data class TicketLoaded(val ticket: String?) : ParkingState()
    data object TicketSaved : ParkingState()
    data class ParkingPriceLoaded(val parkingPrice: ParkingCostHp?) : ParkingState()
    data class ParkingPriceLoadedPlanet(val parkingPrice: ParkingCostPlanet?) : ParkingState()
    data class ParkingPaymentMethodSaved(val method: List<SavedPaymentMethod>) : ParkingState()
    data class ParkingPaymentMethodRemoved(val res: Boolean) : ParkingState()
    data object ParkingNotFound : ParkingState()
    data object StartParking : ParkingState()
    data object ParkingRequestError : ParkingState()
    /**
     * returnUrl defaults to null, so ParkingPaid can be emitted without one.
     */
    data class ParkingPaid(val returnUrl: String? = null) : ParkingState()
    data object PaidParking : ParkingState()
    /**
     * Unlike ParkingPriceLoaded, the cost here cannot be null.
     */
    data class PrepayParking(val cost: ParkingCostHp) : ParkingState()
}

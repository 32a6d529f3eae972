package com.allator.logic.viewstate

/** A state a screen renders, posted by a view model (ParkingState). */
interface ViewState

package com.allator.data.beans;

/**
 * A card saved for parking payments (ParkingState.ParkingPaymentMethodSaved). No screen reads
 * its fields yet.
 */
public class SavedPaymentMethod {
}

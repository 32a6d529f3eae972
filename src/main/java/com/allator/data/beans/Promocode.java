package com.allator.data.beans;

/**
 * A promo code of the user (VmBonuses.promoLife). No screen reads its fields yet.
 */
public class Promocode {
}

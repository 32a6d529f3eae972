package com.allator.data.beans;

/**
 * Payment state of a parking stage, as the server names it: refill means more is due.
 */
public enum PaidStatus {
    refill, paid
}

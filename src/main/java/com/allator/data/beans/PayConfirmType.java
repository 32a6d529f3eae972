package com.allator.data.beans;

/**
 * How a card payment is confirmed, as the payment server names it: redirect opens its URL.
 */
public enum PayConfirmType {
    redirect
}

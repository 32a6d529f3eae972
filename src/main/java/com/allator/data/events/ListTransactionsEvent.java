package com.allator.data.events;

import com.allator.data.beans.Transaction;

import java.util.List;

/**
 * The user's transactions, or null when loading them failed.
 */
public class ListTransactionsEvent {

    public final List<Transaction> transactions;

    public ListTransactionsEvent(List<Transaction> transactions) {
        this.transactions = transactions;
    }
}

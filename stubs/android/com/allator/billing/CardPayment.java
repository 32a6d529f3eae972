// Stand-in for a card payment library, which the app's code does not have: it answers unpaid (no
// payment token). Only test code may set it to paid.
package com.allator.billing;

public final class CardPayment {

    public interface Result {
        /** token: what a paid payment hands on to the server; null when unpaid. */
        void onResult(String token);
    }

    /** The token of a paid payment; null answers unpaid. Set only by tests. */
    public static String paidToken;

    public static void pay(int amount, Result result) {
        result.onResult(paidToken);
    }
}

// Stand-in for the billing SDK: every payment is unpaid unless a test sets it paid.
package com.game.stub;

import android.app.Activity;

public class StubBilling {
    private static volatile boolean paid;

    public static void init(Activity activity) {
        System.out.println("[StubBilling] init");
    }

    public static boolean pay(Activity activity, String orderId, String amount) {
        System.out.println("[StubBilling] pay " + orderId + " " + amount + " -> " + (paid ? "paid" : "unpaid"));
        return paid;
    }

    public static void setPaid(boolean value) {
        paid = value;
    }
}

/*
 * Prints what a run of Django shows instead of asserting it: the device id, the JSON sent to the
 * game after login, and the toast and JSON after a payment.
 */
package com.rennevan.adjango.dl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Start example: launches the game activity, then makes the native game's calls once each. */
@RunWith(RobolectricTestRunner.class)
public class DjangoExample {
    @Test
    public void run() throws Exception {
        GameHost.launch();
        System.out.println("GetDeviceId: " + Django.GetDeviceId());
        Django.LoginDLPlatform();
        GameHost.answerLogin("player1");
        System.out.println("game got: " + GameHost.lastGameMessage());
        Django.PayDLPlatform(6, "gems", "order-1");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("game got: " + GameHost.lastGameMessage());
    }
}

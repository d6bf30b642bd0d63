// Stand-in for the platform's sign-in and payment SDK, which is not rebuilt: login is a plain
// nickname dialog that signs an account in on this device, payment always answers unpaid unless
// a test has called setPaymentSucceeds(true), and no floating icon is drawn.
package com.dorrevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;

import java.util.UUID;

public class Dorrevik {
    private static Dorrevik instance;
    private static boolean paymentSucceeds;
    private int nextMid = 1;

    public static Dorrevik getInstance(Context context, String merchantId, String appId,
            String serverSeqNum, String appKey) {
        if (instance == null) {
            instance = new Dorrevik();
        }
        return instance;
    }

    public static void setPaymentSucceeds(boolean succeeds) {
        paymentSucceeds = succeeds;
    }

    public void showDorrevikIconAfterLogined(boolean show) {
    }

    public void setInitLocation(int location) {
    }

    public void setRestartOnSwitchAccount(boolean restart) {
    }

    public void resume(Activity activity) {
    }

    public void pause() {
    }

    public void destroy() {
        instance = null;
    }

    public void openLoginDialog(final Activity activity, final CallbackListener listener) {
        final EditText nickname = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle("Login")
                .setView(nickname)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    UserTO previous = Util.getUserTO(activity);
                    UserTO user = new UserTO();
                    user.mid = String.valueOf(nextMid++);
                    user.nickname = nickname.getText().toString();
                    user.token = UUID.randomUUID().toString();
                    Util.setUserTO(user);
                    if (previous != null && !previous.nickname.equals(user.nickname)) {
                        listener.onSwitchAccountAndRestart();
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("dj_mid", user.mid);
                    bundle.putString("dj_nickname", user.nickname);
                    bundle.putString("dj_token", user.token);
                    listener.onLoginSuccess(bundle);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) ->
                        listener.onLoginError(new DorrevikError(-1, "login cancelled")))
                .show();
    }

    public void openPaymentDialog(Context context, int cash, String item, String info,
            CallbackListener listener) {
        if (paymentSucceeds) {
            listener.onPaymentSuccess(info);
        } else {
            listener.onPaymentError(new DorrevikError(-2, "no payment service"), info);
        }
    }
}

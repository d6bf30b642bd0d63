// Stand-in for the platform SDK's callback class: every answer does nothing unless overridden.
package com.dorrevik;

import android.os.Bundle;

public class CallbackListener {
    public void onLoginSuccess(Bundle bundle) {
    }

    public void onLoginError(DorrevikError error) {
    }

    public void onError(Error error) {
    }

    public void onSwitchAccountAndRestart() {
    }

    public void onPaymentSuccess(String extInfo) {
    }

    public void onPaymentError(DorrevikError error, String extInfo) {
    }
}

// Stand-in for the platform SDK's helpers: the account that the login stand-in signed in, and toasts.
package com.dorrevik.util;

import android.content.Context;
import android.widget.Toast;

import com.dorrevik.to.UserTO;

public class Util {
    private static UserTO user;

    public static void setUserTO(UserTO signedIn) {
        user = signedIn;
    }

    public static boolean isLogined(Context context) {
        return user != null;
    }

    public static UserTO getUserTO(Context context) {
        return user;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

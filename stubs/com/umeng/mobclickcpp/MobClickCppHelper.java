// Stand-in for Umeng's analytics helper: sends nothing.
package com.umeng.mobclickcpp;

import android.content.Context;

public class MobClickCppHelper {
    public static void init(Context context) {
    }
}

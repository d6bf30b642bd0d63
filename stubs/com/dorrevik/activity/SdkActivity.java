// Stand-in for the platform SDK's page activity: a plain page. FloatMenu sets launchSource.
package com.dorrevik.activity;

import android.app.Activity;

public class SdkActivity extends Activity {
    public static final int floatMenuSource = 1;
    public static int launchSource;
}

// Stand-in for the Soomla store's application holder.
package com.soomla.store;

import android.content.Context;

public class SoomlaApp {
    public static void setExternalContext(Context context) {
    }
}

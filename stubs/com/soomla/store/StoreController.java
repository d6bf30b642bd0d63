// Stand-in for the Soomla store (billing): sells nothing.
package com.soomla.store;

import android.app.Activity;

public class StoreController {
    private static final StoreController INSTANCE = new StoreController();

    public static StoreController getInstance() {
        return INSTANCE;
    }

    public void setMainActivity(Activity activity) {
    }
}

// Stand-in for Soomla's glue to the game's native side, which is not in this source: the JSON
// that the game would get is written to the log under the tag SoomlaNDKGlue.
package com.soomla.cocos2dx.store;

import android.util.Log;

import org.json.JSONObject;

public class SoomlaNDKGlue {
    public static void sendMessageWithParameters(JSONObject parameters) {
        Log.i("SoomlaNDKGlue", parameters.toString());
    }
}

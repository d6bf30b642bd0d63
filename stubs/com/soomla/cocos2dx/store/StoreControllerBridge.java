// Stand-in for Soomla's Cocos2d-x store bridge.
package com.soomla.cocos2dx.store;

import android.opengl.GLSurfaceView;

public class StoreControllerBridge {
    public static void setGLView(GLSurfaceView view) {
    }
}

package org.cocos2dx.lib;

import android.util.Log;

import com.bp.coc.extra.NativeCallbackCenter;

import java.io.File;

/**
 * Stand-in for the Cocos2d-x engine helper (the engine is not rebuilt). Its one job is to load a
 * scene folder: the folder must hold lwp.xml (a wallpaper's ".../lwp/" directory); the engine
 * then reports the scene replacement back to the app through NativeCallbackCenter, start first,
 * then end with the folder's path, as the engine does. Nothing is drawn.
 */
public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";

    /** Loads the scene of sceneDir; false (and no report) when the folder holds no lwp.xml. */
    public static boolean loadScene(String sceneDir) {
        if (sceneDir == null || !new File(sceneDir, "lwp.xml").isFile()) {
            Log.w(TAG, "no scene in " + sceneDir);
            return false;
        }
        NativeCallbackCenter.onSceneReplaceStart();
        NativeCallbackCenter.onSceneReplaceEnd(sceneDir);
        return true;
    }

    /** Ends the engine; the stand-in holds nothing to release. */
    public static void end() {
    }
}

/*
 * Keeps one static listener activity and the application context. setListener or
 * onReloadSceneByResDir sets the listener, and release clears it. The context is set by those same
 * two calls and never cleared, so broadcasts keep going out after the listener is gone.
 */
package com.bp.coc.extra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The app's side of the engine bridge. Screens register with setListener and ask for a scene with
 * onReloadSceneByResDir; the engine calls back onSceneReplaceStart/onSceneReplaceEnd, which are
 * passed to a listening screen that implements OnReplaceSenceListener and broadcast as
 * "load_sence" (code 100 at start, 101 at the end with the scene path in "data").
 */
public class NativeCallbackCenter {
    public static final String ACTION_LOAD_SCENE = "load_sence";
    public static final int CODE_REPLACE_START = 100;
    public static final int CODE_REPLACE_END = 101;

    /**
     * Held statically, so it stays referenced until release is called with this same activity. An
     * activity that does not implement OnReplaceSenceListener still occupies the slot but gets no
     * callbacks.
     */
    private static Activity listener;
    private static Context appContext;

    public static void setListener(Activity activity) {
        listener = activity;
        appContext = activity.getApplicationContext();
    }

    /** Drops the listener if it is still this activity. */
    public static void release(Activity activity) {
        // The identity check lets a newer screen keep its registration when an older one releases
        // late. For example, A registers, B registers, then A releases, and B stays.
        if (listener == activity) {
            listener = null;
        }
    }

    /**
     * Hands the scene folder resDir (".../lwp/") to the engine. A non-null sceneListener becomes
     * the listener first.
     */
    public static void onReloadSceneByResDir(Context context, String resDir, boolean preview,
                                             OnReplaceSenceListener sceneListener) {
        // Setting the context here lets the broadcasts work even when no screen ever called
        // setListener.
        appContext = context.getApplicationContext();
        // A listener that is not an Activity is not stored, so it receives no replace callbacks.
        if (sceneListener instanceof Activity) {
            listener = (Activity) sceneListener;
        }
        Cocos2dxHelper.loadScene(resDir);
    }

    /** Called by the engine when it starts replacing the scene. */
    public static void onSceneReplaceStart() {
        if (listener instanceof OnReplaceSenceListener) {
            ((OnReplaceSenceListener) listener).onReplaceStart();
        }
        broadcast(CODE_REPLACE_START, null);
    }

    /** Called by the engine when the scene of path is shown. */
    public static void onSceneReplaceEnd(String path) {
        if (listener instanceof OnReplaceSenceListener) {
            OnReplaceSenceListener l = (OnReplaceSenceListener) listener;
            // Both overloads are called, the no-argument one first, so an implementation can use
            // either.
            l.onReplaceEnd();
            l.onReplaceEnd(path);
        }
        broadcast(CODE_REPLACE_END, path);
    }

    private static void broadcast(int code, String path) {
        // Until setListener or onReloadSceneByResDir has run there is no context, and the
        // broadcast is silently skipped.
        if (appContext == null) {
            return;
        }
        Intent intent = new Intent(ACTION_LOAD_SCENE);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(appContext.getPackageName());
        intent.putExtra("code", code);
        // The start broadcast carries no "data" extra. Only the end broadcast has the path.
        if (path != null) {
            intent.putExtra("data", path);
        }
        appContext.sendBroadcast(intent);
    }
}

/*
 * It is reached only when the implementer is also an Activity held by NativeCallbackCenter.
 */
package com.bp.coc.extra;

/**
 * Told by NativeCallbackCenter when the engine starts and ends replacing its scene; the second
 * onReplaceEnd gets the scene folder that was loaded.
 */
public interface OnReplaceSenceListener {
    void onReplaceStart();

    void onReplaceEnd();

    void onReplaceEnd(String path);
}

/*
 * Settings operations for preview and real resource directories, audio and locker switches, the
 * locker path and a preview flag.
 */
package com.bp.h.a.a;

public interface SettingsStore {
    void saveResDir(boolean isPreview, String resDir);

    boolean isLockerEnabled();

    String getResDir(boolean isPreview);

    String getLockerPath();

    boolean isPreviewSet();

    void setAudioSwitch(boolean enable);

    void setPreviewSet(boolean set);

    boolean isAudioEnabled();
}

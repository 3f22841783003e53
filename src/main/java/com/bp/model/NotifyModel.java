/*
 * Result holder filled per JSON key; emoji entries use the base type, while the icon, wallpaper
 * and app lists carry their subtypes' extra fields.
 */
package com.bp.model;

import java.util.List;

/**
 * The notify request's result: icon series, wallpapers, emoji packs and recommended apps.
 */
public class NotifyModel {
    public List<IconModel> icon;
    public List<WallpaperModel> wallpaper;
    public List<NotifyResModel> emoji;
    public List<APPCommModel> app;
}

package com.bp.model;

import java.io.Serializable;

/**
 * A launcher theme of the theme store.
 */
public class ThemeBean implements Serializable {
    public String pkgName;
    public String title;
    public String iconPath;
    public String previewPath;
}

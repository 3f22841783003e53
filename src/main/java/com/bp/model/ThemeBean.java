/*
 * Serializable so that ThemeDetailActivity can receive it as an intent extra.
 */
package com.bp.model;

import java.io.Serializable;

/**
 * A launcher theme of the theme store.
 */
public class ThemeBean implements Serializable {
    public String pkgName;
    public String name;
    public String iconPath;
    public String previewPath;
}

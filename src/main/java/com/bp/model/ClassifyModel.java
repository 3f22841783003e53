/*
 * Plain data holder for one app of the classify panel, filled field by field.
 */
package com.bp.model;

/**
 * An app of the classify ("more") panel.
 */
public class ClassifyModel {
    public String pkgName;
    public String title;
    public String iconPath;
    public String previewPath;
}

/*
 * Gson fills these fields by name from each entry of the recommend request's result.
 */
package com.bp.model;

/**
 * An app recommended on exit: its icon and its large recommendation image.
 */
public class RecommdModel {
    public String pkgName;
    public String title;
    public String iconPath;
    public String recomPath;
}

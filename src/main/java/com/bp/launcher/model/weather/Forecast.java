/*
 * One day of the weather answer's forecast list.
 */
package com.bp.launcher.model.weather;

/**
 * One day's forecast. iconPrefix is stamped on by the screens from the location answer.
 */
public class Forecast {
    public String day;
    public String date;
    public int high;
    public int low;
    public String text;
    public int code;
    public String iconPrefix;

    public String getIconUrl() {
        // Plain concatenation: prefix "x/" and code 30 give "x/30.png", and an unset prefix gives
        // text starting with "null".
        return iconPrefix + code + ".png";
    }
}

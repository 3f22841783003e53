/*
 * Holds the resolved location's id, city and country, plus the icon prefix that screens copy into
 * each Forecast.iconPrefix.
 */
package com.bp.launcher.model.weather;

/**
 * The location the backend resolved for this device; iconUrlPrefix + a forecast code is the URL
 * of that code's weather icon.
 */
public class LocationModel {
    public String locationId;
    public String city;
    public String country;
    public String iconUrlPrefix;
}

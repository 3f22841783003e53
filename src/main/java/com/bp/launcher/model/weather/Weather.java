/*
 * Mirrors the weather answer's nesting: a location with its city, current_observation with the
 * present Condition, and the list of daily forecasts.
 */
package com.bp.launcher.model.weather;

import java.util.List;

/**
 * The backend's weather answer for a location.
 */
public class Weather {
    public Location location;
    public CurrentObservation current_observation;
    public List<Forecast> forecasts;

    public static class Location {
        public String city;
    }

    public static class CurrentObservation {
        public Condition condition;
    }
}

/*
 * ItemStore saves the ordinal, so reordering these constants changes what saved rows mean.
 */
package com.bp.j.prefs;

/**
 * Where an item lives: on a desktop page or in the dock.
 */
public enum ItemLocation {
    Desktop, Dock
}

package com.bp.widget;

/**
 * The carousel's snap helper: one page per fling, with the page listener of SnapHelper.
 */
public class PageSnapHelper extends SnapHelper {
}

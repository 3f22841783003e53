/*
 * Declares an empty public class with no fields, methods or constants.
 */
package com.bp.g;

public class AppConstants {
}

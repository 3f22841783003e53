/*
 * Stand-in for b.a.a.b_2, the button kind of the obfuscated dialog library replaced by f_2 here.
 */
package b.a.a;

public enum b_2 {
    POSITIVE
}

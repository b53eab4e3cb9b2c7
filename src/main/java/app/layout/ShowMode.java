/*
 * Enumerates three show modes, ALWAYS, ADAPTIVE and NEVER, in that ordinal order.
 */
package app.layout;

public enum ShowMode {
    ALWAYS,
    ADAPTIVE,
    NEVER
}

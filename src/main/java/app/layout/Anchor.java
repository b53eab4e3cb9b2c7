/*
 * Defines three alignment positions: start, center and end.
 */
package app.layout;

public enum Anchor {
    START,
    CENTER,
    END
}

/*
 * Stand-in for AndroidX collection's ArrayMap<Target, Swatch> inside Palette: a java.util map
 * does the work (the framework ArrayMap is final).
 */
package app.collection;

import java.util.HashMap;

import app.palette.Palette;
import app.palette.PaletteTarget;

public final class TargetSwatchMap extends HashMap<PaletteTarget, Palette.Swatch> {
}

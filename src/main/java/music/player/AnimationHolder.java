/*
 * Holds three AnimationDrawable references in static fields shared across the whole process.
 */
package music.player;

import android.graphics.drawable.AnimationDrawable;

public final class AnimationHolder {
	
	public static AnimationDrawable firstAnimation;
	public static AnimationDrawable secondAnimation;
	public static AnimationDrawable thirdAnimation;
	
}

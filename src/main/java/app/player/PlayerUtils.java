/*
 * Static helpers for player and layout code, plus an object that implements several library
 * callbacks. The static part holds styleable attribute arrays and small bit, byte, clamp and flag
 * helpers. It also holds a constraint-solver step that pins a widget between its container's
 * edges, a permission check that also consults app ops, and media-button dispatch to the music
 * service. Repeat-mode access reads and writes through the static appState, which must hold a
 * music service before either repeat-mode method runs. The instance methods compute a chart fill
 * baseline, write GIF bytes to a file, build concurrent sorted maps and compute view alpha
 * relative to a saved value.
 */
package app.player;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prology.R;
import com.sp.music.service.MusicService;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;

import com.google.gson.internal.ObjectConstructor;

import java.io.File;
import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.ConcurrentSkipListMap;

import androidx.appcompat.widget.WithHint;

import com.bumptech.glide.load.engine.Resource;

import com.github.mikephil.charting.formatter.IFillFormatter;

import androidx.constraintlayout.solver.LinearSystem;

import androidx.constraintlayout.solver.widgets.ConstraintAnchor;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;

import x1.g_2;

import app.log.DebugLog;

import music.player.MusicServiceHolder;

import prefs.PreferencesHolder;

import client.MusicConnector;

import com.bumptech.glide.util.ByteBufferUtil;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

import com.github.mikephil.charting.data.LineData;

public class PlayerUtils implements ObjectConstructor, ResourceEncoder, g_2, IFillFormatter {

    /**
     * getRepeatMode and setRepeatMode dereference appState.musicService directly, so both throw
     * NullPointerException until this is assigned.
     */
    public static MusicConnector appState;
    public static final String[] interpolatorNames = {"standard", "accelerate", "decelerate", "linear"};
    public static final boolean[] flags = new boolean[3];

    /**
     * When an array like these is passed to obtainStyledAttributes, each value's index in the
     * returned TypedArray is its id's position here, so reordering entries shifts those indexes.
     */
    public static final int[] scrollAttrs = {
            R.attr.layout_scrollFlags, R.attr.layout_scrollInterpolator};

    public static final int[] bottomSheetAttrs =
            {
                    R.attr.behavior_fitToContents,
                    R.attr.behavior_hideable,
                    R.attr.behavior_peekHeight,
                    R.attr.behavior_skipCollapsed
            };

    public static final int[] autoHideAttrs = {R.attr.behavior_autoHide};

    public static final int[] foregroundAttrs =
            {
                    android.R.attr.foreground,
                    android.R.attr.foregroundGravity,
                    R.attr.foregroundInsidePadding
            };

    public static final int[] materialButtonAttrs = {
            android.R.attr.insetLeft,
            android.R.attr.insetRight,
            android.R.attr.insetTop,
            android.R.attr.insetBottom,
            R.attr.backgroundTint,
            R.attr.backgroundTintMode,
            R.attr.cornerRadius,
            R.attr.icon,
            R.attr.iconGravity,
            R.attr.iconPadding,
            R.attr.iconSize,
            R.attr.iconTint,
            R.attr.iconTintMode,
            R.attr.rippleColor,
            R.attr.strokeColor,
            R.attr.strokeWidth};

    public static final int[] overlapAttrs = {R.attr.behavior_overlapTop};

    public static final int[] actionBarAttrs = {
            android.R.attr.maxWidth,
            R.attr.elevation,
            R.attr.maxActionInlineWidth
    };

    public static final int[] textAppearanceAttrs = {
            android.R.attr.textAppearance, R.attr.enforceMaterialTheme, R.attr.enforceTextAppearance};

    /**
     * Appends the object's simple class name, then '{' and its identity hash in hex, for example
     * "MyView{1b6d3586"; a null object appends "null" and nothing else.
     */
    public static void appendObjectDescription(@Nullable Object obj, @NonNull StringBuilder str) {
        String name;
        if (obj == null) {
            str.append("null");
        } else {
            name = obj.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the part after the last dot of the
            // full name is used instead, turning "a.b.Outer$1" into "Outer$1". A name with no dot
            // is kept whole.
            if(name.length() <= 0) {
                name = obj.getClass().getName();
                int lastDot = name.lastIndexOf('.');

                if (lastDot > 0) {
                    name = name.substring(lastDot + 1);
                }
            }
            str.append(name);
            str.append('{');
            str.append(Integer.toHexString(System.identityHashCode(obj)));
        }
    }

    /**
     * Builds a mask from the listed bit positions, keeps only those bits and shifts them down by
     * the first position. For example, data 0b10110100 with positions 2, 3, 4 gives mask
     * 0b00011100, masked 0b00010100, result 5. At least one position is required, and the first
     * should be the lowest, or lower bits are shifted out.
     */
    public static byte extractBits(byte data, @NonNull int... bitPositions) {
        byte mask = 0;

        for(int bit: bitPositions)
            mask += 1<<bit;

        data &= mask;

        // The & 0xFF widens without sign extension, so a set bit 7 shifts in zeros rather than
        // copies of the sign bit.
        return (byte)((data & 0xFF) >> bitPositions[0]);
    }

    public static short bytesToShort(byte low, byte high) {
        // low is the low byte and high the high byte, e.g. (0x34, 0x12) gives 0x1234. The unsigned
        // conversion keeps a low byte such as 0xFF from sign-extending into the high byte.
        return (short) (Byte.toUnsignedInt(low) + (Byte.toUnsignedInt(high) << 8));
    }

    /**
     * Throws with no message, so callers only learn that some precondition failed.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Handles each axis separately when the container's behavior on it is not 2 and the widget's
     * is 4. It pins the start anchor at its margin and the end anchor at the container size minus
     * its margin, then stores the position and size. For example, width 400 with margins 16 and 24
     * gives x 16 and width 360. A minWidth of 380 raises the stored width to 380, while the
     * anchors stay 360 apart.
     */
    public static void applyMatchConstraints(ConstraintWidgetContainer system, LinearSystem pass, ConstraintWidget parent) {
        int startX, startY, endX, endY, adjusted;
        ConstraintAnchor left = parent.mLeft;
        ConstraintAnchor top = parent.mTop;
        ConstraintAnchor right = parent.mRight;
        ConstraintAnchor bottom = parent.mBottom;

        // Reset first so an axis that is not resolved below reads -1, not a value left from an
        // earlier pass.
        parent.mHorizontalResolution = -1;
        parent.mVerticalResolution = -1;

        // Index 0 of the behavior arrays is the horizontal axis, matching the left and right
        // anchors used here; index 1 below is vertical.
        if (system.mListDimensionBehaviors[0] != 2 && parent.mListDimensionBehaviors[0] == 4) {
            startX = left.mMargin;
            endX = system.getWidth() - right.mMargin;
            left.mSolverVariable = pass.createObjectVariable(left);
            right.mSolverVariable = pass.createObjectVariable(right);
            pass.addEquality(left.mSolverVariable, startX);
            pass.addEquality(right.mSolverVariable, endX);
            parent.mHorizontalResolution = 2;
            parent.mX = startX;
            adjusted = endX - startX;
            parent.mWidth = adjusted;
            if (adjusted < parent.mMinWidth) {
                parent.mWidth = parent.mMinWidth;
            }
        }

        if (system.mListDimensionBehaviors[1] != 2 && parent.mListDimensionBehaviors[1] == 4) {
            startY = top.mMargin;
            endY = system.getHeight() - bottom.mMargin;
            top.mSolverVariable = pass.createObjectVariable(top);
            bottom.mSolverVariable = pass.createObjectVariable(bottom);
            pass.addEquality(top.mSolverVariable, startY);
            pass.addEquality(bottom.mSolverVariable, endY);

            // The baseline is pinned at startY plus the baseline distance only when there is a
            // distance or the visibility is 8, keeping it consistent with the pinned top.
            if (parent.mBaselineDistance > 0 || parent.mVisibility == 8) {
                ConstraintAnchor baseline = parent.mBaseline;
                baseline.mSolverVariable = pass.createObjectVariable(baseline);
                pass.addEquality(parent.mBaseline.mSolverVariable, startY + parent.mBaselineDistance);
            }
            parent.mVerticalResolution = 2;
            parent.mY = startY;
            adjusted = endY - startY;
            parent.mHeight = adjusted;
            if (adjusted < parent.mMinHeight) {
                parent.mHeight = parent.mMinHeight;
            }
        }
    }

    /**
     * Returns PERMISSION_GRANTED only if the permission is held and its app op, if any, is
     * MODE_ALLOWED. It returns PERMISSION_DENIED when the permission is not held or no package can
     * be found, and -2 when the permission is held but the op is in any other mode.
     */
    public static int checkPermissionOp(@NonNull Context context, @NonNull String permission) {
        int pid = Process.myPid();
        int uid = Process.myUid();
        String packageName = context.getPackageName();
        if (context.checkPermission(permission, pid, uid) != PackageManager.PERMISSION_DENIED) {
            final String op = AppOpsManager.permissionToOp(permission);
            // Permissions that have no app op are decided by the permission check alone.
            if (op == null) {
                return PackageManager.PERMISSION_GRANTED;
            } else if (packageName == null) {
                // Without a package name, the first package sharing this uid is used for the op
                // check; a uid with no packages counts as denied.
                String[] packages = context.getPackageManager().getPackagesForUid(uid);
                if (packages == null || packages.length <= 0) {
                    return PackageManager.PERMISSION_DENIED;
                }
                packageName = packages[0];
            }
            if (context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName) == AppOpsManager.MODE_ALLOWED) {
                return PackageManager.PERMISSION_GRANTED;
            } else {
                // Permission is granted but its app op is not allowed.
                return -2;
            }
        }
        return PackageManager.PERMISSION_DENIED;
    }

    /**
     * Bounds are inclusive: clamp(15, 0, 10) is 10 and clamp(-3, 0, 10) is 0. If from exceeds to,
     * values below from return from and the rest return to.
     */
    public static int clamp(int value, int from, int to) {
        if (value < from) return from;
        if (value > to) return to;

        return value;
    }

    /**
     * True only when every bit of flag is set: with flagSet 0b0110, flag 0b0010 is true and 0b0011
     * is false. A flag of 0 is always true.
     */
    public static final boolean hasFlag(int flagSet, int flag) {
        return (flagSet & flag) == flag;
    }

    public static String formatFrequency(int value, int band) {
        // Bands 7 to 9 are scaled by 0.01 (150 gives "1.50") and bands 12 and 13 by 0.0025 (400
        // gives "1.000"). Locale.ENGLISH keeps '.' as the decimal separator.
        if (band >= 7 && band <= 9) {
            return String.format(Locale.ENGLISH,"%1.02f", value * 0.01F);
        } else if (band >= 12 && band <= 13) {
            return String.format(Locale.ENGLISH,"%1.03f", value * 0.0025F);
        }

        // Every other band prints the raw integer.
        return String.format(Locale.ENGLISH,"%d", value);
    }

    public static int getRepeatMode() {
        return appState.musicService.repeatMode;
    }

    /**
     * Only key-up events of an ACTION_MEDIA_BUTTON intent are acted on. Key-down events, other
     * actions and intents without a KeyEvent return false, while every key-up returns true, even
     * for key codes it does not handle.
     */
    public static boolean handleMediaButtonIntent(Intent intent) {
        String action = intent.getAction();
        if (action == null) return false;

        Log.d("PlayerUtils", "handleIntent action: " + action);

        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) return false;

            int eventAction = event.getAction();
            DebugLog.d("eventAction: ", eventAction, "PlayerUtils");

            if (eventAction == KeyEvent.ACTION_UP) {
                int keyCode = event.getKeyCode();
                DebugLog.d("keyCode: ", keyCode, "PlayerUtils");

                MusicService service;
                switch (keyCode) {
                    // A headset hook press stops playback, the same as the stop key.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_STOP:

                        Log.d("PlayerUtils", "doStop");
                        MusicServiceHolder.service.stopPlayback();

                        return true;
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:

                        Log.d("PlayerUtils", "doPlayPause");
                        service = MusicServiceHolder.service;
                        // Playing state comes from the static MusicService.isPlaying(), while the
                        // action goes to the held service instance.
                        if (MusicService.isPlaying()) {
                            service.pauseAndAbandonFocus();
                        } else {
                            service.play();
                        }

                        return true;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:

                        Log.d("PlayerUtils", "doNext");
                        service = MusicServiceHolder.service;
                        service.playSongAt(service.getNextPosition(true));

                        return true;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:

                        Log.d("PlayerUtils", "doPrev");
                        MusicServiceHolder.service.playPrevious();

                        return true;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:

                        Log.d("PlayerUtils", "doPlay");
                        service = MusicServiceHolder.service;
                        // Play and pause only act when they would change state, so a repeated
                        // press is a no-op.
                        if (!MusicService.isPlaying()) {
                            service.play();
                        }

                        return true;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:

                        Log.d("PlayerUtils", "doPause");
                        service = MusicServiceHolder.service;
                        if (MusicService.isPlaying()) {
                            service.pauseAndAbandonFocus();
                        }

                        return true;
                    // Unlisted key codes are still reported as handled, so the event goes no
                    // further.
                    default:
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks whether the uri is a content uri with the {@link MediaStore} authority.
     *
     * @param uri the uri to check
     * @return true if the uri has the media authority and is not null.
     */
    public static boolean isMediaUri(@Nullable Uri uri) {
        // The scheme comparison is case-sensitive, so a uri whose scheme is "CONTENT" returns
        // false.
        return uri != null && "content".equals(uri.getScheme()) && MediaStore.AUTHORITY.equals(uri.getAuthority());
    }

    /**
     * Walks up the view parents and copies the hint of the first WithHint ancestor into
     * editorInfo. It does nothing without an input connection or when a hint is already set, and
     * the walk stops at the first parent that is not a View.
     */
    public static void setHintFromParent(@Nullable InputConnection inputConnection, @NonNull EditorInfo editorInfo, View view) {
        if (inputConnection == null || editorInfo.hintText != null) return;
        ViewParent p = view.getParent();

        while (p instanceof View) {
            if (p instanceof WithHint) {
                editorInfo.hintText = ((WithHint) p).getHint();

                return;
            }
            p = p.getParent();
        }
    }

    /**
     * Repeat mode 0 also zeroes the repeat count. The new mode is then set and announced, and it
     * is saved under "repeat_mode" with apply(), which writes asynchronously.
     */
    public static void setRepeatMode(int repeatMode) {
        MusicService service = appState.musicService;
        Log.d("MusicService", "setRepeatMode repeatMode: " + repeatMode);
        if (repeatMode == 0) {
            service.repeatCount = 0;
        }
        service.repeatMode = repeatMode;
        // Removing pending message 5 before sending a new one leaves one update queued, even when
        // this is called several times quickly.
        service.handler.removeMessages(5);
        service.handler.obtainMessage(5).sendToTarget();
        service.notifyMediaChanged("com.android.music.repeat_mode_changed");
        PreferencesHolder.preferences.edit().putInt("repeat_mode", repeatMode).apply();
    }

    /**
     * Mode 3 with a positive interval gives the level label and the number, so interval 4 gives
     * the level string, a space and "4". Any other mode maps interval 1 to dimmer_on and interval
     * 2 to time. All remaining cases, including mode 3 with interval 0 or less, give dimmer_off.
     */
    public static String getDimmerLabel(int mode, int finishInterval, @NonNull Context c) {
        if(mode == 3) {
            if (finishInterval > 0)
                return c.getString(R.string.level) + " " + finishInterval;
        } else if (finishInterval == 1)
            return c.getString(R.string.dimmer_on);
        else if (finishInterval == 2)
            return c.getString(R.string.time);

        return c.getString(R.string.dimmer_off);
    }

    /**
     * Pads each field to two digits without truncating: (5, 7) gives "05:07" and (125, 3) gives
     * "125:03". The default locale decides which digits are used.
     */
    @NonNull
    public static String formatTime(int mins, int secs) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        return formatter.format("%02d:%02d", mins, secs).toString();
    }

    /**
     * A dataset that spans zero fills to 0. An all-non-negative dataset fills to 0 when any data
     * goes below zero, otherwise to the chart minimum. A dataset with a negative minimum fills to
     * 0 when any data goes above zero, otherwise to the chart maximum. For example, a dataset from
     * 2 to 8 with all data from -3 to 8 fills at 0.
     */
    @Override
    public float getFillLinePosition(@NonNull ILineDataSet iDataSet, LineDataProvider chartInterface) {
        float fillMin = 0f;
        float chartMaxY = chartInterface.getYChartMax();
        float chartMinY = chartInterface.getYChartMin();
        LineData data = chartInterface.getLineData();
        if (iDataSet.getYMax() > 0.f && iDataSet.getYMin() < 0.f) {
            fillMin = 0f;
        } else {
            float max;
            if (data.mYMax > 0.f)
                max = 0f;
            else
                max = chartMaxY;

            float min;
            if (data.mYMin < 0.f)
                min = 0f;
            else
                min = chartMinY;

            if (iDataSet.getYMin() >= 0.f)
                fillMin = min;
            else
                fillMin = max;
        }

        return fillMin;
    }

    @Override
    public boolean encode(@NonNull Object resource, @NonNull File file, @NonNull Options options) {
        // The resource must wrap a GifDrawable, or the cast throws ClassCastException.
        GifDrawable drawable = (GifDrawable) ((Resource) resource).get();
        boolean success = true;
        try {
            // Writes the decoder's raw GIF bytes. The read-only view has its own position, so
            // writing does not move the decoder's buffer.
            ByteBufferUtil.toFile(drawable.state.frameLoader.gifDecoder.getData().asReadOnlyBuffer(), file);
        } catch (IOException e) {
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            }
            // Failure is reported through the return value; the IOException is logged only when
            // the GifEncoder tag allows warnings.
            success = false;
        }
        return success;
    }

    @Override
    public void d() {

    }

    @Override
    public EncodeStrategy getEncodeStrategy(@NonNull Options options) {
        // SOURCE matches encode, which stores the original GIF bytes rather than decoded frames.
        return EncodeStrategy.SOURCE;
    }

    @Override
    public Object construct() {
        // Each call returns a new empty map that orders keys naturally, so keys must be mutually
        // Comparable.
        return new ConcurrentSkipListMap();
    }

    /**
     * Divides the current alpha by the one saved under the save_non_transition_alpha tag: alpha
     * 0.4 with 0.8 saved gives 0.5. Without a saved value, the raw alpha is returned. This is
     * float division, so a saved 0 gives Infinity or NaN instead of throwing.
     */
    public float getRelativeAlpha(@NonNull View view) {
        Float savedAlpha = (Float) view.getTag(R.id.save_non_transition_alpha);
        if (savedAlpha != null) {
            return view.getAlpha() / savedAlpha;
        }
        return view.getAlpha();
    }
}

package navigation;

import android.app.Activity;

import java.util.Stack;

/**
 * The screens the head unit's views are routed through, in the order they were created: the last one is the front
 * screen, the only one that may switch views. Read from the routers' timer threads (Stack is synchronized).
 */
public final class ActivityStack {
    public static ActivityStack instance;
    public static final Stack<Activity> activities = new Stack<>();

    /** true once the activity is closing or gone, when it may no longer switch views */
    public static boolean isInactive(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }

    public static void finish(Activity activity) {
        activity.finish();
    }
}

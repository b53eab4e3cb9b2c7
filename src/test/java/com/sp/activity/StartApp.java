package com.sp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import headunit.StandInHeadUnit;

/**
 * The start command (README): runs the launcher, MainActivity, on a phone whose Bluetooth is on, with the stand-in
 * head unit bonded; grants the runtime permissions when the app asks, as a user would; lets the app run for a
 * while and prints each screen that comes to the front, with a screenshot under target/screens/. What the user does
 * on a screen is not its part: on a first start the app stays at its privacy dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StartHost host = new StartHost(new StandInHeadUnit(3, StandInHeadUnit.Product.HEAD_UNIT,
                StandInHeadUnit.Transport.SPP), true);
        File folder = new File("target/screens");
        folder.mkdirs();
        host.startMain();
        Object shown = null;
        ShadowActivity.PermissionsRequest answered = null;
        int count = 0;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Activity screen = host.step();
            ShadowActivity.PermissionsRequest asked = screen == null ? null : shadowOf(screen).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = host.answer(screen, asked, true);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean dialogInFront = dialog != null && dialog.isShowing() && owner(dialog) == screen;
            Object front = dialogInFront ? dialog : screen;
            if (front != null && front != shown) {
                shown = front;
                String name = ++count + "-" + (screen == null ? "" : screen.getClass().getSimpleName())
                        + (dialogInFront ? "-" + dialog.getClass().getSimpleName() : "");
                System.out.println("screen: " + name);
                screenshot(dialogInFront ? dialog.getWindow() : screen.getWindow(), new File(folder, name + ".png"));
            }
            Thread.sleep(10);
        }
        host.close();
    }

    private static Context owner(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private static void screenshot(Window window, File file) throws IOException {
        View decor = window.getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            DisplayMetrics metrics = decor.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

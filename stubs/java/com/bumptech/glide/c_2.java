/*
 * Stand-in for Glide's Glide (obfuscated): d(context) = with(context) gives the app's request manager
 * (imageloader.ImageRequests, the generated GlideRequests). On first use it builds its registry and lets each
 * module the manifest names (meta-data value "GlideModule", as Glide's ManifestParser reads) register into it.
 */
package com.bumptech.glide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import imageloader.ImageRequests;

public class c_2 {
    public static c_2 glide;

    public final Context context;
    public final l_2 registry = new l_2();

    public c_2(Context context) {
        this.context = context;
    }

    /** with(context). */
    public static n_2 d(Context context) {
        return new ImageRequests(get(context), context);
    }

    /** The one Glide of the running application. */
    public static synchronized c_2 get(Context context) {
        Context application = context.getApplicationContext();
        if (glide == null || glide.context != application) {
            glide = new c_2(application);
            glide.registerModules();
        }
        return glide;
    }

    public void registerModules() {
        Bundle metaData;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (metaData == null)
            return;
        for (String key : metaData.keySet()) {
            if (!"GlideModule".equals(metaData.getString(key)))
                continue;
            try {
                Object module = Class.forName(key).getDeclaredConstructor().newInstance();
                ((y1.a_2) module).b(context, this, registry);
            } catch (ReflectiveOperationException e) {
                Log.e("Glide", "Unable to instantiate GlideModule " + key, e);
                throw new IllegalStateException(e);
            }
        }
    }
}

/*
 * Stand-in for Glide's Glide: with(context) gives the app's request manager (the generated GlideRequests). On
 * first use it builds its registry and lets each
 * module the manifest names (meta-data value "GlideModule", as Glide's ManifestParser reads) register into it.
 */
package com.bumptech.glide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.bumptech.glide.module.AppGlideModule;
import com.sp.music.glide.GlideRequests;

public class Glide {
    public static Glide glide;

    public final Context context;
    public final Registry registry = new Registry();

    public Glide(Context context) {
        this.context = context;
    }

    public static RequestManager with(Context context) {
        return new GlideRequests(get(context), context);
    }

    /** The one Glide of the running application. */
    public static synchronized Glide get(Context context) {
        Context application = context.getApplicationContext();
        if (glide == null || glide.context != application) {
            glide = new Glide(application);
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
                ((AppGlideModule) module).registerComponents(context, this, registry);
            } catch (ReflectiveOperationException e) {
                Log.e("Glide", "Unable to instantiate GlideModule " + key, e);
                throw new IllegalStateException(e);
            }
        }
    }
}

/*
 * Keeps one process-wide toolkit instance whose construction initializes TypefaceManager with the
 * given context. initialize must run with a non-null context before any call to the no-argument
 * getInstance, which otherwise throws. Later calls return the stored instance and ignore their
 * context, unless forceRebuild is set, in which case the instance is dropped and built again.
 */
package com.mivirex.toolkit;

import android.content.Context;

import com.mivirex.toolkit.utils.TypefaceManager;

public class MivirexAndroidToolkit {

    private static MivirexAndroidToolkit sInstance = null;

    // =================================================================================================================
    // EXTERNAL STATICS
    // =================================================================================================================

    public static void initialize(Context context) {
        MivirexAndroidToolkit.getInstance(context);
    }

    public static synchronized MivirexAndroidToolkit getInstance() {
        return MivirexAndroidToolkit.getInstance(null);
    }


    public static synchronized MivirexAndroidToolkit getInstance(Context context) {
        return MivirexAndroidToolkit.getInstance(context, false);
    }


    /**
     * All getInstance overloads and destroyInstance synchronize on the class, so the null check
     * and the assignment of sInstance happen together.
     */
    public static synchronized MivirexAndroidToolkit getInstance(Context context, boolean forceRebuild) {

        if (MivirexAndroidToolkit.sInstance == null) {
            if (context == null) {
                throw new IllegalStateException("Be sure to call MivirexAndroidToolkit.initialize(getApplicationContext()) inside your Application's onCreate(...).");
            }

            MivirexAndroidToolkit.sInstance = new MivirexAndroidToolkit(context);
        } else if (forceRebuild) {
            // destroyInstance only clears the reference; the new instance runs
            // TypefaceManager.initialize again with the new context.
            MivirexAndroidToolkit.destroyInstance();
            MivirexAndroidToolkit.sInstance = new MivirexAndroidToolkit(context);
        }

        return MivirexAndroidToolkit.sInstance;
    }


    /**
     * After this, the next getInstance call needs a context again, because sInstance is null.
     */
    public static synchronized void destroyInstance() {
        MivirexAndroidToolkit.sInstance = null;
    }


    // =================================================================================================================
    // CONSTRUCTOR
    // =================================================================================================================

    private MivirexAndroidToolkit(Context context) {
        TypefaceManager.initialize(context);
    }
}

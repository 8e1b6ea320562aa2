package net.quatenex.netstudy.tinker.util;

import android.app.Application;
import android.content.Context;

/**
 * The application and its context, set by NetstudyApplicationLike before Tinker is installed, so
 * the tinker helpers can reach them before ContextUtil is registered.
 */
public class TinkerApplicationContext {
    public static Application application = null;
    public static Context context = null;
}

// Stand-in for the platform plugin runtime's resource lookup (not available here): finds the app's
// resources by name.
package com.iqiyigame.plugin.utils;

import android.content.Context;

public class CPResourceUtil {
    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }
}

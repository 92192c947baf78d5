package me.weishu.reflection;

import android.content.Context;

/**
 * Stand-in for the FreeReflection library, which lifts the platform's hidden-API limits for the
 * app. The host here has no such limits, so there is nothing to lift: unseal reports success (0).
 */
public class Reflection {
    public static int unseal(Context context) {
        return 0;
    }
}

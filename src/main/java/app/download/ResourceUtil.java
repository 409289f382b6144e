/*
 * Resolves a resource id by name and type in the host package at runtime through getIdentifier.
 */
package app.download;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public class ResourceUtil {

    // type 如 "layout"、"id"、"style"，找不到返回 0
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

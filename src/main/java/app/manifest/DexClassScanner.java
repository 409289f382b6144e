/*
 * Collects the names of classes in the app's installed APKs whose names start with given prefixes.
 * getApkPaths lists the base APK and, on API 21 and above, any split APKs. findClasses opens each
 * path as a dex file, checks every entry against each keyword and gathers the matches in one set.
 */
package app.manifest;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DexClassScanner {

    /**
     * Throws NameNotFoundException when the package manager can't find the app's own package. The
     * base APK path always comes first in the list.
     */
    public static List<String> getApkPaths(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        List<String> apkPaths = new ArrayList<>();
        // target apk's path
        apkPaths.add(applicationInfo.sourceDir);
        // split apks (if split mode enabled)
        if (Build.VERSION.SDK_INT >= 21 && applicationInfo.splitSourceDirs != null) {
            apkPaths.addAll(Arrays.asList(applicationInfo.splitSourceDirs));
        }
        return apkPaths;
    }

    public static Set<String> findClasses(Application application, String... keywords) throws PackageManager.NameNotFoundException {
        Set<String> classes = new HashSet<>();
        List<String> paths = getApkPaths(application);
        for (String path : paths) {
            DexFile dexfile = null;
            try {
                dexfile = new DexFile(path);
                Enumeration<String> dexEntries = dexfile.entries();
                while (dexEntries.hasMoreElements()) {
                    String className = dexEntries.nextElement();
                    // Matching is by prefix only. A name that matches several keywords, or that
                    // appears in more than one APK, is stored once because the set drops
                    // duplicates. Passing no keywords gives an empty set.
                    for (String keyword : keywords) {
                        if (className.startsWith(keyword)) {
                            classes.add(className);
                        }
                    }
                }
            } catch (IOException io) {
                // A failure on one APK is only printed, and the loop moves on to the next path, so
                // the result can still hold names from the other APKs.
                io.printStackTrace();
            } finally {
                if (dexfile != null) {
                    try {
                        dexfile.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return classes;
    }
}

/*
 * Reads the app's manifest meta-data and tests one key in it for a fixed value.
 */
package app.manifest;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtils {


    public static boolean isOpenLogEnabled(Activity activity) {
        // Only the exact value "brabevel" enables logging; a missing key gives null and so false.
        return "brabevel".equals(getMetaData(activity).getString("openLog"));
    }

    /**
     * Returns the application's meta-data bundle, or a new empty Bundle when the package isn't
     * found or has no meta-data. Callers such as isOpenLogEnabled can therefore read keys without
     * a null check.
     */
    public static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                return applicationInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            //ignored
        }
        return new Bundle();
    }
}

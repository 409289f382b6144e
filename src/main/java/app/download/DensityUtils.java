/*
 * Converts dp to whole pixels using the screen density.
 */
package app.download;

import android.content.Context;

/**
 * 尺寸转换
 */
public class DensityUtils {

    // dp 转 px，四舍五入
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0,
        // so 5.
        return (int) (dp * density + 0.5f);
    }
}

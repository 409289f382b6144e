/*
 * Finds one XML attribute by name by scanning the AttributeSet in order, and only for Integer
 * results. The first entry whose name matches decides the result; every other case returns the
 * default.
 */
package app.download;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 按名称读取 xml 属性
 */
public class AttributeUtil {

    /**
     * 目前只支持 Integer：资源引用时返回资源 id，否则返回整数值；找不到返回默认值
     */
    public static <T> T getAttribute(Context context, AttributeSet attrs, String name, Class<T> type, T defaultValue) {
        if (attrs == null || type != Integer.class) {
            return defaultValue;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!name.equals(attrs.getAttributeName(i))) {
                continue;
            }
            int resId = attrs.getAttributeResourceValue(i, 0);
            // A resource reference wins over a literal: "@dimen/x" returns its resource id, while
            // "12" has no resource and falls through to give 12.
            if (resId != 0) {
                return type.cast(resId);
            }
            return type.cast(attrs.getAttributeIntValue(i, (Integer) defaultValue));
        }
        return defaultValue;
    }
}

/*
 * Singleton that logs a failed payment to YYStatistics, using the goods name, goods id and pay
 * channel from the saved order bean, and then shows a short failure toast.
 */
package app.sdk.core.helper;

import android.app.Activity;
import android.widget.Toast;

import com.brabevel.sdk.plugins.YYStatistics;
import com.brabevel.yysdk.bean.UserDataBean;

/**
 * 支付失败处理
 */
public class PayHelper {
    private static final PayHelper instance = new PayHelper();

    private PayHelper() {
    }

    public static PayHelper getInstance() {
        return instance;
    }

    // orderData 是 onResume3 记下的订单信息，金额至少记 1
    public void handlePayFailure(Activity activity, UserDataBean orderData) {
        // The amount string is parsed as a double, truncated, then raised to at least 1. For
        // example, "0.5" becomes 0 and is recorded as 1, and "12.9" is recorded as 12.
        YYStatistics.getInstance().pay(
                orderData.getGoods_name(),
                orderData.getGoods_id(),
                orderData.getPayChannel(),
                false,
                Math.max((int) Double.parseDouble(orderData.getAmount()), 1)
        );
        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
    }
}

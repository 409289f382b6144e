/*
 * Holds SDK settings at two levels. Static fields are shared across the process: game, channel and
 * account options. Per-instance fields hold the current role, the payment and the float window
 * items.
 */
package app.net.base;

import com.brabevel.yysdk.bean.FloatWindowDataBean;

import java.util.ArrayList;

// 此类用来记录下一些SDK初始化的配置
public class SdkConfig {

    public static int wechatStatus;
    public static int idCardStatus;
    /**
     * gameId and channelId are overwritten by MainSdk.configure, and wechatStatus and wechatAppId
     * by the game config result.
     */
    public static String gameId = "1000";
    public static String channelId = "1000";
    public static String cpUid = "1";
    public static String boundMobile = "1";
    public static String wechatAppId = "1";

    public int level;
    public String goodsName;
    public String goodsId;
    public String payChannel;
    public String amount;
    public String roleName;
    public String roleId;
    public String serverId;
    public String cpOrderId;
    public String serverName;
    public String extendParams;
    /**
     * Overwritten with the id of each created order.
     */
    public String orderIdCache = "1";

    // 存放悬浮窗属性对象
    public ArrayList<FloatWindowDataBean> floatWindowItems = new ArrayList<FloatWindowDataBean>();
    public boolean floatViewShown = false;

    // 设置悬浮窗属性对象
    public void setFloatWindowItems(ArrayList<FloatWindowDataBean> items) {
        // null is stored as given; the getter handles it.
        floatWindowItems = items;
    }

    // 获取悬浮窗属性对象
    public ArrayList<FloatWindowDataBean> getFloatWindowItems() {
        // On null, a new empty list is returned each time and not stored.
        return floatWindowItems == null ? new ArrayList<FloatWindowDataBean>() : floatWindowItems;
    }

    public boolean isFloatViewShown() {
        return floatViewShown;
    }

    public void setFloatViewShown(boolean floatViewShown) {
        this.floatViewShown = floatViewShown;
    }

}

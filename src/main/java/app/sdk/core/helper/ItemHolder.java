/*
 * One RecyclerView holder serving three row layouts, chosen by the type passed to the constructor.
 * Only the field group for that type is looked up by id name through ResourceUtil. The other
 * groups stay null, so an adapter must read only the fields that match the type it created. A type
 * other than 1, 2 or 3 binds nothing.
 */
package app.sdk.core.helper;

import app.download.ResourceUtil;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabevel.yysdk.view.customize.PayRadioButton;

/**
 * 列表行：1 支付方式，2 已保存账号，3 悬浮菜单项。
 */
public class ItemHolder extends RecyclerView.ViewHolder {

    // 1 支付方式
    public View payItemView;
    public ImageView iconView;
    public TextView payNameText;
    public PayRadioButton checkBox;

    // 2 已保存账号
    public View deleteView;
    public View selectArea;
    public TextView accountName;

    // 3 悬浮菜单项
    public View clickView;
    public TextView nameText;
    public TextView valueText;

    /**
     * type must match the layout inflated into view, because the ids are looked up inside that
     * view only.
     */
    public ItemHolder(Activity activity, View view, int type) {
        super(view);
        if (type == 1) {
            payItemView = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lin_pay_details_item"));
            iconView = view.findViewById(ResourceUtil.getResourceId(activity, "id", "iv_pay_details_icon"));
            payNameText = view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_pay_details_name"));
            checkBox = view.findViewById(ResourceUtil.getResourceId(activity, "id", "rbtn_pay_details_icon_optional_box"));
        } else if (type == 2) {
            deleteView = view.findViewById(ResourceUtil.getResourceId(activity, "id", "iv_optional_account_delete"));
            selectArea = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lin_optional_account_select"));
            accountName = view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_optional_account_name"));
        } else if (type == 3) {
            clickView = view.findViewById(ResourceUtil.getResourceId(activity, "id", "rl_floating_window_detailed_item"));
            nameText = view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_floating_window_detailed_name"));
            valueText = view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_floating_window_detailed_value"));
        }
    }
}

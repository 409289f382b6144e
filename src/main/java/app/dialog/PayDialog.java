/*
 * Shows an order's goods, amounts and a list of payment channels, then requests payment for the
 * chosen channel. On success it opens PayActivity with the returned URL. showPayDetails passes
 * applyData to showWithCallback; applyData stores the status callback and channel list, then fills
 * the views. The chosen channel is kept in payAction and in BrabevelSdk's payChannel. Both start
 * at the first channel and change when a row is clicked. onCreate picks a landscape or portrait
 * layout from the SDK's orientation.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sdk.core.callback.ItemListener;
import app.adapter.IconAdapter;
import app.callback.ApiManager;
import app.callback.PayHelper;
import app.download.AccountStore;
import app.download.ResourceUtil;
import app.listener.SessionListener;
import app.net.base.InterceptDialog;
import app.sdk.BrabevelSdk;

import com.brabevel.yysdk.activity.PayActivity;
import com.brabevel.yysdk.bean.IconDataBean;
import com.brabevel.yysdk.bean.UserDataBean;
import com.brabevel.yysdk.callback.PayStatusCallBack;
import com.brabevel.yysdk.view.customize.PayRadioButton;

import java.util.ArrayList;
import java.util.Objects;

public class PayDialog extends InterceptDialog implements View.OnClickListener,
        SessionListener {
    public Context context;
    public Activity activity;
    public RelativeLayout payNowLayout;
    public ImageView closeButton;
    public TextView goodsNameText;
    public TextView amountText;
    public TextView discountText;
    public TextView payMethodText;
    public TextView actualAmountText;
    public RecyclerView payTypeList;
    public PayHelper payPresenter;
    public String orderId;
    public String payAction;
    public PayStatusCallBack payStatusCallback;


    /**
     * Replaced by the reply's list in applyData. It needs at least one entry, because
     * bindPayDetails reads index 0 without a check.
     */
    public ArrayList<IconDataBean> payTypes = new ArrayList<>();

    public PayDialog(Context context, Activity activity, int theme) {
        // The superclass receives the activity, not the context argument.
        super(activity, theme);
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Must run after setContentView in onCreate. The ids exist in both the landscape and the
     * portrait layout.
     */
    public final void initViews() {
        closeButton = findViewById(ResourceUtil.getResourceId(activity, "id",
                "iv_pay_return"));
        closeButton.setOnClickListener(this);
        goodsNameText = findViewById(ResourceUtil.getResourceId(activity, "id",
                "tv_pay_details_goods_name"));
        amountText = findViewById(ResourceUtil.getResourceId(activity, "id",
                "tv_pay_details_amount"));
        discountText = findViewById(ResourceUtil.getResourceId(activity, "id",
                "tv_pay_discount"));
        payMethodText = findViewById(ResourceUtil.getResourceId(activity, "id",
                "tv_pay_method"));
        actualAmountText = findViewById(ResourceUtil.getResourceId(activity, "id",
                "tv_pay_details_discount_amount"));
        payNowLayout = findViewById(ResourceUtil.getResourceId(activity, "id",
                "lin_pay_detail_immediately"));
        payNowLayout.setOnClickListener(this);
        payTypeList = findViewById(ResourceUtil.getResourceId(activity, "id",
                "rv_pay_details_list"));
    }

    public final void initPresenter() {
        payPresenter = new ApiManager(activity);
    }

    @Override
    public void onPayError() {
        BrabevelSdk.getInstance().loadingDialog.dismiss();
    }

    @Override
    public void onOrderPaid(UserDataBean userDataBean) {
        BrabevelSdk.getInstance().loadingDialog.dismiss();
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("url", userDataBean.getUrl());
        activity.startActivity(intent);
        // The pending flag is set on the SDK singleton before this dialog closes, while
        // PayActivity is being started with the "url" extra.
        BrabevelSdk.getInstance().orderPending = true;
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getResourceId(activity, "id",
                "iv_pay_return")) {
            dismiss();
            // Dismisses before telling the game that payment was closed. payStatusCallback is null
            // if showPayDetails never ran.
            payStatusCallback.closePay();
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id",
                "lin_pay_detail_immediately")) {
            // Sends whatever orderId and payAction were last set; no value is checked here.
            BrabevelSdk.getInstance().loadingDialog.show();
            payPresenter.pay(AccountStore.getAccessToken(),
                    orderId, payAction, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen once, at creation, from the SDK's reported orientation.
        if (BrabevelSdk.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(ResourceUtil.getResourceId(activity, "layout",
                    "pay_details_landscape_layout"));
        } else {
            setContentView(ResourceUtil.getResourceId(activity, "layout",
                    "pay_details_portrait_layout"));
        }
        setCancelable(false);
        initViews();
        initPresenter();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    /**
     * The reply's channel list and order data are only applied through the callback given to
     * showWithCallback.
     */
    public void showPayDetails(UserDataBean userDataBean, PayStatusCallBack callback){
        super.showWithCallback(() -> applyData(callback, userDataBean));
    }

    private void applyData(PayStatusCallBack callback, UserDataBean userDataBean){
        this.payStatusCallback = callback;
        payTypes = userDataBean.getPay_type();
        bindPayDetails(userDataBean);
    }

    public void bindPayDetails(UserDataBean userDataBean) {
        // A new layout manager and adapter are attached on every call. The click listener captures
        // this manager to find row views.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        payTypeList.setLayoutManager(manager);
        payTypeList.setAdapter(new IconAdapter(activity, payTypes, new ItemListener() {
            @Override
            public void onItemClick(int position) {
                // All visible rows are unchecked first, then the clicked row is checked.
                // requireNonNull throws if the clicked position has no laid-out view.
                clearSelection(manager);
                ((PayRadioButton) Objects.requireNonNull(manager.findViewByPosition(position)).findViewById(ResourceUtil.
                        getResourceId(activity, "id", "rbtn_pay_details_icon_optional_box")))
                        .setChecked(true);
                // One click updates the SDK channel name, the method label and the action sent by
                // the pay button together.
                BrabevelSdk.getInstance().payChannel = payTypes.get(position).getName();
                payMethodText.setText(String.format("支付方式：%s",
                        payTypes.get(position).getName()));
                payAction = payTypes.get(position).getAction();
            }
        }));
        // Defaults to the first channel. An empty payTypes throws IndexOutOfBoundsException on the
        // next line.
        orderId = userDataBean.getOrder_id();
        payAction = payTypes.get(0).getAction();
        BrabevelSdk.getInstance().payChannel = payTypes.get(0).getName();
        goodsNameText.setText(String.format("商品：%s", userDataBean.getGoods_name()));
        amountText.setText(String.format("￥：%s元", userDataBean.getAmount()));
        discountText.setText("折扣：无折扣");
        payMethodText.setText(String.format("支付方式：%s", payTypes.get(0).getName()));
        actualAmountText.setText(String.format("实付金额：￥%s", userDataBean.getPay_amount()));


    }

    /**
     * Walks every position in payTypes and unchecks the radio button only in rows the layout
     * manager currently holds.
     */
    public final void clearSelection(LinearLayoutManager manager) {
        for (int i = 0; i < payTypes.size(); i++) {
            // rows scrolled off screen have no view
            View row = manager.findViewByPosition(i);
            if (row != null) ((PayRadioButton) row.
                    findViewById(ResourceUtil.getResourceId(activity, "id",
                            "rbtn_pay_details_icon_optional_box"))).setChecked(false);
        }
    }

}

/*
 * EditText that shows a down or up arrow as its right compound drawable when saved accounts exist.
 * A tap on that arrow toggles the expanded state and then calls the ItemListener. The arrow comes
 * from two flags, isOptionalAccount and isListExpanded, and each setter redraws it through
 * updateArrow.
 */
package com.brabevel.yysdk.view.customize;

import app.download.ResourceUtil;
import app.sdk.core.callback.ItemListener;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 账号输入框：有已保存账号时右侧显示下拉箭头，点击箭头打开账号列表。
 */
public class AccountEditText extends EditText {

    private Drawable arrowDown;
    private Drawable arrowUp;
    private boolean isOptionalAccount = false;
    // true：列表已展开，箭头朝上
    private boolean isListExpanded = false;
    private ItemListener listener;

    public AccountEditText(Context context) {
        super(context);
        init(context);
    }

    public AccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        arrowDown = context.getDrawable(ResourceUtil.getResourceId(context, "mipmap", "account_arrow_down"));
        arrowUp = context.getDrawable(ResourceUtil.getResourceId(context, "mipmap", "account_arrow_up"));
        updateArrow();
    }

    public void setIsOptionalAccount(boolean isOptionalAccount) {
        this.isOptionalAccount = isOptionalAccount;
        updateArrow();
    }

    public void setOptionalAccountListener(ItemListener listener) {
        this.listener = listener;
    }

    public void setListExpanded(boolean isListExpanded) {
        this.isListExpanded = isListExpanded;
        updateArrow();
    }

    private void updateArrow() {
        // Without saved accounts no arrow shows, whatever isListExpanded says; the left, top and
        // bottom drawables are kept as they are.
        Drawable right = isOptionalAccount ? (isListExpanded ? arrowUp : arrowDown) : null;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // The hit zone is the icon's width inside the right padding: with width 600, padding 20
        // and a 48-pixel icon, x from 532 up is accepted. Only ACTION_UP is checked, so the
        // earlier events of the same tap still reach the EditText.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getIntrinsicWidth()) {
            setListExpanded(!isListExpanded);
            if (listener != null) {
                listener.onOptionalAccountClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}

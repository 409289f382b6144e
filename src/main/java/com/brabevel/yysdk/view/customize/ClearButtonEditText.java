/*
 * EditText whose right compound drawable is a clear icon, shown only while the field has text and
 * is enabled. Text changes and enable changes both refresh the icon, and tapping the icon empties
 * the field.
 */
package com.brabevel.yysdk.view.customize;

import app.download.ResourceUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容时右侧显示清除图标，点击图标清空内容。
 */
public class ClearButtonEditText extends EditText {

    private Drawable clearIcon;

    public ClearButtonEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearButtonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearButtonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        clearIcon = context.getDrawable(ResourceUtil.getResourceId(context, "mipmap", "clear_text"));
        updateClearIcon();
    }

    // 有内容且可编辑时显示清除图标
    private void updateClearIcon() {
        // TextView's constructor already calls onTextChanged before init loads the icon, so the
        // icon can be null here.
        if (clearIcon == null) {
            return;
        }
        Drawable right = getText().length() > 0 && isEnabled() ? clearIcon : null;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // The zone matches the icon: with width 400, right padding 10 and a 40-pixel icon, an
        // ACTION_UP at x 350 or more clears the field.
        if (right != null && isEnabled() && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getIntrinsicWidth()) {
            // setText("") triggers onTextChanged, which hides the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}

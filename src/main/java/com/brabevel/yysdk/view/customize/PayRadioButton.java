/*
 * CheckBox subclass whose background is a drawable looked up by name at construction; its helper
 * puts a 25 by 25 px icon on the left of a given RadioButton.
 */
package com.brabevel.yysdk.view.customize;

import app.download.ResourceUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.RadioButton;

public class PayRadioButton extends CheckBox {

    public PayRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundResource(ResourceUtil.getResourceId(context, "drawable", "radio_style"));
    }

    private void setView(int drawableId, RadioButton checkBox) {

        Drawable drawable = getResources().getDrawable(drawableId);

        // setCompoundDrawables draws with the bounds already set on the drawable, so they are
        // fixed here first.
        drawable.setBounds(0, 0, 25, 25);
        checkBox.setCompoundDrawables(drawable, null, null, null);
    }


}

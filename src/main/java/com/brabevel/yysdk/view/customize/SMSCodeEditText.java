/*
 * EditText fixed in code as a single-line numeric field of at most six characters.
 */
package com.brabevel.yysdk.view.customize;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 短信验证码输入框：只能输入数字，最多 6 位。
 */
public class SMSCodeEditText extends EditText {

    public SMSCodeEditText(Context context) {
        super(context);
        init();
    }

    public SMSCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SMSCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces every existing filter, so a maxLength set in layout XML is
        // overridden by this limit of 6.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        setSingleLine(true);
    }
}

/*
 * Button that, once countdown is called, turns gray, stops taking clicks and shows the seconds
 * left for 60 seconds, then restores its blue background and prompt label. isIdle keeps a second
 * countdown from starting while one runs. closeCountdown cancels early with the same reset.
 */
package com.brabevel.yysdk.view.customize;

import app.download.ResourceUtil;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

public class VerificationCodeButton extends Button {

    private Context context;
    private boolean isIdle = true;
    private CountDownTimer countDownTimer;

    public VerificationCodeButton(Context context) {
        super(context);
        init(context);
    }

    public VerificationCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerificationCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.setBackgroundResource(ResourceUtil.getResourceId(context, "drawable", "blue_42bcf6_radius15"));
    }

    public void closeCountdown() {
        // Cancels the timer made by countdown, then restores the same state as onFinish.
        countDownTimer.cancel();
        setClickable(true);
        isIdle = true;
        setBackgroundResource(ResourceUtil.getResourceId(context, "drawable", "blue_42bcf6_radius15"));
        setText("获取验证码");
    }

    public void countdown() {

        // Calls made while a countdown runs return here, so only one timer runs at a time.
        if (!isIdle) {
            return;
        }

        // 60000 ms in total, with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,996 ms left shows "59s".
                int secondsLeft = (int)(millisUntilFinished / 1000);
                setText(secondsLeft + "s");
            }

            @Override
            public void onFinish() {
                setClickable(true);
                isIdle = true;
                setBackgroundResource(ResourceUtil.getResourceId(context, "drawable", "blue_42bcf6_radius15"));
                setText("获取验证码");
            }
        };

        // The disabled state is set before start, so the button already refuses clicks when the
        // first tick arrives.
        setClickable(false);
        isIdle = false;
        setBackgroundResource(ResourceUtil.getResourceId(context, "drawable", "gray_a9a9a9_radius15"));
        countDownTimer.start();
    }
}

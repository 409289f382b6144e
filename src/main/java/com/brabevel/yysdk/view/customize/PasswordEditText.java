/*
 * Text input that draws a rounded, colored background border and a gray underline. For a plain
 * text-password input type it also shows an eye icon at the right edge, and tapping the icon
 * switches between masked and plain text. Each constructor runs init, which reads custom
 * attributes, decodes both icon bitmaps, sizes the icon slot and builds the show and hide
 * animators. Focus and text changes flip isBtnVisible and start one of those animators. onDraw
 * then calls drawButtons, which scales the icon by that animator's current value and keeps
 * invalidating until it ends, while onMeasure reserves right padding so text stays clear of the
 * slot.
 */
package com.brabevel.yysdk.view.customize;

import app.download.AttributeUtil;
import app.download.ResourceUtil;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Property;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

public class PasswordEditText extends EditText {

    /**
     * Screen density as text, compared with "3.0" in init to pick the default icon width; it stays
     * empty when no WindowManager is available, which falls through to the 40 px default.
     */
    private String mDensity = "";
    /**
     * Static, so shared by every instance; each init overwrites it with the same mipmap lookup by
     * name.
     */
    private static int DEFAULT_VISIBLE_RES;
    private static int DEFAULT_INVISIBLE_RES;
    /**
     * Fallback used when the spacing attribute comes back as 0.
     */
    private final int DEFAULT_BUTTON_PADDING = 7;
    /**
     * Set in init only when no width attribute is given: 60 at density 3.0, otherwise 40.
     */
    private int DEFAULT_BUTTON_WIDTH = 40;
    private int mBtnPadding = 0;
    private int mBtnWidth = 0;
    private int mVisibleResId = 0;
    private int mInvisibleResId = 0;
    private String mBorderStyle = "";
    /**
     * -1 marks "no color given", and onDraw then paints the border white.
     */
    private int mStyleColor = -1;
    private int mBorderRadius = 20;
    /**
     * Always recomputed in init as twice the unfocused width, so the default 3 gives 6.
     */
    private int mBorderFocusedWidth = 6;
    private int mBorderUnfocusedWidth = 3;


    private Bitmap mBitmapClear;
    private Bitmap mBitmapVisible;
    private Bitmap mBitmapInvisible;
    /**
     * True while the icon should show, that is while the field is focused and not empty; it
     * changes only in onFocusChanged and onTextChanged, which start the matching animator each
     * time.
     */
    private boolean isBtnVisible = false;
    /**
     * Set once at the end of init; only an exact text-password input type draws the eye icon and
     * reacts to taps on it.
     */
    private boolean isPasswordEditText = false;
    /**
     * True while the text is shown in plain form; drawVisibleButton picks its bitmap by this flag.
     */
    private boolean isPasswordEditTextVisible = false;
    private int mTextPaddingRight;
    private int mTextPaddingLeft;
    private Paint mPaint;
    private Paint mUnderlinePaint;

    //ValueAnimator提供了对关键帧的支持，所以这个动画可以有不只两种数值状态。可以使用多个值来确定
    private ValueAnimator mGoneAnimator;
    private ValueAnimator mVisibleAnimator;

    //Bitmap资源创建
    private Bitmap createBitmap(Context context, int resId, int defaultResId) {
        // A resource id of 0 falls back to the default id; the bitmap is later drawn scaled into
        // the icon rectangle, so its own pixel size does not matter.
        return resId != 0? BitmapFactory.decodeResource(context.getResources(), resId) : BitmapFactory.decodeResource(context.getResources(), defaultResId);
    }

    //初始化控件
    private void init(Context context, AttributeSet attrs) {
        DEFAULT_VISIBLE_RES = ResourceUtil.getResourceId(context, "mipmap", "visible");
        DEFAULT_INVISIBLE_RES = ResourceUtil.getResourceId(context, "mipmap", "invisible");
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();//分辨率
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            mDensity = String.valueOf(dm.density);
        }
        //限制最大输入长度
        InputFilter[] filters = new InputFilter[1];
        // Replaces any filters set in XML, so input is capped at 30 characters whatever the layout
        // says.
        filters[0] = new InputFilter.LengthFilter(30);
        this.setFilters(filters);

        // Paint for the one-pixel gray underline drawn at the bottom of every frame.
        mUnderlinePaint = new Paint();
        mUnderlinePaint.setStyle(Paint.Style.STROKE);
        mUnderlinePaint.setColor(Color.GRAY);

        // Anti-aliasing and bitmap filtering keep the icon smooth while it is scaled during the
        // show and hide animations.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mVisibleResId = AttributeUtil.getAttribute(context, attrs, "PasswordVisibleIcon", Integer.class, DEFAULT_VISIBLE_RES);
        mInvisibleResId = AttributeUtil.getAttribute(context, attrs, "PasswordInvisibleIcon", Integer.class, DEFAULT_INVISIBLE_RES);
        mBtnWidth = AttributeUtil.getAttribute(context, attrs,"PasswordBtnWidth", Integer.class, 0);
        mBtnPadding = AttributeUtil.getAttribute(context, attrs,"PasswordBtnSpacing", Integer.class, 7);
        mBorderStyle = "string";
        mStyleColor = AttributeUtil.getAttribute(context, attrs,"PasswordStyleColor", Integer.class, -1);
        mBorderRadius = AttributeUtil.getAttribute(context, attrs,"PasswordBorderRadius", Integer.class, 20);
        mBorderUnfocusedWidth = AttributeUtil.getAttribute(context, attrs, "PasswordBorderWidth", Integer.class, 3);
        mBorderFocusedWidth = mBorderUnfocusedWidth * 2;

        //bitmap
        mBitmapVisible = createBitmap(context, mVisibleResId, DEFAULT_VISIBLE_RES);
        mBitmapInvisible = createBitmap(context, mInvisibleResId, DEFAULT_INVISIBLE_RES);

        //设置默认值
        if (mBtnPadding == 0) {
            mBtnPadding = DEFAULT_BUTTON_PADDING;
        }

        if (mBtnWidth == 0) {
            switch (mDensity) {
                case "3.0":
                    DEFAULT_BUTTON_WIDTH = 60;
                    break;
                default:
                    DEFAULT_BUTTON_WIDTH = 40;
                    break;
            }
            mBtnWidth = DEFAULT_BUTTON_WIDTH;
        }

        // Keeps text clear of two button widths plus four spacings; with the defaults 7 and 40
        // that is 28 + 80 = 108 px of right padding.
        mTextPaddingRight = mBtnPadding * 4 + mBtnWidth * 2;
        mTextPaddingLeft = 20;

        //ValueAnimator提供了对关键帧的支持，所以这个动画可以有不只两种数值状态。可以使用多个值来确定
        mGoneAnimator = ValueAnimator.ofFloat(1, 0).setDuration(ANIMATOR_TIME);
        mVisibleAnimator = ValueAnimator.ofFloat(0, 1).setDuration(ANIMATOR_TIME);

        //控制edittext的形状、颜色、宽度、颜色、是否渐变...;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(mBorderRadius);// 设置圆角
        gradientDrawable.setStroke(2, mStyleColor);
        this.setBackground(gradientDrawable);

        // Compares the whole input type, so a number password, or text password with any extra
        // flag, does not match and the eye icon stays off.
        isPasswordEditText = getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }



    /**
     * Halves the intrinsic size of the left compound drawable and sets it back with the other
     * three unchanged; it expects a left drawable to be present.
     */
    private void initLeftIcon() {

        Drawable drawable = getCompoundDrawables()[0];
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);//左边图片的大小
        setCompoundDrawables(drawable, getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
    }


    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * 高强度颤抖
     *
     * @param counts 震动次数
     */
    private Animation shakeAnimation(int counts) {
        // Moves only along x, from 0 to 10 px; the CycleInterpolator turns this into counts
        // back-and-forth swings over 500 ms.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    public void startShakeAnimation() {
        // The shake is created once and reused on later calls; if some other animation is already
        // set on the view, that one is restarted instead.
        if (getAnimation() == null) {
            this.setAnimation(shakeAnimation(4));
        }
        this.startAnimation(getAnimation());
    }


    /**
     * Draws the outline for mBorderStyle with mPaint as prepared in onDraw; every matched case
     * clears the background drawable so only the canvas outline shows.
     */
    private void drawBorder(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        switch (mBorderStyle) {
            case STYLE_RECT:
                this.setBackground(null);
                canvas.drawRect(0, 0, width, height, mPaint);
                break;
            case STYLE_ROUND_RECT:
                this.setBackground(null);
                // The division is on ints before widening to float: focused 6 gives 3, unfocused 3
                // gives 1.
                float strokeWidth = this.isFocused() ? mBorderFocusedWidth / 2 : mBorderUnfocusedWidth / 2;
                mPaint.setStrokeWidth(strokeWidth);
                // The float-coordinate drawRoundRect overload exists only from API 21, so older
                // versions go through a RectF.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Inset by half the stroke so the whole line lies inside the view; a stroke of
                    // 3 gives an inset of 1.5 px.
                    canvas.drawRoundRect(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2, mBorderRadius, mBorderRadius, mPaint);
                } else {
                    RectF rectF = new RectF(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);
                    canvas.drawRoundRect(rectF, mBorderRadius, mBorderRadius, mPaint);
                }
                break;
            case STYLE_ANIMATOR:
                this.setBackground(null);
                // The line grows from the center: progress p draws from width/2 - p to width/2 +
                // p, so at p = width/2 it spans the full width and the running flag is cleared.
                if (isAnimatorRunning) {
                    canvas.drawLine(width / 2 - mAnimatorProgress, height, width / 2 + mAnimatorProgress, height, mPaint);
                    if (mAnimatorProgress == width / 2) {
                        isAnimatorRunning = false;
                    }
                } else {
                    canvas.drawLine(0, height, width, height, mPaint);
                }
                break;

            // Bottom line plus two side strokes that cover only the lower half of each edge.
            case STYLE_HALF_RECT:
                this.setBackground(null);
                canvas.drawLine(0, height, width, height, mPaint);
                canvas.drawLine(0, height / 2, 0, height, mPaint);
                canvas.drawLine(width, height / 2, width, height, mPaint);
                break;
            default:
                break;
        }

    }

    /**
     * Color and stroke are reset on every frame because focus can change between frames, and
     * mPaint is also the paint for the icon bitmap; the underline follows getScrollX so it stays
     * under the visible area when text scrolls sideways.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.STROKE);
        if (mStyleColor != -1) {
            mPaint.setColor(mStyleColor);
        } else {
            mPaint.setColor(Color.WHITE);
        }
        // The focused stroke is twice the unfocused one, as fixed in init.
        if (isFocused()) {
            mPaint.setStrokeWidth(mBorderFocusedWidth);
        } else {
            mPaint.setStrokeWidth(mBorderUnfocusedWidth);
        }

        // 画图标
        drawButtons(canvas);
        // 画横线
        canvas.drawLine(getScrollX(), getHeight() - 1, getScrollX() + getWidth() - 1, getHeight() - 1, mUnderlinePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs on every measure and overrides any left and right padding from the layout: 20 px on
        // the left and the icon slot on the right, with top and bottom kept.
        this.setPadding(mTextPaddingLeft, this.getPaddingTop(), mTextPaddingRight, this.getPaddingBottom());
    }



    //动画时长
    private static final int ANIMATOR_TIME = 200;
    /**
     * Style names that drawBorder compares mBorderStyle against.
     */
    private static final String STYLE_RECT = "rectangle";
    private static final String STYLE_ROUND_RECT = "roundRect";
    private static final String STYLE_ANIMATOR = "animator";
    private static final String STYLE_HALF_RECT = "halfRect";
    /**
     * Half-length of the growing underline in the animator style, from 0 up to width/2.
     */
    private int mAnimatorProgress;
    private boolean isAnimatorRunning;
    private ObjectAnimator mAnimator;
    /**
     * Lets ObjectAnimator read and write the border progress through the getter and setter instead
     * of looking up a property by name.
     */
    private static final Property<PasswordEditText, Integer> BORDER_PROGRESS = new Property<PasswordEditText, Integer>(Integer.class, "borderProgress") {
        @Override
        public Integer get(PasswordEditText view) {
            return view.getBorderProgress();
        }

        @Override
        public void set(PasswordEditText view, Integer progress) {
            view.setBorderProgress(progress);
        }
    };

    /**
     * 焦点变化时切换按钮的显示；animator样式下获取焦点时创建边框动画。
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // 当输入框有字符的时候，并且当前获取到焦点
        if (gainFocus && this.getText().length() > 0) {
            // The flag check keeps a repeated focus event from restarting an animation that is
            // already under way.
            if (!isBtnVisible) {
                isBtnVisible = true;
                startVisibleAnimator();
            }
        } else {
            // Losing focus, or gaining it with an empty field, hides the icon.
            if (isBtnVisible) {
                isBtnVisible = false;
                startGoneAnimator();
            }
        }

        if (gainFocus && mBorderStyle.equals(STYLE_ANIMATOR)) {
            // Animates progress from 0 to half the width measured at this moment, over 200 ms.
            isAnimatorRunning = true;
            //START     END
            // 0         Width/2
            //animator 对象更新的属性的数值的范围。
            mAnimator = ObjectAnimator.ofInt(this, BORDER_PROGRESS, 0, getWidth() / 2);
            mAnimator.setDuration(ANIMATOR_TIME);
        }

    }


    public int getBorderProgress() {
        return mAnimatorProgress;
    }

    /**
     * Posts the redraw, so this setter can be called from any thread.
     */
    public void setBorderProgress(int value) {
        mAnimatorProgress = value;
        postInvalidate();
    }


    /**
     * 绘制切换密码明文显示的按钮
     */
    private void drawButtons(Canvas canvas) {
        // While the show animator runs, its value from 0 to 1 scales the icon and invalidate()
        // requests the next frame, which is what moves the animation; afterwards the icon is drawn
        // at full size. When hidden, the icon is drawn only while the hide animator still runs,
        // and not at all once it ends.
        if (isBtnVisible) {
            //mVisibleAnimator：从0到1
            if (mVisibleAnimator.isRunning()) {
                float value = (float) mVisibleAnimator.getAnimatedValue();

                if (isPasswordEditText) {
                    drawVisibleButton(value, canvas, isPasswordEditTextVisible);
                }
                invalidate();//重绘
            } else {
                if (isPasswordEditText) {
                    drawVisibleButton(1, canvas, isPasswordEditTextVisible);
                }
            }
        } else {
            //mGoneAnimator：从1到0
            if (mGoneAnimator.isRunning()) {
                float value = (float) mGoneAnimator.getAnimatedValue();
                if (isPasswordEditText) {
                    drawVisibleButton(value, canvas, isPasswordEditTextVisible);
                }
                invalidate();//重绘
            }
        }
    }


    /**
     * 绘制清除按钮
     */
    private void drawClearButton(float value, Canvas canvas) {
        // Same scaling geometry as drawVisibleButton, but with mBitmapClear.
        float right = getWidth() + this.getScrollX() - mBtnPadding;
        float shrink = 1 - value;
        int left = (int) (getWidth() + this.getScrollX() - mBtnPadding - mBtnWidth * (shrink / 2 + value));
        float size = mBtnWidth * value;
        int top = (int) ((getHeight() - size) / 2);
        Rect rect = new Rect(left, top, (int) (right - mBtnWidth * shrink / 2), (int) (top + size));
        canvas.drawBitmap(mBitmapClear, null, rect, mPaint);
    }


    /**
     * 绘制 切换密码显示或不显示明文密码 按钮
     */
    private void drawVisibleButton(float value, Canvas canvas, boolean isVisible) {
        //getWidth()绘图的宽度。如果视图当前没有滚动，这就等于测量的宽度，但是如果滚动，可能会比这小。
        float right = getWidth() + this.getScrollX() - mBtnPadding;
        float shrink = 1 - value;
        // Example with width 300, no scroll, spacing 7, button 40 and value 0.5: right is 293,
        // shrink 0.5, left 293 - 40 * 0.75 = 263, size 20 and rect right 293 - 10 = 283. That
        // gives a 20 px icon centered at 273, the middle of the full 253 to 293 slot; adding
        // scrollX keeps it fixed on screen while text scrolls.
        int left = (int) (getWidth() + this.getScrollX() - mBtnPadding - mBtnWidth * (shrink / 2 + value));
        float size = mBtnWidth * value;
        // Centered vertically: a height of 100 with size 20 gives a top of 40.
        int top = (int) ((getHeight() - size) / 2);

        Rect rect = new Rect(left, top, (int) (right - mBtnWidth * shrink / 2), (int) (top + size));
        if (isVisible) {
            canvas.drawBitmap(mBitmapVisible, null, rect, mPaint);
        } else {
            canvas.drawBitmap(mBitmapInvisible, null, rect, mPaint);
        }
    }


    /**
     * Jumps any running show or hide animation to its end, so only the one started next is
     * running.
     */
    private void endAllAnimator() {
        mGoneAnimator.end();
        mVisibleAnimator.end();
    }

    private void startGoneAnimator() {
        endAllAnimator();
        mGoneAnimator.start();
        // This first invalidate starts the frame loop in drawButtons.
        this.invalidate();
    }

    private void startVisibleAnimator() {
        endAllAnimator();
        mVisibleAnimator.start();
        this.invalidate();
    }



    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        //有内容且获取焦点时显示按钮，否则隐藏
        if (text.length() > 0 && this.isFocused()) {
            // Same rule as onFocusChanged: typing into a focused empty field shows the icon, and
            // clearing it hides the icon.
            if (!isBtnVisible) {
                isBtnVisible = true;
                startVisibleAnimator();
            }
        } else {
            if (isBtnVisible) {
                isBtnVisible = false;
                startGoneAnimator();
            }
        }
    }

    /**
     * 切换密码的明文/密文显示
     *
     * @param showPlainText true 显示明文
     */
    public void changeInVisible(boolean showPlainText) {

        // Public form of the toggle that onTouchEvent performs on a tap; the flag picks the icon
        // bitmap and the posted redraw swaps it.
        if (!showPlainText) {
            //设置不显示明文
            isPasswordEditTextVisible = false;
            // PasswordTransformationMethod masks the characters, while
            // HideReturnsTransformationMethod below shows them in plain form.
            this.setTransformationMethod(PasswordTransformationMethod.getInstance());
            PasswordEditText.this.postInvalidate();
            //切换后将EditText光标置于末尾
            setSelection(getText().length());
        } else {
            //设置显示明文
            isPasswordEditTextVisible = true;
            this.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            PasswordEditText.this.postInvalidate();
            //切换后将EditText光标置于末尾
            Editable etText = PasswordEditText.this.getText();
            if (etText != null) {
                Selection.setSelection(etText, etText.length());
            }
        }

    }

    //获取焦点时点击右侧按钮区域切换密码明文显示；拦截移动事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The hit zone is the icon slot in view coordinates, for example x between 253 and 293
            // for width 300, spacing 7 and button 40; it counts only on release, for a password
            // field that already has focus.
            boolean isPasswordTransform = this.getWidth() - mBtnPadding - mBtnWidth < event.getX()
                    && event.getX() < this.getWidth() - mBtnPadding
                    && isPasswordEditText
                    && this.isFocused();
            if (isPasswordTransform) {
                if (isPasswordEditTextVisible) {
                    //设置不显示明文
                    isPasswordEditTextVisible = false;
                    this.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    PasswordEditText.this.postInvalidate();
                    //切换后将EditText光标置于末尾
                    setSelection(getText().length());
                } else {
                    //设置显示明文
                    isPasswordEditTextVisible = true;
                    this.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    PasswordEditText.this.postInvalidate();
                    //切换后将EditText光标置于末尾
                    Editable etText = PasswordEditText.this.getText();
                    if (etText != null) {
                        Selection.setSelection(etText, etText.length());
                    }
                }
                // Returning true means the base class never handles this release.
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Every move event is consumed here and never reaches the base class's handling.
            return true;
        }
        return super.onTouchEvent(event);
    }


}

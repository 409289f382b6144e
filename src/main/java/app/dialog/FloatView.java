/*
 * A draggable square button that floats over the activity by adding itself to the window's decor
 * view. Touches move it with the finger, a touch that travels less than clickSlop counts as a
 * click, and release snaps it to a side edge. After 3 idle seconds, snapTimer slides the button
 * half off-screen and dims it, and any new touch cancels that timer. The account menu it holds is
 * a FloatMenu, created by setLoginCallBack or replaced by showMenu.
 */
package app.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.download.ResourceUtil;
import app.sdk.BrabevelSdk;

import com.brabevel.yysdk.callback.LoginCallBack;

public class FloatView extends RelativeLayout {
    public int screenWidth;
    public float rawX = 0;
    public float rawY = 0;
    public float touchOffsetX;
    public float touchOffsetY;
    public View.OnClickListener clickListener;
    public ViewGroup decorView;
    public boolean attached = false;
    public Activity activity;
    public FloatMenu menu;
    public Context context;
    public int clickSlop = 20;
    public int downRawX;
    public int downRawY;
    public CountDownTimer snapTimer;
    public Point screenSize;
    /**
     * Side of the square in pixels: 10% of the screen height in landscape or of the width in
     * portrait; for example, 108 on a 1080-wide portrait screen.
     */
    public int viewSize;


    public FloatView(Activity act, Context ctx) {
        super(ctx);
        getResources().getDisplayMetrics();
        screenSize = new Point();
        // getRealSize gives the full display including system bars; screenWidth, the start height
        // and every snap position derive from it.
        act.getWindowManager().getDefaultDisplay().getRealSize(screenSize);
        if(BrabevelSdk.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE){
            viewSize = (int)( screenSize.y * 0.1);
        }else{
            viewSize = (int)( screenSize.x * 0.1);
        }
        context = ctx;
        activity = act;
        initView();
    }

    public void show() {
        if (!attached) {
            // The attached flag keeps the view from being added twice, which addView would reject
            // for a view that already has a parent.
            decorView.addView(this);
            attached = true;
            // Starts the 3-second auto-hide as soon as the button appears.
            snapTimer.start();
        }
    }

    public void switchAccount(){
        if(menu != null){
            menu.logout();
        }
    }

    public final void updatePosition() {
        // Keeps the finger on the same point of the button. For example, touching 30 px into it at
        // raw x 400 puts its left edge at 370.
        setX(rawX - touchOffsetX);
        setY(rawY - touchOffsetY);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Any bounded width mode gives a viewSize square, whatever size the layout asks for.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(viewSize, viewSize);
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY();
        requestLayout();
        // Every touch stops the auto-hide so the button cannot slide away mid-drag. Release
        // restarts the timer only for the fully visible snaps.
        snapTimer.cancel();


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The offset inside the view and the raw down point are saved for dragging and for
                // the click test on release.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                requestLayout();
                break;
            case MotionEvent.ACTION_MOVE:
                updatePosition();
                requestLayout();
                break;
            case MotionEvent.ACTION_UP:
                float centerX = event.getRawX();
                float centerY = event.getRawY();

                // 悬浮窗四个边际边界
                float bottomBorder = getBottom();
                float topBorder = getTop();
                float leftBorder = getLeft();
                float rightBorder = getRight();

                // A click needs less than 20 px of travel on both axes from the down point; longer
                // moves count only as drags.
                if (Math.abs(rawX - downRawX) < clickSlop && Math.abs(rawY - downRawY) < clickSlop && clickListener != null) {
                    clickListener.onClick(this);
                }

                // If the button is released partly past the left edge, or with the finger within
                // 50 px of the right edge, it is parked half hidden and dimmed, with no timer. For
                // example, with screenWidth 1080 and viewSize 108, x is set to -54 or 1026.
                if (getX() < 0) {
                    snapToEdge(1);
                    setAlpha(0.5f);
                }else if(rawX > (screenWidth - 50)){
                    snapToEdge(2);
                    setAlpha(0.5f);
                }else {
                    // Otherwise it sticks fully visible to the nearer side, at x 0 or screenWidth
                    // minus viewSize, and the auto-hide restarts.
                    if (getX() < screenWidth / 2) {
                        snapToEdge(3);
                        setAlpha(1);
                        snapTimer.start();
                    }else if(rawX >= screenWidth / 2){
                        snapToEdge(4);
                        setAlpha(1);
                        snapTimer.start();
                    } else {
                        setAlpha(1);
                    }
                }


                requestLayout();
                break;
        }
        // The base class still handles the event, but it never receives clickListener, so only the
        // slop test above fires it.
        return super.onTouchEvent(event);
    }

    public void setLoginCallBack(LoginCallBack callback){
        if(menu == null){
            // The menu is built once; later calls only swap its callback and keep the rows it was
            // built with.
            menu = new FloatMenu(activity, callback);
        }else{
            menu.setCallback(callback);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Stored instead of passed to super, so the base View never calls it on its own.
        clickListener = l;
    }

    // 1、2：贴边半隐藏；3、4：贴边显示；5、6：动画移动到贴边半隐藏
    public final void snapToEdge(int edge) {
        if(edge == 1){
            setX((float) -(viewSize * 0.5));
        }else if(edge == 2){
            setX((float) (screenWidth - (viewSize* 0.5)));
        }else if(edge == 3){
            getX();
            setX(0);
        }else if(edge == 4){
            getX();
            setX(screenWidth - viewSize);
        }else if(edge == 5){
            // Modes 5 and 6 animate translationX over 500 ms, while modes 1 to 4 set x at once.
            ObjectAnimator.ofFloat(this, "translationX", (float) -(viewSize*0.5))
                    .setDuration(500)
                    .start();
        }else if(edge == 6){
            ObjectAnimator.ofFloat(this, "translationX", (float) (screenWidth - (viewSize*0.5)))
                    .setDuration(500)
                    .start();
        }
    }

    public final void initView() {
        // The button starts a quarter of the way down the screen.
        float startY = (float) (screenSize.y * 0.25);
        setY(startY);
        // The layout is inflated into this view, and its root child is resized to the viewSize
        // square.
        inflate(context, ResourceUtil.getResourceId(activity, "layout", "float_view_layout"), this);
        View floatViewLayout = findViewById(ResourceUtil.getResourceId(activity,"id", "lin_float_view_layout"));
        floatViewLayout.getLayoutParams().width = viewSize;
        floatViewLayout.getLayoutParams().height = viewSize;
        screenWidth = screenSize.x;
        int screenHeight = screenSize.y;
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        setClickable(true);
        measure(viewSize, viewSize);

        // Runs 3 s with unused ticks. On finish, the button slides half off the nearer side and
        // dims to 0.5.
        snapTimer = new CountDownTimer(3000, 500) {
            @Override
            public void onTick(long l) {}

            @Override
            public void onFinish() {
                if(FloatView.this.getX() < screenWidth / 2) {
                    snapToEdge(5);
                    FloatView.this.setAlpha(0.5f);
                }else if(rawX >= screenWidth / 2){
                    snapToEdge(6);
                    FloatView.this.setAlpha(0.5f);
                }
            }
        };



    }


    public void hide() {
        if (attached) {
            decorView.removeView(this);
            attached = false;
        }
    }

    public void showMenu(LoginCallBack callback){
        // Always builds a new FloatMenu, so the rows reflect the current account state; it also
        // replaces the menu that switchAccount uses.
        menu = new FloatMenu(activity,callback);
        menu.show();
    }
}

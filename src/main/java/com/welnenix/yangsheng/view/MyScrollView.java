/*
 * A ViewGroup that lays its children side by side and moves its content along one axis, horizontal
 * by default or vertical, following the finger. On release it either animates back to scroll
 * position 0 and stays visible, or slides a full width or height out, then turns INVISIBLE and
 * tells the IScrollViewGone listener. A Scroller drives every animation through computeScroll,
 * while a Timer waits for the animation's duration and then posts the hide to mHand.
 * onInterceptTouchEvent takes drags longer than the touch slop away from children, and
 * onTouchEvent does the dragging, velocity measurement and snapping.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Scroller;

import com.welnenix.yangsheng.model.IScrollViewGone;
import com.welnenix.yangsheng.util.MyLog;

import java.util.Timer;
import java.util.TimerTask;

public class MyScrollView extends ViewGroup {
    private VelocityTracker mVelocityTracker = null; // 用于判断甩动手势
    private Scroller mScroller = null;

    /**
     * Fling speed threshold in pixels per second, matching the 1000 ms unit passed to
     * computeCurrentVelocity.
     */
    private static final int SNAP_VELOCITY = 1000;

    private int mTouchSlop = 0;

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * Set by onInterceptTouchEvent; any state other than REST makes it intercept the gesture.
     */
    private int mTouchState = TOUCH_STATE_REST;

    private IScrollViewGone onListener = null;

    private float mLastMotionX = 0;
    private float mLastMotionY = 0;

    private Timer mHideTimer = null;
    /**
     * Bound to the looper of the thread that creates the view, so runnables posted from the Timer
     * thread run on that thread.
     */
    private Handler mHand = new Handler();

    /**
     * Set true when a touch goes down in onInterceptTouchEvent and false on release, on cancel or
     * in hideView; while it is true, a pending hide does nothing.
     */
    private boolean mbAbortAnimation = false;
    /**
     * Value reported by isShown; changed only by mShowRunnable and mHideRunnable, not by
     * setVisibility calls made elsewhere.
     */
    private boolean mbShown = false;
    private int mFlingVelocity = 0;

    public static final int VERTICAL_DIRECTION = 2; // 垂直滑动
    public static final int HORIZONTAL_DIRECTION = 1;// 水平滑动

    /**
     * With a value other than VERTICAL_DIRECTION or HORIZONTAL_DIRECTION, no direction branch
     * runs, so neither dragging nor snapping moves the content.
     */
    private int mDirection = HORIZONTAL_DIRECTION;// 默认创建水平滑动

    public static final int TIME = 250;
    private boolean mCannotSlideThroughTop = false;
    private boolean mInterceptTouchEventEnabled = true;

    public MyScrollView(Context context) {
        super(context);
        initView(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle, int direction) {
        super(context, attrs, defStyle);
        mDirection = direction;
        initView(context);
    }

    public void setOnDisappearListener(IScrollViewGone listener) {
        this.onListener = listener;
    }
    
    public void setInterceptTouchEventEnabled(boolean enabled) {
        this.mInterceptTouchEventEnabled = enabled;
    }

    private void initView(Context context) {
        mScroller = new Scroller(context);

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Reports mbShown, which starts false and does not take parent visibility into account.
     */
    @Override
    public boolean isShown() {
        return mbShown;
    }

    /**
     * 初始化ScrollView位置
     * 
     * @param width
     *            宽度
     */
    public void initScrollViewLocation(final int width) {
        ViewTreeObserver observer = getViewTreeObserver();
        // Waits for the first layout pass, when the size is known, and removes itself so the
        // initial hide runs only once.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                initScrollView(width);
            }
        });
    }

    /**
     * 隐藏View
     * 
     * @param width
     *            宽度
     */
    private void initScrollView(int width) {
        // Sets up a scroll to x = -width with the Scroller's default duration, which moves the
        // content one width to the right and out of view; positions are applied only as
        // computeScroll runs.
        mScroller.startScroll(0, 0, -width, 0);
        setVisibility(View.INVISIBLE);
    }

    /**
     * 恢复显示
     */
    public void resumeShow() {
        if (getVisibility() == View.INVISIBLE) {
            // If an animation is still running, it is only stopped and the view is not shown; a
            // second call is needed to show it.
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation(); // 终止当前的动画
            } else {
                mHand.post(mShowRunnable);
                int x = getScrollX();
                int width = getWidth();

                int y = getScrollY();
                int height = getHeight();
                if (mDirection == HORIZONTAL_DIRECTION) {
                    // Slides in from -width, or from the current negative offset, by +width over
                    // |width| ms. For example, with width 1080 the slide starts at -1080 and ends
                    // at 0 after 1080 ms; isVisible true means no hide is scheduled.
                    slideView(x >= 0 ? (-width) : x, width, 0, 0, Math.abs(width), true);
                } else if (mDirection == VERTICAL_DIRECTION) {
                    slideView(0, 0, y >= 0 ? (-height) : y, height, Math.abs(height), true);
                }
            }
        }
    }

    /**
     * 终止动画
     */
    public void abortAnimation() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    public void hideView(int width, int height) {// 隐藏
        // Acts only on a VISIBLE, idle view: a running animation is just stopped, and a view that
        // is not visible is left alone.
        if (getVisibility() != View.VISIBLE) {
            MyLog.logw("revivificationVisible --- VISIBLE");
        } else if (!mScroller.isFinished()) {
            MyLog.logw("revivificationVisible --- not finished");
            mScroller.abortAnimation();
        } else {
            mbAbortAnimation = false;
            if (mDirection == HORIZONTAL_DIRECTION) {
                // Starts from 0 whatever the current offset, moves by -width over width ms, then
                // hides through the timer.
                slideView(0, -width, 0, 0, width, false);
            } else if (mDirection == VERTICAL_DIRECTION) {
                slideView(0, 0, 0, -height, height, false);
            }
        }
    }

    public void setDirection(int mDirection) {
        this.mDirection = mDirection;
    }

    public void setTop(boolean isTop) {
        this.mCannotSlideThroughTop = isTop;
    }

    /**
     * 把自动根据当前位置，滚动到合适位置
     * 
     * @param isFast
     *            是否快速执行
     */
    private void snapToScreen(boolean isFast) {
        int x = getScrollX();
        int y = getScrollY();
        if (mDirection == HORIZONTAL_DIRECTION) { // 水平滑动
            if (isFast) {
                fastSlideByX(x);
            } else {
                halfScreenByX(x);
            }
        } else if (mDirection == VERTICAL_DIRECTION) { // 垂直滑动
            if (isFast) {
                fastSlideByY(y);
            } else {
                halfScreenByY(y);
            }

        }
    }

    /**
     * 根据速度，快速移动，x轴滑动
     * 
     * @param x
     *            x轴的坐标
     */
    private void fastSlideByX(int x) {
        int dx = getRemoteX(x);
        // Negative x means the content has been dragged right, and a negative velocity means the
        // finger moved left, back towards 0. A fling pointing back to 0 returns the content and
        // keeps it visible; otherwise the content slides fully out and is hidden. For example,
        // with width 1000, x = -400 and velocity +1500 give dx = -600, ending at -1000 and hiding
        // after 600 ms.
        boolean back = (x < 0 && mFlingVelocity < 0) || (x > 0 && mFlingVelocity > 0);
        if (back) {// 向原位甩动，回到原位
            dx = -x;
        }
        slideView(x, dx, 0, 0, Math.abs(dx), back);
    }

    /**
     * 根据速度，快速移动，Y轴移动
     * 
     * @param y
     *            y轴的坐标
     */
    private void fastSlideByY(int y) {
        int dy = getRemoteY(y);
        // Unlike the X case there is no check for a fling back towards 0, so any fast vertical
        // fling slides fully out and hides.
        slideView(0, 0, y, dy, Math.abs(dy), false);
    }

    /**
     * 获取最终坐标，向左滚进去
     * 
     * @param x
     *            x坐标
     * @return 最终坐标
     */
    private int getRemoteX(int x) {
        int width = getWidth();
        // Returns the distance, not the end position, that takes x to a full width out on its own
        // side, ending at -width for negative x and at +width otherwise. With width 1000, x = -300
        // gives -700, x = 300 gives 700 and x = 0 gives 1000.
        return x < 0 ? -(width - Math.abs(x)) : width - x;
    }

    /**
     * 获取最终坐标，向上滚进去
     * 
     * @param y
     *            y坐标
     * @return 最终坐标
     */
    private int getRemoteY(int y) {
        int height = getHeight();
        return y < 0 ? -(height - Math.abs(y)) : height - y;

    }

    /**
     * x轴滑动，一半屏的比例
     * 
     * @param x
     *            x坐标
     */
    private void halfScreenByX(int x) {
        int dx = -x;
        // Beyond half the width the content slides out and hides; otherwise it returns to 0. With
        // width 1000, x = -600 slides out by -400, while x = -400 returns by +400 over 400 ms.
        if (Math.abs(x) > getWidth() >> 1) {// 超过半屏，滑出并隐藏
            dx = getRemoteX(x);
            slideView(x, dx, 0, 0, Math.abs(dx), false);
        } else { // 未过半屏，回到原位
            slideView(x, dx, 0, 0, Math.abs(dx), true);
        }
    }

    /**
     * Y轴滑动，一半屏的比例
     * 
     * @param y
     *            Y坐标
     */
    private void halfScreenByY(int y) {
        int dy = -y;
        // Same half-height rule as halfScreenByX, using getRemoteY for the slide-out distance.
        if (Math.abs(y) > getHeight() >> 1) {// 超过半屏，滑出并隐藏
            dy = getRemoteY(y);
            slideView(0, 0, y, dy, Math.abs(dy), false);
        } else { // 未过半屏，回到原位
            slideView(0, 0, y, dy, Math.abs(dy), true);
        }
    }

    /**
     * 滑动动画
     * 
     * @param startX
     *            x开始坐标
     * @param dx
     *            x终点坐标
     * @param startY
     *            y开始坐标
     * @param dy
     *            y终点坐标
     * @param duration
     *            动画进行的时间
     * @param isVisible
     *            为false时动画结束后隐藏View
     */
    private void slideView(int startX, int dx, int startY, int dy, int duration, boolean isVisible) {
        // Cancelling the previous timer and any posted hide first keeps an earlier slide-out from
        // hiding the view during this new animation.
        if (mHideTimer != null) {
            mHideTimer.cancel();
            mHideTimer = null;
        }
        mHand.removeCallbacks(mHideRunnable);
        // Duration is in milliseconds, and callers pass the travel distance in pixels, so the
        // speed is about 1 pixel per millisecond.
        mScroller.startScroll(startX, startY, dx, dy, duration);// 动画开始
        if (!isVisible) {
            // The Timer thread cannot touch views, so the hide is posted to mHand. A previous
            // Timer and its pending hide are cancelled when a new slide starts.
            mHideTimer = new Timer();
            mHideTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    mHand.post(mHideRunnable);
                }
            }, duration);// 动画结束的延迟执行

        }
        // invalidate starts the draw cycle in which computeScroll applies the animation.
        invalidate();
    }

    /**
     * 隐藏View 主线程
     */
    Runnable mHideRunnable = new Runnable() {

        @Override
        public void run() {
            // Skipped if a touch went down after the slide started, so a view the user has grabbed
            // is not hidden under the finger.
            if (!mbAbortAnimation) {
                setVisibility(View.INVISIBLE);
                mbShown = false;
                if (onListener != null) {
                    onListener.beanGone(MyScrollView.this);
                }
            }
        }
    };

    Runnable mShowRunnable = new Runnable() {

        @Override
        public void run() {
            setVisibility(View.VISIBLE);
            mbShown = true;
        }
    };

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed left to right from x = 0 and y = 0 at their measured sizes; the
        // given bounds and this view's padding are not used.
        int childLeft = 0;
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            // Only GONE children are skipped. INVISIBLE ones still take their measured width.
            if (childView.getVisibility() != View.GONE) {
                final int childWidth = childView.getMeasuredWidth();
                childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Each child is measured with this view's own specs, so every child gets the same
            // constraints as the container.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame moves to its current point and requests another
        // frame; once it finishes, scrolling stops at the end position.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (mVelocityTracker == null) {
            // The tracker is created on the first event and recycled on UP or CANCEL. When the
            // gesture was intercepted from a child, the first event seen here is a MOVE, so
            // tracking starts there.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        switch (action) {
        case MotionEvent.ACTION_DOWN:

            abortAnimation();
            mLastMotionX = x;
            mLastMotionY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            // Delta is last minus current, so a finger moving right by 20 px gives -20, and
            // scrollBy moves the content right. On the first intercepted MOVE, mLastMotion still
            // holds the DOWN point, so that first step includes the slop distance.
            final int deltaX = (int) (mLastMotionX - x);
            final int deltaY = (int) (mLastMotionY - y);

            mLastMotionX = x;
            mLastMotionY = y;
            if (mDirection == HORIZONTAL_DIRECTION) {
                scrollBy(deltaX, 0);
            } else if (mDirection == VERTICAL_DIRECTION) {
                int value = deltaY;
                // Clamps upward drags so scrollY never goes above 0. For example, scrollY -30 and
                // deltaY 50 give ty 20, so value becomes 30 and scrollY ends at 0.
                if (deltaY > 0 && mCannotSlideThroughTop) {
                    // 不允许滑过顶部
                    int ty = getScrollY() + deltaY;
                    if (ty > 0) {
                        value = -getScrollY();
                    }
                }
                scrollBy(0, value);
            }
            break;
        case MotionEvent.ACTION_UP:
            mbAbortAnimation = false;
            // The velocity along the slide direction decides between a fast and a half-screen
            // snap. Any fling above 1000 px/s takes the fast snap.
            mVelocityTracker.computeCurrentVelocity(1000);// 1000表示1秒内通过的像素点个数
            int velocity = (int) (mDirection == VERTICAL_DIRECTION ? mVelocityTracker.getYVelocity()
                    : mVelocityTracker.getXVelocity());
            mFlingVelocity = velocity;
            if (velocity > SNAP_VELOCITY || velocity < (-SNAP_VELOCITY)) {
                snapToScreen(true);// 快速移动
            } else {
                snapToScreen(false);// 特定的半屏移动
            }
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            mTouchState = TOUCH_STATE_REST;
            break;
        case MotionEvent.ACTION_CANCEL:
            mbAbortAnimation = false;
            // A cancelled gesture always uses the half-screen rule and ignores velocity.
            snapToScreen(false);
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            mTouchState = TOUCH_STATE_REST;
            break;
        default:
            break;
        }
        // Always true, so the view consumes every touch event it receives.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mInterceptTouchEventEnabled) {
            return false;
        }

        final int action = ev.getAction();
        final float currentX = ev.getX();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionX = currentX;
            mLastMotionY = ev.getY();
            // Marks that a touch is down, so a hide scheduled by an earlier slide-out will not
            // run.
            mbAbortAnimation = true;
            // If an animation is still running, the gesture is intercepted at once, and
            // onTouchEvent's DOWN handling then stops the moving content.
            mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
            break;
        case MotionEvent.ACTION_MOVE:
            // Travel along the slide direction is compared with the touch slop.
            final int distance = (int) Math.abs(mDirection == VERTICAL_DIRECTION ? mLastMotionY - ev.getY()
                    : mLastMotionX - currentX);// 移动距离
            if (distance > mTouchSlop) {
                mTouchState = TOUCH_STATE_SCROLLING;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:// 抬起情况
            mTouchState = TOUCH_STATE_REST;
            break;
        default:
            break;
        }
        // Returning true hands this and the later events of the gesture to onTouchEvent and sends
        // the children a cancel.
        return mTouchState != TOUCH_STATE_REST;
    }
}

/*
 * Reports drag positions for a check box that the user can move. On ACTION_DOWN, onTouchEvent
 * records where inside the view the finger pressed. On each move and on release, it passes the
 * finger's screen position minus that offset and minus the title bar height to the MoveListener,
 * which places the view. In All mode dragging works at once; in OnlyLongPress mode it works only
 * after a long press, and release turns it off again. The event then goes to CheckBox, so normal
 * click handling still runs.
 */
package com.welnenix.yangsheng.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.other.utils.ScreenSizeUtil;

public class FloatButton extends CheckBox {
    private MoveListener mListener;

    public void setMoveListener(MoveListener listener) {
        this.mListener = listener;
    }

    /**
     * moveMode is never assigned after this. Because of that, the long-press branch in the
     * constructor and the reset on release take effect only if this initial value changes.
     */
    private MoveMode moveMode = MoveMode.All;

    private boolean isMoveAble = false;

    public enum MoveMode {
        /**
         * all move mode.
         */
        All,
        /**
         * only the move event is effect when long pressed button
         */
        OnlyLongPress,
    }

    public FloatButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Field initializers have already run when this body executes, so moveMode holds its
        // declared value here.
        if (moveMode == MoveMode.All) {
            isMoveAble = true;
        } else {
            setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    isMoveAble = true;
                    return true;
                }
            });
        }

    }

    public FloatButton(Context context) {
        this(context, null);
    }

    public FloatButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private float mRawX;

    private float mRawY;

    private float mStartX;

    private float mStartY;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.mRawX = event.getRawX();
        this.mRawY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX and getY are relative to the view. Keeping them as an offset holds the
                // pressed point under the finger while dragging.
                this.mStartX = event.getX();
                this.mStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                if (mListener != null && isMoveAble)
                    this.mListener.onMove(mRawX - mStartX,mRawY - mStartY - ScreenSizeUtil.getTitleBarHeight());
                break;
            case MotionEvent.ACTION_UP:
                if (mListener != null && isMoveAble)
                    this.mListener.onMove(mRawX - mStartX,mRawY - mStartY - ScreenSizeUtil.getTitleBarHeight());
                if (moveMode == MoveMode.OnlyLongPress) {
                    // In long-press mode, each drag needs a new long press.
                    isMoveAble = false;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public static interface MoveListener {
        public void onMove(float x, float y);
    }
}

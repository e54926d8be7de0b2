/*
 * Shows one bitmap inside an ImageView through an image matrix, with one-finger drag, two-finger
 * pinch and a double tap that toggles between a fitted and an enlarged scale. An image is loaded
 * with setImagePath or setImageData, and both run procPicBitmap to reset the scale limits and
 * install this view as its own touch listener. setWidHei must follow, since it divides by the
 * bitmap size to fit the image into the target box. onTouch rebuilds the matrix from savedMatrix
 * on each move, and setHeiCenter rescales the image when the box height changes.
 */
package com.other.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

/**
 * @ClassName: ZoomImageView 
 * @Description: ImageView 双击放大 缩小
 * @从外部获取图片数据或路径 通过setImageData(byte[] c_Img); 或者  setImagePath(String strPath);
 */
public class ZoomImageView extends ImageView implements View.OnTouchListener {

    public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    private OnDoubleClickListener mOnDoubleClickListener;
    private OnDrawExceptionListener onDrawExceptionListener;
    public void setOnDoubleClickListener(OnDoubleClickListener mOnDoubleClickListener) {
        this.mOnDoubleClickListener = mOnDoubleClickListener;
    }

    public void setOnDrawExceptionListener(OnDrawExceptionListener onDrawExceptionListener) {
        this.onDrawExceptionListener = onDrawExceptionListener;
    }

	// 初始化变量
	private int mode = NONE;
	private Matrix matrix = new Matrix(), savedMatrix = new Matrix();
	private PointF start = new PointF(), mid = new PointF();
	private float oldDist;
	public static final int NONE = 0;// 初始状态下
	public static final int DRAG = 1;// 拖动
	public static final int ZOOM = 2;// 缩放
	
	//记录单击次数
	private int mClickCount;
	private long mStartTicks, mEndTicks;
	
	private float mWid;// 图片即将放到的 宽高
	private float mHei;

	private Bitmap mPicBitmap;
	private float mPicWid;// 图片原大小 宽高
	private float mPicHei;

	private float mMinScale;// 最小缩放比
	private float mZoomScale;
    private float mMaxScale;// 最大缩放比

	/**
	 * Sets which way the next double tap goes: ZOOMIN jumps to mMaxScale, and ZOOMOUT goes back to
	 * mMinScale.
	 */
	private int mSB;// 将要做的操作标识
    public static final int ZOOMIN = 3;
    public static final int ZOOMOUT = 4;

	/**
	 * @Title: setWidHei
	 * @Description: 代码中置图片的宽高 ,不由xml中决定
	 * @param wid
	 * 			图片即将放到的 宽
	 * @param hei
	 * 			图片即将放到的 高
	 * @return void
	 */
	public void setWidHei(int wid, int hei) {
		mWid = wid;
		mHei = hei;
			
		// Fits the whole image: a 540x1200 bitmap in a 1080x1920 box gives ratios 2 and 1.6, so
		// mMinScale is 1.6 and mMaxScale becomes 3.2. The scaled size is then 864x1920 and the
		// offset is (108, 0).
		mMinScale = Math.min(mWid / mPicWid, mHei / mPicHei);
		mZoomScale = mMinScale;
		mMaxScale = Math.max(mMaxScale, mMinScale * 2);

		mPicWid = mPicWid * mZoomScale;
		mPicHei = mPicHei * mZoomScale;
		matrix.postScale(mMinScale, mMinScale);// 将图片调整到适合
		matrix.postTranslate((mWid - mPicWid) / 2, (mHei - mPicHei) / 2);
		setImageMatrix(matrix);
		invalidate();
	}
	
	public void setHeiCenter(int hei){
    	if(mPicBitmap != null){
    		savedMatrix.set(matrix);
    		matrix = null;
    		matrix = new Matrix();
    		mPicWid = mPicBitmap.getWidth();
    		mPicHei = mPicBitmap.getHeight();
    		
    		//按与原图高度的比例 调整图片大小
    		mZoomScale = mZoomScale * (1 + (hei-mHei)/mHei);
    		//控制缩放比例
    		mZoomScale = Math.max(mZoomScale, mMinScale);
    		// The factor 1 + (hei - mHei)/mHei equals hei/mHei, so a scale of 3.2 with mHei 1920
    		// and hei 960 becomes 1.6 before this upper clamp.
    		mZoomScale = Math.min(mZoomScale, mMaxScale);
    		
    		mHei = hei;//最后设置mHei的值，方便上面mHei被调用时，hei与mHei还有意义
    		mPicWid = mPicBitmap.getWidth() * mZoomScale;
    		mPicHei = mPicBitmap.getHeight() * mZoomScale;
    		
    		matrix.postScale(mZoomScale, mZoomScale);
    		// Centers the image in the box; a negative offset means the image overflows that side
    		// evenly.
    		matrix.postTranslate((mWid - mPicWid) / 2, (mHei - mPicHei) / 2);
    		setImageMatrix(matrix);
    	}
	}
	
	/**
	 * Returns whether decoding produced a bitmap; on failure mPicBitmap becomes null and
	 * procPicBitmap does nothing.
	 */
	public boolean setImagePath(String path){
		mPicBitmap = BitmapFactory.decodeFile(path);
		procPicBitmap();
		return mPicBitmap != null ? true : false;
	}
	
    /**
     * @Description 从外部获取图片数据时，有可能会发生Java Heap不够的问题。
     *              decodeByteArray()和decodeStream()，他们需要在Java Heap中分配一个byte array。
     *              这个array在解码过程中需要消耗大量Java Heap, 所以Java Heap很容易被打满。
     */
    public boolean setImageData(byte[] c_Img) {
        // With null data nothing is loaded, and the result reflects whatever bitmap was loaded
        // before.
        if (c_Img != null) {
            try {
                mPicBitmap = BitmapFactory.decodeByteArray(c_Img, 0, c_Img.length);
            } catch (OutOfMemoryError e) {
                mPicBitmap = byteToBitmap(c_Img);
            }

            procPicBitmap();
        }
        return mPicBitmap != null ? true : false;
    }

    /**
     * @Description setImageData() 解码 OOM 时使用，以 inSampleSize = 8 降采样解码
     */
    public static Bitmap byteToBitmap(byte [] imgByte)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Each dimension is decoded at one eighth, so the pixel count is 1/64 of a full-size
        // decode.
        options.inSampleSize = 8;
        InputStream input = new ByteArrayInputStream(imgByte);
        SoftReference softRef = new SoftReference(BitmapFactory.decodeStream(input, null, options));
        Bitmap bitmap = (Bitmap) softRef.get();
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

	private void procPicBitmap(){
		if (mPicBitmap != null) {
			mSB = ZOOMIN;
			mClickCount = 0;

			// Resets the limits here; setWidHei later raises mMaxScale to twice the fitted scale
			// when that exceeds 2.
			mMinScale = 1.0f;
			mMaxScale = 2;
			// 设置缩放类型为矩阵平移
			setScaleType(ScaleType.MATRIX);
			// Sets the MATRIX scale type first, so the matrices given to setImageMatrix take
			// effect.
			setImageBitmap(mPicBitmap);
			mPicWid = mPicBitmap.getWidth();
			mPicHei = mPicBitmap.getHeight();

			setOnTouchListener(this);
		}
	}
	
    /*
     * 触碰两点间距离
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }
    
    /*
     * 取手势中心点
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

	/**
	 * @Title: bitMapRelease
	 * @Description: 退出activity后，手动释放Bitmap，优化性能
	 */
	public void bitMapRelease(){
		if(mPicBitmap != null && !mPicBitmap.isRecycled()){
			mPicBitmap.recycle();
		}
	}
	
	private void disallowParentTouchEvent(){
		ViewParent vp = getParent();
		if(vp != null){
			// Keeps a scrolling or paging parent from taking over the gesture, so drags and
			// pinches reach onTouch.
			vp.requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		//设置不拦截由父View发起的事件
		disallowParentTouchEvent();
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 主点按下
		case MotionEvent.ACTION_DOWN:
			// Detects a double tap: the first press starts a timer, and a second press within 500
			// ms raises the count to 2. A later press only restarts the timer, and the count stays
			// at 1.
			if(mClickCount == 0){
				mStartTicks = System.currentTimeMillis();
				mClickCount++;
			}else if(mClickCount == 1){
				mEndTicks = System.currentTimeMillis();
				if(mEndTicks - mStartTicks > 500){
					mStartTicks = System.currentTimeMillis();
				}else{
					mClickCount++;
				}
			}

			// A drag starts from the current matrix and the press point, and each move reapplies
			// the total offset to this saved copy.
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		// 副点按下
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger cancels any tap sequence, so a pinch never counts as a double tap.
			mClickCount = 0;
			oldDist = spacing(event);
			// Ignores spreads of 10 pixels or less, which also keeps oldDist from being a
			// near-zero divisor for the move scale.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
			// On a completed double tap, rebuilds the matrix from scratch at mMaxScale or
			// mMinScale and centers it in the box, discarding any drag or pinch.
			if(mClickCount == 2){
				if(mOnDoubleClickListener != null){
					mOnDoubleClickListener.onDoubleClick(this);
				}
				
				mClickCount = 0;
				matrix = null;
				matrix = new Matrix();
				
				if(mSB == ZOOMIN){
					mSB = ZOOMOUT;
					mZoomScale = mMaxScale;
				}else{
					mSB = ZOOMIN;
					mZoomScale = mMinScale;
				}

				mPicWid = mPicBitmap.getWidth() * mZoomScale;
				mPicHei = mPicBitmap.getHeight() * mZoomScale;
				matrix.postScale(mZoomScale, mZoomScale);
				matrix.postTranslate((mWid - mPicWid) / 2, (mHei - mPicHei) / 2);
			}
		// ACTION_UP falls through here without a break, so it also ends the drag or zoom mode.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) { // 一个手指拖动
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y);
			} else if (mode == ZOOM) { // 两个手指滑动
				float newDist = spacing(event);
				if (newDist > 10f) {
					// Takes the ratio to the spread when the second finger went down, so 100 to
					// 150 pixels gives 1.5, applied about the midpoint saved then.
					float scale = newDist / oldDist;
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, mid.x, mid.y); // 縮放
				}
			}
			break;
		}
		// Applies the matrix on every event, and returning true consumes the whole gesture.
		view.setImageMatrix(matrix);
        
		return true;
	}

    @Override
    protected void onDraw(Canvas canvas) {
        // Exceptions from drawing, such as a bitmap already recycled by bitMapRelease, are
        // reported to the listener and logged instead of propagating.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            if (onDrawExceptionListener != null) {
                onDrawExceptionListener.onDrawException(this);
            }

            Log.e(getClass().getName(), "onDraw exception");
            e.printStackTrace();
        }
    }

    public interface OnDoubleClickListener {
        void onDoubleClick(View view);
    }

    public interface OnDrawExceptionListener {
        void onDrawException(View view);
    }
}

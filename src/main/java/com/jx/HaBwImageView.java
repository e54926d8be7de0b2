/*
 * Draws a front or back body figure with two buttons, a side toggle and a view button, and reports
 * which body part the user picks. onMeasure calls countRectLst, which lays out three rectangles
 * (toggle, view, body) and builds a HaBwPosition that scales each part's hit boxes into view
 * coordinates. The touch and D-pad handlers pick among those rectangles by index, move the current
 * part through the helper, and fire HaBwIndexInt with the part index and its name. onDraw reads
 * the same rectangles and the helper's side and current part, so a measure pass must run before
 * drawing or input.
 */
package com.jx;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.other.jx.R;

import java.util.ArrayList;

class HaBwImageView extends View {

	private ArrayList<String> mBwNameLst = null;
	/**
	 * The order is fixed: 0 is the toggle button, 1 is the view button and 2 is the body; the
	 * index constants, the checkRectLst results and mCurrSelIndex all rely on it.
	 */
	private ArrayList<Rect> mRectLst = null;
	
	// 判断是否触发事件
	private boolean mIsPress = false;
	// 判断自己是否获得焦点
	private boolean mIsFocus = false;
	/**
	 * Null is allowed; every callback site checks it before calling.
	 */
	private HaBwIndexInt mIntCallBack = null;
    // 提供坐标转换接口
    private HaBwPosition mBwTool = null;
	
	// 定义界面长宽
	private int mWidth, mHeight;
	/**
	 * mMargin and mSplitW hold design values here, and the constructor rescales them by the
	 * display density.
	 */
	private int mMargin = 2;
	private int mSplitW = 10;
	/**
	 * These are replaced by the commandWidth and commandHeight attributes, which fall back to 70
	 * and 100 pixels.
	 */
	private int mCommandW = 82;
	private int mCommandH = 51;
	
	// 定义坐标索引，直接操作mRectLst
	final int DIRECTIONINDEX = 0;
	final int SEEKBTNINDEX = 1;
	final int BODYSELECTIONINDEX = 2;
	
	private float mTextSize = 18;
	/**
	 * Says which of the three rectangles holds the selection; it starts on the body, so the D-pad
	 * moves through parts first.
	 */
	private int mCurrSelIndex = BODYSELECTIONINDEX;
	
	/**
	 * Design size of the part coordinates in HaBwPosition.mPosition; countScaleSize divides the
	 * body rectangle's size by it to get scale factors.
	 */
	final int[] mSize = new int[] { 263, 588 };
		
	public void setHaDirHisInt(HaBwIndexInt intCallBack){
		mIntCallBack = intCallBack;
	}

	public HaBwImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBwNameLst = new ArrayList<String>();
		mRectLst = new ArrayList<Rect>();
		// 读取样式属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.HaStyle);
		// getDimension returns pixels with the unit already converted; the fallbacks are raw
		// pixels.
		mTextSize = typedArray.getDimension(R.styleable.HaStyle_textSize, 24);
		mCommandW = (int) typedArray.getDimension(R.styleable.HaStyle_commandWidth, 70);
		mCommandH = (int) typedArray.getDimension(R.styleable.HaStyle_commandHeight, 100);
		typedArray.recycle();
		
		float desity = context.getResources().getDisplayMetrics().density;
		// The factor is density/2, truncated by the cast: at density 3, mMargin 2 becomes 3 and
		// mSplitW 10 becomes 15; at density 1 they become 1 and 5.
		mMargin = (int)((1.0 * desity / 2.0) * mMargin);
		mSplitW = (int)((1.0 * desity / 2.0) * mSplitW);
	}

	/**
	 * 函数：countRectLst 功能：计算需要绘制的区域坐标 参数：nil 变量：nil 备注：nil
	 * */
	private boolean countRectLst() {
		// 定义人体图片的大小
		int[] aSize = new int[] { 283, 588 };

		// The list is rebuilt on every call, so it holds exactly three rectangles in index order.
		mRectLst.clear();
		// 保证空间距离
		if(mWidth > mMargin * 2 && mHeight > mMargin * 2)
		{
			;
		}else{
			// The margin drops to zero when the view is too small for it; the field itself is
			// overwritten, so later calls also use zero.
			mMargin = 0;
		}
		
		// 取很小的范围进行切分
		double widthScale = 1.0 * (mWidth -  mMargin * 2) / aSize[0];
		double heightScale = 1.0 * (mHeight -  mMargin * 2) / aSize[1];
		int left, top, right, bottom;
		int aSIntW, aSIntH, aSIntX, aSIntY;
		// The figure keeps its aspect ratio and fits the tighter side. Example: 300x600 with
		// margin 2 gives widthScale 296/283≈1.046 and heightScale 596/588≈1.014, so height wins:
		// aSIntH=596, aSIntW=(int)(596*283/588)=286, aSIntX=7, aSIntY=2.
		if (widthScale > heightScale) {
			// 依据高切分
			top = mMargin;
			bottom = mHeight - mMargin;
			left = 0;
			right = 0;
			// 缩放图形
			aSIntH = bottom - top;
			aSIntW = (int) (1.0 * aSIntH * aSize[0] / aSize[1]);

		} else {
			// 依据宽切分
			left = mMargin;
			right = mWidth - mMargin;
			top = 0;
			bottom = 0;
			// 缩放图形
			aSIntW = right - left;
			aSIntH = (int) (1.0 * aSIntW * aSize[1] / aSize[0]);
		}
		// 居中显示
		aSIntX = (mWidth - aSIntW) / 2;
		aSIntY = (mHeight - aSIntH) / 2;
		// 定义方向切换按钮
		left = mCommandW * (-1) / 2;
		right = left + mCommandW;
		top = 0;
		bottom = top + mCommandH;
		mRectLst.add(new Rect(left, top, right, bottom));
		// 定义查看按钮
		if (aSIntW - mCommandW > 0) {
			left = aSIntW - mCommandW;
		} else {
			left = 0;
		}
		left += mCommandW / 2;
		right = left + mCommandW;
		top = 0;
		bottom = top + mCommandH;
		mRectLst.add(new Rect(left, top, right, bottom));
		
		// Shifting by aSIntH minus the button height puts each button's bottom on the figure's
		// bottom, so the buttons overlap the body rectangle.
		int wInt = aSIntH - bottom;
		
		// Continuing the example with a 70x100 button: the toggle at -35..35 shifts to -28..42 and
		// is clamped to 0..70; the view button at 251..321 shifts to 258..328 and is clamped to
		// 230..300, with rows 498..598 for both.
		for (int xInt = 0; xInt < mRectLst.size(); xInt++) {
			Rect rrect = mRectLst.get(xInt);
			
			rrect.top += (wInt + aSIntY);
			rrect.bottom += (wInt + aSIntY);
			rrect.left += aSIntX;
			rrect.right += aSIntX;
			
			if(rrect.left < 0)
			{ // 左边出界
				rrect.right -= rrect.left;
				rrect.left = 0;
			}else if(rrect.right > mWidth)
			{ // 右边出界
				// A button past the right edge is shifted left to end at the view's right edge.
				rrect.left -= rrect.right - mWidth;
				rrect.right = mWidth;
			}
		}
		
		// 添加身体区域
		left = aSIntX;
		right = aSIntX + aSIntW;
		top = aSIntY;
		bottom = aSIntY + aSIntH;
		// The body rectangle goes last so that checkRectLst tests the buttons first.
		mRectLst.add(new Rect(left, top, right, bottom));
		
		mBwTool = null;
		// 为身体判断提供提供支持
		mBwTool = new HaBwPosition(left, top, right - left, bottom - top);
		return true;
	}
	
	/**
	 * 函数：checkRectLst 功能：查找当前坐标是否在范围内 参数：nil 变量：nil 备注：nil
	 * */
	private int checkRectLst(int x, int y) {
		int rxInt = 0;
		if (mRectLst == null || mRectLst.size() == 0)
			return -1;

		// Returns the first hit in list order, so a button wins where it overlaps the body; -1
		// means no rectangle contains the point.
		for (rxInt = 0; rxInt < mRectLst.size(); rxInt++) {
			Rect rrect = mRectLst.get(rxInt);
			if (rrect.contains(x, y))
				break;
		}
		if (rxInt == mRectLst.size()) {
			rxInt = -1;
		}
		return rxInt;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		final int action = event.getAction();
		final int keycode = event.getKeyCode();
		
		boolean bRet = false;
        // Key order runs from the body parts of the current side, then the toggle, then the view
        // button; Up retraces the path.
        if (action == KeyEvent.ACTION_DOWN) {
			if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
				if (mCurrSelIndex == BODYSELECTIONINDEX) { // 人体图焦点
					// incOrDecIndex returns -1 at the first part of the side; nothing changes then
					// and bRet stays false, so the key goes to super.
					if (0 == mBwTool.incOrDecIndex(-1)) {
						bRet = true;
						mIsPress = false;
						invalidate();
					}
				} else if (mCurrSelIndex > 0) { // 非人体图焦点
					mCurrSelIndex--;
					
					mIsPress = false;
					invalidate();
					bRet = true;
				} else if (mCurrSelIndex == DIRECTIONINDEX) { // 非人体图焦点，上边界
					mCurrSelIndex = BODYSELECTIONINDEX;
					mIsPress = false;
					invalidate();
					bRet = true;
				}

			} else if (keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (mCurrSelIndex == BODYSELECTIONINDEX) { // 人体图焦点
					// Past the side's last part, Down leaves the body for the toggle button.
					if (0 == mBwTool.incOrDecIndex(+1)) {
						bRet = true;
						mIsPress = false;
						invalidate();
					} else {
						mCurrSelIndex = DIRECTIONINDEX;
						mIsPress = false;
						invalidate();
						bRet = true;
					}
				} else if (mCurrSelIndex < 1) {
					mCurrSelIndex++;
					
					mIsPress = false;
					invalidate();
					bRet = true;
				}
			} else if (keycode == KeyEvent.KEYCODE_ENTER) {
				if (mCurrSelIndex == BODYSELECTIONINDEX) {
					if (mIntCallBack != null) {
						int seekIndex = mBwTool.getCurrIndex();
						// Key presses pass the part index as the first argument, as the touch paths do.
						mIntCallBack.retrieveDirHisLayer(seekIndex, mBwTool.getBwNameStr(seekIndex));
					}
				} else if (mCurrSelIndex == DIRECTIONINDEX) {
					mBwTool.changeDirection();
					invalidate();
				} else if (mCurrSelIndex == SEEKBTNINDEX) {
					if (mIntCallBack != null) {
						int seekIndex = mBwTool.getCurrIndex();
						mIntCallBack.retrieveDirHisLayer(seekIndex, mBwTool.getBwNameStr(seekIndex));
					}
				}
				// Enter is always consumed, even with no callback set.
				bRet = true;
			}
        }
		
		return (bRet ? bRet : super.onKeyDown(keyCode, event));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		Log.v("touchevent", "action: " + event.getAction() + " x: "+ event.getX() + " y: " + event.getY());
		
		// 判断是否点击事件内
		if (action == MotionEvent.ACTION_DOWN) {
			// A press records which rectangle was hit; a press outside all three changes nothing.
			int rxInt = checkRectLst(x, y);
			if (rxInt == -1)
				;
			else {		
				if (rxInt == BODYSELECTIONINDEX) { // 处理人体图层的焦点
					// A press in the body but outside every part keeps the previous current part.
					int seekIndex = mBwTool.seekIndexByPosition(x, y);
					if(seekIndex != -1)
					{
						mBwTool.setCurrIndex(seekIndex);
					}
				}
				mCurrSelIndex = rxInt;
				mIsPress = true;
				invalidate();
			}
		} else if (action == MotionEvent.ACTION_UP) {
			
			int rxInt = checkRectLst(x, y);
			if (rxInt == -1)
				;
			else {
				// A tap counts only when released over the same rectangle it was pressed on.
				if (rxInt == mCurrSelIndex && mIsPress) {
					if (rxInt == DIRECTIONINDEX) {
						mBwTool.changeDirection();
						invalidate();
					} else if (rxInt == SEEKBTNINDEX) {
						int seekIndex = mBwTool.getCurrIndex();
						if (mIntCallBack != null) {
							mIntCallBack.retrieveDirHisLayer(seekIndex, mBwTool.getBwNameStr(seekIndex));
						}
					}else if(rxInt == BODYSELECTIONINDEX){
						int seekIndex = mBwTool.seekIndexByPosition(x, y);
						// Dragging across the body makes each part current as it moves, so lifting
						// on any part fires the callback for that part.
						if (seekIndex == mBwTool.getCurrIndex()) {
							if (mIntCallBack != null) {
								mIntCallBack.retrieveDirHisLayer(seekIndex, mBwTool.getBwNameStr(seekIndex));
							}
						}
					}
				}
			}
			// Any release ends the press, whether or not it hit anything.
			mIsPress = false;
			invalidate();
		} else if (action == MotionEvent.ACTION_MOVE) { // 滑动
			int rxInt = checkRectLst(x, y);
			
			// Hover-style moves are tracked with no press; while pressed, tracking stops once the
			// finger leaves the pressed rectangle.
			if(!mIsPress || mCurrSelIndex == rxInt) // 未按下，或仍在按下时的区域内
			{
				if (rxInt == BODYSELECTIONINDEX) { // 滑动时的焦点处理
					int bakIndex = mBwTool.getCurrIndex();
					int curIndex = mBwTool.seekIndexByPosition(x, y);
					// -1 from either side means the point is off every part, and the current part
					// is kept.
					if (bakIndex != -1 && curIndex != -1 && bakIndex != curIndex) {
						mBwTool.setCurrIndex(curIndex);
					}
				} else {
					;
				}

				invalidate();
			}
		} else {
			// Any other action, such as a cancel, drops the press state.
			mIsPress = false;
			invalidate();
		}
		// The return value comes from View's default handling, not from whether a rectangle was
		// hit.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		// 重画按钮
		mIsFocus = gainFocus;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec sizes are used whatever the mode, so the view takes all the space its parent
		// offers.
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		// 此处需要优化：每次onMeasure均需要被调用，只需在初始化或者大小改变时调用；
		countRectLst();
		setMeasuredDimension(mWidth, mHeight);
	}

    public interface HaBwIndexInt {
		/**
		 * Receives the part index and its name from mBwStr.
		 */
		public abstract void retrieveDirHisLayer(int arg, String argv);
	}
    
    /**
     * 类：HaBwPosition 
     * 功能：位置坐标转换
     * */
    class HaBwPosition{
    	/**
    	 * Part indices that can be picked on each side, in D-pad order; index 11 comes last on
    	 * both sides, so seekIndexByPosition tries it only after every specific part.
    	 */
    	final int mFront[] = {0, 1, 2, 3, 5, 7, 8, 9, 11};
    	final int mBack[] = {0, 1, 2, 4, 6, 7, 8, 10, 11};
    	/**
    	 * Highlight drawables indexed by part index; each array has 12 entries, like mBwStr and
    	 * mPosition.
    	 */
    	final int mFrontSel[] = {R.drawable.bo_bo_tou1_sel,
    			R.drawable.bo_bo_jing1_sel,
    			R.drawable.bo_bo_jian1_sel,
    			R.drawable.bo_bo_xiong_sel,
    			R.drawable.bo_bo_bei_sel,
    			R.drawable.bo_bo_fu_sel,
    			R.drawable.bo_bo_yao_sel,
    			R.drawable.bo_bo_shou1_sel,
    			R.drawable.bo_bo_tui1_sel,
    			R.drawable.bo_bo_yin_sel,
    			R.drawable.bo_bo_gang_sel,
    			R.drawable.bo_bo_fro_sel};
    	final int mBackSel[] = {R.drawable.bo_bo_tou2_sel,
    			R.drawable.bo_bo_jing2_sel,
    			R.drawable.bo_bo_jian2_sel,
    			R.drawable.bo_bo_xiong_sel,
    			R.drawable.bo_bo_bei_sel,
    			R.drawable.bo_bo_fu_sel,
    			R.drawable.bo_bo_yao_sel,
    			R.drawable.bo_bo_shou2_sel,
    			R.drawable.bo_bo_tui2_sel,
    			R.drawable.bo_bo_yin_sel,
    			R.drawable.bo_bo_gang_sel,
    			R.drawable.bo_bo_bak_sel};
    	final String[] mBwStr = {"头部",
    			"颈部",
    			"肩部",
    			"胸部",
    			"背部",
    			"腹部",
    			"腰部",
    			"手部",
    			"腿部",
    			"二阴部",
    			"肛门直肠部",
    			"全身"};
    	// x,y,宽,高
    	final int mPosition[][][] = {
    			// 头部
        		{
        			{101, 12, 65, 65}
        		},
        		// 颈部
        		{
        			{112, 78, 40, 22}
        		},
        		// 肩部
        		{
        			{88, 100, 88, 18}
        		},
        		// 胸部
        		{
        			{83, 118, 96, 55}
        		},
        		// 背部
        		{
        			{88, 127, 88, 66}
        		},
        		// 腹部
        		{
        			{96, 174, 75, 81}
        		},
        		// 腰部
        		{
        			{94, 195, 80, 24}
        		},
        		// 手部
        		{
        			{2, 221, 50, 87},
        			{36, 161, 40, 60},
        			{57, 100, 33, 61},
        			{169 + 3, 100, 33, 61},
        			{188, 161, 40, 60},
        			{208 + 3, 221, 50, 87}
        		},
        		// 腿部
        		{
        			{73, 279, 47, 300},
        			{143, 279, 47, 300}
        		},
        		// 二阴部
        		{
        			{100, 262, 66, 45}
        		},
        		// 直肠
        		{
        			{100, 262, 66, 45}
        		},
        		// 全身
        		{
        			{101, 12, 65, 65},
        			{112, 78, 40, 22},
        			{82, 100, 100, 190},
        			{2 , 221, 50, 87},
        			{36, 164, 40, 60},
        			{57, 100, 33, 61},
        			{169 + 3, 100, 33, 61},
        			{188, 161, 40, 60},
        			{208 + 3,221, 50, 87},
        			{73, 279, 47, 300},
        			{143, 279, 47, 300}
        		}
    	};
    	/**
    	 * 0 selects mFront and the front images, 1 selects mBack and the back images.
    	 */
    	private int mDirection = 0;
    	private int mX = 0;
    	private int mY = 0;
    	private int mxSize = 0;
    	private int mySize = 0;
    	/**
    	 * A part index into mBwStr and mPosition, not a position inside mFront or mBack.
    	 */
    	private int mCurrIndex = 0;
    	
    	HaBwPosition(int x, int y, int xSize, int ySize)
    	{
    		mX = x;
    		mY = y;
    		mxSize = xSize;
    		mySize = ySize;
    		countScaleSize();
    	}
    	
    	void changeDirection()
    	{
    		mDirection = 1 - mDirection;
    		// 切换正背面，重新设定焦点
    		mCurrIndex = 0;
    	}
    	
    	int getDirection(){
    		return mDirection;
    	}
    	
    	void setCurrIndex(int currIndex)
    	{
    		// Only the upper bound is checked, so callers must not pass a negative index.
    		if(currIndex < mBwStr.length)mCurrIndex = currIndex;
    	}
    	
    	int getCurrIndex(){
    		return mCurrIndex;
    	}

    	/**
    	 * 
    	 * 
    	 * @param incDecrction 大于0表示移到下一个部位；小于0表示移到上一个部位
    	 * @return  0：替换成功；-1：表达当前为临界值，替换失败
    	 */
    	int incOrDecIndex(int incDecrction)
    	{
    		int retValue = 0;
    		int index = 0;
    		// Finds where the current part sits in this side's order. Example on the front: part 3
    		// sits at position 3, so +1 makes part 5 current, while part 11 at position 8 returns
    		// -1.
    		final int[] checkIndex = (mDirection == 0) ? mFront : mBack;
    		for(index = 0; index <  checkIndex.length; ++index)
    		{
    			if(mCurrIndex == checkIndex[index]) break;
    		}
    				
			// A zero argument falls through to -1 and changes nothing.
			if (incDecrction > 0 && index < (checkIndex.length - 1)) {
				mCurrIndex = checkIndex[index + 1];
			} else if ((incDecrction < 0) && index > 0) {
				mCurrIndex = checkIndex[index - 1];
			} else {
				retValue = -1;
			}
    		return retValue;
    	}
    	
    	String getBwNameStr(int index)
    	{
    		String bwName = null;
    		// Returns null for an index past the last name.
    		if(index < mBwStr.length) bwName = mBwStr[index];
    		return bwName;
    	}
    	
    	int [][]getBwPosition(final int index)
    	{
    		// Returns the helper's own scaled arrays, so changing them moves the hit boxes.
    		if (index < mPosition.length) return mPosition[index];
    		return null;
    	}
    	
    	boolean checkRectPos(final int[] bwRect, int x, int y)
    	{
    		// The box is half-open: the point x+width is outside, which matches Rect.contains.
    		return (x >= bwRect[0] && x  < (bwRect[0] + bwRect[2]) && y >= bwRect[1] && y < bwRect[1] + bwRect[3]);
    	}
    	
    	void countScaleSize()
    	{
    		// Example with a 286x596 body: xScale≈1.087 and yScale≈1.014, so the head box
    		// {101,12,65,65} at origin (7,2) becomes {116,14,71,66}.
    		final float xScale = (float)(1.0 * mxSize / HaBwImageView.this.mSize[0]);
    		final float yScale = (float)(1.0 * mySize / HaBwImageView.this.mSize[1]);
    		for(int x = 0; x < mPosition.length; ++x)
    		{
    			int [][] bwRectLst = mPosition[x];
    			for(int y = 0; y < bwRectLst.length; ++y)
    			{
    				int[] bwRect = bwRectLst[y];
    				if(bwRect.length != 4) Log.v("HaBwPosition", "bwRect length is error");
    				bwRect[0] = mX + (int)(xScale * bwRect[0]);
    				bwRect[1] = mY + (int)(yScale * bwRect[1]);
    				// The +1 keeps a box at least one pixel wide after the cast truncates.
    				bwRect[2] = (int)(xScale * bwRect[2]) + 1;
    				bwRect[3] = (int)(yScale * bwRect[3]) + 1;
    			}
    		}
    	}

    	int seekIndexByPosition(int x, int y) {
    		int index = -1;
    		// 操作时提供判断
    		final int[] checkIndex = (mDirection == 0) ? mFront : mBack;
    		// The first part in side order that contains the point wins; the whole-body entry 11
    		// is reached only when no specific part matched.
    		for (int xInt = 0; xInt < checkIndex.length; xInt++) {
    			// 提供具体位置数据供检索
    			int rrectInt = 0;
    			int[][] bwRectLst = mPosition[checkIndex[xInt]];
    			for (rrectInt = 0; rrectInt < bwRectLst.length; rrectInt++) {
    				int[] bwRect = bwRectLst[rrectInt];
    				if (this.checkRectPos(bwRect, x, y)) break;
    			}

    			if (rrectInt != bwRectLst.length) {
    				index = checkIndex[xInt];
    				break;
    			}
    		}
    		return index;
    	}
    }
    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Rect rrect = new Rect(0, 0, 0, 0);
		Paint mTextPaint = new Paint();
		mTextPaint.setAlpha(255);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setColor(0x80ffffff);
		Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();

		int bwIndex = mBwTool.getCurrIndex();
		
		/*绘制按钮*/
		mTextPaint.setAlpha(255);
		String labelStr = null;
		// Direction 0 takes the buwei_back string and direction 1 takes buwei_front.
		if (mBwTool.getDirection() == 0)
			labelStr = getResources().getString(R.string.buwei_back);
		else
			labelStr = getResources().getString(R.string.buwei_front);
		
		Bitmap mBgBtn = null;
		if (mIsPress && mCurrSelIndex == DIRECTIONINDEX) {
			mBgBtn = Bitmap.createBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.bo_bakbtn_down));
		} else {
			mBgBtn = Bitmap.createBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.bo_bakbtn_nor));
		}
		
		rrect = new Rect(mRectLst.get(DIRECTIONINDEX));
		int bxInt = rrect.bottom;
		// The button image fills a square as wide as the button at its top; the label sits in a
		// band of mTextSize pixels at the bottom.
		rrect.bottom = rrect.top + rrect.width();
		canvas.drawBitmap(mBgBtn, null, rrect, mTextPaint);
		rrect.bottom = bxInt;
		rrect.top = rrect.bottom - (int) (mTextSize);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		// Subtracting ascent, which is negative, places the glyph tops at the band's top; the text
		// is then raised by 2 pixels.
		canvas.drawText(labelStr, (rrect.left + rrect.right) / 2, rrect.top
				- fontMetrics.ascent - 2, mTextPaint);
		mBgBtn.recycle();

		if (mIsPress && mCurrSelIndex == SEEKBTNINDEX) {
			mBgBtn = Bitmap.createBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.bo_sebtn_down));
		} else {
			mBgBtn = Bitmap.createBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.bo_sebtn_nor));
		}
		labelStr = getResources().getString(R.string.buwei_view);
		rrect = new Rect(mRectLst.get(SEEKBTNINDEX));
		bxInt = rrect.bottom;
		rrect.bottom = rrect.top + rrect.width();
		canvas.drawBitmap(mBgBtn, null, rrect, mTextPaint);
		rrect.bottom = bxInt;
		rrect.top = rrect.bottom - (int) (mTextSize);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(labelStr, (rrect.left + rrect.right) / 2 + 5, rrect.top
				- fontMetrics.ascent - 2, mTextPaint);
		mBgBtn.recycle();
		
		/*绘制图片*/
		// 需要优化：基于屏幕范围只加载一次资源
		if (mBwTool.getDirection() == 0) {
			mBgBtn = Bitmap.createBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.bo_bo_fro));
			// The base figure and then the highlight of the current part are both stretched into
			// the body rectangle, so the two images must line up at design size.
			canvas.drawBitmap(mBgBtn, null, mRectLst.get(BODYSELECTIONINDEX), mTextPaint);
			mBgBtn.recycle();
			mBgBtn = Bitmap.createBitmap(BitmapFactory.decodeResource(
					getResources(), mBwTool.mFrontSel[bwIndex]));
			canvas.drawBitmap(mBgBtn, null, mRectLst.get(BODYSELECTIONINDEX),
					mTextPaint);
		} else {
			mBgBtn = Bitmap.createBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.bo_bo_bak));
			canvas.drawBitmap(mBgBtn, null, mRectLst.get(BODYSELECTIONINDEX), mTextPaint);
			mBgBtn.recycle();
			mBgBtn = Bitmap.createBitmap(BitmapFactory.decodeResource(
					getResources(), mBwTool.mBackSel[bwIndex]));
			canvas.drawBitmap(mBgBtn, null, mRectLst.get(BODYSELECTIONINDEX), mTextPaint);
		}
		mBgBtn.recycle();
		
		/*绘制当前选中的部位名称*/
		// 获取当前部位的最小坐标
		if(bwIndex != -1){
			int [][] bwRectLst =  mBwTool.getBwPosition(bwIndex);
			int bwTop = mRectLst.get(BODYSELECTIONINDEX).bottom;
			int bwRight = 0;
			// Finds the topmost box of the part, and on a tie the one with the larger right edge;
			// for the hand part the two boxes at design y 100 tie, and the right arm box (right
			// edge 205) wins over 90, so the name goes beside it.
			for(int index = 0; index < bwRectLst.length; ++index)
			{
				int[] rect = bwRectLst[index];
				if(bwTop > rect[1])
				{ // 优先级高--判断上边
					bwTop = rect[1];
					bwRight = rect[0] + rect[2];
				}else if(bwTop == rect[1] && bwRight <= (rect[0] + rect[2]))
				{ // 上边相等，右边较大
					bwRight = rect[0] + rect[2];
				}
			}
			mTextPaint.setAlpha(255);
			mTextPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(mBwTool.getBwNameStr(bwIndex), bwRight + 2,
					bwTop - fontMetrics.ascent - 2, mTextPaint);
		}
	}
}

/*
 * Draws a front or back body figure with two command buttons under it, and lets the user pick a
 * body part by touch or D-pad, reporting the pick through HaBwIndexInt. onMeasure calls
 * countRectLst, which lays out the hit rectangles in mRectLst and builds a fresh HaBwPosition
 * scaled to the body rectangle. HaBwPosition holds the facing, the selected part and every part's
 * rectangles, and the event handlers and onDraw all read it. mCurrSelIndex records which region
 * has focus, and mIsPress marks a touch that began there; onDraw uses both to choose the pressed
 * images.
 */
package com.jx.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
	private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#b01f2a");
	/**
	 * Called with an index into mBwStr and that part's name when a part is confirmed: by Enter, by
	 * a release on the demand button, or by a release on the part that is already selected.
	 */
	public interface HaBwIndexInt {
		void retrieveDirHisLayer(int index, String nameStr);
	}
	private ArrayList<String> mBwNameLst		= null;
	private ArrayList<Rect> mRectLst 				= null;
	private boolean  				mIsPress 				= false;
	private boolean					mIsFocus				= false;
	private int							mWidth;
	private int							mHeight;
	private HaBwIndexInt 		mIntCallBack 		= null;
	/**
	 * Rebuilt on every countRectLst call, so it exists only after the first measure pass; onDraw
	 * and the key and touch handlers use it with no null check.
	 */
	private HaBwPosition		mBwTool 				= null;	
	
	public HaBwImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBwNameLst = new ArrayList<String>();
		mRectLst = new ArrayList<Rect>();
			
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HaStyle);
		// These attribute fallbacks overwrite the field initializers at the end of the class,
		// which run before this constructor body.
		mTextSize = a.getDimension(R.styleable.HaStyle_textSize, 24);
		mCommandW = (int) a.getDimension(R.styleable.HaStyle_commandWidth, 70);
		mCommandH = (int) a.getDimension(R.styleable.HaStyle_commandHeight, 100);
		a.recycle();
		float desity = context.getResources().getDisplayMetrics().density;
		// The margin and split width are given for a density of 2, so a margin of 2 becomes 3 at
		// density 3 and 1 at density 1.
		mMargin = (int)(mMargin * (desity / 2.0));
		mSplitW = (int)(mSplitW * (desity / 2.0));
	}
	public void setHaDirHisInt(HaBwIndexInt dirHisInt) {
		mIntCallBack = dirHisInt;
	}
	/*
	 * 计算两个指令按钮和身体图的区域
	 */
	private boolean countRectLst() {
		// The fit uses a 283 x 588 aspect ratio, while HaBwPosition scales part rectangles by
		// mSize, which is 263 x 588.
		int[] size = {263+20, 588};
		mRectLst.clear();
		
		// If the view is no larger than twice the margin on either axis, mMargin itself is set to
		// 0, so the margin stays dropped on later passes.
		if (mWidth <= mMargin * 2 || mHeight <= mMargin * 2) {
			mMargin = 0;
		} 
		double fscale1 = (mWidth - mMargin*2) * 1.0 / size[0];
		double fscale2 = (mHeight-mMargin*2) * 1.0 / size[1];
		int width, height;
		// The smaller scale wins, so the figure fills one axis. For example, 600 x 800 with margin
		// 2 gives scales 2.11 and 1.35, so height = 796 and width = 796*283/588 = 383, centred at
		// offsetX 108 and offsetY 2.
		if (fscale1 > fscale2) {
			height = mHeight - mMargin*2;
			width = (int)(height * size[0] * 1.0 / size[1]);
		} else {
			width = mWidth - mMargin*2;
			height = (int) (width * size[1] * 1.0 / size[0]);
		}
		int offsetX = (mWidth - width) / 2;
		int offsetY = (mHeight - height) / 2;
		
		// The direction button starts half a command width left of the figure and is 50 px wider
		// than mCommandW. Its top is fixed at -100, so it is mCommandH + 100 tall.
		int left = -mCommandW/2;
		int right = left + mCommandW+50;
		int top = 0;
		int bottom = top + mCommandH;
		mRectLst.add(new Rect(left, -100, right, bottom));
	
		// The demand button sits against the figure's right edge, or at 0 when the figure is
		// narrower than a button.
		if ((width - mCommandW) > 0) {
			left = width - mCommandW;
		} else {
			left = 0;
		}
		left = left + mCommandW/2;
		right = left + mCommandW+50;
		bottom = top + mCommandH;
		mRectLst.add(new Rect(left, -100, right, bottom));
		
		
		// Both buttons are shifted so that their bottoms meet the figure's bottom. With width 383,
		// mCommandW 70 and mCommandH 100, the left button ends at (73,598)-(193,798) and the right
		// one at (456,598)-(576,798).
		int subY = height - bottom;
		for (int i = 0; i < mRectLst.size(); i++) {
			Rect rect = mRectLst.get(i);
			rect.top += subY + offsetY;
			rect.bottom += subY + offsetY;
			rect.left += offsetX;
			rect.right += offsetX;
			// A button that would stick out of the view is slid back inside without changing its
			// width.
			if (rect.left < 0) {
				rect.right -= rect.left;
				rect.left = 0;
			} else if (rect.right > mWidth) {
				rect.left -= rect.right - mWidth;
				rect.right = mWidth;
			}
		}
		left = offsetX;
		right = offsetX + width;
		top = offsetY;
		bottom = offsetY + height;
		// The body rectangle is added last so that it gets index 2, BODYSELECTIONINDEX.
		mRectLst.add(new Rect(left, top, right, bottom));
		
		mBwTool = null;
		// A new HaBwPosition starts facing 0 with part 0, so each measure pass resets the facing
		// and the selection.
		mBwTool = new HaBwPosition(left, top, right-left, bottom-top);
		return true;
	}
	/*
	 * 返回包含该点的区域序号, 没有则返回-1
	 */
	private int checkRectLst(int x, int y) {
		// Rectangles are checked in list order, so where a button overlaps the figure the button
		// index is returned.
		int i = -1;
		
		if (mRectLst == null || mRectLst.size() == 0) {
			return i;
		}
		for (i = 0; i < mRectLst.size(); i++) {
			Rect rect = mRectLst.get(i);
			if (rect.contains(x, y)) {
				break;
			}
		}
		if (i == mRectLst.size()) {
			i = -1;
		}
		return i;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bProcessed = false;
		int action = event.getAction();
		int keycode = event.getKeyCode();
		
		if (action == KeyEvent.ACTION_DOWN) {
			if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
				
				if (mCurrSelIndex == BODYSELECTIONINDEX) {
					// incOrDecIndex returns -1 at the first part, so the key is left unprocessed.
					if (mBwTool.incOrDecIndex(-1) == 0) {
						bProcessed = true;
						mIsPress = false;
						invalidate();
					}
				} else if (mCurrSelIndex > 0) {
					mCurrSelIndex--;
					mIsPress = false;
					invalidate();
					bProcessed = true;
				} else if (mCurrSelIndex == DIRECTIONINDEX) {
					mCurrSelIndex = BODYSELECTIONINDEX;
					mIsPress = false;
					invalidate();
					bProcessed = true;
				}
			} else if (keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (mCurrSelIndex == BODYSELECTIONINDEX) {
					if (mBwTool.incOrDecIndex(1) == 0) {
						mIsPress = false;
						invalidate();
						bProcessed = true;
					} else {
						// Down past the last part moves focus from the figure to the direction
						// button.
						mCurrSelIndex = DIRECTIONINDEX;
						mIsPress = false;
						invalidate();
						bProcessed = true;
					}
				} else if (mCurrSelIndex < 1) {
					mCurrSelIndex ++;
					mIsPress = false;
					invalidate();
					bProcessed = true;
				}
			} else if (keycode == KeyEvent.KEYCODE_ENTER) {			
				if (mCurrSelIndex == BODYSELECTIONINDEX) {
					if (mIntCallBack != null) {
						int currIndex = mBwTool.getCurrIndex();
						mIntCallBack.retrieveDirHisLayer(currIndex, mBwTool.getBwNameStr(currIndex));
					}
				} else if (mCurrSelIndex == DIRECTIONINDEX) {
					mBwTool.changeDirection();
					invalidate();
				} else if (mCurrSelIndex == SEEKBTNINDEX) {
					if (mIntCallBack != null) {
						int currIndex = mBwTool.getCurrIndex();
						mIntCallBack.retrieveDirHisLayer(currIndex, mBwTool.getBwNameStr(currIndex));
					}
				}
				// Enter is always consumed, even when no callback is set.
				bProcessed = true;
			}
		}	
		if(!bProcessed){
			return super.onKeyDown(keyCode, event);
		}
		return bProcessed;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		Log.v("touchevent", "action: " + event.getAction() +" x: " + event.getX() + " y: " + event.getY());
		// A press on the figure immediately selects the part under the finger; a press outside
		// every rectangle is ignored.
		if (action == MotionEvent.ACTION_DOWN) {
			int i = checkRectLst(x, y);
			if (i != -1) {
				if (i == BODYSELECTIONINDEX) {
					int seekIndex = mBwTool.seekIndexByPosition(x, y);
					if (seekIndex != -1) {
						mBwTool.setCurrIndex(seekIndex);
					}
				}
				mCurrSelIndex = i;
				mIsPress = true;
				invalidate();
			}
		} else if (action == MotionEvent.ACTION_UP) {
			int i = checkRectLst(x, y);
			// A release acts only when it lands in the same region the press started in.
			if (i != -1 && mIsPress && mCurrSelIndex == i) {
				if (i == DIRECTIONINDEX) {
					mBwTool.changeDirection();
					invalidate();
				} else if (i == SEEKBTNINDEX) {
					int seekIndex = mBwTool.getCurrIndex();
					if (mIntCallBack != null) {
						mIntCallBack.retrieveDirHisLayer(seekIndex, mBwTool.getBwNameStr(seekIndex));
					}
				}	else if (i == BODYSELECTIONINDEX) {
					int seekIndex = mBwTool.seekIndexByPosition(x, y);
					// On the figure, the release confirms only when it lands on the part that is
					// already selected, so the first tap on a part only selects it.
					if (seekIndex == mBwTool.getCurrIndex()) {
						if (mIntCallBack != null) {
							mIntCallBack.retrieveDirHisLayer(seekIndex, mBwTool.getBwNameStr(seekIndex));
						}
					}
				}
			}
			mIsPress = false;
			invalidate();
		} else if (action == MotionEvent.ACTION_MOVE) {
			int i = checkRectLst(x, y);
			// Moves are tracked while no press is active, or while the finger stays inside the
			// pressed region.
			if (!mIsPress || mCurrSelIndex == i) {
				if (i == BODYSELECTIONINDEX) {
					int bakIndex = mBwTool.getCurrIndex();
					int curIndex = mBwTool.seekIndexByPosition(x, y);
					if (bakIndex != -1 && curIndex != -1 && bakIndex != curIndex ) {
						mBwTool.setCurrIndex(curIndex);
					}
				}
				invalidate();
			}
		} else {
			// Any other action, such as a cancel, clears the pressed look.
			mIsPress = false;
			invalidate();
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onFocusChanged (boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		mIsFocus = gainFocus;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec sizes are taken whatever the measure mode, and the hit rectangles are rebuilt
		// on every pass.
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		countRectLst();
		setMeasuredDimension(mWidth, mHeight);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect(0, 0, 0, 0);
		Paint paint = new Paint();
		
		paint.setAlpha(255);
		paint.setAntiAlias(true);
		paint.setTextSize(mTextSize);
		paint.setColor(DEFAULT_TEXT_COLOR);
		Paint.FontMetrics fm = paint.getFontMetrics();
    
		int bwIndex = mBwTool.getCurrIndex();
		int bwTop, bwRight;
	
		Bitmap bm = null;
		// 画指令按钮
		paint.setAlpha(255);
		if (mIsPress && mCurrSelIndex == DIRECTIONINDEX) {
			// Facing 0 shows the back button images and facing 1 the front ones.
			if (mBwTool.getDirection() == 0) {
				bm = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_body_back_pressed));
			} else {
				bm = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_body_front_pressed));
			}
		} else {
			if (mBwTool.getDirection() == 0) {
				bm = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_body_back_normal));
			} else {
				bm = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_body_front_normal));
			}
		}
		Rect rrect = new Rect(mRectLst.get(DIRECTIONINDEX));	
		int orgBottom = rrect.bottom;
		
		// Each button image is drawn as a square at the top of its rectangle. The bottom is
		// restored afterwards only on the local copy.
		rrect.bottom = rrect.top + rrect.width();
		canvas.drawBitmap(bm, null, rrect, paint);
		rrect.bottom = orgBottom;
		bm.recycle();
		
		// 画需求按钮
		if (mIsPress && mCurrSelIndex == SEEKBTNINDEX) {
			bm = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_body_demand_pressed));
		} else {
			bm = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_body_demand_normal));
		}
		rrect = new Rect(mRectLst.get(SEEKBTNINDEX));
	  orgBottom = rrect.bottom;
		rrect.bottom = rrect.top + rrect.width();
		canvas.drawBitmap(bm, null, rrect, paint);
		rrect.bottom = orgBottom;
		bm.recycle();
	
		// 画身体正面或背面
		if (mBwTool.getDirection() == 0) {
			// 画正面
			bm = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bo_bo_fro));
			canvas.drawBitmap(bm, null, mRectLst.get(BODYSELECTIONINDEX), paint);
			bm.recycle();	
			// 画选中的部位
			bm = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), mBwTool.mFrontSel[bwIndex]));
			canvas.drawBitmap(bm, null, mRectLst.get(BODYSELECTIONINDEX), paint);
		} else {
			// 画背面
			bm = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bo_bo_bak));
			canvas.drawBitmap(bm, null, mRectLst.get(BODYSELECTIONINDEX), paint);
			bm.recycle();	
			// 画选中的部位
			bm = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), mBwTool.mBackSel[bwIndex]));
			canvas.drawBitmap(bm, null, mRectLst.get(BODYSELECTIONINDEX), paint);
		}
		bm.recycle();
		
		//画部位命名
		if (bwIndex != -1) {
			// "bwTop" ends up holding the smallest y among the part's rectangles, and "bwRight" the
			// right edge of that rectangle; on a tie, the right edge furthest right is kept. The
			// name is drawn just to the right of it, and subtracting ascent puts the text top near
			// that y.
			int[][] position = mBwTool.getBwPosition(bwIndex);
			bwTop = mRectLst.get(BODYSELECTIONINDEX).bottom;
			bwRight = 0;
			for (int i = 0; i < position.length; i++) {
				int[] posRect = position[i];
				if (bwTop > posRect[1]) {
					bwTop = posRect[1];
					bwRight = posRect[0] + posRect[2];
				} else if (bwTop == posRect[1] && bwRight <= posRect[0]+posRect[2]) {
					bwRight = posRect[0] + posRect[2];
				}
			}

			paint.setAlpha(255);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(mBwTool.getBwNameStr(bwIndex), bwRight+2, bwTop-fm.ascent-2, paint);
		}
	}
	
	//身体部位计算
	class HaBwPosition {
		/**
		 * Part names. An index here also indexes mFrontSel, mBackSel and mPosition, and 11 is the
		 * whole body.
		 */
		final String[] mBwStr = {
				"头部", "颈部", "肩部", "胸部", "背部", "腹部", 
				"腰部", "手部", "腿部", "二阴部", "肛门直肠部"
				, "全身"
			};
		/**
		 * Part order per facing, used for D-pad stepping and hit testing. 3, 5 and 9 appear only
		 * on the front, and 4, 6 and 10 only on the back.
		 */
		final int[] mFront = {0,1,2,3,5,7,8,9,11};
		final int[] mBack  = {0,1,2,4,6,7,8,10,11};
		
		final int[] mFrontSel = {
				R.drawable.bo_bo_tou1_sel,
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
				R.drawable.bo_bo_fro_sel,
		};
		final int[] mBackSel = {
				R.drawable.bo_bo_tou2_sel,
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
				R.drawable.bo_bo_bak_sel,
		};
		/**
		 * Rectangles are {x, y, w, h} in image units of mSize, converted in place to view pixels
		 * by countScaleSize. The whole body comes last, so seekIndexByPosition reaches it only
		 * when no other part matches.
		 */
		final int[][][] mPosition = {
				{ { 101, 12, 65, 65 } },
		    { { 112, 78, 40, 22 } },
		    { { 88, 100, 88, 18 } },
		    { { 83, 118, 96, 55 } },
		    { { 88, 127, 88, 66 } },
		    { { 96, 174, 75, 81 } },
		    { { 94, 195, 80, 24 } },
		    { 
		    	{ 2, 221, 50, 87 }, { 36, 161, 40, 60 }, { 57, 100, 33, 61 },
		      { 172, 100, 33, 61 }, { 188, 161, 40, 60 }, { 211, 221, 50, 87 } },
		    { { 73, 279, 47, 300 }, { 143, 279, 47, 300 } },
		    { { 100, 262, 66, 45 } },
		    { { 100, 262, 66, 45 } },
		    // 最后一项是全身部位
		    { 
		    	{ 101, 12, 65, 65 }, { 112, 78, 40, 22 },
		      { 82, 100, 100, 190 }, { 2, 221, 50, 87 }, 
		      { 36, 164, 40, 60 }, { 57, 100, 33, 61 },
		      { 172, 100, 33, 61 }, { 188, 161, 40, 60 }, 
		      { 211, 221, 50, 87 }, { 73, 279, 47, 300 },
		      { 143, 279, 47, 300 } }
		};
		
		private int mDirection = 0;
		private int mX = 0;
		private int mY = 0;
		private int mxSize = 0;
		private int mySize = 0;
		private int mCurrIndex = 0;
		
		HaBwPosition(int x, int y, int xSize, int ySize) {
			mX = x;
			mY = y;
			mxSize = xSize;
			mySize = ySize;
			countScaleSize();
		}
		void changeDirection() {
			// Toggles between 0 and 1 and returns to part 0, which both facings list.
			mDirection = 1-mDirection;
			mCurrIndex = 0;
		}
		int getDirection() {
			return mDirection;
		}
		void setCurrIndex(int index) {
			if (index < mBwStr.length) {
				mCurrIndex = index;
			}
		}
		int getCurrIndex() {
			return mCurrIndex;
		}
		/**
		 * Returns 0 when it moved and -1 at an end. On the front with mCurrIndex 3 and step 1, i
		 * is 3, so mCurrIndex becomes 5 and skips the back-only 4.
		 */
		int incOrDecIndex(int step) {
			int ret = -1;
			int[] checkIndex = null;
			
			if (mDirection == 0) {
				checkIndex = mFront;
			} else {
				checkIndex = mBack;
			}
			
			int i;
			for (i = 0; i < checkIndex.length; i++) {
				if (mCurrIndex == checkIndex[i]) {
					break;
				}
			}
			
			if (step > 0 && i < checkIndex.length-1) {
				mCurrIndex = checkIndex[i+1];
				ret = 0;
			} else if (step < 0 && i > 0) {
				mCurrIndex = checkIndex[i-1];
				ret = 0;
			}
			
			return ret;
		}
		
		String getBwNameStr(int index) {
			return (index < mBwStr.length) ? mBwStr[index] : null;
		}
		int[][] getBwPosition(int index) {
			return (index < mPosition.length) ? mPosition[index] : null;
		}
		
		boolean checkRectPos(int[] rect, int x, int y) {
			// The bounds are half-open: x + w and y + h fall outside.
			return (x >= rect[0] && x < (rect[0]+rect[2])) 
					&& (y >= rect[1] && y < (rect[1]+rect[3]));
		}

		void countScaleSize() {
			// For a 383 x 796 figure, xScale is 1.456 and yScale is 1.354. The head rectangle
			// {101,12,65,65} at offset (108,2) becomes {255,18,95,88}, and the +1 keeps a small
			// rectangle from reaching zero size.
			float xScale = (float) (mxSize * 1.0 / mSize[0]);
			float yScale = (float) (mySize * 1.0 / mSize[1]);
			int[] bwRect = null;
			
			for (int i = 0; i < mPosition.length; i++) {
				int[][] bwRectLst = mPosition[i];
				for (int j = 0; j < bwRectLst.length; j++) {
					bwRect = bwRectLst[j];
					if (bwRect.length != 4) {
						Log.v("HaBwPosition", "bwRect length is error");
					}
					
					bwRect[0] = mX + (int) (bwRect[0] * xScale);
					bwRect[1] = mY + (int) (bwRect[1] * yScale);
					bwRect[2] = (int) (bwRect[2] * xScale) + 1;
					bwRect[3] = (int) (bwRect[3] * yScale) + 1;
				}
			}
		}	
		int  seekIndexByPosition(int x, int y) {
			// Returns the first part in the facing's order that has a rectangle containing the
			// point, or -1.
			int index = -1;
			int j = 0;
			int[] checkIndex = null;
			
			if (mDirection == 0) {
				checkIndex = mFront;
			} else {
				checkIndex = mBack;
			}
			for (int i = 0; i < checkIndex.length; i++) {
				int[][] bwRectLst = mPosition[checkIndex[i]];
				for (j = 0; j < bwRectLst.length; j++) {
					int[] bwRect = bwRectLst[j];
					if (checkRectPos(bwRect, x, y)) {
						break;
					}
				}
				if (j != bwRectLst.length) {
					index = checkIndex[i];
					break;
				}
			}
			return index;
		}
		
	} 
	
	// 区域序号
	final int SEEKBTNINDEX 			 = 1;
	/**
	 * These match the order in which countRectLst adds rectangles: left button, right button, then
	 * the figure.
	 */
	final int DIRECTIONINDEX 		 = 0;
	final int BODYSELECTIONINDEX   = 2;
	   
	// 字体大小
	private float mTextSize = 18;
	
	private int mCommandW = 82;
	private int mCommandH = 51;
	/**
	 * Focus starts on the figure.
	 */
	private int mCurrSelIndex = BODYSELECTIONINDEX;
	private int mMargin = 2;
	private int mSplitW = 10;
	
	final int [] mSize = {263, 588};
	
 }

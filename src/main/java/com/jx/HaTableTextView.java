/*
 * Draws a bordered table from an HaTableViewOriginData, with an optional wrapped text block under
 * it, and reports taps on TagXuWei cells to a callback. onMeasure takes the width from the spec
 * and calls countRectLst. That call rebuilds the parallel lists of cell text, rectangles and tags,
 * plus the line starts of the extra text, and sets mHeight. onDraw and onTouchEvent then only read
 * those lists. mOriginData and its mNumArray, mXwArray, mTeArray, mTiArray and mZjArray are read
 * without null checks, so setTableViewOriginData must come before the first measure.
 */
package com.jx;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;

class HaTableTextView extends TextView{
	/**
	 * Receives the text of the TagXuWei cell where a press both started and ended.
	 */
	public interface HaClickInt {
		void processClickIndex(String name);
	}
	
	/**
	 * mXwArray, mTeArray, mTiArray and mZjArray are read with the same index for each body row, so
	 * the last three need at least as many entries as mXwArray.
	 */
	public static class HaTableViewOriginData {
		ArrayList<String> mXwArray = null;
		ArrayList<String> mTiArray = null;
		ArrayList<String> mTeArray = null;
		ArrayList<String> mZjArray = null;
		
		/**
		 * Each entry is the number of body rows one day cell spans; for example {2,3} gives
		 * first-column cells of 2 and 3 row heights.
		 */
		ArrayList<Integer> mNumArray = null;
		ArrayList<Byte> mZjCountArray = null;
		
		String mExtStr = null;
		
		HaClickInt mIntCallBack = null;
		
		HaTableViewOriginData() {
			
		}
		
	}
	
	private int mWidth;
	private int mHeight;
	/**
	 * mNodeLst, mRectLst and mTypeLst stay index-aligned: entry i of each is the text, bounds and
	 * tag of the same cell.
	 */
	private ArrayList<String> mNodeLst = null;
	private ArrayList<Rect> mRectLst = null;
	/**
	 * These are not real rectangles: left/top hold a text line's origin, right holds that line's
	 * start index in mExtStr, and bottom is 0.
	 */
	private ArrayList<Rect> mExtRectLst = null;
	private ArrayList<Byte> mTypeLst =null;
	
	private int mCellMinWidth = 30;
	private int mCellMinHeight = 40;
	
	/**
	 * Relative column weights summing to 19; with 380 px of content width the unit is 20, giving
	 * widths 60,100,80,80,60.
	 */
	private int[] mCellNeedWidth = {3,5,4,4,3}; 
	private int[] mCellWidth = {100,100,100,100,100};
	private int mCellHeight = mCellMinHeight;
	
	private String[] mTableHead = {"灸  序", "穴位名", "参考温度", "参考时 间", "备注"};
	private String mTableTitle = "按天灸序取穴表格：";
	private float mTextSize = 22;
	
	private int mCurrNodeIndex = 0;
	private boolean mIsPress = false;
	
	private HaTableViewOriginData mOriginData = null;
	private final byte TagHead = 0;
	private final byte TagXuWei = 1;
	private final byte TagTemp = 2;
	private final byte TagTime = 3;
	private final byte TagBack = 4;
	
	public HaTableTextView(Context context, AttributeSet attrs ) {
		super(context, attrs);
		
		setFocusableInTouchMode(true);
		
		mNodeLst = new ArrayList<String>();
		mRectLst = new ArrayList<Rect>();
		mExtRectLst = new ArrayList<Rect>();
		mTypeLst = new ArrayList<Byte>();
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, com.other.jx.R.styleable.HaStyle);  
		// Reads haminHeight as the row height, defaulting to 50 px.
		mCellHeight = (int)typedArray.getDimension(com.other.jx.R.styleable.HaStyle_haminHeight, 50);
		typedArray.recycle();
		
		
		// Takes the TextView's own text size, replacing the default of 22.
		mTextSize = getTextSize();
	}
	
	public void setTableViewOriginData(HaTableViewOriginData data) {
		mOriginData = data;
	}
	
	/**
	 * Rebuilds every layout list from scratch, so it can run on each measure pass; it always
	 * returns true.
	 */
	private boolean countRectLst() {
		
		int padLeft = getPaddingLeft();
		int padRight = getPaddingRight();
		int padTop = getPaddingTop();
		int padBottom = getPaddingBottom();
		
		int x = padLeft;
		int y = padTop;
		
		int tmpWidth= mWidth - x - padRight;
		
		Paint paint = new Paint();
		paint.setTextSize(mTextSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so descent minus ascent is the full glyph height; 2 px are added as
		// line spacing for the extra text.
		float fFontHeight = (float)Math.ceil(fm.descent - fm.ascent)+2;
		
		int rownum = 0;
		
		int totalCell = 0;
		for (int i = 0; i < mCellNeedWidth.length; i++) {
			totalCell += mCellNeedWidth[i];
		}
		
		float unitWidth = tmpWidth*1.0f/totalCell;
		
		for (int i = 0; i < mCellWidth.length; i++) {
			
			mCellWidth[i] = (int)(unitWidth*mCellNeedWidth[i]);
			// Columns never go below mCellMinWidth, so on a narrow view the row can be wider than
			// the content area.
			mCellWidth[i] = mCellWidth[i] < mCellMinWidth?mCellMinWidth:mCellWidth[i];
			rownum = mCellNeedWidth[i]*mCellMinWidth/mCellWidth[i];
			rownum = (mCellNeedWidth[i]*mCellMinWidth % mCellWidth[i]) == 0 ? rownum:rownum + 1;
			
		}
		
		int tempx = x;
		int tempy = y;
	
		mNodeLst.clear();
		mRectLst.clear();
		mTypeLst.clear();
		
		// Header row, all tagged TagHead, across the top.
		for (int i = 0; i < mTableHead.length; i++) {
			mNodeLst.add(mTableHead[i]);
			mTypeLst.add(TagHead);
			Rect rect = new Rect(tempx, tempy, tempx + mCellWidth[i], tempy + mCellHeight);
			tempx += mCellWidth[i];
			mRectLst.add(rect);
		}
		
		tempx = x;
		y += mCellHeight;
		tempy = y;
		
		// First-column day cells stack downward, each mCellHeight times its mNumArray entry tall.
		for (int i = 0; i < mOriginData.mNumArray.size(); i++) {
			mNodeLst.add(String.format("第%d天",i+1));
			mTypeLst.add(TagHead);
			Rect rect = new Rect(tempx, tempy, tempx + mCellWidth[0], tempy + mCellHeight*mOriginData.mNumArray.get(i));
			tempy += mCellHeight*mOriginData.mNumArray.get(i);
			mRectLst.add(rect);
		}
		
		// Body rows start right of the first column and back at the body's top. They line up with
		// the day cells only when mNumArray's entries sum to mXwArray's size.
		tempx += mCellWidth[0];
		tempy = y;
		for (int i = 0; i < mOriginData.mXwArray.size(); i++) {
			mNodeLst.add(mOriginData.mXwArray.get(i));
			mTypeLst.add(TagXuWei);
			Rect rect = new Rect(tempx, tempy, tempx + mCellWidth[1], tempy + mCellHeight);
			tempx += mCellWidth[1];
			mRectLst.add(rect);
			
			// An empty value stays empty; otherwise the unit suffix is appended.
			if (!TextUtils.isEmpty(mOriginData.mTeArray.get(i).toString())) {
				mNodeLst.add(mOriginData.mTeArray.get(i).toString()+"℃");
			}else {
				mNodeLst.add("");
			}
			mTypeLst.add(TagTemp);
			rect = new Rect(tempx, tempy, tempx + mCellWidth[2], tempy + mCellHeight);
			tempx += mCellWidth[2];
			mRectLst.add(rect);
			
			if (!TextUtils.isEmpty(mOriginData.mTiArray.get(i).toString())) {
				mNodeLst.add(mOriginData.mTiArray.get(i).toString()+"分钟");
			}else {
				mNodeLst.add("");
			}
			mTypeLst.add(TagTime);
			rect = new Rect(tempx, tempy, tempx + mCellWidth[3], tempy + mCellHeight);
			tempx += mCellWidth[3];
			mRectLst.add(rect);
			
			
			mNodeLst.add(mOriginData.mZjArray.get(i));
			mTypeLst.add(TagBack);
			rect = new Rect(tempx, tempy, tempx + mCellWidth[4], tempy + mCellHeight);
			tempx += mCellWidth[4];
			mRectLst.add(rect);
			
			// Reset x to the second column and move down one row for the next body row.
			tempx = x + mCellWidth[0];
			tempy += mCellHeight;
			
		}
		
		// Bottom of the last body row, or the body's top if mXwArray is empty.
		y = tempy;
		mExtRectLst.clear();
		// Each mExtRectLst entry marks the start of one drawn line of mExtStr.
		if (mOriginData.mExtStr != null && mOriginData.mExtStr.length() != 0) {
			
			tempx = padLeft;
			tempy = y+10;
			tmpWidth= mWidth - padLeft - padRight;

			Rect extRect = new Rect(tempx, tempy, 0, 0);
			mExtRectLst.add(extRect);
			
			int st = 0;
			int ed = 0;
			int lastpos = 0;
			char c = 0;
			for (int k = 0; k < mOriginData.mExtStr.length(); k++) {
				c = mOriginData.mExtStr.charAt(k);
				// A "\r\n" pair counts as one break. A new line is recorded only if characters
				// remain, so a trailing break adds no empty line.
				if (c == '\r') {
					if (k+1 < mOriginData.mExtStr.length() && mOriginData.mExtStr.charAt(k+1) == '\n') {
						k++;
					}
					if (k + 1 < mOriginData.mExtStr.length()) {
						tempx = padLeft;
						tempy += (int)fFontHeight;
						lastpos = k+1;
						extRect = new Rect(tempx, tempy, lastpos, 0);
						mExtRectLst.add(extRect);
					}
				}else if (c == '\n') {
					if (k + 1 < mOriginData.mExtStr.length()) {
						tempx = padLeft;
						tempy += (int)fFontHeight;
						lastpos = k+1;
						extRect = new Rect(tempx, tempy, lastpos, 0);
						mExtRectLst.add(extRect);
					}
				}else {
					// Measures the current line from its start through character k. Subtracting
					// the bounds' left offset turns right into the width.
					st = lastpos;
					ed = k + 1;
					Rect rectText = new Rect(0, 0, 0, 0);
					paint.getTextBounds(mOriginData.mExtStr, st, ed, rectText);
					rectText.right -= rectText.left;
					// line too wide: start a new line at the current character
					if (tempx + rectText.right > tmpWidth && k > lastpos) {
						lastpos = k;
						k--;
						tempx = padLeft;
						tempy += (int)fFontHeight;
						extRect = new Rect(tempx, tempy, lastpos, 0);
						mExtRectLst.add(extRect);
						
					}
				} 
				
			}
		}
		
		// Height is the top of the last text line (or the body bottom), plus one font height and
		// the bottom padding.
		mHeight = padBottom + tempy + (int)fFontHeight;
		return true;
	}
	
	
	
	/**
	 * Linear scan returning the first rectangle containing the point, or -1. Rect.contains
	 * excludes the right and bottom edges, so a shared border belongs to the cell right or below.
	 */
	private int checkRectLst(int x, int y) {
		if (mRectLst == null || mRectLst.size() == 0) {
			return -1;
		}
		
		int i = 0;
		for (i = 0; i < mRectLst.size(); i++) {
			Rect rect = mRectLst.get(i);
			if (rect.contains(x, y)) {
				break;
			}
		}
		
		if (i == mRectLst.size()) {
			return -1;
		}
		
		return i;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Always returns true so the view keeps getting the rest of the gesture after ACTION_DOWN.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();// 事件
		int x = (int) event.getX();// x坐标
		int y = (int) event.getY();// y坐标

		if (action == MotionEvent.ACTION_DOWN) {// 按下
			int index = checkRectLst(x, y);
			if (index != -1) {
				if (mTypeLst.get(index) == TagXuWei) {
					mIsPress = true;
					mCurrNodeIndex = index;
				}
				invalidate();
			}

		} else if (action == MotionEvent.ACTION_UP) {// 松开
			int index = checkRectLst(x, y);
			if (index != -1) {
				// Fires only if the finger lifts on the same cell it went down on. A move off that
				// cell has already reset mCurrNodeIndex to -1, so dragging back does not fire.
				if (mTypeLst.get(index) == TagXuWei && mCurrNodeIndex == index) {
					if (mOriginData.mIntCallBack != null) {
						mOriginData.mIntCallBack.processClickIndex(mNodeLst.get(index));
					}
				}				
				invalidate();
			}

			mCurrNodeIndex = -1;
			mIsPress = false;
			invalidate();
		}

		else if (action == MotionEvent.ACTION_MOVE) {// 移动
			int index = checkRectLst(x, y);
			// Leaving the pressed cell cancels the press highlight at once.
			if (mIsPress) {
				if (mCurrNodeIndex != index) {
					mCurrNodeIndex = -1;
					mIsPress = false;
					invalidate();
				}
			}

		} else {

			// Any other action, such as a cancel, clears the press state.
			mCurrNodeIndex = -1;
			mIsPress = false;
			invalidate();
		}

		return true;
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the width spec's size is used; the height comes from countRectLst whatever the
		// height spec says.
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		
		try {
			countRectLst();	
		} catch (Exception e) {
			e.printStackTrace();
		}
		setMeasuredDimension(mWidth, mHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		String str = "";
		Paint paint = new Paint();  
		paint.setShadowLayer(0.2f, 0.2f, 0.2f, 0xb0000000);  
		paint.setAntiAlias(true);
		paint.setColor(0xc0000080);  
		paint.setTextAlign(Paint.Align.LEFT);  
		
		paint.setColor(Color.WHITE);
		paint.setTextSize(mTextSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		
		
		paint.setTextSize(mTextSize);  
		fm = paint.getFontMetrics();  
		
		paint.setShadowLayer(0f, 0.5f, 0.5f, 0xb0000000);  
		paint.setColor(Color.BLACK);
		// First pass: a border for every cell; text is drawn in a second pass so borders don't
		// cover it.
		for (int i = 0; i < mRectLst.size(); i++) {
			Rect rect = mRectLst.get(i);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
		}
		
		
		paint.setTextAlign(Paint.Align.CENTER);  
		paint.setStyle(Paint.Style.FILL);  
		
		paint.setShadowLayer(0.2f, 0.2f, 0.2f, 0x20000000); 
		
		
		
		for (int i = 0; i < mNodeLst.size(); i++) {
			str = mNodeLst.get(i);
			Rect rect = mRectLst.get(i);
			
			byte tag = mTypeLst.get(i);
			if (tag == TagXuWei) {
				if (mIsPress && mCurrNodeIndex == i) {
					paint.setColor(Color.parseColor("#1b5e0b"));
				}else {
					paint.setColor(0xff205000);
				}
				float textsize = paint.getTextSize();
				float flen =  paint.measureText(str);
				// Long TagXuWei text is shrunk to fit the column: 150 px of text in a 100 px
				// column scales the size by about 0.67. The size is restored after drawing.
				if (flen > mCellWidth[1]) {
					float rat = mCellWidth[1]*1.0f/flen;
					paint.setTextSize(textsize*rat);
				}
				
				// The baseline is the cell centre minus half of (ascent + descent), which centres
				// glyphs vertically. fm is from the unshrunk size.
				canvas.drawText(str, (rect.left + rect.right)/2, 
						(rect.top + rect.bottom)/2 - (fm.ascent + fm.descent)/2, paint);
				
				paint.setTextSize(textsize);
			}else {
				float textsize = paint.getTextSize();
				float flen =  paint.measureText(str);
				// Only TagBack cells shrink; header, temperature and time text always draw at full
				// size.
				if (flen > mCellWidth[4] && tag == TagBack) {
					float rat = mCellWidth[4]*1.0f/flen;
					paint.setTextSize(textsize*rat);
				}
				
				paint.setColor(Color.parseColor("#2b1f04"));
				canvas.drawText(str, (rect.left + rect.right)/2, 
						(rect.top + rect.bottom)/2 - (fm.ascent + fm.descent)/2, paint);
				paint.setTextSize(textsize);
			}	
		}
		
		
		paint.setTextAlign(Paint.Align.LEFT); 
		if (mOriginData.mExtStr != null && mOriginData.mExtStr.length() != 0) {
			for (int i = 0; i < mExtRectLst.size(); i++) {
				
				Rect rect = mExtRectLst.get(i);
				// Each line's text runs from its start index to the next line's start; the last
				// line runs to the end of the string. Newlines become spaces.
				if (i < mExtRectLst.size()-1) {
					Rect rect2 = mExtRectLst.get(i+1);
					str = mOriginData.mExtStr.substring(rect.right, rect2.right).replace('\n', ' ');
				}else {
					str = mOriginData.mExtStr.substring(rect.right).replace('\n', ' ');
				}
				
				// Subtracting the negative ascent puts the baseline far enough below rect.top that
				// glyph tops sit at the line's top.
				canvas.drawText(str, rect.left, rect.top - fm.ascent , paint);
			}	
		}
		
	}
	
	

}

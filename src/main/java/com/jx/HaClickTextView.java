/*
 * Lays out and draws a row of tappable text nodes split by separators, wrapping onto extra lines
 * or, in single-line mode, cutting the overflow off behind a more marker. setNodeLst interleaves
 * nodes with separator strings, onMeasure turns that list into one Rect per entry, and onDraw,
 * touch and key handling all read those Rects by the same list index. Node n sits at list index n
 * * 2. mCurrNodeIndex and the callback use node numbers, while mRectLst and mSingleExt use list
 * indices.
 */
package com.jx;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class HaClickTextView extends View {
	
	/**
	 * Nodes at even indices and separator copies at odd ones; mRectLst holds one Rect per entry in
	 * the same order.
	 */
	private ArrayList<String> mNodeLst = null;
	private ArrayList<Rect> mRectLst = null;
	private int mWidth;
	private int mHeight;
	private int mTextMarginH = 6;
	private int mTextMarginW = 2;
	
	private int mSpliteWidth = 0;
	private int mSpliteHeight = 0;
	/**
	 * Gap mode: when true, separators become blank gaps mSpliteWidth wide, each line step grows by
	 * mSpliteHeight, and nodes are underlined instead of separators being drawn as text.
	 */
	private boolean bSpliteValidate = false;
	private String mSplit = ">";
	private String mMore = ">>>";
	
	private float mTextSize = 22;
	private int textColor = 0xFFFFFFFF; 
	/**
	 * Number of real nodes, so a non-empty mNodeLst holds mNodeCount * 2 - 1 entries.
	 */
	private int mNodeCount = 0;
	private int mCurrNodeIndex = 0;
	private boolean mIsPress = false;
	private boolean mIsFocus = false;
	private boolean mIsDrawSelect = false;
	
	private boolean mIsSingleLine = false;
	private int mSingleLineHeight = 0;
	/**
	 * List index of the entry replaced by the more marker in single-line mode, or -1 when nothing
	 * overflows.
	 */
	private int mSingleExt = -1;
	
	private HaClickInt mIntCallBack = null;
	
	public interface HaClickInt {
		/**
		 * Receives a node number, not a list index.
		 */
		void processClickIndex(int index);
	}
	
	public HaClickTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusableInTouchMode(true); 
		
		TypedArray a = context.obtainStyledAttributes(attrs, com.other.jx.R.styleable.HaStyle);

		mTextSize = a.getDimension(com.other.jx.R.styleable.HaStyle_textSize, 24);
		// Gap mode is on after construction whatever the attributes say; only setSpliteStr turns
		// it off.
		bSpliteValidate = true;

		mSpliteWidth = (int)a.getDimension(com.other.jx.R.styleable.HaStyle_splitWidth, 10);
		mSpliteHeight = (int)a.getDimension(com.other.jx.R.styleable.HaStyle_splitHeight, 3);
		mTextMarginH = (int)a.getDimension(com.other.jx.R.styleable.HaStyle_textMarginH, 10);
		mTextMarginW = (int)a.getDimension(com.other.jx.R.styleable.HaStyle_textMarginW, 10);
		
		mIsDrawSelect = a.getBoolean(com.other.jx.R.styleable.HaStyle_drawSelect, false);
		mIsSingleLine = a.getBoolean(com.other.jx.R.styleable.HaStyle_singleLine, false);
		textColor = a.getColor(com.other.jx.R.styleable.HaStyle_clickTextColor, 0xFFFFFFFF);

		mNodeLst = new ArrayList<String>();
		mRectLst = new ArrayList<Rect>();
		a.recycle();	
	}
	
	/**
	 * Takes a node number with no range check and only redraws, since layout does not depend on
	 * it.
	 */
	public void setCurrNodeIndex(int index) {
		mCurrNodeIndex = index;
		invalidate();
	}
	
	/**
	 * Copies the nodes and inserts a copy of the current separator after each one, then drops the
	 * trailing one. For example, [a, b, c] becomes [a, >, b, >, c] with mNodeCount 3 and the focus
	 * on node 2. Set the separator before calling this, because the strings are copied in here.
	 * Rects are only rebuilt on the next measure pass, which this requests.
	 */
	public void setNodeLst(ArrayList<String> nodeLst) {
		if (nodeLst != null) {
			mNodeLst.clear();
			for (int i = 0; i < nodeLst.size(); ++i) {
				mNodeLst.add(nodeLst.get(i));
				String splitStr = new String(mSplit);
				mNodeLst.add(splitStr);
			}
			
			if (mNodeLst.size() > 0) {
				mNodeLst.remove(mNodeLst.size()-1);
			}

			mNodeCount = nodeLst.size();
			mCurrNodeIndex = nodeLst.size()-1;
			//总是操作最后一个节点，所以第一次进入默认焦点在最后
			mIsPress = false;
			requestLayout();
		}
	}
	
	/**
	 * Clears gap mode even for a null argument, so separators are then sized by their text and
	 * drawn. It requests no layout, so the change shows on the next measure pass.
	 */
	public void setSpliteStr(String spliteStr) {
		bSpliteValidate = false;
		if (spliteStr != null) {
			mSplit = spliteStr;
		}
	}
	
	public void setSpliteWidth(int width, int height) {
		bSpliteValidate = true;
		mSpliteWidth = width;
		mSpliteHeight = height;
	}
	
	public void setClickInt(HaClickInt dirHisInt) {
		mIntCallBack = dirHisInt;
	}

	/**
	 * Places entries left to right from the left padding, starting a new line when an entry would
	 * reach the right padding. Each line steps down by fFontHeight + 2 * mTextMarginH; with text
	 * height 26, mSpliteHeight 3 and mTextMarginH 10 that is 49 px. Always returns true.
	 */
	private boolean countRectLst() {
		int padLeft = this.getPaddingLeft();
		int padRight = this.getPaddingRight();
		int padTop = this.getPaddingTop();
		int padBottom = this.getPaddingBottom();
		
		Paint paint = new Paint();
		paint.setTextSize(mTextSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float fFontHeight = (float)Math.ceil((fm.descent - fm.ascent));
		
		if (bSpliteValidate) {
			fFontHeight += mSpliteHeight;
		}
		int left = padLeft;
		int top = padTop;
		// An empty list leaves mRectLst as it was and reports zero height.
		if (mNodeLst == null || mNodeLst.size() == 0 ) {
			mHeight = 0;
			return true;
		}
		
		mRectLst.clear();
		for (int i = 0; i < mNodeLst.size(); ++i) {
			Rect rect = new Rect(0, 0, 0, 0);
			String text = mNodeLst.get(i);
			paint.getTextBounds(text, 0, text.length(), rect);
			// Only the size of the text bounds is kept, widened by both side margins; the position
			// is reset below.
			rect.right += mTextMarginW * 2;
			
			if (bSpliteValidate && i%2 == 1) {
				// A gap that would open a line gets an empty Rect, so it takes no space and can
				// never be hit.
				if (left == padLeft) {
					rect.set(0, 0, 0, 0);
					mRectLst.add(rect);
					continue;
				}
				
				rect.set(0, 0, mSpliteWidth, (int)(fFontHeight - mSpliteHeight));
			}
				
			if (rect.width() + left < mWidth - padRight) {
				int width = rect.width();
				int height = rect.height();
				rect.set(left, top, left + width, top + height + mTextMarginH * 2);
				mRectLst.add(rect);
				left += width;
			} else {
				if (left == padLeft) {
					int width = rect.width();
					int height = rect.height();
					rect.set(left, top, mWidth - padRight - left, top + height + mTextMarginH * 2);
					mRectLst.add(rect);
					left = padLeft;
					top = (int)fFontHeight + top + mTextMarginH * 2;
				} else {
					left = padLeft;
					top = (int)fFontHeight + top + mTextMarginH * 2;
					int width = rect.width();
					int height = rect.height();
					
					//某些节点文字很长，全屏也放不下，那么它单独占一行
					if (width > mWidth - padRight - padLeft) {
						rect.set(left, top, mWidth - padRight - left, top + height + mTextMarginH * 2);
						mRectLst.add(rect);
						left = padLeft;
						top = (int)fFontHeight + top + mTextMarginH * 2;
					} else {
						if (bSpliteValidate && i%2 == 1) {
							rect.set(0, 0, 0, 0);
							mRectLst.add(rect);
						} else {
							rect.set(left, top, left + width, top + height + mTextMarginH * 2);
							mRectLst.add(rect);
							left += width;
						}
					}
				}
			}
		}
		
		// A forced wrap after the last entry leaves an empty line; this steps back so it adds no
		// height.
		if (left == padLeft && top > (int)fFontHeight) {
			top = top - (int)fFontHeight - mTextMarginH * 2;
		}
		
		if (bSpliteValidate) {
			// The last line counts at the plain font height, without mSpliteHeight. Example: top
			// 49, text height 26, margin 10, no bottom padding gives 26 + 49 + 20 = 95.
			mHeight = (int)(fFontHeight - mSpliteHeight) + top + mTextMarginH * 2 + padBottom;
		} else {
			mHeight = (int)(fFontHeight) + top + mTextMarginH * 2 + padBottom;
		}
		
		// One full line plus padding, used by onMeasure as the cut-off in single-line mode.
		mSingleLineHeight = (int)(fFontHeight) + padTop + mTextMarginH * 2 + padBottom;
		return true;
	}
	
	/**
	 * Returns the first list index whose Rect contains the point, or -1. Empty Rects, such as
	 * hidden gaps and entries collapsed in single-line mode, never contain a point.
	 */
	private int checkRectLst(int x, int y) {
		if (mRectLst == null || mRectLst.size() == 0) {
			return -1;
		}
		
		int i = 0;
		for (i = 0; i < mRectLst.size(); ++i) {
			Rect rect = mRectLst.get(i);
			if (rect.contains(x, y)) {
				break;
			}
		}
		
		return i == mRectLst.size() ? -1 : i;
	}
	
	/**
	 * Left and right move the current node within 0 to mNodeCount - 1, and Enter reports it. These
	 * keys are consumed even at either end; other keys go to View.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bProcessed = false;
		int action = event.getAction();
		int keycode = event.getKeyCode();

		if (action == KeyEvent.ACTION_DOWN) {
			if (keycode == KeyEvent.KEYCODE_DPAD_LEFT) { 
				if (mCurrNodeIndex > 0) {
					--mCurrNodeIndex;
					mIsPress = false;
					invalidate();
				}
				bProcessed = true;
			} else if (keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				
				if (mCurrNodeIndex < mNodeCount-1) {
					++mCurrNodeIndex;	
					mIsPress = false;
					invalidate();
				}
				bProcessed = true;
			} else if (keycode == KeyEvent.KEYCODE_ENTER) { 
				if (mIntCallBack != null) {
					mIntCallBack.processClickIndex(mCurrNodeIndex);
				}
				bProcessed = true;
			}
		}
		
		if (bProcessed) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Returns true for every action so the view keeps receiving the rest of the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int action = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		Log.v("touchevent", "action: "+ event.getAction() + " x: "+ event.getX() + " y: "+ event.getY());
		if (action == MotionEvent.ACTION_DOWN) {
			int index = checkRectLst(x, y);
			// Odd indices are separators and are ignored.
			if (index != -1 && (index % 2) == 0) {
				mCurrNodeIndex = index / 2;
				mIsPress = true;
				
				// A hit on the marker reports node 0 to the callback; an entry after the marker
				// clears the press and reports nothing.
				if (mIsSingleLine && mSingleExt != -1) {
					if (index > mSingleExt) {
						mIsPress = false;
						return true;
					} else if (index == mSingleExt) {
						index = 0;
					}
				}
				
				if (mIntCallBack != null) {
					mIntCallBack.processClickIndex(index / 2);
				}
				
				invalidate();
			}
		} else if (action == MotionEvent.ACTION_UP) {
			if (mIsPress) {
				mIsPress = false;
				invalidate();
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			int index = checkRectLst(x, y);
			
			// Compares node numbers through index / 2, so a separator counts as part of the node
			// before it. Leaving the node only clears the highlight; the callback has already run
			// on the down event.
			if (mIsPress && mCurrNodeIndex != index/2) {	
				Log.v("touchevent", "action: "+ "ACTION_MOVE: cancel");
				mIsPress = false;
				invalidate();
			}
		} else {
			Log.v("touchevent", "action: "+ "other: cancel");
			mIsPress = false;
			invalidate();
		}
		
		return true;
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		mIsFocus = gainFocus;
		invalidate();
	}
	
	/**
	 * Takes the width from the spec whatever its mode and reports a height of its own, ignoring
	 * heightMeasureSpec. Every measure pass rebuilds mRectLst for the current width.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mWidth = widthMeasureSpec;
		mWidth = widthMeasureSpec = MeasureSpec.getSize(widthMeasureSpec);

		//在onMeasure过程中根据宽高重新布局，即计算各项参数
		countRectLst();
		
		if (mIsSingleLine) {
			Paint paint = new Paint();
			paint.setTextSize(mTextSize);
			Paint.FontMetrics fm = paint.getFontMetrics();
			float fFontHeight = (float)Math.ceil((fm.descent - fm.ascent));
			
			mHeight = mSingleLineHeight;
			// No marker until this pass finds an overflow.
			mSingleExt = -1;
			Rect rect;
			int j = mRectLst.size();
			for (int i = 0; i < mRectLst.size(); ++i) {
				rect = mRectLst.get(i);
				// A Rect whose bottom reaches the single-line height lies on a later line. It
				// collapses to zero width at the right edge, so its text is drawn past that edge
				// and it takes no hits; j keeps the first such index.
				if (rect.bottom >= mHeight) {
					if (j == mRectLst.size()) {
						j = i;
					}
					rect.left = mWidth;
					rect.right = mWidth;
				}
			}
			
			//压倒添加 >>> 标志
			if (j < mRectLst.size()) {
				
				// Steps back to the entry before the first overflow, and once more if that is a
				// separator, so the marker replaces a node. Example: first overflow at 7 gives 6;
				// at 6 it gives 5, then 4.
				if ((--j) % 2 != 0) {
					--j;
				}
				
				rect = new Rect(0, 0, 0, 0);
				paint.getTextBounds(mMore, 0, mMore.length(), rect);
				rect.right = rect.width() + mTextMarginW * 2;
				rect.left = mRectLst.get(j).left;
				rect.top = mRectLst.get(j).top;
				rect.bottom = mRectLst.get(j).bottom;
				rect.right += rect.left;
				
				mRectLst.remove(j);
				mRectLst.add(j, rect);
				mSingleExt = j;
				
				//居中显示
				int splitWidth = (mWidth - rect.right) / 2;
				if (splitWidth > 0) {
					for (int i = 0; i <= j; ++i) {
						rect = mRectLst.get(i);
						rect.left += splitWidth;
						rect.right += splitWidth;
					}
				}
			}
		}
		
		setMeasuredDimension(mWidth, mHeight);
	}
	
	/**
	 * Text baseline is rect.top - ascent + mTextMarginH; ascent is negative, so the text sits
	 * below the top margin.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paint = new Paint(); 
		paint.setTextSize(mTextSize);
		paint.setAntiAlias(true);
		paint.setColor(textColor);   
		Paint.FontMetrics fm = paint.getFontMetrics();

		if (mNodeLst == null || mNodeLst.size() == 0) {
			return;
		}
		
		// This assumes mRectLst was rebuilt by a measure pass after the last setNodeLst.
		// Otherwise the indices do not line up.
		for (int i = 0; i < mNodeLst.size(); ++i) {
			String nodeStr = mNodeLst.get(i);
			Rect rect = mRectLst.get(i);
			
			if (bSpliteValidate && i % 2 == 1) {
				continue;
			}
			
			// The current node gets a rounded box in a fixed color only while pressed or when
			// drawSelect is set, and the text color is restored afterwards.
			if (mCurrNodeIndex*2 == i) {
				int bakColor = paint.getColor();
				
				RectF rectf = new RectF(rect);
				rectf.top += 3;
				rectf.right += 2;
				
				if (mIsPress || mIsDrawSelect) {
					paint.setColor(Color.parseColor("#b09b6c"));
					canvas.drawRoundRect(rectf, 2, 2, paint);
				}
				
				paint.setColor(bakColor);
			}
			
			if (mIsSingleLine && i == mSingleExt) {
				canvas.drawText(mMore, rect.left + mTextMarginW, rect.top - fm.ascent + mTextMarginH, paint);
			} else {
				canvas.drawText(nodeStr, rect.left + mTextMarginW, rect.top - fm.ascent + mTextMarginH, paint);
				
				// In gap mode each node is underlined between its side margins, 4 px below the
				// bottom margin line.
				if (bSpliteValidate && i % 2 == 0) {
					canvas.drawLine(rect.left + mTextMarginW, rect.bottom - mTextMarginH + 4, rect.right - mTextMarginW + 1, rect.bottom - mTextMarginH + 4, paint);
				}
			}	
		}	
	}
}

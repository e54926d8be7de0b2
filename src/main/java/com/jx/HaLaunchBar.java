/*
 * Draws a horizontally scrolling strip of items and lets the user drag it and tap items. Each item
 * has a stretched background image, an optional icon and a one- or two-line title. onMeasure calls
 * countRectLst to place the items side by side in unscrolled coordinates; onTouchEvent moves the
 * shared offset mCurrentX and snaps it to an item edge; onDraw paints every item shifted by that
 * offset. A self-reposting Handler, started by startTimeHandle, animates mCurrentX toward mDesX
 * and, after a quiet spell, steps the strip one item, reversing at either end. mState decides
 * whether the touch code or the timer owns the offset.
 */
package com.jx;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.other.jx.R;

import java.util.ArrayList;

public class HaLaunchBar extends View {

	static final int ItemDefaultNor = R.drawable.cellbtn_nor;
	static final int ItemDefaultDown = R.drawable.cellbtn_down;
		
	/**
	 * A title containing this character is drawn as two lines split at it, and the character
	 * itself is not drawn.
	 */
	public static char LineBreakCh = '\t';

	
	
	/**
	 * The constructor replaces these defaults with the HaStyle attribute values, whose fallbacks
	 * differ from the values here.
	 */
	int ItemMaxWidth = 250;
	int ItemMinWidth = 150;
	int ItemIconWidth = 30;
	int ItemIconMargin = 5; 
	int ItemTextMargin = 5;
	
	/**
	 * Pixels mCurrentX moves per timer tick while animating. With 50 px and a 200 ms tick, that is
	 * 250 px per second.
	 */
	int MoveSpeed = 50;
	/**
	 * When true, an item is reported on touch-down and stays highlighted. When false, it is
	 * reported on release and highlighted only while pressed.
	 */
	boolean bSingleSelectMode = false; 
	
	/**
	 * Filled by countRectLst: the slot width, the number of slots on one screen, and the leftover
	 * pixels added to each item whose index is a multiple of mSplitCount.
	 */
	int mSplitWidth = ItemMinWidth;
	int mSplitCount = 0;
	int mModifyWidth = 0;
	
	int mWidth = 0;
	int mHeight = 0;
	
	int mDesX = 0;
	/**
	 * Scroll offset, kept between mMaxLeft and 0. It is added to item x when drawing and
	 * subtracted from touch x when hit-testing.
	 */
	int mCurrentX = 0;
	int mLastPoistX = 0;
	/**
	 * Signed drag total since ACTION_DOWN. Beyond 20 px either way, it cancels the press so no
	 * click is reported.
	 */
	int mTotalMoveX = 0;
	/**
	 * Most negative offset, at which the last item's right edge meets the view's right edge. It is
	 * 0 when all items fit.
	 */
	int mMaxLeft;
	float mTextSize;
	boolean bPress = false;
	int mCurrIndex = 0;
	
	ArrayList<LaunchItem> mItemLst = new ArrayList<LaunchItem> (10);

	/**
	 * IDLE lets the timer count toward an auto-step, USER means a finger owns the offset, and RUN
	 * means the timer is animating toward mDesX.
	 */
	final int STATE_IDLE = 0;
	final int STATE_USER = 1;
	final int STATE_RUN = 2;

	final int DIRECTION_LEFT = 0;
	final int DIRECTION_RIGHT = 1;
	
	/**
	 * 25 idle ticks of 200 ms give five seconds without touch before an auto-step.
	 */
	final int IDLE_COUNT = 25;
	final int TIMER_PERIOD = 200;
	final int MESSAGE_WHAT = 2;
	
	int mState = STATE_IDLE;
	int mDirection = DIRECTION_LEFT;
	int mHandleCount = 0;
	Handler mHandler = null;
	boolean mHandlerValid = false;
	
	/**
	 * An image id of 0 makes onDraw skip that background or icon. rect is set by countRectLst in
	 * unscrolled coordinates.
	 */
	public static class LaunchItem
	{
		int norImgId = 0;
		int downImgId = 0;
		
		int iconNorImgId = 0;
		int iconDownImagId = 0;
		
		String titleStr = null;
		Rect rect = null;
		public LaunchItem(int nId, int dId, int iiNid, int iiDid, String t)
		{
			iconNorImgId = iiNid;
			iconDownImagId = iiDid;
			
			titleStr = t;
			rect = new Rect();
			
			norImgId = nId;
			downImgId = dId;
		}
	}
	
	private HaLaunchInt mIntCallBack = null;
	
	public void setLaunchItemLst(ArrayList<LaunchItem> lst)
	{
		// requestLayout leads to onMeasure, which recomputes the rects for the new list.
		mItemLst = lst;
		requestLayout();
	}
	public void setLaunchItemContent(int index, int nId, int dId, int iiNid, int iiDid, String t)
	{
		// Indexes past the end are ignored. The rects stay valid because the item count does not
		// change, so a redraw is enough.
		if( index < mItemLst.size() )
		{
			LaunchItem l = mItemLst.get(index);
			
			l.norImgId = nId;
			l.downImgId = dId;
			l.iconNorImgId = iiNid;
			l.iconDownImagId = iiDid;
			
			l.titleStr = t;
			
			invalidate();
		}
	}
	
	/**
	 * No animation or auto-step happens until this is called. The first tick comes after two
	 * seconds, and each tick then posts the next one.
	 */
	public void startTimeHandle()
	{
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_WHAT), 1000*2);
	}
	public void pauseTimeHandle()
	{
		// Removing the pending message breaks the self-reposting chain until startTimeHandle is
		// called again.
		mHandler.removeMessages(MESSAGE_WHAT);
	}
	
	public void setLaunchInt(HaLaunchInt dirHisInt)
	{
		mIntCallBack = dirHisInt;
	}
	
	public interface HaLaunchInt
	{
		abstract void processClickIndex(int index);
	}
	
	public void setCurrentIndex(int inde)
	{
		mCurrIndex = inde;
		invalidate();
	}
	public int getCurrentIndex()
	{
		return mCurrIndex;
	}
	
	public HaLaunchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HaStyle);
		mTextSize = a.getDimension(R.styleable.HaStyle_textSize, 30);
        
		ItemMaxWidth = (int)a.getDimension(R.styleable.HaStyle_hamaxWidth, 300);
		ItemMinWidth = (int)a.getDimension(R.styleable.HaStyle_haminWidth, 200);
		ItemIconWidth = (int)a.getDimension(R.styleable.HaStyle_iconWidth, 50);
		ItemIconMargin = (int)a.getDimension(R.styleable.HaStyle_iconMarginW, 2);
		ItemTextMargin = (int)a.getDimension(R.styleable.HaStyle_textMarginW, 2);
		MoveSpeed = (int)a.getDimension(R.styleable.HaStyle_moveSpeed, 50);
		bSingleSelectMode = a.getBoolean(R.styleable.HaStyle_singleSelectMode, false);
		a.recycle();
		
		// Each message runs one tick of the state machine and then posts the next message
		// TIMER_PERIOD later.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				synchronized (HaLaunchBar.this) 
				{
					if( mState == STATE_IDLE )
					{
						mHandleCount++;
						// Keep the current direction while there is room that way, otherwise
						// reverse. With mCurrentX and mMaxLeft both 0, everything fits and nothing
						// moves.
						if( mHandleCount == IDLE_COUNT )
						{
							mHandleCount = 0;
							boolean bMove = true;
							if( mDirection == DIRECTION_LEFT )
							{
								if( mCurrentX > mMaxLeft )
								{
									//................满足条件
								}
								else
								{
									mDirection = DIRECTION_RIGHT;
									if( mCurrentX < 0 )
									{
										//....................满足条件
									}
									else
									{
										//...............在居中位置，不做处理
										bMove = false;
									}
								}
							}
							else
							{
								if( mCurrentX < 0 )
								{
									//满足条件
								}
								else
								{
									if( mCurrentX > mMaxLeft )
									{
										//.....满足条件
										mDirection = DIRECTION_LEFT;
									}
									else
									{
										//...............在居中位置，不做处理
										bMove = false;
									}
								}
							}
							
							if( bMove )
							{
								int splitNo = 0;
								int num = 0;
								if(mDirection == DIRECTION_LEFT)
								{
									// Goes one slot left and adds the leftover pixels of the wider
									// items passed. Example: slot 333, 3 slots, 1 leftover,
									// mCurrentX 0 gives splitNo -1, mDesX -333, num -1, and a
									// final -334, the left edge of item 1.
									splitNo = mCurrentX/mSplitWidth;
									splitNo--;
									
									mDesX = (splitNo)*mSplitWidth;
									
									num = splitNo/mSplitCount;
									if( splitNo%mSplitCount != 0 )
									{
										num--;
									}
									mDesX += num*mModifyWidth;
									
									if( mDesX < mMaxLeft )
									{
										mDesX = mMaxLeft;
									}
									
									mState = STATE_RUN;
								}
								else
								{
									// Same as the left step, one slot the other way. Example: from
									// -667, splitNo is -1, giving mDesX -333 and then -334, which
									// is capped at 0.
									splitNo = mCurrentX/mSplitWidth;
									splitNo++;
									
									mDesX = (splitNo)*mSplitWidth;
									
									num = splitNo/mSplitCount;
									if( splitNo%mSplitCount != 0 )
									{
										num--;
									}
									mDesX += num*mModifyWidth;
									
									if( mDesX > 0 )
									{
										mDesX = 0;
									}
									
									mState = STATE_RUN;
								}
							}
						}
					}
					else if( mState == STATE_USER )
					{
						// While a finger is down, the idle count is held at 0.
						mHandleCount = 0;
					}
					else if( mState == STATE_RUN )
					{
						// Moves MoveSpeed per tick and lands exactly on mDesX. Example: from -100
						// toward -334 at speed 50 takes five ticks, the last clamped to -334.
						if( mCurrentX > mDesX )
						{
							mCurrentX -= MoveSpeed;
							if( mCurrentX <= mDesX )
							{
								mCurrentX = mDesX;
								mState = STATE_IDLE;
							}
						}
						else if( mCurrentX < mDesX )
						{
							mCurrentX += MoveSpeed;
							if( mCurrentX >= mDesX )
							{
								mCurrentX = mDesX;
								mState = STATE_IDLE;
							}
						}
						else
						{
							mState = STATE_IDLE;
						}
						invalidate();
					}
					
					//启动下一次
					sendMessageDelayed(obtainMessage(MESSAGE_WHAT), TIMER_PERIOD);
				}
			}
		};
		
	}

	void countRectLst(int w, int h)
	{
		// With no items, the previous layout values are kept.
		int num = mItemLst.size();
		if( num == 0)
		{
			return;
		}
		
		// Uses one slot per item if they all fit at ItemMinWidth or wider, otherwise as many
		// ItemMinWidth slots as fit. Example: w 1000, min 300, 7 items gives 3 slots of 333 and
		// mModifyWidth 1.
		int splitWidth = w/num;
		
		int splitCount = num;
		
		if( splitWidth < ItemMinWidth )
		{
			// At least one slot, even when the view is narrower than ItemMinWidth.
			splitCount = Math.max(1, w/ItemMinWidth);
			splitWidth = w/splitCount;
		}
		
		mModifyWidth = w - splitCount*splitWidth;
		mSplitCount = splitCount;
		mSplitWidth = splitWidth; 
		
		int splitHeight = h;
			
		for( int i=0; i<num; i++)
		{
			Rect rect = mItemLst.get(i).rect;
			
			if( i==0 )
			{
				rect.left = 0;
			}
			else
			{
				// Rects are inclusive and contiguous: each starts one pixel after the previous
				// right edge.
				rect.left = mItemLst.get(i-1).rect.right+1;
			}
			
			if( i%splitCount == 0 )
			{
				rect.right = rect.left + splitWidth -1 + mModifyWidth;
			}
			else
			{
				rect.right = rect.left + splitWidth -1;
			}
			
			rect.top = 0;
			rect.bottom = splitHeight-1;
		}
		
		//值不会超过0
		mMaxLeft = (num-splitCount)*(-1)*splitWidth;
		int moreCount = (num-1)/splitCount;
		mMaxLeft += moreCount*(-1)*mModifyWidth;
		if( mMaxLeft > 0 )
		{
			mMaxLeft = 0;
		}
	}
	
	private int checkRectLst(int tx, int ty)
	{
		if( mItemLst == null || mItemLst.size() == 0 )
		{
			return -1;
		}
		
		// Converts to unscrolled x. Example: a touch at x 100 with mCurrentX -334 tests x 434,
		// which lies in item 1.
		int realTx = tx-mCurrentX;
		
		int i;	
		for( i=0; i<mItemLst.size(); i++)
		{
			Rect rect = mItemLst.get(i).rect;
			if( rect.contains(realTx, ty) )
				break;
		}
		
		if( i==mItemLst.size() )
		{
			return -1;
		}
		else
		{
			return i;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int aciton = event.getAction();

		int tx = (int) event.getX();
		int ty = (int) event.getY();

		int index = -1;
		int realIndex = 0, num = 0;

		// Any touch stops a running animation at its current offset.
		if( mState == STATE_RUN )
		{
			mHandleCount = 0;
			mState = STATE_USER;
		}
		
		if (aciton == MotionEvent.ACTION_DOWN){
			index = checkRectLst(tx, ty);

			if(index != -1){
				bPress = true;
				mCurrIndex = index;
				
				// In single-select mode the callback fires on press. Otherwise it fires on
				// release, if the press survived the drag.
				if( bSingleSelectMode )
				{
					if( mIntCallBack != null )
					{
						mIntCallBack.processClickIndex(mCurrIndex);
					}
				}
				invalidate();
			}
			
			mTotalMoveX = 0;
			mLastPoistX = tx;
			mHandleCount = 0;
			// Holds off the timer while the finger is down.
			mState = STATE_USER;
		}
		else if(aciton==MotionEvent.ACTION_UP)
		{
			if( bPress )
			{
				bPress = false;
				if( !bSingleSelectMode )
				{
					if( mIntCallBack != null )
					{
						mIntCallBack.processClickIndex(mCurrIndex);
					}
				}
				invalidate();
			}
			
			// Snaps to the nearer item edge, unless the offset is already a whole number of slots.
			// Example: slot 333, -500 leaves 167 past the edge, more than half, so num -2 gives
			// -666, corrected to -667. At -400 the result is -334.
			if( (mCurrentX%mSplitWidth) != 0 )
			{
				num = mCurrentX/mSplitWidth;
				
				if( (mCurrentX*(-1))%mSplitWidth > mSplitWidth/2 )
				{
					num--;
					mDesX = num*mSplitWidth;
					
					realIndex = num/mSplitCount;
					if( num%mSplitCount != 0 )
					{
						realIndex--;
					}
					mDesX += realIndex*mModifyWidth;
					if( mDesX < mMaxLeft )
					{
						mDesX = mMaxLeft;
					}
				}
				else
				{
					mDesX	= num*mSplitWidth;
					
					realIndex = num/mSplitCount;
					if( num%mSplitCount != 0 )
					{
						realIndex--;
					}
					mDesX += realIndex*mModifyWidth;
				}
				
				mHandleCount = 0;
				mState = STATE_RUN;
			}
			else
			{
				mHandleCount = 0;
				mState = STATE_IDLE;
			}
		}
		else if(aciton==MotionEvent.ACTION_MOVE)
		{
			// A finger moving right makes moveX negative, which raises mCurrentX and shows items
			// further left.
			int moveX = mLastPoistX -tx; 
			
			mLastPoistX = tx;
			mCurrentX -= moveX;
			
			mTotalMoveX += moveX;
			
			int assistantValue;
			if( mTotalMoveX < 0 )
			{
				assistantValue = -1;
			}
			else
			{
				assistantValue = 1;
			}
			
			if( mTotalMoveX*assistantValue > 20 )
			{
				bPress = false;
			}
			
			// Dragging cannot go past either end.
			if( mCurrentX > 0 )
			{
				mCurrentX = 0;
			}
			else if( mCurrentX < mMaxLeft )
			{
				mCurrentX = mMaxLeft;
			}
			
			mHandleCount = 0;
			mState = STATE_USER;
			invalidate();
		}
		else {
			Log.v("touchevent", "action: other: cancel");
			bPress = false;
			invalidate();
		}
		// Always consuming the event keeps MOVE and UP events coming to this view.
		return true;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		
		// Lays out from the spec sizes before super.onMeasure sets the measured size.
		mWidth = w;
		mHeight = h;
		
		countRectLst(w,h);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int paddingW = ItemIconMargin;
		int paddingH = ItemTextMargin;
		
		
		super.onDraw(canvas);	
		// A new Paint each draw, so text alignment starts as LEFT.
		Paint mPaint = new Paint();
		mPaint.setTextSize(mTextSize);
		
		float shadowRadius = 0.8f;
		mPaint.setShadowLayer(shadowRadius, 0.5f, 0.5f, Color.BLACK);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		
		FontMetrics fm = mPaint.getFontMetrics();
		
		Rect drawRect = null;
		
		Rect imageResRect = new Rect();
		if( mItemLst == null || mItemLst.size() == 0)
		{
			return;
		}
		
		for( int i=0; i< mItemLst.size(); i++)
		{
			String text = mItemLst.get(i).titleStr;
			// The copy is shifted by the scroll offset so the stored layout rect stays unscrolled.
			drawRect = new Rect( mItemLst.get(i).rect );
			
			drawRect.left += mCurrentX;
			drawRect.right += mCurrentX;
			
			int imageId = 0; int imgId = 0;
			
			// Only the item at mCurrIndex uses the pressed look, and only in single-select mode or
			// while a press is live.
			if( bSingleSelectMode || bPress )
			{
				if( i ==  mCurrIndex )
				{
					imageId = mItemLst.get(i).downImgId;
					imgId = mItemLst.get(i).iconDownImagId;
					
					float offset = 0.1f;
					mPaint.setShadowLayer(offset, offset, offset, Color.BLACK);
					mPaint.setColor(0xFF205109);
				}
				else
				{
					imageId = mItemLst.get(i).norImgId;
					imgId = mItemLst.get(i).iconNorImgId;
					
					float offset = 0.1f;
					// A radius of 0 clears the shadow layer for normal items.
					mPaint.setShadowLayer(0f, offset, offset, Color.BLACK);
					mPaint.setColor(0xFFFFFFFF);
				}
			}
			else
			{
				imageId = mItemLst.get(i).norImgId;
				imgId = mItemLst.get(i).iconNorImgId;

				float offset = 0.1f;
				mPaint.setShadowLayer(0f, offset, offset, Color.BLACK);
				mPaint.setColor(0xFFFFFFFF);
			}
			

			if( imageId != 0 )
			{
				// Decoded on every draw and stretched over the whole item rect.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageId);

				bitmap = Bitmap.createBitmap(bitmap);
				canvas.drawBitmap(bitmap, null, drawRect, mPaint);
			}
			
			// Square icon side: the smaller of the height and ItemIconWidth, minus both margins,
			// centered vertically. Example: height 100, icon 50, margin 2 gives 46.
			int res_h = (mHeight<ItemIconWidth?mHeight:ItemIconWidth)-2*paddingW;
			imageResRect.left = drawRect.left + paddingW;
			imageResRect.right = imageResRect.left+res_h-1;
			
			imageResRect.top = (mHeight-res_h)/2;
			imageResRect.bottom = mHeight-imageResRect.top;
			
			int img_w = 0;
			if( imgId == 0 )
			{
				img_w = 0;
			}
			else
			{
				// Icon width plus its margins, or 0 when there is no icon, so the text then gets
				// the full width.
				img_w = imageResRect.right-imageResRect.left+2*paddingW;
			}
			
			
			// Width left for text. Example: a 333-pixel span, img_w 49 and text margin 2 leave
			// 280.
			int txt_w = (drawRect.right-drawRect.left) - img_w - 2*paddingH;
			
			// Assumes each character is as wide as mTextSize. Example: 280 / 30 gives 9 characters
			// per line.
			int txt_n = txt_w/(int)mTextSize;
			
			int leftMinus = 0;
			
			
			if( -1 != text.indexOf(LineBreakCh) )
			{
				//换行
				int ii = text.indexOf(LineBreakCh);
				int brk = ii;
				// Replacing the break with a NUL keeps the length and indexes unchanged for the
				// substrings below.
				text = text.replace(LineBreakCh, (char)0);
				
				mPaint.setTextAlign(Paint.Align.CENTER);
				
				// If the first part is too long, its extra characters move to the second line.
				if( ii > txt_n )
				{
					ii = txt_n;
				}
				
				leftMinus = (txt_w-(int)mTextSize*ii)/2;
				
				if( imgId != 0 )
				{
					Bitmap bmp = BitmapFactory.decodeResource(getResources(), imgId);
					bmp = Bitmap.createBitmap(bmp);
					
					imageResRect.left += leftMinus;
					imageResRect.right += leftMinus;
					
					canvas.drawBitmap(bmp, null, imageResRect, mPaint);
				}
				
				int generalH = (mHeight - 2*(int)mTextSize-2)/2;
				//由于已经添加移动的偏移量
				float drawX = drawRect.left+img_w+paddingH + txt_w/2;
				float drawY = drawRect.top + generalH + mTextSize/2-(fm.ascent + fm.descent)/2;
				
				String leftStr = text.substring(0,ii);
				
				canvas.drawText(leftStr, drawX, drawY, mPaint);
				
				drawY += (int)mTextSize+2+2;
				// Drops the break character. Example: "AB\tCD" with txt_n 1 gives "A" and "BCD".
				String rightStr = text.substring(ii,brk) + text.substring(brk+1,text.length());
				
				canvas.drawText(rightStr, drawX, drawY, mPaint);
				mPaint.setTextAlign(Paint.Align.LEFT);
			}
			else if( text.length() > txt_n )
			{
				leftMinus = (txt_w-(int)mTextSize*txt_n)/2;
				
				if( imgId != 0 )
				{
					Bitmap bmp = BitmapFactory.decodeResource(getResources(), imgId);
					bmp = Bitmap.createBitmap(bmp);
					
					imageResRect.left += leftMinus;
					imageResRect.right += leftMinus;
					
					canvas.drawBitmap(bmp, null, imageResRect, mPaint);
				}
				
				
				int generalH = (mHeight - 2*(int)mTextSize-2)/2;
				
				canvas.drawText(text.substring(0,txt_n), drawRect.left+
						img_w+paddingH+leftMinus 
						, drawRect.top+generalH-fm.ascent
						, mPaint);
				
				generalH += (int)mTextSize+2;
				int morenum = text.length()-txt_n;
				
				if( morenum > txt_n )
				{
					morenum = txt_n;
				}
				
				leftMinus = (txt_w-(int)mTextSize*morenum)/2;
				
				canvas.drawText(text.substring(txt_n,txt_n+morenum), drawRect.left+
						img_w+paddingH+leftMinus
						, drawRect.top+generalH-fm.ascent
						, mPaint);
			}
			else
			{
				// Fits on one line: centered horizontally, with the icon moved by the same amount.
				leftMinus = (txt_w-(int)mTextSize*text.length())/2;
				
				if( imgId != 0 )
				{
					Bitmap bmp = BitmapFactory.decodeResource(getResources(), imgId);
					bmp = Bitmap.createBitmap(bmp);
					
					imageResRect.left += leftMinus;
					imageResRect.right += leftMinus;
					
					canvas.drawBitmap(bmp, null, imageResRect, mPaint);
				}
				
				
				// Vertical margin that centers one line; subtracting the negative ascent turns the
				// top into a baseline.
				int generalH = (mHeight - (int)mTextSize)/2;
				
				canvas.drawText( text, drawRect.left+img_w+paddingH+leftMinus
						, drawRect.top+generalH-fm.ascent,
						mPaint);
			}
			
			
		}

	}
	
}

/*
 * Shows HTML text in which each img tag first draws a shared placeholder bitmap and later draws an
 * image loaded in the background. setHTMLText parses the HTML with an ImageGetterImpl, which
 * creates one NetworkDrawable per image source. It then runs that same object as an AsyncTask that
 * fetches each missing bitmap through Universal Image Loader. When loading ends, the view is
 * invalidated only if its tag still equals the tag the task was made with, so a reused view is not
 * redrawn for content it no longer shows. Smiley codes in the parsed text are replaced before it
 * is set.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.model.SmileyParser;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.util.MyLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.HashMap;
import java.util.Map;

public class HTMLTextView extends TextView {
	
	private ImageGetterImpl imageGetter;
	/**
	 * Static, so it is decoded once by the first instance and shared by all later ones.
	 */
	private static Bitmap placeholder = null;
	private DisplayImageOptions options = ImageUtil.createDisplayOptions(0, 0);

	public HTMLTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (placeholder == null) {
			placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.ic_empty);
		}
	}
	
	public void setHTMLText(Object tag, String htmlText) {
		// Cancelling the earlier task stops its onPostExecute from running, so loads for the
		// previous text cannot trigger a redraw.
		if (imageGetter != null) {
			imageGetter.cancel(true);
			imageGetter = null;
		}
		imageGetter = new ImageGetterImpl(tag);
		// onPostExecute compares the view's tag with the task's tag, so both must be set from the
		// same object.
		setTag(tag);
		setText(SmileyParser.getInstance(getContext()).replace(Html.fromHtml(htmlText, imageGetter, null)));
		// An AsyncTask can only be executed once, so it starts after parsing has filled the map.
		if (imageGetter.images != null && !imageGetter.isExecuted) {
			imageGetter.execute();
			imageGetter.isExecuted = true;
		}
	}
	
	private class ImageGetterImpl extends AsyncTask<Void, Void, Void> implements Html.ImageGetter {
		
		private final static String LOG_TAG = "ImageGetter";
		/**
		 * Keyed by the image source string, so repeated sources share one drawable. The map stays
		 * null until the parser meets an img tag, so text without images never starts the task.
		 */
		private Map<String, NetworkDrawable> images;
		private boolean isGetting = false;
    	private boolean isExecuted = false;
		private Object tag;
		
		public ImageGetterImpl(Object tag) {
			this.tag = tag;
		}

		@Override
		public Drawable getDrawable(String html) {
			MyLog.logd(LOG_TAG, "getDrawable at " + html);
			if (images == null) {
				images = new HashMap<String, NetworkDrawable>();
			}

			NetworkDrawable image = images.get(html);

			if (image == null) {
				image = new NetworkDrawable(placeholder);
				// These 640 by 360 bounds replace the placeholder-sized bounds set by the
				// constructor. doInBackground uses them as the target size when loading.
				image.setBounds(0, 0, 640, 360);
				images.put(html, image);
			}

			// Loading starts in setHTMLText once parsing has added every <img> to the map.
			
			return image;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			isGetting = false;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isGetting = true;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (images != null && !images.isEmpty()) {
				MyLog.logd(LOG_TAG, "start get image for tag=" + tag);
				for(Map.Entry<String, NetworkDrawable> entry : images.entrySet()) {
					// Only drawables without a live bitmap are loaded.
					if (!entry.getValue().isValid()) {
						MyLog.logd(LOG_TAG, "get image=" + entry.getKey());
						Rect r = entry.getValue().getBounds();
						// loadImageSync blocks, which is acceptable because doInBackground runs
						// off the UI thread. A null result leaves isValid false, so the
						// placeholder keeps drawing.
						Bitmap bmp = ImageLoader.getInstance().loadImageSync(entry.getKey(),
								new ImageSize(r.width(), r.height()), options);
						entry.getValue().setSrcImage(bmp);
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			isGetting = false;
			// Equality with the current tag confirms the view still shows the text this task
			// parsed.
			if (!isCancelled() && tag.equals(getTag())) {
				MyLog.logd(LOG_TAG, "redraw images for tag=" + tag);
				HTMLTextView.this.invalidate();
			}
		}

	}
	
	private class NetworkDrawable extends Drawable {
		
		private Bitmap defaultImage;
		private Bitmap srcImage;
		
		public NetworkDrawable(Bitmap defaultImage) {
			this(defaultImage, null);
		}
		
		public NetworkDrawable(Bitmap defaultImage, Bitmap image) {
			this.defaultImage = defaultImage;
			this.srcImage = image;
			// Bounds start at the placeholder's size, and getDrawable then overrides them.
			this.setBounds(0, 0, defaultImage.getWidth(), defaultImage.getHeight());
		}
		
		public boolean isValid() {
			return (srcImage != null && !srcImage.isRecycled());
		}
		
		public void setDefaultImage(Bitmap defaultImage) {
			this.defaultImage = defaultImage;
		}
		
		public void setSrcImage(Bitmap bmp) {
			this.srcImage = bmp;
		}

		/**
		 * Intrinsic size always comes from the placeholder, not from the loaded image.
		 */
		@Override
		public int getIntrinsicWidth() {
			return defaultImage.getWidth();
		}
		
		@Override
		public int getIntrinsicHeight() {
			return defaultImage.getHeight();
		}

		@Override
		public void draw(Canvas canvas) {

            // Whichever bitmap is used is drawn unscaled at the canvas origin, not fitted to the
            // bounds.
            if (isValid()) {
                canvas.drawBitmap(srcImage, 0, 0, null);
            } else {
                canvas.drawBitmap(defaultImage, 0, 0, null);
            }
		}

		@Override
		public void setAlpha(int alpha) {
			// does nothing
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			// do nothing
		}

		@Override
		public int getOpacity() {
			return 0;
		}

	}

}

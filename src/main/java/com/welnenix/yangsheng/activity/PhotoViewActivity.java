/*
 * Full-screen, swipeable viewer for a list of local photo files. A caller registers itself with
 * setCaller before starting this activity; onCreate takes that reference, clears the static and
 * puts a screenshot of the caller behind the pager. The intent extras "list" (file paths) and
 * "index" (starting photo) choose what is shown. Each path becomes one ImageView page, with a
 * blank page added before the first and after the last photo; selecting either blank page finishes
 * the activity, so swiping past either end closes the viewer. onDestroy recycles the decoded
 * bitmaps.
 */
package com.welnenix.yangsheng.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.view.TimerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 照片查看页
 */

public class PhotoViewActivity extends Activity implements ViewPager.OnPageChangeListener {
    /**
     * Limits passed to ImageUtil.loadBitmap for each photo.
     */
    private static final int MAX_PHOTO_WIDTH = 3000;
    private static final int MAX_PHOTO_HEIGHT = 3000;
    private TimerViewPager mViewPager = null;
    private List<View> mViewList = new ArrayList<View>();
    /**
     * One drawable per photo, kept only so onDestroy can recycle them; the shared broken-photo
     * drawable may appear more than once.
     */
    private ArrayList<Drawable> mDrawableList = new ArrayList<Drawable>();
    private ArrayList<String> mPhotoPathList = null;
    private int mIndex = 0;
    private Activity mCallerActivity = null;
    private Drawable mBrokePhoto = null;
    private static Activity sCallerActivity = null;

    /**
     * Must be called before the activity is started, because onCreate reads and clears
     * sCallerActivity before initMainView uses it.
     */
    public static void setCaller(Activity activity) {
        sCallerActivity = activity;
    }

    public Activity getCaller_2() {
        return mCallerActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCallerActivity = sCallerActivity;
        // Clearing the static means a later launch without setCaller gets no background.
        sCallerActivity = null;
        initMainView();

        mBrokePhoto = getResources().getDrawable(R.drawable.broke_photo);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            mPhotoPathList = (ArrayList<String>) bundle.getSerializable("list");
            // Both extras are required: a missing "index" unboxes null and throws.
            mIndex = (Integer) bundle.getSerializable("index");
        }
        initPageView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        for (Drawable d : mDrawableList) {
            if (d == mBrokePhoto) {
                continue;
            }
            if (d instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) d;
                // The broken-photo drawable is skipped above, so only bitmaps decoded in
                // initPageView are recycled, and each one only if it is not recycled already.
                if (bd != null && bd.getBitmap().isRecycled() == false) {
                    bd.getBitmap().recycle();
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void initMainView() {
        mViewPager = new TimerViewPager(this);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setShowDots(false);
        // Time interval 0 is passed so the pager does not turn pages by itself.
        mViewPager.setTimeInterval(0);
        FrameLayout root = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        root.addView(mViewPager, params);
        setContentView(root);
        if (mCallerActivity != null) {
            // The caller's screenshot becomes the root background and shows through around each
            // photo.
            Bitmap bg = ImageUtil.takeScreenShot(mCallerActivity);

            if (bg != null) {
                Drawable d = new BitmapDrawable(getResources(), bg);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    root.setBackground(d);
                } else {
                    root.setBackgroundDrawable(d);
                }
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initPageView() {
        ImageView v = null;
        Drawable d = null;
        Bitmap bitmap = null;
        if (mPhotoPathList != null) {
            for (String path : mPhotoPathList) {
                // A file that cannot be decoded gets the shared broke_photo drawable, so every
                // path still produces one page.
                bitmap = ImageUtil.loadBitmap(path, MAX_PHOTO_WIDTH, MAX_PHOTO_HEIGHT);
                if (bitmap != null) {
                    d = new BitmapDrawable(getResources(), bitmap);
                } else {
                    d = mBrokePhoto;
                }

                v = new ImageView(this);
                v.setImageDrawable(d);

                v.setBackgroundResource(R.drawable.white_background);
                v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                mDrawableList.add(d);
                mViewList.add(v);
            }
        }

        // 首尾各加一个空白页，滑到时关闭
        FrameLayout headView = new FrameLayout(this);
        // The blank head page moves every photo one position to the right.
        mViewList.add(0, headView);
        FrameLayout footView = new FrameLayout(this);
        mViewList.add(footView);

        mViewPager.setViewList(mViewList);

        // Adds one for the head page: index 0 opens page 1, the first photo.
        mViewPager.setCurrentPage(mIndex + 1);
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With 3 photos the list holds 5 views, so selecting page 0 or page 4 closes the viewer.
        if (position == 0 || position == mViewList.size() - 1) {
            finish();
        }
    }

}

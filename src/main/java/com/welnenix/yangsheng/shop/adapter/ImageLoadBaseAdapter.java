/*
 * Gives list adapters one shared image loader and one set of display options. Both are built once
 * per adapter in the constructor, and subclasses read them through the two getters when they bind
 * rows.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;

import com.welnenix.yangsheng.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public abstract class ImageLoadBaseAdapter<T> extends CustomBaseAdapter<T> {
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public ImageLoadBaseAdapter(Context context) {
        super(context);
        imageLoader = ImageLoader.getInstance();
        // onCreateDisplayOptions runs here, inside the base constructor, so an override runs
        // before subclass fields are set and must build its options without them.
        displayOptions = onCreateDisplayOptions();
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public DisplayImageOptions getDisplayOptions() {
        return displayOptions;
    }

    /**
     * Default options: the ic_empty drawable while loading, for an empty address and on failure;
     * power-of-two downsampling; corners rounded with radius 5; and caching in memory and on disk.
     */
    protected DisplayImageOptions onCreateDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new RoundedBitmapDisplayer(5))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

}

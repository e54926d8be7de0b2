/*
 * Feeds a list view with one picture per product, loaded through Universal Image Loader. The
 * product list is held in the inherited mList, and the add and clear methods change it in place
 * and then call notifyDataSetChanged so the view redraws. Each row is a single ImageView sized by
 * layout params that setSize builds. The image options are built once in the constructor and
 * shared by every row. Call setSize before the first rows are inflated, because a row keeps the
 * params it got when it was created.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.util.Formatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Random;

public class ProductAdapter extends ArrayListAdapter<Product> {

    private int mItemWidth;
    private int mItemHeight;
    private AbsListView.LayoutParams mParams;
    private Random random = new Random();
    private DisplayImageOptions mDisplayImageOptions;
    public ProductAdapter(Context ctx) {
        this(ctx, new ArrayList<Product>());
    }

    public ProductAdapter(Context ctx, ArrayList<Product> list) {
        super(ctx);

        // The caller's list is kept as it is, not copied, so later changes made by the caller
        // reach the adapter without any notification.
        mList = list;
        mDisplayImageOptions = onCreateImageOptions();
    }

    /**
     * Unlike addAll, this creates the backing list when it is null, so adding one item always
     * succeeds.
     */
    public void addItem(Product item) {
        if (mList == null) {
            mList = new ArrayList<Product>();
        }

        mList.add(item);

        notifyDataSetChanged();
    }

    /**
     * This does nothing when the backing list is null or the input is empty, and it skips the
     * redraw in those cases.
     */
    public void addAll(ArrayList<Product> list) {
        if (mList != null && list != null && !list.isEmpty()) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (mList != null && !mList.isEmpty()) {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    // The requested size is ignored; items always use a fixed size.
    public void setSize(int itemWidth, int itemHeight) {
        mItemWidth = 800;
        mItemHeight = 420;
        // Every row created after this call shares this one params object, so each item is 800 by
        // 420 pixels.
        mParams = new AbsListView.LayoutParams(mItemWidth, mItemHeight);
    }
    /**
     * Every state (loading, empty URI, failure) shows ic_empty. The image is stretched to fill the
     * view exactly, drawn with rounded corners of radius 3, and cached both in memory and on disk.
     */
    public  DisplayImageOptions onCreateImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .displayer(new RoundedBitmapDisplayer(3))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public Product getItem(int position) {
        return mList == null ? null : mList.get(position);
    }
    
    private int generateColor() {
    	int r = random.nextInt(256);
    	int g = random.nextInt(256);
    	int b = random.nextInt(256);
    	
    	return Color.rgb(r, g, b);
    }
    
    /**
     * New rows are inflated from shop_product_item and set up with the current mParams. Recycled
     * rows reuse their holder, and only the image URL is rebound on each call.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_product_item, null);
            // The inflated root is cast directly to ImageView, so the layout's root view must be
            // an ImageView.
            holder.mProductIcon = (ImageView)convertView;
            holder.mProductIcon.setLayoutParams(mParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        Product item = getItem(position);
        // The loader shows the placeholder while the image loads into the reused view, so a
        // recycled row does not keep showing the last product's picture.
        ImageLoader.getInstance().displayImage(item.getImageUrl(), holder.mProductIcon, mDisplayImageOptions);

        return convertView;
    }

    private void bindData(ViewHolder holder, int position) {
    	Resources res = mContext.getResources();
    	Product item = getItem(position);
    	holder.mProductName.setText(item.getName());
    	holder.mAttentionNum.setText(res.getString(R.string.attention_num, item.getAttentionNum()));
    	holder.mProductPrice.setText(getStyledText(res, R.string.unit_price, Formatter.halfUp(item.getUnitPrice())));
    	// The watermark is checked in order: a new product beats best, and best beats hot.
    	// Otherwise the watermark gets a transparent background so a recycled row loses the
    	// previous item's badge.
    	if (item.isNew()) {
    		holder.mWatermark.setBackgroundResource(R.drawable.watermark_new);
    	} else if (item.isBest()) {
    		holder.mWatermark.setBackgroundResource(R.drawable.watermark_best);
    	} else if (item.isHot()) {
    		holder.mWatermark.setBackgroundResource(R.drawable.watermark_hot);
    	} else {
    		holder.mWatermark.setBackgroundResource(R.drawable.transparent_bg);
    	}

        ImageLoader.getInstance().displayImage(item.getImageUrl(), holder.mProductIcon, mDisplayImageOptions);
    }

    /**
     * The resource string is formatted with the arguments first and then parsed as HTML, so markup
     * in the string styles the inserted price.
     */
    private CharSequence getStyledText(Resources res, int resId, Object... formatArgs) {
    	String origText = res.getString(resId, formatArgs);
    	return Html.fromHtml(origText);
    }

    class ViewHolder {
        ImageView mProductIcon;
        TextView mAttentionNum;
        ImageView mWatermark;
        TextView mProductName;
        TextView mProductPrice;
    }
}

/*
 * Base for screens that show a single product. It builds image-loading options, and it obtains the
 * Product either from the launching intent's "product" extra or, after the activity is recreated,
 * from the id and link URL saved in the state bundle. A subclass that overrides needCheckArgs to
 * return false skips both steps, and getProduct then returns null.
 */
package com.welnenix.yangsheng.shop;

import android.os.Bundle;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.shop.model.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;

public abstract class BaseProductActivity extends Base2Activity {
    private DisplayImageOptions mDisplayOptions;

    private Product mProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDisplayOptions = onCreateImageOptions();
        if(savedInstanceState == null) {
            if(needCheckArgs()) {
                // A fresh launch requires a Serializable under "product"; a missing one throws, so
                // subclasses never start with a null product.
                Serializable arg = getIntent().getSerializableExtra("product");
                if(arg == null) {
                    throw new IllegalArgumentException("Illegal arg for null");
                }
                mProduct = (Product)arg;
            }
        }
        else {
            // A restored product holds only its id and link URL; every other field keeps its
            // default.
            boolean checkArg = savedInstanceState.getBoolean("needCheckArgs");
            if(checkArg) {
                mProduct = new Product();
                mProduct.setId(savedInstanceState.getString("productId"));
                mProduct.setLinkUrl(savedInstanceState.getString("linkUrl"));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        boolean checkArg = needCheckArgs();
        // The flag is saved so that restoring knows whether the id and link were written.
        outState.putBoolean("needCheckArgs", needCheckArgs());
        if(checkArg) {
            outState.putString("productId", mProduct.getId());
            outState.putString("linkUrl", mProduct.getLinkUrl());
        }
    }

    protected boolean needCheckArgs() {
        return true;
    }


    protected DisplayImageOptions onCreateImageOptions() {
        // Default options use ic_empty for loading, an empty URI and failure, with memory and disk
        // caching; subclasses may override this.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_empty) // resource or drawable
                .showImageOnFail(R.drawable.ic_empty) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    public Product getProduct() {
        return mProduct;
    }

    public DisplayImageOptions getDisplayOptions() {
        return mDisplayOptions;
    }
}

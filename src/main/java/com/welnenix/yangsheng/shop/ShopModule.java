/*
 * Holds the shop's process-wide state behind a singleton created on first use: the shared Volley
 * queue, the image loader, the shop base URL and a static cart counter. initialize must run once
 * with a Context before getRequestQueue returns anything but null. It sets up the image loader,
 * starts a background lookup of the base URL, imports address data, creates the queue and listens
 * for a logout broadcast. destroy undoes these steps and resets the base URL and HTTP session, so
 * initialize can run again afterwards. Until the lookup fills BASE_URL, getBaseUrl falls back to a
 * default address.
 */
package com.welnenix.yangsheng.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.welnenix.yangsheng.database.DBHelper;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.HttpSessionRequest;
import com.welnenix.yangsheng.shop.net.LogoutRequest;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;

/**
 * 商城模块的入口，负责商城模块的相关全局对象的初始化<br>
 * 该类是单例的，便于商城模块中的其它类共用Volley提供的RequestQueue
 *
 */
public class ShopModule {
    
    public static final String LOG_TAG = "ShopModule";
    public static final boolean DEBUG_ENABLE = false;
    
    private static final int MAX_RETRY = 3;
    private static final String ADDR_DATA_PATH = "data/locations.json";
    
    /**
     * Empty until InitBaseUrlTask stores a looked-up address. destroy resets it, and getBaseUrl
     * appends a missing trailing slash in place.
     */
    public static String BASE_URL = "";
    
    private static ShopModule instance;
    private RequestQueue mRequestQueue;
    private boolean isInitialized = false;
    private Context mContext;
    private BroadcastReceiver mLogoutReceiver;
    /**
     * Counts finished lookups across all InitBaseUrlTask instances, for comparison with MAX_RETRY.
     */
    private int mRetryCount = 0;
    /**
     * Static, so it does not depend on the singleton and destroy does not reset it.
     */
    private static int shopCartCount;
    
    private ShopModule() {
    }
    
    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ShopModule getInstance() {
        if (instance == null) {
            instance = new ShopModule();
        }
        return instance;
    }
    
    /**
     * Get base url
     */
    public static String getBaseUrl() {
        String url;
        // Example: an empty BASE_URL yields the default address from ServerBase.url; a BASE_URL of
        // "abc" becomes "abc/", and that value is stored back.
        if (TextUtils.isEmpty(BASE_URL)) {
            url = com.welnenix.yangsheng.service.ServerBase.url("http://shop.example/");
        } else {
            if (!BASE_URL.endsWith("/")) {
                BASE_URL += "/";
            }
            url = BASE_URL;
        }
        return url;
    }
    
    /**
     * Initialize ShopModule once,don't reinitialize it.Call {@link #destroy} method to release resource.
     */
    public void initialize(Context context) {
        // A second call only logs a warning and keeps the Context from the first call.
        if (isInitialized) {
            Log.w(LOG_TAG, "ShopModule is already initialized.");
            return;
        }
        // Stores the application context, so the singleton does not keep an Activity alive.
        mContext = context.getApplicationContext();
        initImageLoader(context);
        // Asynchronous, so BASE_URL may still be empty when initialize returns.
        initBaseUrl();
        //Initialize address data
        DBHelper.getInstance(mContext).asyncImportData(ADDR_DATA_PATH);
        mRequestQueue = Volley.newRequestQueue(mContext);
        registerLogoutBroadcast();
        // Set last, so destroy only treats the module as initialized once every step has run.
        isInitialized = true;
        Log.i(LOG_TAG, "ShopModule is initialized ok.");
    }
    
    /**
     * Releases the resources allocated by {@link #initialize}
     */
    public void destroy() {
        // Runs even if the module was never initialized, so the session and base URL are always
        // reset.
        HttpSessionRequest.clear();
        BASE_URL = "";
        if (!isInitialized) {
            Log.i(LOG_TAG, "ShopModule is not initialized yet.");
            return;
        }
        unregisterLogoutBroadcast();
        DBHelper.getInstance(mContext).release();
        destroyImageLoader();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        isInitialized = false;
        Log.i(LOG_TAG, "Quit ShopModule success.");
    }
    
    private void initImageLoader(Context context) {
        // Uses a quarter of the maximum heap; for example, a 256 MB heap gives a 64 MB memory
        // cache.
        final int MAX_MEM_SIZE = (int) (Runtime.getRuntime().maxMemory() / 4f);
        L.writeLogs(false);
        Log.i(LOG_TAG, "Allocate memory cache size:" + (MAX_MEM_SIZE / 1024 / 1024) + " Mb");
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, RemoteImageView2.getMd5CacheDir());
        // Loads images on one thread more than the CPU count, below normal priority, with a 50 MB
        // disk cache whose file names are MD5 hashes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .threadPoolSize(Runtime.getRuntime().availableProcessors() + 1)
        .diskCache(createDiskCache(cacheDir, 50 * 1024 * 1024))
        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
        .memoryCache(new LruMemoryCache(MAX_MEM_SIZE))
        .diskCacheSize(50 * 1024 * 1024).build();
        ImageLoader.getInstance().init(config);
        Log.i(LOG_TAG, "Initialize ImageLoader with configuration.");
    }
    
    private static DiskCache createDiskCache(File cacheDir, long maxSize) {
        try {
            return new LruDiscCache(cacheDir, new Md5FileNameGenerator(), maxSize);
        } catch (IOException e) {
            Log.w(LOG_TAG, "Create disk cache failed, use default.", e);
            // On an IOException the builder receives null instead of a disk cache.
            return null;
        }
    }
    
    /**
     * An inner, non-static class, so each run updates the singleton's mRetryCount and BASE_URL.
     */
    class InitBaseUrlTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            // An UnknownHostException leaves the empty string, which onPostExecute counts as a
            // failed attempt.
            String baseUrl = "";
            try {
                baseUrl = WebService.getShopHomeUrl();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            return baseUrl;
        }
        
        @Override
        protected void onPostExecute(String result) {
            // Counts the attempt before checking it. Failures at counts 1 and 2 start a new task;
            // at count 3 it stops, so there are at most three lookups in all.
            mRetryCount++;
            if (TextUtils.isEmpty(result)) {//为空，重试
                if (mRetryCount < MAX_RETRY) {
                    Log.d("ShopModule", "baseUrl is empty,retry at times:" + mRetryCount);
                    new InitBaseUrlTask().execute();
                } else {
                    Log.d("ShopModule", "init baseUrl failure after " + mRetryCount + " times retry");
                }
            } else {
                Log.d("ShopModule", "init baseUrl=" + result);
                BASE_URL = result;
            }
        }
    }
    
    private void initBaseUrl() {
        // Skips the lookup when BASE_URL already holds a value.
        if (TextUtils.isEmpty(BASE_URL)) {
            new InitBaseUrlTask().execute();
        }
    }
    
    private void destroyImageLoader() {
        final ImageLoader imageLoader = ImageLoader.getInstance();
        // Only tears down a loader that was initialized, so destroy still works if the loader was
        // never set up.
        if (imageLoader.isInited()) {
            imageLoader.clearMemoryCache();
            imageLoader.destroy();
            Log.i(LOG_TAG, "Destroy image loader");
        }
    }
    
    /**
     * Returns null before initialize and after destroy.
     */
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
    
    private void registerLogoutBroadcast() {
        // The broadcast sender must use this exact action string.
        final IntentFilter filter = new IntentFilter("welnenix.Logout");
        mLogoutReceiver = new BroadcastReceiver() {
            
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                logout();
            }
        };
        // Registered on the application context; unregisterLogoutBroadcast removes it in destroy.
        mContext.registerReceiver(mLogoutReceiver, filter);
    }
    
    private void unregisterLogoutBroadcast() {
        if (mLogoutReceiver != null) {
            mContext.unregisterReceiver(mLogoutReceiver);
            mLogoutReceiver = null;
        }
    }
    
    private void logout() {
        // The HTTP session is cleared whether the server answers or the request fails.
        LogoutRequest logout = new LogoutRequest(new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError arg0) {
                //Clear the session.
                HttpSessionRequest.clear();
            }
        }, new Response.Listener<BaseResult>() {

            @Override
            public void onResponse(BaseResult result) {
                HttpSessionRequest.clear();
            }
        });
        // With no queue, no logout request is sent and the session is not cleared.
        if (mRequestQueue != null) {
            mRequestQueue.add(logout);
        }
    }


	public static int getShopCartCount() {
		return shopCartCount;
	}
	public static void setShopCartCount(int shopCartCount) {
		ShopModule.shopCartCount = shopCartCount;
	}
	
	public static void addShopCartCount(){
		++ShopModule.shopCartCount;
	}
	
	public static void addShopCartCount(int size){
		// Ignores zero or negative sizes.
		if(size > 0)
			ShopModule.shopCartCount += size;
	}
	
	public static void subShopCartCount(){
		// Never goes below zero.
		if(ShopModule.shopCartCount > 0)
			--ShopModule.shopCartCount;
	}
	
	public static void subShopCartCount(int size){
		// Subtracts only a positive size no larger than the count; for example, a count of 2 with
		// size 3 stays 2.
		if(ShopModule.shopCartCount > 0 && size > 0 && ShopModule.shopCartCount >= size)
			ShopModule.shopCartCount -= size;
	}
	
	
	
}

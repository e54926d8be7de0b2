/*
 * Loads the About screen's menu tree from the asset about/data.json, along with the text and
 * pictures each entry points to. getMainMenuList parses the file once and keeps the result in a
 * static list for later calls. Each AboutDataItem parses its own fields and, recursively, its
 * child menu entries. loadText and loadBitmap resolve an item's file names under the about/ asset
 * folder, while the string overload of loadBitmap also accepts absolute file paths.
 */
package com.other.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutJxData {

    /**
     * One menu entry; mMenu stays null when its JSON object has no menu array.
     */
    public static class AboutDataItem {
        public String mTitle;
        public String mPicName;
        public String mTextName;
        public ArrayList<AboutDataItem> mMenu = null;

        public void parse(JSONObject obj) {
            // Missing keys become empty strings, which loadText and loadBitmap treat as having no
            // content.
            mTitle = obj.optString("name", "");
            mPicName = obj.optString("pic", "");
            mTextName = obj.optString("text", "");

            JSONArray array = obj.optJSONArray("menu");
            if (array != null) {
                mMenu = new ArrayList<AboutDataItem>();
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject child = array.optJSONObject(i);
                    // Elements of the menu array that are not objects are skipped.
                    if (child != null) {
                        AboutDataItem item = new AboutDataItem();
                        item.parse(child);
                        mMenu.add(item);
                    }
                }
            }
        }
    };

    /**
     * Returns the titles in item order; a null list gives an empty list.
     */
    public static ArrayList<String> getMenuNameList(ArrayList<AboutDataItem> itemList) {
        ArrayList<String> list = new ArrayList<String>();
        if (itemList != null) {
            for (AboutDataItem item : itemList) {
                list.add(item.mTitle);
            }
        }
        return list;
    }

    private static ArrayList<AboutDataItem> sMenu = null;

    public static ArrayList<AboutDataItem> getMainMenuList(Context ctx) {
        // readData always returns a non-null list, so the result is cached after the first call
        // even when it is empty, and a failed read is not retried.
        if (null == sMenu) {
            sMenu = AboutJxData.readData(ctx);
        }          
        return sMenu;
    }
    
    private static ArrayList<AboutDataItem> readData(Context ctx) {
        ArrayList<AboutDataItem> list = new ArrayList<AboutDataItem>();

        String text = readAssertText(ctx, "about/data.json");
        if (text != null) {
            // Drops any text before the first '['; for example, "var d = [..]" becomes "[..]". An
            // index of 0 or -1 leaves the text unchanged.
            int no = text.indexOf("[");
            if (no > 0) {
                text = text.substring(no);
            }
        }

        try {
            // Bad JSON throws here, and the catch returns whatever items were added before the
            // failure.
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.getJSONObject(i);
                AboutDataItem item = new AboutDataItem();
                item.parse(obj);
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static String loadText(Context ctx, AboutDataItem item) {
        String text = null;
        // An empty or missing text name returns null without touching the assets.
        if (!TextUtils.isEmpty(item.mTextName)) {
            String name = "about/" + item.mTextName;
            text = readAssertText(ctx, name);
        }
        return text;
    }

    public static Bitmap loadBitmap(Context ctx, AboutDataItem item) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(item.mPicName)) {
            String name = "about/" + item.mPicName;
            bitmap = loadBitmap(ctx, name);
        }
        return bitmap;
    }
    
    public static String readAssertText(Context ctx, String name) {
        String text = null;

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        InputStream is = null;
        try {
            AssetManager asset = ctx.getAssets();
            is = asset.open(name);
            br = new BufferedReader(new InputStreamReader(is));
            String str = br.readLine();
            while (str != null) {
                // A newline follows every line, so a file with lines "a" and "b" yields "a\nb\n".
                sb.append(str);
                str = br.readLine();
                sb.append("\n");
            }
        } catch (Exception e) {
            // a failed read yields null; the reader is still closed below
            return text;
        } finally {
            if (br != null) {
                try {
                    br.close();
                    // text is set only after the reader closes, so a failed close also leaves the
                    // result null.
                    text = sb.toString();
                }
                catch (IOException e) {
                }
            }
        }
        
        return text;
    }

    public static Bitmap loadBitmap(Context ctx, String name) {
        Bitmap bitmap = null;
        // A leading slash marks an absolute file path decoded from disk, and a missing file gives
        // null; anything else is treated as an asset path.
        if (name.startsWith("/")) {
            File fp = new File(name);
            if (fp.exists()) {
                bitmap = BitmapFactory.decodeFile(name);
            }
        }
        else {
            AssetManager asset = ctx.getAssets();
            InputStream is = null;
            try {
                is = asset.open(name);
                // decodeStream returns null for data it cannot decode; the stream is closed in
                // either case.
                bitmap = BitmapFactory.decodeStream(is);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                if (is != null) {
                    try {
                        is.close();
                    }
                    catch (IOException e) {
                    }
                }
            }
        }
        return bitmap;
    }
}

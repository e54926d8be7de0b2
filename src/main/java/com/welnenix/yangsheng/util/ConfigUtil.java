/*
 * Holds the app's storage paths, broadcast action names and preference keys, and reads and writes
 * user settings in a private SharedPreferences file named "settings". All accessors open that same
 * file, most of them through sp() and ed(), and every write ends with commit(), so it is on disk
 * before the method returns. Login details are stored and read back as a group of five strings.
 * The background helpers build a drawable and install it on a view, and the reset variants recycle
 * any old bitmap background first. The menu background is loaded from a file or from an asset,
 * depending on the stored path.
 */
package com.welnenix.yangsheng.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.welnenix.yangsheng.MyApp;

import java.io.IOException;
import java.io.InputStream;

public class ConfigUtil {

    public static final boolean IS_TEST_VERSION = false;
    public static final boolean DEBUG = true;
    public static final String LOG_TAG = "acupoint";

    public static final String PACK_NAME = "com.syrodex.acupoint";
    public static final String CACHE_DIR_BASE = "/Android/data/" + PACK_NAME + "/";
    /**
     * Evaluated once when the class loads. It ends with "/", so names can be appended directly:
     * with an external storage root R it becomes R/Android/data/com.syrodex.acupoint/.
     */
    public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + CACHE_DIR_BASE;
    public static final String STORAGE_PATH = CACHE_DIR;
    /**
     * Has no trailing slash, so each derived path adds its own "/". The three derived paths that
     * end in "/" can take a file name directly.
     */
    public static final String JDF_DATA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/com.welnenix";
    public static final String PIC_DATA_PATH = JDF_DATA_PATH + "/picture";
    public static final String SOUND_DATA_PATH = JDF_DATA_PATH + "/sound";
    public static final String QUESTION_SOUND_PATH = JDF_DATA_PATH + "/question/sound";
    public static final String JINGLUO_DATA_PATH = JDF_DATA_PATH + "/jingluo/";
    public static final String JIUYOUQUAN_UPLOAD_TEMP_PATH = JDF_DATA_PATH + "/jiuyouquan/temp/";
    public static final String AJZBB_DATA_PATH = JDF_DATA_PATH + "/ajzbb/";
    /**
     * PIC_EXT is declared further down, but as a constant String it is inlined at compile time.
     * This therefore reads ".jpic" rather than null, giving STORAGE_PATH + "wallpaper.jpic".
     */
    public static final String USER_WALLPAPER_PATH = STORAGE_PATH + "wallpaper" + ConfigUtil.PIC_EXT;
    public static final String LOCAL_APK_PATH = CACHE_DIR + "/welnenix.apk";

    public static final boolean ENABLE_INFO_MODULE = false;
    public static final boolean ENABLE_LECTURE_MODULE = false;
    public static final boolean USE_MINA_FOR_MESSAGE = false;
    public static final boolean USE_MY_USER_BEHAVIOR = false;

    public static final String PIC_EXT = ".jpic";
    public static final String ASSERT_BG_PATH = "bkgs";
    /**
     * Has no leading slash, so getMenuBackground opens it from the APK assets as
     * bkgs/menu_bg_01.jpg.
     */
    public static final String DEFAULT_SYS_BG_PATH = ASSERT_BG_PATH + "/menu_bg_01.jpg";

    public static final String MAIN_BROADCAST_ACTION = "welnenix.action.broadcast";

    public static final String BROADCAST_USERINFO_CHANGE = "userinfo_change";

    public static final String BROADCAST_LOGIN_OK = "welnenix.LoginOK";
    public static final String BROADCAST_LOGOUT = "welnenix.Logout";
    public static final String UDID_PREF_KEY = "welnenix_udid";

    private static final String SHARE_SETTINGS = "settings";
    private static final String SHARE_ADVERT_FOR_YANGSHENG = "advert_for_yangsheng";

    private static final String SYS_BG_PATH = "SysBgPath";

    private static final String SHARE_AUTO_LOGIN = "AutoLogin";
    private static final String SHARE_LOGIN_USERNAME = "LoginName";
    private static final String SHARE_LOGIN_PASSWORD = "LoginPasswd";
    private static final String SHARE_LOGIN_REMEMBER_PASSWD = "RememberPasswd";
    private static final String SHARE_LOGIN_WHICH_MODE = "LoginByWhichMode";
    private static final String SHARE_LOGIN_MOBILE = "LoginMobile";
    private static final String SHARE_LOGIN_OPENID = "LoginOpenID";
    private static final String SHARE_LOGIN_OPENTYPE = "LoginOpenType";
    private static final String SHARE_LOGIN_HEAD = "LoginHead";
    private static final String SETTINGS_HABIT_HAND = "habitHandsettings";
    /**
     * The key embeds MyApp.getVersionCode(), read once when the class loads. When the version code
     * changes, getGuideUsed looks up a key that was never written and returns its default of
     * false.
     */
    private static final String SETTINGS_GUIDE_USED = "GuideUsed_" + MyApp.getVersionCode();
    private static final String SETTINGS_AUTO_CHECK_VERSION = "AutoCheckVersion";
    private static final String SETTINGS_NEW_MSG_HINT = "NewMsgHint";
    private static final String SETTINGS_MSG_SOUND_HINT = "MsgSoundHint";
    private static final String SETTINGS_MSG_VIBRATE_HINT = "MsgVibrateHint";
    private static final String SETTINGS_RECEIVER_HINT = "ReceiverHint";
    private static final String SETTINGS_SHOW_JIUYOU_MODULE = "ShowJiuyouModule";
    private static final String SETTINGS_SHOW_CODE = "settings_show_code";
    public static final String UNKNOWN_USER = "";
    public static final String ACUPOINT_AD = "acupoint_ad";
    private static final String JINGLUO_DATA_ETAG = "JingLuoDataETag";

    /**
     * Appends the username from MyApp.sUserInfo right after STORAGE_PATH's trailing slash. The
     * result names a per-user directory with no trailing slash, and MyApp.sUserInfo must be set
     * before calling.
     */
    public static String getMyDataPath() {
        StringBuilder builder = new StringBuilder(STORAGE_PATH);
        builder.append(MyApp.sUserInfo.mUsername);
        return builder.toString();
    }

    /**
     * Adds a suffix to the full name, so for example "x/update.apk" becomes
     * "x/update.apk.com.syrodex.acupoint.tmp".
     */
    public static String getLocalTempFilename(String savedFile) {
        return savedFile + "." + PACK_NAME + ".tmp";
    }

    /**
     * All keys below share this one private "settings" file, including the cache URLs stored by
     * setDataCache.
     */
    private static SharedPreferences sp(Context ctx) {
        return ctx.getSharedPreferences(SHARE_SETTINGS, Activity.MODE_PRIVATE);
    }

    /**
     * Returns a fresh Editor on each call, so callers chain put and commit in one expression.
     * Changes put on one ed() result are not written by committing another.
     */
    private static SharedPreferences.Editor ed(Context ctx) {
        return sp(ctx).edit();
    }

    /**
     *
     * RETURN: new String[(username, password, mobile, openid, openType)]
     */
    public static String[] getLoginUserInfo(Context ctx) {
        // Missing keys come back as "", so no element of the returned array is null.
        SharedPreferences sp = ctx.getSharedPreferences(SHARE_SETTINGS,
                Activity.MODE_PRIVATE);
        String username = sp.getString(SHARE_LOGIN_USERNAME, "");
        String passwd = sp.getString(SHARE_LOGIN_PASSWORD, "");
        String mobile = sp.getString(SHARE_LOGIN_MOBILE, "");
        String openid = sp.getString(SHARE_LOGIN_OPENID, "");
        String openType = sp.getString(SHARE_LOGIN_OPENTYPE, "");

        return new String[]{username, passwd, mobile, openid, openType};
    }

    public static void saveLoginUserInfo(Context ctx, UserItem userItem) {
        String username = userItem.mUsername;
        String passwd = userItem.mPasswd;
        String mobile = userItem.getMobile();
        String openid = userItem.getOpenId();
        String openType = userItem.getOpenType();


        // A null open ID is stored as "". A null mobile or open type reaches putString as null,
        // which removes that key, and getLoginUserInfo reads either case back as "".
        if (openid == null) {
            openid = "";
        }

        SharedPreferences sp = ctx.getSharedPreferences(SHARE_SETTINGS,
                Activity.MODE_PRIVATE);
        Editor editor = sp.edit();

        editor.putString(SHARE_LOGIN_USERNAME, username);
        editor.putString(SHARE_LOGIN_PASSWORD, passwd);
        editor.putString(SHARE_LOGIN_MOBILE, mobile);
        editor.putString(SHARE_LOGIN_OPENID, openid);
        editor.putString(SHARE_LOGIN_OPENTYPE, openType);
        // The five values are written together in one synchronous commit before the method
        // returns.
        editor.commit();
    }

    /**
     * 清除保存的用户登陆信息
     *
     * @param ctx
     */
    public static void clearSavedLoginUserInfo(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(SHARE_SETTINGS,
                Activity.MODE_PRIVATE);

        Editor editor = sp.edit();

        // The username key is left untouched, so after this call getLoginUserInfo still returns
        // the last username, with the other four fields as "".
        editor.putString(SHARE_LOGIN_PASSWORD, "");
        editor.putString(SHARE_LOGIN_MOBILE, "");
        editor.putString(SHARE_LOGIN_OPENID, "");
        editor.putString(SHARE_LOGIN_OPENTYPE, "");
        editor.commit();
    }

    public static boolean getIfRememberPasswd(Context ctx) {
        return true;
    }

    public static void setIfRememberPasswd(Context ctx, boolean remember) {
    }

    public static boolean getIfAutoLogin(Context ctx) {
        return false;
    }

    public static void setIfAutoLogin(Context ctx, boolean autologin) {
    }

    public static void setAutoCheckVersion(Context ctx, boolean bAutoCheck) {
        ed(ctx).putBoolean(SETTINGS_AUTO_CHECK_VERSION, bAutoCheck).commit();
    }

    public static boolean getAutoCheckVersion(Context ctx) {
        // A never-set value counts as true, so version checking is on by default.
        return sp(ctx).getBoolean(SETTINGS_AUTO_CHECK_VERSION, true);
    }


    public static void setHabitHand(Context ctx, boolean isOnRightHand) {
        ed(ctx).putBoolean(SETTINGS_HABIT_HAND, isOnRightHand).commit();
    }

    public static boolean getHabitHand(Context ctx) {
        // Defaults to true, the value setHabitHand stores for isOnRightHand.
        return sp(ctx).getBoolean(SETTINGS_HABIT_HAND, true);
    }

    /**
     * Builds a new white ColorDrawable on every call without reading the stored background path.
     * Within this class, only getMenuBackground reads that path.
     */
    public static Drawable getSysBackground(Context ctx) {
        // 统一设置为白色背景
        return new ColorDrawable(Color.WHITE);
    }

    /**
     * Reads the stored path, measures the default display, and decodes the image through
     * ImageUtil.loadBitmap using the screen width and height. Returns null when an asset cannot be
     * opened.
     */
    public static Drawable getMenuBackground(Context ctx) {
        String bgPath = getSysBackgroundPath(ctx);

        // ctx must be an Activity, because the cast is needed to reach its window manager; any
        // other Context throws ClassCastException.
        Activity activity = (Activity) ctx;
        final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        Bitmap bitmap = null;
        // A leading "/" marks an absolute file path and anything else an asset name. The default
        // "bkgs/menu_bg_01.jpg" is opened from assets, while a path saved as "/..." is decoded
        // from storage.
        if (bgPath.startsWith("/")) {
            bitmap = ImageUtil.loadBitmap(
                    bgPath, dm.widthPixels, dm.heightPixels);
        } else {
            AssetManager manager = ctx.getAssets();
            InputStream is;
            try {
                is = manager.open(bgPath);
            } catch (IOException e) {
                e.printStackTrace();
                // A null return leads resetMenuBackground to set a null background on its view.
                return null;
            }
            bitmap = ImageUtil.loadBitmap(
                    is, dm.widthPixels, dm.heightPixels);
        }
        return new BitmapDrawable(ctx.getResources(), bitmap);
    }

    @SuppressLint("NewApi")
    public static void initBackground(Context ctx, View baseView) {
        Drawable bgDraw = getSysBackground(ctx);

        // View.setBackground exists only from API 16 (JELLY_BEAN). Older devices take the
        // setBackgroundDrawable branch, which avoids a missing-method error there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            baseView.setBackground(bgDraw);
        } else {
            baseView.setBackgroundDrawable(bgDraw);
        }
    }

    public static void resetBackground(Activity activity) {
        // The first child of android.R.id.content is the root view passed to setContentView. This
        // must therefore run after the layout is set, or getChildAt(0) returns null.
        ViewGroup contentView = (ViewGroup) activity
                .findViewById(android.R.id.content);
        View baseView = contentView.getChildAt(0);

        // The base context is enough here because getSysBackground only builds a color drawable.
        resetBackground(activity.getBaseContext(), baseView);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void resetBackground(Context ctx, View baseView) {
        // Recycling frees the old bitmap's pixels right away instead of waiting for collection.
        // The bitmap becomes unusable afterwards, so it must not be shown by any other view.
        Drawable oldDraw = baseView.getBackground();
        if (oldDraw != null && oldDraw instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) oldDraw;
            if (bitmapDrawable != null && !bitmapDrawable.getBitmap().isRecycled()) {
                bitmapDrawable.getBitmap().recycle();
            }
        }

        // The replacement is a ColorDrawable, so a later reset on this view finds no bitmap to
        // recycle.
        Drawable bgDraw = getSysBackground(ctx);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            baseView.setBackground(bgDraw);
        } else {
            baseView.setBackgroundDrawable(bgDraw);
        }
    }

    @SuppressLint("NewApi")
    public static void resetMenuBackground(Context ctx, View baseView) {
        // Uses the same recycle step as resetBackground. It runs before the new bitmap is decoded,
        // so both images are not held in memory at once.
        Drawable oldDraw = baseView.getBackground();
        if (oldDraw != null && oldDraw instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) oldDraw;
            if (bitmapDrawable != null && !bitmapDrawable.getBitmap().isRecycled()) {
                bitmapDrawable.getBitmap().recycle();
            }
        }

        // Needs ctx to be an Activity and may return null, as in getMenuBackground.
        Drawable bgDraw = getMenuBackground(ctx);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            baseView.setBackground(bgDraw);
        } else {
            baseView.setBackgroundDrawable(bgDraw);
        }
    }

    public static String getSysBackgroundPath(Context ctx) {
        // Defaults to the relative asset path DEFAULT_SYS_BG_PATH.
        return sp(ctx).getString(SYS_BG_PATH, DEFAULT_SYS_BG_PATH);
    }

    /**
     * A path starting with "/" makes the next getMenuBackground read a file, and any other string
     * is opened as an asset. Null removes the key and restores the default.
     */
    public static void setSysBackgroundPath(Context ctx, String bgPath) {
        ed(ctx).putString(SYS_BG_PATH, bgPath).commit();
    }

    public static void setGuideUsed(Context ctx, boolean bUsed) {
        ed(ctx).putBoolean(SETTINGS_GUIDE_USED, bUsed).commit();
    }

    public static boolean getGuideUsed(Context ctx) {
        // Reads false until setGuideUsed(true) runs for the current version code.
        return sp(ctx).getBoolean(SETTINGS_GUIDE_USED, false);
    }

    public static void setNewMsgHint(Context ctx, boolean isHintNewMsg) {
        ed(ctx).putBoolean(SETTINGS_NEW_MSG_HINT, isHintNewMsg).commit();
    }

    public static boolean getNewMsgHint(Context ctx) {
        // Defaults to true when never set, like the sound, vibrate and receiver hints below.
        return sp(ctx).getBoolean(SETTINGS_NEW_MSG_HINT, true);
    }

    public static void setMsgSoundHint(Context ctx, boolean isHintSound) {
        ed(ctx).putBoolean(SETTINGS_MSG_SOUND_HINT, isHintSound).commit();
    }

    public static boolean getMsgSoundHint(Context ctx) {
        return sp(ctx).getBoolean(SETTINGS_MSG_SOUND_HINT, true);
    }

    public static void setMsgVibrate(Context ctx, boolean isVibrate) {
        ed(ctx).putBoolean(SETTINGS_MSG_VIBRATE_HINT, isVibrate).commit();
    }

    public static boolean getMsgVibrate(Context ctx) {
        return sp(ctx).getBoolean(SETTINGS_MSG_VIBRATE_HINT, true);
    }

    public static void setReceiverQuestion(Context ctx, boolean isReceiverQuestion) {
        ed(ctx).putBoolean(SETTINGS_RECEIVER_HINT, isReceiverQuestion).commit();
    }

    public static boolean getReceiverQuestion(Context ctx) {
        return sp(ctx).getBoolean(SETTINGS_RECEIVER_HINT, true);
    }

    /**
     * Tells an explicit setting apart from no setting at all. getReceiverQuestion cannot do this,
     * because its default of true makes an unset key look like an explicit true.
     */
    public static boolean hasReceiverQuestion(Context ctx) {
        return sp(ctx).contains(SETTINGS_RECEIVER_HINT);
    }

    public static void setWhichLoginMode(Context ctx, boolean whichLoginMode) {
        ed(ctx).putBoolean(SHARE_LOGIN_WHICH_MODE, whichLoginMode).commit();

    }

    public static boolean getWhichLoginMode(Context ctx) {
        // Defaults to false until setWhichLoginMode stores a value.
        return sp(ctx).getBoolean(SHARE_LOGIN_WHICH_MODE, false);
    }

    public static String getUserSuggestionPath(String userId, String suggestType) {
        String mtype;
        // A null or empty type falls back to "suggestion". For userId "42" and a null type, the
        // result is STORAGE_PATH + "42/suggestion.json".
        if (TextUtils.isEmpty(suggestType)) {
            mtype = "suggestion";
        } else {
            mtype = suggestType;
        }
        StringBuilder builder = new StringBuilder(STORAGE_PATH);
        builder.append(userId).append("/").append(mtype).append(".json");
        return builder.toString();
    }

    public static String getUserDatabasePath(String userId) {
        StringBuilder builder = new StringBuilder(STORAGE_PATH);
        // Gives STORAGE_PATH + userId + "/private.db", in the same per-user directory as the
        // suggestion files.
        builder.append(userId).append("/private.db");
        return builder.toString();
    }

    public static void setDataCache(Context context, String createUrl, String result) {
        // The URL itself is the key in the shared "settings" file, and a null result removes the
        // entry.
        ed(context).putString(createUrl, result).commit();
    }

    public static String getDataCache(Context context, String createUrl) {
        // Returns null when nothing is cached for that URL.
        return sp(context).getString(createUrl, null);
    }

    public static String getUdid(Context ctx) {
        // Null until setUdid has stored a value.
        return sp(ctx).getString(UDID_PREF_KEY, null);
    }

    public static void setUdid(Context ctx, String udid) {
        ed(ctx).putString(UDID_PREF_KEY, udid).commit();
    }

    public static String getAcupointAdvert(Context ctx) {
        // Null until setAcupointAdvert stores JSON.
        return sp(ctx).getString(ACUPOINT_AD, null);
    }

    public static void setAcupointAdvert(Context ctx, String adJson) {
        ed(ctx).putString(ACUPOINT_AD, adJson).commit();
    }

    public static void setShowJiuYouModule(Context ctx, boolean isShow) {
        ed(ctx).putBoolean(SETTINGS_SHOW_JIUYOU_MODULE, isShow).commit();
    }

    public static boolean getShowJiuYouModule(Context ctx) {
        // Defaults to false, as does getShowCodeForXueWei.
        return sp(ctx).getBoolean(SETTINGS_SHOW_JIUYOU_MODULE, false);
    }

    public static void setShowCodeForXueWei(Context ctx, boolean isShow) {
        ed(ctx).putBoolean(SETTINGS_SHOW_CODE, isShow).commit();
    }

    public static boolean getShowCodeForXueWei(Context ctx) {
        return sp(ctx).getBoolean(SETTINGS_SHOW_CODE, false);
    }

    public static String getJingLuoDataETag(Context ctx) {
        // Null until an ETag has been stored.
        return sp(ctx).getString(JINGLUO_DATA_ETAG, null);
    }

    public static void setJingLuoDataETag(Context ctx, String etag) {
        ed(ctx).putString(JINGLUO_DATA_ETAG, etag).commit();
    }
}

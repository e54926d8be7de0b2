/*
 * Holds one account's profile, built from a server JSON object through build or fill, and can
 * write most of it back out with getJSONInfo. After parsing, endBuild derives the age, the avatar
 * checksum and the cache-busting URL suffix, and it renders the avatar for the account stored in
 * MyApp.sUserInfo. The avatar is cached on local storage at a path from getUserHeadPath, can be
 * fetched synchronously or queued on a DownloadManager, and is turned into a round Drawable by
 * buildHeadIcon. The copy methods overwrite this instance's fields from another instance so a
 * shared object can be updated in place.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.download.DownloadFile;
import com.welnenix.yangsheng.download.DownloadManager;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class UserItem {
    /**
     * Sex codes: fill stores the first character of the server's sex string, and getJSONInfo
     * writes it back as a one-character string.
     */
    public static final char MAN = 'M';
    public static final char WOMAN = 'W';
    public static final char NONE = 'N';

    public static final int NO_PWD = 0;
    public static final int HAS_PWD = 1;

    /**
     * Identity value that isDoctor tests for and that buildServiceDoctor assigns.
     */
    private static final String ID_DOCTOR = "D";

    public  String mUsername = null; //用户九代付名/账号	username
    public  String mPasswd = null; //用户密码

    public  String mMobile = null; //注册用户的手机号	mobile

    private String mOpenId = null;
    private String mOpenType = null;

    private String mHeadIconUrl = null; //头像	headicon_url
    /**
     * Avatar cache key: taken from icon_checksum when the JSON has it, otherwise derived from the
     * URL's file name in endBuild.
     */
    private String mHeadIconChecksum = null;
    private String mQQ = null; //qq	qq
    private String mWeiXin = null; //微信	weixin
    private String mNickname = null; //昵称	nickname
    private char mSex = NONE;//性别	sex
    private String mBirthday = null; //出生日期	birthday
    private String mTelephone = null;//电话	telephone
    private String mSignature = null; //个性签名	sig
    private String mCreateTime = null; //注册时间	create_time
    /**
     * Starts at -2 before any parse; fill stores -1 when the JSON lacks ifHasPwd, otherwise the
     * server value, which NO_PWD and HAS_PWD name as 0 and 1.
     */
    private int ifHasPwd = -2;
    /**
     * Null until one of the build methods succeeds, and reset to null at the start of each build,
     * so a failed load leaves no stale image.
     */
    private Drawable mHeadIcon = null;
    private Drawable mDefautIcon = null;
    /**
     * Derived by endBuild from mBirthday and not kept in sync by setBirthday.
     */
    private int mAge = 0;
    private String mMachine = null; //机器id号
    private int mLevel = 0; //用户等级	level
    private int mScore = 0; //积分	score
    private String mIdentity = null;

    private DoctorDatumItem mDoctorInfo = null;
    private UserItem user = null;

    public UserItem() {
    }

    public boolean isVIP() {
        // Level 10 or higher counts as VIP; setVIP raises a lower level to exactly 10 and never
        // lowers a higher one.
        return mLevel >= 10;
    }

    public void setVIP() {
        if (mLevel < 10)
            mLevel = 10;
    }

    public boolean isSelf(UserItem user) {
        // Identity is by username only; an item whose own username is null never matches anything.
        return (mUsername == null) ? false : mUsername.equals(user.mUsername);
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(mUsername);
    }


    public String getShowName() {
        // Falls back from nickname to username, then to an empty string.
        if (!TextUtils.isEmpty(mNickname))
            return mNickname;

        if (!mUsername.equals(""))
            return mUsername;

        return "";
    }

    public void changeHeadPictureChechSum(String checkSum) {
        // Keeps everything before the first '=' and swaps what follows, so a URL ending in
        // "?Checksum=old" becomes "?Checksum=" plus the new value; it expects endBuild to have
        // added that suffix already.
        String[] parts = mHeadIconUrl.split("=");
        mHeadIconUrl = parts[0] + "=" + checkSum;
    }

    public void clear()  {
        // Copying from a fresh instance resets every field the copy methods cover; fields they do
        // not copy, such as mAge, mDefautIcon and mUserHeadIconIsChanged, keep their values.
        copyFull(new UserItem());
    }

    public void copyFull(UserItem another) {
        // Profile fields first, then the login identity (username, password, open id and type),
        // which copyExtra leaves alone.
        copyExtra(another);

        mUsername = another.mUsername;
        mPasswd = another.mPasswd;
        mOpenId = another.mOpenId;
        mOpenType = another.mOpenType;
    }

    public void copyExtra(UserItem another) {
        // Copying from itself or from null changes nothing; the icon Drawable and doctor info are
        // shared references, not copies.
        if(this != another && null != another) {
            mHeadIconUrl = another.mHeadIconUrl;
            mHeadIcon = another.mHeadIcon;
            mHeadIconChecksum = another.mHeadIconChecksum;
            mQQ = another.mQQ;
            mWeiXin = another.mWeiXin;
            mNickname = another.mNickname;
            mSex = another.mSex;
            mBirthday = another.mBirthday;
            mTelephone = another.mTelephone;
            mSignature = another.mSignature;
            mCreateTime = another.mCreateTime;
            mMobile = another.mMobile;
            mLevel = another.mLevel;
            mScore = another.mScore;
            mMachine = another.mMachine;
            mIdentity = another.mIdentity;
            mDoctorInfo = another.mDoctorInfo;
            ifHasPwd = another.ifHasPwd;
        }
    }

    public static UserItem build(JSONObject obj) throws JSONException {
        UserItem user = new UserItem();
        user.fill(obj);

        return user;
    }

    public void fill(JSONObject obj) throws JSONException {
        // getString and getInt throw JSONException when a key is missing, so every key here is
        // required except create_time, ifHasPwd and icon_checksum.
        mUsername = obj.getString("username");
        mOpenId = obj.getString("open_id");
        mHeadIconUrl = obj.getString("headicon_url");
        mQQ = obj.getString("qq");
        mWeiXin = obj.getString("weixin");
        mNickname = obj.getString("nickname");
        String s = obj.getString("sex");
        mSex = TextUtils.isEmpty(s) ? NONE : s.charAt(0);
        mBirthday = obj.getString("birthday");
        mTelephone = obj.getString("telephone");
        mSignature = obj.getString("sig");
        mCreateTime = obj.optString("create_time", "");
        mMobile = obj.getString("mobile");
        mLevel = obj.getInt("level");
        mScore = obj.getInt("score");
        mMachine = obj.getString("machine");
        mIdentity = obj.getString("identity");
        ifHasPwd = obj.optInt("ifHasPwd", -1);
        setIfHasPwd(obj.optInt("ifHasPwd", -1));

        if (obj.has("icon_checksum")) {
            mHeadIconChecksum = obj.getString("icon_checksum");
        }
        // Must run last, since it reads the username, birthday and URL fields set above.
        endBuild();
    }

    private void endBuild() {
        // Only the logged-in account's avatar is rendered at parse time; this needs
        // MyApp.sUserInfo to be non-null.
        if (mUsername.equals(MyApp.sUserInfo.mUsername)) {
            buildHeadIcon();
        }

        if (mSignature == null) {
            mSignature = "";
        }

        mAge = calAgeByBirthday(mBirthday);

        // Without a server checksum, the URL's file name up to its first dot is used: for a URL
        // ending in "/abc123.jpg", pos1 points just past the slash, pos2 at the dot, giving
        // "abc123".
        if (mHeadIconChecksum == null && !TextUtils.isEmpty(mHeadIconUrl)) {
            int pos1 = mHeadIconUrl.lastIndexOf("/") + 1;
            int pos2 = mHeadIconUrl.indexOf('.', pos1);
            mHeadIconChecksum = mHeadIconUrl.substring(pos1, pos2);
        }
        // The checksum is appended as a query parameter; changeHeadPictureChechSum later rewrites
        // the part after '='.
        mHeadIconUrl += "?Checksum=" + mHeadIconChecksum;
    }
    /**
     * Set by buildHeadIcon(true) when a temporary avatar is shown; no method here clears it.
     */
    private boolean mUserHeadIconIsChanged = false;
    public boolean userHeadIconIsChanged() {
        return mUserHeadIconIsChanged;
    }


    public void buildHeadIcon() {
        buildHeadIcon(false);
    }

    public String getHeadIconChecksum() {
        return mHeadIconChecksum;
    }

    /**
     * Synchronized so two threads cannot interleave the reset and the assignment of mHeadIcon.
     * With isTemp it shows the temporary file and marks the avatar as changed; otherwise it uses
     * the cached file only if a URL or checksum exists. A missing file falls back to a bundled
     * drawable, and either result is cropped round.
     */
    public synchronized void buildHeadIcon(boolean isTemp) {
        String path = null;
        Context context = MyApp.getInstance();
        mHeadIcon = null;
        if (isTemp) {
            path = getUserHeadTempPath();
            mUserHeadIconIsChanged = true;
        } else if (isUserHeadIcon()){
            path = getUserHeadPath();
            Log.i("TAG", "--head-hehe-"+path);
        }

        Bitmap bitmap;
        if (path == null || !new File(path).exists()) {
            int iDef = R.drawable.sex_man;
            if (mSex == WOMAN) {
                iDef = R.drawable.sex_woman;
            } else if (mSex == NONE) {
                iDef = R.drawable.sex_none;
            }
            Drawable d = context.getResources().getDrawable(R.drawable.login_icon_2);
            bitmap = ImageUtil.drawableToBitmap(d);
        } else {
            bitmap = ImageUtil.loadBitmap(context, path);
        }

        if (bitmap != null) {
            bitmap = ImageUtil.makeRoundBitmap(bitmap);
        }

        if (bitmap != null) {
            mHeadIcon = new BitmapDrawable(context.getResources(), bitmap);
        }
    }

    private void creatDefautIcon() {
        mDefautIcon = null;
        Context context = MyApp.getInstance();

        Drawable d = context.getResources().getDrawable(R.drawable.login_icon_1);
        Bitmap bitmap = ImageUtil.drawableToBitmap(d);

        if (bitmap != null) {
            bitmap = ImageUtil.makeRoundBitmap(bitmap);
        }

        if (bitmap != null) {
            mDefautIcon = new BitmapDrawable(context.getResources(), bitmap);
        }
    }

    /**
     * Also builds the separate default icon, and reads the cached avatar path even when no URL or
     * checksum is set, falling back to the app icon resource.
     */
    public void buildLoginHeadIcon() {
        creatDefautIcon();
        String path = getUserHeadPath();
        Context context = MyApp.getInstance();
        mHeadIcon = null;
        Bitmap bitmap;
        if (path == null || !new File(path).exists()) {
            Drawable d = context.getResources().getDrawable(R.drawable.icon);
            bitmap = ImageUtil.drawableToBitmap(d);
        } else {
            bitmap = ImageUtil.loadBitmap(context, path);
        }

        if (bitmap != null) {
            bitmap = ImageUtil.makeRoundBitmap(bitmap);
        }

        if (bitmap != null) {
            mHeadIcon = new BitmapDrawable(context.getResources(), bitmap);
        }
    }

    /**
     * The logged-in account always uses one fixed file in the data directory. Other users are
     * cached under "head/" by checksum, or by username when there is no checksum, with slashes
     * made safe for a file name, so the checksum "ab/cd" maps to "head/ab_cd".
     */
    public String getUserHeadPath() {
        StringBuilder sb = new StringBuilder(ConfigUtil.getMyDataPath());

        if(isSelf(MyApp.sUserInfo)) {
            sb.append("/headicon.jpg");
        } else {
            sb.append("/head/");
            if (TextUtils.isEmpty(mHeadIconChecksum)) {
                sb.append(toFileName(mUsername));
            } else {
                sb.append(toFileName(mHeadIconChecksum));
            }
        }
        return sb.toString();
    }

    /**
     * Mirrors getUserHeadPath with a "tmp" prefix, but other users are keyed only by checksum.
     */
    public String getUserHeadTempPath() {
        StringBuilder sb = new StringBuilder(ConfigUtil.getMyDataPath());

        if(isSelf(MyApp.sUserInfo)) {
            sb.append("/tmp_headicon.jpg");
        } else {
            sb.append("/head/tmp_").append(toFileName(mHeadIconChecksum));
        }
        return sb.toString();
    }

    /**
     * Both path separators become '_' so a name cannot add a directory level; null passes through
     * as null.
     */
    private static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('/', '_').replace('\\', '_');
    }

    private boolean isUserHeadIcon() {
        return !TextUtils.isEmpty(mHeadIconChecksum) || !TextUtils.isEmpty(mHeadIconUrl);
    }

    /**
     * 同步下载图像
     */
    public boolean downloadUserHeadIcon() {
        // Returns true when there is nothing to fetch or the file is already cached; a 0 from
        // DownloadFile.down counts as success, and the icon is rebuilt after the attempt whether
        // or not it worked.
        if(isUserHeadIcon()) {
            String local = getUserHeadPath();
            String remote = mHeadIconUrl;
            File file = new File(local);
            if (!file.exists()) { // 文件不存在
                boolean ok = DownloadFile.down(remote, local) == 0;
                buildHeadIcon();
                return ok;
            }
        }
        return true;
    }

    /**
     * Same test as downloadUserHeadIcon but without fetching: true only when an avatar source
     * exists and the cache file is missing.
     */
    public boolean isNeedDownloadHeadIcon() {
        if(isUserHeadIcon()) {
            String local = getUserHeadPath();
            File file = new File(local);
            if (!file.exists()) {  // 文件不存在
                return true;
            }
        }
        return false;
    }

    public void addDownloadHeadIconTask(DownloadManager downloadManager) {
        if (downloadManager != null && isNeedDownloadHeadIcon()) {
            String local = getUserHeadPath();
            String remote = mHeadIconUrl;

            // Queued under the "head" category and keyed by username, so the fetch runs through
            // the manager instead of on the calling thread.
            downloadManager.queueDownload("head", mUsername, remote, local, -1);
        }
    }

    public String getJSONInfo() throws JSONException {
        JSONObject obj = new JSONObject();
        // Keys mirror those fill reads, but icon_checksum is not written, and headicon_url already
        // carries the suffix endBuild added.
        obj.put("username", mUsername);
        obj.put("open_id", mOpenId);
        obj.put("qq", mQQ);
        obj.put("weixin", mWeiXin);
        obj.put("nickname", mNickname);
        obj.put("sex", "" + mSex);
        obj.put("birthday", mBirthday);
        obj.put("telephone", mTelephone);
        obj.put("sig", mSignature);
        obj.put("create_time", mCreateTime);
        obj.put("mobile", mMobile);
        obj.put("level", mLevel);
        obj.put("score", mScore);
        obj.put("headicon_url", mHeadIconUrl);
        obj.put("machine", mMachine);
        obj.put("identity", mIdentity);
        obj.put("ifHasPwd", ifHasPwd);
        return obj.toString();
    }
    /**
     * 由生日字符串，计算年龄
     *
     * @param birthday 生日（格式：yyyy-MM-dd 或 dd/MM/yyyy）
     * @return birthday为空或无效时，返回0；
     */
    public static int calAgeByBirthday(String birthday) {
        int age = 0;

        // An empty string or one specific date string yields 0 without parsing.
        if (!TextUtils.isEmpty(birthday) && !birthday.equals("1988-08-08")) {
            try {
                String[] lst;
                int yearBirth, monthBirth, dayOfMonthBirth;
                // A '-' means year-month-day order; any other string is split on '/' as
                // day/month/year, and too few parts or non-numeric text drops into the catch with
                // age still 0.
                if (birthday.contains("-")) {
                    lst = birthday.split("-");
                    yearBirth = Integer.valueOf(lst[0]);
                    monthBirth = Integer.valueOf(lst[1]);
                    dayOfMonthBirth = Integer.valueOf(lst[2]);
                }else {
                    lst = birthday.split("/");
                    yearBirth = Integer.valueOf(lst[2]);
                    monthBirth = Integer.valueOf(lst[1]);
                    dayOfMonthBirth = Integer.valueOf(lst[0]);
                }


                Calendar cal = Calendar.getInstance();
                int yearNow = cal.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, the birthday month is not
                int monthNow = cal.get(Calendar.MONTH) + 1;
                int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

                // One year is subtracted until this year's birthday has passed: born in month 5 on
                // day 20 and checked in month 5 on day 10, the same-month branch finds day 10
                // before 20 and subtracts one; an earlier current month subtracts one too.
                age = yearNow - yearBirth;
                if (monthNow <= monthBirth) {
                    if (monthNow == monthBirth) {
                        if (dayOfMonthNow < dayOfMonthBirth) {
                            age--;
                        }
                    } else {
                        age--;
                    }
                }

                // Clamped to 0..99, so a birthday in the future reads as 0.
                if (age < 0) {
                    age = 0;
                } else if (age > 99) {
                    age = 99;
                }
            } catch (Exception e) {
                MyLog.loge("Error birthday: " + birthday);
                e.printStackTrace();
            }
        }
        return age;
    }


    public String getOpenId() {
        return mOpenId;
    }

    public String getOpenType() {
        return mOpenType;
    }

    /**
     * Open id and type are always set together.
     */
    public void setOpenId(String openid, String type) {
        mOpenId = openid;
        mOpenType = type;
    }

    public String getQQ() {
        return mQQ;
    }

    public void setQQ(String qq) {
        mQQ = qq;
    }

    public String getWeiXin() {
        return mWeiXin;
    }

    public void setWeiXin(String weixin) {
        mWeiXin = weixin;
    }

    public String getJiuDFname() {
        return mUsername;
    }

    public void setJiuDFname(String jdfname) {
        mUsername = jdfname;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public char getSex() {
        return mSex;
    }

    public void setSex(char sex) {
        mSex = sex;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        mBirthday = birthday;
    }

    public String getTelephone() {
        return mTelephone;
    }

    public void setTelephone(String telephone) {
        mTelephone = telephone;
    }

    public String getSignature() {
        return mSignature;
    }

    public void setSignature(String sig) {
        mSignature = sig;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public Drawable getHeadIcon() {
        return mHeadIcon;
    }

    public Drawable getDefautHeadIcon() {
        return mDefautIcon;
    }

    public int getAge() {
        return mAge;
    }

    public void setAge(int age) {
        mAge = age;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public String getMachineID() {
        return mMachine;
    }

    public void setMachineID(String id) {
        mMachine = id;
    }

    public int getScore() {
        return mScore;
    }


    public int getIfHasPwd() {
        return ifHasPwd;
    }

    private void setIfHasPwd(int ifHasPwd) {
        this.ifHasPwd = ifHasPwd;
    }

    public String getHeadIconUrl() {
        return mHeadIconUrl;
    }

    public boolean isDoctor() {
        // Exact, case-sensitive match against ID_DOCTOR; a null identity is not a doctor.
        return (mIdentity != null) && mIdentity.equals(ID_DOCTOR);
    }

    public boolean isMaster() {
        // False without doctor info, even for a doctor identity; otherwise delegates to the
        // attached DoctorDatumItem.
        return (mDoctorInfo != null) && mDoctorInfo.isMaster();
    }

    public String getIdentity() {
        // Never returns null, unlike the raw field.
        return (mIdentity == null) ? "" : mIdentity;
    }

    public void setDoctorInfo(DoctorDatumItem info) {
        mDoctorInfo = info;
    }

    public DoctorDatumItem getDoctorInfo() {
        return mDoctorInfo;
    }

    /**
     * Reads only username, nickname and telephone and forces the doctor identity. A parse error is
     * printed and the partly filled item is still returned. endBuild is not called, so age,
     * checksum and avatar are not derived.
     */
    public static UserItem buildServiceDoctor(JSONObject obj) {
        UserItem user = new UserItem();
        try {
            user.mUsername = obj.getString("username");
            user.mNickname = obj.getString("nickname");
            user.mTelephone = obj.getString("telephone");

            user.mIdentity = ID_DOCTOR;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }
}

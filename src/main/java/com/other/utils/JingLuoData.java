/*
 * Loads three JSON arrays from files under JL_DATA_PATH, parses them into JLJingLuoItem,
 * JLXueWeiItem and JLPyItem lists, and caches each list in a static field that its getter fills on
 * first use. All three file names start with "jm", so each file is read whole by readJPic and
 * decoded in place by decrpyt before it becomes UTF-8 text. readyJingLuoData releases the caches
 * and reloads them with retries. It then derives the search key maps, the name list and the py
 * list from the JLXueWei items.
 */
package com.other.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.other.imageloader.CommonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JingLuoData {

	/**
	 * The paths below are built by appending straight to this value, so it must end with a path
	 * separator.
	 */
	private static String JL_DATA_PATH = com.welnenix.yangsheng.util.ConfigUtil.JINGLUO_DATA_PATH;
	private static String FILE_JINGLUO = JL_DATA_PATH + "jmjl.json";
	private static String FILE_XUEWEI = JL_DATA_PATH + "jmxw.json";
	private static String FILE_XUEWEI_PY = JL_DATA_PATH + "jmpy.json";

	/**
	 * readyingMaps replaces these lists whole and never changes them in place, so a list a caller
	 * got earlier keeps its old contents.
	 */
	private static List<Map<String, String>> sXueWeiSearchKeyMaps = new ArrayList<Map<String, String>>();
	private static List<String> sXueWeiNameList = new ArrayList<String>();
	private static List<String> sJLXueWeiPyList2 = new ArrayList<String>();


	private static ArrayList<JLJingLuoItem> sJLJingLuoList;
	private static ArrayList<JLXueWeiItem> sJLXueWeiList;
	private static ArrayList<JLPyItem> sJLXueWeiPyList;
	
	private static boolean sReadyingData = false;

	/**
	 * Only the parsed caches are dropped; the lists built by readyingMaps stay until the next
	 * rebuild.
	 */
	public static void release() {
		sJLJingLuoList = null;
		sJLXueWeiList = null;
		sJLXueWeiPyList = null;
	}

	/**
	 * A failed load leaves the cache null, so each later call reads and parses the file again.
	 */
	public static ArrayList<JLJingLuoItem> getJingLuoData() {
		if (sJLJingLuoList == null) {
			sJLJingLuoList = loadJingLuoData();
		}
		return sJLJingLuoList;
	}

	public static ArrayList<JLXueWeiItem> getXueWeiData() {
		if (sJLXueWeiList == null) {
			sJLXueWeiList = loadXueWeiData();
		}
		return sJLXueWeiList;
	}

	public static ArrayList<JLPyItem> getXueWeiPyData() {
		if (sJLXueWeiPyList == null) {
			sJLXueWeiPyList = loadXueWeiPyData();
		}
		return sJLXueWeiPyList;
	}

	public static List<Map<String, String>> getXueWeiSearchKeyMaps() {
		return sXueWeiSearchKeyMaps;
	}

	public static List<String> getXueWeiNameList() {
		return sXueWeiNameList;
	}

	public static List<String> getJLXueWeiPyList() {
		return sJLXueWeiPyList2;
	}

	/**
	 * Checks only that the files exist, not whether their contents parse.
	 */
	public static boolean canLoadData() {
		return (new File(FILE_JINGLUO).exists() && new File(FILE_XUEWEI).exists() && new File(
				FILE_XUEWEI_PY).exists());
	}

	/**
	 * Linear scan that returns null when the list is missing, the name is empty or nothing
	 * matches.
	 */
	public static JLJingLuoItem getJLJingLuoItem(String name) {
		ArrayList<JLJingLuoItem> list = getJingLuoData();
		if (list == null || TextUtils.isEmpty(name)) {
			return null;
		}
		for (JLJingLuoItem jl : list) {
			if (name.compareTo(jl.mName) == 0) {
				return jl;
			}
		}
		return null;
	}

	public static JLXueWeiItem getJLXueWeiItem(String name) {
		ArrayList<JLXueWeiItem> list = getXueWeiData();
		if (list == null || TextUtils.isEmpty(name)) {
			return null;
		}
		for (JLXueWeiItem xw : list) {
			// The early exit relies on String.compareTo order. In a list ordered "A", "C", "B", a
			// search for "B" stops at "C" and returns null.
			int c = name.compareTo(xw.mName);
			if (c == 0) {
				return xw;
			}
			// the list is expected in name order, so stop once past the name
			if (c < 0) {
				break;
			}
		}
		return null;
	}

	public static class JLJingLuoItem {
		public String mName;
		public ArrayList<String> mXueWeiList = new ArrayList<String>();
		public ArrayList<String> codeList = new ArrayList<String>();
		public ArrayList<JLDataItem> mDataList = new ArrayList<JLDataItem>();

		/**
		 * mName is read first because each content item's gif path is built from it. parse
		 * appends, so calling it twice on one item duplicates every list entry.
		 */
		public void parse(JSONObject jo) {
			mName = jo.optString("name");
			JSONArray ja = jo.optJSONArray("xw");
			JSONArray gjdm = jo.optJSONArray("xw_i18n");
			if (ja != null) {
				for (int j = 0; j < ja.length(); j++) {
					String xw = ja.optString(j);
					mXueWeiList.add(xw);
				}
			}
			if(gjdm != null && gjdm.length() > 0){
				for (int j = 0; j < gjdm.length(); j++) {
					codeList.add(gjdm.optString(j));
				}
			}
			ja = jo.optJSONArray("content");
			if (ja != null) {
				for (int j = 0; j < ja.length(); j++) {
					JSONObject jo2 = ja.optJSONObject(j);
					JLDataItem item = new JLDataItem();
					item.parse(jo2);
					item.parseExtra(mName);
					mDataList.add(item);
				}
			}
		}
	}

	/**
	 * mType defaults to "text". For "pic", a content of "abc" becomes JL_DATA_PATH +
	 * "images/abc.jpic".
	 */
	public static class JLDataItem {
		public String mTitle;
		public String mType;
		public String mContent;
		public String mExtra;
		public String mGifPath;

		public void parse(JSONObject jo2) {
			mTitle = jo2.optString("t");

			mType = jo2.optString("type", "text");
			mContent = jo2.optString("c", "");
			mExtra = jo2.optString("extra", "");

			if ("pic".equals(mType)) {
				mContent = JL_DATA_PATH + "images/" + mContent + ".jpic";
			}
			
			
			// The match is exact and case-sensitive: only the literal "<br>" becomes a newline,
			// and picture paths are included.
			mContent = mContent.replaceAll("<br>", "\n");
		}
		
		/**
		 * Called only from JLJingLuoItem.parse, after parse has set mExtra. mGifPath stays null
		 * unless mExtra is exactly "gif".
		 */
		public void parseExtra(String name){
			if("gif".equals(mExtra)){
				mGifPath = JL_DATA_PATH + "gif/" + name + ".gif";
			}
		}
	}

	public static class JLXueWeiItem {
		public String mName;
		public String mJingLuoName;
		public String mPinYin;
		public String mPy;
		public String mBiaoZhunName;
		public String i18n;
		public ArrayList<JLDataItem> mDataList = new ArrayList<JLDataItem>();

		/**
		 * optString returns "" for a missing key, so mPy and i18n are never null when readyingMaps
		 * upper-cases them.
		 */
		public void parse(JSONObject jo) {
			mName = jo.optString("name");
			mJingLuoName = jo.optString("jingluo");
			mPinYin = jo.optString("pinyin");
			mPy = jo.optString("py");
			mBiaoZhunName = jo.optString("bzName");
			i18n = jo.optString("i18n");
			JSONArray ja = jo.optJSONArray("content");
			if (ja != null) {
				for (int j = 0; j < ja.length(); j++) {
					JSONObject jo2 = ja.optJSONObject(j);
					JLDataItem item = new JLDataItem();
					item.parse(jo2);
					mDataList.add(item);
				}
			}
		}
	}

	public static class JLPyItem {
		public String mName;
		public String mPy;

		public void parse(JSONObject jo) {
			mPy = jo.optString("py", "");
			mName = jo.optString("name", "");
		}
	}

	/**
	 * Text before the first '[' is cut off, and with no '[' the parse throws. Any failure returns
	 * null, not the items parsed so far.
	 */
	private static ArrayList<JLJingLuoItem> loadJingLuoData() {
		ArrayList<JLJingLuoItem> alist = null;
		String json = getLocalRequest(FILE_JINGLUO);
		if (json != null) {
			int si = json.indexOf("[");
			if (si > 0) {
				json = json.substring(si);
			}
			try {
				JSONArray ja = new JSONArray(json);
				alist = new ArrayList<JingLuoData.JLJingLuoItem>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					JLJingLuoItem item = new JLJingLuoItem();
					item.parse(jo);
					alist.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
				alist = null;
			}
		}
		return alist;
	}

	private static ArrayList<JLXueWeiItem> loadXueWeiData() {
		ArrayList<JLXueWeiItem> alist = null;
		String json = getLocalRequest(FILE_XUEWEI);
		if (json != null) {
			int si = json.indexOf("[");
			if (si > 0) {
				json = json.substring(si);
			}
			try {
				JSONArray ja = new JSONArray(json);
				alist = new ArrayList<JingLuoData.JLXueWeiItem>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					JLXueWeiItem item = new JLXueWeiItem();
					item.parse(jo);
					alist.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
				alist = null;
			}
		}
		return alist;
	}

	private static ArrayList<JLPyItem> loadXueWeiPyData() {
		ArrayList<JLPyItem> alist = null;
		String json = getLocalRequest(FILE_XUEWEI_PY);
		if (json != null) {
			int si = json.indexOf("[");
			if (si > 0) {
				json = json.substring(si);
			}
		}
		try {
			JSONArray ja = new JSONArray(json);
			alist = new ArrayList<JingLuoData.JLPyItem>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				JLPyItem item = new JLPyItem();
				item.parse(jo);
				alist.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			alist = null;
		}
		return alist;
	}

	/**
	 * "jm" files become UTF-8 text from the decoded bytes. Any other file is read line by line in
	 * the default charset, with "\n" added after each line. A read failure returns null.
	 */
	public static String getLocalRequest(String path) {
		File file = new File(path);

		String sb = null;
		if (file.getName().startsWith("jm")) {
			byte[] data = readJPic(path);
			if (data == null) {
				sb = null;
			} else {
				try {
					sb = new String(data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} else {
			BufferedReader reader = null;
			StringBuilder sbBuilder = new StringBuilder();
			try {
				reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(file)));
				String tempString = null;
				while ((tempString = reader.readLine()) != null) {
					sbBuilder.append(tempString).append("\n");
				}
			} catch (Exception e) {
				return null;
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
						return null;
					}
				}
			}
			sb = sbBuilder.toString();
		}
		return sb;
	}

	/**
	 * Reads the file in one read sized by available(). A short read gives null, and an empty file
	 * gives a zero-length array.
	 */
	public static byte[] readFile(String path) {
		byte[] data = null;
		FileInputStream fosfrom = null;
		try {
			fosfrom = new FileInputStream(path);
			int num = fosfrom.available();
			data = new byte[num];
			int c = fosfrom.read(data);
			fosfrom.close();
			if (c != num) {
				data = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		} finally {
			if (fosfrom != null) {
				try {
					fosfrom.close();
				} catch (IOException e) {
				}
			}
		}
		return data;
	}

	/**
	 * Works like readFile, but the bytes are decoded in place, and only when the full length was
	 * read.
	 */
	public static byte[] readJPic(String path) {
		byte[] data = null;
		FileInputStream fosfrom = null;
		try {
			fosfrom = new FileInputStream(path);
			int num = fosfrom.available();
			data = new byte[num];
			int c = fosfrom.read(data);
			fosfrom.close();
			if (c != num) {
				data = null;
			} else {
				decrpyt(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		} finally {
			if (fosfrom != null) {
				try {
					fosfrom.close();
				} catch (IOException e) {
				}
			}
		}
		return data;
	}

	// Decodes in place: bytes past the first 256 are XORed with the first 256 as a key,
	// then the first 255 bytes are XORed with a sequence seeded by byte 255.
	private static void decrpyt(byte[] bytes) {
		int count = bytes.length;
		// Inputs under 256 bytes, including empty ones, are left unchanged.
		if (count >= 256) {
			// This loop must run first, while bytes 0 to 255 are still undecoded. For example,
			// byte 300 is XORed with byte 44.
			for (int i = 256; i < count; i++) {
				bytes[i] = (byte) (bytes[i] ^ bytes[i % 256]);
			}
			byte g = bytes[255];
			for (int i = 0; i < 255; i++) {
				// The cast keeps the low eight bits of g + i, so the sequence wraps modulo 256.
				bytes[i] = (byte) (bytes[i] ^ (g + i));
			}
		}
	}

	public static boolean isReadyingData() {
		return sReadyingData;
	}

	/**
	 * Blocks the caller: while a list is null and CommonUtil.checkNetState(context) returns true,
	 * it sleeps one second and retries. repeat runs from 29 down to 0, so there are at most 30
	 * sleeps and 31 load attempts.
	 */
	public static void readyJingLuoData(Context context) {
		sReadyingData = true;
		release();
		ArrayList<JLJingLuoItem> mJLJingLuoList = new ArrayList<JLJingLuoItem>();
		ArrayList<JLXueWeiItem> mJLXueWeiList;
		// When storage is not mounted, the caches stay released and the search lists keep their
		// old contents.
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			int repeat = 30;
			while (true) {
				mJLJingLuoList = getJingLuoData();
				mJLXueWeiList = getXueWeiData();
				if (mJLJingLuoList == null || mJLXueWeiList == null) {
					if (CommonUtil.checkNetState(context)) {
						if (--repeat >= 0) {
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
							}
							continue;
						}
					}
				}
				break;
			}
		} else {
			sReadyingData = false;
			return;
		}

		// Runs even after a failed load, in which case the null list installs three empty lists.
		readyingMaps(mJLXueWeiList);
		sReadyingData = false;
	}

	/**
	 * Fills new lists and assigns them only at the end, so no getter sees a half-built list. Index
	 * i in each list comes from the same item, and "key" and "i18n" are upper-cased in the default
	 * locale.
	 */
	private static void readyingMaps(ArrayList<JLXueWeiItem> mJLXueWeiList) {
		List<Map<String, String>> xueWeiSearchKeyMaps = new ArrayList<Map<String, String>>();
		List<String> nameList = new ArrayList<String>();
		List<String> pyList = new ArrayList<String>();


		if (mJLXueWeiList != null) {
			for (JLXueWeiItem xw : mJLXueWeiList) {
				Map<String, String> keyMap = new HashMap<String, String>();
				
				System.out.println();
				nameList.add(xw.mName);
				pyList.add(xw.mPy.toUpperCase());
				keyMap.put("key", xw.mPy.toUpperCase());
				keyMap.put("value", xw.mName);
				keyMap.put("i18n", xw.i18n.toUpperCase());

				xueWeiSearchKeyMaps.add(keyMap);
			}
		}
		sXueWeiSearchKeyMaps = xueWeiSearchKeyMaps;
		sXueWeiNameList= nameList;
		sJLXueWeiPyList2=pyList;
		
	}
}

/*
 * Shows the detail page for one entry: it loads the entry's section text and its prescription
 * markup from the app's data factory, splits the text into sections by bracketed headers, parses
 * the markup into parallel lists, and lists the result. onCreate reads the index, name and mode
 * from the intent, then initUI runs getJiuLiaoData before getHaItems, because getHaItems puts the
 * parsed table object into the prescription section. mTableViewOriginData is the shared store: the
 * list shows it, the add button saves it through RecipelAdapter, and excuteJiuLiao packs it into a
 * Bundle for another app's activity. A popup window can also send the text typed into it as an
 * SMS.
 */
package com.jx;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jx.recipels.RecipelAdapter;
import com.other.jx.R;
import com.other.utils.JingLuoData;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is both the item-click and the click listener, so onItemClick and onClick tell
 * their sources apart by comparing the given parent or view with the stored widget fields.
 */
public class HaItemContent extends Activity implements OnItemClickListener,  OnClickListener {
	
	/**
	 * Intent extra key read in onCreate; its value, one of the two MODE_ constants, decides
	 * whether the add button can appear.
	 */
	public static final String ADD_MODE							= "com.jx.jiuadvisor.addmode";
	
	/**
	 * Package of the external activity that excuteJiuLiao targets; the activity is skipped if
	 * nothing there resolves the intent.
	 */
	public static final String CMD_PACKAGE						= "com.jx.jiuadvisor";
	public static final String CMD_CLASSNAME					= "com.jx.jiuadvisor.JAProgrameTableActivity";
	
	/**
	 * Bundle keys used by excuteJiuLiao; the point, temperature, time, manner and manner-count
	 * arrays share one index per point, while the day array holds one point count per day.
	 */
	public static String CMD_TYPE								= "cmdType";
	public static String CMD_PRG_NAME							= "contentName";
	public static String CMD_PRG_INDEX							= "contentIndex";
	public static String CMD_XWArray							= "strXWArray";
	public static String CMD_TIArray							= "strTIArray";
	public static String CMD_TEArray							= "strTEArray";
	public static String CMD_ZJArray							= "strZJArray";
	public static String CMD_NumArray							= "numDayArray";
	public static String CMD_ZJNArray							= "numZJArray";
	
	/**
	 * Value stored under CMD_TYPE so the receiving activity can tell that the bundle adds a
	 * programme.
	 */
	public static String TYPE_ADD_PROGRAME						= "typeAddPrograme";
	
	/**
	 * Values for mCurrMode; with MODE_NOT_NEED_ADDBTN initUI hides the add button and its divider.
	 */
	public static final int MODE_NOT_NEED_ADDBTN				= 0;
	public static final int MODE_NEED_ADDBTN					= 1;
	
	
	
	
	private int mContentIndex									= 0;
	private String mContentName									= null;
	private HaDataFactory mDataF								= null;
	private String mContent										= null;
	private String mChuFang										= null;					// 处方的原始内容
	private Object mChuFangObject								= null;					// 处方显示的对象
	
	private RelativeLayout mGlobalLayout						= null;
	private Button mExcuteBtn									= null;
	
	/**
	 * Holds one item per tag until getHaItems replaces it with a compacted array of only the items
	 * that have content.
	 */
	private HaItem[] mItems										= null;
	private ListView mContentLv									= null;
	private HaContentAdapter mContentAdapter					= null;
	
	private PopupWindow window									= null;
	private ListView  list										= null; 
	private Button submit										= null;
	private Button cancel										= null;
	
	/**
	 * Adapter of the popup selection list; onItemClick tells it which row changed state.
	 */
	HaSelectAdapter adapter										= null;
	
	private Button sendBtn										= null;
	private EditText msgEdit 									= null;										
		
	/**
	 * Section headers searched for in the content text; index 4, the acupoint section, is where
	 * the parsed prescription table is shown.
	 */
	private final String[] mItemTag				= { "【概述】",
													"【常见病因及症状】",
													"【病因分析与鉴别】",
													"【症状】",
													"【艾灸取穴】",
													"【按语】",
													"【案例】",
													"【灸药推荐】",
													"【典型案例】",
													"【艾灸体会】",
													};

	
	/**
	 * Starts at the tag index of the acupoint section; getHaItems rewrites it to that section's
	 * position in the compacted array, or -1, and it is handed to HaContentAdapter.
	 */
	public int mXueWeiPos										= 4;		// 穴位的位置
	
	/**
	 * Fixed tag index used to find the acupoint section again after compaction, since mXueWeiPos
	 * changes meaning.
	 */
	private int mXueWeiIndex									= 4;			
	
	/**
	 * Point names that specialProcessItem turns into links wherever they appear in the acupoint
	 * section.
	 */
	private ArrayList<String> mXueWeiNameLst						= new ArrayList<String>(100);
	/**
	 * One entry per day parsed by parseChuFangData; the state flag is flipped from the popup list
	 * and reset by submit and cancel.
	 */
	private ArrayList<HaCfItem> mChuFangLst						= new ArrayList<HaCfItem>(20);
	
	
	/**
	 * Parsed prescription shared by the list view, the add button and excuteJiuLiao;
	 * getJiuLiaoData attaches fresh lists to it.
	 */
	HaTableTextView.HaTableViewOriginData mTableViewOriginData	= new HaTableTextView.HaTableViewOriginData();
	
	
	
	private RecipelAdapter mRecipelAdapter						= null;
	int mCurrMode												= HaItemContent.MODE_NOT_NEED_ADDBTN;
	
	
	/**
	 * One list section: its header tag and its content, which is a String, a span or the table
	 * data object.
	 */
	class HaItem {
		String tag;
		Object content;
		boolean bOpen;
		boolean bChange;
		
		HaItem() {
			tag = null;
			content = null;
			bOpen = false;
			bChange = false;
		}
		
		HaItem(String tag, Object content) {
			this.tag = tag;
			this.content	= content;
			bOpen = false;
			bChange = false;
		}
	}
	
	/**
	 * A selectable day row: state is the toggled selection, nameStr the day number text from the
	 * markup.
	 */
	class HaCfItem {
		boolean state;
		String nameStr;
		
		HaCfItem(boolean state, String nameStr) {
			this.state	= state;
			this.nameStr	= nameStr;
		}
	}
	
	
	
	/**
	 * Callback from the table view when a point name is tapped: unknown names get a toast, known
	 * ones open the point's detail activity.
	 */
	class HaXwLinkOpenDetail implements HaTableTextView.HaClickInt {

		@Override
		public void processClickIndex(String xueweiname) {
			// A point name counts as known only if JingLuoData returns an item for it.
			if(JingLuoData.getJLXueWeiItem(xueweiname) == null) {
				String text = getResources().getString(R.string.nofound_acupoint);
				Toast tst = Toast.makeText(HaItemContent.this, text, Toast.LENGTH_SHORT);
				LayoutInflater lin = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				TextView tv = (TextView) lin.inflate(R.layout.clue_view, mGlobalLayout, false);
				tv.setText(text);
				tst.setView(tv);
				// The custom toast view is placed at the top with a 120 pixel downward offset.
				tst.setGravity(Gravity.TOP, 0, 120);
				tst.show();
			} else {
				Intent intent = new Intent();  
				intent.setClass(HaItemContent.this, com.other.acupointEx.XueWeiActivity.class);
				// The point name travels under the app's own package name as the extra key, the
				// same key HaXwLink uses.
				intent.putExtra(getPackageName(), xueweiname);
				HaItemContent.this.startActivity(intent);
				overridePendingTransition(R.anim.a2, R.anim.a1);
			}
		}
		
	}
	
	/**
	 * Link span over a point name; the name is also passed to URLSpan as its URL, but onClick is
	 * overridden so no URL is opened.
	 */
	class HaXwLink extends android.text.style.URLSpan {

		private String mXueWeiName;
		
		HaXwLink(String name) {
			super(name);
			mXueWeiName = name;
		}
		
		/**
		 * Replaces the URL handling with opening the point's detail activity, without the
		 * transition animation used by the table callback.
		 */
		@Override
		public void onClick(View widget) {
			Log.v("itemContent", "open xuewei: " +mXueWeiName);
			
			Intent intent = new Intent();
			intent.setClass(HaItemContent.this,com.other.acupointEx.XueWeiActivity.class);
			intent.putExtra(HaItemContent.this.getPackageName(), mXueWeiName);
			HaItemContent.this.startActivity(intent);
		}
		
	}
	
	/**
	 * Parses mChuFang into mTableViewOriginData. Markup is day blocks "<b>n</b>" each followed by
	 * points "<x>name</x><manner><te/ti>", plus optional trailing text after "<extr>". For
	 * "<b>0</b><x>A</x><双穴><50/30>" it adds A to the point list, "双穴" with count 2, te "50", ti
	 * "30", and a day count of 1.
	 */
	private void getJiuLiaoData() {
		String extrTag = "<extr>";
		String[] branTag = {"<b>", "</b>"};
		String[] xwTag = {"<x>", "</x>"};
		String[] dataTag = {"<", ">"};
		String teStr = null;
		String tiStr = null;
		String zjStr = null;
		String nullStr = "";
		
		// 施灸手法
		String[] tTagArray = {"双穴", "单穴", "患侧", "选三点", "左穴", "（四穴）"};
		// Parallel to tTagArray: the number of points each manner covers, so "选三点" gives 3 and
		// "（四穴）" gives 4.
		int[] tTagCount = {2, 1, 1, 3, 1, 4};
		int zjCount = 0;
		
		ArrayList<String> xwLst = new ArrayList<String>();
		ArrayList<String> teLst = new ArrayList<String>();
		ArrayList<String> tiLst = new ArrayList<String>();
		ArrayList<String> zjLst = new ArrayList<String>();
		ArrayList<Integer> numLst = new ArrayList<Integer>();
		ArrayList<Byte> zjCountLst = new ArrayList<Byte>();
		
		// The lists are attached before filling, so the shared object sees every entry added
		// below.
		mTableViewOriginData.mXwArray		= xwLst;
		mTableViewOriginData.mTeArray		= teLst;
		mTableViewOriginData.mTiArray		= tiLst;
		mTableViewOriginData.mZjArray		= zjLst;
		mTableViewOriginData.mNumArray		= numLst;
		mTableViewOriginData.mZjCountArray	= zjCountLst;
		
		mTableViewOriginData.mIntCallBack	= new HaXwLinkOpenDetail();
		
		// Everything after the "<extr>" tag becomes the extra text, tag excluded.
		int pos1 = mChuFang.indexOf(extrTag);
		if(-1 != pos1) {
			mTableViewOriginData.mExtStr = mChuFang.substring(pos1 + extrTag.length());
		}
		
		
		int pos2;
		String subStr = mChuFang;
		int currIndex = 0;
		String tempStr;
		
		// One pass per day block; stops when no further "<b>" or no matching "</b>" is found.
		while(true) {
			pos1 = subStr.indexOf(branTag[0], currIndex);
			if(-1 == pos1) {
				break;
			}
			
			pos2 = subStr.indexOf(branTag[1], pos1);
			if(-1 == pos2) {
				break;
			}
			// The next day search starts just past this block's closing tag.
			currIndex = pos2 + branTag[1].length();
			
			int iTemp = pos1+branTag[0].length();
			tempStr = subStr.substring(iTemp, pos2);
			
			
			// get the substring
			String subStr1;
			// The points of a day are searched only up to the next "<b>", or to the end for the
			// last day, so they cannot be counted for the wrong day.
			int tempPos = subStr.indexOf(branTag[0], currIndex);
			if(-1 != tempPos) {
				subStr1 = subStr.substring(currIndex, tempPos);
			} else {
				subStr1 = subStr.substring(currIndex);
			}
			int xwcount = 0;
			
			// get data
			int currIndex1 = 0;
			// One pass per "<x>name</x>" pair inside the day's text.
			while(true) {
				pos1 = subStr1.indexOf(xwTag[0], currIndex1);
				if(-1 == pos1) {
					break;
				}
				
				pos2 = subStr1.indexOf(xwTag[1], pos1);
				if(-1 == pos2	) {
					break;
				}
				
				// The next point search resumes just past this "<x>", so a pair is never matched
				// twice.
				currIndex1 = pos1 + xwTag[0].length();
				
				iTemp = pos1 + xwTag[0].length();
				tempStr = subStr1.substring(iTemp, pos2);
				
				xwcount++;
				xwLst.add(tempStr);
				// Each point covers one unless the manner tag says otherwise.
				zjCount = 1;
				
				pos2 = pos2 + xwTag[1].length();
				// The first "<...>" after "</x>" is read as the manner text.
				pos1 = subStr1.indexOf(dataTag[0], pos2);
				if(-1 != pos1) {
					// search success
					pos2 = subStr1.indexOf(dataTag[1], pos1);
					if(-1 != pos2) {
						if(pos2 > pos1+dataTag[0].length()) {
							zjStr = subStr1.substring(pos1+dataTag[0].length(), pos2);
							
							int index;
							for(index = 0; index < tTagArray.length; index++) {
								// Exact string match against the known manners; an unknown manner
								// is logged and counted as 1.
								if(zjStr.equals(tTagArray[index])) {
									
									zjCount = tTagCount[index];
									
									break;
								}
							}
							
							if(index == tTagArray.length) {
								Log.v("itemContent", "no found zj: " + zjStr);

								zjCount = 1;
							}
						}else {
							// An empty "<>" gives an empty manner string with count 1.
							zjStr = nullStr;
							zjCount = 1;
						}
					}
				}
				
				
				
				// If no manner tag was found zjStr is still null from the reset below, so a null
				// is stored for this point.
				zjLst.add(zjStr);
				zjCountLst.add((byte) zjCount);
				
				
				// The next "<...>" after the manner is read as "temperature/time".
				pos2 = pos2 + dataTag[1].length();
				pos1 = subStr1.indexOf(dataTag[0], pos2);
				if(-1 != pos1) {
					// search success
					pos2 = subStr1.indexOf(dataTag[1], pos1);
					if(-1 != pos2) {
						tempStr = subStr1.substring(pos1+dataTag[0].length(), pos2);
						if(TextUtils.isEmpty(tempStr)){
							teStr = "";
							tiStr = "";
							
							Log.v("item content", "no found <50/30>data");
						} else {
							// Split at the first "/": "50/30" gives "50" and "30", "/30" gives ""
							// and "30", "50/" gives "50" and "", and no "/" gives two empty
							// strings.
							int index = tempStr.indexOf("/");
							
							int length = tempStr.length();
							
							if (index == -1||index == length){			//没有“/”
								teStr = "";
								tiStr = "";
								Log.v("item content", "no found <50/30>data");
							}else if (index == 0){			//表示“/”在开头
								
								teStr = "";
								tiStr = tempStr.replace("/", "").trim();

							}else if(index == length){
								
								teStr = tempStr.replace("/", "").trim();
								tiStr = "";

							} else {
								teStr = tempStr.substring(0, index);
								tiStr = tempStr.substring(index+1, length);
							}
							
							
							
						}
						
					}
				}
				
				
				try {
					teLst.add(teStr);
					tiLst.add(tiStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
				// Cleared so the next point never inherits this point's values when its tags are
				// missing.
				teStr = null;
				tiStr = null;
				zjStr = null;
				
			}
			
			// Number of points in this day, the count that splits the flat point lists into days.
			numLst.add(xwcount);
		}
		
		
	}
	
	/**
	 * Sends the parsed table to the external activity; the lists become arrays indexed alike, and
	 * the per-day counts become a byte array.
	 */
	private void excuteJiuLiao() {
		ArrayList<String> xwLst = mTableViewOriginData.mXwArray;
		ArrayList<String> teLst = mTableViewOriginData.mTeArray;
		ArrayList<String> tiLst = mTableViewOriginData.mTiArray;
		ArrayList<String> zjLst = mTableViewOriginData.mZjArray;
		ArrayList<Integer> numLst = mTableViewOriginData.mNumArray;
		ArrayList<Byte> zjCountLst = mTableViewOriginData.mZjCountArray;
		
		int size = xwLst.size();
		// Nothing is sent when no point was parsed.
		if(size > 0) {
			String[] xwArray = new String[size];
			String[] teArray = new String[size];
			String[] tiArray = new String[size];
			String[] zjArray = new String[size];
			byte[] zjCountArray = new byte[size];
			
			int i;
			for(i = 0; i < size; i++) {
				xwArray[i] = xwLst.get(i);
				teArray[i] = teLst.get(i);
				tiArray[i] = tiLst.get(i);
				zjArray[i] = zjLst.get(i);
				
				zjCountArray[i] = zjCountLst.get(i);
			}
			
			byte[] numArray = new byte[numLst.size()];
			for(i = 0; i < numLst.size(); i++) {
				// Each day's point count is narrowed to a byte to fit the byte-array extra.
				numArray[i] = (byte) numLst.get(i).intValue();
			}
			
			
			Intent In = new Intent();
			Bundle bundle = new Bundle();
			
			// The target is set by explicit component, so only that package's activity can receive
			// the bundle.
			In.setComponent(new ComponentName(CMD_PACKAGE, "com.jx.jiuadvisor.JAMainActivity"));
			bundle.putString(CMD_TYPE, TYPE_ADD_PROGRAME);
			
			bundle.putString(CMD_PRG_NAME, mContentName);
			bundle.putInt(CMD_PRG_INDEX, mContentIndex);
			bundle.putStringArray(CMD_XWArray, xwArray);
			bundle.putStringArray(CMD_TIArray, tiArray);
			bundle.putStringArray(CMD_TEArray, teArray);
			bundle.putStringArray(CMD_ZJArray, zjArray);
			bundle.putByteArray(CMD_NumArray, numArray);
			bundle.putByteArray(CMD_ZJNArray, zjCountArray);
			
			In.putExtras(bundle);
			
			PackageManager pg = getPackageManager();
			// Checking resolution first avoids the activity-not-found exception when the target
			// app is not installed.
			if (pg.resolveActivity(In, 0) != null) {
				startActivity(In);
			}
			
		}
	}
	
	// 艾灸处方
	private boolean parseChuFangData() {
		// Builds a readable text for the prescription with linked point names, and fills
		// mChuFangLst with one entry per day. Each day's number must be an integer, since parseInt
		// throws otherwise.
		String extrTag = "<extr>";
		String[] branTag = {"<b>", "</b>"};
		String[] xwTag = {"<x>", "</x>"};
		String[] dataTag = {"<", ">"};
		String teStr = null;
		String tiStr = null;
		String zjStr = null;
		boolean bFirstFlag = true;
		
		StringBuffer dispBuf = new StringBuffer();
		ArrayList<Integer> posArray = new ArrayList<Integer>(100);
		
		
		int pos1;
		int pos2;
		String subStr = mChuFang;
		int currIndex = 0;
		String tempStr;
		
		while(true) {
			pos1 = subStr.indexOf(branTag[0], currIndex);
			if(-1 == pos1) {
				break;
			}
			
			pos2 = subStr.indexOf(branTag[1], pos1);
			if(-1 == pos2) {
				break;
			}
			currIndex = pos2 + branTag[1].length();
			
			int iTemp = pos1+branTag[0].length();
			tempStr = subStr.substring(iTemp, pos2);
			if(bFirstFlag) {
				dispBuf.append("\t");
				bFirstFlag = false;
			} else {
				dispBuf.append("\n\t");
			}
			// Day numbers in the markup count from zero: "<b>0</b>" is shown as 第1天.
			iTemp = Integer.parseInt(tempStr) + 1;
			dispBuf.append(String.format("第%d天", iTemp));
			dispBuf.append(":");
			
			mChuFangLst.add(new HaCfItem(false, tempStr));
			
			// get the substring
			String subStr1;
			int tempPos = subStr.indexOf(branTag[0], currIndex);
			if(-1 != tempPos) {
				subStr1 = subStr.substring(currIndex, tempPos);
			} else {
				subStr1 = subStr.substring(currIndex);
			}
			
			// get data
			int currIndex1 = 0;
			while(true) {
				pos1 = subStr1.indexOf(xwTag[0], currIndex1);
				if(-1 == pos1) {
					break;
				}
				
				pos2 = subStr1.indexOf(xwTag[1], pos1);
				if(-1 == pos2	) {
					break;
				}
				
				currIndex1 = pos1 + xwTag[0].length();
				
				iTemp = pos1 + xwTag[0].length();
				tempStr = subStr1.substring(iTemp, pos2);
				
				dispBuf.append("\n\t\t");
				// Start and end offsets of the point name are stored as a pair, so the spans below
				// can link exactly the name.
				posArray.add(dispBuf.length());
				posArray.add(dispBuf.length() + tempStr.length());
				dispBuf.append(tempStr);
				
				pos2 = pos2 + xwTag[1].length();
				pos1 = subStr1.indexOf(dataTag[0], pos2);
				if(-1 != pos1) {
					// search success
					pos2 = subStr1.indexOf(dataTag[1], pos1);
					if(-1 != pos2) {
						if(pos2 > pos1+dataTag[0].length()) {
							zjStr = subStr1.substring(pos1+dataTag[0].length(), pos2);
						}
					}
				}
				
				pos2 = pos2 + dataTag[1].length();
				pos1 = subStr1.indexOf(dataTag[0], pos2);
				if(-1 != pos1) {
					// search success
					pos2 = subStr1.indexOf(dataTag[1], pos1);
					if(-1 != pos2) {
						tempStr = subStr1.substring(pos1+dataTag[0].length(), pos2);
						// Only a five-character value such as "50/30" is split, into characters
						// 0–1 and 3–4; other lengths add no temperature or time.
						if(tempStr.length() == 5) {
							teStr = tempStr.substring(0, 2);
							tiStr = tempStr.substring(3, 5);
							
						} else {
							Log.v("item content", "no found <50/30>data");
						}
						
					}
				}

				// Present values are joined in parentheses, e.g. "A (双穴, 温度--50, 时间--30);"; a
				// point with none just gets ";".
				if(teStr != null || tiStr != null || zjStr != null) {
					dispBuf.append(" (");
					if(zjStr != null) {
						dispBuf.append(zjStr);
					}
					
					if(teStr != null) {
						if(zjStr != null) {
							dispBuf.append(", ");
						}
						dispBuf.append("温度--");
						dispBuf.append(teStr);
					}
					
					if(tiStr != null) {
						if(zjStr != null || teStr != null) {
							dispBuf.append(", ");
						}
						dispBuf.append("时间--");
						dispBuf.append(tiStr);
					}
					
					dispBuf.append(")");
				} 
				dispBuf.append(";");
				
				
				teStr = null;
				tiStr = null;
				zjStr = null;
				
			}
		}
		
		// The extra text is added on its own line at the end.
		pos1 = mChuFang.indexOf(extrTag);
		if(-1 != pos1) {
			subStr = mChuFang.substring(pos1 + extrTag.length());
			dispBuf.append("\n");
			dispBuf.append(subStr);
		}
		
		
		// A placeholder text is shown instead of an empty view.
		if(dispBuf.length() == 0) {
			dispBuf.append("数据为空");
			Log.v("HaItemContent", "get xuewei is null");
		}
		
		SpannableString spanStr = new SpannableString(dispBuf.toString());
		// Offsets come in pairs, so stepping by two creates one HaXwLink per recorded name.
		for(int i = 0; i < posArray.size()-1; i += 2) {
			pos1 = posArray.get(i);
			pos2 = posArray.get(i+1);
			spanStr.setSpan(new HaXwLink(dispBuf.substring(pos1, pos2)), pos1, pos2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
				
		mChuFangObject = spanStr;
		
		return true;
	}
	
	
	
	// deal with the directory item content 
	private boolean getHaItems() {
		// Fills each tag's section from the content text, places the table object at the acupoint
		// slot, then keeps only the sections that have content. It reads mXueWeiPos as the tag
		// index before resetting it, so it is meant to run once.
		int tagCount = mItemTag.length;
		mItems = new HaItem[tagCount];
		
		int i, j;
		for(i = 0; i < tagCount; i++) {
			mItems[i] = new HaItem(mItemTag[i], null);
		}
		
		// With no content the full, empty array is kept and mXueWeiPos stays at its tag index.
		if(mContent == null) {
			return false;
		}
		
		// Splitting on "【" removes the bracket, so it is added back to each piece to keep the
		// header text matchable.
		String strings[] = mContent.split("【");
		
		
		System.out.println(mContent);
		
		if(strings.length > 0) {
			
			List<String> list = new ArrayList<String>();
			for (int k = 0; k < strings.length; k++) {
				list.add("【" + strings[k]);
			}
			
			// The first piece is the text before the first header, which belongs to no section.
			list.remove(0);
			for (i = 0; i < tagCount; i++) {
				for (j = 0; j < list.size(); j++) {
					// A section's content is the trimmed text after the piece's last "】"; if
					// several pieces contain the tag, the last non-empty one wins.
					if (list.get(j).contains(mItemTag[i])) {
						int tagEnd = list.get(j).lastIndexOf("】");
						if (tagEnd != -1) { // 寻找是否有固定前缀
							try {
								String sSubstring = list.get(j).substring(tagEnd + 1).trim();
								if (!TextUtils.isEmpty(sSubstring)) {  	// 固定前缀后有内容
									mItems[i].content = sSubstring;
								}
							
							} catch (Exception e) {
								mItems[i].content = list.get(j);
								e.printStackTrace();
							}
							
						} else {
							mItems[i].content = list.get(j);
						}
						
						
					}
				}
				
			}
		}
			
		// 显示处方
	    mItems[mXueWeiPos].content = mTableViewOriginData;
		
		// The acupoint slot always holds the table data at this point, so the count is at least
		// one.
		int count = 0;
		for(i = 0; i < tagCount; i++) {
			if(mItems[i].content != null) {
				count++;
			}
		}
		

	    // Compaction: e.g. if only 【概述】 and 【艾灸取穴】 have content, items holds those two and
	    // mXueWeiPos ends as 1.
	    HaItem[] items = new HaItem[count];
		j = 0;
		// Stays -1 unless the acupoint section is copied.
		mXueWeiPos = -1;
	    for(i = 0; i < count; i++) {
	    	while(j < mItems.length) {
	    		if(mItems[j].content == null) {
	    			j++;
	    		} else {
	    			break;
	    		}
	    	}
	    
	    	// The acupoint section is found by its tag, not by position, since positions shift
	    	// during compaction.
	    	if(mItems[j].tag.endsWith(mItemTag[mXueWeiIndex])) {
	    		mXueWeiPos = i;
	    	}
	    	items[i] = mItems[j];
	    	
	    	j++;
	    }
	    
	    mItems = null;
	    mItems = items;
		
		return true;
	}
	
	/**
	 * Turns the acupoint section text into a span with a link over every occurrence of each known
	 * point name; the section content must be a String.
	 */
	private void specialProcessItem() {
		
		HaItem item = mItems[mXueWeiPos];
		String content = (String)item.content;
		
		SpannableString spanStr = new SpannableString(content);
		
		if(content != null) {
			for(int i = 0; i < mXueWeiNameLst.size(); i++) {
				// add the span action
					String xwName = mXueWeiNameLst.get(i);
					int start = 0;
					// Each search resumes after the previous match: for content "关元 关元" and name
					// "关元", links cover offsets 0–2 and 3–5.
					int position = content.indexOf(xwName, start);
					while(position != -1) {
						spanStr.setSpan(new HaXwLink(xwName), position, position + xwName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						start = position + xwName.length();
						position = content.indexOf(xwName, start);
					}
			}
		
			item.content = spanStr;
		} else {
			item.content = spanStr;
		}
		
	}
	
	/**
	 * Shows the message popup centred over parent, inflating and sizing it only on the first call.
	 */
	private void popAwindow(View parent ){
		if(window == null) {
			LayoutInflater lay = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = lay.inflate(R.layout.messagewindow,null);
			
			
			
			
			sendBtn = (Button)v.findViewById(R.id.submit);
			sendBtn.setOnClickListener(this);
			
			msgEdit	= (EditText) v.findViewById(R.id.message_edit);
	
			// The popup is 300×220 dp, shrunk to 20 pixels below the parent's size if it would not
			// fit: at density 2 it is 600×440 pixels, or 460 wide in a 480-pixel parent.
			int maxHeight = parent.getMeasuredHeight();
			int maxWidth	= parent.getMeasuredWidth();
			float density = getResources().getDisplayMetrics().density;
			int width = (int) (300 * density);
			int height = (int) (220 * density);
			if (width >= maxWidth) {
				width = maxWidth - 20;
			}
			if (height >= maxHeight) {
				height = maxHeight - 20;
			}

			window = new PopupWindow(v, width, height);
		}
		
		// Background, focus and animation are reapplied on every call before the window is shown
		// again.
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.clue_bak3));
		window.setFocusable(true);
		window.update();
		window.setAnimationStyle(R.style.popupwindow_anim_style);
		window.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
	}	
	
	/**
	 * Loads and parses the entry, builds the section list, and decides whether the add button is
	 * visible.
	 */
	private void initUI() {

		mRecipelAdapter = new RecipelAdapter(this);
		
		mDataF = ((HaApp)getApplication()).getDataFactory(this, true);
		if(mDataF != null) {
			// The factory is queried with mContentIndex minus one, while the recent record below
			// keeps the original value.
			mContent = mDataF.getDirItemContent(mContentIndex - 1);
			mChuFang = mDataF.getChuFangContent(mContentIndex-1);
            mContent = mContent.replace("\r","");
            mChuFang = mChuFang.replace("\r","");
            
            // save a record
            mDataF.externSaveOneRecent(mContentIndex, mContentName);
            
		}
		
		// An empty string lets the parsers run without null checks, finding no tags.
		if(mChuFang == null) {
			mChuFang = "";
		}
		// Must precede getHaItems, which places the table object filled here into the list.
		getJiuLiaoData();
		
		getHaItems();
		
		mGlobalLayout = (RelativeLayout) findViewById(R.id.detail_globalLayout);
		
		mContentLv = (ListView) findViewById(R.id.detail_lv);
		// The adapter receives the compacted position of the acupoint section, or -1.
		mContentAdapter = new HaContentAdapter(this, mItems, R.layout.detailitem, mXueWeiPos);
		mContentLv.setAdapter(mContentAdapter);
		mContentLv.setOnItemClickListener(this);
		mExcuteBtn = (Button) findViewById(R.id.detail_slbtn);
		mExcuteBtn.setOnClickListener(this);

		//全局返回键
		Button ibReturn = (Button) findViewById(R.id.btn_return);
		ibReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(mContentName);
		
		// The button shows only when the app mode is neither launcher nor point mode and the
		// intent asked for it.
		if ((((HaApp)getApplication()).getMode() == HaApp.MODE_FROM_LAUNCHER)||(((HaApp)getApplication()).getMode() == HaApp.MODE_FROM_XUEWEI)){
			mExcuteBtn.setVisibility(View.GONE);
			findViewById(R.id.detail_split).setVisibility(View.GONE);
		} else{
			if(mCurrMode == HaItemContent.MODE_NOT_NEED_ADDBTN) {
				mExcuteBtn.setVisibility(View.GONE);
				findViewById(R.id.detail_split).setVisibility(View.GONE);
			} 
		}
		

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or the framework throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.detail);
        
        Intent In = getIntent();
        // Index defaults to 0 and the name may be null if the caller left these extras out.
        mContentIndex	= In.getIntExtra("com.jx.healthaadvisor.contentIndex", 0);
        mContentName	= In.getStringExtra("com.jx.healthaadvisor.contentName");
		
		// A missing mode extra means the add button is wanted.
		mCurrMode = In.getIntExtra(ADD_MODE, HaItemContent.MODE_NEED_ADDBTN);

        setTitle(mContentName);
		
		initUI();
		
	}
	


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on the section list expand or collapse a section; taps on the popup list toggle a
		// day's selection.
		if(parent == mContentLv) {
			mContentAdapter.setClicked(position);
		} else if(parent == list) {
			// Position is taken to index mChuFangLst in the same order as the popup adapter's
			// rows.
			HaCfItem item = mChuFangLst.get(position);
			item.state = !item.state;
			adapter.setSelection(position);
		}
	}

	
	@Override
	public void onClick(View v) {
		// The add button saves the parsed table lists to the recipe store under this entry's name
		// and index, then confirms with a toast.
		if(v == mExcuteBtn) {
			// add to the recipel
			
			mRecipelAdapter.insertRecipel(mContentName, mContentIndex, mTableViewOriginData.mNumArray, mTableViewOriginData.mXwArray, mTableViewOriginData.mTeArray, mTableViewOriginData.mTiArray, mTableViewOriginData.mZjCountArray);
			
			Toast toast = Toast.makeText(this, "已成功为您添加到处方列表", Toast.LENGTH_SHORT);									//创建Toast控件
			toast.show();		
		}
		else if(v == submit) {
			// Submit sends the table to the external activity, then clears every day selection
			// before closing the popup.
			excuteJiuLiao();
			for(int i = 0; i < mChuFangLst.size(); i++) {
				mChuFangLst.get(i).state = false;
			}
			
			if(window != null) {
				window.dismiss();
				adapter.notifyDataSetChanged();
			}
		}
		else if(v == cancel) {
			// Cancel clears the selections without sending anything.
			for(int i = 0; i < mChuFangLst.size(); i++) {
				mChuFangLst.get(i).state = false;
			}
			if(window != null) {
				window.dismiss();
				adapter.notifyDataSetChanged();
			}
		}
		else if (v == sendBtn) {
			// Sends the popup's text as an SMS to the fixed number, reporting through a
			// SENT_SMS_ACTION broadcast.
			String strNo = "10086";		
			String msgStr 	= msgEdit.getText().toString();
			SmsManager smsManager = SmsManager.getDefault();
			String SENT_SMS_ACTION	= "SENT_SMS_ACTION";
			PendingIntent sentIntent = PendingIntent.getBroadcast(
					HaItemContent.this, 0, new Intent(SENT_SMS_ACTION), 0);
			if (!PhoneNumberUtils.isGlobalPhoneNumber(strNo) || strNo.length() <= 0) {
				Toast.makeText(HaItemContent.this, "短信发送失败，请重新输入号码！", 
						Toast.LENGTH_LONG).show();
			}
			//短信内容
			if (msgStr.length()>70) {
				
				// Text over 70 characters is split into parts by divideMessage and each part sent
				// separately with the same sent intent.
				List<String> msgs = smsManager.divideMessage(msgStr);
				for(String msg:msgs) {
					smsManager.sendTextMessage(strNo, null,msg,sentIntent,null);
				}
			} else {	// 短信的正常发送
				smsManager.sendTextMessage(strNo, null,msgStr,sentIntent,null);
			}
			// The input is cleared so the next opening of the reused popup starts empty.
			msgEdit.getText().clear();
			 window.dismiss();
		}
		
	}

}

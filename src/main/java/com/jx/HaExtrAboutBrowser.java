/*
 * An Activity that shows the extra-content directories named by the integer array in its launch
 * intent, one tab per directory in a HaLaunchBar, under the intent's title string. onCreate reads
 * the intent and the shared HaDataFactory. init then wires the views, getDirData loads each
 * directory with its items, getDirNameLst builds the tab labels, and updateContent fills the view
 * for the current tab. A tab tap calls updateContent again, which rebuilds mItemLst, the list
 * shared with HaExtrAboutAdapter. A directory with exactly one item is shown in a scroll view; any
 * other count is shown in the expandable list, whose taps open detail activities.
 */
package com.jx;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jx.HaExtrBrowser.HaExtrDir;
import com.jx.HaExtrBrowser.HaExtrItem;
import com.other.jx.R;

import java.util.ArrayList;

public class HaExtrAboutBrowser extends Activity implements OnItemClickListener, OnClickListener
{
	private static final String TAG = "HaExtrAboutBrowser";
	private HaDataFactory mDataF = null;
	
	private RelativeLayout mLayout_about = null;
	private ScrollView mComconTv = null;
	private ImageView mComconImg = null;
	private TextView mComconTxt = null;
	private ListView mDirLstLv = null;
	private HaExtrAboutAdapter mDirAdapter = null;

	private HaLaunchBar mTabBar = null;
	
	private ArrayList<HaExtrDir> mDataLst = null;
	private String titleName = null;
	/**
	 * Starts at 0xff so the first updateContent, for tab 0, always differs from it and loads
	 * content. Afterwards, a tap on the tab already shown causes no reload.
	 */
	private int mCurrentIndex = 0xff;
	private int mIndex[] = null;
	private ArrayList<HaExtrContentItem> mItemLst = null;
	
	/**
	 * One display row: the name, text and picture already fetched from the factory, plus bOpen and
	 * bChange, which HaExtrAboutAdapter uses to animate opening and closing.
	 */
	static class HaExtrContentItem
	{
		String nameStr;
		BitmapDrawable picDrawable;
		String textStr;
		int specialIndex;
		
		boolean bOpen;
		boolean bChange;
		
		HaExtrContentItem(String name, BitmapDrawable pic, String text, int index)
		{
			nameStr = name;
			picDrawable = pic;
			textStr = text;
			specialIndex = index;
			
			bOpen = false;
			bChange = false;
		}
	};
	
	class HaLaunchIntClass implements HaLaunchBar.HaLaunchInt
	{
		HaLaunchIntClass()
		{
		}
		
		public void processClickIndex(int index)
		{
			updateContent();
		}
	};
	
	class HaExtrStatusIntClass implements HaStatusBar.OnStatusBtnListener
	{
		public void onClick(String labelStr)
		{
			Log.v("status_bar", labelStr);
		}
	};

	/**
	 * Each record from getExtrItemData is read as three header values (name index, type, item
	 * count), then four values per item (name, picture, text, special index). For example, a
	 * record of 11 values yields (11 - 3) / 4 = 2 items, or fewer if its item count is lower.
	 * Indices at or above getExtrItemCount are skipped, so mDataLst can hold fewer directories
	 * than mIndex has entries.
	 */
	private void  getDirData()
	{
		ArrayList<Integer> dataLst = new ArrayList<Integer>();
		int count;
		if (mDataF != null)
		{
			count = mDataF.getExtrItemCount();
			int index;
			boolean bResult = false;
			for (int i=0; i<mIndex.length;i++)
			{
				if (mIndex[i] >= count)
				{
					Log.v("aboutIndex", " is too big: " + HaLogo.aboutIndex[i]);
					continue;
				}
				dataLst.clear();
				index = mIndex[i];
				bResult = mDataF.getExtrItemData(index, dataLst);
				if (bResult && dataLst.size() >= 6)
				{
					int nameIndex;
					int type;
					int picIndex;
					int txtIndex;
					int itemCount,specialIndex;
					
					nameIndex = dataLst.get(0);
					type = dataLst.get(1);
					itemCount = dataLst.get(2);
					HaExtrDir extDir = new HaExtrDir(nameIndex, type, itemCount);
					mDataLst.add(extDir);
					for (int j=0; j<(dataLst.size() - 3)/4; j++)
					{
						if(j >= itemCount)
							break;
						nameIndex = dataLst.get(j * 4 + 3 + 0);
						picIndex = dataLst.get(j * 4 + 3 + 1);
						txtIndex = dataLst.get(j * 4 + 3 + 2);
						specialIndex = dataLst.get(j * 4 + 3 + 3);
						HaExtrItem extItem = new HaExtrItem(nameIndex, txtIndex, picIndex, specialIndex);
						extDir.dirItemLst.add(extItem);
					}
				}
				else 
				{
					Log.v("getDirData", "getExtrItemData false");
				}
			}
		}
	}
	
	private ArrayList<HaLaunchBar.LaunchItem> getDirNameLst()
	{
		ArrayList<HaLaunchBar.LaunchItem> launchLst = null;
		if (mDataF != null)
		{
			launchLst = new ArrayList<HaLaunchBar.LaunchItem>(10);
			for (int i=0; i<mDataLst.size(); i++)
			{
				int nameIndex = mDataLst.get(i).dirNameIndex;
				String nameStr = mDataF.getExtrName(nameIndex);
				// A missing name becomes the literal label "null", so each directory still gets a
				// tab.
				if (nameStr == null)
				{
					nameStr = "null";
				}
				HaLaunchBar.LaunchItem item = new HaLaunchBar.LaunchItem(R.drawable.tab_bak, R.drawable.tab_fore, 0, 0, nameStr);
				launchLst.add(item);
			}
		}
		return launchLst;
	}

	private void updateContent()
	{
		int index = mTabBar.getCurrentIndex();
		if (mCurrentIndex != index)
		{
			mCurrentIndex = index;
			
			HaExtrDir extDir = mDataLst.get(index);
			mItemLst.clear();
			for (int i=0; i<extDir.dirItemLst.size(); i++)
			{
				HaExtrItem extItem = extDir.dirItemLst.get(i);
				// An item with no name of its own takes the directory's name; this writes back
				// into the stored HaExtrItem.
				if (extItem.nameIndex == -1)
				{
					extItem.nameIndex = extDir.dirNameIndex;
				}
				String name = mDataF.getExtrName(extItem.nameIndex);
				BitmapDrawable pic = null;
				if (extItem.picIndex != -1)
				{
					// Type 1 fetches a picture and type 0 a text. The picture's target density is
					// set to the screen's so it is drawn at its intended size.
					pic = (BitmapDrawable) mDataF.getExtrContent(extItem.picIndex, 1, mComconImg.getResources());
					Resources res = getResources();
					if (pic != null)
					{
						pic.setTargetDensity(res.getDisplayMetrics().densityDpi);
					}
				}
				
				String text = null;
				if (extItem.txtIndex != -1)
				{
					text = (String) mDataF.getExtrContent(extItem.txtIndex, 0, mComconImg.getResources());
				}
				
				HaExtrContentItem extConItem = new HaExtrContentItem(name, pic, text, extItem.specialIndex);
				
				mItemLst.add(extConItem);
			}
			
			// A single item is shown directly in the scroll view instead of as a one-row list; the
			// list is hidden and the method returns before the adapter is touched.
			if (mItemLst.size() == 1)
			{
				HaExtrContentItem extConItem = mItemLst.get(0);
				if (extConItem.picDrawable != null)
				{
					mComconImg.setVisibility(View.VISIBLE);
					mComconImg.setImageDrawable(extConItem.picDrawable);
				}
				else
				{
					mComconImg.setVisibility(View.GONE);
				}
				if (extConItem.textStr != null)
				{
					mComconTxt.setVisibility(View.VISIBLE);
					mComconTxt.setText(extConItem.textStr);
				}
				else
				{
					mComconTxt.setVisibility(View.GONE);
				}
				mLayout_about.bringChildToFront(mComconTv);
				mComconTv.setVisibility(View.VISIBLE);
				mDirLstLv.setVisibility(View.GONE);
				
				Animation anism = AnimationUtils.loadAnimation(this,R.anim.a2);
		        mComconTv.setAnimation(anism);
				return;
			}
			// setDataLst also resets the adapter's selection to 0 before the list is brought
			// forward and animated in.
			mDirAdapter.setDataLst(mItemLst);
			mDirAdapter.notifyDataSetChanged();
			mLayout_about.bringChildToFront(mDirLstLv);
			mComconTv.setVisibility(View.GONE);
			mDirLstLv.setVisibility(View.VISIBLE);
		
			Animation anism = AnimationUtils.loadAnimation(this,R.anim.a2);
	        mDirLstLv.setAnimation(anism);
		}
	}
	
	private void init()
	{
		Button ibReturn = (Button)findViewById(R.id.btn_return);
		ibReturn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0) 
			{
				finish();
			}
		});
		TextView title = (TextView)findViewById(R.id.title_text);
		title.setText(titleName);
		
		mTabBar = (HaLaunchBar)findViewById(R.id.about_tab);
		mTabBar.setLaunchInt(new HaLaunchIntClass());
		
		mLayout_about = (RelativeLayout)findViewById(R.id.about_layout);
		
		mDirLstLv = (ListView)findViewById(R.id.about_dir_con);
		
		mComconTv = (ScrollView)findViewById(R.id.about_comm_con);
		mComconImg = (ImageView)findViewById(R.id.about_comm_conimg);
		mComconTxt = (TextView)findViewById(R.id.about_comm_contxt);

		mDataLst = new ArrayList<HaExtrBrowser.HaExtrDir>(10);

		mItemLst = new ArrayList<HaExtrContentItem>(20);
		mDirAdapter = new HaExtrAboutAdapter(this, mItemLst, R.layout.extraboutitem);
		mDirLstLv.setAdapter(mDirAdapter);
		mDirLstLv.setOnItemClickListener(this);
		
		getDirData();
		
		if (mDataLst != null && !mDataLst.isEmpty())
		{
			ArrayList<HaLaunchBar.LaunchItem> list = getDirNameLst();
			// The tab bar is hidden when there is only one directory, since there is nothing to
			// switch between.
			if (list != null && list.size() == 1)
			{
				mTabBar.setVisibility(View.GONE);
			}
			else
			{
				mTabBar.setVisibility(View.VISIBLE);
			}
			mTabBar.setLaunchItemLst(list);
			// The first tab is selected before updateContent so that tab 0 is the one loaded.
			mTabBar.setCurrentIndex(0);
			updateContent();
		}
		else
		{
			Log.e(TAG, "mDataLst is empty!");
			// With no directory loaded there is nothing to show, so the activity closes at once.
			finish();
		}
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				         	 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.extraboutbrowser);
		mDataF = ((HaApp)this.getApplication()).getDataFactory(this, true);
		
		Intent In = this.getIntent();
		titleName = In.getStringExtra("com.jx.healthaadvisor.subTitle");
		mIndex = In.getIntArrayExtra("com.jx.healthaadvisor.subIndexArray");
		init();
	}
	
	public void onDestroy()
	{
		super.onDestroy();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (parent == mDirLstLv)
		{
			HaExtrContentItem item = mItemLst.get(position);
			// specialIndex -1 opens AnLiDetailActivity with the item's name and text. A positive
			// value opens HaItemContent for that content index. A value of 0 or any other negative
			// value is only logged.
			if (item.specialIndex == -1)
			{
				AnLiDetailActivity.actionStart(HaExtrAboutBrowser.this, item.nameStr, item.textStr);
			}
			else if (item.specialIndex > 0)
			{
				Intent intent = new Intent(this, HaItemContent.class);
				intent.putExtra("com.jx.healthaadvisor.contentIndex", item.specialIndex);
				intent.putExtra("com.jx.healthaadvisor.contentName", item.nameStr);
				this.startActivity(intent);
			}
			else
			{
				Log.e(TAG, "unknow index !");
			}
		}
	}

	@Override
	public void onClick(View v) {
		
	}
}

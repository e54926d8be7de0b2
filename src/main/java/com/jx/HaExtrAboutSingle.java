/*
 * An Activity that shows the items of one extra-content directory, the first index in its launch
 * intent's array, as a grid of names. init loads that directory with getDirData, then fills
 * mDirNameLst with getDirNameLst in the same order as the directory's items, and hands the names
 * to HaExtrAboutSingleAdapter. onItemClick relies on that shared order to map a tapped position
 * back to its HaExtrItem, then opens either HaItemContent or HaExtrItemBrowser.
 */
package com.jx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jx.HaExtrBrowser.HaExtrDir;
import com.jx.HaExtrBrowser.HaExtrItem;
import com.other.jx.R;

import java.util.ArrayList;

public class HaExtrAboutSingle extends Activity implements OnItemClickListener, OnClickListener 
{
	private HaDataFactory mDataF = null;
	
	private RelativeLayout mDirLayout = null;
	
	private GridView mDirLstLv = null;
	private HaExtrAboutSingleAdapter mDirAdapter = null;

	
	private ArrayList<HaExtrDir> mDataLst = null;
	private ArrayList<String> mDirNameLst = null;
	
	private String mTitleName = null;
	private int mIndex[] = null;
	
	/**
	 * Set from the subSingleCol intent extra, default false; true forces the grid into one column.
	 */
	private boolean bSingleCol = false;
	
	private void  getDirData()
	{
		ArrayList<Integer> dataLst = new ArrayList<Integer>();
		int count;
		// Only mIndex[0] is read, using the same record layout: three header values, then four per
		// item, so 7 values give one item. An out-of-range index or a failed read leaves mDataLst
		// empty, and the grid then shows nothing.
		if (mDataF != null && mIndex.length != 0)
		{
			count = mDataF.getExtrItemCount();
			int index;
			boolean bResult = false;
			
			if (mIndex[0] >= count)
			{
				Log.v("getDirData", "getExtrItemData false");
			}
			else
			{
				dataLst.clear();
				index = mIndex[0];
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
	
	/**
	 * Must run after getDirData. It adds one name per item; an item with name index -1 uses the
	 * directory's name, and a missing name becomes "null", so positions stay aligned with
	 * dirItemLst.
	 */
	private void getDirNameLst()
	{
		if (mDataF != null && mDataLst.size() != 0)
		{
			HaExtrDir extDir = mDataLst.get(0);
			for (int i=0; i<extDir.dirItemLst.size(); i++)
			{
				HaExtrItem extItem = extDir.dirItemLst.get(i);
				int nameIndex = extItem.nameIndex;
				if (nameIndex == -1)
				{
					nameIndex = extDir.dirNameIndex;
				}
				String nameStr = mDataF.getExtrName(nameIndex);
				if (nameStr == null)
				{
					nameStr = "null";
				}
				mDirNameLst.add(nameStr);
			}
		}
	}

	private void init()
	{
		Button ibReturn = (Button)findViewById(R.id.btn_return);
		ibReturn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0) 
			{
				HaExtrAboutSingle.this.finish();
			}
		});
		
		TextView title = (TextView)findViewById(R.id.title_text);
		title.setText(mTitleName);
		
		mDirLstLv = (GridView)findViewById(R.id.abouts_dir_con);
		
		if(bSingleCol)
		{
			mDirLstLv.setNumColumns(1);
		}
		
		mDirNameLst = new ArrayList<String>(100);
		mDataLst = new ArrayList<HaExtrBrowser.HaExtrDir>(100);
		
		getDirData();
		getDirNameLst();
		
        mDirAdapter = new HaExtrAboutSingleAdapter(HaExtrAboutSingle.this, mDirNameLst, R.layout.diritem, mDirLstLv);
        // The listener is set on both the adapter and the grid. Both lead to onItemClick, which
        // acts only when the reported parent is the grid.
        mDirAdapter.setOnItemClickListener(this);
		mDirLstLv.setAdapter(mDirAdapter);
		mDirLstLv.setOnItemClickListener(this);
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				         	 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.extraboutsinglebrowser);
		mDataF = ((HaApp)this.getApplication()).getDataFactory(this, true);
		
		Intent In = this.getIntent();
		mTitleName = In.getStringExtra("com.jx.healthaadvisor.subTitle");
		mIndex = In.getIntArrayExtra("com.jx.healthaadvisor.subIndexArray");
		bSingleCol = In.getBooleanExtra("com.jx.healthaadvisor.subSingleCol", false);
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
			HaExtrDir extDir = mDataLst.get(0);
			HaExtrItem extItem = extDir.dirItemLst.get(position);
			// An item with neither picture nor text acts as a link: with a special index it opens
			// HaItemContent under the tapped name, and without one the tap does nothing. Any other
			// item opens HaExtrItemBrowser with its name, text and picture indices under the
			// extraitemname, extraitemtype and extraitemcindex keys.
			if (extItem.picIndex == -1 && extItem.txtIndex == -1)
			{
				if (extItem.specialIndex != -1)
				{
					int contentIndex = extItem.specialIndex;
					String nodeStr = mDirNameLst.get(position);
					
					Intent In = new Intent(this, HaItemContent.class);
					In.putExtra("com.jx.healthaadvisor.contentIndex", contentIndex);
					In.putExtra("com.jx.healthaadvisor.contentName", nodeStr);
					this.startActivity(In);
					// The new screen enters with animation a2 while this one leaves with a1.
					this.overridePendingTransition(R.anim.a2, R.anim.a1);
				}
				
			}
			else 
			{
				Intent In = new Intent(this, HaExtrItemBrowser.class);
				In.putExtra("com.jx.healthaadvisor.extraitemname", extItem.nameIndex);
				In.putExtra("com.jx.healthaadvisor.extraitemtype", extItem.txtIndex);
				In.putExtra("com.jx.healthaadvisor.extraitemcindex", extItem.picIndex);
				this.startActivity(In);
				this.overridePendingTransition(R.anim.a2, R.anim.a1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		
	}
}

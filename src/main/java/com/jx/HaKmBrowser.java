/*
 * Browses a tree of directories from the shared data factory in a grid, with a clickable path bar
 * above it. The grid shows the children of the current directory address, held in four parallel
 * lists indexed by position. Tapping a type 0 entry pushes a history record and reloads the lists,
 * and tapping a type 1 entry opens HaItemContent with that entry's content index and name. Tapping
 * an earlier node in the path bar pops the history back to that node and restores the selection
 * saved when that level was left. An optional subject index from the intent opens that root entry
 * at start.
 */
package com.jx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.other.jx.R;

import java.util.ArrayList;

public class HaKmBrowser extends Activity implements AdapterView.OnItemClickListener {
	private RelativeLayout mRootLayout = null;
	
	private HaDataFactory mDataF = null;
	private GridView mDirLstLv = null;	
	private ArrayList<Integer> mIndexLst = null;
	private ArrayList<String> mNameLst = null;	
	private ArrayList<Byte> mTypeLst = null;
	private ArrayList<Integer> mContentLst = null;
	/**
	 * One level of the path: the directory address to reload and the grid position to restore when
	 * returning to it.
	 */
	class HaDirHistoryRecord {
		int addr;
		int start;
		int selection;// must remember
		String nodeStr;
		HaDirHistoryRecord(int addr, int start, int selection, String nodeStr) {
			this.addr = addr;
			this.start = start;
			this.selection = selection;
			this.nodeStr = nodeStr;
		}
	}
	private ArrayList<HaDirHistoryRecord> mDirHistoryLst = null; 
	private HaDirAdapter mDirAdapter = null;

	private HaClickTextView mDirHisView = null;

    
	/**
	 * The path bar shows one node per history record, with the root first.
	 */
	private void setHisViewNodeLst(HaClickTextView clickTextView, ArrayList<HaDirHistoryRecord> recordLst) {
		ArrayList<String> nodeLst = new ArrayList<String>();
		
		for(int i = 0; i < recordLst.size(); i++) {
			HaDirHistoryRecord record = recordLst.get(i);
			nodeLst.add(record.nodeStr);
		}
		
		clickTextView.setNodeLst(nodeLst);
	}

	// 读取指定目录地址下的子项，填充mIndexLst,mTypeLst,mContentLst,mNameLst
	private void getDirItemLst(int addr) {
		// If the address cannot be set, the data file is reopened and the call retried once; a
		// second failure is only logged, and the reading below goes ahead regardless.
		if(mDataF != null) {			
			boolean bOk = mDataF.setDirAddr(addr);
			if(!bOk) {

				mDataF.openResouce(HAConfigUtil.AJZBB_DATA_FILEPATH.getBytes());

				bOk = mDataF.setDirAddr(addr);
				if(!bOk) {
					Log.e("HaKmBrowser", "mDataF.setDirAddr(addr) is false !");
				}
			}
			
			int i;
			
			int subCount = mDataF.getDirSubItemCount();
			
			// All four lists are cleared and refilled together, so entry i of each one describes
			// the same child.
			mIndexLst.clear();
			mTypeLst.clear();
			mContentLst.clear();
			mNameLst.clear();

			mDataF.getDirSubItemNameIndex(mIndexLst);
			mDataF.getDirSubItemType(mTypeLst);
			mDataF.getDirSubItemAddr(mContentLst);
		
			// Requires the factory to have returned at least subCount name indexes; fewer would
			// make get throw IndexOutOfBoundsException.
			for(i = 0; i < subCount; i++) {
				int subIndex = mIndexLst.get(i);				
				String nameStr = mDataF.getDirItemName(subIndex);
				mNameLst.add(nameStr);
			}	
		}
	}
	
	/**
	 * Position in the root grid to open at start, taken from the intent; -1 means no position.
	 */
	private int mStartIndex = -1;
	private void init()
	{
		mDirHisView = (HaClickTextView) findViewById(R.id.hist_dir);
        mDirLstLv = (GridView) findViewById(R.id.list_dir);//when you miss this operation it will cause exception
        mRootLayout = (RelativeLayout) findViewById(R.id.layout_dir);//when you miss this operation it will cause exception

        Button ibReturn = (Button) findViewById(R.id.btn_return);
        ibReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HaKmBrowser.this.finish();
			}
		});
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.kemu_tag));
                
		mIndexLst = new ArrayList<Integer>(100);
		mTypeLst = new ArrayList<Byte>(100);
		mContentLst = new ArrayList<Integer>(100);		
		mNameLst = new ArrayList<String>(100);
		mDirHistoryLst = new ArrayList<HaDirHistoryRecord>(10);
		
    	// The root is address 0 and becomes the first history record.
    	getDirItemLst(0);
    	HaDirHistoryRecord hRecord = new HaDirHistoryRecord(0,0,0,getResources()
				.getString(R.string.kemu_root));
    	mDirHistoryLst.add(hRecord);
    	
        setHisViewNodeLst(mDirHisView, mDirHistoryLst);
        mDirHisView.setSpliteStr(null);
        mRootLayout.requestLayout();
        mDirHisView.invalidate();    	

//----- diradapter
        mDirAdapter = new HaDirAdapter(this, mNameLst, R.layout.diritem, mDirLstLv);
        
        mDirAdapter.setOnItemClickListener(this);
        mDirLstLv.setAdapter(mDirAdapter);

//----- hisviewonclickint
        mDirHisView.setClickInt(new HaDirHistoryIntProcess());    	

//----- grid view init        
        mDirLstLv.setOnItemClickListener(this);
        
        // Simulates a tap on the root grid with a null view; it must come after the adapter is
        // set, because onItemClick changes the adapter's selection.
        if(mStartIndex != -1) {
        	onItemClick(mDirLstLv, null, mStartIndex, mStartIndex);
        }

	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);      
        
		Intent intent = getIntent(); //getIntent将该项目中包含的原始intent检索出来，将检索出来的intent赋值给一个Intent类型的变量intent 
		mStartIndex = intent.getIntExtra("com.jx.healthaadvisor.subjectIndex", -1);// 取出Intent中附加的数据
        
		// requestFeature is called before setContentView, as Android requires.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
        setContentView(R.layout.kmbrowser);
        
        mDataF = ((HaApp) getApplication()).getDataFactory(this, true);
        init();
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int addr;
		// Only taps from the grid are handled; the position indexes all four parallel lists.
		if(parent == mDirLstLv) {
			mDirAdapter.setSelection(position);
			byte type = mTypeLst.get(position);
			if(type == (byte)0) {
				addr = mContentLst.get(position);
    			String nodeStr = new String(mNameLst.get(position));
    			// The current top record stores the tapped position, so returning to this level
    			// through the path bar selects it again.
    			HaDirHistoryRecord hRecord = mDirHistoryLst.get(mDirHistoryLst.size() - 1);
    			hRecord.selection = position;
    			
				// The new level starts at selection 0.
				hRecord = new HaDirHistoryRecord(addr,0,0,nodeStr);
				mDirHistoryLst.add(hRecord);

        		setHisViewNodeLst(mDirHisView, mDirHistoryLst);
    			mRootLayout.requestLayout();
    			mDirHisView.invalidate();

    			addr = mContentLst.get(position);
    			getDirItemLst(addr);        			
    			mDirAdapter.setDataLst(mNameLst);// 更新当前level界面数据
        		mDirLstLv.startLayoutAnimation();        	
			} else if(type == (byte)1) {
				int contentIndex = mContentLst.get(position);					
				String nodeStr = mNameLst.get(position);
        		Intent In = new Intent(HaKmBrowser.this, HaItemContent.class);
        		In.putExtra("com.jx.healthaadvisor.contentIndex", contentIndex);
        		In.putExtra("com.jx.healthaadvisor.contentName", nodeStr);        		
        		startActivity(In);
        		this.overridePendingTransition(R.anim.a2, R.anim.a1);   
			}
		}
	}
	class HaDirHistoryIntProcess  implements HaClickTextView.HaClickInt {

		@Override
		public void processClickIndex(int currIndex) {
			// Acts only on a node before the last one. Example: with history root, A, B (size 3),
			// a tap on index 0 removes B and A, reloads address 0 and reselects the position that
			// was saved when A was opened.
			if(currIndex < mDirHistoryLst.size() - 1) {

            	while(mDirHistoryLst.size() - 1 > currIndex) {
            		mDirHistoryLst.remove(mDirHistoryLst.size() - 1);
            	}
            	
            	HaDirHistoryRecord hRecord = mDirHistoryLst.get(currIndex);
            	setHisViewNodeLst(mDirHisView, mDirHistoryLst);
        		mRootLayout.requestLayout();
        		mDirHisView.invalidate();    
        		getDirItemLst(hRecord.addr);
            	// setDataLst resets the selection to 0, so the saved selection has to be applied
            	// after it.
            	mDirAdapter.setDataLst(mNameLst);
            	mDirAdapter.setSelection(hRecord.selection);
            	mDirLstLv.startLayoutAnimation();
            	
			} 
		}
		
	}
}

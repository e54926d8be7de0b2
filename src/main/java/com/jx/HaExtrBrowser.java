/*
 * Lets the user browse two kinds of extension content fetched from the data factory: directory 0
 * holds the classic examples, listed as items directly, and directories 1 onwards form the magical
 * cure section. onCreate reads the view type from the intent, then init wires views, adapters and
 * the status bar and calls getDirData before filling the first-level grid. Clicking a cell either
 * opens HaExtrItemBrowser with name, text and picture indices or, for a magical cure directory of
 * type 0, shows a second-level grid; the escape button returns to the first level. The status
 * bar's left button swaps sections and its right button sets a result and sends a back key.
 */
package com.jx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.other.jx.R;

import java.util.ArrayList;

//扩展内容浏览 用于浏览经典示例（mViewType==0）或神奇治疗（mViewType==1），具体项内容由HaExtrItemBrowser显示
public class HaExtrBrowser extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {	
	private HaDataFactory mDataF = null; //数据工厂类
	private RelativeLayout mLayout_extr = null; //主布局
	
	private RelativeLayout mDirLayout = null; //目录布局
	private GridView mDirLstLv = null; //目录列表控件
	private HaExtrAdapter mDirAdapter = null; //目录Adapter
	
	private RelativeLayout mItemLayout = null; //项布局
	private GridView mItemLstLv = null; //项列表控件
	private HaExtrAdapter mItemAdapter = null; //项Adapter
	
	private Button mEscBtn = null; //返回上一级按钮
	
	private TextView mSubTitle = null; //子标题
	private HaStatusBar mStatusBar = null; //状态栏
	
	/**
	 * Filled by getDirData; entry 0 is the classic example directory, and magical cure grid
	 * position n maps to entry n+1.
	 */
	private ArrayList<HaExtrDir> mDataLst = null; //页面管理的目录集合 存储了从数据工厂获取到的数据
	/**
	 * Shared by both sections and used as the first-level grid's data, so it is cleared and
	 * refilled on each section switch.
	 */
	private ArrayList<String> mDirNameLst = null; //目录名字集合
	private ArrayList<String> mItemNameLst = null; //项名字集合
	
	private int mViewType = 0; //显示类型 0: 经典示例 1: 神奇治疗
	private int mCurrLevel = 0; //当前所处目录层次 0:第一级目录层 1:第二级目录层
	
	static final String mExtraItemName = "com.jx.healthaadvisor.extraitemname"; //intent传递项名字的索引
	static final String mExtraItemCIndex = "com.jx.healthaadvisor.extraitemcindex"; //intent传递项图片内容的索引
	static final String mExtraItemTIndex = "com.jx.healthaadvisor.extraitemtype"; //intent传递项文本内容的索引
		
	static class HaExtrItem{ //管理项数据结构
		int nameIndex; //项名字索引
		int txtIndex; //项文本内容索引
		int picIndex; //项图片内容索引
		int specialIndex; //若有，则为特殊属性
		//构造
		HaExtrItem(int nIndex, int tIndex, int pIndex, int sIndex){
			nameIndex = nIndex;
			txtIndex = tIndex;
			picIndex = pIndex;
			specialIndex = sIndex;
		}
	}
	
	static class HaExtrDir{ //管理目录数据结构
		int dirNameIndex; //目录名字索引
		int dirType; //目录项类型
		int dirItemCount; //目录包含项数
		ArrayList<HaExtrItem> dirItemLst; //Item集合
		//构造
		HaExtrDir(int iIndex, int type, int itemCount){
			dirNameIndex = iIndex;
			dirType = type;
			dirItemCount = itemCount;
			// The argument only sets capacity; the list starts empty and getDirData adds the
			// items.
			dirItemLst = new ArrayList<HaExtrItem>(itemCount);
		}
		
	}
	
	/**状态栏监听类，对应实现具体的项点击功能*/
	class HaExtrStatusIntClass implements HaStatusBar.OnStatusBtnListener{
		public void onClick(String labelStr){ //点击响应，主要分两个指令 "leftbtn" "rightbtn"
			Log.v("status_bar", labelStr);
			// Toggles mViewType and rebuilds mDirNameLst for the other section, restarting at the
			// first level; the left button label then names the section the next press switches
			// to.
			if(labelStr=="leftbtn"){ //在2个子页面切换
				if(mViewType==0){
					getMagicCureNameLst();
					mDirAdapter.setDataLst(mDirNameLst);
					mSubTitle.setText(R.string.magical_cure);
					mLayout_extr.bringChildToFront(mDirLayout);//从0层开始显示
					mStatusBar.setText(HaExtrBrowser.this.getResources().getString(R.string.classic_example), 
							HaExtrBrowser.this.getResources().getString(R.string.return_main));
					mViewType = 1;
				}else{
					getClassicExampleNameLst();
					mDirAdapter.setDataLst(mDirNameLst);
					mSubTitle.setText(R.string.classic_example);
					mLayout_extr.bringChildToFront(mDirLayout);//从0层开始显示
					mStatusBar.setText(HaExtrBrowser.this.getResources().getString(R.string.magical_cure), 
							HaExtrBrowser.this.getResources().getString(R.string.return_main));
					mViewType = 0;
				}
			}
			else if(labelStr=="rightbtn"){ //返回主页
				// The result code is set before the synthetic back key down event is sent to this
				// activity's onKeyDown.
				setResult(RESULT_OK); //回传给上个activity的结果码
				HaExtrBrowser.this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		}
	}

	//从数据工厂获取目录数据保存于mDataLst
	private void getDirData(){		
		// One buffer reused for every directory and cleared at the start of each pass.
		ArrayList<Integer> dataLst = new ArrayList<Integer>(); //临时对象 存储一个目录的所有数据
		if(mDataF!=null){
			int count = mDataF.getExtrItemCount(); //获取目录数
			for(int i=0; i<count; i++){
				dataLst.clear();
				boolean bResult = mDataF.getExtrItemData(i, dataLst); //获取目录的实际数据
				// Record layout: [0] directory name index, [1] type, [2] declared item count, then
				// 4 values per item: name, picture, text, special. A directory whose call fails or
				// that has fewer than 6 values is skipped with a log entry.
				if(bResult && dataLst.size()>=6){
					int nameIndex = dataLst.get(0); //目录名字索引
					int type = dataLst.get(1); //目录项类型
					int itemCount = dataLst.get(2); //目录项数
					HaExtrDir extDir = new HaExtrDir(nameIndex, type, itemCount);
					mDataLst.add(extDir);
					
					// The number of items read is capped by both the complete 4-value groups and
					// the declared count; e.g. 12 values give (12-3)/4 = 2 groups, so with
					// itemCount 5 only 2 items are built, and a trailing partial group is ignored.
					for(int j=0; j<((dataLst.size()-3)/4) && j<itemCount; j++) {
						nameIndex = dataLst.get(j*4+3+0); //以下4个项为Item数据
						int picIndex = dataLst.get(j*4+3+1);
						int txtIndex = dataLst.get(j*4+3+2);
						int specialIndex = dataLst.get(j*4+3+3);
						// The constructor takes name, text, picture, special, while the record
						// stores picture before text.
						HaExtrItem extItem = new HaExtrItem(nameIndex, txtIndex, picIndex, specialIndex);
						extDir.dirItemLst.add(extItem); //添加Item
					}
				}else{
					Log.v("getDirData", "getExtrItemData false");
				}				
			}
		}
	}
	
	//获取所有目录名集合
	private void getDirNameLst(){
		if(mDataF!=null){		
			for(int i=0; i<mDataLst.size(); i++){
				int nameIndex =	mDataLst.get(i).dirNameIndex;
				String nameStr = mDataF.getExtrName(nameIndex);
				// A missing name becomes the literal string "null", which keeps list positions
				// aligned with mDataLst.
				if(nameStr==null) nameStr = "null";
				mDirNameLst.add(nameStr);
			}
		}
	}
	
	//获取经典示例（第0个目录）下各项的名字集合
	private void getClassicExampleNameLst(){
		if(mDataF!=null){
			mDirNameLst.clear();
			// The classic example list shows the items of directory 0 rather than directory names;
			// it needs at least one loaded directory, or get(0) throws.
			HaExtrDir extDir = mDataLst.get(0);
			for(int i=0; i< extDir.dirItemLst.size(); i++){ //遍历该目录下的项
				int nameIndex =	extDir.dirItemLst.get(i).nameIndex;
				String nameStr = mDataF.getExtrName(nameIndex);
				if(nameStr==null){ //为空设置默认名字
					nameStr = HaExtrBrowser.this.getResources().getString(R.string.classic_example);
				}
				mDirNameLst.add(nameStr);
			}
			
		}
	}
	
	//获取经典示例 第二层项
	private HaExtrItem getClassicExampleItem(int index) {		
		// A classic example grid position maps one to one to an item of directory 0.
		return mDataLst.get(0).dirItemLst.get(index);
	}
	
	//获取神奇治疗第一层目录名集合（第1个起的目录）
	private void getMagicCureNameLst(){
		if(mDataF!=null){
			mDirNameLst.clear();
			// Starts at 1, so grid position p corresponds to mDataLst entry p+1.
			for(int i=1; i<mDataLst.size(); i++){				
				int nameIndex =	mDataLst.get(i).dirNameIndex;
				String nameStr = mDataF.getExtrName(nameIndex);
				if(nameStr==null){ //为空，设置默认名字
					nameStr = HaExtrBrowser.this.getResources().getString(R.string.classic_example);
				}
				mDirNameLst.add(nameStr);
			}
			
		}
	}
	
	//获取神奇治疗某目录的类型
	private int getMagicCureDirType(int index) {
		// Type 0 means the directory's items go to a second-level grid; onItemClick opens the
		// first item directly for any other value.
		int type = mDataLst.get(index+1).dirType;
		int count = mDataLst.get(index+1).dirItemCount;
		Log.v("magiccure ", "type: " + type + "  itemcount: " + count);
		return type;
	}
	//获取神奇治疗某目录下所有item的名字
	private boolean getMagicCureDirItemName(int index) {
		// Fills mItemNameLst in item order so that second-level position i maps to dirItemLst
		// entry i; the method returns true in every case.
		mItemNameLst.clear();
		HaExtrDir extDir = mDataLst.get(index+1);
		for(int i=0; i< extDir.dirItemLst.size(); i++){ //遍历该目录下的项
			int nameIndex = extDir.dirItemLst.get(i).nameIndex;
			String nameStr = mDataF.getExtrName(nameIndex);
			if(nameStr==null){ //为空,设置默认名字
				nameStr = HaExtrBrowser.this.getResources().getString(R.string.classic_example);
			}
			mItemNameLst.add(nameStr);			
		}
		return true;
	}
	
	//获取某项神奇治疗详细内容
	private HaExtrItem getMagicCureItem(int dirIndex, int itemIndex) {		
		HaExtrItem eItem;
		HaExtrDir extDir = mDataLst.get(dirIndex+1);
		// Type 1 with a declared count of 1 yields a fresh copy of item 0, ignoring itemIndex, and
		// a name index of -1 is replaced by the directory's own name index. Any other combination
		// returns the stored item at itemIndex.
		if(extDir.dirType != 1 || extDir.dirItemCount != 1){
			eItem =	extDir.dirItemLst.get(itemIndex);
		}else{ //dirtype==1 用该子目录下的第一项去做新的项的内容
			eItem = new HaExtrItem(extDir.dirItemLst.get(0).nameIndex,
					extDir.dirItemLst.get(0).txtIndex, 
					extDir.dirItemLst.get(0).picIndex,
					extDir.dirItemLst.get(0).specialIndex);
			if(eItem.nameIndex==-1) eItem.nameIndex = extDir.dirNameIndex;
		}
		
		return eItem;
	}
	
	//init 控件实例化等初始化
    private void init(){
    //页面
    	mSubTitle = (TextView)findViewById(R.id.extrbrowser_tv); //子页面标题

    	mLayout_extr = (RelativeLayout)findViewById(R.id.layout_extr);
    	//目录
    	mDirLayout = (RelativeLayout)findViewById(R.id.extrdirs_layout);
    	mDirLstLv = (GridView)findViewById(R.id.extrdir_lv); //一级目录项控件
    	//项
    	mItemLayout = (RelativeLayout)findViewById(R.id.extritems_layout);
    	mItemLstLv = (GridView)findViewById(R.id.extritem_lv); //二级目录项控件

    	mEscBtn = (Button)findViewById(R.id.extr_escbtn);
    	mEscBtn.setOnClickListener(this);

    //标题
		Button ibReturn = (Button) findViewById(R.id.btn_return);  
        ibReturn.setOnClickListener(new View.OnClickListener(){        
			public void onClick(View v) {
	    		HaExtrBrowser.this.finish();
			}
        });        
        TextView title = (TextView)findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.app_name));
        //状态栏
    	mStatusBar = (HaStatusBar)findViewById(R.id.extr_bar);
    	mStatusBar.setOnListener(new HaExtrStatusIntClass());    	
    	//数据结构
    	mDirNameLst = new ArrayList<String>(100);
    	mItemNameLst = new ArrayList<String>(100);
    	mDataLst = new ArrayList<HaExtrDir>(100);
    	//adapter
       	mDirAdapter = new HaExtrAdapter(this, mDirNameLst, R.layout.diritem, mDirLstLv); //第一层目录
       	mDirAdapter.setOnItemClickListener(this);
        mDirLstLv.setAdapter(mDirAdapter);
        mDirLstLv.setOnItemClickListener(this);
        
       	mItemAdapter = new HaExtrAdapter(this, mItemNameLst, R.layout.diritem, mItemLstLv); //点击进入神奇治疗目录才启用，对应其二级目录项
       	mItemAdapter.setOnItemClickListener(this);
       	mItemLstLv.setAdapter(mItemAdapter);
    	mItemLstLv.setOnItemClickListener(this);
        
        // Must run after mDataLst is created and before the name lists are built, since those read
        // mDataLst.
        getDirData(); //经典示例或神奇治疗的数据获取
        //按显示类型初始显示第一层目录
        if(mViewType==0){
        	getClassicExampleNameLst();
        	mDirAdapter.setDataLst(mDirNameLst);
        	mSubTitle.setText(R.string.classic_example);
        	mLayout_extr.bringChildToFront(mDirLayout);
        	mStatusBar.setText(getResources().getString(R.string.magical_cure), 
					HaExtrBrowser.this.getResources().getString(R.string.return_main));
        }else{
        	getMagicCureNameLst();
        	mDirAdapter.setDataLst(mDirNameLst);
        	mSubTitle.setText(R.string.magical_cure);
        	mLayout_extr.bringChildToFront(mDirLayout);
        	mStatusBar.setText(getResources().getString(R.string.classic_example), 
					HaExtrBrowser.this.getResources().getString(R.string.return_main));      
        }
    }
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.extrbrowser);   
        
        // Fetched before init because getDirData reads it; a null factory leaves every list empty.
        mDataF = ((HaApp)getApplication()).getDataFactory(this, true);
        
        Intent In = getIntent(); //获取intent数据 以Magical_cure or  Classic_example标志区别
        // The default of 0 opens classic examples; any other value opens magical cure.
        mViewType = In.getIntExtra("com.jx.healthaadvisor.extraStr", 0);
        init();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { //项点击的总响应
		if(parent == mDirLstLv){ //点击目录项
			// Stored before branching because a later second-level click reads it back as the
			// directory index.
			mDirAdapter.setSelection(position);
			if(mViewType==0){ //经典实例 直接进入项目
		    	HaExtrItem eItem = getClassicExampleItem(position);
		    	Intent In = new Intent(this, HaExtrItemBrowser.class);
		    	In.putExtra(mExtraItemName,	eItem.nameIndex);
		    	In.putExtra(mExtraItemTIndex, eItem.txtIndex);
		    	In.putExtra(mExtraItemCIndex, eItem.picIndex);
		    	startActivity(In);
				overridePendingTransition(R.anim.a2, R.anim.a1);
			}else{ //神奇治疗 多层选择
				// position is a magical cure grid position; the helpers add 1 to skip the classic
				// example directory.
				int type = getMagicCureDirType(position); //检测以及获取类型
				if(type == 0) {
					getMagicCureDirItemName(position);
					mItemAdapter.setDataLst(mItemNameLst);
					mLayout_extr.bringChildToFront(mItemLayout);
					Animation translate = AnimationUtils.loadAnimation(this, R.anim.translate_rtl);
					mItemLayout.setAnimation(translate);
					mSubTitle.setText(mDirNameLst.get(position));
					mCurrLevel = 1;
				}
				else{//直接获取目录的第一项进入
			    	// For a directory type other than 0, item index 0 is requested, and
			    	// getMagicCureItem may substitute the directory name.
			    	HaExtrItem eItem = getMagicCureItem(position, 0);
			    	Intent In = new Intent(this, HaExtrItemBrowser.class);
			    	In.putExtra(mExtraItemName,	eItem.nameIndex);
			    	In.putExtra(mExtraItemTIndex, eItem.txtIndex);
			    	In.putExtra(mExtraItemCIndex, eItem.picIndex);
			    	startActivity(In);
					overridePendingTransition(R.anim.a2, R.anim.a1);
				}
			}
			
		}
		else if(parent == mItemLstLv){ //点击“二级目录”项 进入项目
			mItemAdapter.setSelection(position);
			// Only magical cure fills the item grid, so clicks there are acted on only in that
			// mode.
			if(mViewType==1){//仅神奇治疗
		    	// The first-level selection gives the magical cure directory, and this position
		    	// picks the item within it.
		    	HaExtrItem eItem = getMagicCureItem(mDirAdapter.getSelection(), position); //项属于哪个目录 
		    	Intent In = new Intent(this, HaExtrItemBrowser.class);
		    	In.putExtra(mExtraItemName,	eItem.nameIndex);
		    	In.putExtra(mExtraItemTIndex, eItem.txtIndex);
		    	In.putExtra(mExtraItemCIndex, eItem.picIndex);
		    	startActivity(In);
				overridePendingTransition(R.anim.a2, R.anim.a1);      						
			}
		}
	}
    
	//点击返回上一级按钮
	public void onClick(View v) {
		if(mEscBtn==v){ //返回第一层
			// Only magical cure reaches the second level, so going back restores the directory
			// grid with a left-to-right slide and the magical cure subtitle.
			mLayout_extr.bringChildToFront(mDirLayout);
			Animation translate = AnimationUtils.loadAnimation(this, R.anim.translate_ltr);
			mDirLayout.setAnimation(translate);
			mSubTitle.setText(R.string.magical_cure);
			mCurrLevel = 0;
		}
		
	}
	
}

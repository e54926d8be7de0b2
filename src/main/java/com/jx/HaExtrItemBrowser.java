/*
 * Shows one extension item: its name in the title bar, its text and its picture, each looked up in
 * the data factory by an index that HaExtrBrowser passes in the intent. onCreate reads the three
 * indices, then init finds the views and calls fillContent. An index of -1 hides the matching
 * view.
 */
package com.jx;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.other.jx.R;

//扩展项内容显示 用于显示具体内容（文本、图片） --由HaExtrBrowser启动
public class HaExtrItemBrowser extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	private HaDataFactory mDataF = null; //数据工厂类
	private TextView mTitle = null; //标题 项名字
	private TextView mTextContentTv = null; //文本显示控件
	private ImageView mImgContentTv = null; //图像显示控件
	//内容索引
	private int mNameIndex = 0; //项名字的索引
	private int mTxtIndex = 0; //项文本内容的索引
	private int mPicIndex = 0; //项图片内容的索引
	
	//填充项内容显示 包括名字 文本 图片
	private void fillContent() {
		if(mDataF!=null){
			String nameStr = mDataF.getExtrName(mNameIndex); //获取项名字
			mTitle.setText(nameStr);
			
			if(mTxtIndex != -1) {
				// Content type 0 is cast to String here and type 1 to BitmapDrawable below, so the
				// factory must return those types for the given indices.
				String contentStr = (String) mDataF.getExtrContent(mTxtIndex, 0, getResources()); //getExtrContent 以contenttype决定获取内容为字符串还是位图
				Log.v("fillContent after", "contentIndex: " + mPicIndex + " type: " + mTxtIndex);
				mTextContentTv.setText(contentStr); //文本显示控件 设置内容
			}else{ //无文本内容 GONE TextView控件
				mTextContentTv.setVisibility(View.GONE);
			}
			
		    if(mPicIndex != -1){
			    BitmapDrawable picDraw = (BitmapDrawable) mDataF.getExtrContent(mPicIndex, 1, mImgContentTv.getResources());
			    Resources res = getResources();
			    // Sets the drawable's target density to the screen density so the bitmap is scaled
			    // for this display.
			    picDraw.setTargetDensity(res.getDisplayMetrics().densityDpi);
			    mImgContentTv.setImageDrawable(picDraw);
		    }else{
		    	mImgContentTv.setVisibility(View.GONE);
		    }						
		}
		
	}
	
	private void init(){ //初始化
        Button ibReturn = (Button) findViewById(R.id.btn_return); //标题栏,只需要“返回”一个控件
        ibReturn.setOnClickListener(new View.OnClickListener(){        
			public void onClick(View v) {
	    		HaExtrItemBrowser.this.finish();
			}
        });        
        // The title first shows the app name, and fillContent replaces it with the item name when
        // a data factory is present.
        mTitle = (TextView)findViewById(R.id.title_text);
        mTitle.setText(getResources().getString(R.string.app_name));
        //显示控件
        mTextContentTv = (TextView)findViewById(R.id.extritem_tv);
        mImgContentTv = (ImageView)findViewById(R.id.extritem_iv); 
        
        fillContent();
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.extritembrowser);   
        
        mDataF = ((HaApp)getApplication()).getDataFactory(this, true);  //数据工厂类
    	//获取 初始化数据
        Intent In = getIntent(); 
        // The keys are the constants defined in HaExtrBrowser, so both activities use the same
        // names.
        mNameIndex = In.getIntExtra(HaExtrBrowser.mExtraItemName, 0);
        mTxtIndex = In.getIntExtra(HaExtrBrowser.mExtraItemTIndex, 0);
        mPicIndex = In.getIntExtra(HaExtrBrowser.mExtraItemCIndex, 0);
        
        init();
    }

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * This empty method satisfies the interface; nothing here registers this activity as a
	 * listener.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { //内容项点击响应（本界面无需要）

	}

   	public void onClick(View v) { //点击响应（本界面无需要）

	}
}

/*
 * Builds an about screen: a top menu bar lists the main entries loaded by AboutJxData, and the
 * linear layout below it shows the content of the chosen entry. Choosing an entry posts its index
 * to mMenuSelHandler, which tears down the current views and builds those for the new entry.
 * Expanding or collapsing a ComplexReader posts its tag to mComplexReaderHandler, which resizes
 * every reader so that only the target may stay expanded. Heights are computed from the screen
 * height minus the title bar, the menu bar, an optional banner and the collapsed reader titles.
 * Both static handlers live from onCreate to onDestroy.
 */
package com.other.acupointEx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.other.utils.AboutJxData;
import com.other.utils.AboutMenuSel;
import com.other.utils.ComplexReader;
import com.other.utils.ShareConstants;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends Activity 
{
	private DisplayMetrics	mMetrics;
	private ArrayList<AboutJxData.AboutDataItem>	mMainMenu = null;
	private List<String>	mAboutSubMenuList;
	private LinearLayout	mLayout;
	private AboutMenuSel	mMenu;
	private int				mSubMenuNo;
	private View			feedback_view;//反馈界面
	
	/**
	 * Public static so code without a reference to this activity can post to it; both are null
	 * before onCreate and after onDestroy.
	 */
	public static Handler mMenuSelHandler;
	public static Handler mComplexReaderHandler;
	
	/**
	 * Pixel heights read once in onCreate; the product and contact heights are those of the
	 * banners shown above entries 1 and 2.
	 */
	private int PRODUCTBGHEI, CONTACTBGHEI, TITLEBARHEI;
	
    @SuppressLint("HandlerLeak")
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		

		mMetrics = new DisplayMetrics();  
		// widthPixels is passed to the menu bar and each reader, and heightPixels is the budget
		// that the reader heights share.
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
		
		PRODUCTBGHEI = (int)getResources().getDimension(R.dimen.product_bg_hei);
		CONTACTBGHEI = (int)getResources().getDimension(R.dimen.contact_bg_hei);
		TITLEBARHEI  = (int)getResources().getDimension(R.dimen.title_bar_hei);
		
		Button btnReturn = (Button)findViewById(R.id.id_btn_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{//返回按键，退到主界面
				finish();
			}
		});

        Button btnVersion = (Button)findViewById(R.id.id_btn_version);
		btnVersion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
                // Reads the version name of this app's own package and shows it in a dialog whose
                // single button dismisses it.
                PackageManager packageManager=getPackageManager();
                PackageInfo packInfo=null;
                try {
                    packInfo = packageManager.getPackageInfo(getPackageName(),0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
                builder.setTitle(AboutActivity.this.getResources().getString(R.string.version_info));
                builder.setMessage(packInfo.versionName);
                builder.setPositiveButton(AboutActivity.this.getResources().getString(R.string.ok_know), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                Dialog noticeDialog = builder.create();
                noticeDialog.show();
			}
		});
    	// Must be loaded before CreateSubMenuView, which indexes mMainMenu by the menu number.
    	mMainMenu = AboutJxData.getMainMenuList(this);
		List<String> AboutMenuList = AboutJxData.getMenuNameList(mMainMenu);

		mMenu = (AboutMenuSel)findViewById(R.id.id_about_menu);
		mMenu.SetMenuList(AboutMenuList, mMetrics.widthPixels);
		
		mLayout = (LinearLayout)findViewById(R.id.id_llayout_about);
		/* 设置背景图 */
		mLayout.setBackgroundResource(R.drawable.tilebg2);

		// The screen opens on entry 0, which also sets mSubMenuNo.
		CreateSubMenuView(0);
		
		// msg.what is the index of the selected main entry; the old views are removed before the
		// new ones are added, so they never stack.
		mMenuSelHandler = new Handler(){
			@Override  
			public void handleMessage(Message msg)
			{ 
				RemoveSubMenuView();
				CreateSubMenuView(msg.what);
			}
		};
		
		mComplexReaderHandler = new Handler(){
			@Override  
			public void handleMessage(Message msg)
			{ 
				// msg.what is the tag of the reader that changed, which equals its position among
				// the readers as set in CreateSubMenuView.
				int sum = mLayout.getChildCount();
				for(int i=0; i<sum; i++)
				{
					View v = mLayout.getChildAt(i);
					if(v instanceof ComplexReader)
					{
						if(msg.what != ((Integer)((ComplexReader)v).getTag()))
						{// 其他子菜单：处于展开状态则收起
							if(((ComplexReader)v).GetStrectState() == ShareConstants.STRECTOUT)
							{
								((ComplexReader)v).StrectInComplexReader();
								ViewGroup.LayoutParams xparams = v.getLayoutParams();
								xparams.height = ComplexReader.COMPLEXREADERTITLEHEI+2;
								v.setLayoutParams(xparams);
							}
						}
						else
						{// 消息所指的子菜单
							if(((ComplexReader)v).GetStrectState() == ShareConstants.STRECTOUT)
							{// 展开：占满剩余高度
								ViewGroup.LayoutParams xparams = v.getLayoutParams();
								// Same budget as in CreateSubMenuView: with heightPixels 1280,
								// title bar 80, menu bar 60, four readers and a title height of
								// 48, the open reader gets 1280-80-60-3*50 = 990, and a banner
								// height is subtracted for entries 1 and 2.
								xparams.height = mMetrics.heightPixels-TITLEBARHEI-AboutMenuSel.ABOUTMENUHEI
										-((mAboutSubMenuList.size()-1)*(ComplexReader.COMPLEXREADERTITLEHEI+2));
								if(mSubMenuNo == 1)
									xparams.height -= PRODUCTBGHEI;
								else if(mSubMenuNo == 2)
									xparams.height -= CONTACTBGHEI;
								v.setLayoutParams(xparams);
							}
							else
							{// 收起：只留标题栏高度
								ViewGroup.LayoutParams xparams = v.getLayoutParams();	
								xparams.height = ComplexReader.COMPLEXREADERTITLEHEI+2;
								v.setLayoutParams(xparams);
							}
						}
					}
				}
			}
		};
    }

    /**
     * Undoes CreateSubMenuView so the next entry starts from an empty layout.
     */
    public void RemoveSubMenuView()
    {
    	// Menu 4 holds only the feedback view, when one has been set.
    	if( mSubMenuNo == 4 && this.feedback_view != null ) {
		    this.mLayout.removeView(this.feedback_view);
        } else {
            int sum = mLayout.getChildCount();
            // removeView shifts later children down one index, so i and sum are decremented to
            // look at the same index again.
            for(int i=0; i<sum; i++)
            {
                View v = mLayout.getChildAt(i);
                if(v instanceof ComplexReader)
                {// 移走所有子控件
                    // Release is called after the reader leaves the layout so its resources are
                    // freed along with it.
                    mLayout.removeView(v);i--;sum--;
                    ((ComplexReader)v).Release();
                }
                else
                if(v instanceof ImageView)
                {
                    mLayout.removeView(v);i--;sum--;
                }
                else
                if(v instanceof ScrollView)
                {
                    ((ScrollView)v).removeAllViews();
                    mLayout.removeView(v);i--;sum--;
                }
                else
                if(v instanceof FrameLayout)
                {
                    mLayout.removeView(v);
                }
            }
        }
    }
    
    /**
     * An index not below the size of mMainMenu leaves the layout empty, but mSubMenuNo is still
     * recorded.
     */
    public void CreateSubMenuView(int menuNo)
    {
		mSubMenuNo = menuNo;
    	if(mMainMenu.size() > menuNo)
    	{
			AboutJxData.AboutDataItem item = mMainMenu.get(menuNo);
			mAboutSubMenuList = AboutJxData.getMenuNameList(item.mMenu);
			int dy = 0;

			// Entries 1 and 2 get a banner image first; dy keeps its height so the first reader's
			// height can make room for it.
			if (menuNo == 1 || menuNo == 2) {
				if (menuNo == 1)
					dy = PRODUCTBGHEI;
				else
					dy = CONTACTBGHEI;
				ImageView iv = new ImageView(this);
				iv.setBackgroundResource(menuNo == 1 ? R.drawable.product_bg
						: R.drawable.contact_bg);
				RelativeLayout.LayoutParams xparams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				mLayout.addView(iv, xparams);
			}

			int sum = mAboutSubMenuList.size();
			// An entry without sub-entries shows a scrollable page instead of readers, holding a
			// picture and then text, each skipped when the loader returns null.
			if (sum == 0) {
				ScrollView sv = new ScrollView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				mLayout.addView(sv, params);

				LinearLayout layout = new LinearLayout(this);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layout.setBackgroundResource(R.drawable.tilebg2);
				layout.setLayoutParams(params1);
				layout.setOrientation(LinearLayout.VERTICAL);

				String text = AboutJxData.loadText(this, item);
				Bitmap picBitmap = AboutJxData.loadBitmap(this, item);

				if (picBitmap != null) {
					ImageView iv = new ImageView(this);
					iv.setImageBitmap(picBitmap);
					RelativeLayout.LayoutParams xparams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					layout.addView(iv, xparams);
				}

				if (text != null) {
					TextView tv = new TextView(this);
					tv.setText(text);
					tv.setTextSize(14);
					tv.setTextColor(Color.rgb(50, 0, 0));
					RelativeLayout.LayoutParams xparams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					layout.addView(tv, xparams);
				}
				sv.addView(layout);
			}
			else
			for(int i=0; i<sum; i++)
            {
                ComplexReader submenu = new ComplexReader(this);
                submenu.setTag(i);
				int hei;
				// The first reader starts expanded and takes the leftover height; e.g.
				// 1280-dy-80-60-(sum-1)*50. Each other reader gets only its title height plus 2.
				if(i == 0)
					hei =  mMetrics.heightPixels-dy-TITLEBARHEI
						-AboutMenuSel.ABOUTMENUHEI
						-((sum-1)*(ComplexReader.COMPLEXREADERTITLEHEI+2));
				else
					hei = ComplexReader.COMPLEXREADERTITLEHEI+2;

                LinearLayout.LayoutParams params =
                	new LinearLayout.LayoutParams
                		(ViewGroup.LayoutParams.MATCH_PARENT, hei);
                mLayout.addView(submenu, params);
                // The starting state matches the height set above: STRECTOUT only for the first
                // reader, so the resize handler sees one expanded reader.
                submenu.setComplexReader(mMetrics.widthPixels, item.mMenu.get(i), i==0?ShareConstants.STRECTOUT:ShareConstants.STRECTIN);
            }
    	}
    }

    @Override
	protected void onDestroy() 
    {
		// Releases the readers still in the layout, since RemoveSubMenuView is not called on exit.
		int sum = mLayout.getChildCount();
		for(int i=0; i<sum; i++)
		{
			View v = mLayout.getChildAt(i);
			if(v instanceof ComplexReader)
			{
				((ComplexReader)v).Release();
			}
		}
		if(mMenuSelHandler != null)
			mMenuSelHandler.removeCallbacksAndMessages(null);
		if(mComplexReaderHandler != null)
			mComplexReaderHandler.removeCallbacksAndMessages(null);
		// The anonymous handlers hold a reference to this activity, so clearing the static fields
		// lets it be collected and makes later posters find null.
		mMenuSelHandler = null;
		mComplexReaderHandler = null;
		super.onDestroy();
	}

}

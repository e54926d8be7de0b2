/*
 * Shows one information item in a WebView, loaded from the item's link, with share and favorite
 * buttons. The item is handed over through the static setInfoItem, which must be called before the
 * activity starts because initView and onDestroy read its id. Tapping favorite only changes local
 * state (isMyfavorite and the button's look) while the screen is open. onDestroy compares that
 * state with FavoriteManager's record and sends an add or delete only when the two differ. Sharing
 * starts ShareActivity with the item's title, link and the local path of its cached image.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.model.FavoriteManager;
import com.welnenix.yangsheng.util.InfoItem;
import com.welnenix.yangsheng.view.RemoteImageView2;

public class HealthInfoDetailActitvity extends Base2Activity implements
		View.OnClickListener {
	 
	private TextView mShareBtn = null;
	private TextView mCollectBtn = null;
	private WebView mWebView = null;
    /**
     * Static so a caller can set it before launching; it stays set for later instances until
     * replaced.
     */
    private static InfoItem mstItem = null;
    /**
     * Favorite state as shown on screen; it may differ from FavoriteManager's record until
     * onDestroy syncs them.
     */
    private boolean isMyfavorite=false;
	
	private final static String TAG = "HealthInfoDetail";

	public static  void setInfoItem(InfoItem item){
		mstItem=item;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_health_info_detail);
		setCaption(R.string.health_info);
		initView();
	}

	private void initView() {
		 mWebView = (WebView) findViewById2(R.id.hi_webview);
		 if(mstItem!=null){
			 mWebView.loadUrl(mstItem.getLinkUrl());
			 mWebView.getSettings().setBlockNetworkImage(false);
		 }
		 mShareBtn = (TextView) findViewById2(R.id.share_btn);
		 mShareBtn.setOnClickListener(this);
		 mCollectBtn= (TextView) findViewById2(R.id.collect_btn);
		 // The starting button state comes from FavoriteManager's current record for this item id.
		 if(!FavoriteManager.getInstance().checkIsMyInfoFavorite(mstItem.getId())){
			 showCollectState(false);
		 }else{
			 showCollectState(true);
		 }
		 mCollectBtn.setOnClickListener(this);
	}
	   /**
	    * 收藏按钮显示状态
	    * @param collect true为收藏状态，false为未收藏状态。
	    */
	private void  showCollectState( boolean collect){
		 Drawable drawable=null;
			if (collect) {
				drawable = getResources().getDrawable(
						R.drawable.health_info_cancle_favorites);
				mCollectBtn.setCompoundDrawablesWithIntrinsicBounds(null,
						drawable, null, null);
				mCollectBtn.setText(R.string.cancle_collect);
				isMyfavorite=true;
			} else {
				drawable = getResources().getDrawable(
						R.drawable.health_info_favorites);
				mCollectBtn.setCompoundDrawablesWithIntrinsicBounds(null,
						drawable, null, null);
				mCollectBtn.setText(R.string.collect);
				isMyfavorite=false;
			}

	}
	
	/**
	 * 收藏事件的处理。
	 */
	private void doCollectEvent(){
		// Picks the new state from the button text: if it shows the collect string the item is not
		// yet a favorite, so it becomes one; any other text unmarks it.
		if(mCollectBtn.getText().equals(getResources().getString(R.string.collect))){
			showCollectState(true);
		}else{
			showCollectState(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_btn: {

			Intent intent=new Intent(this,ShareActivity.class);
			intent.putExtra("share_title", mstItem.getTitle());
			intent.putExtra("share_url", mstItem.getLinkUrl());
			intent.putExtra("Img_local_path", RemoteImageView2.getImageLocalPath(mstItem.getImgUrl()));
			this.startActivity(intent);
			break;
		}
		case R.id.collect_btn:
			if (MyApp.isLoginOK()) {
				doCollectEvent();
			} else {
				Intent intent = new Intent(mContext,LoginActivity.class);	
				mActivity.startActivity(intent);
			}
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//检查是否为收藏和当前状态发生相应，有必要做改变。
		boolean ismy=FavoriteManager.getInstance().checkIsMyInfoFavorite(mstItem.getId());
		// Example: an item that was a favorite on entry and is tapped twice ends equal to the
		// record, so nothing is sent; tapped once, a delete is sent.
		if( ismy!=isMyfavorite){
			if(isMyfavorite){
				FavoriteManager.getInstance().addInfoFavoriteToSercie(mstItem.getId());
			}else{
			   FavoriteManager.getInstance().deleteInfoFavoriteFromSercie(mstItem.getId());
			}
		}
	}
}

/*
 * Shows a share page for the signed-in user: onCreate starts a POST request whose JSON reply
 * becomes mShareItem, with the link built from the server's url plus the current username.
 * bindData then fills in the title, summary, a QR code of that link and the thumbnail. Until the
 * reply arrives, mShareItem stays null and the share button does nothing. The share button sends
 * ShareActivity a copy whose thumbnail points at the cached local file. The action-bar "more" icon
 * opens a one-entry menu dialog whose click opens the recruit notice page.
 */
package com.welnenix.yangsheng.wallet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.ShareActivity;
import com.welnenix.yangsheng.share.ShareItem;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.net.CustomStringRequest;
import com.welnenix.yangsheng.util.QRCodeHelper;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.wallet.bean.MenuItem;
import com.welnenix.yangsheng.wallet.ui.MenuDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributionActivity extends WalletBaseActivity 
	implements OnItemClickListener {

	/**
	 * The id of the only menu entry; onItemClick compares each clicked item's id against it.
	 */
	private static final int ITEM_RECRUIT_NOTICE = 1;
	
	private TextView mShareTitle;
	private TextView mShareSummary;
	private ImageView mShareThumb;
	private ImageView mQRCode;
	
	private Button mShareBtn;
	
	/**
	 * Only set by loadShareInfo's success callback, after every key has parsed; startShare and
	 * bindData check it for null before use.
	 */
	private ShareItem mShareItem;
	
	/**
	 * Rebuilt on each showMenu call; onItemClick indexes it by the clicked position, so the order
	 * here must match the order the dialog shows.
	 */
	private ArrayList<MenuItem> mMenuItems;
	
	private ImageView mActionMore;
	
	private MenuDialog mMenuDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.share);
		setContentView(R.layout.activity_distribution);
		
		mShareTitle = (TextView) findViewById(R.id.share_title);
		mShareSummary = (TextView) findViewById(R.id.share_surmmary);
		mShareThumb = (ImageView) findViewById(R.id.share_thumb);
		mQRCode = (ImageView) findViewById(R.id.qr_code);
		
		mShareBtn = (Button) findViewById(R.id.action_share);
		mShareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startShare();
			}
		});
		
		loadShareInfo();
	}

	@Override
	protected void onDestroy() {
		// Dismisses any menu dialog still open so it does not outlive the activity's window.
		UiUtils.dismissDialog(mMenuDialog);
		super.onDestroy();
	}

	@Override
	protected boolean onCreateActionMenu(LinearLayout actionMenu) {
		mActionMore = new ImageView(this);
		mActionMore.setImageResource(R.drawable.wallet_ic_more);
		mActionMore.setBackgroundResource(R.drawable.wallet_action_bg_selector);
		mActionMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
		
		actionMenu.addView(mActionMore);
		return true;
	}
	
	protected void showMenu() {
		// A fresh list and dialog are built on every tap of the more icon.
		mMenuItems = new ArrayList<MenuItem>();
		MenuItem recruitNotice = new MenuItem(ITEM_RECRUIT_NOTICE, "招募公告");
		mMenuItems.add(recruitNotice);
		
		mMenuDialog = new MenuDialog(this, getTitleBar(), mMenuItems, this);
		mMenuDialog.show();
	}
	
	private void startShare() {
		if (mShareItem != null) {
			// A new item is filled so the thumbnail can be replaced by a local file path without
			// changing mShareItem, which bindData displays.
			ShareItem shareInfo = new ShareItem();
			shareInfo.setTitle(mShareItem.getTitle());
			shareInfo.setContent(mShareItem.getContent());
			shareInfo.setLinkUrl(mShareItem.getLinkUrl());
			shareInfo.setThumbUrl(getLocalPath(mShareItem.getThumbUrl()));
			
			Intent shareIntent = new Intent();
			shareIntent.setClass(this, ShareActivity.class);
			shareIntent.putExtra("shareItem", shareInfo);
			startActivity(shareIntent);
		}
	}
	
	private String getLocalPath(String imgUrl) {
		// Looks up the image loader's disk cache by URL. If no cached file exists for it, the
		// share gets an empty thumbnail path.
		File file = ImageLoader.getInstance().getDiskCache().get(imgUrl);
		
		return file != null ? file.getAbsolutePath() : "";
	}
	
	private void bindData() {
		if (mShareItem != null) {
			mShareTitle.setText(mShareItem.getTitle());
			mShareSummary.setText(mShareItem.getContent());
			
			// The encoded link ends with the username, so each user gets a different code; a null
			// bitmap leaves the image view unchanged.
			Bitmap qrcode = QRCodeHelper.generateQRCode(mShareItem.getLinkUrl(),
					new QRCodeHelper.ImageSize());
			
			if (qrcode != null) {
				mQRCode.setImageBitmap(qrcode);
			}
			
			ImageLoader.getInstance().displayImage(mShareItem.getThumbUrl(), 
					mShareThumb);
		}
	}
	
	private void loadShareInfo() {
		CustomStringRequest req = new CustomStringRequest(Request.Method.POST, 
				com.welnenix.yangsheng.service.ServerBase.url("http://fx.wellness-shop.example/mobile/GetInfo.php"),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String content) {
						try {
							JSONObject jsonObj = new JSONObject(content);
							
							ShareItem item = new ShareItem();
							item.setTitle(jsonObj.getString("title"));
							item.setContent(jsonObj.getString("content"));
							item.setThumbUrl(jsonObj.getString("img"));
							// The username is appended with no separator. For example, a url value
							// ending in "?u=" and the username "amy" give a link ending in
							// "?u=amy".
							String shareUrl = jsonObj.getString("url") + 
									MyApp.sUserInfo.mUsername;
							item.setLinkUrl(shareUrl);
							mShareItem = item;
							
							// Volley delivers responses on the main thread, so the views can be
							// updated directly here.
							bindData();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				});
		
		ShopModule.getInstance().getRequestQueue().add(req);
	}
	
	private void showRecruitNotice() {
		Intent showRules = new Intent();
		showRules.setClass(this, DistRuleActivity.class);
		showRules.putExtra("title", getString(R.string.recruit_notice));
		showRules.putExtra("contentUrl", 
				com.welnenix.yangsheng.service.ServerBase.url("http://www.wellness-shop.example/web/yangs/notice.html"));
		startActivity(showRules);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The menu is closed first so it does not stay over the page that opens next.
		UiUtils.dismissDialog(mMenuDialog);
		
		MenuItem item = mMenuItems.get(position);
		// The choice is made on the item's id, not its position.
		switch (item.getId()) {
		case ITEM_RECRUIT_NOTICE:
			showRecruitNotice();
			break;
		}
	}	
}

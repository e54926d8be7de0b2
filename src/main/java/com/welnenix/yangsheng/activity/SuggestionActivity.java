/*
 * Shows a feedback screen that sends new suggestions and lists earlier ones, with the intent extra
 * "type" choosing between the suggestion layout and the development-plan layout with a web page.
 * On its first call only, onResume builds a local cache path keyed by user name or device ID and
 * runs GetSuggestionTask. That task first fills the list from the cached JSON array, then swaps in
 * the server's list when the cached text has changed. Sending runs SuggestTask, which posts the
 * title and body and, on success, clears both fields and reloads the list.
 */
package com.welnenix.yangsheng.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.SuggestionListAdapter;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.view.MyWaitDialog;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionActivity extends Base2Activity implements View.OnClickListener {
	
	private EditText mTitleEdit;
	
	private EditText mContentEdit;
	
	private ListView mListView;
	
	private SuggestionListAdapter mListAdapter;
	
	private WebView mWebView = null;
	
	/**
	 * Cache file path read by getLocalSuggestionList and passed to WebService.getSuggestionList;
	 * it is set in onResume, so it stays null until the first resume.
	 */
	private String mMyLocalSuggestionPath;
	
	/**
	 * Last cached JSON text seen; onPostExecute compares the file's current text with it so the
	 * adapter is reset only when the stored list changed.
	 */
	private String mSuggestionText = null;
	/**
	 * Value of the "type" extra; callers must supply it, since it is dereferenced without a null
	 * check.
	 */
	private String mType = null;
	/**
	 * Limits the path setup and list load to the first onResume, so coming back to the screen does
	 * not fetch again.
	 */
	private boolean mIsFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mType = getIntent().getStringExtra("type");
		if (mType.equals("suggestion")) {
			setContentView2(R.layout.activity_suggestion);
		} else {
			setContentView2(R.layout.activity_development_plan);
		}
		initView();
		// Only this type loads the web page; any type other than "suggestion" gets the plan
		// layout, but only an exact match here gets a page.
		if (mType.equals("development\u2014plan")) {
			String mUrl = com.welnenix.yangsheng.service.ServerBase.url("http://www.health-app.example/web/development-plan/");
			initWebView(mUrl);
		}
		setSaveButtonClickListener(this);
		setSaveButtonText(R.string.suggestion_send);
	}
	
	private void initWebView(String url) {
		mWebView = (WebView) findViewById2(R.id.development_licence);
		mWebView.loadUrl(url);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if(mIsFirst){
			mIsFirst = false;
			// Logged-in users key the cache by user name, others by device ID with colons turned
			// into hyphens, e.g. "ab:cd" becomes "ab-cd".
			if(MyApp.isLoginOK()){
				mMyLocalSuggestionPath = ConfigUtil.getUserSuggestionPath(MyApp.sUserInfo.mUsername,
						mType);
			}else{
				String device = MyApp.getAndroidDeviceID().replace(":", "-");
				mMyLocalSuggestionPath = ConfigUtil.getUserSuggestionPath(device,
						mType);
			}
			new GetSuggestionTask().execute();
		}
	}
	
	private void initView() {
		initMainView();
	}
	
	private void initMainView() {
		if (mType.equals("suggestion")) {
			setCaption(R.string.suggestion_title);
		} else {
			setCaption(R.string.developmentplan_title);
		}
		View btnBack = findViewById2(R.id.close_button);
		btnBack.setOnClickListener(this);
		
		View btnSend = findViewById2(R.id.save_button);
		btnSend.setOnClickListener(this);
		
		mTitleEdit = (EditText)findViewById2(R.id.title);
		mContentEdit = (EditText)findViewById2(R.id.body);
		mListView = (ListView)findViewById2(R.id.suggestion_list);
		mListAdapter = new SuggestionListAdapter(mContext);
		mListView.setAdapter(mListAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.close_button:
			finish();
			break;
		// Either save id sends, so the base class's save button and this layout's button share one
		// path.
		case R.id.button_save:
		case R.id.save_button:
			doSend();
			break;
		}
	}
	
	private void doSend() {
		
		String title = mTitleEdit.getText().toString();
		
		String content = mContentEdit.getText().toString();
		// Connectivity is checked before content, so with no network the empty-content hint is
		// never shown; the title may be empty.
		boolean network = MyApp.isNetworkConnected();
		if (!network) {
			
			Toast.makeText(mContext, R.string.check_network, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(content)) {
			
			Toast.makeText(mContext, R.string.content_hint, Toast.LENGTH_SHORT).show();
			mContentEdit.requestFocus();
		} else {
			
			new SuggestTask().execute(title, content);
		}
	}
	
	/**
	 * Parses the cached file into a list of objects, returning null when getLocalRequest gives
	 * null or any element fails to parse, and keeps the raw text in mSuggestionText for later
	 * comparison.
	 */
	private ArrayList<JSONObject> getLocalSuggestionList() {
		ArrayList<JSONObject> list = null;
		mSuggestionText = WebService.getLocalRequest(mMyLocalSuggestionPath);
		if(mSuggestionText == null) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(mSuggestionText);
			if(array != null) {
				int len = array.length();
				list = new ArrayList<JSONObject>();
				for (int i = 0; i < len; i++) {
					list.add(array.getJSONObject(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		
		return list;
	}
	
	private class GetSuggestionTask extends AsyncTask<Void, Void, ArrayList<JSONObject>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Runs on the UI thread, so the cached list shows before the network call starts; a
			// null list goes to the adapter unchanged.
			ArrayList<JSONObject> localList = getLocalSuggestionList();
			if (mType.equals("development\u2014plan")) {
				if (localList == null || localList.size() == 0) {
					mListView.setVisibility(View.GONE);
				} else {
					mListView.setVisibility(View.VISIBLE);
				}
			}
			mListAdapter.setList(localList);
		}

		@Override
		protected ArrayList<JSONObject> doInBackground(Void... params) {
			ArrayList<JSONObject> serverList = null;
			try {
				// The type is sent as "0" for suggestions and "1" for every other type.
				if (mType.equals("suggestion")) {
					serverList = WebService.getSuggestionList(null, 
							mMyLocalSuggestionPath, "0");
				} else {
					serverList = WebService.getSuggestionList(null, 
							mMyLocalSuggestionPath, "1");
				}
			} catch (UnknownHostException e) {
				// An unknown host leaves serverList null, which onPostExecute ignores, keeping the
				// cached list on screen.
				e.printStackTrace();
			}
			return serverList;
		}

		@Override
		protected void onPostExecute(ArrayList<JSONObject> result) {
			if (result != null) {
				// Re-reads the cache file after the server call and resets the adapter only if its
				// text differs from what was last shown; with no earlier cache (mSuggestionText
				// null) it always resets.
				String justText = WebService.getLocalRequest(mMyLocalSuggestionPath);
				if(mSuggestionText == null || !mSuggestionText.equals(justText)) {
					mSuggestionText = justText;
					if (mType.equals("development\u2014plan")) {
						if (result.size() == 0) {
							mListView.setVisibility(View.GONE);
						} else {
							mListView.setVisibility(View.VISIBLE);
						}
					}
					mListAdapter.setList(result);
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Posts one suggestion behind a cancelable wait dialog; execute takes the title first, then
	 * the content.
	 */
	private class SuggestTask extends AsyncTask<String, Void, Integer> {
		private MyWaitDialog mWaitDialog = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mWaitDialog = new MyWaitDialog(mContext, 0, R.string.wait_processing);
			mWaitDialog.setCancelable(true);
			mWaitDialog.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			
			String title = params[0];
			String content = params[1];
			Integer result;
			try {
				if (mType.equals("suggestion")) {
					result = WebService.suggest(title, content, "0");
				} else {
					result = WebService.suggest(title, content, "1");
				}
			} catch (UnknownHostException e) {
				
				e.printStackTrace();
				// An unknown host becomes -102, which getErrorString turns into a message like any
				// other nonzero code.
				result = -102;
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (mWaitDialog != null) {
				mWaitDialog.dismiss();
			}
			
			// 0 means success: the fields are cleared and a fresh GetSuggestionTask reloads the
			// list.
			if (result == 0) {
				int toast = R.string.suggestion_ok;
				mTitleEdit.setText(null);
				mContentEdit.setText(null);
				ToastUtil.showMessage(mContext, toast);
				new GetSuggestionTask().execute();
			} else {
				
				String msg = WebService.getErrorString(mContext, result);
				ToastUtil.showMessage(mContext, msg);
			}
			
			super.onPostExecute(result);
		}
	}
}

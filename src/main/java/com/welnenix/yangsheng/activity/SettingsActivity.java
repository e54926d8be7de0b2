/*
 * Builds the settings screen as one list made of several section adapters, where each row is a
 * SettingEntry that carries a SettingsListener. onItemClick finds the entry under a tap and runs
 * its listener. Checkbox listeners flip the entry, store the new value through ConfigUtil, and
 * notify both the section adapter and the combined adapter so the row redraws. For a logged-in
 * doctor outside the "com.jx" package, a receive-questions switch is read from local config or
 * fetched from the server in the background, and toggling it also sends the new value to the
 * server.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvoria.checkupgrade.CheckUpdateAsyncTask;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.CombineListAdapter;
import com.welnenix.yangsheng.adapter.SettingsAdapter;
import com.welnenix.yangsheng.model.IPopupView;
import com.welnenix.yangsheng.service.WebCommonService;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.DoctorDatumItem;
import com.welnenix.yangsheng.util.SettingEntry;
import com.welnenix.yangsheng.util.SettingEntry.SettingsListener;

import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * 设置 Activity
 */
public class SettingsActivity extends Base2Activity implements
		OnClickListener, OnItemClickListener {

	/**
	 * Message code the Handler uses to retry redrawing the list after the server status for the
	 * receive-questions switch arrives.
	 */
	public static final int REFRESH_IS_RECEIVER_QUESTION = 1;
	
	private ListView mListView;
	private CombineListAdapter mCombineAdapter;
	/**
	 * One adapter per section; fillList recreates all of them and hands them to mCombineAdapter.
	 */
	private SettingsAdapter mSystemAdapter, mMessageAdapter, mUserAdapter,
			mAboutAdapter;
	private SettingsAdapter mMsgAdapter;

	private IPopupView mIPopView = null;

	/**
	 * Base address that CheckUpdateAsyncTask is given when the user asks for a version check; it
	 * is passed through ServerBase.url first.
	 */
	private final String UPDATE_URL = com.welnenix.yangsheng.service.ServerBase.url("http://data.appvendor.example/apk/");
	/**
	 * Name of the version file, passed to CheckUpdateAsyncTask together with UPDATE_URL.
	 */
	private final String UPDATE_APK_INFO = "ajzbb_version.json";
	private final String TESTVERSION_URL = "http://sandbox.appvendor.example/test/version/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_settings);

		setCaption(R.string.settings);

		// Must run before fillList, which sets the adapter and click listener on mListView and
		// would hit a null view otherwise.
		initChildView();
		fillList();
	}

	public void setIPopupView(IPopupView iPopView) {
		mIPopView = iPopView;
	}

	private void initChildView() {
		mListView = (ListView) findViewById2(R.id.setting_list);

	}

	/**
	 * Builds every entry and adapter anew and reattaches the combined adapter, so each call
	 * replaces all adapter fields. Each checkbox takes its checked state from ConfigUtil, so
	 * calling this again, as mNewMsgRemindListener does, makes every row show the stored values.
	 */
	private void fillList() {
		mMsgAdapter = new SettingsAdapter(mContext);
		mSystemAdapter = new SettingsAdapter(mContext);
		mMessageAdapter = new SettingsAdapter(mContext);
		mUserAdapter = new SettingsAdapter(mContext);
		mAboutAdapter = new SettingsAdapter(mContext);
		ArrayList<SettingEntry> arraylistSystem = new ArrayList<SettingEntry>();
		ArrayList<SettingEntry> arraylistMessage = new ArrayList<SettingEntry>();
		ArrayList<SettingEntry> arraylistAbout = new ArrayList<SettingEntry>();
		ArrayList<SettingEntry> arraylistUser = new ArrayList<SettingEntry>();
		ArrayList<SettingEntry> arraylistMsg = new ArrayList<SettingEntry>();
		SettingEntry se;
		// 用户帐号
		se = new SettingEntry(R.string.modify_passwd, mModifyPasswdSListener);
		arraylistUser.add(se);
		// 消息设置
		se = new SettingEntry(SettingEntry.Type.CHECKBOX, R.string.new_msg_hint, mNewMsgHintSListener);
		// Checkbox rows start from the stored value, not from any earlier on-screen state.
		se.setChecked(ConfigUtil.getNewMsgHint(mContext));
		arraylistMsg.add(se);
		se = new SettingEntry(SettingEntry.Type.CHECKBOX, R.string.msg_sound_hint,
				mMsgSoundHintSListener);
		se.setChecked(ConfigUtil.getMsgSoundHint(mContext));
		arraylistMsg.add(se);

		se = new SettingEntry(SettingEntry.Type.CHECKBOX, R.string.msg_vibrate_hint,
				mMsgVibrateHintSListener);
		se.setChecked(ConfigUtil.getMsgVibrate(mContext));
		arraylistMsg.add(se);
		se = new SettingEntry(SettingEntry.Type.CHECKBOX, R.string.auto_check_version,
				mAutoCheckSListener);
		se.setChecked(ConfigUtil.getAutoCheckVersion(mContext));
		se.setDrawable(mContext, R.drawable.ic_auto_detection);
		arraylistSystem.add(se);

		se = new SettingEntry(R.string.check_version, mCheckVersionSListener);
		se.setDrawable(mContext, R.drawable.ic_detection);
		arraylistSystem.add(se);

		se = new SettingEntry(SettingEntry.Type.CHECKBOX, R.string.show_code, mShowCodeListener);
		se.setChecked(ConfigUtil.getShowCodeForXueWei(mContext));
		se.setDrawable(mContext, R.drawable.ic_code);
		arraylistSystem.add(se);

		// 消息
		se = new SettingEntry(SettingEntry.Type.CHECKBOX, R.string.message_remind, mNewMsgRemindListener);
		// The message section reads the same three stored settings as the entries above, so two
		// rows can stand for one stored value.
		se.setChecked(ConfigUtil.getNewMsgHint(mContext));
		se.setDrawable(mContext, R.drawable.ic__remind);
		arraylistMessage.add(se);

		se = new SettingEntry(SettingEntry.Type.CHECKBOX, R.string.sound_remind, mMsgAudioListener);
		se.setChecked(ConfigUtil.getMsgSoundHint(mContext));
		se.setDrawable(mContext, R.drawable.ic_remind_sound);
		arraylistMessage.add(se);

		// 是否震动
		se = new SettingEntry(SettingEntry.Type.CHECKBOX, R.string.vibration_remind,
				mMsgShakeListener);
		se.setChecked(ConfigUtil.getMsgVibrate(mContext));
		se.setDrawable(mContext, R.drawable.ic_remind_shake);
		arraylistMessage.add(se);

		// isLoginOK is checked first so sUserInfo is only dereferenced once login is confirmed.
		if (MyApp.isLoginOK() && MyApp.sUserInfo.isDoctor()
				&& !getPackageName().equals("com.jx")) {
			// 接诊提问
			se = new SettingEntry(SettingEntry.Type.CHECKBOX, R.string.receiver_ask_question,
					mReceiverQuestionListener);
			// A locally stored value is used at once; otherwise the row is added unchecked and the
			// server answer updates it later.
			if (ConfigUtil.hasReceiverQuestion(getApplicationContext())) {
				se.setChecked(ConfigUtil.getReceiverQuestion(mContext));
			} else {
				getReceiverQuestionStatus(se);
			}
			se.setDrawable(mContext, R.drawable.ic_receive_questions);
			arraylistMessage.add(se);
		}

		// 关于
		se = new SettingEntry(R.string.about, mAboutSListener);
		se.setDrawable(mContext, R.drawable.ic_about);
		arraylistAbout.add(se);

		mMsgAdapter.setList(arraylistMsg);
		mSystemAdapter.setList(arraylistSystem);
		mMessageAdapter.setList(arraylistMessage);
		mUserAdapter.setList(arraylistUser);
		mAboutAdapter.setList(arraylistAbout);

		// Sections appear in this order: system, user (only when logged in), message, about.
		mCombineAdapter = new CombineListAdapter(mContext);
		mCombineAdapter.addSection(R.string.section2, mSystemAdapter);
		if (MyApp.isLoginOK()) {
			mCombineAdapter.addSection(R.string.section3, mUserAdapter);
		}
		mCombineAdapter.addSection(R.string.section5, mMessageAdapter);
		mCombineAdapter.addSection(R.string.section4, mAboutAdapter);

		mListView.setAdapter(mCombineAdapter);
		// Every row tap goes to onItemClick, which runs the entry's own listener.
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Runs the network lookup off the main thread; onPostExecute runs on the UI thread and updates
	 * the captured entry in place.
	 */
	private void getReceiverQuestionStatus(final SettingEntry se) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... arg0) {
				return getIsReceiverQuestionStatus();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// A failed lookup leaves the switch and the stored status alone, so the next
				// opening asks again.
				if (result == null) {
					return;
				}
				se.setChecked(result);
				// If either adapter is not yet assigned, the Handler retries the redraw every 500
				// ms until both exist.
				if (mMessageAdapter != null && mCombineAdapter != null) {
					mMessageAdapter.notifyDataSetChanged();
					mCombineAdapter.notifyDataSetChanged();
				} else {
					mHandler.sendEmptyMessageDelayed(REFRESH_IS_RECEIVER_QUESTION, 500);
				}
				// Saving the answer makes later openings take the local branch in fillList and
				// skip the server.
				ConfigUtil.setReceiverQuestion(getApplicationContext(), result);
			}
		}.execute();
	}

	/**
	 * Null when the server cannot be reached or sends no doctor record.
	 */
	protected Boolean getIsReceiverQuestionStatus() {
		// Only UnknownHostException is caught here, and it leaves result null.
		Boolean result = null;
		try {
			DoctorDatumItem item = WebService
					.getDoctorDatum(MyApp.sUserInfo.mUsername);
			if (item != null) {
				result = item.isReceiverQuestion();
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends the value and reports nothing back, so the switch and the local value keep the new
	 * state even if the server call does not go through.
	 */
	private void setReceiverQuestionStatus(final boolean b) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				setIsReceiverQuestionStatus(b);
				return null;
			}
		}.execute();
	}
	
	/**
	 * Runs on the background thread of setReceiverQuestionStatus; an unknown-host failure is
	 * printed and dropped.
	 */
	protected void setIsReceiverQuestionStatus(boolean b) {
		try {
			WebCommonService.setDoctorIsInService(b);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread. It
	 * keeps rescheduling itself until both adapters are non-null.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_IS_RECEIVER_QUESTION:
				if (mMessageAdapter != null && mCombineAdapter != null) {
					mMessageAdapter.notifyDataSetChanged();
					mCombineAdapter.notifyDataSetChanged();
				} else {
					mHandler.sendEmptyMessageDelayed(REFRESH_IS_RECEIVER_QUESTION, 500);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Toggle pattern shared by the listeners below: negate the entry's checked state, set it on
	 * the entry, store it, then notify the section adapter and the combined adapter.
	 */
	SettingsListener mNewMsgHintSListener = new SettingsListener() {

		@Override
		public void doAction(SettingEntry settingEntry) {
			boolean b = !settingEntry.getChecked();
			settingEntry.setChecked(b);
			ConfigUtil.setNewMsgHint(mContext, b);
			mMsgAdapter.notifyDataSetChanged();
			mCombineAdapter.notifyDataSetChanged();
		}
	};
	
	SettingsListener mMsgSoundHintSListener = new SettingsListener() {

		@Override
		public void doAction(SettingEntry settingEntry) {
			boolean b = !settingEntry.getChecked();
			settingEntry.setChecked(b);
			ConfigUtil.setMsgSoundHint(mContext, b);
			mMsgAdapter.notifyDataSetChanged();
			mCombineAdapter.notifyDataSetChanged();
		}
	};
	
	SettingsListener mMsgVibrateHintSListener = new SettingsListener() {

		@Override
		public void doAction(SettingEntry settingEntry) {
			boolean b = !settingEntry.getChecked();
			settingEntry.setChecked(b);
			ConfigUtil.setMsgVibrate(mContext, b);
			mMsgAdapter.notifyDataSetChanged();
			mCombineAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Same toggle pattern, but it notifies the system section adapter that holds this row.
	 */
	SettingsListener mAutoCheckSListener = new SettingsListener() {

		@Override
		public void doAction(SettingEntry settingEntry) {
			boolean b = !settingEntry.getChecked();
			settingEntry.setChecked(b);
			ConfigUtil.setAutoCheckVersion(mContext, b);
			mSystemAdapter.notifyDataSetChanged();
			mCombineAdapter.notifyDataSetChanged();
		}
	};

	SettingsListener mShowCodeListener = new SettingsListener() {

		@Override
		public void doAction(SettingEntry settingEntry) {
			boolean b = !settingEntry.getChecked();
			settingEntry.setChecked(b);
			ConfigUtil.setShowCodeForXueWei(mContext, b);
			mSystemAdapter.notifyDataSetChanged();
			mCombineAdapter.notifyDataSetChanged();
			// The toast appears on every toggle, for both on and off.
			Toast.makeText(mContext, R.string.set_code_show_hint,
					Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * 新消息提醒
	 */
	SettingsListener mNewMsgRemindListener = new SettingsListener() {
		@Override
		public void doAction(SettingEntry settingEntry) {
			// The value is stored first and then read back. When it ends up off, sound and vibrate
			// are forced off as well, and fillList rebuilds the whole list so those rows show the
			// stored values. For example, tapping while checked gives b=false, stores false for
			// all three settings and rebuilds the list. Turning the setting back on does not
			// restore sound or vibrate.
			boolean b = !settingEntry.getChecked();
			ConfigUtil.setNewMsgHint(mContext, b);
			if (!ConfigUtil.getNewMsgHint(mContext)) {
				ConfigUtil.setMsgSoundHint(mContext, false);
				ConfigUtil.setMsgVibrate(mContext, false);
				fillList();
			}
			settingEntry.setChecked(b);
			mMessageAdapter.notifyDataSetChanged();
			mCombineAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * 铃声提醒
	 */
	SettingsListener mMsgAudioListener = new SettingsListener() {
		@Override
		public void doAction(SettingEntry settingEntry) {
			// Sound and vibrate rows ignore taps while the new-message setting is stored as off.
			if (!ConfigUtil.getNewMsgHint(mContext))
				return;
			boolean b = !settingEntry.getChecked();
			ConfigUtil.setMsgSoundHint(mContext, b);
			settingEntry.setChecked(b);
			mMessageAdapter.notifyDataSetChanged();
			mCombineAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * 震动提醒
	 */
	SettingsListener mMsgShakeListener = new SettingsListener() {
		@Override
		public void doAction(SettingEntry settingEntry) {
			if (!ConfigUtil.getNewMsgHint(mContext))
				return;
			boolean b = !settingEntry.getChecked();
			ConfigUtil.setMsgVibrate(mContext, b);
			settingEntry.setChecked(b);
			mMessageAdapter.notifyDataSetChanged();
			mCombineAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * 接诊提问
	 */
	SettingsListener mReceiverQuestionListener = new SettingsListener() {
		@Override
		public void doAction(SettingEntry settingEntry) {
			// The local value and the row are updated before the server call, which then runs in
			// the background.
			boolean b = !settingEntry.getChecked();
			ConfigUtil.setReceiverQuestion(mContext, b);
			settingEntry.setChecked(b);
			mMessageAdapter.notifyDataSetChanged();
			mCombineAdapter.notifyDataSetChanged();
			setReceiverQuestionStatus(b);					//服务端设置接诊提问开关
		}
	};

	/**
	 * 检查新版本
	 */
	SettingsListener mCheckVersionSListener = new SettingsListener() {
		@Override
		public void doAction(SettingEntry settingEntry) {

			new Intent().setAction("welnenix.action.broadcast");
			// CheckUpdateAsyncTask gets this activity, the update URL and the version file name,
			// and is started right away.
			CheckUpdateAsyncTask checkAsyncTask = new CheckUpdateAsyncTask(
					SettingsActivity.this, UPDATE_URL, UPDATE_APK_INFO, false);
			checkAsyncTask.execute(10);
		}
	};

	/**
	 * 关于(说明)
	 */
	SettingsListener mAboutSListener = new SettingsListener() {
		@Override
		public void doAction(SettingEntry settingEntry) {
			// Opens the about screen; nothing is passed to it.
			Intent intent = new Intent(SettingsActivity.this,
					AboutAppActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * 访问网站
	 */
	SettingsListener mVisitWebSListener = new SettingsListener() {
		@Override
		public void doAction(SettingEntry settingEntry) {

		}
	};

	/**
	 * 修改密码
	 */
	SettingsListener mModifyPasswdSListener = new SettingsListener() {
		@Override
		public void doAction(SettingEntry settingEntry) {
			startActivity(new Intent(SettingsActivity.this, ModifyPasswdActivity.class));
		}
	};

	/**
	 * 意见建议
	 */
	SettingsListener mSuggestionSListener = new SettingsListener() {
		@Override
		public void doAction(SettingEntry settingEntry) {
		}
	};

	/**
	 * 更换背景
	 */
	SettingsListener mBackgroundSListener = new SettingsListener() {
		@Override
		public void doAction(SettingEntry settingEntry) {
		}
	};

	/**
	 * 退出
	 */
	SettingsListener mExitSListener = new SettingsListener() {
		@Override
		public void doAction(SettingEntry settingEntry) {
			// Broadcast with the shared action and a "type" extra of "exitApp", for whichever
			// receiver listens for that action.
			Intent intent = new Intent();
			intent.setAction("welnenix.action.broadcast");
			intent.putExtra("type", "exitApp");
			sendBroadcast(intent);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position counts across the combined list. If the item there is not a SettingEntry, the
		// cast throws, the exception is swallowed and the tap does nothing. Entries with no
		// listener are skipped too.
		try {
			SettingEntry settingEntry = (SettingEntry) parent.getAdapter()
					.getItem(position);
			SettingsListener listener = settingEntry.getListener();
			if (null != listener)
				listener.doAction(settingEntry);
		} catch (ClassCastException e) {
		}
	}
}

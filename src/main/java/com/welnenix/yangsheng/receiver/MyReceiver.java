/*
 * Receives push SDK broadcasts, logs them, and acts only when the app reports the SDK initialized.
 * A custom message is parsed as JSON: a system message is saved to the message database as unread
 * and, if new-message hints are on, shown as a notification that opens the message details screen;
 * a doctor message is handed to the message manager. Opening a pushed notification also starts the
 * details screen. onReceive keeps the Context in a static field that the static helpers read.
 */
package com.welnenix.yangsheng.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.MessageDetailsActivity;
import com.welnenix.yangsheng.database.DatabaseMessage;
import com.welnenix.yangsheng.model.MessageManager;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "TAG";
	private static final boolean NOREAD = false;
	private static Context mContext = null;
	/**
	 * Starts at 10086 and grows by one per system notification, so each gets its own notification
	 * id and PendingIntent request code rather than replacing the last.
	 */
	private static int mNotificationId = 10086;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The static helpers below use this Context, so it is set before any branch runs.
		mContext = context;
		if(MyApp.isInitJpush()) {
			Bundle bundle = intent.getExtras();
			MyLog.logi(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
				String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
				MyLog.logi(TAG, "[MyReceiver] 接收Registration Id : " + regId);

			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				String mMessage = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				MyLog.logi(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + mMessage);
				parseCustomMessage(mMessage);

			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				MyLog.logi(TAG, "[MyReceiver] 接收到推送下来的通知");
				int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				MyLog.logi(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				MyLog.logi(TAG, "[MyReceiver] 用户点击打开了通知");

				// 打开自定义的Activity
				Intent i = new Intent(context, MessageDetailsActivity.class);
				// Adds a "notification" marker to the pushed extras before passing them all on;
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
				// non-Activity Context.
				bundle.putString("notification", "notification");
				i.putExtras(bundle);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);

			} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
				MyLog.logi(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

			} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
				boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
				MyLog.logw(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
			} else {
				MyLog.logi(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Reads the notification id as an int and the connection flag as a boolean, since those
		// extras are not strings; every other key is read as a string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// 解析自定义推送消息
	private static void parseCustomMessage(String message) {
		// Expects a top-level "data" object whose "type" picks the route; a missing data object or
		// any other type is ignored, and malformed JSON is only printed.
		try {
			JSONObject json = new JSONObject(message);
			JSONObject customJson = json.optJSONObject("data");
			if(customJson != null) {
				String type = customJson.optString("type", "");
				if(type.equals("system")) {
					JSONObject systemMessage = customJson.optJSONObject("message");
					// The whole raw push string is stored, not just the inner message, and it is
					// saved whether or not a notification follows.
					saveMessage(message, NOREAD);
					if(systemMessage != null && ConfigUtil.getNewMsgHint(mContext)) {
						pushSystemNotification(systemMessage);
					}
				} else if(type.equals("doctor")) {
					MessageManager mm = MyApp.getMessageManager();
					// With no message manager available the doctor message is dropped.
					if(mm != null) {
						JSONObject doctorMessage = customJson.optJSONObject("message");
						mm.onRecvPushMessage(doctorMessage);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void pushSystemNotification(JSONObject systemMessage) {
		// Missing title, content or content_url fields default to empty strings.
		String title = systemMessage.optString("title", "");
		String content = systemMessage.optString("content", "");
		String contentUrl = systemMessage.optString("content_url", "");
		systemMessage.optString("type","");
		NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext).setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentText(content);

		boolean soundHint = ConfigUtil.getMsgSoundHint(mContext);
		boolean MsgVibrate = ConfigUtil.getMsgVibrate(mContext);
		// Sound and vibrate both on use all defaults; only one on adds that one plus lights;
		// neither leaves the defaults unset. E.g. sound only gives DEFAULT_SOUND | DEFAULT_LIGHTS.
		if (soundHint && MsgVibrate) {
			builder.setDefaults(Notification.DEFAULT_ALL);
		} else {
			int defaults = 0;
			if(soundHint){
				defaults |= Notification.DEFAULT_SOUND;
			}
			if (MsgVibrate) {
				defaults |= Notification.DEFAULT_VIBRATE;
			}
			if (soundHint||MsgVibrate) {
				defaults |= Notification.DEFAULT_LIGHTS;
				builder.setDefaults(defaults);
			}
		}

		// 设置点击提示取消
		builder.setAutoCancel(true);
		// Tapping opens the details screen with contentUrl and content extras; FLAG_UPDATE_CURRENT
		// replaces the extras of a matching pending intent.
		Intent intent = new Intent(mContext, MessageDetailsActivity.class);
		intent.putExtra("contentUrl", contentUrl);
		intent.putExtra("content", content);
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, mNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);

		PendingIntent contentIntent = PendingIntent.getActivity(mContext, mNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(contentIntent);

		manager.notify(mNotificationId, builder.build());
		mNotificationId++;
	}

	/**
	 * Inserts one row with the content and a boolean tag; callers pass NOREAD (false) to mark it
	 * unread.
	 */
	private static void saveMessage(String content, boolean tag) {
		DatabaseMessage databaseMessage = DatabaseMessage.getInstance(mContext);
		ContentValues values = new ContentValues();
		values.put("content", content);
		values.put("tag", tag);
		databaseMessage.insert(values);
	}

	private void getMoreData(String content, boolean tag) {
		for (int i = 0; i < 10; i++) {
			saveMessage(content, tag);
		}
	}
}

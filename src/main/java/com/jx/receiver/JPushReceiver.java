/*
 * Handles push broadcasts from the JPush library. Custom messages are parsed as JSON. System
 * messages are stored in the message database and may raise a notification that opens
 * MessageDetailsActivity. Doctor messages go to the MessageManager when the app's task is on top,
 * and otherwise become a notification that opens AskDoctorActivity. Opened notifications start
 * JPushMainActivity with the original extras. Every helper is static and reads the Context that
 * the latest onReceive saved in mContext.
 */
package com.jx.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.syrodex.acupoint.JPushMainActivity;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.AskDoctorActivity;
import com.welnenix.yangsheng.activity.MessageDetailsActivity;
import com.welnenix.yangsheng.database.DatabaseMessage;
import com.welnenix.yangsheng.model.MessageManager;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.MyLog;
import com.jx.R;
import com.other.utils.ExampleUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver
{
	private static final String TAG = "MyReceiver";
	private static Context mContext;
	/**
	 * Shared by every doctor notification, so each new one replaces the previous one rather than
	 * stacking.
	 */
	private static int NOTIFICATION_ID = 0;
	private static String ANY_WROD = "ary_wrod";
	/**
	 * Written into the tag column of saved system messages to mark them unread.
	 */
	private static final boolean NOREAD = false;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		mContext = context;
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: "
				+ printBundle(bundle));
		
		// The registration, unregistration, notification-received and rich-push actions are
		// matched but do nothing, which keeps them out of the unhandled log at the end.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction()))
		{
			
		}
		else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction()))
		{
			
		}
		else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction()))
		{
			// The body is the JSON that parseCustomMessage walks. Malformed JSON is caught and
			// logged there, so nothing is stored or shown.
			String mMessage = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			MyLog.logi(TAG, "[MyReceiver] \u93ba\u30e6\u6579\u9352\u7248\u5e39\u95ab\u4f77\u7b05\u93c9\u30e7\u6b91\u9477\ue044\u757e\u6d94\u590b\u79f7\u93ad\ufffd " + mMessage);
			parseCustomMessage(mMessage);
			
		}
		else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction()))
		{
			
		}
		else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction()))
		{
			String message = bundle.getString(JPushInterface.EXTRA_ALERT);
			
			// 打开自定义的Activity
			Intent i = new Intent(context, JPushMainActivity.class);
			i.putExtras(bundle);
			// A receiver's context has no activity task, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("message", message);
			context.startActivity(i);
		}
		else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction()))
		{
			
		}
		else
		{
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
	
	/**
	 * Expects a "data" object whose "type" is "system" or "doctor"; any other type, or a missing
	 * data object, is ignored. A system message is saved (the whole raw JSON string) only when its
	 * inner message is absent or has no "type". It is announced only when that message exists and
	 * the new-message hint setting is on.
	 */
	private static void parseCustomMessage(String json)
	{
		try
		{
			JSONObject result = new JSONObject(json);
			JSONObject data = result.optJSONObject("data");
			if (data != null)
			{
				String type = data.optString("type", "");
				JSONObject message = null;
				if (type.equals("system"))
				{
					message = data.optJSONObject("message");
					String mType = message != null ? message.optString("type", "") : "";
					if (TextUtils.isEmpty(mType))
					{
						saveMessage(json, NOREAD);
						if (message != null)
						{
							if (ConfigUtil.getNewMsgHint(mContext))
								pushSystemNotification(message);
						}
					}
				}
				else if (type.equals("doctor"))
				{
					// Without a MessageManager the doctor message is dropped, neither delivered
					// nor notified.
					MessageManager mm = MyApp.getMessageManager();
					if (mm != null)
					{
						message = data.optJSONObject("message");
						if (isAppOnForeground())
							mm.onRecvPushMessage(message);
						else
							pushDocAnswerNotificaion(message);
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps "ask" to 14 and "answer" to 15, writes that code back into the same JSON object for
	 * procMsg, and drops any other type without a notification.
	 */
	private static void pushDocAnswerNotificaion(JSONObject msg)
	{
		if (msg != null)
		{
			try
			{
				String type = msg.optString("type", "");
				int funcId = 0;
				if (type.equals("ask"))// 有用户询问  给医生看的
				{
					funcId = 14;
				}
				else if (type.equals("answer"))// 医生答复
				{
					funcId = 15;
				}
				else
				{
					return;
				}
				
				msg.put("type", funcId);
				procMsg(msg);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Needs the keys "another", "time", "msg" and "type". A missing key makes getString or getInt
	 * throw, and the catch then skips the notification.
	 */
	private static void procMsg(JSONObject obj)
	{
		String text = "";
		try
		{
			String other = obj.getString("another");
			obj.getString("time");
			String msg = obj.getString("msg");
			int type = obj.getInt("type");
			msg = Uri.decode(msg);
			String name = MyApp.sUserInfo.getShowName();
			// The decoded msg is the question id for type 14. For type 15 only the text before the
			// first comma is used, so "37,reply" gives "37" and the reply is left out. Other types
			// show "another: msg" as is.
			if (type == 14)
			{
				String qid = msg;
				text = mContext.getResources().getString(R.string.has_ask_msg,
						name, other, qid);
			}
			else if (type == 15)
			{
				// 收到回复内容,格式为:{问题编号,回复内容}
				String qid = msg.split(",")[0];
				if (MyApp.sUserInfo.isDoctor())
				{
					text = mContext.getResources().getString(
							R.string.has_answer_msg_for_doctor, name, other,
							qid);
				}
				else
				{
					text = mContext.getResources().getString(
							R.string.has_answer_msg_for_user, name, other, qid);
				}
			}
			else
			{
				text = other + ": " + msg;
			}
			
			showNotification(text);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	private static void showNotification(String msg)
	{
		// Lights are always on, while sound and vibration follow the user settings; the LED colour
		// and on-time are set directly on the notification.
		String title = mContext.getResources().getString(R.string.notify_title);
		String tickerText = title + "\n" + msg;
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ha_launcher,
				tickerText, System.currentTimeMillis());
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		if (ConfigUtil.getMsgSoundHint(mContext))
		{
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (ConfigUtil.getMsgVibrate(mContext))
		{
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;
		
		Intent notificationIntent = new Intent(mContext,
				AskDoctorActivity.class);
		// With CLEAR_TOP, an AskDoctorActivity already in the task is reused and the activities
		// above it are cleared. Request code 0 with FLAG_UPDATE_CURRENT means one shared
		// PendingIntent whose extras are refreshed.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentItent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		notification.setLatestEventInfo(mContext, title, msg,
				contentItent);
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
	
	@SuppressWarnings("deprecation")
	private static boolean isAppOnForeground()
	{
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is requested. The result is true only when its top activity's
		// package equals the fixed name below.
		List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
		if (tasksInfo.size() > 0)
		{
			String top = tasksInfo.get(0).topActivity.getPackageName();
			if ("com.syrodex.acupoint".equals(top))
			{
				return true;
			}
		}
		
		return false;
	}
	
	private static void pushSystemNotification(JSONObject msg)
	{
		String title = msg.optString("title", "");
		String content = msg.optString("content", "");
		String contentUrl = msg.optString("content_url", "");
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				mContext).setSmallIcon(R.drawable.ha_launcher)
				.setContentTitle(title).setContentText(content);
		
		boolean soundHint = false, vebrate = false;
		
		soundHint = ConfigUtil.getMsgSoundHint(mContext);
		vebrate = ConfigUtil.getMsgVibrate(mContext);
		// With both settings on the builder gets DEFAULT_ALL, and with exactly one it gets that
		// default plus lights. With neither, no defaults are set and the notification is silent.
		if (soundHint && vebrate)
		{
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
		}
		else
		{
			int defaults = 0;
			if (soundHint)
				defaults |= Notification.DEFAULT_SOUND;
			if (vebrate)
				defaults |= Notification.DEFAULT_VIBRATE;
			if (soundHint || vebrate)
				mBuilder.setDefaults(defaults | Notification.DEFAULT_LIGHTS);
		}
		
		mBuilder.setAutoCancel(true);
		
		// Id 10086 is fixed, so a newer system notification replaces an older one but never the
		// doctor notification under NOTIFICATION_ID.
		Intent newIntent = new Intent(mContext, MessageDetailsActivity.class);
		newIntent.putExtra("contentUrl", contentUrl);
		newIntent.putExtra("content", content);
		newIntent.putExtra("whichclick", ANY_WROD);
		
		PendingIntent pit = PendingIntent.getActivity(mContext, 0, newIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pit);
		// 发送通知
		notificationManager.notify(10086, mBuilder.build());
	}
	
	private static void saveMessage(String content, boolean read)
	{
		DatabaseMessage dtb = new DatabaseMessage(mContext);
		ContentValues values = new ContentValues();
		values.put("content", content);
		values.put("tag", read);
		dtb.insert(values);
	}
	
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle)
	{
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet())
		{
			// The notification id extra is an int, so it is read with getInt. Every other value
			// goes through getString, which gives null for non-string values.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID))
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}
			else
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	// broadcast the custom message while JPushMainActivity is in the foreground
	private void processCustomMessage(Context context, Bundle bundle)
	{
		// Broadcasts only while JPushMainActivity reports itself in the foreground. The extras
		// string is attached only when it parses to a non-empty JSON object; if parsing fails, the
		// extras are dropped and the message is still sent.
		if (JPushMainActivity.isForeground)
		{
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Intent msgIntent = new Intent(
					"com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			if (!ExampleUtil.isEmpty(extras))
			{
				try
				{
					JSONObject extraJson = new JSONObject(extras);
					if (extraJson != null && extraJson.length() > 0)
					{
						msgIntent.putExtra("extras", extras);
					}
				}
				catch (JSONException e)
				{
					
				}
				
			}
			context.sendBroadcast(msgIntent);
		}
	}
}

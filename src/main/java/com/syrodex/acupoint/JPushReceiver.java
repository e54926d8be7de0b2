/*
 * Turns broadcasts from the JPush SDK into app actions. Custom messages are parsed as JSON and
 * split by `data.type`. A "system" message with no inner type is stored in the message database
 * and, if the user allows hints, shown as a notification that opens message details. A "doctor"
 * message goes to `MessageManager` when the app's task is on top; otherwise it becomes a
 * notification built from the user's display name and the question id. Opening a notification
 * starts `JPushMainActivity` with the original extras. Each broadcast stores its context in the
 * static `mContext`, and every static helper reads it, so the helpers only work after `onReceive`
 * has set it.
 */
package com.syrodex.acupoint;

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

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.MessageDetailsActivity;
import com.welnenix.yangsheng.database.DatabaseMessage;
import com.welnenix.yangsheng.model.MessageManager;
import com.welnenix.yangsheng.socket.SocketClient;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.MyLog;
import com.other.utils.ExampleUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver 
{
	private static final String TAG = "MyReceiver";
	/**
	 * Value written to the `tag` column for each saved system message; it is always false here.
	 */
	private static final boolean NOREAD = false;
	/**
	 * Only read, never changed, so every notification from `showNotification` uses id 0 and
	 * replaces the previous one.
	 */
	private static int NOTIFICATION_ID = 0;
	/**
	 * Overwritten on every broadcast; the static helpers use it for resources, system services,
	 * settings and the database.
	 */
	private static Context mContext;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Must be set first, because `parseCustomMessage` and everything it calls read `mContext`
		// instead of taking a parameter.
		mContext = context;
	    Bundle bundle = intent.getExtras();
	    Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

	    if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())
	    		|| JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) 
	    {
	        //注册/注销事件不做处理
	    } 
	    else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) 
	    {
	        // The raw custom-message text, expected to be a JSON string that `parseCustomMessage`
	        // decodes.
	        String mMessage = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			MyLog.logi(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + mMessage);

	        parseCustomMessage(mMessage);
	       
	    }
	    else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
	        //通知到达时不做处理
	    } 
	    else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
	        // The alert text is copied into a separate `message` extra, alongside all of the push
	        // extras added below.
	        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
	        //打开自定义的Activity
	        Intent i = new Intent(context, JPushMainActivity.class);
	        i.putExtras(bundle);
	        // `FLAG_ACTIVITY_NEW_TASK` is needed because a receiver's context is not an `Activity`
	        // and has no task to start into.
	        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        i.putExtra("message", message);
	        context.startActivity(i);
	    } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
	    	//RICH PUSH 回调不做处理
	    } else {
	    	Log.d(TAG, "Unhandled intent - " + intent.getAction());
	    }
	}
	
	
	/**
	 * Expects a shape such as `{"data":{"type":"system","message":{"title":"A","content":"B"}}}`.
	 * A missing `data` or any other type is ignored, and malformed JSON is logged and dropped. For
	 * that example the inner type is empty, so the whole raw string is saved and a notification
	 * titled "A" may follow.
	 */
	private static void parseCustomMessage(String message){
		try {
			JSONObject json = new JSONObject(message);
			JSONObject dataObj = json.optJSONObject("data");

			if(dataObj != null){
				String type = dataObj.optString("type", "");//区分系统消息与医生回复
				if(type.equals("system")){
					JSONObject msg = dataObj.optJSONObject("message");
					String mType = msg != null ? msg.optString("type", "") : "";
										
					// Only system messages whose inner `message` has no `type`, or that have no
					// `message` at all, are stored; the full raw JSON is stored, not just `msg`.
					if(TextUtils.isEmpty(mType)){
						saveMessage(message, NOREAD);
						
						// Saving above does not depend on this setting; only the notification
						// does, and it also needs a non-null `msg`.
						if(msg != null && ConfigUtil.getNewMsgHint(mContext)){
							pushSystemNotification(msg);
						}
					}
				}else if(type.equals("doctor")){
					MessageManager messageManager = MyApp.getMessageManager();
					// Doctor messages are dropped when the app has no `MessageManager`.
					if(messageManager != null){
						JSONObject msg = dataObj.optJSONObject("message");
						// The foreground path hands the message to the manager as is, even if it
						// is null; the background path turns it into a notification.
						if(isAppOnForeground()){
							messageManager.onRecvPushMessage(msg);
						}else{
							pushDocAnswerNotificaion(msg);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps `type` "ask" or "answer" to the matching `SocketClient` function id and writes it back
	 * into `msg` in place, so `procMsg` can read it with `getInt`. Any other type, for example
	 * "chat", returns without a notification.
	 */
	private static void pushDocAnswerNotificaion(JSONObject msg){
		if(msg != null){
			try {
				//对接收到的msg做类型分类
				String messageType = msg.optString("type", "");
				int funcId;
				if(messageType.equals("ask")){
					funcId = SocketClient.FUNC_QUESTION_ASK;
				}else if(messageType.equals("answer")){
					funcId = SocketClient.FUNC_QUESTION_ANSWER;
				}else return;
				msg.put("type", funcId);
				procMsg(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Requires `another`, `time`, `msg` and an int `type`; if any one is missing, a
	 * `JSONException` ends the call with no notification.
	 */
	private static void procMsg(JSONObject obj){
		try{
			String other = obj.getString("another");
			//"time" 字段必须存在
			obj.getString("time");
			String msg = obj.getString("msg");
			int type = obj.getInt("type");
			
			// The text arrives URL-encoded; for example "42%2Cabc" decodes to "42,abc".
			msg = Uri.decode(msg);//取消息
			
			// Assumes `MyApp.sUserInfo` is already populated; its display name fills the first
			// format argument.
			String name = MyApp.sUserInfo.getShowName();
			String notifyText = null;
			if(type == SocketClient.FUNC_QUESTION_ASK){
				String qid = msg;
				notifyText = mContext.getResources().getString(R.string.has_ask_msg, name, other, qid);
			}else if(type == SocketClient.FUNC_QUESTION_ANSWER){
				// For answers only the part before the first comma is the question id: "42,abc"
				// gives "42".
				String qid = msg.split(",")[0];
				// Doctors and ordinary users get different wording for the same answer event.
				if(MyApp.sUserInfo.isDoctor()){
					notifyText = mContext.getResources().getString(R.string.has_answer_msg_for_doctor, name, other, qid);
				}else{
					notifyText = mContext.getResources().getString(R.string.has_answer_msg_for_user, name, other, qid);
				}
			}else{
				notifyText = other + ": " + msg;
			}
			showNotification(notifyText);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the notification with the legacy `Notification` API. Lights are always on; sound and
	 * vibration are added from settings, with a blue LED. Tapping it opens `MainActivity`, and the
	 * fixed id makes each one replace the last.
	 */
	private static void showNotification(String msg){
		String title = mContext.getResources().getString(R.string.notify_title);
		String tickerText = title + "\n" + msg;
		//获取系统通知管理器
		NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE); 
        //创建一个新的通知
		Notification notification=new Notification(R.drawable.icon,tickerText, System.currentTimeMillis()); 
        //设置点击后自动会被删除
        notification.flags |= Notification.FLAG_AUTO_CANCEL;  
        //默认闪灯，按设置追加声音/震动
        notification.defaults = Notification.DEFAULT_LIGHTS; 
        if(ConfigUtil.getMsgSoundHint(mContext))
        	notification.defaults |= Notification.DEFAULT_SOUND;
        if(ConfigUtil.getMsgVibrate(mContext))
        	notification.defaults |= Notification.DEFAULT_VIBRATE;
        
        notification.ledARGB = Color.BLUE;
        // On-time of the LED flash in milliseconds.
        notification.ledOnMS = 5000;//闪光时间，毫秒
        
        CharSequence contentTitle=title; //通知栏标题
        CharSequence contentText=msg; //通知栏内容
        
        //设置点击消息项的Activity
        Intent notificationIntent = new Intent(mContext,MainActivity.class); 
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
        // Request code 0 with `FLAG_UPDATE_CURRENT` reuses a single `PendingIntent` and refreshes
        // its extras on each call.
        PendingIntent contentItent = PendingIntent.getActivity(mContext, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);  
        notification.setLatestEventInfo(mContext, contentTitle, contentText, contentItent);
        notificationManager.notify(NOTIFICATION_ID, notification); 
	}
	
	//页面是否在前台
	private static boolean isAppOnForeground() {
	    // Looks only at the top activity of the most recent task and compares its package with the
	    // fixed app package. `getRunningTasks(1)` returns at most one entry, so an empty list
	    // means not in the foreground.
	    ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
	    if (tasksInfo.size() > 0) {
	        String topApp=tasksInfo.get(0).topActivity.getPackageName();
	        if("com.syrodex.acupoint".equals(topApp)){
	            return true;
	        }
	    }
	    return false;
	}
	
	private static void pushSystemNotification(JSONObject msg){
		//消息标题
		String title = msg.optString("title", "");
		//消息内容
		String content = msg.optString("content", "");
		//内容url
		String contentUrl = msg.optString("content_url", "");
				
		NotificationManager nm = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentText(content);
		boolean soundHint = ConfigUtil.getMsgSoundHint(mContext);
		boolean vibrate = ConfigUtil.getMsgVibrate(mContext);
		// With both settings on, `DEFAULT_ALL` is used. With only one on, for example sound, the
		// defaults become `DEFAULT_SOUND | DEFAULT_LIGHTS`. With neither on, no defaults are set.
		if(soundHint && vibrate){
			builder.setDefaults(NotificationCompat.DEFAULT_ALL);
		}else{
			int defaults = 0;
			if(soundHint){
				defaults |= NotificationCompat.DEFAULT_SOUND;
			}
			if(vibrate){
				defaults |= NotificationCompat.DEFAULT_VIBRATE;
			}
			if(soundHint || vibrate){
				builder.setDefaults(defaults | NotificationCompat.DEFAULT_LIGHTS);
			}
		}
		builder.setAutoCancel(true);
        //跳转到消息详情
		Intent i = new Intent(mContext, MessageDetailsActivity.class);
		i.putExtra("contentUrl", contentUrl);
		i.putExtra("content", content);
		PendingIntent.getActivity(mContext, 0, i, 0);
		// Request code 0 with `FLAG_UPDATE_CURRENT` means the latest system message's URL and
		// content replace the extras held by the shared `PendingIntent`.
		builder.setContentIntent(PendingIntent.getActivity(mContext, 0, 
				i, PendingIntent.FLAG_UPDATE_CURRENT));
				
		// A local fixed id, so each system notification replaces the previous one.
		int id = 10086;
		nm.notify(id, builder.build());
		id ++;
	}
	
	private static void saveMessage(String content, boolean tag){
		DatabaseMessage messageDb = new DatabaseMessage(mContext);
		ContentValues values = new ContentValues();
		// The `content` column holds whatever string is passed in; `parseCustomMessage` passes the
		// full raw JSON.
		values.put("content", content);
		values.put("tag", tag);
		messageDb.insert(values);
	}
	
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
	    StringBuilder sb = new StringBuilder();
	    for (String key : bundle.keySet()) {
	        // The notification id extra is read with `getInt`; every other key is read with
	        // `getString`, which returns null for values that are not strings.
	        if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
	            sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
	        }else {
	            sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
	        }
	    }
	    return sb.toString();
	}
	
	//send msg to JPushMainActivity
	private void processCustomMessage(Context context, Bundle bundle) {
		// Forwards the message only while `JPushMainActivity` reports being in the foreground.
		// Extras are attached only if they parse as a non-empty JSON object; if parsing fails, the
		// extras are silently left off.
		if (JPushMainActivity.isForeground) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			if (!ExampleUtil.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (null != extraJson && extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {

				}
			}
			context.sendBroadcast(msgIntent);
		}
	}
}

/*
 * Receives chat and question messages and tracks the client's link to the message server. Socket
 * frames and push payloads become JSON tagged with a numeric type; direct messages are stored in
 * MessageDB, and every message reaches each registered listener as a RecvMsgItem. Outgoing
 * question and answer requests wait in a locked queue that SendMsgListTask drains on a background
 * thread through the SocketClient. For closed or idle sessions, the main-thread handler schedules
 * delayed reconnect attempts that run ensureLogin on a new thread. onLogin must run before any
 * database call, because mMsgDb is null until then and again after onLogout.
 */
package com.welnenix.yangsheng.model;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.database.MessageDB;
import com.welnenix.yangsheng.socket.ClientHandler;
import com.welnenix.yangsheng.socket.SocketClient;
import com.welnenix.yangsheng.util.MachineInfoUtil;
import com.welnenix.yangsheng.util.MessageItem;
import com.welnenix.yangsheng.util.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.mina.core.buffer.IoBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager implements ClientHandler.SessionCallback, ClientHandler.MsgCallback {
	private Context mContext = null;
	/**
	 * Null until onLogin and again after onLogout. Every database method below uses it without a
	 * null check.
	 */
	private MessageDB mMsgDb = null;

	// for message
	private List<OnMessageListener> mOnMessageListenerList = new ArrayList<OnMessageListener>();
	/**
	 * Callers fill this queue on their own thread and SendMsgListTask empties it on a worker
	 * thread, which is why SendMsgList locks every operation.
	 */
	private SendMsgList mSendMsgList = new SendMsgList();
	/**
	 * True while a SendMsgListTask is running. During that time the session-idle event does not
	 * close the socket, so queued sends are not cut off.
	 */
	private boolean mIsProcessingSendMsgList = false;


	// for reconnect
	private Handler mSessionHandler = null;
	/**
	 * Created together with mSessionHandler in tryToReconnect. Both are cleared after a successful
	 * reconnect, so the next disconnect builds a new pair.
	 */
	private Runnable mSessionRunnable = null;
	private static final int FIRST_POST_TIME = 5 * 1000; // 5s
	/**
	 * Upper bound of the random delay for non-doctors. It is also the delay used for every attempt
	 * after the first one.
	 */
	private static final int MAX_POST_TIME = 40 * 1000;
	/**
	 * For doctors the random delay ranges from FIRST_POST_TIME to FIRST_POST_TIME plus five steps,
	 * that is 5 s to 55 s.
	 */
	private static final int POST_TIME_STEP = 10 * 1000; // 10s
	private static final int LESS_POST_TIME = 100; //100ms

	/**
	 * Delay in ms before the next reconnect attempt. It starts at 0, so a tryToReconnect call not
	 * preceded by randomConnectTime posts at once.
	 */
	private int mReconnectTime = 0;
	/**
	 * Lets only one doReconnect attempt proceed at a time. A run that finds it set reposts itself
	 * instead of connecting.
	 */
	private boolean mIsTrying = false;
	/**
	 * Time of the last successful logon. ensureLogin compares it with the current time to set the
	 * justRetry flag; at 0, the first logon is never a retry.
	 */
	private long mLastLogonOKTime = 0;

	public MessageManager(Context context) {
		mContext = context;
	}

	/**
	 * Null and duplicate listeners are ignored, so each listener gets a message once.
	 */
	public void addMessageListener(OnMessageListener listener) {
		if (null != listener && !mOnMessageListenerList.contains(listener)) {
			mOnMessageListenerList.add(listener);
		}
	}

	public void removeMessageListener(OnMessageListener listener) {
		if (null != listener) {
			mOnMessageListenerList.remove(listener);
		}
	}

	public void onLogin() {
		mMsgDb = new MessageDB(mContext);
	}

	public void onLogout() {
		if (null != mMsgDb) {
			mMsgDb.close();
			mMsgDb = null;
		}
	}

	public void destroy() {
		onLogout();
	}

	public void startSendMsgListTask() {
	}

	public void startGetOfflineMsg(int iSendMsgNum) {
	}

	@Override
	public void procRecvData(IoBuffer buffer) {
		int cmdId = buffer.getInt();
		int length = buffer.remaining();

		byte[] data = new byte[length];
		buffer.get(data);

		String strData = new String(data);
		// A body that is not valid JSON is dropped.
		JSONObject jo = null;
		if (strData != null) {
			try {
				jo = new JSONObject(strData);
			} catch (JSONException e) {
				return;
			}
		}

		switch (cmdId) {
			case SocketClient.FUNC_RECV_FROM:
			case SocketClient.FUNC_QUESTION_ASK:
			case SocketClient.FUNC_QUESTION_ANSWER:
				try {
					// The command id overwrites any "type" in the body. dispatchRecvMsg uses it to
					// tell stored chat messages from question traffic.
					jo.put("type", cmdId);
					procRecvMsg(jo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Only the push types "ask" and "answer" are accepted, mapped to the question command ids; a
	 * missing or other type is dropped. For example, {"type":"answer",...} is passed on with type
	 * FUNC_QUESTION_ANSWER.
	 */
	public void onRecvPushMessage(JSONObject msg) {
		if (null == msg) {
			return;
		}

		try {
			int iType = -1;
			String strType = msg.optString("type", "");
			if (strType.equals("ask")) {
				iType = SocketClient.FUNC_QUESTION_ASK;
			} else if (strType.equals("answer")) {
				iType = SocketClient.FUNC_QUESTION_ANSWER;
			} else {
				return;
			}

			msg.put("type", iType);
			procRecvMsg(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void procRecvMsg(JSONObject jo) {
		dispatchRecvMsg(jo);
	}

	/**
	 * All of "another", "time", "msg" and "type" must be present. If any is missing, the message
	 * is abandoned before storage or listeners. The text is URI-decoded, so "a%20b" becomes "a b".
	 */
	private void dispatchRecvMsg(JSONObject jo) {
		try {
			String strOther = jo.getString("another");
			String strTime = jo.getString("time");
			String strMsg = jo.getString("msg");
			int iType = jo.getInt("type");

			strMsg = Uri.decode(strMsg);

			String strMsgId = "";
			// Only FUNC_RECV_FROM messages are stored and get a database id. Question messages
			// reach listeners with an empty mMsgId.
			if (iType == SocketClient.FUNC_RECV_FROM) {
				strMsgId = mMsgDb.add(strOther, strTime, strMsg);
			}

			RecvMsgItem msg = new RecvMsgItem();
			msg.mType = iType;
			msg.mMsgId = strMsgId;
			msg.mOther = strOther;
			msg.mTime = strTime;
			msg.mMessage = strMsg;

			// Listeners run on the caller's thread. When GetOfflineMsgTask delivers, that is its
			// background thread.
			for (OnMessageListener listener : mOnMessageListenerList) {
				listener.onReceived(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method and the ones below it pass straight to MessageDB and need a prior onLogin.
	 */
	public boolean setHasRead(String strMsgId) {
		return mMsgDb.setHasRead(strMsgId);
	}

	public int getTotalNum(String strOther) {
		return mMsgDb.getTotalNum(strOther);
	}

	public int getTotalNotReadNum(String strOther) {
		return mMsgDb.getTotalNotReadNum(strOther);
	}
	
	public int getTotalNotReadUserNum() {
		return mMsgDb.getTotalNotReadUserNum();
	}
	public int getTotalNotReadNum() {
		return mMsgDb.getTotalNotReadNum();
	}
	public ArrayList<MessageItem> getNotReadList(String strOther) {
		return mMsgDb.getNotReadList(strOther);
	}

	public ArrayList<MessageItem> getList(String strWherePhone, int index,
			int amount) {
		return mMsgDb.getList(strWherePhone, index, amount);
	}

	public String addMine(String strOther, String time, String msg) {
		return mMsgDb.addMine(strOther, time, msg);
	}

	public ArrayList<MessageItem> getLastOneList() {
		return mMsgDb.getLastOneList();
	}

	public ArrayList<MessageItem> getRecentList(String strOther, int amount) {
		return mMsgDb.getRecentList(strOther, amount);
	}

	public boolean delete(String strId) {
		return mMsgDb.delete(strId);
	}

	public boolean clear(String strOther) {
		// Listeners are told about the clear even when the database reports failure.
		boolean ret = mMsgDb.clear(strOther);
		for (OnMessageListener listener : mOnMessageListenerList) {
			listener.onMessageClear(strOther);
		}

		return ret;
	}

	private SocketClient mSocketClient = null;

	/**
	 * Creates the client on first use and registers this object for both its session and message
	 * callbacks.
	 */
	public SocketClient getSocketClient() {
		if (null == mSocketClient) {
			initSocketClient();
		}

		return mSocketClient;
	}

	private void initSocketClient() {
		mSocketClient = new SocketClient();
		mSocketClient.setSessionCallback(this);
		mSocketClient.setMsgCallback(this);
	}

	private void closeSocketClient() {
		if (null != mSocketClient) {
			mSocketClient.closeSocket();
			mSocketClient.destroy();
			mSocketClient = null;
		}
	}

	/**
	 * Does nothing for doctors. For other users it closes the connection but keeps the
	 * SocketClient object, so ensureLogin can reconnect with the same client.
	 */
	private void closeSocketAndRetry() {
		//病友
		if (MyApp.sUserInfo.isDoctor()) {
			return;
		}

		if (null != mSocketClient) {
			mSocketClient.closeSocket();
		}

		tryToReconnect();
	}

	@Override
	public void onServiceClosed() {
		MyLog.log("------- onServiceClosed -------");
		postMessage(EVENT_MSG_onServiceClosed, 0, 0);
	}

	@Override
	public void onSessionIdle() {
		MyLog.log("------- onSessionIdle -------");
		postMessage(EVENT_MSG_onSessionIdle, 0, 0);
	}

	/**
	 * Returns false when no client exists yet and true when it is already connected. Otherwise it
	 * connects and logs on, treating logon result 0 or -8 as success. justRetry is set when the
	 * last good logon was at most 50 s ago: 30 000 ms gives true, 60 000 ms gives false.
	 */
	public boolean ensureLogin() {
		boolean ret = false;
		if (null != mSocketClient) {
			if (!mSocketClient.isConnected()) {
				int iResult = 0;
				if (!mSocketClient.connect(SocketClient.HOST, SocketClient.PORT)) {
					// Local code for a failed connect. It is logged and counts as failure.
					iResult = -102;
					MyLog.log("Connect error...");
				} else {
					long lNow = System.currentTimeMillis();
					long lDiff = lNow - mLastLogonOKTime;
					boolean justRetry = lDiff <= (MAX_POST_TIME + 10 * 1000);

					MyLog.log("Ready to logon...dt: " + lDiff + ", justRetry: " + justRetry);

					String strDevice = MachineInfoUtil.getAndroidDeviceID(mContext);
					iResult = mSocketClient.logon(MyApp.sUserInfo.mUsername,
							MyApp.sUserInfo.mPasswd,
							strDevice,
							MyApp.sUserInfo.getIdentity(),
							justRetry);
				}

				MyLog.log("Connect result: " + iResult);

				if (iResult == 0 || iResult == -8) {
					mLastLogonOKTime = System.currentTimeMillis();
					ret = true;
				}
			} else {
				ret = true;
			}
		}

		return ret;
	}

	private void resetConnectTime() {
		mReconnectTime = FIRST_POST_TIME;
	}

	/**
	 * nextInt(iN) returns 0 to iN-1. Non-doctors get 5 000 to 39 999 ms; doctors get 5 000 to 54
	 * 999 ms.
	 */
	private void randomConnectTime() {
		Random r = new Random();
		int iMin = FIRST_POST_TIME;
		int iMax = MyApp.sUserInfo.isDoctor() ? (FIRST_POST_TIME + 5 * POST_TIME_STEP) : MAX_POST_TIME;
		int iN = iMax - iMin;
		int iElement = r.nextInt(iN);
		mReconnectTime = iElement + iMin;
	}

	/**
	 * Skipped unless the app login succeeded. The Handler binds to the calling thread's Looper,
	 * and the runnable starts a new thread so network work stays off that thread. After posting,
	 * the delay is raised to MAX_POST_TIME: the first attempt uses the random delay and later ones
	 * wait 40 s.
	 */
	private void tryToReconnect() {
		if (!MyApp.isLoginOK()) {
			return;
		}

		MyLog.log("tryToReconnect.start...mReconnectTime: " + mReconnectTime);

		if (null == mSessionHandler) {
			mSessionHandler = new Handler();
			mSessionRunnable = new Runnable() {
				@Override
				public void run() {
					new Thread() {
						@Override
						public void run() {
							doReconnect();
						}
					}.start();
				}
			};
		}

		mSessionHandler.postDelayed(mSessionRunnable, mReconnectTime);

		if (mReconnectTime < MAX_POST_TIME) {
			mReconnectTime = MAX_POST_TIME;
		}
	}

	/**
	 * Runs on a worker thread. If an attempt is already running, it reposts and returns. On
	 * success it removes pending posts and drops the handler pair. On failure it reposts with the
	 * current delay.
	 */
	private void doReconnect() {
		if (mIsTrying) {
			MyLog.log("tryToReconnect...has last task doing...");
			mSessionHandler.postDelayed(mSessionRunnable, mReconnectTime);
		} else {
			mIsTrying = true;

			MyLog.log("start doReconnect...");

			boolean ret = ensureLogin();
			if (ret) {
				mSessionHandler.removeCallbacks(mSessionRunnable);
				mSessionHandler = null;
				mSessionRunnable = null;

				startGetOfflineMsg(mSendMsgList.size());
				startSendMsgListTask();

				mIsTrying = false;
			} else {
				MyLog.log("...ensureLogin fail...mReconnectTime: " + mReconnectTime);

				mIsTrying = false;

				mSessionHandler.postDelayed(mSessionRunnable, mReconnectTime);

				if (mReconnectTime < MAX_POST_TIME) {
					mReconnectTime = MAX_POST_TIME;
				}
			}
		}
	}

	// for send message
	private static final int EVENT_MSG_IDLE = 119;
	/**
	 * Event codes handled by mMsgHandler.
	 */
	private static final int EVENT_MSG_onServiceClosed = 1000;
	private static final int EVENT_MSG_onSessionIdle = 1001;
	private static final int EVENT_MSG_procMsgList = 1002;
	private static final int EVENT_SERVICE_CLOSED = 106;


	public void sendQuestionMessage(String strQuestion) {
		sendQuestionMessage(strQuestion, null);
	}

	/**
	 * Queues a question send. userrealname may be null.
	 */
	public void sendQuestionMessage(String strQuestion, String userrealname) {
		SendMsgItem msg = new SendMsgItem();
		msg.mType = SocketClient.FUNC_QUESTION_ASK;
		msg.mPara1 = strQuestion;
		msg.mPara2 = userrealname;

		mSendMsgList.add(msg);
		postMessage(EVENT_MSG_procMsgList, 0, 0);
	}

	/**
	 * A null content or recipient list drops the request. strQuestion is not checked.
	 */
	public void sendAnswerMessage(String strQuestion, String strContent, ArrayList<String> recvDocList) {
		if (null == strContent || null == recvDocList) {
			return;
		}

		SendMsgItem msg = new SendMsgItem();
		msg.mType = SocketClient.FUNC_QUESTION_ANSWER;
		msg.mPara1 = strQuestion;
		msg.mPara2 = strContent;
		msg.mPara3 = recvDocList;

		mSendMsgList.add(msg);

		postMessage(EVENT_MSG_procMsgList, 0, 0);
	}

	private void procSendList() {
	}

	private void postMessage(int what, int arg1, Object obj) {
	}

	/**
	 * Created when the manager is constructed and bound to that thread's Looper, so construction
	 * needs a Looper thread. A closed service picks a random delay before reconnecting. An idle
	 * session reconnects only when no send task is running.
	 */
	private Handler mMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case EVENT_MSG_IDLE:
					break;

				case EVENT_MSG_onServiceClosed:
					randomConnectTime();
					tryToReconnect();
					break;

				case EVENT_MSG_onSessionIdle:
					if (!mIsProcessingSendMsgList) {
						closeSocketAndRetry();
					}
					break;

				case EVENT_MSG_procMsgList:
					procSendList();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Pulls offline messages until one is null or has no "id". Each message is delivered to
	 * listeners before it is acknowledged by type and id. The result is the fetched count plus the
	 * queued-send count passed in.
	 */
	private class GetOfflineMsgTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... iParams) {
			int iSendMsgNum = iParams[0].intValue();

			int iMsgNum = 0;
			SocketClient sc = mSocketClient;
			JSONObject msg = null;
			while ((msg = sc.getOfflineMsg()) != null
					&& msg.has("id")) {
				++iMsgNum;

				procRecvMsg(msg);

				try {
					String type = msg.optString("type", "");
					String strId = msg.getString("id");
					sc.getOfflineMsgOK(type, strId);
				} catch (JSONException e) {
					MyLog.logException(e);
				}
			}

			return iMsgNum + iSendMsgNum;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			MyLog.log("......GetOfflineMsgTask result: " + result);

			// A total of 0 means nothing came in or was waiting, so the connection is dropped and
			// retried. Any positive total resets the delay to 5 s.
			if (result.intValue() == 0) {
				closeSocketAndRetry();
			} else if (result.intValue() > 0) {
				resetConnectTime();
			}
		}
	}

	/**
	 * mMsgId is empty for question messages and holds the database id for stored chat messages.
	 */
	public class RecvMsgItem {
		public int mType = 0;
		public String mMsgId = null;
		public String mOther = null;
		public String mTime  = null;
		public String mMessage = null;

	}

	/**
	 * Meaning of the parameters depends on mType. For an ask, mPara1 is the question and mPara2
	 * the real name. For an answer, mPara1 is the question, mPara2 the content and mPara3 the
	 * recipient list.
	 */
	public class SendMsgItem {
		int mType = 0;
		Object mPara1 = null;
		Object mPara2 = null;
		Object mPara3 = null;
		Object mPara4 = null;
		Object mPara5 = null;
	}

	/**
	 * Each method takes mSyncObj separately. SendMsgListTask reads the first item and removes it
	 * in two steps.
	 */
	private class SendMsgList {
		private Object mSyncObj = new Object();
		private ArrayList<SendMsgItem> mMsgList = new ArrayList<SendMsgItem>();

		public void add(SendMsgItem msg) {
			synchronized (mSyncObj) {
				mMsgList.add(msg);
			}
		}

		public void remove(SendMsgItem msg) {
			synchronized (mSyncObj) {
				mMsgList.remove(msg);
			}
		}

		public void remove(int index) {
			synchronized (mSyncObj) {
				mMsgList.remove(index);
			}
		}

		public SendMsgItem getFirst() {
			synchronized (mSyncObj) {
				if (mMsgList.size() > 0) {
					return mMsgList.get(0);
				}

				return null;
			}
		}

		public void clear() {
			synchronized (mSyncObj) {
				mMsgList.clear();
			}
		}

		public int size() {
			synchronized (mSyncObj) {
				return mMsgList.size();
			}
		}
	}

	/**
	 * Empties the queue in FIFO order. Each item is removed before it is sent and is not put back.
	 * Items of unknown type are dropped but still counted.
	 */
	private class SendMsgListTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Set on the UI thread before the background work starts, so idle events handled
			// afterwards leave the socket open.
			mIsProcessingSendMsgList = true;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int iMsgNum = 0;
			SocketClient sc = mSocketClient;
			while (true) {
				SendMsgItem msg = mSendMsgList.getFirst();
				if (null == msg) {
					break;
				}

				mSendMsgList.remove(0);
				++iMsgNum;

				switch (msg.mType) {
					case SocketClient.FUNC_QUESTION_ASK:
						sc.sendQuestionAsk((String)msg.mPara1, (String)msg.mPara2);
						break;

					case SocketClient.FUNC_QUESTION_ANSWER:
						sc.sendQuestionAnswer((String)msg.mPara1, (String)msg.mPara2,
								(ArrayList<String>)msg.mPara3);
						break;

					default:
						break;
				}
			}

			return iMsgNum;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			mIsProcessingSendMsgList = false;
		}
	}


	public interface OnMessageListener {
		public void onReceived(RecvMsgItem msg);
		public void onMessageClear(String other);
	}
}

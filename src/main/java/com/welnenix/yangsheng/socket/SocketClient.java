/*
 * Turns a MINA NIO connector into a blocking client whose packets carry an app version int, a
 * function id int, then optional UTF-8 JSON. connect opens the session and registers this object
 * for idle and close events, which it passes on to its own session callback. Requests go through
 * sendData, which arms the handler's reply id, writes the packet and polls for an incoming packet
 * with the same id. getResult strips that id and parses the rest as JSON. Notification sends pass
 * false and return without waiting.
 */
package com.welnenix.yangsheng.socket;

import android.net.Uri;
import android.os.SystemClock;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.socket.ClientHandler.MsgCallback;
import com.welnenix.yangsheng.socket.ClientHandler.SessionCallback;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.PubFunc;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketClient implements SessionCallback
{
	public static final String HOST;
	public static final int PORT;
	public static final int VERSION_CODE_LEN = 4;
	public static final int FUNC_ID_LEN = 4;
	public static final int FUNC_LOGON = 2;
	public static final int FUNC_SEND_TO = 10;
	public static final int FUNC_GET_OFFLINE_MSG = 12;
	public static final int FUNC_GET_OFFLINE_MSG_OK = 13;
	public static final int FUNC_IDLE = 9;
	public static final int FUNC_QUESTION_ASK = 14;
	public static final int FUNC_QUESTION_ANSWER = 15;
	private static final int IDLE_TIME = 120; // 2分钟没数据就当程序空闲处理
	/**
	 * 1000 * 10 * 6 = 60000 ms, one minute. With 200 ms polls, sendData gives up after 301 sleeps,
	 * once waitTime reaches 60200.
	 */
	private static final long WAIT_ACK_TIMEOUT = 1000 * 10 * 6;
	
	public static final int FUNC_RECV_FROM = 11;
	
	IoConnector mConnector = new NioSocketConnector();
	
	IoSession mSession = null;
	ClientHandler mClientHandler = null;
	private SessionCallback mSessionCallback = null;
	
	static
	{
		HOST = com.welnenix.yangsheng.service.ServerBase.host("im.example");
		PORT = com.welnenix.yangsheng.service.ServerBase.port(9806);
	}
	
	public SocketClient()
	{
		// ClientHandler.messageReceived casts every incoming message to PackData, so the codec in
		// this chain must yield that type.
		mConnector.getFilterChain().addLast("welnenix", new ProtocolCodecFilter(new ActionScriptObjectFactory(Charset.forName("UTF-8"))));
		mClientHandler = new ClientHandler(mConnector.getManagedSessions());
		mConnector.setHandler(mClientHandler);
	}
	
	public boolean connect(String address, int port)
	{
		boolean bConn = false;
		
		try
		{
			// Blocks until the attempt ends. On failure, MINA's getSession throws
			// RuntimeIoException, which is swallowed below so that connect just returns false.
			ConnectFuture connFutrue = mConnector.connect(new InetSocketAddress(address, port));
			connFutrue.awaitUninterruptibly();
			mSession = connFutrue.getSession();
			// The callback is registered only after a successful connect; closeSocket removes it
			// again.
			mClientHandler.setSessionCallback(this);
			IoSessionConfig cfg = mSession.getConfig();
			cfg.setUseReadOperation(false);
			cfg.setIdleTime(IdleStatus.BOTH_IDLE, IDLE_TIME);
			cfg.setWriteTimeout(10);
			bConn = true;
		}
		catch (RuntimeIoException e)
		{
		}
		catch (Exception e)
		{
			MyLog.logException(e);
		}
			
		return bConn;
	}
	
	/**
	 * Checks only that a session reference exists. It is cleared by closeSocket and
	 * onServiceClosed, not by a silent drop.
	 */
	public boolean isConnected()
	{
		return (mSession != null);
	}
	
	public void closeSocket()
	{
		if(null != mSession)
		{
			// Unregistering first keeps a requested close from being reported upward as a service
			// closure.
			mClientHandler.setSessionCallback(null);
			mSession.close(true);   // true 表示及时关闭，会丢失部分未完成数据
			mSession.getCloseFuture().awaitUninterruptibly();
			mSession = null;
		}
	}
	
	public void destroy()
	{
		// A disposed MINA connector cannot connect again, so this instance is finished after this
		// call.
		mConnector.dispose();
	}
	
	@Override
	public void onServiceClosed()
	{
		mSession = null;
		if (mSessionCallback != null)
		{
			mSessionCallback.onServiceClosed();
		}
	}
	
	@Override
	public void onSessionIdle()
	{
		if(mSessionCallback!=null)
		{
			mSessionCallback.onSessionIdle();
		}
	}
	
	public void setSessionCallback(SessionCallback cb)
	{
		mSessionCallback = cb;
	}
	
	/**
	 * Returns null when the first int differs from funcId or the body is not valid JSON. Example:
	 * a reply holding int 2 then {"error":0}, checked with FUNC_LOGON, yields {"error":0}. Reading
	 * advances the buffer, so call this once per buffer.
	 */
	public JSONObject getResult(int funcId, IoBuffer ib)
	{
		JSONObject jo = null;
		
		int funId = ib.getInt();
		
		if (funId == funcId)
		{
			byte[] data = new byte[ib.remaining()];
			ib.get(data);
			
			String ret  = new String(data);
			if (ret != null)
			{
				try
				{
					jo = new JSONObject(ret);
				}
				catch (JSONException e)
				{
					MyLog.logException(e);
				}
			}
		}
		
		return jo;
	}
	
	/**
	 * Returns the reply buffer, or null when no reply was requested, the session is absent or
	 * closed, the wait times out, or the link drops while waiting.
	 */
	private IoBuffer sendData(int funcId, String jsonData, boolean bNeedWaitAck)
	{
		IoBuffer ib = null;
		
		// The local copy keeps this call from failing if onServiceClosed nulls mSession during the
		// wait.
		IoSession session = mSession;
		if (session != null && session.isConnected())
		{
			if (bNeedWaitAck)
			{
				mClientHandler.setAckFuncId(funcId);
			}
			
			// Header of two ints is 8 bytes. A body of {} gives 10 bytes; a null body, or one that
			// fails to encode, sends the 8-byte header alone.
			int dataLen = VERSION_CODE_LEN + FUNC_ID_LEN;
			byte[] binData = null;
			
			if (jsonData != null)
			{
				try
				{
					binData = jsonData.getBytes("utf-8");
					dataLen += binData.length;
				}
				catch (UnsupportedEncodingException e)
				{
					MyLog.logException(e);
				}
			}
			
			PackData pack = new PackData(dataLen);
			
			pack.writeInt(MyApp.getVersionCode());
			pack.writeInt(funcId);
			
			if (binData != null)
			{
				pack.writeBytes(binData);
			}
			
			WriteFuture wf = session.write(pack);
			
			if (wf != null)
			{
				// The write result is not checked; after at most 6 seconds the code moves on to
				// polling.
				wf.awaitUninterruptibly(6, TimeUnit.SECONDS);//设置超时时间
			}
			
			if (bNeedWaitAck)
			{
				long waitTime = 0;
				
				while (true)
				{
					ib = mClientHandler.getAck();
					
					if (ib != null)
					{
						break;
					}
					
					SystemClock.sleep(200);
					waitTime += 200;
					
					// 超时退出
					if (waitTime > WAIT_ACK_TIMEOUT)
					{
						MyLog.log("Timeout when wait, break.......");
						break;
					}
					
					// A null mSession means onServiceClosed or closeSocket ran during the wait.
					if (mSession == null || session.isConnected() == false)
					{
						MyLog.log("mSession error when wait, break.......");
						break;
					}
				}
			}
		}
		else
		{
			MyLog.loge("sendData error, mSession: " + mSession);
		}
		
		return ib;
	}
	
	public void setMsgCallback(MsgCallback cb)
	{
		mClientHandler.setMsgCallback(cb);
	}
	
	/**
	 * Returns -101 when the JSON cannot be built, no reply arrives, or the reply lacks a parsable
	 * "error". Otherwise it returns the server's error value.
	 */
	public int logon(String user, String pwd, String devId, String identity, boolean justRetry)
	{
		int err = -101;
		JSONObject jo = new JSONObject();
		
		try
		{
			jo.put("username", user);
			jo.put("passwd", PubFunc.toMd5(pwd));
			jo.put("device_id", devId);
			jo.put("identity", identity);
			jo.put("justRetry", justRetry);
		}
		catch (JSONException e)
		{
			MyLog.logException(e);
			return err;
		}
		
		IoBuffer ib = sendData(FUNC_LOGON, jo.toString(), true);
		
		if (ib != null)
		{
			JSONObject ret = getResult(FUNC_LOGON, ib);
			
			try
			{
				if (ret != null)
				{
					err = ret.getInt("error");
				}
			}
			catch (JSONException e)
			{
				MyLog.logException(e);
			}
		}
		
		return err;
	}
	
	public JSONObject sendTo(String to, String msg)
	{
		JSONObject ret = null;
		JSONObject jo = new JSONObject();
		
		try
		{
			jo.put("another", to);
			// The text is URI-encoded before it goes into the JSON, so the server receives escaped
			// text.
			jo.put("msg", Uri.encode(msg));
		}
		catch (JSONException e)
		{
			MyLog.logException(e);
			return ret;
		}
		
		IoBuffer ib = sendData(FUNC_SEND_TO, jo.toString(), true);
		
		if (ib != null)
		{
			ret = getResult(FUNC_SEND_TO, ib);
		}
		
		return ret;
	}
	
	public JSONObject getOfflineMsg()
	{
		JSONObject ret = null;
		
		// With a null body the request is just the 8-byte header.
		IoBuffer ib = sendData(FUNC_GET_OFFLINE_MSG, null, true);
		
		if (ib != null)
		{
			ret = getResult(FUNC_GET_OFFLINE_MSG, ib);
		}
		
		return ret;
	}
	
	public void getOfflineMsgOK(String type, String id)
	{
		JSONObject jo = new JSONObject();
		
		try
		{
			jo.put("type", type);
			jo.put("id", id);
		}
		catch (JSONException e)
		{
			MyLog.logException(e);
			return;
		}
		
		sendData(FUNC_GET_OFFLINE_MSG_OK, jo.toString(), false);
	}
	
	public void sendIdle()
	{
		// A single-space body makes the packet 9 bytes.
		sendData(FUNC_IDLE, " ", false);
	}
	
	/**
	 * 发送提问通知
	 * @param questionId
	 * @param userName
	 */
	public void sendQuestionAsk(String questionId, String userName){
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("qid", questionId);
			// When userName is null, the "doctor" key is left out.
			if(userName != null){
				jo.put("doctor", userName);
			}
		}
		catch (JSONException e)
		{
			MyLog.logException(e);
			return;
		}
		
		sendData(FUNC_QUESTION_ASK, jo.toString(), false);
	}
	
	/**
	 * 发送回答问题的通知
	 * @param questionId
	 * @param doctorName
	 * @param otherDoctorPhoneList
	 */
	public void sendQuestionAnswer(String questionId, String doctorName, ArrayList<String> otherDoctorPhoneList){
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("qid", questionId);
			jo.put("author", doctorName);
			// Phones become keys other0, other1 and so on; two phones give other0 and other1. The
			// list must not be null.
			int size = otherDoctorPhoneList.size();
			for(int i=0; i<size; i++){
				jo.put("other"+i, otherDoctorPhoneList.get(i));
			}
		}
		catch (JSONException e)
		{
			MyLog.logException(e);
			return;
		}
		
		sendData(FUNC_QUESTION_ANSWER, jo.toString(), false);
	}
}

/*
 * Routes the decoded packets of a MINA session by their leading int. A packet whose first int
 * equals the awaited reply id is stored as the pending reply, and any other packet goes to the
 * message callback. A caller sets the reply id before sending, then polls getAck until a buffer
 * appears. setAck and getAck synchronize on the handler. Idle and close events of the session are
 * passed to the session callback, if one is set.
 */
package com.welnenix.yangsheng.socket;

import java.util.Map;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.CloseFuture;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class ClientHandler extends IoHandlerAdapter
{
	/**
	 * Starts at 0, so until setAckFuncId is called, a packet whose first int is 0 is taken as the
	 * reply.
	 */
	private int mAckFuncId = 0;
	/**
	 * Holds the reply for mAckFuncId; null means no reply has arrived since the last setAckFuncId.
	 */
	private IoBuffer mAckBuffer = null;
	private MsgCallback mMsgCallback = null;
	private SessionCallback mSessionCallback = null;
	
	public interface MsgCallback
	{
		public void procRecvData(IoBuffer ib);
	}
	
	public interface SessionCallback
	{
		public void onSessionIdle();
		public void onServiceClosed();
	}
	
	public ClientHandler(Map<Long, IoSession> session) {}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception
	{
		System.out.println("当接口中其他方法抛出异常未被捕获时触发:" + cause.getMessage());
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {}

	@Override
	public void sessionCreated(IoSession session) throws Exception {}
	
	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception
	{
		if (null != mSessionCallback)
		{
			mSessionCallback.onSessionIdle();
		}
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {}

	/**
	 * The callback field is read only when the close completes. Clearing it first, as
	 * SocketClient.closeSocket does, therefore suppresses the onServiceClosed notice.
	 */
	@Override
	public void sessionClosed(IoSession session) throws Exception
	{
		// 尝试关闭连接
		CloseFuture future = session.close(true);
		
		future.addListener(new IoFutureListener<IoFuture>()
		{
			public void operationComplete(IoFuture future)
			{
				if (future instanceof CloseFuture)
				{
					((CloseFuture) future).setClosed();
					System.out.println(" sessionClosed 连接断开");
					
					if (ClientHandler.this.mSessionCallback != null)
                    {
                    	System.out.println("Notify client sessionClosed");
                        ClientHandler.this.mSessionCallback.onServiceClosed();
                    }
				}
			}
		});
	}
	
	/**
	 * Drops any earlier reply so that a following getAck poll waits for this id instead of
	 * returning a stale buffer; call it before the request is written.
	 */
	public void setAckFuncId(int funcId)
	{
		mAckFuncId = funcId;
		mAckBuffer = null;
	}
	
	public IoBuffer getAck()
	{
		synchronized (this)
		{
			return mAckBuffer;
		}
	}
	
	public void setAck(IoBuffer ib)
	{
		synchronized (this)
		{
			mAckBuffer = ib;
		}
	}
	
	@Override
	public void messageReceived(IoSession session, Object message) throws Exception
	{
		PackData msg = (PackData)message;
		IoBuffer ib = msg.getIoBuffer();
		procRecvData(ib);
	}
	
	private void procRecvData(IoBuffer ib)
	{
		// The rewind puts the position back at 0, so the reply reader and the callback both start
		// at the function id; getResult, for example, reads that same int first.
		int funcId = ib.getInt();
		ib.rewind(); // 把指针移动到数据开头
		
		// mAckFuncId is not reset after a match, so a later packet with the same id replaces the
		// stored reply.
		if (funcId == mAckFuncId)
		{
			setAck(ib);
		}
		else
		{
			// 处理服务器通知数据
			if (mMsgCallback != null)
			{
				mMsgCallback.procRecvData(ib);
			}
		}
	}
	
    public void setMsgCallback(MsgCallback callback)
    {
        mMsgCallback = callback;
    }
    
    public void setSessionCallback(SessionCallback callback)
    {
    	mSessionCallback = callback;
    }
}

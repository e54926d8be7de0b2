package com.welnenix.yangsheng.socket;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * One packet of the message socket, without its length prefix. Sent packets hold versionCode,
 * funcId and the JSON bytes; received packets start at funcId.
 */
public class PackData
{
	private IoBuffer mBuffer = null;
	
	public PackData(int dataLen)
	{
		mBuffer = IoBuffer.allocate(dataLen);
		mBuffer.setAutoExpand(true);
	}
	
	public void writeInt(int value)
	{
		mBuffer.putInt(value);
	}
	
	public void writeBytes(byte[] data)
	{
		mBuffer.put(data);
	}
	
	/**
	 * A view of what was written, positioned at its start. Each call gives a new view, so the
	 * reader's position does not affect the packet.
	 */
	public IoBuffer getIoBuffer()
	{
		IoBuffer ib = mBuffer.duplicate();
		ib.flip();
		return ib;
	}
}

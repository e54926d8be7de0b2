package com.welnenix.yangsheng.socket;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Codec of the message socket. Each frame is an int32 length (big-endian) followed by that many
 * bytes of packet, which travels as a PackData both ways. The JSON inside a packet is already
 * encoded by the caller, in the charset given here (UTF-8).
 */
public class ActionScriptObjectFactory implements ProtocolCodecFactory
{
	private static final int LENGTH_PREFIX = 4;
	
	private final ProtocolEncoder mEncoder;
	private final ProtocolDecoder mDecoder;
	
	public ActionScriptObjectFactory(Charset charset)
	{
		mEncoder = new PackEncoder();
		mDecoder = new PackDecoder();
	}
	
	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception
	{
		return mEncoder;
	}
	
	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception
	{
		return mDecoder;
	}
	
	private static class PackEncoder extends ProtocolEncoderAdapter
	{
		@Override
		public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception
		{
			IoBuffer data = ((PackData) message).getIoBuffer();
			IoBuffer frame = IoBuffer.allocate(LENGTH_PREFIX + data.remaining());
			frame.putInt(data.remaining());
			frame.put(data);
			frame.flip();
			out.write(frame);
		}
	}
	
	/**
	 * Waits until a whole frame has arrived; several frames in one read give several packets.
	 */
	private static class PackDecoder extends CumulativeProtocolDecoder
	{
		@Override
		protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception
		{
			if (!in.prefixedDataAvailable(LENGTH_PREFIX))
			{
				return false;
			}
			
			int len = in.getInt();
			byte[] data = new byte[len];
			in.get(data);
			
			PackData pack = new PackData(len);
			pack.writeBytes(data);
			out.write(pack);
			return true;
		}
	}
}

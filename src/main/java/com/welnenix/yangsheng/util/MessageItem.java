package com.welnenix.yangsheng.util;

/**
 * 私信消息，对应 MessageDB 的一行
 */
public class MessageItem {

	/** 消息ID */
	public String mId = null;
	/** 对方用户 */
	public String mOther = null;
	/** 消息内容 */
	public String mMessage = null;
	/** 方向: "from" 收到, "to" 发出 */
	public String mDirection = null;
	/** 是否已读: "Y" / "N" */
	public String mIsRead = null;

	private String mTime = null;

	public String getTime() {
		return mTime;
	}

	public void setTime(String time) {
		mTime = time;
	}

	/** 构造完成: 空内容按空串处理, 未标记的按未读处理 */
	public void endBuild() {
		if (mMessage == null) {
			mMessage = "";
		}
		if (mIsRead == null) {
			mIsRead = "N";
		}
	}
}

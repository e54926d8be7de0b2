package com.welnenix.yangsheng.shop.net;

import com.welnenix.yangsheng.shop.model.Message;

import java.util.ArrayList;

/**
 * Reply of service/getMessages: the message thread of one after-sales application. The list is
 * null when the status is not 200 or the thread is empty.
 */
public class LoadMessageResult extends BaseResult {

	private static final long serialVersionUID = -7440292532174871962L;

	private transient ArrayList<Message> messages;

	public ArrayList<Message> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<Message> messages) {
		this.messages = messages;
	}

}

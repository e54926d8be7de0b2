/*
 * A single callback, given the user whose follow state changed.
 */
package com.welnenix.yangsheng.model;

import com.welnenix.yangsheng.util.UserItem;

/**
 * 关注/取消关注观察者
 */
public interface IRegardObserver extends IObserver {

	void notifyChanged(UserItem user);
}

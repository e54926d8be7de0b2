/*
 * Holds registered observers and, for each notify call, forwards the event only to observers that
 * implement the matching interface. All list access is synchronized on the single instance.
 */
package com.welnenix.yangsheng.model;

import com.welnenix.yangsheng.util.UserItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册观察者管理类
 * 
 */
public class ObersverManager {

	private static ObersverManager oManager = new ObersverManager();

	private List<IObserver> list = new ArrayList<IObserver>();

	private ObersverManager() {

	}

	public static ObersverManager getInstance() {
		if (null == oManager) {
			oManager = new ObersverManager();
		}
		return oManager;

	}

	/**
	 * Duplicates are not checked, so an observer registered twice is notified twice per event.
	 */
	public synchronized void registObersver(IObserver o) {
		if (null != o && null != list) {
			list.add(o);
		}
	}

	public synchronized void deregistObersver(IObserver o) {
		if (null != o && null != list) {
			list.remove(o);
		}
	}

	/**通知系统背景进行切换
	 * 
	 */
	public synchronized void notifySysBackgroundChanged() {
		for (IObserver o : list) {
			if (o instanceof ISysBackground) {
				((ISysBackground) o).notifyChanged();
			}
		}
	}

	/**通知菜单背景进行切换
	 * 
	 */
	public synchronized void notifyMenuBackgroundChanged() {
		for (IObserver o : list) {
			if (o instanceof IMenuBackground) {
				((IMenuBackground) o).notifyChanged();
			}
		}
	}
	
	/**通知大家取消或关注实现
	 * @param user
	 */
	public synchronized void notifyRegardChanged(UserItem user) {
		// The same user object is passed unchanged to every regard observer.
		for (IObserver o : list) {
			if (o instanceof IRegardObserver) {
				((IRegardObserver) o).notifyChanged(user);
			}
		}
	}
}

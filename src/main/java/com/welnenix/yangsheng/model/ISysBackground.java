/*
 * A single callback with no arguments, run after the change.
 */
package com.welnenix.yangsheng.model;

/**
 * 系统背景切换观察者
 */
public interface ISysBackground extends IObserver {

	void notifyChanged();
}

/*
 * A single callback with no arguments, run after the change.
 */
package com.welnenix.yangsheng.model;

/**
 * 菜单背景切换观察者
 */
public interface IMenuBackground extends IObserver {

	void notifyChanged();
}

package com.welnenix.yangsheng.model;

/**
 * 观察者标记接口，ObersverManager 保存的元素类型
 */
public interface IObserver {
}

/*
 * Each add scans the whole list with equals before appending, so adding costs time proportional to
 * the current size.
 */
package com.welnenix.yangsheng.util;

import java.util.ArrayList;

/**
 * 这个类覆写ArrayList的add
 * 相对于ArrayList，这个类在add 的时候会判断原数组中是否已经存在该元素
 * 如果存在的话，则add方法根据判断结果返回false
 *
 */
public class ExpendsList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean add(E object) {
		for (E e : this) {
			if (e.equals(object)) {
				return false;
			}
		}
		return super.add(object);
	}
}

package com.welnenix.yangsheng.shop.adapter;

/**
 * The type of CommentActivity's unused mAppraiseAdapter field. The screen never creates one: its
 * list of goods to rate is view.AppraiseLayout.
 */
public class AppraiseAdapter {
}

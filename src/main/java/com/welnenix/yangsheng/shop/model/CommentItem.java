/*
 * Carries a user review of goods, an article, a service or shipping in both directions: createFrom
 * and createListFrom read comments from server JSON, and toJSON builds the object sent when
 * posting one. Reading fills the id, product id, time, content, rating and a commentator that
 * holds only a nickname. displayTime and loadingTime stay unset until their setters are called.
 * Equality and hashing use only the numeric comment id.
 */
package com.welnenix.yangsheng.shop.model;

import com.welnenix.yangsheng.util.DateUtils;
import com.welnenix.yangsheng.util.UserItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentItem {
	public static final int TYPE_GOODS = 0;
	public static final int TYPE_ARTICLE = 1;
	public static final int TYPE_SERVICE = 2;
	public static final int TYPE_SHIPPING = 3;
	
	private long id;
	/**
	 * 评论类型：0：商品，1：文章，2：服务，3：配送
	 */
	private int type = TYPE_GOODS;
	/**
	 * 评论者
	 */
	private UserItem commentator;
	
	/**
	 * 评价商品信息
	 */
	private Product product;
	/**
	 * 评论时间
	 */
	private Date commentTime;
	private String displayTime;
	private String loadingTime;
	/**
	 * 评价几颗星
	 */
	private float rating;
	/**
	 * 评论内容
	 */
	private String commentContent;
	
	public static CommentItem createFrom(JSONObject jsonObj){
		CommentItem comment = new CommentItem();
		comment.id = jsonObj.optLong("comment_id", 0L);
		// The product holds only its id from "id_value"; the comment type is not read from JSON
		// and stays TYPE_GOODS.
		comment.product = new Product(jsonObj.optString("id_value", ""));
		// "add_time" is read as an int and converted by DateUtils.gmtime2local, and a missing
		// value passes 0.
		int gmtime = jsonObj.optInt("add_time", 0);
		comment.commentTime = DateUtils.gmtime2local(gmtime);
		comment.commentContent = jsonObj.optString("content", "");
		comment.rating = (float) jsonObj.optDouble("comment_rank", 0.0);
		UserItem user = new UserItem();
		// A fixed anonymous-user name is used when "nick_name" is absent.
		user.setNickname(jsonObj.optString("nick_name", "匿名用户"));
		comment.commentator = user;
		return comment;
	}
	
	public static List<CommentItem> createListFrom(JSONArray arr) throws JSONException{
		List<CommentItem> comments = new ArrayList<CommentItem>();
		for(int i=0,len = arr.length(); i < len;i++){
			JSONObject jsonObj = arr.getJSONObject(i);
			CommentItem item = createFrom(jsonObj);
			comments.add(item);
		}
		return comments;
	}
	
	/**
	 * Writes the type, content and rating under the keys "type", "content" and "rank". "target_id"
	 * is added only for TYPE_GOODS, and in that case product must be non-null or a
	 * NullPointerException follows.
	 */
	public JSONObject toJSON() throws JSONException{
		JSONObject jo = new JSONObject();
		jo.put("type", this.type);
		if(this.type == TYPE_GOODS){
			jo.put("target_id",this.product.getId());
		}
		jo.put("content", this.commentContent);
		jo.put("rank", rating);
		return jo;
	}
	
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public void setRating(float rating) {
		this.rating = rating;
	}
	public float getRating() {
		return rating;
	}
	public Product getProduct() {
		return product;
	}
	public void setProduct(Product product) {
		this.product = product;
	}
	public void setCommentator(UserItem commentator) {
		this.commentator = commentator;
	}
	public Date getCommentTime() {
		return commentTime;
	}
	public void setCommentTime(Date commentTime) {
		this.commentTime = commentTime;
	}
	public String getDisplayTime() {
		return displayTime;
	}
	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}
	public String getCommentContent() {
		return commentContent;
	}
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
	public String getLoadingTime() {
		return loadingTime;
	}
	public void setLoadingTime(String loadingTime) {
		this.loadingTime = loadingTime;
	}
	public UserItem getCommentator() {
		return commentator;
	}
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if(o != null && o instanceof CommentItem){
			CommentItem other = (CommentItem)o;
			if(this.id == other.id){
				result = true;
			}else{
				result = false ;
			}
		}else{
			result = false ;
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		// Narrows the long id to an int, so ids that differ by a multiple of 2^32 share a hash,
		// while equal ids still hash equally, as equals requires.
		return (int)this.id;
	}
}

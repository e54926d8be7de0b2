/*
 * Holds two groups of fields in one model, each filled from server JSON by its own static parser.
 * parseJson fills the post fields: content, picture and voice flags, comment and praise counts,
 * doctor assignment, disable state and media URLs. parseCircle fills the thread fields: tid, fid,
 * subject, status, hits, replies and upload flag. Each parser leaves the other group at Java
 * defaults, so an object from parseJson has tid 0 and subject null. Both parsers use -1 for
 * missing int keys and "" for missing string keys, so callers can test those values instead of
 * null.
 */
package com.welnenix.yangsheng.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionMode {
	
	private int id;
	private String username;
	private String content;
	/**
	 * Comes from the "haspicture" key. It is -1 when the key is absent or cannot be read as an
	 * int.
	 */
	private int haspicture;
	private int hasrecord;// 是否有语音
	/**
	 * Kept as the raw string from "comment_num", while praise_num is parsed as an int. A missing
	 * key gives "" here but -1 for praise_num.
	 */
	private String comment_num;
	private int praise_num;
	private String create_time;
	private String update_time;
	private int hasnewcomment;// 有没有新评论
	private int doctorHasNewComment;// 医生端有没有新评论
	private String doctor_id; // 医生id
	private String fixed_doctor;
	private String alloc_time;
	private String vision;
	private String delMark;
	private String disable;
	private String disableReason;
	/**
	 * picture_url and record_url are stored as the server sends them, with "" when the key is
	 * absent.
	 */
	private String picture_url;
	private String record_url;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getHaspicture() {
		return haspicture;
	}
	public void setHaspicture(int haspicture) {
		this.haspicture = haspicture;
	}
	public int getHasrecord() {
		return hasrecord;
	}
	public void setHasrecord(int hasrecord) {
		this.hasrecord = hasrecord;
	}
	public String getComment_num() {
		return comment_num;
	}
	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}
	public int getPraise_num() {
		return praise_num;
	}
	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public int getHasnewcomment() {
		return hasnewcomment;
	}
	public void setHasnewcomment(int hasnewcomment) {
		this.hasnewcomment = hasnewcomment;
	}
	public int getDoctorHasNewComment() {
		return doctorHasNewComment;
	}
	public void setDoctorHasNewComment(int doctorHasNewComment) {
		this.doctorHasNewComment = doctorHasNewComment;
	}
	public String getDoctor_id() {
		return doctor_id;
	}
	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}
	public String getFixed_doctor() {
		return fixed_doctor;
	}
	public void setFixed_doctor(String fixed_doctor) {
		this.fixed_doctor = fixed_doctor;
	}
	public String getAlloc_time() {
		return alloc_time;
	}
	public void setAlloc_time(String alloc_time) {
		this.alloc_time = alloc_time;
	}
	public String getVision() {
		return vision;
	}
	public void setVision(String vision) {
		this.vision = vision;
	}
	public String getDelMark() {
		return delMark;
	}
	public void setDelMark(String delMark) {
		this.delMark = delMark;
	}
	public String getDisable() {
		return disable;
	}
	public void setDisable(String disable) {
		this.disable = disable;
	}
	public String getDisableReason() {
		return disableReason;
	}
	public void setDisableReason(String disableReason) {
		this.disableReason = disableReason;
	}
	public String getPicture_url() {
		return picture_url;
	}
	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}
	public String getRecord_url() {
		return record_url;
	}
	public void setRecord_url(String record_url) {
		this.record_url = record_url;
	}
	
	/**
	 * Builds one CollectionMode per array element, in array order, setting only the post fields.
	 * Int fields use optInt with -1 as the fallback, and string fields use optString with "". A
	 * JSONException from getJSONObject, when an element is not an object, stops the loop, and the
	 * items parsed so far are lost with the local list.
	 */
	public static ArrayList<CollectionMode> parseJson(JSONArray array)
			throws JSONException {
		ArrayList<CollectionMode> list = new ArrayList<CollectionMode>();
		// For example, [{"id":7,"content":"hi"}] yields one item with id 7, content "hi",
		// praise_num -1, haspicture -1 and username "".
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			CollectionMode collection = new CollectionMode();
			collection.setAlloc_time(obj.optString("alloc_time",""));
			collection.setComment_num(obj.optString("comment_num",""));
			collection.setContent(obj.optString("content",""));
			collection.setCreate_time(obj.optString("create_time",""));
			collection.setDelMark(obj.optString("delMark",""));
			collection.setDisable(obj.optString("disable",""));
			collection.setDisableReason(obj.optString("disableReason",""));
			collection.setDoctor_id(obj.optString("doctor_id",""));
			collection.setDoctorHasNewComment(obj.optInt("doctorHasNewComment", -1));
			collection.setFixed_doctor(obj.optString("fixed_doctor",""));
			collection.setHasnewcomment(obj.optInt("hasnewcomment", -1));
			collection.setHaspicture(obj.optInt("haspicture", -1));
			collection.setHasrecord(obj.optInt("hasrecord", -1));
			collection.setId(obj.optInt("id", -1));
			collection.setPicture_url(obj.optString("picture_url",""));
			collection.setPraise_num(obj.optInt("praise_num", -1));
			collection.setRecord_url(obj.optString("record_url",""));
			collection.setUpdate_time(obj.optString("update_time",""));
			collection.setUsername(obj.optString("username",""));
			collection.setVision(obj.optString("vision",""));
			list.add(collection);
		}
		return list;
	}
	/**
	 * Thread fields, set only by parseCircle. Objects built by parseJson keep them at 0 or null.
	 */
	private int tid;
	private int fid;
	private String topic_type;// 话题类型
	private String subject;
	private int disabled;// 是否已被管理员删除
	/**
	 * like_count stays a string, while hits and replies are parsed as ints with -1 for a missing
	 * key.
	 */
	private String like_count;
	private String created_time;
	private String created_username;
	private String created_userid;
	private String thread_status;// 话题状态
	private int hits;//浏览数
	private int replies;//回帖数
	/**
	 * Read from "ifupload" as an int, -1 when absent.
	 */
	private int ifupload;


	public int getTid() {
		return tid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public String getTopic_type() {
		return topic_type;
	}
	public void setTopic_type(String topic_type) {
		this.topic_type = topic_type;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public int getDisabled() {
		return disabled;
	}
	public void setDisabled(int disabled) {
		this.disabled = disabled;
	}
	public String getLike_count() {
		return like_count;
	}
	public void setLike_count(String like_count) {
		this.like_count = like_count;
	}
	public String getCreated_time() {
		return created_time;
	}
	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}
	public String getCreated_username() {
		return created_username;
	}
	public void setCreated_username(String created_username) {
		this.created_username = created_username;
	}
	public String getCreated_userid() {
		return created_userid;
	}
	public void setCreated_userid(String created_userid) {
		this.created_userid = created_userid;
	}
	public String getThread_status() {
		return thread_status;
	}
	public void setThread_status(String thread_status) {
		this.thread_status = thread_status;
	}
	public int getHits() {
		return hits;
	}
	public void setHits(int hits) {
		this.hits = hits;
	}
	public int getReplies() {
		return replies;
	}
	public void setReplies(int replies) {
		this.replies = replies;
	}
	public int getIfupload() {
		return ifupload;
	}
	public void setIfupload(int ifupload) {
		this.ifupload = ifupload;
	}
	/////////////Circle List
	public static List<CollectionMode> parseCircle(JSONArray array) throws JSONException{
		// parseCircle works like parseJson but for thread data. It makes one object per array
		// element, in order, and fills only the thread fields. The post fields stay at 0 or null.
		// An element that is not a JSON object throws JSONException and discards the partial list.
		List<CollectionMode> list = new ArrayList<CollectionMode>();
		// The variables are declared once, but a new CollectionMode is created on every pass, so
		// each list entry is a separate object.
		CollectionMode circle ;
		JSONObject obj ;
		for(int i=0;i<array.length();i++){
			circle = new CollectionMode();
			obj = array.getJSONObject(i);
			circle.setCreated_time(obj.optString("created_time",""));
			circle.setCreated_userid(obj.optString("created_userid",""));
			circle.setCreated_username(obj.optString("created_username",""));
			// The "disabled" key is read as an int with a -1 fallback, so it is distinct from 0
			// when the server omits it.
			circle.setDisabled(obj.optInt("disabled",-1));
			circle.setFid(obj.optInt("fid",-1));
			circle.setLike_count(obj.optString("like_count",""));
			circle.setSubject(obj.optString("subject",""));
			circle.setThread_status(obj.optString("thread_status",""));
			circle.setTid(obj.optInt("tid",-1));
			circle.setTopic_type(obj.optString("topic_type",""));
			circle.setHits(obj.optInt("hits",-1));
			circle.setReplies(obj.optInt("replies",-1));
			circle.setIfupload(obj.optInt("ifupload",-1));
			list.add(circle);
		}
		return list;
	}
}

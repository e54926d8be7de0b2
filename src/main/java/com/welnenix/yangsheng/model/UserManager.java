/*
 * Caches user records by user name and loads missing ones from the web service. getUser answers
 * from the map at once when it can; otherwise it fetches on an AsyncTask, stores the result with
 * addUser on the main thread and then calls back.
 */
package com.welnenix.yangsheng.model;

import android.content.Context;
import android.os.AsyncTask;

import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.UserItem;

import java.net.UnknownHostException;
import java.util.HashMap;

public class UserManager {
	private HashMap<String, UserItem> mUserMap = null;
	public  UserManager(Context context){
		mUserMap = new HashMap<String, UserItem>();
	}
	public void destroy() {
	}
	public interface LoadCompletClink{
		public void UpdataUI(UserItem userItem);

	}
	public void getUser(final String username, final LoadCompletClink completClink) {
		if(mUserMap.get(username) == null){
			new AsyncTask<Void, Void, UserItem>() {
				@Override
				protected UserItem doInBackground(Void... params) {
					UserItem outInfo = new UserItem();
					outInfo.mUsername = username;
					// A host lookup failure returns null, so nothing is cached and the callback is
					// not called.
					try {
						WebService.getUserInfo(username, outInfo);
					} catch (UnknownHostException e) {
						e.printStackTrace();
						return null;
					}
					
					return outInfo;
				}
				@Override
				protected void onPostExecute(UserItem result) {
					if(result != null){
						// Cached before the callback so a repeat request for the same name is
						// served from the map.
						addUser(result);
					}
					if(result != null && completClink != null){		
						completClink.UpdataUI(result);
					}
				}
			}.execute();
		} else {
			completClink.UpdataUI(mUserMap.get(username));
		}
	}
	
	public void addUser(UserItem user){
		mUserMap.put(user.mUsername, user);
	}
	
	public void deteleUser(String username){
		if(mUserMap.containsKey(username)){
			mUserMap.remove(username);
		}
	}
}

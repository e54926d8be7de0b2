/*
 * Lets screens check and change favorite status without a network call each time. loadData creates
 * empty lists at once and fills them on a background thread from WebResService and WebService. The
 * *ToSercie methods call the server first and change the local list only when the server returns
 * 0, on the main thread in onPostExecute. release pushes the lecture and info lists back with the
 * sync calls off the main thread, then empties and nulls all three lists and drops the singleton.
 */
package com.welnenix.yangsheng.model;

import android.os.AsyncTask;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.InfoFavoriteItem;
import com.welnenix.yangsheng.util.LectureFavoriteItem;
import com.welnenix.yangsheng.util.QuestionFavoriteItem;
import com.welnenix.yangsheng.util.QuestionItem;

import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Process-wide cache of lecture, info and question favorites. The lists are null until loadData()
 * runs and become null again once release() finishes. They are read and changed only while
 * holding the manager's lock, because the loader thread refills them.
 */
public class FavoriteManager {
	private static FavoriteManager sInstance = null;
	private ArrayList<LectureFavoriteItem> mLectureData = null;
	private ArrayList<InfoFavoriteItem> mInfoData = null;
	private ArrayList<QuestionFavoriteItem> mCollectStatusList = null;
	/**
	 * Passed as the list argument to both WebService favorite-list calls in loadData.
	 */
	private static final int ALLLIST = -1;
	public static FavoriteManager getInstance() {
		if (sInstance == null) {
			sInstance = new FavoriteManager();
		}
		return sInstance;
	}
	
	/**
	 * Empties the lists but keeps them non-null, unlike release(), so the add methods still have
	 * somewhere to store items.
	 */
	public synchronized void clear() {
		if (mLectureData != null) {
			mLectureData.clear();
		}
		
		if (mInfoData != null) {
			mInfoData.clear();
		}
		
		if (mCollectStatusList != null) {
			mCollectStatusList.clear();
		}
	}
	
	public synchronized void loadData(final String username) {
		// The lists are created before the thread starts, so status checks return false and adds
		// have a list while the fetch runs.
		if (mLectureData == null) {
			mLectureData = new ArrayList<LectureFavoriteItem>();
		}	
		if (mInfoData == null) {
			mInfoData = new ArrayList<InfoFavoriteItem>();
		}
		if (mCollectStatusList == null) {
			mCollectStatusList = new ArrayList<QuestionFavoriteItem>();
		}
		new Thread() {
			@Override
			public void run() {
				try {
					ArrayList<LectureFavoriteItem> lectureList = WebResService.getLectureFavoriteAllList(username);
					if (lectureList != null) {
						// The lock is taken only to swap contents, not during the network call, so
						// checks on the main thread are not blocked by the fetch. A null fetch
						// result leaves the previous contents as they were.
						synchronized (FavoriteManager.this) {
							// release() may have set the list to null while the fetch was in
							// flight, so the list is created again before filling.
							if (mLectureData == null) {
								mLectureData = new ArrayList<LectureFavoriteItem>();
							}
							
							mLectureData.clear();
							mLectureData.addAll(lectureList);
						}
					}
					// Unlike the lecture fetch, the info and question fetches do not take the
					// username.
					ArrayList<InfoFavoriteItem> infoList = WebService.getInfoFavoriteList("myFavoritsLectureCache0", ALLLIST);
					if (infoList != null) {
						synchronized (FavoriteManager.this) {
							if (mInfoData == null) {
								mInfoData = new ArrayList<InfoFavoriteItem>();
							}
							
							mInfoData.clear();
							mInfoData.addAll(infoList);
						}
					}
					
					ArrayList<QuestionFavoriteItem> questionList = WebService.getQuestionFavoriteList(ALLLIST);
					if (questionList != null) {
						synchronized (FavoriteManager.this) {
							if (mCollectStatusList == null) {
								mCollectStatusList = new ArrayList<QuestionFavoriteItem>();
							}
							
							mCollectStatusList.clear();
							mCollectStatusList.addAll(questionList);
						}
					}										
				} catch (UnknownHostException e) {
					// The three fetches share one try. If the lecture fetch throws, the info and
					// question lists keep their earlier contents.
					e.printStackTrace();
				}
			}
		}.start();		
	}
	
	/**
	 * Does a linear scan by lecture id and returns false while the list is null.
	 */
	public synchronized boolean checkIsMyFavorite(String lectureid) {
		if (mLectureData != null) {
			for (int i = 0; i < mLectureData.size(); i++) {
				if (lectureid.equals(mLectureData.get(i).getmLectureId())) {						
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * There is no duplicate check. Adding the same id twice stores two entries, and deleteFavorite
	 * later removes both.
	 */
	public synchronized void addFavorite(String lectureid, String mUserName) {
		LectureFavoriteItem favoriteItem = new LectureFavoriteItem();
		favoriteItem.setmUserName(mUserName);
		favoriteItem.setmLectureId(lectureid);
		mLectureData.add(favoriteItem);
	}
	
	public synchronized void deleteFavorite(String lectureid, String mUserName) {
		for (int i = 0; i < mLectureData.size(); i++) {
			if ((mLectureData.get(i).getmLectureId()).equals(lectureid)) {
				// Decrementing i after a removal revisits the slot the next element shifted into.
				// For example, ids [a,b,b,c] with b deleted become [a,c].
				mLectureData.remove(i--);
			}
		}
	}
	public void addFavoriteToSercie(final String lectureid, final String mUserName) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... arg0) {
				try {
					// Only a return of 0 counts as success. Any other code or an
					// UnknownHostException leaves the local list unchanged.
					if (0 == WebResService.addLectureFavorite(lectureid, mUserName)) {
						return true;
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				return false;
			}			
				@Override
				protected void onPostExecute(Boolean result) {
					if (result) {
						addFavorite(lectureid, mUserName);
					}
					super.onPostExecute(result);
				}
		}.execute();
	}
	public synchronized boolean checkIsMyInfoFavorite(String InfoId) {
		if (mInfoData != null) {
			for (int i = 0; i < mInfoData.size(); i++) {
				if (InfoId.equals(mInfoData.get(i).getInfoId())) {						
					return true;
				}
			}
		}
		return false;
	}

	public void addInfoFavoriteToSercie(final String infoId) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... arg0) {
				try {
					if (0 == WebService.addInfoFavorite(infoId)) {
						return true;
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				return false;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					addInfoFavorite(infoId);
				}
			}			
		}.execute();	
	}	
	
	public void deleteInfoFavoriteFromSercie(final String infoId) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... arg0) {
				try {
					if (0 == WebService.removeInfoFavorite(infoId)) {
						return true;
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				return false;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					deleteInfoFavorite(infoId);
				}
			}
		}.execute();
	}
	/**
	 * This is a blocking network call, so release() runs it from doInBackground.
	 */
	public void syncInfoFavorite() {
		try {
			WebService.syncInfoFavoriteList(mInfoData);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}				
	}
	public synchronized void addInfoFavorite(String infoFavoriteid) {
		InfoFavoriteItem infoItem = new InfoFavoriteItem();
		infoItem.setInfoId(infoFavoriteid);
		mInfoData.add(infoItem);
	}	
	
	public synchronized void deleteInfoFavorite(String infoFavoriteid) {
		for (int i = 0; i < mInfoData.size(); i++) {
			if ((mInfoData.get(i).getInfoId()).equals(infoFavoriteid)) {
				mInfoData.remove(i--);
			}
		}
	}
	/**
	 * Returns the live list, not a copy. The result is null before loadData and after release.
	 */
	public ArrayList<InfoFavoriteItem> getInfoavoriteData() {
		return mInfoData;
	}
		

	public void deleteFavoriteFromSercie(final String lectureid, final String mUserName) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... arg0) {
				try {
					if (0 == WebResService.deleteLectureFavorite(lectureid, mUserName)) {
						return true;
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				return false;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					deleteFavorite(lectureid, mUserName);
				}
			}
		}.execute();
	}
	
	public synchronized boolean checkIsMyCollect(int id) {
		 if (mCollectStatusList != null) {
			 for (int i = 0; i < mCollectStatusList.size(); i ++) {
				 // Question ids are stored as strings and parsed on every check, so a non-numeric
				 // id throws NumberFormatException.
				 int questionId = Integer.parseInt(mCollectStatusList.get(i).getQuestionId());
				 if (questionId == id) {
					 return true;
				 }
			 }
		 }
		return false;
	}
	
	public synchronized void rmItemFromCollectList(int id) {
		if (mCollectStatusList != null) {
			 for (int i = 0; i < mCollectStatusList.size(); i ++) {
				 int questionId = Integer.parseInt(mCollectStatusList.get(i).getQuestionId());
				 if (questionId == id) {
					 // Removes only the first match and returns, unlike deleteFavorite, which
					 // removes every match.
					 mCollectStatusList.remove(i);
					 return;
				 }
			 }
		 }
	}
	
	public synchronized void addItemToCollectList(int id, QuestionItem item) {
		// Does nothing while the list is null, that is, before loadData or after release.
		if (mCollectStatusList != null) {
			QuestionFavoriteItem favoriteItem = new QuestionFavoriteItem();
			// The id is stored as a decimal string, for example 42 becomes "42", which is the form
			// checkIsMyCollect parses back.
			favoriteItem.setQuestionId(id + "");
			favoriteItem.setQuestion(item);
			mCollectStatusList.add(favoriteItem);
		}	
	}
	
	public void syncLectureFavorite() {
		try {			
			// The sync uses the username from MyApp.sUserInfo, not one passed in.
			WebResService.syncLectureFavoriteList(MyApp.sUserInfo.mUsername, mLectureData);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}		
	}
	
	public ArrayList<LectureFavoriteItem> getLectureFavoriteData() {
		return mLectureData;
	}
	
	public void release() {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... arg0) {
				// Only the lecture and info lists are synced. The question list is just cleared in
				// onPostExecute.
				if (mLectureData != null) {
					syncLectureFavorite();
				}
				if (mInfoData != null) {
					syncInfoFavorite();
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Locking on the instance keeps the loader thread from refilling a list while it
				// is being cleared.
				synchronized (FavoriteManager.this) {
					if (mLectureData != null) {
						mLectureData.clear();
						mLectureData = null;
					}
					if (mInfoData != null) {
						mInfoData.clear();
						mInfoData = null;
					}
					if (mCollectStatusList != null) {
						mCollectStatusList.clear();
						mCollectStatusList = null;
					}
				}
				
				// Until this runs, getInstance still returns the old instance.
				sInstance = null;
			}
		}.execute();
	}
}

/*
 * Shows one kind of the user's saved items in a ListView through a MyCollectionsAdapter: question
 * collections, circle threads or news favorites, chosen by the int stored under MODE in the
 * fragment arguments. Question and circle lists are fetched with Volley and parsed in the response
 * callback. News favorites are fetched on a plain thread and handed back through the handler. A
 * tap opens a detail screen built from that row's data. A long press asks for confirmation, then a
 * Delete runnable calls the matching web service off the main thread and posts the result to the
 * handler, which drops the row through notifyData.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.MyCollectionsAdapter;
import com.welnenix.yangsheng.dialog.MyAlertDialog;
import com.welnenix.yangsheng.jiuyou.JyqThreadInfoActivity;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.model.CollectionMode;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.socket.StringRequest;
import com.welnenix.yangsheng.util.InfoFavoriteItem;
import com.welnenix.yangsheng.util.InfoItem;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.QuestionItem;
import com.other.acupointEx.WebViewActivity;
import com.other.news.NewsEntry;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionsFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	private LinearLayout layoutNoData;
	private ListView lv;
	private List<CollectionMode> collectionList=null;
	private List<CollectionMode> circleList=null;
	private List<CollectionMode> newsList=null;
	private MyCollectionsAdapter adapter=null;
	/**
	 * Raw news favorites. In NEWS mode its indices must match the adapter's rows, because opening
	 * and deleting a news item look it up here by list position.
	 */
	private ArrayList<InfoFavoriteItem> list=null;
	private int mode;
	public static final String MODE="mode";
	private RequestQueue queue;
	
	private final int GET_NEWS_OK=100;
	private final int DELETE_ITEM_OK=101;
	private final int NETWORK_ERROR=102;
	/**
	 * Never changed in the shown code, so every request asks for page "0" as the string page
	 * argument of the question and circle URLs.
	 */
	private int pageSize=0;
	
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the fragment, and its
	 * callbacks touch views. Both background paths, getNewsList and Delete, report only through
	 * it.
	 */
	private Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_NEWS_OK:
				adapter=new MyCollectionsAdapter(newsList, getActivity(), layoutNoData,MyCollectionsActivity.NEWS);
				lv.setAdapter(adapter);
				break;
			case DELETE_ITEM_OK:
				// arg1 holds the service result code, where only 0 counts as success. arg2 holds
				// the row position to remove.
				int code=msg.arg1;
				if (code==0) {
					notifyData(msg.arg2);
				}else {
					mToast(R.string.delete_collect_error);
				}
				break;
			case NETWORK_ERROR:
				mToast(R.string.delete_host_error);
				break;
			default:
				break;
			}
		}	
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_collections, container, false);
		queue=Volley.newRequestQueue(getActivity());
		// getInt returns 0 when MODE is absent, so the caller must set it for anything to load.
		mode=getArguments().getInt(MODE);  //获得收藏的界面
		initView(view);	
		//生成列表
		switchMode(mode,pageSize+"");
		return view;
	}
	
	@Override
	public void onResume() {	
		super.onResume();
		// Fetches again on every resume so the list matches the server. On first display this
		// follows the load that onCreateView already started.
		switchMode(mode,pageSize+"");
	}
	
	private void initView(View view) {
		layoutNoData=(LinearLayout) view.findViewById(R.id.layout_nocollect_myconllections);
		lv=(ListView) view.findViewById(R.id.list_collection);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);		
	}	
	/*
	 * 获得收藏的请求URL
	 */
	private void switchMode(int mode, String pageSize) {
		// Requires MyApp.sUserInfo to be set, because the username goes into both request URLs.
		String username = MyApp.sUserInfo.mUsername;		
		String requestUrl=null;
		// A mode outside the three known ones loads nothing and leaves the list empty.
		switch (mode) {
		case MyCollectionsActivity.ASK_DOCTOR:
			requestUrl=WebService.getQuestionCollectionList(username, pageSize,null);
			loadData(requestUrl,mode);
			break;
		case MyCollectionsActivity.CIRCLE:
			requestUrl=WebService.getCircleCollectionList(username, pageSize,null);
			loadData(requestUrl, mode);
			break;
		case MyCollectionsActivity.NEWS:
			getNewsList();
			break;
		}
	}
	
	private void getNewsList() {
		// The favorites call blocks, so it runs on a new thread and posts GET_NEWS_OK, letting the
		// adapter be set on the handler's thread. A null result or an UnknownHostException posts
		// nothing, and the list stays as it was.
		new Thread(new Runnable() {	
			@Override
			public void run() {	
				try {
					list= WebService.getInfoFavoriteList("news_collections", -1);
					if (list!=null) {
						newsList=copyList(list);
						Message msg=new Message();
						msg.what=GET_NEWS_OK;
						msg.obj=newsList;
						handler.sendMessage(msg);
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	/*
	 * 转型成 CollectionMode类
	 */
	private List<CollectionMode> copyList(ArrayList<InfoFavoriteItem> list) {
		// Returns null, not an empty list, for a null or empty input. Each InfoItem's title is
		// stored in the username field of its CollectionMode.
		List<CollectionMode> news=null;
		if (list!=null&&list.size()>0) {
			news=new ArrayList<CollectionMode>();
			for(int i=0;i<list.size();i++){
				CollectionMode mode=new CollectionMode();
				InfoItem infoItem=list.get(i).getInfoItemItem();
				mode.setCreate_time(infoItem.getCreateTime());
				mode.setContent(infoItem.getSummary());
				mode.setPicture_url(infoItem.getImgUrl());
				mode.setUsername(infoItem.getTitle());
				news.add(mode);
			}
		}
		return news;
	}

	private void loadData(String requestUrl, final int mode) {
		// Volley delivers both callbacks on the main thread, so parseJson can set the adapter
		// directly. A failed request only shows a toast and leaves the current rows in place.
		StringRequest request = new StringRequest(Request.Method.GET, requestUrl,new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					mToast(R.string.load_data_error);
				}
		},
		new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String str) {
				MyLog.logi("TAG", "loadData"+mode+"=="+"the data:"+str+"ThreadName:"+Thread.currentThread().getName());
				if (str != null) {
					parseJson(str,mode);
				}
			}
		});
		queue.add(request);
	}

	private void parseJson(String data, int mode) {
		// optInt reads a missing "error" field as 0. For questions, a parse failure yields an
		// empty list, and a non-zero error keeps the previous collectionList, but the adapter is
		// rebuilt either way. For circles, the adapter is replaced only when error is 0 and
		// parsing succeeds.
		switch (mode) {
		case MyCollectionsActivity.ASK_DOCTOR:
			try {
				JSONObject json=new JSONObject(data);
				int error=json.optInt("error");
				if (error==0) {
					JSONArray array=json.getJSONArray("questionList");
					collectionList=CollectionMode.parseJson(array);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				collectionList = new ArrayList<CollectionMode>();
			}
			adapter=new MyCollectionsAdapter(collectionList, getActivity(), layoutNoData, mode);	
			break;
		case MyCollectionsActivity.CIRCLE:
			try {
				JSONObject json=new JSONObject(data);
				int error=json.optInt("error");
				if (error==0) {
					JSONArray array=json.getJSONArray("threadList");
					circleList=CollectionMode.parseCircle(array);
					adapter=new MyCollectionsAdapter(circleList, getActivity(), layoutNoData, mode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		// Can still be null on a first circle load that failed or returned an error, in which case
		// no adapter is attached.
		if (adapter!=null) {
			lv.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (mode) {
		case MyCollectionsActivity.ASK_DOCTOR:
			startToQuestionDetails(position);
			break;
		case MyCollectionsActivity.CIRCLE:
			MyLog.logi("TAG","MyCollectionsActivity.CIRCLE="+MyCollectionsActivity.CIRCLE);
				startToCircleDetails(position);
			break;
		case MyCollectionsActivity.NEWS:
			startNewsDetails(position);
			break;
		default:
			break;
		}		
	}

	/*
	 * 启动到网页的Acitvity
	 */
	private void startNewsDetails(int position) {
		// Reads the raw favorite at the tapped position, so list and the shown rows must stay
		// aligned. The item id must be numeric, or parseInt throws.
		Intent intent=new Intent(getActivity(), WebViewActivity.class);
		InfoItem item=list.get(position).getInfoItemItem();
		NewsEntry entry=new NewsEntry();
		entry.setLinkUrl(item.getLinkUrl());
		entry.setId(Integer.parseInt(item.getId()));
		entry.setTitle(item.getTitle());
		entry.setSummary(item.getSummary());
		// The entry travels under the app's package name as the extra key.
		intent.putExtra(getActivity().getPackageName(), entry);
		startActivity(intent);
		
	}
	
	private void startToCircleDetails(int position) {
		ThreadItem item = new ThreadItem();
		// When circleList is null, an empty ThreadItem is still sent.
		if (circleList != null) {
			CollectionMode collection = circleList.get(position);
			item.setTitle(collection.getSubject());
			item.setCreatTime(collection.getCreated_time());
			item.setFid(collection.getFid());
			item.setHits(collection.getHits());
			item.setId(collection.getTid());
			item.setReplies(collection.getReplies());
			item.setUsername(collection.getCreated_userid());
			item.setNickname(collection.getCreated_username());
		}
		Intent intent = new Intent(getActivity(), JyqThreadInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("thread", item);
		intent.putExtras(bundle);
		startActivity(intent);	
	} 

	private void startToQuestionDetails(int position) {
		// The question reaches DetailQuestionActivity through a static setter rather than the
		// intent, so it must be set before startActivity. It is null when collectionList is null.
		// The comment count must parse as an int.
		QuestionItem item=null;
		if (collectionList!=null) {
			item=new QuestionItem();
			CollectionMode collection=collectionList.get(position);
			item.setCommentNum(Integer.parseInt(collection.getComment_num()));
			item.setContent(collection.getContent());
			item.setCreatTime(collection.getCreate_time());
			item.setDoctorId(collection.getDoctor_id());
			item.setHasPicture(collection.getHaspicture());
			item.setHasRecord(collection.getHasrecord());
			item.setFixedDoctor(collection.getFixed_doctor());
			item.setHasNewComment(collection.getHasnewcomment());
			item.setPraiseNum(collection.getPraise_num());
			item.setId(collection.getId());
			item.setPictureUrl(collection.getPicture_url());
			item.setRecordUrl(collection.getRecord_url());
			item.setUsername(collection.getUsername());
			item.setmDoctorHasNewCommetn(collection.getDoctorHasNewComment());
		}
		DetailQuestionActivity.setQuestionItem(item);
		Intent intent=new Intent(getActivity(), DetailQuestionActivity.class);
		// Reuses an existing instance at the top of the stack instead of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent); 	
	} 

	private void mToast(int resid) {
		// A reply that arrives after the user has left the screen shows nothing.
		if (!isAdded()) {
			return;
		}
		Toast.makeText(getActivity(), getResources().getString(resid), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		ListView lv=(ListView) parent;
		// The row comes from the adapter. In NEWS mode the id is instead read from list at the
		// same position.
		CollectionMode data=(CollectionMode) lv.getItemAtPosition(position);
		// Stays -1 for an unknown mode, and showDialog then skips the delete.
		int tid=-1;
		switch (mode) {
		case MyCollectionsActivity.ASK_DOCTOR:
			MyLog.logi("TAG", "onItemLongClick:"+mode+"item question:"+data.getId());
			tid=data.getId();
			break;
		case MyCollectionsActivity.CIRCLE:
			MyLog.logi("TAG", "onItemLongClick:"+mode+"item question::"+data.getTid());
			tid=data.getTid();
			break;
		case MyCollectionsActivity.NEWS:
			tid=Integer.parseInt(list.get(position).getInfoItemItem().getId());
			break;
		default:
			break;
		}
		showDialog(tid,position);
		return true;
	}
   /*
    * 长按删除收藏项
    */
	private void showDialog(final int id,final int position) {
		MyAlertDialog dialog=new MyAlertDialog(getActivity()).builder();
		dialog.setTitle(getString(R.string.delete_remind));
		dialog.setMsg(getString(R.string.sure_to_delete));
		dialog.setPositiveButton(getString(R.string.button_ok), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Connectivity is checked when OK is pressed, not when the dialog opens.
				if (!MyApp.isNetworkConnected()) {
					mToast(R.string.has_no_network);
				} else {
					if (id!=-1) {
						// The delete call blocks, so it runs on its own thread, and its outcome
						// comes back through the handler.
						new Thread(new Delete(id,position)).start();
					}
				}
			}
		});
		dialog.setNegativeButton(getString(R.string.button_cancel), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		dialog.show();
	}
	
	/**
	 * Holds the id as a string and the position captured at long-press time. The message it posts
	 * carries both the code and the position, so the handler removes exactly that row.
	 */
	private class Delete implements Runnable{
		private String id;
		private int position;
		public Delete(int id,int position) {
			this.id=id+"";
			this.position=position;
		}
		@Override
		public void run() {
			try {
				// Stays -1 unless the service reports success, and the handler toasts an error for
				// any non-zero code.
				int resultCode=-1;
				switch (mode) {
				case MyCollectionsActivity.ASK_DOCTOR:
					//问答中的删除需要传ID过去（string类型）
					resultCode=WebService.removeQuestionFavorite(id);
					break;
				case MyCollectionsActivity.CIRCLE:
					String result=WebJyqService.cancelCollectThread(MyApp.sUserInfo.mUsername,id);
					if (result!=null) {
						// The circle service returns text. Only "0" maps to success, and any other
						// reply leaves -1.
						if (result.equals("0")) {
							resultCode=0;
						}
						Log.i("TAG", "Delete Result Json:="+result);
					}else {
						// A null circle reply ends the task without posting any message.
						return;
					}
					break;
				case MyCollectionsActivity.NEWS:
					resultCode=WebService.removeInfoFavorite(id);
					break;
				}
				Message msg=new Message();
				msg.what=DELETE_ITEM_OK;
				msg.arg1=resultCode;
				msg.arg2=position;
				handler.sendMessage(msg);
			} catch (UnknownHostException e) {
				e.printStackTrace();
				// A host lookup failure from any of the three services posts NETWORK_ERROR instead
				// of a result code.
				handler.sendEmptyMessage(NETWORK_ERROR);
			}
		}
	}
	
	public void notifyData(int position) {
		// In NEWS mode the raw list is trimmed too, so its indices stay aligned with the adapter
		// for later taps and long presses.
		if (mode == MyCollectionsActivity.NEWS) {
			list.remove(position);
		}
		adapter.removeDataAtPosition(position);
	}
}

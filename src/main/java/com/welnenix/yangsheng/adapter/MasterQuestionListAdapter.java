/*
 * Binds a list of questions into rows of my_question_item and handles the row buttons: praise,
 * voice playback, opening the detail page, switching a question between public and private, and
 * adding or removing a favorite. getView fills a recycled ViewHolder from the QuestionItem at that
 * position and attaches a new onClickListenerImp that carries the position. Each click changes the
 * item and the row at once and then calls the server off the main thread. For visibility and
 * favorites, a failed call puts the old state back and calls notifyDataSetChanged, so the next
 * getView redraws the row from the item and FavoriteManager.
 */
package com.welnenix.yangsheng.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.DetailQuestionActivity;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.activity.MainPage;
import com.welnenix.yangsheng.activity.MainQuestionPage;
import com.welnenix.yangsheng.model.FavoriteManager;
import com.welnenix.yangsheng.model.QuestionNewCommentManager;
import com.welnenix.yangsheng.model.UpdateManager;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.shop.model.SmileyParser;
import com.welnenix.yangsheng.util.ButtonUtil;
import com.welnenix.yangsheng.util.QuestionFavoriteItem;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.util.SetCollectBtnBg;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.welnenix.yangsheng.view.ReplyCommentEdite;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class MasterQuestionListAdapter extends ArrayListAdapter<QuestionItem> {//QuestionItem就是一个question，在这里就是每一个问题

	private LayoutInflater mInflater = null;
	private Activity mActivity = null;
	private Button praise = null;
	private static final int ALLLIST = -1;
	private MainPage mMainPage = null;
	private ArrayList<QuestionFavoriteItem> list = null;

	public MasterQuestionListAdapter(Context context,Activity activity) {

		super(context);

		this.mMainPage = mMainPage;
		mInflater = LayoutInflater.from(context);
		mActivity = activity;
		
		// Loads the signed-in user's favorites into FavoriteManager so getView can tell, per row,
		// whether the collect button shows as collected; MyApp.sUserInfo must already be set when
		// the adapter is made.
		FavoriteManager.getInstance().loadData(MyApp.sUserInfo.mUsername);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Only a new row inflates the layout and looks up its child views; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_question_item, null);
			holder.head_picture = (RemoteImageView2) convertView.findViewById(R.id.head_picture);
			holder.nike_name = (TextView) convertView.findViewById(R.id.nike_name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.picture_content = (RemoteImageView2) convertView.findViewById(R.id.picture_content);
			holder.record_content = (ImageView) convertView
					.findViewById(R.id.record_content);
			holder.praise = (Button) convertView.findViewById(R.id.praise);
			holder.answer = (Button) convertView.findViewById(R.id.answer);
			holder.mPublicity = (Button)convertView.findViewById(R.id.publicity);
			holder.mCollect = (Button)convertView.findViewById(R.id.btn_collect);
			holder.creattime = (TextView) convertView.findViewById(R.id.creat_time);
			holder.send_progress = (ProgressBar) convertView.findViewById(R.id.send_progress);
			holder.send_fails = (TextView) convertView.findViewById(R.id.send_fails);
			holder.redPoint = (Button)convertView.findViewById(R.id.red_point);
			holder.mVipImageView = (ImageView)convertView.findViewById(R.id.iv_vip);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final String username = getList().get(position).getUsername();
		
		QuestionItem questionItem = getList().get(position);
		
		// The item is stored in the tags of the answer, record and publicity buttons so their
		// click handlers and the user-lookup callback read the item bound now, not one from an
		// earlier bind of the same view.
		holder.answer.setTag(questionItem);
		holder.record_content.setTag(questionItem);
		holder.mPublicity.setTag(questionItem);

		// The id doubles as the send state: a positive id means the question is on the server, -1
		// shows the progress spinner and -2 shows the failure text.
		if (questionItem.getId() > 0) {

			holder.send_progress.setVisibility(View.GONE);
			holder.send_fails.setVisibility(View.GONE);

		} else if (questionItem.getId() == -1) {

			holder.send_progress.setVisibility(View.VISIBLE);
			holder.send_fails.setVisibility(View.GONE);

		} else if (questionItem.getId() == -2) {

			holder.send_progress.setVisibility(View.GONE);
			holder.send_fails.setVisibility(View.VISIBLE);
		}

		int praiseNum = questionItem.getPraiseNum();
		
		if (praiseNum == 0) {

			praiseNum = 0;

		}
		
		int answerNum = questionItem.getCommentNum();
		
		if (answerNum == 0) {

			answerNum = 0;

		}
		
		holder.content.setText(SmileyParser.getInstance(mContext).replace(questionItem.getContent()));

		if (questionItem.getHasPicture() == 1) {

			holder.picture_content.setVisibility(View.VISIBLE);
			holder.record_content.setVisibility(View.GONE);
			
			holder.picture_content.setDefaultImage(R.drawable.preview_bg, false);
			
			
			holder.picture_content.setImageUrl(questionItem.getPictureUrl());

		} else {

			holder.picture_content.setVisibility(View.GONE);
		}

		// Runs after the picture check, so a question with both flags set shows only the record
		// icon: hasPicture 1 makes the picture visible, then hasRecord 1 hides it again.
		if (questionItem.getHasRecord() == 1) {

			holder.picture_content.setVisibility(View.GONE);
			holder.record_content.setVisibility(View.VISIBLE);
			

		} else {

			holder.record_content.setVisibility(View.GONE);
		}
		
		
		// The default avatar and placeholder nickname stay until the user lookup below calls back.
		holder.head_picture.setDefaultImage(R.drawable.icon1, true);
		
		holder.nike_name.setText(mContext.getResources().getString(R.string.nike_name));
		holder.praise.setText(new StringBuilder(String.valueOf(praiseNum)).toString());//启到update的作用
		
		final ViewHolder itemHolder = holder;
		MyApp.getUserManager().getUser(username, new UserManager.LoadCompletClink() {
			
			@Override
			public void UpdataUI(UserItem item) {
				// The callback can arrive after this row view has been recycled for another
				// question, so it writes only when the item now in the answer button's tag still
				// has the same username.
				if (!username.equals(((QuestionItem) itemHolder.answer.getTag()).getUsername())) {
					return;
				}
				itemHolder.head_picture.setImageUrl(item.getHeadIconUrl());
				itemHolder.nike_name.setText(item.getShowName());
				if (item.isVIP()) {
					itemHolder.mVipImageView.setVisibility(View.VISIBLE);
				}else {
					itemHolder.mVipImageView.setVisibility(View.GONE);
				}
			}
		});
		
		// The red dot shows when the signed-in user asked the question and it has a new comment,
		// or when the user is the question's doctor, the doctor flag is set and
		// QuestionNewCommentManager still lists the question id.
		if((questionItem.getHasNewComment() ==1 
				&& questionItem.getUsername().equals(MyApp.sUserInfo.mUsername))||
				(questionItem.getmDoctorHasNewCommetn() ==1 &&
				questionItem.getDoctorId().equals(MyApp.sUserInfo.mUsername) && QuestionNewCommentManager.getInstance().checkQuestionId(questionItem.getId()+""))
				){
			holder.setredIcon(mContext);
		}else{
			holder.setBlackIcon(mContext);
		}
		
		holder.answer.setText(mContext.getResources().getString(R.string.answer_num,Integer.valueOf(answerNum)));
		// The logged-in owner of a question gets the public/private switch and every other row
		// gets the collect button; vision 1 is drawn as public, any other value as private.
		if(username.equals(MyApp.sUserInfo.mUsername)&&MyApp.isLoginOK()){
			holder.mPublicity.setVisibility(View.VISIBLE);
			holder.mCollect.setVisibility(View.GONE);
			QuestionItem item = getList().get(position);
			
			if(item.getVision()==1){
				Drawable dw = mContext.getResources().getDrawable(R.drawable.ic_open);
				holder.mPublicity.setCompoundDrawablesWithIntrinsicBounds(dw, null, null, null);
				holder.mPublicity.setText(mContext.getResources().getString(R.string.publicity));
			}else{
				Drawable dw = mContext.getResources().getDrawable(R.drawable.ic_closed);
				holder.mPublicity.setCompoundDrawablesWithIntrinsicBounds(dw, null, null, null);
				holder.mPublicity.setText(mContext.getResources().getString(R.string.only_me));
			}
		}else{
			holder.mPublicity.setVisibility(View.GONE);
			holder.mCollect.setVisibility(View.VISIBLE);
			
			QuestionItem item = getList().get(position);
			final int  mId = item.getId();
			// The collect state comes from FavoriteManager's local list, not from the item itself.
			if(FavoriteManager.getInstance().checkIsMyCollect(mId)){
				SetCollectBtnBg.setCollect(mActivity, holder.mCollect, "已收藏");
			}else{
				SetCollectBtnBg.setUnCollect(mActivity, holder.mCollect, "未收藏");
			}
		}
		
		praise = holder.praise;

		AnimationUtils.loadAnimation(mContext,R.anim.praise);
		
		// addPraiseNum compares the position stored in this tag with the position held by the
		// listener.
		holder.praise.setTag(Integer.valueOf(position));

		holder.creattime.setText(questionItem.getCreatTime());
		
		// A new listener is made on each bind so it holds the row's current position.
		holder.praise.setOnClickListener(new onClickListenerImp(position));
		holder.record_content.setOnClickListener(new onClickListenerImp(position));
		holder.answer.setOnClickListener(new onClickListenerImp(position));
		holder.mPublicity.setOnClickListener(new onClickListenerImp(position));
		holder.mCollect.setOnClickListener(new onClickListenerImp(position));

		return convertView;
	}
	
	/**
	 * Handles every clickable view of a row, choosing the action by the clicked view's id;
	 * position is the row index from the bind that created this listener.
	 */
	private class onClickListenerImp implements View.OnClickListener {

		private int position;

		public onClickListenerImp(int position) {

			this.position = position;
		}

		@Override
		public void onClick(final View v) {

			int viewId = v.getId();
			
			if (viewId == R.id.praise) {

				addPraiseNum(position, v);

			}else if(viewId == R.id.record_content){
				
				QuestionItem questionItem = (QuestionItem)v.getTag();
				
				// Negative ids are unsent or failed questions with nothing on the server, so only
				// ids of 0 and up start playback.
				if (questionItem.getId() >= 0) {

					final ImageView playRecordImageView = (ImageView) v;

					// Setting an animation resource as the background makes getBackground return
					// an AnimationDrawable, which is started here and handed to
					// ReplyCommentEdite.play together with the view.
					playRecordImageView.setBackgroundResource(R.anim.play_record_animation);
					
					AnimationDrawable mAnimationDrawable = (AnimationDrawable) playRecordImageView.getBackground();

					mAnimationDrawable.start();
					
					ReplyCommentEdite.play(questionItem.getRecordUrl(), mAnimationDrawable, playRecordImageView);
				}
				
			}else if(viewId == R.id.answer){
				
				QuestionItem item = (QuestionItem)v.getTag();
				
				if (item.getId() >= 0) {
					
					MainQuestionPage.mRefreshList = false;
					//这里设置回看的位置
					UpdateManager.getInstance().setKeepWatchPageListData(mMainPage,position);
					
					// The detail page gets its question through a static setter rather than intent
					// extras; FLAG_ACTIVITY_SINGLE_TOP stops a second instance when the detail
					// activity is already on top.
					DetailQuestionActivity.setQuestionItem( getList().get(position));
					Intent intent = new Intent(mActivity,DetailQuestionActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mActivity.startActivity(intent);
				}
				
			}else if(viewId == R.id.publicity){
				Button btn = (Button)v;
				final QuestionItem item = (QuestionItem)v.getTag();
				
				// The button and the item's vision flip at once. The server call runs on a plain
				// thread; if the server does not take the change, the item's vision is put back.
				if(1==item.getVision()){
					Drawable dw = mContext.getResources().getDrawable(R.drawable.ic_closed);
					btn.setCompoundDrawablesWithIntrinsicBounds(dw, null, null, null);
					btn.setText(mContext.getResources().getString(R.string.only_me));
					item.setVision(0);
					new Thread(){
						public void run(){
							// A result of 0 means the server took the change; any other code, or
							// an UnknownHostException, falls through to restoreVision with the old
							// value 1.
							try {
								if (WebResService.setQuestionVision(
										Integer.toString(item.getId()), 0) == 0) {
									return;
								}
							} catch (UnknownHostException e) {
								e.printStackTrace();
							}
							restoreVision(item, 1);
						};
					}.start();
				}else{
					Drawable dw = mContext.getResources().getDrawable(R.drawable.ic_open);
					btn.setCompoundDrawablesWithIntrinsicBounds(dw, null, null, null);
					btn.setText(mContext.getResources().getString(R.string.publicity));
					item.setVision(1);
					new Thread(){
						public void run(){
							// As above: anything but a result of 0 restores the old value 0.
							try {
								if (WebResService.setQuestionVision(
										Integer.toString(item.getId()), 1) == 0) {
									return;
								}
							} catch (UnknownHostException e) {
								e.printStackTrace();
							}
							restoreVision(item, 0);
						};
					}.start();
				}
			}else if(viewId == R.id.btn_collect){
				
				// Unlike the other buttons, this one reads the item by position instead of from
				// the view's tag.
				QuestionItem item = getList().get(position);
				final int mId = item.getId();
				// A user who is not logged in is sent to LoginActivity.
				if(!MyApp.isLoginOK()){
					Intent intent = new Intent(mContext,LoginActivity.class);
					mActivity.startActivity(intent);
					if(!MyApp.isLoginOK()){
						return;
					}
				}
				
				// Toggles the favorite. The local FavoriteManager list and the button change
				// immediately; the server outcome is reported by a toast, and a failure puts
				// them back.
				if(FavoriteManager.getInstance().checkIsMyCollect(mId)){
					// rmCollect only starts an AsyncTask; its onPostExecute runs later on the main
					// thread, after the local list change below, so re-adding the id on failure
					// undoes that change.
					rmCollect(mId, item);
					FavoriteManager.getInstance().rmItemFromCollectList(mId);
					SetCollectBtnBg.setUnCollect(mContext,v,"未收藏");
				}else{
					subCollect(getList().get(position));
					FavoriteManager.getInstance().addItemToCollectList(mId, item);
					SetCollectBtnBg.setCollect(mContext,v,"已收藏");
				}
			}
		}
	}
	
	/**
	 * Puts back, on the main thread, the visibility that the server kept.
	 */
	private void restoreVision(final QuestionItem item, final int vision) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the item is reset; the rebind from notifyDataSetChanged redraws the
				// publicity button from its vision.
				item.setVision(vision);
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * A null result means the host could not be resolved and 0 means the favorite was removed; in
	 * any other case the id goes back into FavoriteManager, and the rebind shows the button as
	 * collected again.
	 */
	private void rmCollect(final int id, final QuestionItem item) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				int resultCode = 0;
				
				try {
					resultCode = WebService.removeQuestionFavorite(id+"");
				} catch (UnknownHostException e) {
					
					e.printStackTrace();
					return null;
				}
				return resultCode ;
			}

			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if(result!=null && result==0){
					Toast.makeText(mContext, "取消收藏成功！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, "未知错误，请稍后再试！", Toast.LENGTH_SHORT).show();
					FavoriteManager.getInstance().addItemToCollectList(id, item);
					notifyDataSetChanged();
				}
				
			}
			
		}.execute();
	}

	/**
	 * Mirrors rmCollect: any result other than 0 takes the id out of FavoriteManager again, so the
	 * rebind shows the button as not collected.
	 */
	private void subCollect(final QuestionItem item) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				int resultCode = 0;
				
				try {
					resultCode = WebService.addQuestionFavorite(item.getId()+"");
				} catch (UnknownHostException e) {
					
					e.printStackTrace();
					return null;
				}
				return resultCode ;
			}

			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if(result!=null && result==0){
					Toast.makeText(mContext, "收藏成功！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, "未知错误，请稍后再试！", Toast.LENGTH_SHORT).show();
					FavoriteManager.getInstance().rmItemFromCollectList(item.getId());
					notifyDataSetChanged();
				}
				
			}
			
		}.execute();
	}
	
	/**
	 * Shows a praise at once and then reports it to the server; the local count stays raised
	 * whatever the server answers.
	 */
	private void addPraiseNum(final int position, final View v) {
		
		final Button clickPraise = (Button) v;
		
		int tagId = Integer.valueOf(clickPraise.getTag().toString());
		
		// getView set this tag to the same position it gave the listener, so a click on a current
		// row passes; ButtonUtil.isFastDoubleClick2 then throttles repeated clicks with a toast.
		if (position == tagId) {
		   if(ButtonUtil.isFastDoubleClick2(tagId)){
			   
			   Toast.makeText(mContext, mContext.getResources().getString(R.string.btn_too_fast), Toast.LENGTH_SHORT).show();
			   return;
		   }
		   clickPraise.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.dianzan_anim));
		   
			// getView wrote the button text as a plain number, so it parses; a text of 4 becomes
			// 5, and the item's count also goes from 4 to 5, so the rebind from
			// notifyDataSetChanged shows the same 5.
			int praiseNumber = Integer.valueOf((String) clickPraise.getText()) + 1;

			clickPraise.setText(new StringBuilder(String.valueOf(praiseNumber)).toString());
			
			final QuestionItem questionItem = getList().get(position);
			
			int praiseNum = questionItem.getPraiseNum() + 1;
			getList().get(position).setPraiseNum(praiseNum);
			
			notifyDataSetChanged();
			
			new AsyncTask<QuestionItem, Void, Integer>() {

				// Keeps its default 0 when the call throws; onPostExecute does nothing with the
				// result.
				int resultCode;

				@Override
				protected Integer doInBackground(QuestionItem... params) {
					try {
						resultCode = WebResService.pointQuesitonPraise(params[0].getId());
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
					return resultCode;
				}

				@Override
				protected void onPostExecute(Integer result) {
				}

			}.execute(questionItem);

		}
	}
	/**
	 * One holder per inflated row, kept in the row's tag; setredIcon and setBlackIcon switch only
	 * the red dot view.
	 */
	public static class ViewHolder {
		public Button mCollect = null;
		public RemoteImageView2 head_picture = null;
		public TextView nike_name = null;
		public TextView content = null;
		public RemoteImageView2 picture_content = null;
		public ImageView record_content = null;
		public Button praise = null;
		public Button answer = null;
		public Button mPublicity = null;
		public TextView creattime = null;
		private ProgressBar send_progress = null;
		private TextView send_fails = null;
		private Button redPoint=null;
		public ImageView mVipImageView = null;
		
		public void setredIcon(Context context){
			redPoint.setVisibility(View.VISIBLE);
		}
		
		public void setBlackIcon(Context context){
			redPoint.setVisibility(View.GONE);
		}
	}
}

/*
 * Binds each QuestionItem to a recycled row view that shows the question text (smileys converted),
 * a picture or voice record, and the asker's name, avatar and VIP mark, which the user manager
 * loads later through a callback. The signed-in owner of a question gets a visibility toggle, and
 * other users get a favorite button whose state comes from FavoriteManager. All row clicks go to
 * one listener class that holds the row position: praise, play the record, open the detail screen,
 * toggle visibility after a complaint check, or add and remove a favorite. Visibility and favorite
 * changes update the item and button first, then undo the change and call notifyDataSetChanged if
 * the server call fails. Callbacks compare against the item held in the answer button's tag so
 * that late results are not written into a row that now shows another question.
 */
package com.welnenix.yangsheng.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.welnenix.yangsheng.model.UpdateManager;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.shop.model.SmileyParser;
import com.welnenix.yangsheng.util.ButtonUtil;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.util.SetCollectBtnBg;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.welnenix.yangsheng.view.ReplyCommentEdite;

import java.net.UnknownHostException;

public class MyQuestionListAdapter extends ArrayListAdapter<QuestionItem> {
	private LayoutInflater mInflater = null;
	/**
	 * Activity used to start screens and to post work back to the main thread from plain
	 * background threads.
	 */
	private Activity mActivity = null;
	private Button praise = null;
	/**
	 * Page handed to UpdateManager when a question is opened, together with the row position.
	 */
	private MainPage mMainPage = null;
	
	/**
	 * Loads the favorite list for MyApp.sUserInfo.mUsername here, so the user info must be set
	 * before the adapter is built, and getView's favorite checks read this data.
	 */
	public MyQuestionListAdapter(Context context,
			Activity activity, MainPage mainPage) {
		super(context);
		mMainPage = mainPage;
		mInflater = LayoutInflater.from(context);
		mActivity = activity;
		FavoriteManager.getInstance().loadData(
				MyApp.sUserInfo.mUsername);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.my_question_item, null);

			holder.head_picture = (RemoteImageView2) convertView
					.findViewById(R.id.head_picture);
			holder.nike_name = (TextView) convertView
					.findViewById(R.id.nike_name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.picture_content = (RemoteImageView2) convertView
					.findViewById(R.id.picture_content);
			holder.record_content = (ImageView) convertView
					.findViewById(R.id.record_content);
			holder.praise = (Button) convertView.findViewById(R.id.praise);
			holder.answer = (Button) convertView.findViewById(R.id.answer);
			holder.mPublicity = (Button) convertView
					.findViewById(R.id.publicity);
			holder.mCollect = (Button) convertView.findViewById(R.id.btn_collect);
			holder.creattime = (TextView) convertView
					.findViewById(R.id.creat_time);
			holder.send_progress = (ProgressBar)convertView.findViewById(R.id.send_progress);
			holder.send_fails = (TextView)convertView.findViewById(R.id.send_fails);
			holder.redPoint = (Button)convertView.findViewById(R.id.red_point);
			holder.mAnswerFrom = (TextView) convertView.findViewById(R.id.tv_answer_form);
			holder.mVipImageView = (ImageView) convertView.findViewById(R.id.iv_vip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final copy so the anonymous user-lookup callbacks below can reach this row's views.
		final ViewHolder s_holder = holder;
		QuestionItem mQuestionItem = getList().get(position);
		// The answer button's tag always holds the item this row currently shows; the async
		// callbacks read it to find out whether the row has been recycled since the lookup began.
		holder.answer.setTag(mQuestionItem);
		holder.record_content.setTag(mQuestionItem);
		holder.mPublicity.setTag(mQuestionItem);
		
				// Ids encode upload state: positive means uploaded, -1 and -2 mark the states in
				// the comments below. Zero or any value below -2 matches no branch, so the
				// progress and failure views keep whatever state the recycled row had.
				int mQuestionId = mQuestionItem.getId();
				if(mQuestionId > 0){//question upload success
					holder.send_progress.setVisibility(View.GONE);
					holder.send_fails.setVisibility(View.GONE);
				}else if(mQuestionId == -1){//question is been uploading
					holder.send_progress.setVisibility(View.VISIBLE);
					holder.send_fails.setVisibility(View.GONE);
				}else if(mQuestionId == -2){//question upload failed
					holder.send_progress.setVisibility(View.GONE);
					holder.send_fails.setVisibility(View.VISIBLE);
				}

		int praiseNum = mQuestionItem.getPraiseNum();
		if (praiseNum == 0)
			praiseNum = 0;
		int answerNum = mQuestionItem.getCommentNum();
		if (answerNum == 0)
			answerNum = 0;
		// SmileyParser turns the text into a CharSequence, so smiley codes show as images.
		holder.content.setText(SmileyParser.getInstance(mContext).replace(mQuestionItem.getContent()));

		// The picture check runs before the record check. When both flags are 1, the record block
		// below hides the picture again, so the record wins. The text is hidden only for records.
		if (mQuestionItem.getHasPicture() == 1) {
			holder.picture_content.setVisibility(View.VISIBLE);
			holder.record_content.setVisibility(View.GONE);
			holder.picture_content.setDefaultImage(R.drawable.preview_bg, false);
			holder.picture_content.setImageUrl(mQuestionItem.getPictureUrl());
		} else {
			holder.picture_content.setVisibility(View.GONE);
		}

		if (mQuestionItem.getHasRecord() == 1) {
			holder.picture_content.setVisibility(View.GONE);
			holder.record_content.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
		} else {
			holder.record_content.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
		}
		// Placeholders are set before the async user lookup, so a recycled row never shows the
		// previous asker while it waits.
		holder.head_picture.setDefaultImage(R.drawable.icon1, true);
		holder.nike_name.setText(mContext.getResources().getString(
				R.string.nike_name));
		holder.praise.setText(praiseNum + "");
		// Cleared first, because the text is only filled in when a lookup below succeeds for this
		// row.
		holder.mAnswerFrom.setText("");
		// Non-doctors see which doctor the question is fixed to. Doctors see the doctor id through
		// a different string resource. A fixed-doctor value of "0" is looked up but never shown.
		if (!MyApp.sUserInfo.isDoctor()){
			final String teacherName = mQuestionItem.getFixedDoctor();
			if (teacherName !=null) {
				MyApp.getUserManager().getUser(teacherName, new UserManager.LoadCompletClink() {
					
					@Override
					public void UpdataUI(UserItem item) {
						if (!teacherName.equals("0") && teacherName.equals(((QuestionItem) s_holder.answer.getTag()).getFixedDoctor())) {
							String formatedString = mContext.getResources().getString(R.string.answer_form_teacher,item.getShowName());
							s_holder.mAnswerFrom.setText(formatedString);
						}
					}
				});
			}
		}else {
			final String teacherid = mQuestionItem.getDoctorId();
			
			if (teacherid !=null && !teacherid.equals("0")) {
				
				MyApp.getUserManager().getUser(teacherid, new UserManager.LoadCompletClink() {
					
					@Override
					public void UpdataUI(UserItem item) {
						// Drops the result if the row has been rebound to an item with a different
						// doctor id.
						if (!teacherid.equals(((QuestionItem) s_holder.answer.getTag()).getDoctorId())) {
							return;
						}
						String formatedString = mContext.getResources().getString(R.string.ask_for_teacher,item.getShowName());
						s_holder.mAnswerFrom.setText(formatedString);
					}
				});
			}
		}
		
		final String username = getList().get(position)
				.getUsername();
		// Loads the asker's avatar, display name and VIP flag. The username check in the callback
		// keeps a late result out of a recycled row.
		MyApp.getUserManager().getUser(username, new UserManager.LoadCompletClink() {
			@Override
			public void UpdataUI(UserItem item) {
				if (!username.equals(((QuestionItem) s_holder.answer.getTag()).getUsername())) {
					return;
				}
				s_holder.head_picture.setImageUrl(item.getHeadIconUrl());
				s_holder.nike_name.setText(item.getShowName());
				// VIP icon for the user
				if (item.isVIP()) {
					s_holder.mVipImageView.setVisibility(View.VISIBLE);
				}else {
					s_holder.mVipImageView.setVisibility(View.GONE);
				}

			}
		});
		/*judge the reply is new(hava a new comment) or not*/
		if(mQuestionItem.getId() == 748){
		Log.d("dbg", "dbg----------questionItem.getmDoctorHasNewCommetn() = "+mQuestionItem.getmDoctorHasNewCommetn());
		Log.d("dbg", "dbg----------questionItem.getDoctorId() = "+mQuestionItem.getDoctorId());
		}
		
		// && binds tighter than ||, so the red point shows when the viewer owns the question and
		// it has a new comment, or when the viewer is its doctor and the doctor-side flag is 1.
		if ((mQuestionItem.getHasNewComment()==1 && mQuestionItem.getUsername().equals(MyApp.sUserInfo.mUsername))
				||mQuestionItem.getmDoctorHasNewCommetn() == 1 && mQuestionItem.getDoctorId().equals(MyApp.sUserInfo.mUsername)) {
			holder.setredIcon(mContext);
		} else {
			holder.setBlackIcon(mContext);
		}
		holder.answer.setText(mContext.getResources().getString(
				R.string.answer_num, answerNum));
		
		
		// Only the logged-in owner sees the visibility toggle. Vision 1 shows the open icon and
		// publicity label, and any other value shows the closed icon and only-me label.
		if (username.equals(MyApp.sUserInfo.mUsername)
				&& MyApp.isLoginOK() ) {
			holder.mPublicity.setVisibility(View.VISIBLE);
			holder.mCollect.setVisibility(View.GONE);
			QuestionItem curQuestion = getList().get(position);
			int vision = curQuestion.getVision();
			if (vision == 1) {
				Drawable left = mContext.getResources().getDrawable(R.drawable.ic_open);
				holder.mPublicity.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
				holder.mPublicity.setText(mContext.getResources().getString(R.string.publicity));
			} else {
				Drawable left = mContext.getResources().getDrawable(R.drawable.ic_closed);
				holder.mPublicity.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
				holder.mPublicity.setText(mContext.getResources().getString(R.string.only_me));
			}
		} else {
			holder.mPublicity.setVisibility(View.GONE);
			holder.mCollect.setVisibility(View.VISIBLE);
			int mId = getList().get(position).getId();
			// The favorite button state comes from the list loaded in the constructor and is kept
			// in step by the click handlers.
			if (FavoriteManager.getInstance().checkIsMyCollect(mId)) {
				SetCollectBtnBg.setCollect(mActivity, holder.mCollect, "已收藏");
			} else {
				SetCollectBtnBg.setUnCollect(mActivity, holder.mCollect, "未收藏");
			}
		}
		
		praise = holder.praise;
		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.praise);
		// The praise button's tag holds the position, and addPraiseNum checks it against the
		// listener's position before counting.
		holder.praise.setTag(position);
		holder.creattime.setText(mQuestionItem.getCreatTime());

		// A new listener is made on every bind, so each one holds the position of the item now
		// shown in this row.
		holder.praise.setOnClickListener(new onClickListenerImp(position));
		holder.record_content.setOnClickListener(new onClickListenerImp(
				position));
		holder.answer.setOnClickListener(new onClickListenerImp(position));
		holder.mPublicity.setOnClickListener(new onClickListenerImp(position));
		holder.mCollect.setOnClickListener(new onClickListenerImp(position));
		return convertView;
	}
	
	/**
	 * Asks the server for a complaint message for the current user. A non-empty message blocks the
	 * toggle and is shown as a toast. A null or empty result, which includes an
	 * UnknownHostException, goes on to the toggle.
	 */
	private void checkUserComplaint(final Button btn, final QuestionItem item) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... arg0) {
				String msg = null;
				try {
					msg = WebResService.checkComplaint(MyApp.sUserInfo.mUsername);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				super.onPostExecute(msg);
				if (TextUtils.isEmpty(msg)) {
					setQustionItemVision(btn, item);
				} else {
					Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}
	/**
	 * The button and the item flip at once. The server update runs on a plain thread; if the
	 * server does not take the change, the item's vision is put back.
	 */
	protected void setQustionItemVision(Button btn, final QuestionItem item) {
		// Example: vision 1 becomes 0 at once with the closed icon, and 0 is sent. If the server
		// returns anything but 0 or throws, restoreVision sets it back to 1.
		if (1 == item.getVision()) {	
			Drawable left = mContext.getResources().getDrawable(R.drawable.ic_closed);
			btn.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
			btn.setText(mContext.getResources().getString(R.string.only_me));
			item.setVision(0);
			new Thread() {
				@Override
				public void run() {
					try {
						// A result of 0 means the server accepted the change, so the undo below is
						// skipped.
						if (WebResService.setQuestionVision(Integer.toString(item.getId()), 0) == 0) {
							return;
						}
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
					restoreVision(item, 1);
				};
			}.start();
		} else {
			Drawable left = mContext.getResources().getDrawable(R.drawable.ic_open);
			btn.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
			btn.setText(mContext.getResources().getString(R.string.publicity));
			item.setVision(1);
			new Thread() {
				@Override
				public void run() {
					try {
						if (WebResService.setQuestionVision(Integer.toString(item.getId()), 1) == 0) {
							return;
						}
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
					restoreVision(item, 0);
				};
			}.start();
		}
	}
	/**
	 * Puts back, on the main thread, the visibility that the server kept.
	 */
	private void restoreVision(final QuestionItem item, final int vision) {
		// The worker thread cannot touch views, so the undo runs on the UI thread.
		// notifyDataSetChanged rebinds the rows, and getView redraws the button from the restored
		// vision.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				item.setVision(vision);
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Counts a praise only when the button's tag position equals the listener's position and the
	 * click is not a fast double click. The button text and the item's count both rise by one, and
	 * the server call is not checked. Example: text "5" becomes "6", the item goes 5 to 6, and the
	 * rebind shows 6 from the item.
	 */
	private void addPraiseNum(int position, View v) {
		Button clickPraise = (Button) v;

		int tagId = Integer.valueOf(clickPraise.getTag().toString());

		if (position == tagId) {
			if (ButtonUtil.isFastDoubleClick2(tagId))
				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.btn_too_fast),
						Toast.LENGTH_SHORT).show();// 点击过快提示
			else {
				Animation mAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.dianzan_anim);
				clickPraise.startAnimation(mAnimation); // 点赞动画

				// The number is parsed from the button text that getView set from the praise
				// count, so the text must stay a plain integer.
				int praiseNumber = Integer.valueOf((String) clickPraise
						.getText());
				praiseNumber++;
				clickPraise.setText(praiseNumber + "");

				QuestionItem mQuestionItem = getList().get(position);

				int praiseNum = mQuestionItem.getPraiseNum();
				praiseNum++;

				getList().get(position).setPraiseNum(praiseNum);
				notifyDataSetChanged();

				new AsyncTask<QuestionItem, Void, Integer>() {

					// Stays 0 when the call throws, since the catch does not set it.
					int resultCode;

					@Override
					protected Integer doInBackground(QuestionItem... questionItem) {
						try {
							resultCode = WebResService.pointQuesitonPraise(questionItem[0].getId());
						} catch (UnknownHostException e) {
							e.printStackTrace();
						}
						return resultCode;
					}

					@Override
					protected void onPostExecute(Integer result) { // didn't
																	// handle the
																	// result,
																	// cuz the
																	// ui already
																	// change,
																	// just call
																	// web service.
					}

				}.execute(mQuestionItem);
			}
		}
	}

	/**
	 * Handles every clickable view in a row by checking the view id. The position is taken when
	 * the listener is made during getView.
	 */
	private class onClickListenerImp implements View.OnClickListener {

		private int position;

		public onClickListenerImp(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.praise) {
				addPraiseNum(this.position, v);
			} else if (viewId == R.id.record_content) {

				QuestionItem mQuestionItem = (QuestionItem) v.getTag();
				// Negative ids belong to questions not yet uploaded, so they have no record to
				// play and no detail page to open.
				if(mQuestionItem.getId()>=0){
					ImageView imageView = (ImageView) v;
					// The play animation is set as the background and started before playback.
					// ReplyCommentEdite.play receives the drawable and view so it can control them
					// during playback.
					imageView
							.setBackgroundResource(R.anim.play_record_animation);
					AnimationDrawable mAnimationDrawable = (AnimationDrawable) imageView
							.getBackground();
					mAnimationDrawable.start();
					ReplyCommentEdite.play(mQuestionItem.getRecordUrl(),
							mAnimationDrawable, imageView);
				}
			} else if (viewId == R.id.answer) {
				QuestionItem mQuestionItem = (QuestionItem) v.getTag();
				if (mQuestionItem.getId()>=0) {
					// The list refresh flag and the saved list position are set before leaving.
					// The item is passed to the detail screen through a static setter, not intent
					// extras.
					MainQuestionPage.mRefreshList = false;
					//保存 界面的当前位置
					UpdateManager.getInstance().setKeepWatchPageListData(mMainPage, position);
					
					DetailQuestionActivity
							.setQuestionItem(getList().get(
									position));
					Intent intent = new Intent(mActivity,
							DetailQuestionActivity.class);
					// SINGLE_TOP reuses the detail activity if it is already on top rather than
					// stacking a new copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mActivity.startActivity(intent);
				}
			} else if (viewId == R.id.publicity) {
				Button btn = (Button) v;
				QuestionItem item = (QuestionItem) v.getTag();
				checkUserComplaint(btn, item);
			} else if (viewId == R.id.btn_collect) {
				QuestionItem curQuestion = getList().get(position);
				int mId = curQuestion.getId();
				// Not logged in starts the login screen, and the favorite change goes on only if
				// isLoginOK reports true right after that call.
				if (!MyApp.isLoginOK()) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mActivity.startActivity(intent);
					if (!MyApp.isLoginOK()) {
						return;
					}
				}
				// The local favorite list and button change at once. The server call reports its
				// result as a toast, and a failure puts them back.
				if (FavoriteManager.getInstance().checkIsMyCollect(mId)) {
					rmCollect(mId, curQuestion);
					FavoriteManager.getInstance().rmItemFromCollectList(mId);
					SetCollectBtnBg.setUnCollect(mContext, v, "未收藏");
				} else {
					subCollect(getList().get(position));
					FavoriteManager.getInstance().addItemToCollectList(mId, curQuestion);
					SetCollectBtnBg.setCollect(mContext, v, "已收藏");
				}
			}
			

		}
		
		/**
		 * Removes the favorite on the server. A result of 0 shows success. A null result
		 * (UnknownHostException) or any other code shows an error and puts the item back in the
		 * local list. The following notifyDataSetChanged redraws the button from that list.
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
					return resultCode;
				}

				@Override
				protected void onPostExecute(Integer result) {
					super.onPostExecute(result);
					if (result != null && result == 0) {
						Toast.makeText(mContext, "取消收藏成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, "未知错误，请稍后再试！", Toast.LENGTH_SHORT).show();
						FavoriteManager.getInstance().addItemToCollectList(id, item);
						notifyDataSetChanged();
					}
				}
			}.execute();
		}
		/**
		 * Mirror of rmCollect for adding: on any failure the item is taken back out of the local
		 * list and the rows are rebound.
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
					return resultCode;
				}

				@Override
				protected void onPostExecute(Integer result) {
					super.onPostExecute(result);
					if (result != null && result == 0) {
						Toast.makeText(mContext, "收藏成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, "未知错误，请稍后再试！", Toast.LENGTH_SHORT).show();
						FavoriteManager.getInstance().rmItemFromCollectList(item.getId());
						notifyDataSetChanged();
					}
				}
			}.execute();
		}
	}

	/**
	 * Caches the child views of one row so that getView does not repeat findViewById on recycled
	 * rows. The red point is shown or hidden through the two icon methods.
	 */
	public static class ViewHolder {
		public Button mCollect = null;
		public RemoteImageView2 head_picture = null;
		public TextView nike_name = null;
		public TextView content = null;
		public RemoteImageView2 picture_content = null;
		public ImageView record_content = null;
		public Button praise = null;// 这里用Button 控件来弄
		public Button answer = null;// 回答按钮

		public Button mPublicity = null;
		public TextView creattime = null;
		private ProgressBar send_progress = null;
		private TextView send_fails = null;
		private Button redPoint = null;
		private TextView mAnswerFrom = null;
		private ImageView mVipImageView = null;
		public void setredIcon(Context context){
			redPoint.setVisibility(View.VISIBLE);
		}
		public void setBlackIcon(Context context){
			redPoint.setVisibility(View.GONE);
		}
	}
}

/*
 * Shows one question with its paged list of answers, and lets the user praise, collect, toggle
 * visibility, report, mark as read and post text, picture or voice answers. The question arrives
 * through the static sItem slot or the saved state and is held in mItem, which nearly every method
 * reads, so it must be set before the rest of onCreate runs. The first onResume loads page 0
 * through ServiceDataTask, and pull gestures reload or append pages into mQuestionCommentList,
 * which the adapter displays. A new answer appears at once as a placeholder and is sent on a
 * worker thread, whose outcome goes to mHandler, which swaps in the server's item or marks the
 * placeholder as failed. Incoming messages of type 15 for this question trigger a reload through
 * mhandler.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.DetailQuestionAdapter;
import com.welnenix.yangsheng.download.UploadFile;
import com.welnenix.yangsheng.model.FavoriteManager;
import com.welnenix.yangsheng.model.MessageManager;
import com.welnenix.yangsheng.model.QuestionNewCommentManager;
import com.welnenix.yangsheng.model.UpdateManager;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.shop.model.SmileyParser;
import com.welnenix.yangsheng.util.ButtonUtil;
import com.welnenix.yangsheng.util.HasDelException;
import com.welnenix.yangsheng.util.QuestionCommentItem;
import com.welnenix.yangsheng.util.QuestionFavoriteItem;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.util.SetCollectBtnBg;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.view.MyAlertDialog;
import com.welnenix.yangsheng.view.RemoteImageView;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.welnenix.yangsheng.view.ReplyCommentEdite;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class DetailQuestionActivity extends Base2Activity implements ReplyCommentEdite.ReferOnClink,
		ReplyCommentEdite.recordOnClink, MessageManager.OnMessageListener, AdapterView.OnItemLongClickListener {
	/**
	 * Log tag used when a text answer fails to post.
	 */
	private static final String TAG = "qiu";

	/**
	 * Request code for the report screen; when it returns, onActivityResult reloads the answers.
	 */
	protected static final int REQUEST_BACK_OK = 200;

	/**
	 * Passed as the page argument to WebService.getQuestionFavoriteList by hasCollect.
	 */
	public static final int ALLLIST = -1;

	private View mLoopLayout = null;
	private View mRecordLayout = null;

	/**
	 * The answers on screen. ServiceDataTask, showAddComment, showCommentafterSend, getRespondents
	 * and onItemLongClick all share it. It stays null until the first onResume or the first load
	 * result.
	 */
	private ArrayList<QuestionCommentItem> mQuestionCommentList = null;
	private PullToRefreshListView mPullToRefreshListView = null;
	private ListView mListView = null;
	private TextView mLoopHint = null;
	private TextView mCreatTime = null;
	private AnimationDrawable mLoopAnimationDrawable = null;
	private AnimationDrawable mRecordAnimationDrawable = null;
	/**
	 * The load in flight, if any. refreshContent cancels it before starting a new one, and
	 * endDoTask clears it once a load finishes.
	 */
	private ServiceDataTask mServiceDataTask = null;

	private DetailQuestionAdapter mDetailQuestionAdapter = null;
	private Animation mAnimation = null;
	private Button praise = null;
	private Button answer = null;
	private Button mReport = null;
	private Button mCollect = null;
	private Button mPublicity = null;
	private TextView praiseText = null;

	private LinearLayout mNo_content = null;
	private ImageView mNo_content_iv = null;
	private TextView mNo_content_tv = null;

	/**
	 * Message code for mHandler when the server reports the question as deleted. It differs from
	 * UPDATE_ADAPTER, so both can share one switch.
	 */
	private static final int QUESTION_HAS_DEL = 1;
	
	private int mDoctorHasNewCommetn = -1;

	/**
	 * Index of the last page loaded, -1 before any load. ServiceDataTask sets it to 0 on a reload,
	 * steps it up on load-more, and steps it back when a page comes back empty or fails.
	 */
	private int mCurrentPageNo = -1;
	/**
	 * Numeric id of mItem, set in initQuestionItem and used for every load and post.
	 */
	private int questionId = -1;

	private ReplyCommentEdite mReplyCommentEdite = null;
	/**
	 * Makes the first-load work in onResume run only once per instance.
	 */
	private boolean isfirstLoad = true;
	
	private Intent intent = null;
	private Bundle bundle = null;
	private QuestionItem mItem = null;
	private Button mMarkReaded;

	/**
	 * UPDATE_ADAPTER and REFRESH_COMMENT are both 0. That is fine, because they go to different
	 * handlers: mHandler and mhandler.
	 */
	private static final int UPDATE_ADAPTER = 0;
	private static final int REFRESH_COMMENT = 0;
	private AnimationDrawable mAnimationDrawable = null;

	/**
	 * Static hand-off slot. A caller fills it through setQuestionItem before starting this screen,
	 * and onCreate takes the item out of it.
	 */
	private static QuestionItem sItem = null;

	/**
	 * Must be called before this activity is started, since onCreate reads the slot only once.
	 */
	public static void setQuestionItem(QuestionItem item){
		sItem = item;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the shown question across recreation. onCreate reads it back when the static slot
		// is empty.
		outState.putSerializable("item", mItem);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.detail_question_list);
		// Takes the handed-off item and empties the slot, so a later launch cannot pick up this
		// item again. A recreated screen takes its item back from the saved state.
		if (sItem != null) {
			mItem = sItem;
			sItem = null;
		} else if (savedInstanceState != null) {
			mItem = (QuestionItem) savedInstanceState.getSerializable("item");
		}
		// Paired with unRegisterMsgOnRecever in onDestroy, so that type 15 messages reach
		// onReceived only while this screen exists.
		registerMsgOnRecever();
		setTitle();
		// Opening the question clears the asker's own new-comment flag. The doctor's flag is
		// cleared only by the mark-read button or after the doctor posts an answer.
		if(mItem.getUsername().equals(MyApp.sUserInfo.mUsername) && mItem.getHasNewComment() == 1){
			cancleMark();
		}
		// initMainView must run first, because initDetailQuestionList attaches the adapter to the
		// mListView it sets. initQuestionItem sets questionId before any load can start.
		initView();
	}

	/**
	 * The caption depends on the "frompage" extra. With no extras it is the ask-doctor title. With
	 * extras but an unknown or missing frompage, the caption is left as it was.
	 */
	private void setTitle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String frompage = bundle.getString("frompage");
			if (frompage != null && !TextUtils.isEmpty(frompage)) {
				if (frompage.equals("MainQuestionPage")) {
					setCaption(getResources().getString(R.string.ask_doctor));
				} else if (frompage.equals("MasterDetailActivity")) {
					setCaption(getResources().getString(R.string.famous_teacher));
				}
			}
		} else {
			setCaption(getResources().getString(R.string.ask_doctor));
		}
	}

	private void initView() {
		initMainView();
		initDetailQuestionList();
		initQuestionItem();
		initCommentEdite();
		initLoopView();
		initRecordView();
	}

	/**
	 * Role 0 clears the asker's new-comment flag and role 1 clears the doctor's. If neither
	 * matches, nothing is sent. Local flags and the QuestionNewCommentManager entry change only
	 * when the server returns 0.
	 */
	private void cancleMark(){
		// The outer catch covers exceptions from the ownership checks on the main thread. Inside
		// the background task, only UnknownHostException is caught.
		try {
			// 0: 提问者, 1: 被提问的医生
			int r = -1;
			if(mItem.getUsername().equals(MyApp.sUserInfo.mUsername) && mItem.getHasNewComment() == 1){
				r = 0;
			}else if(mItem.getDoctorId().equals(MyApp.sUserInfo.mUsername) && mItem.getmDoctorHasNewCommetn() == 1){
				r = 1;
			}
			if (r == -1) {
				return;
			}
			final int role = r;
			new AsyncTask<Void, Void, Boolean>(){
				@Override
				protected Boolean doInBackground(Void... arg0) {
					try {
						// Only a server result of 0 counts as success. Any other code leaves the
						// local flags untouched.
						int ret = WebResService.cancleQuestionMark(""+mItem.getId(), role);
						if(ret == 0){
							return true;
						}
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
					return false;
				}
				protected void onPostExecute(Boolean result) {
					if(result){
						QuestionNewCommentManager.getInstance().deleteQuestion(mItem.getId()+"");
						if(role == 0){
							mItem.setHasNewComment(0);
						}else if(role == 1){
							mItem.setmDoctorHasNewCommetn(0);
						}
					}
				};
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initMainView() {
		// Pulling down reloads page 0; pulling up appends the next page. Both first reload the
		// current user's favorites in FavoriteManager.
		mPullToRefreshListView = (PullToRefreshListView) findViewById2(R.id.detail_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						FavoriteManager.getInstance().loadData(
								MyApp.sUserInfo.mUsername);
						refreshContent();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						FavoriteManager.getInstance().loadData(
								MyApp.sUserInfo.mUsername);
						loadMoreContent();
					}
				});
		// Only warns. The first load is still attempted in onResume.
		if (!MyApp.isNetworkConnected())
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.check_network2),
					Toast.LENGTH_LONG).show();
	}

	private void initLoopView() {
		mLoopLayout = findViewById2(R.id.web_loading_animation);
		mLoopHint = (TextView) mLoopLayout.findViewById(R.id.loop_hint);
		ImageView loopImageView = (ImageView) mLoopLayout
				.findViewById(R.id.loop_view);
		// The layout's loop image must hold an AnimationDrawable, or this cast fails.
		mLoopAnimationDrawable = (AnimationDrawable) loopImageView
				.getDrawable();
	}

	private void initRecordView() {
		mRecordLayout = findViewById2(R.id.record_animation);
		ImageView recordImageView = (ImageView) mRecordLayout
				.findViewById(R.id.record_image);
		mRecordAnimationDrawable = (AnimationDrawable) recordImageView
				.getDrawable();
	}

	/**
	 * Driven by startRecord and stopRecord, which ReplyCommentEdite calls while the user records.
	 */
	private void showRecordAnimation() {
		mRecordLayout.setVisibility(View.VISIBLE);
		mRecordAnimationDrawable.start();
	}

	private void HideRecordAnimation() {
		mRecordLayout.setVisibility(View.GONE);
		mRecordAnimationDrawable.stop();
	}

	/**
	 * Fills the question header from mItem and wires its buttons. It also sets questionId and
	 * mAnimation, which later code relies on.
	 */
	public void initQuestionItem() {

		mNo_content = (LinearLayout) findViewById2(R.id.no_content);
		mNo_content_iv = (ImageView) findViewById2(R.id.no_content_iv);
		mNo_content_tv = (TextView) findViewById2(R.id.no_content_tv);

		final RemoteImageView2 head_picture = (RemoteImageView2) findViewById2(R.id.head_picture);
		final TextView nike_name = (TextView) findViewById2(R.id.nike_name);

		TextView content = (TextView) findViewById2(R.id.content);
		TextPaint paint = content.getPaint();
		paint.setFakeBoldText(true);

		RemoteImageView2 pictureContent = (RemoteImageView2) findViewById2(R.id.picture_content);
		ImageView recordContent = (ImageView) findViewById2(R.id.record_content);
		praise = (Button) findViewById2(R.id.praise);
		praiseText = (TextView) findViewById2(R.id.praise_text);
		answer = (Button) findViewById2(R.id.answer);
		mCollect = (Button) findViewById2(R.id.collect);
		mPublicity = (Button) findViewById2(R.id.publicity);

		mReport = (Button) findViewById2(R.id.report);
		mMarkReaded = (Button) findViewById2(R.id.MarkReaded);

		String username = mItem.getUsername();
		// A logged-in owner sees the visibility toggle instead of the collect button. Everyone
		// else sees collect, drawn from FavoriteManager's local list.
		if (username.equals(MyApp.sUserInfo.mUsername)&& MyApp.isLoginOK()) {
			mPublicity.setVisibility(View.VISIBLE);
			mCollect.setVisibility(View.GONE);
			// Vision 0 is shown as "only me"; any other value is shown as public.
			if (mItem.getVision() == 0) {
				Drawable left = mContext.getResources().getDrawable(
						R.drawable.ic_closed);
				mPublicity.setCompoundDrawablesWithIntrinsicBounds(left, null,
						null, null);
				mPublicity.setText(mContext.getResources().getString(
						R.string.only_me));
			} else {
				Drawable left = mContext.getResources().getDrawable(
						R.drawable.ic_open);
				mPublicity.setCompoundDrawablesWithIntrinsicBounds(left, null,
						null, null);
				mPublicity.setText(mContext.getResources().getString(
						R.string.publicity));

			}
		} else {
			mPublicity.setVisibility(View.GONE);
			mCollect.setVisibility(View.VISIBLE);
			if (FavoriteManager.getInstance().checkIsMyCollect(mItem.getId()))
				SetCollectBtnBg.setCollect(mActivity, mCollect, "已收藏");
			else
				SetCollectBtnBg.setUnCollect(mActivity, mCollect, "未收藏");
		}
		// The report button is visible only to doctors. Its click handler checks again.
		if (MyApp.sUserInfo.isDoctor()) {
			mReport.setVisibility(View.VISIBLE);
		}

		ImageButton order = (ImageButton) findViewById2(R.id.order);
		mCreatTime = (TextView) findViewById2(R.id.creat_time);
		if (mItem != null) {
			try {
				mCreatTime.setText(mItem.getCreatTime());
				} catch (Exception e1) {
				e1.printStackTrace();
			}
			final String questionContent;
			if (mItem.getContent().trim() == null) {
				questionContent = "";
			} else {
				questionContent = mItem.getContent();
			}
			String praiseContent;
			// The text is just the count, for example 0 gives "0" and 7 gives "7".
			if(mItem.getPraiseNum() == 0) {
				praiseContent = "0";
			} else {
				praiseContent = mItem.getPraiseNum() + "";
			}
			String answerContent;
			if(mItem.getCommentNum() == 0) {
				answerContent = "0";
			} else {
				answerContent = mItem.getCommentNum() + "";
			}
			
			if (1 == mItem.getHasPicture()) {
				pictureContent.setVisibility(View.VISIBLE);
				pictureContent.setDefaultImage(R.drawable.preview_bg, false);
				pictureContent.setImageUrl(mItem.getPictureUrl());
				
				String localUrl = RemoteImageView.getCacheDir() + "/"
						+ mItem.getImageCachePath();
				// Opens the zoomable picture screen, passing the remote picture URL under the
				// "localUrl" key.
				pictureContent.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity,
								DragPictureActivity.class);

						intent.putExtra("localUrl", mItem.getPictureUrl());
						mActivity.startActivity(intent);
						mActivity.overridePendingTransition(R.anim.zoom_in,
								R.anim.zoom_out);

					}
				});
			} else {
				pictureContent.setVisibility(View.GONE);
			}
			if (1 == mItem.getHasRecord()) {
				recordContent.setVisibility(View.VISIBLE);
				// Each tap puts the play animation on the tapped view and starts it. It then hands
				// the URL, the drawable and the view to ReplyCommentEdite.play.
				recordContent.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ImageView iv = (ImageView) v;
						iv.setBackgroundResource(R.anim.play_record_animation);
						mAnimationDrawable = (AnimationDrawable) iv
								.getBackground();
						mAnimationDrawable.start();
						ReplyCommentEdite.play(mItem.getRecordUrl(),
								mAnimationDrawable, iv);
					}
				});
			} else {
				recordContent.setVisibility(View.GONE);
			}
			// The default head image is chosen by whether the viewer is a doctor, not by who
			// asked.
			if(MyApp.sUserInfo.isDoctor()){
				head_picture
				.setDefaultImage(R.drawable.icon_doctor_default, true);
			}else{
				head_picture
				.setDefaultImage(R.drawable.icon1, true);
			}
			
			nike_name.setText(getResources().getString(R.string.nike_name));
			// The asker's profile loads asynchronously. The callback replaces the placeholder
			// nickname and fills in the head image.
			MyApp.getUserManager().getUser(mItem.getUsername(),
					new UserManager.LoadCompletClink() {

						@Override
						public void UpdataUI(UserItem item) {
							head_picture.setImageUrl(item.getHeadIconUrl());
							nike_name.setText(item.getShowName());
						}
					});
			praise.setText(praiseContent);
			answer.setText(mContext.getResources().getString(R.string.answer_num, mItem.getCommentNum()));
			mReport.setText(mContext.getResources().getString(
					R.string.detail_report_it));

			content.setVisibility(View.VISIBLE);
			content.setText(SmileyParser.getInstance(this)
					.replace(questionContent));
			
			mAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.praise);
			questionId = Integer.valueOf(mItem.getId());

			// Clears the mark and disables the button, then toasts success at once, without
			// waiting for the server reply that cancleMark handles.
			mMarkReaded.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (MyApp.isNetworkConnected()) {
						cancleMark();
						mMarkReaded.setEnabled(false);
						Toast.makeText(mContext, mContext.getResources().getString(R.string.marked_Messg),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.has_no_network),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			// The count goes up locally first, then PointQuesitonPraiseTask sends it. A click that
			// is too fast only toasts, but the main-page data flag is raised on every click.
			praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mainPageListAddPraise();
					if (ButtonUtil.isFastDoubleClick(v.getId())) {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.btn_too_fast), Toast.LENGTH_SHORT).show();
					}else{
						praise.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.dianzan_anim));
						int praiseNum = mItem.getPraiseNum() + 1;
						praise.setText(praiseNum + "");
						mItem.setPraiseNum(praiseNum);
						new PointQuesitonPraiseTask().execute();
					}
				}
			});
			// Passes the question through InformActivity's static slot and waits for its result
			// under REQUEST_BACK_OK.
			mReport.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (MyApp.sUserInfo.isDoctor()) {
						InformActivity.setQuestionItem(mItem);
						Intent intent = new Intent(mContext,
								InformActivity.class);
						mActivity.startActivityForResult(intent,
								REQUEST_BACK_OK);
					} else {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.inform_only_doctor),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			// Changing visibility first asks the server whether this user has a complaint against
			// them.
			mPublicity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Button btn = (Button) v;
					checkUserComplaint(btn, mItem);
				}
			});

			// The local favorite list and the button change immediately, while the server call
			// runs in the background. A failed call only toasts and does not undo the local
			// change.
			mCollect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final int mId = mItem.getId();
					if (!MyApp.isLoginOK()) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						mActivity.startActivity(intent);
						if (!MyApp.isLoginOK())
							return;
					}
					if(FavoriteManager.getInstance().checkIsMyCollect(mItem.getId()))
					{
							rmCollect(mId);
							FavoriteManager.getInstance().rmItemFromCollectList(mId);
							SetCollectBtnBg.setUnCollect(mContext, v, "未收藏");
							 }
							 else
								 {	
							subCollect(mItem);
							FavoriteManager.getInstance().addItemToCollectList(mId,mItem);
							//改变按钮的背景以及文字颜色
							SetCollectBtnBg.setCollect(mContext, v, "已收藏");
						}

					}
					

				// The result is null when the host lookup fails and 0 on success. Anything else
				// also shows the generic error toast.
				private void subCollect (final QuestionItem item){
					new AsyncTask<Void, Void, Integer>(){
						protected Integer doInBackground(Void... arg0) {
							int resultCode = 0;
							try {
								resultCode = WebService.addQuestionFavorite(item.getId() + "");
							} catch (UnknownHostException e) {
								e.printStackTrace();
								return null;
							}
							return resultCode;
						}
						protected void onPostExecute(Integer result) {
							super.onPostExecute(result);
							if(result != null && result == 0){
								Toast.makeText(mContext, "收藏成功！", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(mContext, "未知错误，请稍后再试！", Toast.LENGTH_SHORT).show();
							}
						};
					}.execute();
				}

				// Mirrors subCollect, with the same result codes, for removing a favorite.
				private void rmCollect(final int id) {
					new AsyncTask<Void, Void, Integer>(){
						protected Integer doInBackground(Void... arg0) {
							int resultCode =0 ;
							try {
								resultCode = WebService.removeQuestionFavorite(id + "");
							} catch (UnknownHostException e) {
								e.printStackTrace();
								return null;
							}
							return resultCode;
						}
						protected void onPostExecute(Integer result) {
							super.onPostExecute(result);
							if(result != null && result == 0){
								Toast.makeText(mContext, "取消收藏成功！", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(mContext, "未知错误，请稍后再试！", Toast.LENGTH_SHORT).show();
							}
						};
					}.execute();
				}

				// Fetches the whole favorite list and scans it for id, parsing each question id as
				// an int. A non-numeric id throws NumberFormatException.
				private boolean hasCollect(int id) throws UnknownHostException {
					boolean flag = false;
					ArrayList<QuestionFavoriteItem> list = WebService
							.getQuestionFavoriteList(ALLLIST);
					for (int i = 0; i < list.size(); i++) {
						int questionId = Integer.parseInt(list.get(i)
								.getQuestionId());
						if (questionId == id) {
							flag = true;
							break;
						}
					}
					return flag;
				}
			});
			// This button only shows a toast.
			order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(mContext, "add sort !", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	
	/**
	 * A null or empty reply lets the visibility toggle go ahead. That includes a failed host
	 * lookup, which leaves msg null. A non-empty reply is shown to the user as the reason.
	 */
	private void checkUserComplaint(final Button btn, final QuestionItem item) {
		new AsyncTask<Void, Void, String>(){
			protected String doInBackground(Void... arg0) {
				String msg = null;
				try {
					msg = WebResService.checkComplaint(MyApp.sUserInfo.mUsername);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				return msg;
			}
			protected void onPostExecute(String msg) {
				super.onPostExecute(msg);
				if(TextUtils.isEmpty(msg)){
					//==null 没有被投诉，可以正常进行
					setQustionItemVision(btn, item);
				}else{
					//被投诉了， 提示
					Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
				}
			};
		}.execute();
	}

	/**
	 * Flips vision: 1 becomes 0, and any other value becomes 1. The button and the item change at
	 * once, and the server is updated on a plain thread whose failure is only logged.
	 */
	protected void setQustionItemVision(Button btn, final QuestionItem item) {
		if (1 == item.getVision()) {
			Drawable left = mContext.getResources().getDrawable(
					R.drawable.ic_closed);
			btn.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
			btn.setText(mContext.getResources().getString(R.string.only_me));
			item.setVision(0);
			new Thread() {
				public void run() {
					try {
						WebResService.setQuestionVision(
								Integer.toString(item.getId()), 0);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			Drawable left = mContext.getResources().getDrawable(
					R.drawable.ic_open);
			btn.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
			btn.setText(mContext.getResources().getString(R.string.publicity));
			item.setVision(1);
			new Thread() {
				public void run() {
					try {
						WebResService.setQuestionVision(
								Integer.toString(item.getId()), 1);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	public void initDetailQuestionList() {
		// The adapter also gets mItem. Long-pressing a row goes to onItemLongClick.
		mDetailQuestionAdapter = new DetailQuestionAdapter(mContext, mActivity,
				mItem);
		mDetailQuestionAdapter.setListView(mListView);
		mListView.setAdapter(mDetailQuestionAdapter);

		mListView.setOnItemLongClickListener(this);
	}

	private void initCommentEdite() {
		FrameLayout layout = (FrameLayout) findViewById2(R.id.reply_comment_edite);
		// This activity receives ReplyCommentEdite's send callbacks (referText, referPicture,
		// referRecord) and its record callbacks.
		mReplyCommentEdite = new ReplyCommentEdite(this);
		mReplyCommentEdite.setReferOnClink(this);
		mReplyCommentEdite.setRecordOnClink(this);
		layout.addView(mReplyCommentEdite.getmMainView());
	}

	/**
	 * With doRefresh true, the pull list is put into its refreshing state. A hintResId of 0 keeps
	 * the current hint text.
	 */
	private void readyDoTask(int hintResId, boolean doRefresh) {
		if (doRefresh) {
			mPullToRefreshListView.setRefreshing(false);
		}

		mLoopLayout.setVisibility(View.VISIBLE);
		if (0 != hintResId) {
			mLoopHint.setText(hintResId);
		}
		mLoopAnimationDrawable.start();
	}

	private void endDoTask() {
		mLoopAnimationDrawable.stop();
		mLoopLayout.setVisibility(View.GONE);
		mPullToRefreshListView.onRefreshComplete();

		// Cleared so that the next refreshContent does not try to cancel a finished task.
		mServiceDataTask = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isfirstLoad) {
			isfirstLoad = false;
			// On the first resume, a question with answers starts loading. One with none shows the
			// empty view, with text that depends on whether the viewer is the asker.
			if (mItem.getCommentNum() > 0) {
				refreshContent();
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				mNo_content.setVisibility(View.GONE);
				} else {
				mPullToRefreshListView.setVisibility(View.GONE);
				mNo_content.setVisibility(View.VISIBLE);
				if (mItem.getUsername().equals(MyApp.sUserInfo.mUsername)) {
					mNo_content_tv.setText(R.string.no_answer_now);
					} else {
					mNo_content_tv.setText(R.string.no_answer_now_other);
				}
			}
			// Makes sure a list exists, so showAddComment can insert a placeholder even when no
			// load has run.
			if (mQuestionCommentList == null) {
				mQuestionCommentList = new ArrayList<QuestionCommentItem>();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterMsgOnRecever();
		// Stops any voice answer still playing so it does not outlive the screen.
		ReplyCommentEdite.stopPlay(false);// 如果正在播放语音，就停止
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	private void refreshContent() {
		refreshContent(false);
	}

	private void loadMoreContent() {
		refreshContent(true);
	}

	/**
	 * A cancelled task does not get onPostExecute, so its page is never merged. Any change it
	 * already made to mCurrentPageNo in the background stays. The loading overlay is skipped when
	 * the user's pull already put the list into its refreshing state.
	 */
	private void refreshContent(boolean bLoadMore) {
		if (null != mServiceDataTask) {
			mServiceDataTask.cancel(true);
		}
		mServiceDataTask = new ServiceDataTask(bLoadMore);
		mServiceDataTask.execute();
		if (!mPullToRefreshListView.isRefreshing()) {
			readyDoTask(R.string.online_loading, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != mReplyCommentEdite) {
			// Forwards results to the comment editor, for example for attachments it started,
			// before handling this screen's own request code.
			mReplyCommentEdite.onActivityResult(requestCode, resultCode, data);
		}

		if (requestCode == REQUEST_BACK_OK) {
			refreshComment();
		}
	}

	/**
	 * Loads one page of answers off the main thread. mbLoadMore chooses between reloading page 0
	 * and appending the next page.
	 */
	private class ServiceDataTask extends
	AsyncTask<Void, Void, ArrayList<QuestionCommentItem>> {
		boolean mbLoadMore = false;
	
		public ServiceDataTask(boolean bLoadMore) {
			mbLoadMore = bLoadMore;
		}
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh reload re-enables load-more, which a short last page may have turned off.
			if (!mbLoadMore) {
			mPullToRefreshListView.setHasMoreData(true);
			}
		}
	
		@Override
		protected ArrayList<QuestionCommentItem> doInBackground(Void... params) {
	
			ArrayList<QuestionCommentItem> list = null;
			try {
				// Example: after pages 0 and 1, mCurrentPageNo is 1 and load-more asks for 2. If
				// page 2 is empty or fails, it drops back to 1, so the next pull asks for 2 again.
				if (!mbLoadMore) {
					mCurrentPageNo = 0;
				} else {
					++mCurrentPageNo;
				}
				list = WebResService.getQuestionCommentList(mCurrentPageNo,
						questionId);
	
				if (list == null || list.size() == 0) {
					--mCurrentPageNo;
				}
			} catch (Exception e) {
				e.printStackTrace();
				--mCurrentPageNo;
			}
	
			return list;
		}
	
		@Override
		protected void onPostExecute(ArrayList<QuestionCommentItem> list) {
			// A page with fewer than 10 items, or none, turns load-more off. For example, 7 items
			// ends paging.
			if (list == null || list.size() < 10) {
				mPullToRefreshListView.setHasMoreData(false);
			}
	
			if (mQuestionCommentList == null) {
				mQuestionCommentList = new ArrayList<QuestionCommentItem>();
			}
			// A null result keeps the current list even on a reload, while an empty reload clears
			// it. Only successful reloads replace the list; load-more pages are appended.
			if (list != null) {
				if (!mbLoadMore) {
					mQuestionCommentList.clear();
				}
				mQuestionCommentList.addAll(list);
			}
			updateListView(mQuestionCommentList);
			endDoTask();
			// The shown answer count follows the loaded list after each load.
			sysCommentNum(mQuestionCommentList);
			super.onPostExecute(list);
		}
	
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Every caller passes mQuestionCommentList itself, so the size check reads the same list the
	 * adapter now holds.
	 */
	private void updateListView(ArrayList<QuestionCommentItem> list) {
		mDetailQuestionAdapter.setList(list);

		if (mQuestionCommentList.size() == 0) {
			mNo_content.setVisibility(View.VISIBLE);
			// Always the viewer-neutral text here, unlike onResume, which picks text by whether
			// the viewer is the asker.
			mNo_content_tv.setText(R.string.no_answer_now);
			mPullToRefreshListView.setVisibility(View.GONE);
		} else {
			mNo_content.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adds a placeholder at the top before the server replies: id -1, floor -1, created-time "just
	 * now". It is returned so that showCommentafterSend changes this placeholder wherever it then
	 * stands.
	 */
	private QuestionCommentItem showAddComment(String content, String recordUrl,
			String pictureUrl) {
		QuestionCommentItem mCommentItem = new QuestionCommentItem();
		mCommentItem.setmId(-1);
		mCommentItem.setmQuestionid(questionId);
		mCommentItem.setmUsername(MyApp.sUserInfo.mUsername);
		mCommentItem.setmContent(content);
		// A voice answer takes precedence over a picture. A text-only answer leaves both flags at
		// their defaults.
		if (recordUrl != null) {
			mCommentItem.setmHasRecord(1);
			mCommentItem.setmHasPicture(0);
			mCommentItem.setmRecordUrl(recordUrl);
			} else if (pictureUrl != null) {
			mCommentItem.setmHasRecord(0);
			mCommentItem.setmHasPicture(1);
			mCommentItem.setmPictureUrl(pictureUrl);
		}
		mCommentItem
		.setmCreatTime(getResources().getString(R.string.just_now));
		mCommentItem.setmFloorNumber(-1);

		// With no list, the placeholder is not shown but is still returned, and
		// showCommentafterSend then cannot find it.
		if (mQuestionCommentList != null) {
			mQuestionCommentList.add(0, mCommentItem);
			updateListView(mQuestionCommentList);
		}
		return mCommentItem;
	}

	/**
	 * Returns true only when the user may answer. Logged-out users are sent to the login screen
	 * and get false.
	 */
	private boolean justReferAllow() {
		boolean allowed = false;
		if (!MyApp.isLoginOK()) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			mActivity.startActivity(intent);
			} else {
			String fixedDoctor = mItem.getFixedDoctor();
			// A fixedDoctor of "0" lets the asker or any doctor answer. Otherwise only the asker
			// or that exact username may answer, so doctor "doc9" is refused on a question fixed
			// to "doc7".
			if (fixedDoctor.equals("0")) {
				if (mItem.getUsername().equals(MyApp.sUserInfo.mUsername)|| MyApp.sUserInfo.isDoctor()) {
					allowed = true;
					
					} else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.answer_only_doctor), Toast.LENGTH_SHORT).show();
				}
				} else {
				if (mItem.getUsername().equals(MyApp.sUserInfo.mUsername)||MyApp.sUserInfo.mUsername.equals(fixedDoctor)) {
					allowed = true;
				} else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.answer_only_famous_doctor), Toast.LENGTH_SHORT).show();
				}
			}
		}
		return allowed;
	}

	/**
	 * Takes the answer count from the floor number of the first item. For example, a first item at
	 * floor 12 gives 12, and an empty list gives 0. It then flags UpdateManager's data as changed.
	 */
	private void sysCommentNum(ArrayList<QuestionCommentItem> arrayList) {
		int commentnum = 0;
		if (mItem != null) {
			if (arrayList.size() > 0) {
				commentnum = arrayList.get(0).getmFloorNumber();
			}
			mItem.setCommentNum(commentnum);
			answer.setText(mContext.getResources().getString(R.string.answer_num, mItem.getCommentNum()));
			UpdateManager.getInstance().setmDataIsChange(true);
		}
	}
	
	/**
	 * The placeholder is added on the main thread and the post runs on a new thread. addOneComment
	 * reports 1 for success, 0 for failure and -1 for a deleted question. Other exceptions are
	 * only logged, leaving the placeholder as it was.
	 */
	@Override
	public void referText(final String text) {
		if (justReferAllow()) {
			final QuestionCommentItem placeholder = showAddComment(text, null, null);
			new Thread() {
				public void run() {
					try {
						QuestionCommentItem mCommentItem = WebResService
								.addQuestionComment(questionId,
										mItem.getUsername(),
										MyApp.sUserInfo.mUsername, text, 0,
										0);
						if (null != mCommentItem) {
							addOneComment(1, placeholder, mCommentItem);
							} else {
							addOneComment(0, placeholder, mCommentItem);
							Log.d(TAG, "----------referText------------ add failed");
						}

					} catch (UnknownHostException e) {
						// 告诉主线程失败
						addOneComment(0, placeholder, null);
						e.printStackTrace();
						} catch (HasDelException e) {
						Log.i("csl", e.toString());
						addOneComment(-1, placeholder, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	@Override
	public void referPicture(final String picturepath) {
		if (justReferAllow()) {
			final QuestionCommentItem placeholder = showAddComment(null, null, picturepath);
			new Thread() {
				public void run() {
					try {
						QuestionCommentItem mCommentItem = WebResService
								.addQuestionComment(questionId,
										mItem.getUsername(),
										MyApp.sUserInfo.mUsername, "", 1, 0);
						if (null != mCommentItem) {
							boolean ret = UploadFile
									.uploadAskQuestionCommentPicture(
											picturepath, questionId
											+ "", mCommentItem.getmId()
											+ "");
							if (ret) {
								addOneComment(1, placeholder, mCommentItem);
								} else {
								WebResService
								.deleteQuestionComment(mCommentItem
										.getmId()
										+ "");
								// 告诉主线程失败
								addOneComment(0, placeholder, mCommentItem);
							}
						} else {
							// 服务器返回失败
							addOneComment(0, placeholder, mCommentItem);
						}

					} catch (UnknownHostException e) {
						// 如果出现网络异常，返回失败
						addOneComment(0, placeholder, null);
						e.printStackTrace();
						} catch (HasDelException e) {
						// 如果被删除了，返回提出被删除了
						addOneComment(-1, placeholder, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	@Override
	public void referRecord(final String recordpath) {
		if (justReferAllow()) {
			final QuestionCommentItem placeholder = showAddComment(null, recordpath, null);
			new Thread() {
				public void run() {
					try {
						QuestionCommentItem mCommentItem = WebResService
								.addQuestionComment(questionId,
										mItem.getUsername(),
										MyApp.sUserInfo.mUsername, "", 0, 1);
						if (null != mCommentItem) {
							boolean ret = UploadFile
									.uploadAskQuestionCommentRecord(recordpath,
											questionId + "",
											mCommentItem.getmId() + "");
							if (ret) {
								addOneComment(1, placeholder, mCommentItem);
								} else {
								addOneComment(0, placeholder, mCommentItem);
								WebResService
								.deleteQuestionComment(mCommentItem
										.getmId()
										+ "");
							}
							} else {
							// 服务器返回失败
							addOneComment(0, placeholder, mCommentItem);
						}

					} catch (UnknownHostException e) {
						// 提交网络异常，失败
						addOneComment(0, placeholder, null);
						e.printStackTrace();
						} catch (HasDelException e) {
						// 如果问题被删除了，告诉主线程
						addOneComment(-1, placeholder, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	@Override
	public void startRecord() {
		// 1.显示语音动画
		showRecordAnimation();
	}

	@Override
	public void stopRecord() {
		HideRecordAnimation();
	}

	/**
	 * Called from worker threads. The placeholder and the server item travel together in one array
	 * through mHandler to the main thread. On success, an answer message also goes to the asker
	 * and the other respondents. In that case mCommentItem is non-null, because every caller
	 * passes 1 only after getting a server item.
	 */
	private void addOneComment(int successSend, QuestionCommentItem placeholder,
			QuestionCommentItem mCommentItem) {
		Message message = new Message();
		message.obj = new QuestionCommentItem[] {placeholder, mCommentItem};
		message.arg1 = successSend;
		if (successSend == -1) {
			message.what = QUESTION_HAS_DEL;
			} else {
			message.what = UPDATE_ADAPTER;
		}
		mHandler.sendMessage(message);

		if (successSend == 1) {
			final String qid = mCommentItem.getmQuestionid() + "";
			final String author = mItem.getUsername();
			final ArrayList<String> otherList = getRespondents();
			MessageManager msgManager = MyApp.getMessageManager();
			msgManager.sendAnswerMessage(qid, author, otherList);
		}
	}

	/**
	 * Created while the activity is built on the main thread, so refreshComment runs there
	 * whichever thread onReceived was called on.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_COMMENT:
				refreshComment();
				break;
			}
		};
	};

	/**
	 * Reloads page 0, then clears the question mark on a plain thread using the one-argument
	 * service call.
	 */
	private void refreshComment() {
		refreshContent();
		//清除标志
		new Thread(){
			public void run() {
				try {
					WebResService.cancleQuestionMark(mItem.getId()+"");
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Main-thread end of a post. It is also created during activity construction, so it handles
	 * messages on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case UPDATE_ADAPTER:
				QuestionCommentItem[] items = (QuestionCommentItem[]) msg.obj;
				showCommentafterSend(msg.arg1, items[0], items[1]);
				break;
			case QUESTION_HAS_DEL:
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.has_del_cannot_reply),
						Toast.LENGTH_LONG).show();
				// A deleted question still goes through showCommentafterSend, which marks the
				// placeholder with id -3.
				showCommentafterSend(msg.arg1, ((QuestionCommentItem[]) msg.obj)[0], null);
			}
		};
	};

	/**
	 * On success the send's placeholder is replaced by the server's item, unless a refresh has
	 * dropped it. On failure it is marked with id -2, and when the question was deleted with id
	 * -3, so the adapter can show that state.
	 */
	private void showCommentafterSend(int success, QuestionCommentItem placeholder,
			QuestionCommentItem item) {
		if (mQuestionCommentList != null) {
			if (success == 1) {
				// Raises the answer counts on the main-page row and on mItem before the label is
				// redrawn.
				mainPageListAddCommentnum();
				answer.setText(mContext.getResources().getString(R.string.answer_num, mItem.getCommentNum()));
				// A page-0 reload in between replaces the list contents and drops the placeholder.
				// This lookup then gives -1 and the server item is not inserted.
				int index = mQuestionCommentList.indexOf(placeholder);
				if (index != -1) {
					mQuestionCommentList.set(index, item);
				}
				updateListView(mQuestionCommentList);
				//发送成功就清除标志（如果是医生）
				if(MyApp.sUserInfo.isDoctor()){
					cancleMark();
				}
				} else if (success == 0) {
				placeholder.setmId(-2);
				updateListView(mQuestionCommentList);
			} else if (success == -1) {
				placeholder.setmId(-3);
				updateListView(mQuestionCommentList);
			}
		}
	}

	/*
	 * 主页列表中对应问题的回答数加一
	 */
	@SuppressWarnings("unused")
	private void mainPageListAddCommentnum() {
		// Finds this question's row on the current main page by UpdateManager's stored index. The
		// page type chooses which list: 0 all, 1 mine, 4 doctor-answered, 5 unanswered.
		MainPage mainPage = UpdateManager.getInstance().getmCurrentPage();
		QuestionItem item = null;
		try {
			if (mainPage instanceof MainQuestionPage) {
				MainQuestionPage questionPage = (MainQuestionPage) mainPage;
				if (questionPage.getmCurrentType() == 0) {
					item = questionPage.getmAllQuestionlist().get(UpdateManager.getInstance().getmDataListIndex());
				} else if (questionPage.getmCurrentType() == 1) {
					item = questionPage.getmMyQuestionlist().get(
							UpdateManager.getInstance().getmDataListIndex());
				} else if (questionPage.getmCurrentType() == 4) {
					item = questionPage.getmDoctorAnswerlist().get(
							UpdateManager.getInstance().getmDataListIndex());
				} else if (questionPage.getmCurrentType() == 5) {
					item = questionPage.getmDoctorUnansweredlist().get(
							UpdateManager.getInstance().getmDataListIndex());
				}
			} else if (mainPage instanceof MainHomePage) {
				MainHomePage homePage = (MainHomePage) mainPage;
				item = homePage.getQuestionDataList().get(UpdateManager.getInstance().getmDataListIndex());
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			} catch (Exception e) {
			e.printStackTrace();
		}
		// The data-changed flag is raised whether or not a row was found.
		UpdateManager.getInstance().setmDataIsChange(true);

		try {
			// Example: a row count of 3 makes both the row and mItem 4. If no row was found, item
			// is null, this block throws and is caught, and neither count changes.
			int commentNum = item.getCommentNum();
			commentNum++;
			item.setCommentNum(commentNum);
			mItem.setCommentNum(commentNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 标记主页列表数据已改变
	 */
	private void mainPageListAddPraise() {
		MainPage mainPage = UpdateManager.getInstance().getmCurrentPage();
		QuestionItem item = null;
		// The stored index may not be a row of the page's current list, as when this question
		// was opened from the search: the lookup then fails inside the catch.
		try {
			if (mainPage instanceof MainQuestionPage) {
				MainQuestionPage questionPage = (MainQuestionPage) mainPage;
				if (questionPage.getmCurrentType() == 0) {
					item = questionPage.getmAllQuestionlist().get(
							UpdateManager.getInstance().getmDataListIndex());
					} else if (questionPage.getmCurrentType() == 1) {
					item = questionPage.getmMyQuestionlist().get(
							UpdateManager.getInstance().getmDataListIndex());
					} else if (questionPage.getmCurrentType() == 4) {
					item = questionPage.getmDoctorAnswerlist().get(
							UpdateManager.getInstance().getmDataListIndex());
					} else if (questionPage.getmCurrentType() == 5) {
					item = questionPage.getmDoctorUnansweredlist().get(
							UpdateManager.getInstance().getmDataListIndex());
				}
				} else if (mainPage instanceof MainHomePage) {
				MainHomePage homePage = (MainHomePage) mainPage;
				item = homePage.getQuestionDataList().get(UpdateManager.getInstance().getmDataListIndex());
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		// The flag is raised whether or not the lookup succeeded.
		UpdateManager.getInstance().setmDataIsChange(true);
	}

	private void mainPageListCancleRedMark() {
		MainPage mainPage = UpdateManager.getInstance().getmCurrentPage();
	}

	/**
	 * Collects distinct answerer usernames in order of first appearance, leaving out the viewer
	 * and the asker. Example: answers by asker A, doc1, doc1 and the viewer give [doc1].
	 */
	private ArrayList<String> getRespondents() {
		ArrayList<String> Responder = new ArrayList<String>();
		if (null != mQuestionCommentList) {
			for (int i = 0; i < mQuestionCommentList.size(); i++) {
				String username = mQuestionCommentList.get(i).getmUsername();
				if (!Responder.contains(username) && !username.equals(MyApp.sUserInfo.mUsername)
						&& !username.equals(mItem.getUsername())) {
					Responder.add(username);
				}
			}
			return Responder;
		}
		return Responder;
	}

	private void registerMsgOnRecever() {
		if (MyApp.getMessageManager() != null){
			MyApp.getMessageManager().addMessageListener(this);
		}
	}

	private void unRegisterMsgOnRecever() {
		if (MyApp.getMessageManager() != null)
			MyApp.getMessageManager().removeMessageListener(this);
	}

	@Override
	public void onReceived(com.welnenix.yangsheng.model.MessageManager.RecvMsgItem msg) {
		int type = msg.mType;
		String mOther = msg.mOther;
		String message = msg.mMessage;
		// For type 15 the message text starts with the question id before the first comma. For
		// example, "123,…" refreshes only while question 123 is open.
		if (type == 15) {
			String[] fields = message.split(",");
			String qid = fields[0];
			String thisQuestionId = mItem.getId() + "";
			if (qid.equals(thisQuestionId)) {
				mhandler.sendEmptyMessage(REFRESH_COMMENT);

			}
		}
	}

	@Override
	public void onMessageClear(String other) {
	}

	/**
	 * Uses the row id, as the adapter reports it, as the index into mQuestionCommentList. Copy and
	 * dismiss are always offered, and delete only for the viewer's own answers. Returning true
	 * consumes the long press.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (mQuestionCommentList == null) {
			return false;
		}
		final QuestionCommentItem item = mQuestionCommentList
				.get((int) id);
		final MyAlertDialog mMyAlertDialog = new MyAlertDialog(mActivity);
		mMyAlertDialog.setPositive1Button(R.string.copy,
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainQuestionPage.copyOperation(null,item, mContext);
				mMyAlertDialog.dismiss();
			}
		});
		mMyAlertDialog.setLine();

		if (MyApp.sUserInfo.mUsername.equals(item.getmUsername())) {
			mMyAlertDialog.setPositive1Button(R.string.delete,
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteOperation(item);
					mMyAlertDialog.dismiss();
				}
			});
			mMyAlertDialog.setLine();
		}
		mMyAlertDialog.setPositive1Button(R.string.dialog_dismiss,
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMyAlertDialog.dismiss();
			}
		});
		return true;
	}

	/**
	 * A null item is ignored.
	 */
	private void deleteOperation(final QuestionCommentItem item) {
		if (item != null) {
			deleteQuestionItem(item);
		} else {
			return;
		}
	}

	/**
	 * The delete call's result is not checked, and the task always returns true. The answers are
	 * reloaded afterwards in any case, so the list shows what the server now holds.
	 */
	private void deleteQuestionItem(final QuestionCommentItem item) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					if(item != null){
						WebResService.deleteQuestionComment(Integer
								.toString(item.getmId()));
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				refreshContent();
			}
		}.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the editor's function bar if it is open; otherwise it finishes
		// directly, without going through onBackPressed.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (mReplyCommentEdite.isFuctionBarVisible()) {
				mReplyCommentEdite.setHideFuctionBar();
			} else {
				finish();
			}
		}
		// Other keys, such as volume, go on to the default handling.
		return KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends one praise for the question. The returned code is not used, and resultCode stays at
	 * its default of 0 when the host lookup fails.
	 */
	public class PointQuesitonPraiseTask extends AsyncTask<Void, Void, Integer> {
		int resultCode;
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				resultCode = WebResService.pointQuesitonPraise(questionId);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
		}
	}
}

/*
 * Hosts two swipeable pages, a question page and a master page, in a ViewPager. A RadioGroup acts
 * as tabs and is kept in step with the pager in both directions. The activity forwards its
 * lifecycle callbacks to both MainPage objects and passes add-question results to the question
 * page. A QuestionNewCommentManager singleton checks for new comments and is given the red-dot
 * TextView, which it updates on each resume. addData must run before initView, because the adapter
 * and the red dot use the pages and the manager it creates.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.AskDoctorAdapter;
import com.welnenix.yangsheng.model.QuestionNewCommentManager;
import com.welnenix.yangsheng.util.JDFStatService;

import java.util.ArrayList;
import java.util.List;

public class AskDoctorActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener,
			RadioGroup.OnCheckedChangeListener{
	
	private ViewPager vp;
	private RadioGroup rg;
	private ImageView goback;
	private MainPage questionPage;
	private MainPage mainMasterPage;
	private List<View> pagers;
	/**
	 * Pager indices; they match the order in which addData adds pages, with the question page
	 * first.
	 */
	private final int ASK_DOCTOR = 0;
	private final int MAIN_MASTER = 1;
    private TextView redPoint;
	private	int left;
	private QuestionNewCommentManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ask_doctor);
		addData();
		initView();
	}
	
	/**
	 * Each page gets onCreate before it is added, and its pager position equals its insertion
	 * order in pagers.
	 */
	private void addData(){
		pagers = new ArrayList<View>();
		questionPage = new MainQuestionPage(this);
		mainMasterPage = new MainMasterPage(this);
		questionPage.onCreate();
		mainMasterPage.onCreate();
 	    manager = QuestionNewCommentManager.getInstance();
		// The check starts at creation; the red-dot view is attached only later, in initView.
		manager.checkHasNewComment();
		pagers.add(questionPage);
		pagers.add(mainMasterPage);

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		questionPage.onStart();
		mainMasterPage.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		questionPage.onResume();
		mainMasterPage.onResume();
		manager.UpdataRedPoint();
		JDFStatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JDFStatService.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		questionPage.onStop();
		mainMasterPage.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		questionPage.onDestroy();
		mainMasterPage.onDestroy();
	}

	private void initView(){
		rg = (RadioGroup) findViewById(R.id.rg_ask_doctor);
		rg.setOnCheckedChangeListener(this);
		goback = (ImageView) findViewById(R.id.img_goback_askdoctor);
		goback.setOnClickListener(this);
		vp = (ViewPager) findViewById(R.id.vp_ask_doctor);
		vp.setOnPageChangeListener(this);
		vp.setAdapter(new AskDoctorAdapter(pagers));
	    redPoint = (TextView)findViewById(R.id.text_no_read_ask_doctor);
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    int top = (int) getResources().getDimension(R.dimen.red_point_margin_top);
	    // On API 16 and below the red dot's left margin comes from a different dimension than on
	    // newer versions.
	    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) { // Android 4.1 and earlier
	    	left = (int) getResources().getDimension(R.dimen.red_point_margin_left_2);
		}else{ // Android 4.2 and later
			left = (int) getResources().getDimension(R.dimen.red_point_margin_left);
		}
		params.setMargins(left, top, 0, 0);
		redPoint.setLayoutParams(params);
		manager.setRedPointView(redPoint);
		// Checking the first button fires onCheckedChanged, which moves the pager to page 0.
		setChecked(0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful add-question results reach the question page; all other results are
		// dropped.
		if(requestCode == MainQuestionPage.RC_ADD_QUESTION && resultCode == RESULT_OK){
			questionPage.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the back image registers this listener, so any click here closes the activity.
		finish();
	}

    /**
     * The position is used as a child index of the RadioGroup, so its buttons must be its children
     * in page order.
     */
    private void setChecked(int position){
    	RadioButton rb = (RadioButton) rg.getChildAt(position);
        rb.setChecked(true);
    }
	
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		

	}

	@Override
	public void onPageSelected(int position) {
		// Checking the button calls onCheckedChanged in turn, which sets the pager to the page it
		// is already on.
		setChecked(position);
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than the two buttons are ignored.
		switch(checkedId){
		case R.id.rb_ask_doctor:
			vp.setCurrentItem(ASK_DOCTOR);
			break;
		case R.id.rb_main_master:
			vp.setCurrentItem(MAIN_MASTER);
			break;
		}
	}
}

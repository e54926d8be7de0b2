/*
 * Shows a pull-to-refresh list of experts, loaded page by page through WebService, with a loading
 * overlay while a request runs. onResume starts the first refresh. Pulling down or up goes through
 * refreshContent, which cancels any running ServiceDataTask and starts a new one. The task picks
 * the page number in the background and calls getDoctorInfoList, which falls back to cached data
 * for page 0 when the host is unreachable. onPostExecute merges the result into mDoctorDatumItem,
 * rebinds the adapter and hides the overlay. Tapping an expert opens MasterDetailActivity for a
 * result, and a matching result makes the page's menu callback select the equipment store entry.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.MasterItemAdapter;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.DoctorDatumItem;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class MainMasterPage extends MainPage implements AdapterView.OnItemClickListener{
    /**
     * Request code passed with MasterDetailActivity in onItemClick and checked again in
     * onActivityResult.
     */
    private static final int REQUEST_FOR_SHOPPING_MALL=100;//启动请求码
    /**
     * Intent extra key read in onActivityResult; a missing extra reads as 0.
     */
    public static final String START_SHOPPING="shopmall";//设备商城Key
    /**
     * Extra value that makes onActivityResult select the store menu item; any other value is
     * ignored.
     */
    public static final int MASTER_BACK_CODE=200;//专家团返回码

    /**
     * Log tag used in doInBackground.
     */
    private static final String TAG="qiu";

    // --------------------- 控件声明 --------------------------------
    private static BaseActivity.MenuItemClink mItemClink=null;//页面回调

    //主界面
    private PullToRefreshListView mPullRefreshListView = null;
    private ListView mListView = null;

    //等待
    private View mLoopLayout = null;
    private TextView mLoopHint = null;
    private AnimationDrawable	mLoopAnimationDrawable = null;

    // ---------------------------------- 数据声明 -------------------------
    //请求服务器线程
    private ServiceDataTask mServiceDataTask 					= null;

    //适配器 数据源
    private MasterItemAdapter mAdapter                          = null;
    /**
     * List handed to the adapter; it stays null until the first ServiceDataTask reaches
     * onPostExecute, and onItemClick indexes it by row id.
     */
    private ArrayList<DoctorDatumItem> mDoctorDatumItem         = null;
    /**
     * Index of the last page loaded, -1 before any request; a refresh resets it to 0, load-more
     * adds 1, and an empty or failed page subtracts 1 again.
     */
    private int mCurrentPageNo 					                = -1;
    private boolean isfirstLoad 				                = true;

    /**
     * 构造方法    MainMasterPage
     * 功能:	初始化
     */

    public MainMasterPage(Activity activity){

        // The base constructor inflates the layout into this view, so initView can only find its
        // children after this call.
        super(activity, R.layout.main_master_info_listview);
        initView();
    }

    private void initView(){
        //初始化主显示列表
        initMainView();
        //初始化等待提示视图
        initLoopView();
    }

    /**
     * 方法:	 initMainView
     * 功能:	 初始化listview
     */

    private void initMainView(){

        //pulltorefresh用户主界面初始化
        mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.master_listview);
        //用listview取代pulltorefreshlistview
        mListView = mPullRefreshListView.getRefreshableView();
        //listview的监听
        mListView.setOnItemClickListener(this);
        //底部分隔线可用
        mListView.setFooterDividersEnabled(true);
        //新建MasterItemAdapter
        mAdapter = new MasterItemAdapter(mContext);
        //得到适配器
        mAdapter.setListView(mListView);
        //使列表与适配器关联
        mListView.setAdapter(mAdapter);
        //上拉下拉的监听
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // 滑动到顶部刷新
                refreshContent();
            }

            // Pulling down reloads from page 0 and pulling up asks for the next page; both go
            // through refreshContent(boolean).
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                //滑动到最底部刷新
                loadMoreContent();
            }
        });
    }

    //将数据更新到列表
    private void updataView(){
        mAdapter.setList(mDoctorDatumItem);
    }

    //等待提示界面
    private void initLoopView(){

        mLoopLayout = findViewById(R.id.web_loading_animation);

        //提示
        mLoopHint = (TextView)mLoopLayout.findViewById(R.id.loop_hint);

        //动画
        ImageView imageView = (ImageView)mLoopLayout.findViewById(R.id.loop_view);
        // The cast requires the loop_view image to hold an AnimationDrawable, otherwise
        // construction throws.
        mLoopAnimationDrawable = (AnimationDrawable)imageView.getDrawable();
    }

    /**
     * 方法:	 onResume
     * 功能:	 重新进入且只加载第一次
     */

    @Override
    public void onResume(){

        super.onResume();
        // Only the first resume loads data; later resumes keep the list as it is.
        if(isfirstLoad){
            isfirstLoad = false;

            refreshContent();//刷新页面
        }
    }

    @Override
    public void onStop(){

        super.onStop();
    }

    @Override
    public void onDestroy(){

        super.onDestroy();
    }

    private void setDataList(ArrayList<DoctorDatumItem> datumItems){
        this.mDoctorDatumItem = datumItems;
    }

    private void refreshContent(){
        refreshContent(false);
    }

    /**
     * 方法:	 refreshContent
     * 功能:	刷新界面
     * 参数: loadMore 是刷新还是加载更多
     */

    private void refreshContent(boolean loadMore){

        //若获取服务数据线程不为空时
        if(mServiceDataTask != null)
            mServiceDataTask.cancel(true);

        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest
        // request's results reach the list.
        mServiceDataTask = new ServiceDataTask(loadMore);
        mServiceDataTask.execute();

        //用户在未向下拉刷新时，加载等待界面
        if(!mPullRefreshListView.isRefreshing()) {

            // A pull already shows the list's header, so only refreshes not started by a pull,
            // such as the one from onResume, show the overlay.
            readyDoTask(R.string.online_loading, true);
        }
    }

    /**
     * 方法:	 loadMoreContent
     * 功能:	加载更多
     */

    private void loadMoreContent(){

        refreshContent(true);
    }

    /**
     * 方法:	 readyDoTask
     * 功能:	设置正在加载等待界面
     * 参数: resId 设置提示语  refresh 是否将列表设为刷新状态
     */

    private void readyDoTask(int resId, boolean refresh){

        if(refresh) {
            // endDoTask ends this refreshing state with onRefreshComplete.
            mPullRefreshListView.setRefreshing(false);//设为刷新状态,但不滚动列表
        }

        //开始动画视图
        mLoopLayout.setVisibility(View.VISIBLE);

        if(resId != 0){
            // A resId of 0 keeps whatever hint text is already shown.
            mLoopHint.setText(resId);
        }

        mLoopAnimationDrawable.start();
    }

    /**
     * 方法:	 endDoTask
     * 功能:	 隐藏该等待页面
     * 参数: void
     */

    private void endDoTask(){
        //退出加载等待动画
        mLoopAnimationDrawable.stop();
        mLoopLayout.setVisibility(View.GONE);
        //关闭下拉动画
        mPullRefreshListView.onRefreshComplete();

        // Dropping the reference means the next refreshContent has no task to cancel.
        mServiceDataTask = null;
    }

    //更新数据源
    private void updateReplyData(ArrayList<DoctorDatumItem> doctorDatumItem){
        mAdapter.setList(doctorDatumItem);
    }

    /**
     * 方法:	 getDoctorInfoList
     * 功能:	 从服务器加载专家信息，失败时从缓存中加载
     */

    public List<DoctorDatumItem> getDoctorInfoList(String user, int mCurrentPageNo){

        // The mCurrentPageNo parameter shadows the field, and the request uses the value passed
        // in. On UnknownHostException the cached list stored under "mainPageMaster" is returned
        // instead for page 0, and null for a later page; other exceptions reach the caller.
        List<DoctorDatumItem> mDoctorDatumInfo = null;

        try {
            //WebService中的getFamousTeacherInfList
            mDoctorDatumInfo = WebService.getFamousTeacherInfList(mCurrentPageNo,user);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            //一旦加载失败，就从缓存中加载之前的信息mainPageMaster
            if (mCurrentPageNo == 0) {
                mDoctorDatumInfo = DoctorDatumItem.getDoctorInfoCacheData(mContext, "mainPageMaster");
            }
        }

        return mDoctorDatumInfo;
    }

    /**
     *ListView单击每一项的监听函数，转到MasterDetailActivity界面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if(parent == mListView){
            // The clicked row id is used as the index into mDoctorDatumItem, and the item reaches
            // the detail screen through a static setter.
            MasterDetailActivity.setDoctorDatumItem(mDoctorDatumItem.get((int) id));
            Intent intent=new Intent(mActivity, MasterDetailActivity.class);
            // Started for a result, so onActivityResult can read the START_SHOPPING extra returned
            // with it.
            mActivity.startActivityForResult(intent, REQUEST_FOR_SHOPPING_MALL);

        }
    }

    /** 方法: onActivityResult
     *功能:返回时接受来自于商城是否启动的消息
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to the request from onItemClick is handled; data must then be
        // non-null, because it is read without a check.
        if(REQUEST_FOR_SHOPPING_MALL==requestCode&&resultCode==Activity.RESULT_OK){
            int backMark=data.getIntExtra(START_SHOPPING,0);
            if(backMark==MASTER_BACK_CODE){//从其他界面返回到主页，且将要启动设备商城
                // getmItemClink returns the callback set on this page with setmItemClink; the
                // store entry is named by the storage_equipment string resource.
                BaseActivity.MenuItemClink mItemClink=getmItemClink();
                mItemClink.onCustomItemClick(mContext.getResources().getString(R.string.storage_equipment));
            }
        }

    }

    /**
     *
     * 类    名：ServiceDataTask
     * 功    能：内部类提交请求，执行任务(doInBackground方法在新的线程中执行)
     * 描    述：
     *
     */
    private class ServiceDataTask extends AsyncTask<Void, Void, ArrayList<DoctorDatumItem>>{

        /**
         * True for pull-up: advance the page and append. False: restart at page 0 and replace the
         * list.
         */
        boolean mbLoadMore = false;

        public ServiceDataTask(boolean loadMore){

            mbLoadMore = loadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(!mbLoadMore){

                // A fresh load turns pull-up back on; onPostExecute turns it off again if the page
                // is short.
                mPullRefreshListView.setHasMoreData(true);
            }
        }


        @Override
        protected ArrayList<DoctorDatumItem> doInBackground(Void... params) {
            ArrayList<DoctorDatumItem> doctorDatumItems = null;
            try {
                //初始化请求页面数
                if (!mbLoadMore) {
                    // Example: a refresh sets page 0; a pull-up then asks for page 1, and if that
                    // comes back empty the index returns to 0, so the next pull-up asks for page 1
                    // again.
                    mCurrentPageNo = 0;
                } else {
                    mCurrentPageNo++;//如果加载更多之前页面数加1
                }

                // "mainPageMaster" is passed as the user argument and is also the cache key inside
                // getDoctorInfoList. The cast needs an ArrayList back; any exception, a failed
                // cast included, goes to the catch below.
                doctorDatumItems = (ArrayList<DoctorDatumItem>) getDoctorInfoList("mainPageMaster", mCurrentPageNo);

                if(doctorDatumItems==null){
                    Log.d(TAG,"qiu-----list = null");
                }

                if(doctorDatumItems == null || doctorDatumItems.size() == 0){
                    mCurrentPageNo--;	//若无数据，页面数减1
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception leaves the result null and undoes the page increment, so
                // onPostExecute keeps the current items.
                mCurrentPageNo--;	//若无数据，页面数减1
            }
            return doctorDatumItems;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        //这个方法是运行在主线程的
        @Override
        protected void onPostExecute(ArrayList<DoctorDatumItem> doctorDatumItems) {

            //若获取的数据小于10条,说明没有更多数据了
            if(doctorDatumItems == null || doctorDatumItems.size() < 10){
                // Example: a page of 7 items turns pull-up off, while exactly 10 leaves it on.
                mPullRefreshListView.setHasMoreData(false);
            }

            if(mDoctorDatumItem == null){
                // Created on the first result, even a failed one, so the list is not null after
                // any completed load.
                mDoctorDatumItem = new ArrayList<DoctorDatumItem>();
            }

            // A null result keeps the current items; an empty list from a refresh still clears
            // them.
            if(doctorDatumItems != null) {
                if (!mbLoadMore) {
                    //若不是加载更多,则清空原目录数据
                    mDoctorDatumItem.clear();
                }
                mDoctorDatumItem.addAll(doctorDatumItems);
            }

            //更新列表
            updateReplyData(mDoctorDatumItem);

            //停止动画
            endDoTask();

            super.onPostExecute(doctorDatumItems);
        }
    }


}

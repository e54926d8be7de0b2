/*
 * Shows three forum circles (fid 1, 3 and 4) as pages of a ViewPager, each page holding a ListView
 * backed by its own ForumListAdapter and ArrayList. Page swipes and the three header buttons are
 * linked: selecting a page highlights its button and clicks it, and a button click moves the pager
 * and starts a LoadDataTast for that circle's fid. The task fetches the forum list through
 * WebJyqService on a background thread and refills the matching list on the UI thread. Only the
 * latest task is kept in mLoadDataTast; starting another cancels the previous one, as does
 * onDestroy.
 */
package com.welnenix.yangsheng.jiuyou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.jiuyou.adapter.ForumListAdapter;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.ForumItem;
import com.welnenix.yangsheng.jiuyou.util.JYQConfig;
import com.welnenix.yangsheng.util.JDFStatService;
import com.welnenix.yangsheng.view.LoadingBar;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class JyqCirActivity extends Activity {


    private Button back;// 返回

    private LoadingBar mLoadingBar;
    private LoadDataTast mLoadDataTast;

    private ViewPager viewPager;
    private ArrayList<View> pageViews;// 用来装载引导页面
    private Button[] buttons;
    /**
     * Each flag stays true until the first load of its circle starts; LoadDataTast.onPreExecute
     * clears it, so the loading bar is shown only for the first load of each circle and later
     * reloads run without it.
     */
    private boolean isFirstLoadYS = true;
    private boolean isFirstLoadJK = true;
    private boolean isFirstLoadQG = true;

    // 中间切换项
    private Button yangshengButton;// 养生
    private Button healthButton;// 健康
    private Button emButton;// 情感

    /**
     * Forum ids sent to WebJyqService; GuideButtonClickListener maps pages 0, 1 and 2 to fids 1, 3
     * and 4, so a page index is not the same as its fid.
     */
    private final int YS_FID = 1;
    private final int HEA_FID = 3;
    private final int EM_FID = 4;

    /**
     * Only the value 1 has an effect: onDestroy then broadcasts JYQ_REFRESH_FORUM. It starts at 0
     * and changes only through setResultCode.
     */
    private int mResultCode = 0;

    public void setResultCode(int code) {
        this.mResultCode = code;
    }

    ForumListAdapter mYsListAdapter; // 养生圈

    ForumListAdapter mHeaListAdapter; // 健康圈
    ForumListAdapter mEmListAdapter; // 情感圈

    /**
     * These lists are handed to the adapters in initView and refilled in place by onPostExecute,
     * so they are never reassigned.
     */
    ArrayList<ForumItem> mForumItemsYs = new ArrayList<ForumItem>();
    ArrayList<ForumItem> mForumItemsHea = new ArrayList<ForumItem>();
    ArrayList<ForumItem> mForumItemsEm = new ArrayList<ForumItem>();

    private ListView mYSListView;
    private ListView mHeaListView;
    private ListView mEMListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jyq_cir);

        mLoadingBar = (LoadingBar) findViewById(R.id.loadingbar);
        this.initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JDFStatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JDFStatService.onPause(this);
    }

    @Override
    protected void onDestroy() {

        if (1 == mResultCode) {
            // 通知论坛信息已经刷新
            sendBroadcast(new Intent(JYQConfig.JYQ_REFRESH_FORUM));
        }

        // cancel(true) may interrupt the network call, and a cancelled AsyncTask skips
        // onPostExecute, so no list or view is touched once the activity is gone.
        if (null != mLoadDataTast) {
            mLoadDataTast.cancel(true);
        }
        super.onDestroy();
    }

    private void initView() {

        LayoutInflater inflater = getLayoutInflater();// 视图容器

        // The three pages are inflated once and kept for the activity's life; GuidePageAdapter
        // adds and removes these same View objects, and their order here sets each page index.
        pageViews = new ArrayList<View>();
        View pageYS = inflater.inflate(R.layout.jyq_forum_page, null);
        View pageHea = inflater.inflate(R.layout.jyq_forum_page, null);
        View pageEm = inflater.inflate(R.layout.jyq_forum_page, null);

        pageViews.add(pageYS);
        pageViews.add(pageHea);
        pageViews.add(pageEm);

        // 获取列表控件
        mYSListView = (ListView) pageYS.findViewById(R.id.forum_list);
        mHeaListView = (ListView) pageHea.findViewById(R.id.forum_list);
        mEMListView = (ListView) pageEm.findViewById(R.id.forum_list);

        // 设置养生圈默认加载方式
        mYsListAdapter = new ForumListAdapter(this);
        mYsListAdapter.setList(mForumItemsYs);
        mYSListView.setAdapter(mYsListAdapter);
        // Only the first circle is fetched at start; the other two stay empty until their button
        // is pressed or their page is selected.
        loadData(YS_FID);

        // 设置健康圈默认加载方式
        mHeaListAdapter = new ForumListAdapter(this);
        mHeaListAdapter.setList(mForumItemsHea);
        mHeaListView.setAdapter(mHeaListAdapter);

        // 设置情感圈默认加载方式
        mEmListAdapter = new ForumListAdapter(this);
        mEmListAdapter.setList(mForumItemsEm);
        mEMListView.setAdapter(mEmListAdapter);

        mYSListView.setOnItemClickListener(new ForumItemClickListener());
        mHeaListView.setOnItemClickListener(new ForumItemClickListener());
        mEMListView.setOnItemClickListener(new ForumItemClickListener());

        // buttons is indexed like pageViews, which onPageSelected relies on when it turns a page
        // number into a button.
        buttons = new Button[pageViews.size()];
        // 获得中间三个按钮
        yangshengButton = (Button) findViewById(R.id.jyq_cir_ys);
        healthButton = (Button) findViewById(R.id.jyq_cir_hea);
        emButton = (Button) findViewById(R.id.jyq_cir_em);

        buttons[0] = yangshengButton;
        buttons[1] = healthButton;
        buttons[2] = emButton;

        // 加载事件
        yangshengButton.setOnClickListener(new GuideButtonClickListener(0));
        healthButton.setOnClickListener(new GuideButtonClickListener(1));
        emButton.setOnClickListener(new GuideButtonClickListener(2));

        viewPager = (ViewPager) this.findViewById(R.id.jyq_cir_guidePages);
        try {
            viewPager.setAdapter(new GuidePageAdapter());
        } catch (Exception e) {
        }
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());

        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs on the AsyncTask worker thread. Returns null when the host cannot be resolved; other
     * exceptions from WebJyqService are not caught here. MyApp.sUserInfo is dereferenced, so it
     * must be non-null.
     */
    public List<ForumItem> getForumList(int fid) {
        List<ForumItem> list = null;
        try {
            list = WebJyqService.getForumItem(
                    MyApp.sUserInfo.mUsername, fid);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Cancels any task still running so that only the newest request refills a list, then starts a
     * new one; called from the UI thread, as AsyncTask.execute requires.
     */
    private void loadData(int type) {
        if (null != mLoadDataTast) {
            mLoadDataTast.cancel(true);
        }
        mLoadDataTast = new LoadDataTast(type);
        mLoadDataTast.execute();
    }

    private final class ForumItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            ListView listView = (ListView) parent;
            // getItemAtPosition asks the list's adapter, so the item is the ForumItem in the
            // tapped row; a null item opens nothing.
            ForumItem data = (ForumItem) listView
                    .getItemAtPosition(position);
            if (null != data) {
                Intent intent = new Intent(getBaseContext(),
                        JyqCirThreadListActivity.class);
                intent.putExtra("name", data.getName());
                intent.putExtra("fid", data.getId());
                startActivity(intent);
            }

        }
    }

    class GuideButtonClickListener implements View.OnClickListener {
        private int index = 0;

        public GuideButtonClickListener(int i) {
            this.index = i;
        }

        @Override
        public void onClick(View v) {
            // Example: tapping the health button (index 1) scrolls to page 1 and loads fid 3; an
            // index outside 0 to 2 only moves the pager.
            viewPager.setCurrentItem(index, true);
            if(index == 0) {
                loadData(YS_FID);
            } else if(index == 1) {
                loadData(HEA_FID);
            } else if(index == 2) {
                loadData(EM_FID);
            }
        }
    }

    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * 该函数用于获取view对象再adapter中的位置。这个方法是可选的，只在数据发生变化的时候会被调用
         * (有一点类似于listView的adapter中的getItemViewType方法)
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object arg2) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores what it gets; the pages come from
            // initView each time the activity is created.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

        @Override
        public void finishUpdate(View arg0) {

        }
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * 选中页对应的按钮高亮并触发加载，其余按钮恢复默认样式
         *
         * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
         */
        @Override
        public void onPageSelected(int page) {
            // The selected button gets the pressed background and highlight colour, and
            // performClick runs its GuideButtonClickListener, which scrolls to that same page and
            // starts the load for its circle; every other button returns to the normal background
            // and black text.
            for (int i = 0; i < buttons.length; i++) {
                buttons[page]
                        .setBackgroundResource(R.drawable.sort_headline_pressed);
                buttons[page].setTextColor(getResources().getColor(
                        R.color.jyq_jlxwtj));
                buttons[page].performClick();
                if (page != i) {
                    buttons[i]
                            .setBackgroundResource(R.drawable.sort_headline_normal);
                    buttons[i].setTextColor(Color.BLACK);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    class LoadDataTast extends AsyncTask<Void, Void, List<ForumItem>> {
        /**
         * The default is replaced in the constructor; type carries one of the fid constants and
         * selects both the first-load flag and the list to refill.
         */
        private int type = 1;

        public LoadDataTast(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            // A type matching none of the three fids shows no loading bar.
            if (type == YS_FID && isFirstLoadYS) {
                isFirstLoadYS = false;
                mLoadingBar.show();
            } else if (type == HEA_FID && isFirstLoadJK) {
                isFirstLoadJK = false;
                mLoadingBar.show();
            } else if (type == EM_FID && isFirstLoadQG) {
                isFirstLoadQG = false;
                mLoadingBar.show();
            }
        }

        @Override
        protected List<ForumItem> doInBackground(Void... params) {


            // Runs off the UI thread, so it touches no views; the result is delivered to
            // onPostExecute.
            return getForumList(type);
        }

        @Override
        protected void onPostExecute(List<ForumItem> list) {
            // A null list means the request failed on an unknown host; the bar is hidden and the
            // rows already shown stay.
            if (null == list) {
                mLoadingBar.hide();
            } else {
                // Clearing and then adding keeps the list object the adapter was given, and
                // notifyDataSetChanged redraws the ListView. Example: a result for type 4 goes
                // into mForumItemsEm and mEmListAdapter; any other type only hides the bar.
                switch (type) {
                    case YS_FID:
                        mForumItemsYs.clear();
                        mForumItemsYs.addAll(list);
                        mYsListAdapter.notifyDataSetChanged();
                        break;
                    case HEA_FID:
                        mForumItemsHea.clear();
                        mForumItemsHea.addAll(list);
                        mHeaListAdapter.notifyDataSetChanged();
                        break;
                    case EM_FID:
                        mForumItemsEm.clear();
                        mForumItemsEm.addAll(list);
                        mEmListAdapter.notifyDataSetChanged();
                        break;
                }
                mLoadingBar.hide();
            }
        }
    }

}

/*
 * Builds a horizontally paged product strip in which each ViewPager page is a three-column
 * GridView holding at most three GuessLike items. setData splits the list into chunks of three,
 * wraps each chunk in a GradViewAdapter, and hands the grids to GuessPagerAdapter. A row of dots
 * marks the current page and is rebuilt on every page change. A grid tap is forwarded to the
 * registered MyOnItemClickListener together with the current page index and a mode flag taken from
 * setMode, so the listener can work out the absolute item index.
 */
package com.welnenix.yangsheng.shop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.model.GuessLike;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener of every page grid, so one onItemClick serves all pages.
 */
public class GuessLikeView extends LinearLayout implements AdapterView.OnItemClickListener {

	public static final int BE_CLICK = 10;
	public static final int BE_CHECK = 11;
	
	/**
	 * The position passed in is relative to the tapped page, and pageNo is that page's index. A
	 * caller that knows pages hold three items gets the list index as pageNo * 3 + position.
	 */
	interface MyOnItemClickListener{
		public void onItemClick(AdapterView<?> parent, View view, int position,long id,int pageNo,int mode);
	}
	
	/**
	 * Stays at -6 until setMode is called. onItemClick reports BE_CLICK only while it still holds
	 * this initial value.
	 */
	private int mMode = -6; // 标识--是热销还是查看
	public static final int DEFAULT_GRID_COLUMS = 3;
	private ViewPager vp;
	private LinearLayout dotsGroup;
	private TextView showTitle;
	private Context context;
	private GuessPagerAdapter mAdapter;
	private ArrayList<GridView> gridViews;
	private LinearLayout mTitle;
	private View mDivider;
	
	private MyOnItemClickListener listener;
	
	/**
	 * 热销图标
	 */
	private ImageView hotIcon;
	
	/**
	 * Pattern "######0.00" always prints two decimals with at least one integer digit, so 12.5
	 * becomes "12.50" and 0.5 becomes "0.50".
	 */
	private DecimalFormat df;

	/**
	 * The layout must be inflated into this view before initView, because initView looks up its
	 * children by id.
	 */
	public GuessLikeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		df = new DecimalFormat("######0.00");
		inflate(context, R.layout.view_guess_like, this);
		initView();
	}

	public GuessLikeView(Context context) {
		this(context, null);
	}

	
	/**
	 * 增加点标识
	 * @param position  第几页
	 * @param length    有多少页
	 */
	private void addDots(int position,int length){
		
		// Every call rebuilds the whole row of unselected dots and then marks only the dot at
		// position. Position must be below length, or getChildAt returns null.
		dotsGroup.removeAllViews();// 移除左下角的point
		for (int i = 0; i < length; i++) {// 每个页面左下脚生成点
			ImageView dots = new ImageView(context);
			dots.setImageResource(R.drawable.product_dot_1);
			dots.setPadding(5, 5, 5, 5);
			dotsGroup.addView(dots);
		}
		((ImageView) dotsGroup.getChildAt(position))
				.setImageResource(R.drawable.product_dot_2);
	}

	private void setCurrentItem(int position) {
		vp.setCurrentItem(position);
		// A single page gets no dots, so the dot row is cleared.
		if(gridViews.size() > 1){
			addDots(position, mAdapter.getCount());
		}else{
			dotsGroup.removeAllViews();
		}
	}

	/**
	 * Keeps the dots in step with swipes, because each newly selected page is passed back through
	 * setCurrentItem.
	 */
	private void initView() {
		mTitle = (LinearLayout) findViewById(R.id.title);
		mDivider = findViewById(R.id.title_divider);
		hotIcon = (ImageView) findViewById(R.id.img_hot_icon_guess);
		showTitle = (TextView) findViewById(R.id.text_title_guess);
		dotsGroup = (LinearLayout) findViewById(R.id.layout_dot_group_guess);
		vp = (ViewPager) findViewById(R.id.viewpager_show_guess);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setCurrentItem(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	
	public void setHotIconRes(int resid){
		hotIcon.setBackgroundResource(resid);
	}

	/**
	 * @param res
	 *            string id
	 */
	public void setGuessTitle(int res) {
		setGuessTitle(this.getResources().getString(res));
	}

	/**
	 * An empty list changes nothing, and any pages already shown stay. Otherwise the item count is
	 * split into pages by ceiling division: 7 items give 7 % 3 = 1, so 7 / 3 + 1 = 3 pages
	 * covering [0,3), [3,6) and [6,7).
	 */
	public void setData(List<GuessLike> mGuessList) {
		if(mGuessList.size()>0){
			List<ArrayList<GuessLike>> list = new ArrayList<ArrayList<GuessLike>>();
			int numViewPager;
			if(mGuessList.size()%3 == 0){
				numViewPager = mGuessList.size()/3;
			}else{
				numViewPager = mGuessList.size()/3+1;
			}
			for(int i=0; i<numViewPager; i++){ // 每页三个
				int from = i*3;
				// Caps the last chunk at the list end, so for 7 items page 2 covers only index 6.
				int to = from+3>mGuessList.size()?mGuessList.size():from+3;
				list.add(list2ArrayList(mGuessList.subList(from,to)));
			}

			// Each setData call replaces the earlier grids with new ones.
			gridViews = new ArrayList<GridView>();
			for (int i = 0; i < list.size(); i++) {
				GridView gridView = new GridView(context);
				gridView.setNumColumns(DEFAULT_GRID_COLUMS); // 3:每行三列
				gridView.setAdapter(new GradViewAdapter(list.get(i)));
				gridView.setSelector(R.drawable.gradview);
				gridView.setOnItemClickListener(this);
				gridViews.add(gridView);
				if (gridViews.size() > 1) {
					addDots(i, list.size());
				}
			}
			// setCurrentItem(0) runs after the adapter is set, so it lands on the first page and
			// draws the dots once for the final page count.
			mAdapter = new GuessPagerAdapter(gridViews);
			vp.setAdapter(mAdapter);
			setCurrentItem(0);
		}
	}
	
	/**
	 * Copies the elements into a separate ArrayList, because subList returns a view backed by the
	 * caller's list rather than its own list.
	 */
	private ArrayList<GuessLike> list2ArrayList(List<GuessLike> subList){
		ArrayList<GuessLike> list = new ArrayList<GuessLike>();
		for(int i = 0; i<subList.size(); i++){
			list.add(subList.get(i));
		}
		return list;
	}

	public void setGuessTitle(String title) {
		showTitle.setText(title);
	}
	
	public void setMode(int mode){
		mMode = mode;
	}

	/**
	 * Binds one page's items to cells built from item_guess_view, with a holder kept in each
	 * cell's tag.
	 */
	class GradViewAdapter extends BaseAdapter {
		private ArrayList<GuessLike> list;
		private ImageLoader imageLoader;
		private DisplayImageOptions displayOptions;

		public GradViewAdapter(ArrayList<GuessLike> list) {
			this.list = list;
			imageLoader = ImageLoader.getInstance();
			displayOptions = onCreateDisplayOptions();
		}

		/**
		 * Images load through the shared ImageLoader with rounded corners and memory and disk
		 * caching. default_map is shown while loading, for an empty URI and on failure.
		 */
		protected DisplayImageOptions onCreateDisplayOptions() {
			return new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.ic_empty)
					.showImageOnLoading(R.drawable.default_map)
					.showImageForEmptyUri(R.drawable.default_map)
					.showImageOnFail(R.drawable.default_map)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.displayer(new RoundedBitmapDisplayer(5)).cacheInMemory(true)
					.cacheOnDisk(true).build();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			// New cells are inflated and their child views cached in a MyHolder. Recycled cells
			// reuse the holder from their tag, so the findViewById lookups run once per cell.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_guess_view, null);
				holder.goodIcon = (ImageView) convertView
						.findViewById(R.id.img_goods_icon_guess_view);
				holder.goodTitle = (TextView) convertView
						.findViewById(R.id.text_goods_title_guess_view);
				holder.newPrice = (TextView) convertView
						.findViewById(R.id.new_price);
				holder.oldPrice = (TextView) convertView
						.findViewById(R.id.old_price);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			
			GuessLike guess = list.get(position);
			imageLoader.displayImage(guess.getImgUrl(), holder.goodIcon,
					displayOptions);
			holder.goodTitle.setText(guess.getName());
			holder.newPrice.setText("¥" + df.format(guess.getShopPrice()));
			// setFlags replaces every paint flag with strike-through, so anti-aliasing has to be
			// switched back on afterwards. Both run on each bind because recycled cells keep their
			// paint.
			holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.oldPrice.getPaint().setAntiAlias(true);//抗锯齿
			holder.oldPrice.setTextColor(Color.GRAY);
			holder.oldPrice.setText("¥"+df.format(guess.getMarketPrice()));
			
			return convertView;
		}
	}

	/**
	 * Pages are the GridViews built by setData. instantiateItem returns the GridView itself, so
	 * isViewFromObject can compare by identity.
	 */
	class GuessPagerAdapter extends PagerAdapter {
		private ArrayList<GridView> list;

		public GuessPagerAdapter(ArrayList<GridView> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Only detaches the grid from the pager. The grid stays in the list, and the same instance
		 * is added back when the page returns.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

		/**
		 * Swaps in a new page list and tells the pager its page set has changed.
		 */
		public void setList(ArrayList<GridView> newList) {
			list = newList;
			notifyDataSetChanged();
		}
		
		public ArrayList<GridView> getList(){
			return list;
		}
	}
	
	private class MyHolder {
		private ImageView goodIcon;
		private TextView goodTitle;
		private TextView newPrice;
		private TextView oldPrice;
	}

	/**
	 * Does nothing until a listener is registered. The page index is read from the pager at the
	 * moment of the tap.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(listener != null){
			listener.onItemClick(parent, view, position, id,vp.getCurrentItem(),mMode == -6?BE_CLICK:BE_CHECK);
		}
	}
	
	public void setMyOnItemClickListener(MyOnItemClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * Shows or hides the title row and its divider together.
	 */
	public void showTitle(){
		mTitle.setVisibility(VISIBLE);
		mDivider.setVisibility(VISIBLE);
	}
	
	public void hideTitle(){
		mTitle.setVisibility(GONE);
		mDivider.setVisibility(GONE);
	}
}

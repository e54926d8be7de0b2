/*
 * Lists classified goods with a title, the current price, the market price struck through, and a
 * large icon loaded asynchronously by Universal Image Loader. The adapter works on the caller's
 * own list: addData appends to it, clear empties it and getList returns it. Taps on a row's
 * buy-now label or cart icon pass that row's goods to the one OnClickGoodsListener set from
 * outside.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.ImageOptionsUtils;
import com.welnenix.yangsheng.shop.model.ClassifyGoods;
import com.welnenix.yangsheng.shop.model.Goods;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsListBaseAdapter extends BaseAdapter {
	
	private Context context;
	private List<ClassifyGoods> data ;
	private ClassifyGoods goods;
	
	public GoodsListBaseAdapter(Context context,List<ClassifyGoods> data) {
		super();
		this.context = context;
		// Keeps the reference, not a copy; a null list shows zero rows, and addData needs a
		// non-null, mutable list.
		this.data = data;
		
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addData(List<ClassifyGoods> d){
		// Null or empty input changes nothing and skips the redraw.
		if (d!=null&&d.size()>0) {
			for (int i = 0; i < d.size(); i++) {
				data.add(d.get(i));
			}
			notifyDataSetChanged();
		}else {
			return;
		}
	}
	
	
	/**
	 * Empties the list in place and notifies the view when something was removed.
	 */
	public void clear(){
		if (data!=null&&data.size()>0) {
			data.removeAll(data);
			notifyDataSetChanged();
		}
	}
	
    public List<ClassifyGoods> getList(){
    	return data;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyHolder holder;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_item_all_goods_list, null);
			//初始化组建
			holder.goodsTitle= (TextView) convertView.findViewById(R.id.text_goods_title_item);
			holder.discountPrice = (TextView) convertView.findViewById(R.id.text_goods_price_item);
			holder.primeCost = (TextView) convertView.findViewById(R.id.text_goods_old_pirce_item);
			holder.buyNow = (TextView) convertView.findViewById(R.id.text_buy_now_item);
			holder.goodsIcon = (ImageView) convertView.findViewById(R.id.image_goods_icon_item);
			holder.shopcart = (ImageView) convertView.findViewById(R.id.image_shopcart_item);
			convertView.setTag(holder);
		}else{
			holder = (MyHolder) convertView.getTag();
		}
		
		//加载数据
		goods =	data.get(position);
		// Clears the recycled icon so that a previous row's picture does not show while the new
		// one loads.
		holder.goodsIcon.setImageBitmap(null);
		holder.goodsTitle.setText(goods.getName());
		holder.discountPrice.setText("¥"+goods.getShop_price());
		holder.primeCost.setText("¥"+goods.getMarket_price());
		// setFlags replaces every paint flag, which is why anti-aliasing is switched back on right
		// after.
		holder.primeCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置中划线并加清晰
		holder.primeCost.getPaint().setAntiAlias(true);
		holder.buyNow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Looks the goods up by the captured position at click time; a ClassifyGoods is
				// passed where the interface expects Goods.
				listener.buyNowClick(v, data.get(position));
			}
		});
		
		ImageLoader imageLoader = ImageLoader.getInstance();
	    imageLoader.displayImage(goods.getLargeGoodsIcon(), holder.goodsIcon, ImageOptionsUtils.onCreateImageOptions());
	    
	    
	    holder.shopcart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.shopcartClick(v, data.get(position));
			}
		});
		
		return convertView;
	}
	
	private class MyHolder{
		private TextView goodsTitle;
		private TextView discountPrice;
		private TextView primeCost;
		private TextView buyNow;
		private ImageView goodsIcon;
		private ImageView shopcart; 
	}
	
	private OnClickGoodsListener listener;
	
	/**
	 * Both callbacks receive the tapped view and that row's goods.
	 */
	public interface OnClickGoodsListener{
		void buyNowClick(View view,Goods goods);
		void shopcartClick(View view,Goods goods);
	}
   
	public void setOnClickGoodsListener(OnClickGoodsListener listener){
		this.listener = listener;
	}
}

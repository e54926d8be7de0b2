/*
 * Shows shop home goods in a list. Each row has a label, title, current price, struck-through
 * market price, a free-postage tag, a rotating discount badge and an image. The adapter reads from
 * the list passed to its constructor, and addData appends to that same list. Taps on a row's buy
 * button go to the single OnClickBuyListener, together with the row's position and its goods
 * entry. setOnClickBuyListener must be called before any buy button can be tapped.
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
import com.welnenix.yangsheng.shop.model.GoodsList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShopHomeAdapter extends BaseAdapter {

    private ArrayList<GoodsList> data;
    private Context mContext;
    private OnClickBuyListener listener;
    /**
     * The shipping flag counts as free postage only when it equals the string "1".
     */
    private final String POST_FREE = "1";
    /**
     * The badge drawables are listed in the order they cycle through, not in numeric order.
     */
    private int[] icons = new int[]{R.drawable.label_01,R.drawable.label_05,R.drawable.label_03,R.drawable.label_02,R.drawable.label_04};


    public  ShopHomeAdapter(ArrayList<GoodsList> data,Context context){
        this.data = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return data == null ? 0: data.size();
    }

    @Override
    public Object getItem(int position) {
        // This has no null guard, unlike getCount, so it needs a list with an entry at the
        // position.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Items are appended to the list the adapter was built with, so callers holding that list see
     * them too. A null or empty input causes no redraw.
     */
    public void addData(ArrayList<GoodsList> list){
        if(list != null && list.size() > 0){
            for(int i = 0;i < list.size();i ++){
                data.add(list.get(i));
            }
            this.notifyDataSetChanged();
        }
    }
    /**
     * This returns the live backing list, not a copy, so changes made through it show up in the
     * adapter after the next notifyDataSetChanged.
     */
    public ArrayList<GoodsList> getList(){
        return data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolder holder = null;
        if(convertView == null){
            holder = new MyHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_shop_main,null);
            holder.discount = (TextView)convertView.findViewById(R.id.text_discount_item_shop);
            holder.newPrice = (TextView)convertView.findViewById(R.id.text_product_price_item_shop);
            holder.oldPrice = (TextView)convertView.findViewById(R.id.text_old_price_item_shop);
            holder.title = (TextView)convertView.findViewById(R.id.text_product_title_item_shop);
            holder.buyNow = (TextView)convertView.findViewById(R.id.text_buy_now_item_shop);
            holder.isPinkage = (TextView)convertView.findViewById(R.id.text_free_postage_item_shop);
            holder.goodsIcon = (ImageView)convertView.findViewById(R.id.image_good_icon_itme_shop);
            holder.discountIcon = (ImageView)convertView.findViewById(R.id.image_discount_item_shop);
            holder.discountIcon.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder)convertView.getTag();
        }

        final GoodsList list = data.get(position);
        holder.discount.setText(list.getAd_name());
        holder.title.setText(list.getName());
        holder.newPrice.setText("¥"+list.getShop_price());
        // setFlags replaces all paint flags, including anti-aliasing, so the next line turns
        // smoothing back on after the strike-through is applied.
        holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.oldPrice.getPaint().setAntiAlias(true);
        holder.oldPrice.setText("¥" + list.getMarket_price());
        if(list.getIs_shipping().equals(POST_FREE)){
            holder.isPinkage.setVisibility(View.VISIBLE);
            holder.isPinkage.setText(mContext.getResources().getString(R.string.post_free));
        } else {
            // INVISIBLE keeps the tag's space in the layout, so rows with and without free postage
            // line up the same.
            holder.isPinkage.setVisibility(View.INVISIBLE);
        }

        // A new listener is attached on every bind, so a recycled button always reports the
        // position and goods entry of the row it now shows.
        holder.buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickBuy(position, list);
            }
        });

        // The badge cycles by position. For example, position 7 gives 7 % 5 = 2, which is
        // label_03.
        holder.discountIcon.setBackgroundResource(icons[position % icons.length]);
        ImageLoader.getInstance().displayImage(list.getLargeGoodsIcon(), holder.goodsIcon, ImageOptionsUtils.onCreateImageOptions());
        return convertView;
    }

    public void setOnClickBuyListener(OnClickBuyListener listener){
        this.listener = listener;
    }

    public  interface  OnClickBuyListener{
          void clickBuy(int position,GoodsList goodsList);
    }
    class MyHolder {
          private ImageView goodsIcon;
          private TextView discount;
          private TextView title;
          private TextView newPrice;
          private TextView oldPrice;
          private TextView details;
          private TextView buyNow;
          private TextView isPinkage;
          private ImageView discountIcon;
    }
}

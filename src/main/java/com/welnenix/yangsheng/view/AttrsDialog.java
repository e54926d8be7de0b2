/*
 * A dialog for picking a product's attribute values and a quantity before confirming. setData or
 * initView must run first. They fill in the price, stock, attribute names and image, set the
 * quantity range from the stock, and hand the attribute list to a ListAttrsView. Each attribute
 * click rebuilds the list of checked value ids. The confirm button checks the stock and the
 * selection before passing the ids and quantity to the registered OnClickConfirmListener.
 */
package com.welnenix.yangsheng.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.model.Attrs;
import com.welnenix.yangsheng.shop.model.Goods;
import com.welnenix.yangsheng.shop.model.GuessLike;
import com.welnenix.yangsheng.shop.model.Values;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AttrsDialog extends Dialog implements android.view.View.OnClickListener, ListAttrsView.OnClickAttrsListener{
	/**
	 * Ids of every checked value across all attributes. This stays null until the first attribute
	 * click, and again after recyleAttrs.
	 */
	private List<String> ids;
	private Window window;
	private TextView priceAttrs;
	private TextView repertoryAttrs;
	private TextView classifyAttrs;
	private ImageView iconAttrs;
	private Button ensureAttrs;
	private ListAttrsView attrView;
	private ValueController values;
	private Goods goods;
	private List<Attrs> attrsData;
	
	
	
	public AttrsDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setContentView(R.layout.layout_goods_attrs);
		window = getWindow();
		
		
	}
	public void setData(GuessLike likes, List<Attrs> data){
		Goods goods = new Goods();
		// Formats to two decimals, so a price of "12.5" becomes "12.50"; the sale volume is then
		// used as the stock number.
		goods.setShop_price(String.format("%.2f", Float.valueOf(likes.getShopPrice())));
		goods.setNumber(String.valueOf(likes.getSaleVolume()));
		goods.setGoodsIcon(likes.getImgUrl());
		initView(goods, data);
	}
	public void initView(Goods goods, List<Attrs> data){
		
		this.attrsData = data;
		this.goods = goods;
		priceAttrs = (TextView) window.findViewById(R.id.text_price_goods_attrs);
		priceAttrs.setText("¥"+goods.getShop_price());
		repertoryAttrs = (TextView) window.findViewById(R.id.text_number_goods_attrs);
		repertoryAttrs.setText(context.getString(R.string.repertory_attrs, goods.getNumber()));
		classifyAttrs = (TextView)window.findViewById(R.id.text_classify_goods_attrs);
		classifyAttrs.setText(context.getString(R.string.chose_goods_attrs, setClassifyAttrs(data)));
		iconAttrs = (ImageView)window.findViewById(R.id.image_icon_goods_attrs);
		ImageLoader.getInstance().displayImage(goods.getGoodsIcon(), iconAttrs);
		
		ensureAttrs = (Button)window.findViewById(R.id.btn_submit_attrs);
		ensureAttrs.setOnClickListener(this);
		
		values = (ValueController)window.findViewById(R.id.value_controller_attrs);
		values.setCurrValue(1);
		// The stock string is parsed as an integer, so the quantity runs from 1 up to the stock.
		values.setMaxValue(Integer.valueOf(goods.getNumber()));
		
		
		attrView = (ListAttrsView)window.findViewById(R.id.lv_showattrs_goods_attrs);
		attrView.setOnClickAttrsListener(this);
		attrView.setAdapter(data);
	}
	
	/**
	 * Each name is preceded by a comma, so the names Color and Size give ",Color,Size".
	 */
	private String setClassifyAttrs(List<Attrs> adapterList){
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < adapterList.size(); i++) {
			Attrs attrs = adapterList.get(i);
			buffer.append(","+attrs.getName());
		}
		return buffer.toString();
	}
	private Context context;
	
	public AttrsDialog(Context context){
		// Passing theme 0 lets Dialog fall back to its default theme.
		this(context, 0);
		
	}
	@Override
	public void onClick(View v) {
		if (null != goods && Integer.valueOf(goods.getNumber()) <= 0) {
			ToastUtil.showMessage(context, R.string.has_no_goods_number);
		}else if ((getAttrsIds() == null && attrsData.size()>0) || ((getAttrsIds() !=null) && getAttrsIds().size() < attrsData.size())) {
			ToastUtil.showMessage(context, R.string.you_must_chose_goods_attrs);
		}else {
			listener.clickConfirm(v, getAttrsIds(), getCurrValue());
		}
	}
	
	
	public List<String> getAttrsIds(){
		return this.ids;
	}
	private void setAttrsIds(List<String> ids){
		this.ids = ids;
	}
	/**
	 * Clearing the ids means the next confirm asks for a selection again whenever attributes
	 * exist.
	 */
	public void recyleAttrs(){
		setAttrsIds(null);
	}
	@Override
	public void clickAttrs(int getViewPosition, int itemPosition, List<Attrs> listAttrs) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < listAttrs.size(); i++) {
			Attrs attrs = listAttrs.get(i);
			for (int j = 0; j < attrs.getValues().size(); j++) {
				Values v = attrs.getValues().get(j);
				if (v.isChecked()) {
					MyLog.logi("TAG","clickAttrs:"+v.getId());
					ids.add(v.getId());
				}

			}
		}
		setAttrsIds(ids);
	}
	
	public int getCurrValue(){
		return values.getCurrValue();
	}
	private OnClickConfirmListener listener;
	
	public void setOnClickConfirmListener(OnClickConfirmListener listener){
		this.listener = listener;
	}
	
	public interface OnClickConfirmListener{
		void clickConfirm(View v,List<String> ids,int currValue);
	}
	
	
	
}

/*
 * Shows product attributes as rows, each with a name above a grid of selectable values. One inner
 * adapter class serves both levels. In its first mode it renders Attrs rows and gives each row's
 * grid a second-mode adapter over that attribute's Values. The second mode renders value cells and
 * highlights the checked ones. Choices are stored in the checked flags of the Values objects, and
 * every change is reported to OnClickAttrsListener along with the full attribute list.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.model.Attrs;
import com.welnenix.yangsheng.shop.model.Values;
import com.welnenix.yangsheng.util.MyLog;

import java.util.List;

public class ListAttrsView extends ListView {
	/**
	 * Columns per value grid; measureItem uses it to find the first cell of each grid row.
	 */
	protected static final int ROW = 3;
	/**
	 * Set once the defaults are preselected, so later row inflations keep the user's choices;
	 * setAdapter(List) resets it for new data.
	 */
	private boolean ischecked = false;
	private OnClickAttrsListener listener;
	/**
	 * Static, so the running row height is shared by every grid in every instance.
	 */
	private static int ITEM_HEIGHT = 0;

	public ListAttrsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(null);
	}

	public void setAdapter(List<Attrs> data) {
		ischecked = false;
		setAdapter(new ListAttrsAdapter(data));
		MyLog.logi("TAG","setAdapterData:"+data.toString());
	}

	public ListAttrsView(Context context) {
		this(context, null);
	}

	public void setOnClickAttrsListener(OnClickAttrsListener listener) {
		this.listener = listener;
	}

	public interface OnClickAttrsListener {
		/**
		 * listItemPosition is the attribute index and listItemButtonPosition the value index
		 * within that attribute.
		 */
		public void clickAttrs(int listItemPosition, int listItemButtonPosition,
				List<Attrs> data);
	}

	class ListAttrsAdapter extends BaseAdapter {
		/**
		 * Holds either Attrs or Values depending on mode, hence the wildcard type and the casts
		 * below.
		 */
		private List<?> data;
		private boolean mode=true;

		public ListAttrsAdapter(List<Attrs> attr) {
			this.data = attr;
		}

		public ListAttrsAdapter(List<Values> values,boolean mode) {
			this.data = values;
			this.mode=mode;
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

		@Override
		public View getView( final int position, View convertView,
				ViewGroup parent) {
			final List<Attrs> d = (List<Attrs>) data;
			if(mode){
				MyHolder holder;
				if(convertView==null){
					holder = new MyHolder();
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_attrs, null);
					holder.name = (TextView) convertView.findViewById(R.id.text_attrs_name);
					holder.gv = (MyGridView) convertView.findViewById(R.id.gv_attrs_chose);
					// preselect the first value of every attribute
					for(int i=0;!ischecked&&i<d.size();i++){
						d.get(i).getValues().get(0).setChecked(true);
						if(listener!=null){
							listener.clickAttrs(i,0,d);
						}						
					}
					ischecked = true;
					holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position2, long id) {
							// The grid's tag holds the row position and is refreshed on every
							// bind, so a recycled row reports the attribute it shows now.
							int position = (Integer) parent.getTag();
							TextView t=(TextView)view;
							MyLog.logi("TAG","onItemClick:"+t.getText()+"==getViewPosition="+position+"==itemPosition="+position2);
							// Clearing all values and then checking the tapped one leaves exactly
							// one checked value for this attribute.
							List<Values> valList = d.get(position).getValues();					
							for(int i=0;i<valList.size();i++){
								valList.get(i).setChecked(false);
							}
							valList.get(position2).setChecked(true);
							// Rebinding the outer list builds fresh grid adapters, which redraws
							// the highlight.
							notifyDataSetChanged();
							if(listener!=null){
								listener.clickAttrs(position,position2,d);
							}
							
						}
					});
					convertView.setTag(holder);
				}else{
					holder = (MyHolder) convertView.getTag();
				}
				Attrs attrs = (Attrs) data.get(position);
				holder.name.setText(attrs.getName());
				holder.gv.setTag(position);
				// A new value adapter is created on every bind of the row.
				holder.gv.setAdapter(new ListAttrsAdapter(attrs.getValues(),false));
			}else{
				MyHolder holder ;
				if(convertView==null){
					holder = new MyHolder();
					convertView=LayoutInflater.from(getContext()).inflate(R.layout.item_gv_attrs,null);
					holder.label=(TextView) convertView.findViewById(R.id.text_attrs_value_item);
					convertView.setTag(holder);
				}else{
					holder = (MyHolder) convertView.getTag();
				}
				Values v = (Values) data.get(position);
				holder.label.setText(v.getLabel());
				// The cell's final height is set after the next layout pass, through a one-shot
				// observer.
				measureItem(holder.label, position);
				if (v.isChecked()) {
					holder.label.setTextColor(getContext().getResources().getColor(R.color.red));
					holder.label.setBackgroundResource(R.drawable.shape_attrs_item);
				}
			}
			return convertView;
		}

		private class MyHolder {
			private TextView name;
			private MyGridView gv;
			private TextView label;
		}		
	}
	
	// gives all items of a grid row the height of the tallest one
	private void measureItem(final View v, final int position) {
		ViewTreeObserver observer = v.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
					v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// A cell whose position is a multiple of ROW starts a new grid row, so the
					// running maximum resets; with ROW 3, positions 0 to 2 share one maximum and
					// position 3 starts over.
					if(position%ROW==0){
						ITEM_HEIGHT = 0 ;
					}
					if(v.getHeight()>ITEM_HEIGHT) {
						ITEM_HEIGHT=v.getHeight();
					}
					// The height applied is the largest one seen in the row at the time this
					// cell's layout pass ran.
					v.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, ITEM_HEIGHT));
			}
		});
		
	}

}

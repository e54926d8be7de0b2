package com.syrodex.acupoint;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of the acupoint search box. It offers the acupoint names that contain the typed
 * text, or whose pinyin initials start with it ("zsl" or "ZS" finds 足三里). The rows are the
 * names, so the row layout must be a TextView.
 */
public class AcupointAdapter<T> extends ArrayAdapter<T> implements Filterable {

	private List<String> mNameList = new ArrayList<String>();
	private List<String> mPyList = new ArrayList<String>();
	private List<String> mResultList = new ArrayList<String>();
	private AcupointFilter mFilter;

	public AcupointAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	/**
	 * names and pinyins pair up by index (JingLuoData.getXueWeiNameList and getJLXueWeiPyList,
	 * the initials upper-cased).
	 */
	public void setList(List<String> names, List<String> pinyins) {
		mNameList = names != null ? names : new ArrayList<String>();
		mPyList = pinyins != null ? pinyins : new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return mResultList.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getItem(int position) {
		return (T) mResultList.get(position);
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new AcupointFilter();
		}
		return mFilter;
	}

	private class AcupointFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<String> names = mNameList;
			List<String> pys = mPyList;
			List<String> result = new ArrayList<String>();
			String text = constraint == null ? "" : constraint.toString().trim();
			if (text.length() > 0) {
				String upper = text.toUpperCase();
				for (int i = 0; i < names.size(); i++) {
					String name = names.get(i);
					String py = i < pys.size() ? pys.get(i) : null;
					if ((name != null && name.contains(text))
							|| (py != null && py.startsWith(upper))) {
						result.add(name);
					}
				}
			}
			FilterResults results = new FilterResults();
			results.values = result;
			results.count = result.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			mResultList = (List<String>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}

/*
 * Shows a fixed list of titled entries in a ListView and opens the browser activity for the tapped
 * entry. onViewCreated binds an empty list to the adapter, then an AsyncTask builds items from
 * string resources in the background and refills that same list on the UI thread. A tap looks up
 * the row's title and sub-index array by position and sends both as intent extras.
 */
package com.jx.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jx.HaExtrAboutBrowser;
import com.jx.R;
import com.jx.adapter.NormalAdapter;
import com.jx.bean.NormalItem;

import java.util.ArrayList;
import java.util.List;

public class NormalFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private NormalAdapter mAdapter;
	private List<NormalItem> mList;
	static final String mSubTitle = "com.jx.healthaadvisor.subTitle";
	static final String mSubIndexArray = "com.jx.healthaadvisor.subIndexArray";
	/**
	 * Row i holds the sub-index array sent for list position i; for example position 6 sends
	 * {1,2,3,4} while position 1 sends {5}.
	 */
	final int[][] mLaunchIndex = new int[][]{{0},{5},{6},{7},{8},{9},{1,2,3,4},{10}};
	/**
	 * This order sets both the list order and the title sent on click, so it must stay aligned
	 * with mLaunchIndex.
	 */
	private int[] normalNames = new int[]{R.string.classic_example, R.string.launch_zln, R.string.launch_mrmt, R.string.launch_bj
			,R.string.launch_nxb, R.string.launch_fkb, R.string.launch_ajc};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_normal, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) view.findViewById(R.id.listview);
		mList = new ArrayList<NormalItem>();
		mAdapter = new NormalAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		getNormalDatas();
	}
	
	private void getNormalDatas() {
		new AsyncTask<Void, Void, List<NormalItem>>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected List<NormalItem> doInBackground(Void... params) {
				List<NormalItem> list = new ArrayList<NormalItem>();
				for(int i=0;i<normalNames.length;i++){
					list.add(new NormalItem(getResources().getString(normalNames[i])));
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<NormalItem> result) {
				if (mList == null)
					mList = new ArrayList<NormalItem>();
				// Refilled in place, so the list object already handed to the adapter stays the
				// one shown.
				mList.clear();
				mList.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
		}.execute();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes both arrays directly, which holds because the items were built from
		// normalNames in the same order.
		int[] lauchIndex = mLaunchIndex[position];
		Intent In = new Intent(getActivity(), HaExtrAboutBrowser.class);
		In.putExtra(mSubTitle, getResources().getString(normalNames[position]));
		In.putExtra(mSubIndexArray, lauchIndex);
		startActivity(In);
	}

	
	
}

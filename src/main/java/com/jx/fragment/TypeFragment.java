/*
 * Loads top-level categories from the data factory into a grid and opens the category browser for
 * the tapped cell. On view creation an empty list is bound to the adapter, and an AsyncTask reads
 * directory 0's sub-item names in the background, maps each name to a fixed display name and icon
 * by keyword, and refills the list on the UI thread. Each item keeps its sub-item index from the
 * data directory, and that index, not the grid position, is sent on click.
 */
package com.jx.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jx.HAConfigUtil;
import com.jx.HaApp;
import com.jx.HaDataFactory;
import com.jx.HaKmBrowser;
import com.jx.R;
import com.jx.adapter.KeMuAdapter;
import com.jx.bean.KeMuItem;

import java.util.ArrayList;
import java.util.List;

public class TypeFragment extends Fragment implements AdapterView.OnItemClickListener {
	public static final String ZHANGJIE_NAME = "zhangjie_name"; 
	private GridView mGridView;
	/**
	 * Static, so the field is shared by every instance of this fragment; each onViewCreated
	 * replaces it with a new list.
	 */
	private static List<KeMuItem> mList;
	private KeMuAdapter mAdapter;
	private String TAG = "TypeFragment";
	/**
	 * kemuName and resIds are parallel: entry k of each describes the same category, and buildKeMu
	 * picks k.
	 */
	private final String[] kemuName = new String[]{"内科","妇科","儿科","外科","肛肠科","皮肤科","耳鼻喉科","眼科","其它","五官科"};
	private final int[] resIds = new int[]{R.drawable.btn_branch_map1,R.drawable.btn_branch_map2,R.drawable.btn_branch_map3,R.drawable.btn_branch_map4,
			R.drawable.btn_branch_map5,R.drawable.btn_branch_map6,R.drawable.btn_branch_map7,R.drawable.btn_branch_map8,
			R.drawable.btn_branch_map9,R.drawable.btn_branch_map10};
	static final String mSubjectIndex = "com.jx.healthaadvisor.subjectIndex";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_kemu, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mGridView = (GridView) view.findViewById(R.id.gridview);
		mList = new ArrayList<KeMuItem>();
		mAdapter = new KeMuAdapter(getActivity(), mList, mGridView);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		getDatas();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the grid each time the fragment resumes, without reloading the data.
		mAdapter.notifyDataSetChanged();
	}

	private void getDatas() {
		new AsyncTask<Void, Void, List<KeMuItem>>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected List<KeMuItem> doInBackground(Void... params) {
				List<KeMuItem> list = new ArrayList<KeMuItem>();
				HaDataFactory dataF = ((HaApp)getActivity().getApplication()).getDataFactory(getActivity(), false);
				if(dataF != null){
					// If directory 0 cannot be selected, the data file is opened and the selection
					// retried once; a second failure is logged and the task is cancelled.
					boolean result = dataF.setDirAddr(0);
					if (result==false) {
						
						dataF.openResouce(HAConfigUtil.AJZBB_DATA_FILEPATH.getBytes());
						result = dataF.setDirAddr(0);

						if (result==false) {
							Log.e(TAG, "mDataF.setDirAddr(addr) is false !");
							cancel(true);
						}
					}
					
					// The count and name-index list describe whichever directory setDirAddr
					// selected, so that call must come first.
					int subCount  = dataF.getDirSubItemCount();
					
					ArrayList<Integer> mIndexLst = new ArrayList<Integer>();
					
					dataF.getDirSubItemNameIndex(mIndexLst);
					
					for (int i=0;i<subCount;i++){
						// Maps sub-item i to its entry in the name table read by getDirItemName.
						Integer nameIndex = mIndexLst.get(i);
						String nameStr = dataF.getDirItemName(nameIndex);
						
						KeMuItem item = buildKeMu(nameStr, i);
						// Names matching no keyword yield null and are skipped, so grid positions
						// can lag the sub-item indices: if sub-item 2 matches nothing, grid
						// position 2 holds sub-item 3.
						if(item != null){
							list.add(item);
						}
					}
				}else{
					Log.e(TAG, "dataF is null");
					// A null result makes onPostExecute clear the list and show an empty grid.
					return null;
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<KeMuItem> result) {
				if (mList == null)
					mList = new ArrayList<KeMuItem>();
				mList.clear();
				if (result != null)
					mList.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
			
			private KeMuItem buildKeMu(String nameStr,int index) {
				KeMuItem item = null;
				// Checks run in order and the first keyword found wins, so a name containing both
				// the first and fourth keywords maps to entry 0.
				if(nameStr.contains("内")){
					item = new KeMuItem(kemuName[0], resIds[0], index);
				}else if (nameStr.contains("妇")) {
					item = new KeMuItem(kemuName[1], resIds[1], index);
				}else if (nameStr.contains("儿")) {
					item = new KeMuItem(kemuName[2], resIds[2], index);
				}else if (nameStr.contains("外")) {
					item = new KeMuItem(kemuName[3], resIds[3], index);
				}else if (nameStr.contains("肛肠")) {
					item = new KeMuItem(kemuName[4], resIds[4], index);
				}else if (nameStr.contains("皮肤")) {
					item = new KeMuItem(kemuName[5], resIds[5], index);
				}else if (nameStr.contains("耳鼻喉")) {
					item = new KeMuItem(kemuName[6], resIds[6], index);
				}else if (nameStr.contains("眼")) {
					item = new KeMuItem(kemuName[7], resIds[7], index);
				}else if (nameStr.contains("其")) {
					item = new KeMuItem(kemuName[8], resIds[8], index);
				}else if (nameStr.contains("五官")) {
					item = new KeMuItem(kemuName[9], resIds[9], index);
				}
				return item;
			}
		}.execute();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent In = new Intent(getActivity(), HaKmBrowser.class);
		// getIndex returns the stored sub-item index, which stays right even when unmatched names
		// were dropped and positions shifted.
		In.putExtra(mSubjectIndex, mList.get(position).getIndex());
		startActivity(In);
		
	}


}

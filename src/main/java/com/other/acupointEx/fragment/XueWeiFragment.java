/*
 * Acupoint variant of JLBaseFragment that also keeps a most-recent-first history of viewed names.
 * loadDataList caches the acupoint item it looks up, and the pinyin, owning-channel and
 * standard-name getters read that cache. After the base view setup, the requested name moves to
 * the front of the history, and the page is reloaded under the item's standard name when it has
 * one. The history is saved in onDestroy.
 */
package com.other.acupointEx.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.other.utils.JingLuoData;
import com.other.utils.PList;
import com.other.utils.ShareConstants;

import java.util.ArrayList;

public class XueWeiFragment extends JLBaseFragment {
	// 记录它的信息
	private JingLuoData.JLXueWeiItem mJLXueWeiItem = null;
	// 历史记录信息
	private ArrayList<String> mHistoryArray;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// This call must come first: the base load fills mJLXueWeiItem, which getBiaoZhunName
		// reads below.
		super.onViewCreated(view, savedInstanceState);

		mHistoryArray = PList.readHistory(getActivity());
		// 加入到历史记录列表
		String name = "";

		Bundle arguments = getArguments();
		if (arguments != null) {
			name = arguments.getString(getActivity().getPackageName());
		}

		if (!TextUtils.isEmpty(name)) {
			addNewHistoryRecord(name);
		}

		String bzName = getBiaoZhunName();

		if (!TextUtils.isEmpty(bzName)) {
			reload(bzName);
		}

	}

	@Override
	public void onDestroy() {

		PList.writeHistory(getActivity(), mHistoryArray);
		super.onDestroy();

	}

	private void addNewHistoryRecord(String acupointName) {

		// 判断要加入记录的是否已存在，没有则加入
		if (!mHistoryArray.contains(acupointName)) {

			// At the cap, the last and oldest entry is dropped before the new name goes to the
			// front, so adding a name at the cap keeps the size unchanged.
			if (mHistoryArray.size() >= ShareConstants.MAXHISRECSUM) {
				mHistoryArray.remove(mHistoryArray.size() - 1);
			}

			mHistoryArray.add(0, acupointName);
		} else // 已存在，提前到第一条
		{
			// An existing name is moved rather than added again, so the history holds no
			// duplicates of it.
			mHistoryArray.remove(acupointName);
			mHistoryArray.add(0, acupointName);
		}
	}

	@Override
	protected ArrayList<JingLuoData.JLDataItem> loadDataList(String name) {
		
		mJLXueWeiItem = JingLuoData.getJLXueWeiItem(name);
		
		return mJLXueWeiItem == null ? null : mJLXueWeiItem.mDataList;
	}

	@Override
	protected String getBelongToJingLuoName() {
		return mJLXueWeiItem == null ? null : mJLXueWeiItem.mJingLuoName;
	}

	@Override
	protected String getPinYin() {
		return mJLXueWeiItem == null ? null : mJLXueWeiItem.mPinYin;
	}

	private String getBiaoZhunName() {
		return mJLXueWeiItem == null ? null : mJLXueWeiItem.mBiaoZhunName;
	}

}

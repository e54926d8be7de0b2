/*
 * Channel variant of JLBaseFragment. Its rows come from the channel's data list, or there are none
 * when the name is unknown. It shows no owning-channel row and no pinyin, because both of those
 * hooks return null.
 */
package com.other.acupointEx.fragment;

import android.os.Bundle;
import android.view.View;

import com.other.utils.JingLuoData;

import java.util.ArrayList;

public class JingLuoFragment extends JLBaseFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	protected ArrayList<JingLuoData.JLDataItem> loadDataList(String name) {

		JingLuoData.JLJingLuoItem jl = JingLuoData.getJLJingLuoItem(name);

		return jl != null ? jl.mDataList : null;

	}

	@Override
	protected String getBelongToJingLuoName() {
		return null;
	}

	@Override
	protected String getPinYin() {
		return null;
	}

}

/*
 * Fills the base detail page for a channel: loadDataList looks the name up through JingLuoData and
 * returns its items, or null for an unknown name, with no pinyin and no belongs-to row.
 */
package com.other.acupointEx;

import android.os.Bundle;

import com.other.utils.JingLuoData;

import java.util.ArrayList;

@Deprecated
public class JingLuoActivity extends JLBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
  	protected ArrayList<JingLuoData.JLDataItem> loadDataList(String name){
  		JingLuoData.JLJingLuoItem jl = JingLuoData.getJLJingLuoItem(name);
  		return jl != null ? jl.mDataList : null; 
  	}

	@Override
	protected String getPinYin() {
		return null;
	}

	@Override
	protected String getBelongToJingLuoName() {
		return null;
	}
}

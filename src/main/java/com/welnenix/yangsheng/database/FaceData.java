/*
 * Builds a fixed table of 52 face codes, "/01" to "/52", each mapped to a drawable id, and keeps
 * the codes in order in a list.
 */
package com.welnenix.yangsheng.database;

import com.welnenix.yangsheng.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FaceData 
{
	private Map<String, Integer> mFaceMap = null;
	private ArrayList<String> mFaceIndexlist = null;
	
	public FaceData()
	{
		initFaceData();
	}
	
	private void initFaceData()
	{
		mFaceMap = new HashMap<String, Integer>();
		mFaceIndexlist = new ArrayList<String>();
		// Ids are counted up from R.drawable.f01, so code "/10" maps to f01 + 9. This holds only
		// while the drawable ids after f01 run on consecutively.
		Integer iDrawable = R.drawable.f01;
		
		for(int i = 0; i<52; ++i)
		{
			// Indices 0 to 8 get a leading zero so every code has two digits.
			if(i < 9)
			{
				mFaceIndexlist.add("/0" + (i+1));
			}
			else
			{
				mFaceIndexlist.add("/" + (i+1));
			}
			
			mFaceMap.put(mFaceIndexlist.get(i), iDrawable);
			iDrawable++;
		}
	}

	public Map<String, Integer> getmFaceMap() {
		return mFaceMap;
	}

	public void setmFaceMap(Map<String, Integer> mFaceMap) {
		this.mFaceMap = mFaceMap;
	}

	public ArrayList<String> getmFaceIndexlist() {
		return mFaceIndexlist;
	}

	public void setmFaceIndexlist(ArrayList<String> mFaceIndexlist) {
		this.mFaceIndexlist = mFaceIndexlist;
	}
	
	
}

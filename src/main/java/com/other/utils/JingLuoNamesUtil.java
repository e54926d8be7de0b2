/*
 * Keeps one static name list that callers set. getNameIndex finds a name by a linear equals search
 * and returns -1 for a null list, an empty name or no match.
 */
package com.other.utils;

import android.text.TextUtils;

import java.util.ArrayList;

public class JingLuoNamesUtil {
	public static ArrayList<String> mNamesList;
	public static void setNameList(ArrayList<String> list){
		mNamesList = list;
	}
	public static ArrayList<String> getNameList(){
		return mNamesList;
	}
	
	public static int getNameIndex(String name){
		if(mNamesList == null || TextUtils.isEmpty(name)){
			return -1;
		}
		
		for(int i=0; i<mNamesList.size(); i++){
			if(mNamesList.get(i).equals(name)){
				return i;
			}
		}
		
		return -1;
	}
}

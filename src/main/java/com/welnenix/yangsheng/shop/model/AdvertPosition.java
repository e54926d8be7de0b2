package com.welnenix.yangsheng.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An advert position: the size its images are made for and the adverts placed in it.
 */
public class AdvertPosition {
	private int width;
	private int height;
	private ArrayList<Advertise> advertiseList = new ArrayList<Advertise>();

	/**
	 * {"width":750,"height":300,"ads":[{Advertise}, ...]}. A missing list gives an empty one.
	 */
	public static AdvertPosition createFrom(JSONObject jsonObj) throws JSONException {
		AdvertPosition position = new AdvertPosition();
		position.width = jsonObj.optInt("width", 0);
		position.height = jsonObj.optInt("height", 0);
		JSONArray arr = jsonObj.optJSONArray("ads");
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				position.advertiseList.add(Advertise.createFromJSON(arr.getJSONObject(i)));
			}
		}
		return position;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public ArrayList<Advertise> getAdvertiseList() {
		return advertiseList;
	}
}

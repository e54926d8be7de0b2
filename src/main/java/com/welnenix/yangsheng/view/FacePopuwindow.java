/*
 * Pops up a grid of face images above, beside or below an anchor view, and inserts the tapped face
 * into a MyEditText. FaceAdapter fills the grid. A tap uses the item id to get the face's key from
 * the adapter's index list, then looks up that key in the adapter's face map, and passes both
 * values to insertPhoto. The window is focusable and accepts touches outside its area.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.FaceAdapter;

public class FacePopuwindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private Context mContext = null;
	private MyEditText mEditText = null;
	private FaceAdapter mFaceAdapter = null;
	
	public FacePopuwindow(Context context,MyEditText editText) {
		super(context);
		mContext = context;
		mEditText = editText;
		View v = LayoutInflater.from(context).inflate(R.layout.face_gridview, null);
		GridView gridView = (GridView) v.findViewById(R.id.face_gridview);
		mFaceAdapter = new FaceAdapter(mContext);
		gridView.setAdapter(mFaceAdapter);
		gridView.setOnItemClickListener(this);
		this.setContentView(v);
		//Set out of PopupWindow to be touched by user as well.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setWidth(LayoutParams.FILL_PARENT);
		// Height is a fixed 420 pixels. ShowUp and ShowRight use getHeight to place the window
		// above the anchor, so changing this value moves them too.
		this.setHeight(420);
	}
	
	public void ShowUp(View parent){
		int[] location = new int[2];
        parent.getLocationInWindow(location);
		// getLocationInWindow gives the anchor's top-left corner, and subtracting the height puts
		// the window's bottom edge on the anchor's top. For example, an anchor at y=1000 places
		// the window at y=580.
		this.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]-getHeight());
	}
	
	public void ShowRight(View parent){
		int[] location = new int[2];
        parent.getLocationInWindow(location);
		// The window starts at the anchor's right edge and rises by its height minus 25, so its
		// bottom edge sits 25 pixels below the anchor's top.
		this.showAtLocation(parent, Gravity.NO_GRAVITY,
				location[0] + parent.getWidth(),location[1] - this.getHeight() + 25);
	}
	
	public void ShowDown(View parent){
		this.showAsDropDown(parent);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
		// The id serves as an index into the index list, so it must lie within that list's size.
		mEditText.insertPhoto(
				mFaceAdapter.getmFaceData().getmFaceIndexlist().get((int)id),
				mFaceAdapter.getmFaceData().getmFaceMap().get(mFaceAdapter.getmFaceData().getmFaceIndexlist().get((int)id)));
	}

}

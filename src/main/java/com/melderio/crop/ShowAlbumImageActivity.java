/*
 * Shows a grid of image paths and returns the one the user taps. The activity only hosts a
 * ShowAlbumImage page and forwards resume, stop and destroy to it. The page fills its GridView
 * through ChildAdapter from the "data" string-list extra. A tap sets RESULT_OK with the chosen
 * path under "selFilePath" and calls the page's finish.
 */
package com.melderio.crop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.activity.MainPopupPage;

import java.util.List;

public class ShowAlbumImageActivity extends Base2Activity {
	private ShowAlbumImage mMainPage = null;
	private boolean mIsFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMainPage = new ShowAlbumImage(this);

		setContentView2(mMainPage);

		super.setTitleVisibility(View.GONE);

		
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMainPage.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mMainPage.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMainPage.onDestroy();
	}

	private class ShowAlbumImage extends MainPopupPage implements View.OnClickListener {

		private ChildAdapter adapter;
		private GridView mGridView;
		private List<String> list;

		public ShowAlbumImage(Activity activity) {
			super(activity, R.layout.activity_show_albumimage);

			initView();
		}

		private void initView() {

			setCaption(R.string.from_album);
			
			mGridView = (GridView) findViewById(R.id.child_grid);
			list = ShowAlbumImageActivity.this.getIntent().getStringArrayListExtra("data");
			//下面把设配器和GirdView挂起来  
			adapter = new ChildAdapter(ShowAlbumImageActivity.this,list,
					mGridView);
			mGridView.setAdapter(adapter);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The intent names CropImageActivity but is only handed to setResult as result
					// data; nothing is started here.
					Intent intent = new Intent(ShowAlbumImageActivity.this,CropImageActivity.class);
					// position indexes the same list that was given to the adapter.
					intent.putExtra("selFilePath", list.get(position));
					ShowAlbumImageActivity.this.setResult(Activity.RESULT_OK, intent);
					ShowAlbumImage.this.finish();
				}
			});
		}

		@Override
		public void onClick(View v) {

		}
	}

}

/*
 * Scans the media store in the background, then fills two lists that share the grid's positions.
 * mGroupNames gets each folder's last name part and mGroupImages gets its picture paths, newest
 * first. The adapter gets each folder's first path as its thumbnail list, so position n in the
 * grid and in both lists names the same folder. A click passes that folder's paths on, and
 * onActivityResult forwards the chosen picture and finishes.
 */
package com.melderio.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lists the folders holding pictures (newest first) as a grid. Picking a folder opens
 * ShowAlbumImageActivity with its paths under "data"; the picture chosen there, returned as
 * "selFilePath", goes back to the caller as "filePath" with RESULT_OK.
 */
public class OpenAlbumActivity extends Base2Activity {

	/**
	 * Ties ShowAlbumImageActivity's answer back to this screen in onActivityResult.
	 */
	private static final int REQUEST_SHOW_ALBUM_IMAGE = 100;

	private GridView mGridView = null;
	private ArrayList<String> mGroupNames = new ArrayList<String>();
	private ArrayList<ArrayList<String>> mGroupImages = new ArrayList<ArrayList<String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_photoalbum);

		initView();
	}

	private void initView() {
		setCaption(R.string.from_album);

		mGridView = (GridView) findViewById2(R.id.main_grid);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(OpenAlbumActivity.this, ShowAlbumImageActivity.class);
				// Clicks come only after onPostExecute sets the adapter, so both lists are filled
				// by then.
				intent.putStringArrayListExtra("data", mGroupImages.get(position));
				startActivityForResult(intent, REQUEST_SHOW_ALBUM_IMAGE);
			}
		});

		new ScanImagesTask().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancel, or no data, keeps this screen open so another folder can be picked.
		if (requestCode == REQUEST_SHOW_ALBUM_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
			Intent result = new Intent();
			result.putExtra("filePath", data.getStringExtra("selFilePath"));
			setResult(Activity.RESULT_OK, result);
			finish();
		}
	}

	/**
	 * Reads the JPEG and PNG pictures of the media store and groups their paths by folder.
	 */
	private class ScanImagesTask extends AsyncTask<Void, Void, LinkedHashMap<String, ArrayList<String>>> {

		@Override
		protected LinkedHashMap<String, ArrayList<String>> doInBackground(Void... params) {
			LinkedHashMap<String, ArrayList<String>> groups = new LinkedHashMap<String, ArrayList<String>>();
			Cursor cursor = null;
			try {
				// Only the path column is read; sorting by DATE_MODIFIED descending makes each
				// folder's first path its newest picture and orders folders by their newest
				// picture, since the LinkedHashMap keeps insertion order.
				cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA },
						MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED + " desc");
				while (cursor != null && cursor.moveToNext()) {
					String path = cursor.getString(0);
					// Rows without a path are skipped.
					if (path == null) {
						continue;
					}
					File parent = new File(path).getParentFile();
					// A path with no parent folder is grouped under the empty name.
					String name = (parent != null) ? parent.getPath() : "";
					ArrayList<String> images = groups.get(name);
					if (images == null) {
						images = new ArrayList<String>();
						groups.put(name, images);
					}
					images.add(path);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return groups;
		}

		@Override
		protected void onPostExecute(LinkedHashMap<String, ArrayList<String>> groups) {
			mGroupNames.clear();
			mGroupImages.clear();
			ArrayList<String> firstImages = new ArrayList<String>();
			for (String name : groups.keySet()) {
				ArrayList<String> images = groups.get(name);
				// Only the folder's last name is shown, e.g. "/sdcard/DCIM/Camera" shows "Camera";
				// two folders with the same last name look alike but stay separate groups.
				mGroupNames.add(new File(name).getName());
				mGroupImages.add(images);
				// Each group received a path when it was created, so get(0) always has an item.
				firstImages.add(images.get(0));
			}
			mGridView.setAdapter(new GroupAdapter(OpenAlbumActivity.this, firstImages, mGridView));
		}
	}

	/**
	 * One cell per folder: its newest picture, its name and its picture count.
	 */
	private class GroupAdapter extends ChildAdapter {

		public GroupAdapter(Context context, List<String> firstImages, GridView gridView) {
			super(context, firstImages, gridView);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_group_item, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.group_image);
			TextView title = (TextView) convertView.findViewById(R.id.group_title);
			TextView count = (TextView) convertView.findViewById(R.id.group_count);

			// Title and count come from the activity's lists, while the thumbnail comes from
			// mList, the first-image list given to the constructor, all at the same position.
			title.setText(mGroupNames.get(position));
			count.setText(String.valueOf(mGroupImages.get(position).size()));
			showThumbnail(image, mList.get(position));
			return convertView;
		}
	}
}

/*
 * Binds each PostItem of a thread into a recycled row: avatar, nickname, time, a position label,
 * HTML content, a strip of tappable image thumbnails and, when the content holds a blockquote, a
 * separate quoted name and text parsed by RePostItme. Thumbnail taps open JyqImageViewActivity,
 * reply taps drive the owning JyqThreadInfoActivity, and report taps open JyqReportActivity.
 * NetworkImageGetter serves inline HTML images from a cache directory on external storage and
 * starts an AsyncLoadNetworkPic download when a file is missing. The getter, the task and getView
 * share the fields holder, htmlContent, mImageGetter, picName and networkPic. When a download
 * completes, it re-renders htmlContent into the holder left by the most recent getView call.
 */
package com.welnenix.yangsheng.jiuyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.jiuyou.JyqImageViewActivity;
import com.welnenix.yangsheng.jiuyou.JyqReportActivity;
import com.welnenix.yangsheng.jiuyou.JyqThreadInfoActivity;
import com.welnenix.yangsheng.jiuyou.util.JYQConfig;
import com.welnenix.yangsheng.jiuyou.util.PostItem;
import com.welnenix.yangsheng.shop.model.SmileyParser;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.view.HTMLTextView;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 用于话题信息
 * 
 */
public class PostListAdapter extends ArrayListAdapter<PostItem> {

	private Bitmap mPlaceholder;
	/**
	 * Kept as the concrete activity type because the reply listener calls its setReply,
	 * setReplyHint, setRpid and doRepeat, and the image getter reads its resources.
	 */
	private JyqThreadInfoActivity mActivity;
	protected LayoutInflater mInflater;

	/**
	 * Constructs a new PostListAdapter.
	 * 
	 * @param context
	 *            The current context
	 */
	public PostListAdapter(JyqThreadInfoActivity context) {
		super(context);
		this.mActivity = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mPlaceholder = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_default_avater);
	}

	/**
	 * Builds or reuses the row, then overwrites every view whose state depends on the post, so a
	 * recycled row shows nothing from its previous post.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Child views are looked up only when a new row is inflated; recycled rows get them back
		// from the tag set below.
		if (convertView == null) {
			// Assigns the shared field rather than a local, so AsyncLoadNetworkPic.onPostExecute
			// later writes into this holder's content view.
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_jyq_thread_info, null);

			holder.image_head = (RemoteImageView2) convertView
					.findViewById(R.id.jyq_post_image_head);
			holder.nike_name = (TextView) convertView
					.findViewById(R.id.jyq_post_item_name);
			holder.lou = (TextView) convertView
					.findViewById(R.id.jyq_post_foolor);
			holder.content = (HTMLTextView) convertView
					.findViewById(R.id.jyq_thread_info_conten);

			holder.creattime = (TextView) convertView
					.findViewById(R.id.jyq_thread_post_time);
			holder.report = (TextView) convertView
					.findViewById(R.id.jyq_thread_post_report);
			holder.reply = (TextView) convertView
					.findViewById(R.id.jyq_thread_post_reply);
			holder.img_listLayout = (LinearLayout) convertView
					.findViewById(R.id.jyq_post_img_list);
			holder.re_listLayout = (LinearLayout) convertView
					.findViewById(R.id.jyq_info_re);
			holder.rename = (TextView) convertView
					.findViewById(R.id.jyq_thread_info_rename);
			holder.recontent = (HTMLTextView) convertView
					.findViewById(R.id.jyq_thread_info_recontent);
			holder.ivVip = (ImageView) convertView.findViewById(R.id.iv_vip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PostItem pi = getList().get(position);
		// getImg() must return a list; an empty list leaves the thumbnail strip empty.
		ArrayList<String> list = pi.getImg();
		int len = list.size();

		// Recycled rows still hold the previous post's thumbnails, so the strip is emptied before
		// refilling.
		holder.img_listLayout.removeAllViews();
		for (int i = 0; i < len; i++) {
			RemoteImageView2 img = new RemoteImageView2(mActivity);
			img.setImageUrl(list.get(i));
			// The URL is stored as the view's tag so the click handler reads the URL of the
			// thumbnail that was actually tapped.
			img.setTag(list.get(i));
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println((String) v.getTag());
					Intent it = new Intent(mActivity,
							JyqImageViewActivity.class);
					it.putExtra("localUrl", (String) v.getTag());
					mActivity.startActivity(it);
					mActivity.overridePendingTransition(
							R.anim.activity_tran_in, R.anim.activity_tran_out);
				}
			});
			holder.img_listLayout.addView(img);
		}

		mImageGetter = new NetworkImageGetter();

		// Starts as the full content and is narrowed to the part before the quote when a
		// blockquote is found, so later re-renders skip the quote.
		htmlContent = pi.getContent();
		String contentInfo = pi.getContent();

		// Only content containing a closing blockquote tag is treated as a reply to another post;
		// otherwise the quote area is hidden.
		if (contentInfo.contains("</blockquote>")) {
			RePostItme re = new RePostItme(contentInfo);
			holder.re_listLayout.setVisibility(View.VISIBLE);
			// If parsing found no name, the label shows only the full-width colon.
			holder.rename.setText((re.name != null ? re.name : "") + "：");

			try {
				
				// Any exception from rendering the quoted text or the main text is printed, and
				// binding of the rest of the row continues.
				holder.recontent.setHTMLText(position, re.rContent);
				
				holder.content.setHTMLText(position, re.content);


			} catch (Exception e) {
				e.printStackTrace();
			}
			// Falls back to the unsplit content when RePostItme could not extract the leading
			// part.
			htmlContent = re.content != null ? re.content : contentInfo;
		} else {
			// Hiding is needed because a recycled row may still show a quote block from an earlier
			// post.
			holder.re_listLayout.setVisibility(View.GONE);
			holder.content.setHTMLText(position, pi.getContent());
		}

		holder.image_head.setDefaultImage(R.drawable.icon1, true);
		holder.nike_name.setText(pi.getNickname());
		try {
			holder.image_head.setImageUrl(pi.getUserIcon());// 设置头像图片
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.creattime.setText(pi.getCreatTime());
		// Position 0 shows "楼主"; any other value n shows n followed by "楼", e.g. 3 gives "3楼".
		if (pi.getLou() == 0) {
			holder.lou.setText("楼主");
		} else {
			holder.lou.setText(pi.getLou() + "楼");
		}

		// The listener reads the post again from getList() at click time. It clears any draft,
		// sets the hint to "回复" plus the author, stores the post id as the reply target, then
		// calls doRepeat.
		holder.reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = getList().get(position).getNickname();
				mActivity.setReply("");
				mActivity.setReplyHint("回复" + name);
				mActivity.setRpid(getList().get(position).getId());
				mActivity.doRepeat();
			}
		});
		// Passes the post's tid and its own id as "tid" and "pid" to the report screen.
		holder.report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mActivity, JyqReportActivity.class);
				it.putExtra("tid", getList().get(position).getTid());
				it.putExtra("pid", getList().get(position).getId());
				mActivity.startActivity(it);
			}
		});
		// Both branches are needed so a recycled row does not keep the VIP mark of a previous
		// post.
		if (pi.isVip()) {
			holder.ivVip.setVisibility(View.VISIBLE);
		}else{
			holder.ivVip.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Fetches and decodes an image synchronously, so it must run off the main thread. It returns
	 * null when the connection fails with an IOException or the stream cannot be decoded. A
	 * malformed URL leaves myFileUrl null, so openConnection throws a NullPointerException, which
	 * is not caught here.
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Caches a row's child views; one instance is stored as each inflated row's tag.
	 */
	public static class ViewHolder {
		public RemoteImageView2 image_head = null;
		public TextView nike_name = null;
		public HTMLTextView content = null;
		public TextView creattime = null;
		public TextView lou = null;
		public TextView report = null;
		public TextView reply = null;
		public LinearLayout img_listLayout = null;
		public LinearLayout re_listLayout = null;
		public TextView rename = null;
		public HTMLTextView recontent = null;
		public ImageView ivVip = null;
	}

	/**
	 * Points to the holder of the row bound most recently; AsyncLoadNetworkPic uses it after a
	 * download.
	 */
	ViewHolder holder = null;

	private NetworkImageGetter mImageGetter;
	private String htmlContent = "";

	/**
	 * Resolves img sources for Html.fromHtml. It returns the cached file when it exists; otherwise
	 * it returns load_fail_map and schedules a download.
	 */
	private final class NetworkImageGetter implements Html.ImageGetter {

		@Override
		public Drawable getDrawable(String source) {
			MyLog.logd("debug_img", "source=" + source);
			Drawable realDr = null;
			Resources res = mActivity.getResources();
			Drawable defaultDrawable = res
					.getDrawable(R.drawable.load_fail_map);
			try {
				picName = source.substring(source.lastIndexOf('/'));
			} catch (Exception e) {
				e.toString();
				return defaultDrawable;
			}

			try {
				// Without mounted external storage there is no cache, so only the default drawable
				// can be returned.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String dir = Environment.getExternalStorageDirectory()
							.getAbsolutePath();

					File file = new File(dir + JYQConfig.JYQ_IMAGES_TEMP,
							picName);

					// Sources not starting with "http" get neither a cache lookup nor a download
					// and fall through to the default drawable.
					if (source.startsWith("http")) {
						if (file.exists()) {

							realDr = Drawable.createFromPath(file
									.getAbsolutePath());
							// Html needs explicit bounds to draw the drawable; the intrinsic size
							// is used. Any exception here, including a file that cannot be
							// decoded, reaches the outer catch and yields the default drawable.
							realDr.setBounds(0, 0, realDr.getIntrinsicWidth(),
									realDr.getIntrinsicHeight());
						} else {
							// Only one download runs at a time. A newer missing image cancels the
							// previous task, and a cancelled AsyncTask does not run onPostExecute.
							if (networkPic != null) {
								networkPic.cancel(true);
							}
							networkPic = new AsyncLoadNetworkPic();
							networkPic.execute(source, picName);

						}
					}

					if (realDr != null) {
						return realDr;
					} else {
						return defaultDrawable;
					}
				} else {
					return defaultDrawable;
				}
			} catch (Exception e) {

				System.err.println("ERR:" + e.getMessage());
				return defaultDrawable;

			}
		}
	}

	/**
	 * Takes the image URL as params[0] and the cache file name as params[1]. It writes the file on
	 * a background thread and re-renders the content on the main thread.
	 */
	private final class AsyncLoadNetworkPic extends

	AsyncTask<String, Integer, Void> {
		/**
		 * Set only after the whole response body has been written. It gates both the re-render and
		 * the cleanup of a partial file.
		 */
		private boolean mSaved;

		@Override
		protected Void doInBackground(String... params) {
			loadNetPic(params);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Parses htmlContent again with mImageGetter, which now finds the cached file, then
			// replaces smileys through SmileyParser.
			if (mSaved) {
				holder.content.setText(SmileyParser.getInstance(mContext).replace(
						Html.fromHtml(htmlContent, mImageGetter, null)));
			}
		}

		private void loadNetPic(String... params) {
			String path = params[0];
			File file = null;

			InputStream is = null;
			FileOutputStream fos = null;

			// With storage unmounted nothing is downloaded and mSaved stays false, so no re-render
			// happens.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String dir = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				file = new File(dir + JYQConfig.JYQ_IMAGES_TEMP, params[1]);
				try {
					URL url = new URL(path);
					HttpURLConnection connUrl = (HttpURLConnection) url
							.openConnection();
					// Connect timeout of 5 * 1000 = 5000 ms.
					connUrl.setConnectTimeout(5 * 1000);
					connUrl.setRequestMethod("GET");

					// Any status other than 200 is only logged; no file is created.
					if (connUrl.getResponseCode() != 200) {
						Log.i("AZQ", String.valueOf(connUrl.getResponseCode()));
					} else {
						is = connUrl.getInputStream();

						fos = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int len = 0;
						// Copies in chunks of up to 1024 bytes until read returns -1 at end of
						// stream.
						while ((len = is.read(buf)) != -1) {
							fos.write(buf, 0, len);
						}
						mSaved = true;

					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// A non-null fos means the file was created. If the copy did not finish, the
					// partial file is deleted so the getter does not treat it as cached.
					if (fos != null && !mSaved) {
						file.delete();
					}
				}

			}
		}
	};

	/**
	 * The most recent download task, kept so the next missing image can cancel it.
	 */
	AsyncLoadNetworkPic networkPic;
	/**
	 * Overwritten by each getDrawable call before it is used.
	 */
	private String picName = "networkPic.jpg";

	/**
	 * Splits quoted content at the first "</a>：". For
	 * "Hi<blockquote>..<a>Bob</a>：quoted</span>..", name is "Bob", rContent is "quoted" and
	 * content is "Hi".
	 */
	private class RePostItme {
		String name, content, rContent;

		public RePostItme(String html) {
			String[] strings = html.split("</a>：", 2);

			for (int i = 0; i < strings.length; i++) {
			}
			// If the separator is missing, strings has one element and strings[1] throws. A
			// missing "</span>" makes substring throw. Either way the exception is printed, and
			// rContent and every field assigned after it stay null.
			try {
				rContent = strings[1].substring(0, strings[1]
						.indexOf("</span>"));
				name = strings[0].substring(strings[0].lastIndexOf(">") + 1);
				content = strings[0].substring(0, strings[0]
						.indexOf("<blockquote"));

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}

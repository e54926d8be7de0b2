package com.welnenix.yangsheng.jiuyou;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.robolectric.Shadows;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;

/** What the circle tests share: threads made through the app's own forum calls, and the lists. */
class Forum {
	/** 艾灸养生: the default circle, everyone's. */
	static final int FID = 11;
	private static int sCount;

	/** A title no other test uses. */
	static String title(String text) {
		return text + " " + System.nanoTime() % 100000 + (++sCount);
	}

	/** Posts a thread as the logged-in user and returns it as its circle's list gives it. */
	static ThreadItem post(int fid, String title, String content) throws Exception {
		String reply = WebJyqService.sendPostThread(fid, MyApp.sUserInfo.mUsername,
				MyApp.sUserInfo.getNickname(), title, content, "[]");
		assertEquals(0, new JSONObject(reply).getInt("error"));
		return find(fid, title);
	}

	/** The thread as its circle's list gives it now. */
	static ThreadItem find(int fid, String title) throws Exception {
		for (ThreadItem t : WebJyqService.getThreadItemByFid(fid, 1, false)) {
			if (title.equals(t.getTitle())) {
				return t;
			}
		}
		throw new AssertionError("no thread " + title);
	}

	/** Replies to a thread (pid 0) or to one of its posts as the logged-in user. */
	static void reply(ThreadItem t, int pid, String content) throws Exception {
		String reply = WebJyqService.sendPostByPost(t.getFid(), t.getId(), pid,
				MyApp.sUserInfo.mUsername, MyApp.sUserInfo.getNickname(), content, "[]");
		assertEquals(0, new JSONObject(reply).getInt("error"));
	}

	/** A small PNG picture on the SD card, as the gallery would hand it over. */
	static File picture(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** Answers the gallery pick the screen asked for with the file. */
	static void pick(Activity screen, File file) {
		Intent pick = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** The list inside a pull-to-refresh widget of the screen. */
	static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The texts a list row shows (its visible text views, one a line). */
	static String row(ListView list, int position) {
		StringBuilder out = new StringBuilder();
		collect(list.getAdapter().getView(position, null, list), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), out);
		}
	}

	/** Waits until the list holds more than its header (and footer) rows. */
	static ListView filled(Activity activity, int id, final int headers) throws Exception {
		final ListView list = list(activity, id);
		Screens.waitFor(() -> list.getCount() > headers);
		return list;
	}
}

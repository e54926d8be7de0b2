package com.welnenix.yangsheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.share.ShareHelper;

/**
 * The share page (K1) as a product page opens it: the share apps are not installed, so nothing is
 * sent and no share is reported for a reward; copying the link works.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void shareAppsSendNothingAndTheLinkIsCopied() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Screens.server();
		String link = "http://shop.example/mobile/goods.php?id=201";
		ShareActivity share = Screens.start(ShareActivity.class, new Intent(app, ShareActivity.class)
				.putExtra("Img_local_path", "").putExtra("share_title", "五年陈艾条（10支）").putExtra("share_url", link));
		GridView targets = findGrid(share);
		assertEquals(6, targets.getAdapter().getCount());

		click(targets, 2); // WeChat friend
		click(targets, 0); // QQ
		for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
			assertTrue(!ShareHelper.ACTION_NOTIFY_SHARE_RESULT.equals(sent.getAction()));
		}
		assertTrue(!share.isFinishing());

		click(targets, 5); // copy the link
		assertEquals(app.getString(R.string.copy_url_success), ShadowToast.getTextOfLatestToast());
		assertEquals(link, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(share.isFinishing());

		// A page without a link has nothing to copy.
		ShareActivity empty = Screens.start(ShareActivity.class, new Intent(app, ShareActivity.class));
		click(findGrid(empty), 5);
		assertEquals(app.getString(R.string.copy_url_empty), ShadowToast.getTextOfLatestToast());
	}

	/** The page builds its views in code: a frame holding the card of the title and the grid. */
	private static GridView findGrid(ShareActivity share) {
		ViewGroup frame = (ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0);
		return (GridView) ((ViewGroup) frame.getChildAt(0)).getChildAt(1);
	}

	private static void click(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}
}

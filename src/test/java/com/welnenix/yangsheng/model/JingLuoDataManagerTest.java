/*
 * Checks the meridian data download that JingLuoDataManager.start runs against the test server.
 * With no data on the device, the data files arrive at once, but the pictures wait for a yes in a
 * dialog. A later check after reset fetches only the file that went missing. allPicturesHere walks
 * every meridian and acupoint item to see whether its files exist.
 */
package com.welnenix.yangsheng.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import com.other.utils.JingLuoData;
import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.ConfigUtil;

/** A4: the meridian data check that tab 0 starts, against the server's file list. */
@RunWith(RobolectricTestRunner.class)
public class JingLuoDataManagerTest {

	@Test
	public void picturesWaitForTheUsersYesAndALaterCheckFetchesOnlyWhatIsMissing() throws Exception {
		Screens.noMeridianData();
		Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
		JingLuoDataManager manager = MyApp.getJingLuoDataManager();
		manager.start(tab);
		// the data files come at once; the pictures are asked for
		Screens.waitFor(() -> {
			Screens.runServices();
			return JingLuoData.canLoadData() && ShadowAlertDialog.getLatestAlertDialog() != null;
		});
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(tab.getString(R.string.data_refresh), Shadows.shadowOf(ask).getTitle().toString());
		assertFalse(allPicturesHere());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> {
			Screens.runServices();
			return MyApp.getDownloadManager().getQueuedSize() == 0;
		});
		assertTrue(allPicturesHere());

		// a later start checks again and fetches only the file that went missing
		final File acupoints = new File(ConfigUtil.JINGLUO_DATA_PATH + "jmxw.json");
		File meridians = new File(ConfigUtil.JINGLUO_DATA_PATH + "jmjl.json");
		long meridiansTime = meridians.lastModified();
		// Waits over a second so that a rewritten jmjl.json would get a new modification time,
		// even where times are kept to the second. The equality check below then shows the file
		// was not fetched again.
		Thread.sleep(1100);
		acupoints.delete();
		// reset lets start run its check again on the same manager.
		manager.reset();
		manager.start(tab);
		Screens.waitFor(() -> {
			Screens.runServices();
			return acupoints.exists();
		});
		assertEquals(meridiansTime, meridians.lastModified());
		assertTrue(JingLuoData.canLoadData());
	}

	/** Whether every picture and gif the meridian and acupoint pages show is on the device. */
	private static boolean allPicturesHere() {
		JingLuoData.release();
		List<JingLuoData.JLDataItem> items = new ArrayList<JingLuoData.JLDataItem>();
		for (JingLuoData.JLJingLuoItem jl : JingLuoData.getJingLuoData()) {
			items.addAll(jl.mDataList);
		}
		for (JingLuoData.JLXueWeiItem xw : JingLuoData.getXueWeiData()) {
			items.addAll(xw.mDataList);
		}
		boolean all = true;
		// A "pic" item needs its mContent file, and an item with a non-null mGifPath needs that
		// file as well. All other items pass. &= keeps checking after a miss, and an empty list
		// gives true.
		for (JingLuoData.JLDataItem item : items) {
			all &= (!"pic".equals(item.mType) || new File(item.mContent).exists())
					&& (item.mGifPath == null || new File(item.mGifPath).exists());
		}
		return all;
	}
}

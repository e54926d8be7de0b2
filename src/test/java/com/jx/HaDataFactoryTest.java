/*
 * Checks the data factory kept by HaApp: a missing file gives null and the lost-resource toast,
 * and a file that is not data also gives null. A re-saved entry keeps its place and name. The
 * recent list holds the thirty newest first and survives a reopening. A failed update download
 * leaves the old file and no ".tmp" file.
 */
package com.jx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.jx.task.AJDataLoadTask;
import com.jx.task.DataLoadListener;
import com.syrodex.acupoint.Screens;

/** The rules the handbook's jobs rest on: the data file's opening, the recent list, the update. */
@RunWith(RobolectricTestRunner.class)
public class HaDataFactoryTest {
	private final HaApp app = (HaApp) RuntimeEnvironment.getApplication();

	@After
	public void release() {
		app.releaseDataFactory();
	}

	@Test
	public void missingOrWrongDataFileDoesNotOpen() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		File file = new File(HAConfigUtil.AJZBB_DATA_FILEPATH);
		file.delete();
		assertNull(app.getDataFactory(activity, true));
		assertEquals(activity.getString(com.other.jx.R.string.resouce_lost), ShadowToast.getTextOfLatestToast());
		// Contents that are not a data file must also yield null, not a factory.
		Files.write(file.toPath(), "<html>not found</html>".getBytes("UTF-8"));
		assertNull(app.getDataFactory(activity, false));
	}

	@Test
	public void recentListKeepsThirtyNewestFirstAcrossOpenings() throws Exception {
		// This copies the server's data file into place so the factory can open.
		HandbookTest.data();
		HaDataFactory data = app.getDataFactory(null, false);
		data.externSaveOneRecent(1, "感冒");
		data.externSaveOneRecent(2, "咳嗽");
		// Index 1 is saved again under another name, and the list stays [1 感冒, 2 咳嗽]: there is no
		// duplicate and the first name is kept.
		data.externSaveOneRecent(1, "另名");
		assertEquals("感冒", data.externGetRecentLst().get(0).nameStr);
		assertEquals(2, data.externGetRecentLst().get(1).contentIndex);
		// Thirty more saves, 10 to 39. With newest first and a cap of thirty, the list runs 39
		// down to 10, and entries 1 and 2 drop out.
		for (int i = 10; i < 40; i++) {
			data.externSaveOneRecent(i, "n" + i);
		}
		// Releasing and reopening shows the list was stored, not only held in memory.
		app.releaseDataFactory();

		ArrayList<HaDataFactory.RecentViewClass> recent = app.getDataFactory(null, false).externGetRecentLst();
		assertEquals(30, recent.size());
		assertEquals(39, recent.get(0).contentIndex);
		assertEquals(10, recent.get(29).contentIndex);
	}

	@Test
	public void failedDownloadKeepsTheOldFile() throws Exception {
		File file = new File(HAConfigUtil.AJZBB_DATA_FILEPATH);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "old".getBytes("UTF-8"));
		// result[0] records that onFinish ran and result[1] holds its flag; an array is used
		// because the anonymous listener can only capture effectively final locals.
		final boolean[] result = new boolean[2];
		new AJDataLoadTask(new DataLoadListener() {
			public void onStart() {
			}

			public void onPregress(int progress) {
			}

			public void onFinish(boolean ok) {
				result[0] = true;
				result[1] = ok;
			}
		}).execute("100", Screens.server().base() + "/mobile.healthapp.example/mobile/jingluo/none.bin");
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return result[0];
			}
		});
		assertFalse(result[1]);
		assertArrayEquals("old".getBytes("UTF-8"), Files.readAllBytes(file.toPath()));
		// No ".tmp" file may remain beside the data file after the failure.
		assertFalse(new File(HAConfigUtil.AJZBB_DATA_FILEPATH + ".tmp").exists());
	}
}

/*
 * Drives one recommended app on the treasure box page through its download, install and open
 * stages, checking the row button's label at each stage. The test opens the main pages through
 * HealthInfoTest, waits for four apps and uses the fourth. A first click on its button starts a
 * download, which the test moves along by running services until the file on disk has the item's
 * declared size and the label reads install. A second click must start an ACTION_VIEW activity for
 * the APK path. Once a launcher is registered for the app's package, a third click must start that
 * launcher.
 */
package com.welnenix.yangsheng.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.BoxAppItem;

/**
 * D8: the treasure box of the main pages screen lists the recommended apps; an app is
 * downloaded, then handed to the installer, and once installed it is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class TreasureBoxTest {

	@Test
	public void downloadsInstallsAndOpensAnApp() throws Exception {
		MainActivity main = HealthInfoTest.openMainPages();
		final ListView list = HealthInfoTest.showPage(main, R.string.treasure_box, MainTreasureBoxPage.class);
		// The list fills asynchronously, so index 3 is valid only once all four rows are present.
		Screens.waitFor(() -> list.getAdapter().getCount() == 4);
		final BoxAppItem app = (BoxAppItem) list.getAdapter().getItem(3);
		assertEquals("经络穴位图解", app.getTitle());

		assertEquals(main.getString(R.string.download), button(list, 3).getText().toString());
		button(list, 3).performClick();
		final File apk = new File(app.getLocalPath());
		// it waits in the download queue behind what tab 0 downloads, then its service starts
		Screens.waitFor(() -> {
			// Queued services run on every poll so the download can go on; the wait ends only when
			// the file length equals getFileSize and the button also shows the install label.
			Screens.runServices();
			return apk.length() == app.getFileSize() && button(list, 3).getText().toString()
					.equals(main.getString(R.string.download_apk_install));
		});

		button(list, 3).performClick();
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());

		// the installer has put the app on the phone
		ComponentName launcher = install(app.getPackageName());
		assertEquals(main.getString(R.string.download_apk_open), button(list, 3).getText().toString());
		button(list, 3).performClick();
		assertEquals(launcher, shadowOf(main).getNextStartedActivity().getComponent());
	}

	private static Button button(ListView list, int position) {
		// Idling the main looper first lets posted UI updates land, and the row is rebuilt from
		// the adapter on every call, so its button reflects the item's current state and not a
		// stale view.
		ShadowLooper.idleMainLooper();
		return (Button) list.getAdapter().getView(position, null, list).findViewById(R.id.tb_ib);
	}

	/**
	 * Registers an activity named after the package plus ".Main", with a MAIN/LAUNCHER filter, in
	 * the shadow package manager so the app looks installed and has a launch entry; the returned
	 * name is what the open click must start.
	 */
	private static ComponentName install(String pkg) throws Exception {
		ComponentName name = new ComponentName(pkg, pkg + ".Main");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(name);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(name, filter);
		return name;
	}
}

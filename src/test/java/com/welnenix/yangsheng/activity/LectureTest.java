package com.welnenix.yangsheng.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.util.LectureFavoriteItem;
import com.welnenix.yangsheng.util.LectureItem;

import localserver.Accounts;

/**
 * D6: the lecture room of the main pages screen lists the lectures; opening one counts a like on
 * the server, shows it and plays its audio with the time bar (the device's player is
 * Robolectric's, told the length of the server's audio).
 */
@RunWith(RobolectricTestRunner.class)
public class LectureTest {

	@Test
	public void opensALectureCountsItAndPlaysIt() throws Exception {
		MainActivity main = HealthInfoTest.openMainPages();
		final ListView list = HealthInfoTest.showPage(main, R.string.lecture, MainLectureRoomPage.class);
		Screens.waitFor(() -> list.getAdapter().getCount() == 5);
		LectureItem second = (LectureItem) list.getAdapter().getItem(2);
		assertEquals("颈肩腰腿痛的灸法", second.getmTitle());
		final int likes = likes(second.getmLectureid());

		HealthInfoTest.click(list, 2);
		Screens.waitFor(() -> likes(second.getmLectureid()) == likes + 1);
		// the page counts the like on its own item too
		Screens.waitFor(() -> second.getmPointNum() == likes + 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		// a player used before its source is set fails as on a device, without throwing
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(
				ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.getmDataUrl()),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		LectureDetailActivity detail = Screens.start(LectureDetailActivity.class, open);
		assertEquals(second.getmTitle(), ((TextView) detail.findViewById(R.id.lecturetitle)).getText().toString());

		detail.findViewById(R.id.startBtn).performClick();
		final TextView length = (TextView) detail.findViewById(R.id.lrcAlltime);
		Screens.waitFor(() -> "00:05".equals(length.getText().toString()));
		assertEquals(View.GONE, detail.findViewById(R.id.startBtn).getVisibility());
	}

	/** A lecture's screen recreated by the system (the phone turned) still shows its lecture. */
	@Test
	public void lectureScreenKeepsItsLectureWhenTurned() throws Exception {
		MainActivity main = HealthInfoTest.openMainPages();
		final ListView list = HealthInfoTest.showPage(main, R.string.lecture, MainLectureRoomPage.class);
		Screens.waitFor(() -> list.getAdapter().getCount() == 5);
		LectureItem lecture = (LectureItem) list.getAdapter().getItem(1);
		HealthInfoTest.click(list, 1);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(
				ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		ActivityController<LectureDetailActivity> detail = Robolectric.buildActivity(LectureDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		detail.recreate();
		assertEquals(lecture.getmTitle(), ((TextView) detail.get().findViewById(R.id.lecturetitle)).getText().toString());
	}

	/** The lyrics screen of a lecture still shows it after the phone is turned. */
	@Test
	public void lyricsScreenKeepsItsLectureWhenTurned() throws Exception {
		LectureItem lecture = WebResService.getLectureList("mainPageLecture", 0, 0).get(0);
		// as the detail screen's lyrics button hands it over
		LectureLrcActivity.setLectureItem(lecture);
		ActivityController<LectureLrcActivity> lrc = Robolectric.buildActivity(LectureLrcActivity.class).setup();
		lrc.recreate();
		assertEquals(lecture.getmTitle(), ((TextView) lrc.get().findViewById(R.id.play_title)).getText().toString());
		assertEquals(lecture.getmContent(), ((TextView) lrc.get().findViewById(R.id.lrcview)).getText().toString());
	}

	/**
	 * A logged-in user collects a lecture, looks at its comments and comes back, then leaves the
	 * lecture: the server keeps it among his favourites.
	 */
	@Test
	public void collectStaysAfterVisitingTheCommentsAndIsSentOnLeaving() throws Exception {
		final Accounts.User user = Screens.login("pw-collect-comments");
		MainActivity main = HealthInfoTest.openMainPages();
		final ListView list = HealthInfoTest.showPage(main, R.string.lecture, MainLectureRoomPage.class);
		Screens.waitFor(() -> list.getAdapter().getCount() == 5);
		final String id = ((LectureItem) list.getAdapter().getItem(1)).getmLectureid();
		ActivityController<LectureDetailActivity> detail = openLecture(main, list, 1);
		// the button shows the stored state 200 ms after the screen shows
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

		detail.get().findViewById(R.id.collectBtn).performClick();
		detail.get().findViewById(R.id.Commentbtn).performClick();
		detail.pause().stop();
		// back from the comments; the stored state is read 200 ms after the screen shows again
		detail.restart().start().resume();
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals(detail.get().getString(R.string.cancle_collect),
				((TextView) detail.get().findViewById(R.id.collectBtn)).getText().toString());
		detail.pause().stop().destroy();
		Screens.waitFor(() -> {
			for (LectureFavoriteItem f : WebResService.getLectureFavoriteAllList(user.username)) {
				if (id.equals(f.getmLectureId())) {
					return true;
				}
			}
			return false;
		});
	}

	/**
	 * A lecture whose audio cannot be loaded: tapping play says so, the loading bar goes and the
	 * start button comes back.
	 */
	@Test
	public void audioThatCannotLoadSaysSoAndBringsBackTheStartButton() throws Exception {
		MainActivity main = HealthInfoTest.openMainPages();
		final ListView list = HealthInfoTest.showPage(main, R.string.lecture, MainLectureRoomPage.class);
		Screens.waitFor(() -> list.getAdapter().getCount() == 5);
		LectureItem lecture = (LectureItem) list.getAdapter().getItem(1);
		final LectureDetailActivity detail = openLecture(main, list, 1).get();
		ShadowMediaPlayer.addException(DataSource.toDataSource(lecture.getmDataUrl()),
				new IOException("the audio cannot be read"));

		detail.findViewById(R.id.startBtn).performClick();
		Screens.waitFor(() -> detail.findViewById(R.id.startBtn).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.mp3loadprogressbar).getVisibility());
		assertEquals(detail.getString(R.string.load_data_error), ShadowToast.getTextOfLatestToast());
	}

	/** Opens the lecture at this row of the room, as the user taps it. */
	private static ActivityController<LectureDetailActivity> openLecture(MainActivity main, ListView list, int row)
			throws Exception {
		HealthInfoTest.click(list, row);
		// a player used before its source is set fails as on a device, without throwing
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(
				ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		return Robolectric.buildActivity(LectureDetailActivity.class, shadowOf(main).getNextStartedActivity())
				.setup();
	}

	private static int likes(String id) throws Exception {
		JSONArray lectures = Screens.server().data().getJSONArray("lectures");
		for (int i = 0; i < lectures.length(); i++) {
			if (lectures.getJSONObject(i).getString("id").equals(id)) {
				return lectures.getJSONObject(i).optInt("point_num", 0);
			}
		}
		return -1;
	}
}

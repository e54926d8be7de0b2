/*
 * Tests the all-circles screen: the first tab's list, joining and leaving a circle with the row's
 * action button, moving to another tab, and the login prompt when logged out. Membership is read
 * from the service's forum list for the user, not from the screen. CircleHomeTest reuses action
 * and firstTab.
 */
package com.welnenix.yangsheng.jiuyou;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.ForumItem;

/** H2: all circles by tab, joining and leaving one. */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest {

	private static Activity circles() {
		return Screens.start(JyqCirActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JyqCirActivity.class));
	}

	/** The join / leave button of a row, as the list shows it. */
	static View action(ListView list, int position) {
		// The row is rebuilt from the adapter on each call, so after a click the button shows the
		// current joined state.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.jyq_cir_more_act);
	}

	/** The 养生 tab's list, once loaded: 艾灸养生 (a default circle) and 四季养生. */
	static ListView firstTab(Activity a) throws Exception {
		// The pager's first child holds the first tab's page; waiting for two rows keeps callers
		// from reading a list that is still loading.
		final ListView list = (ListView) ((ViewPager) a.findViewById(R.id.jyq_cir_guidePages))
				.getChildAt(0).findViewById(R.id.forum_list);
		Screens.waitFor(() -> list.getCount() == 2);
		return list;
	}

	private static ArrayList<String> mine(String username) throws Exception {
		ArrayList<String> names = new ArrayList<String>();
		// Keeps the names in the order the service returns them, so the assertions compare exact
		// lists as strings.
		for (ForumItem f : WebJyqService.getForumItem(username, 0)) {
			names.add(f.getName());
		}
		return names;
	}

	@Test
	public void joinsAndLeavesACircleOfATab() throws Exception {
		Screens.server();
		String me = Screens.login("secret1").username;
		Activity a = circles();
		ListView first = firstTab(a);
		assertEquals("艾灸养生", ((ForumItem) first.getItemAtPosition(0)).getName());
		// The default circle's row hides its action button, so that circle cannot be left.
		assertEquals(View.INVISIBLE, action(first, 0).getVisibility());

		// The same button toggles: the first click joins 四季养生 and the second leaves it.
		action(first, 1).performClick();
		assertEquals("[艾灸养生, 四季养生]", mine(me).toString());
		action(first, 1).performClick();
		assertEquals("[艾灸养生]", mine(me).toString());

		a.findViewById(R.id.jyq_cir_em).performClick();
		Screens.waitFor(() -> Screens.texts(a).contains("心情驿站\n聊聊生活与心情，互相鼓励。"));
	}

	@Test
	public void loggedOutJoinAsksForLogin() throws Exception {
		Screens.server();
		Activity a = circles();
		ListView first = firstTab(a);
		action(first, 1).performClick();
		assertEquals(LoginActivity.class.getName(),
				Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}

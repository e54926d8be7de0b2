package com.welnenix.yangsheng.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.HealthInfoCommentActivity;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.util.LectureCommentItem;

/**
 * ArrayListAdapter's list handling through CommentAdapter: the comment screen keeps one list,
 * puts a new comment at its head and hands the same list to setList again, which must show it.
 */
@RunWith(RobolectricTestRunner.class)
public class ArrayListAdapterTest {

	@Test
	public void aSentCommentShowsAboveTheLoadedOnes() throws Exception {
		Screens.server();
		Screens.login("secret1");
		final String earlier = "earlier " + System.nanoTime();
		WebResService.addLectureComment("1", MyApp.sUserInfo.mUsername, earlier, 0, 0);
		final HealthInfoCommentActivity screen = Screens.start(HealthInfoCommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HealthInfoCommentActivity.class)
						.putExtra("lecture_id", "1"));
		final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.commentList);
		final ListView rows = list.getRefreshableView();
		Screens.waitFor(() -> !list.isRefreshing() && earlier.equals(content(rows, 0)));

		final String sent = "sent " + System.nanoTime();
		((TextView) screen.findViewById(R.id.replyEdit)).setText(sent);
		screen.findViewById(R.id.fuction).performClick();
		Screens.waitFor(() -> sent.equals(content(rows, 0)));
		assertEquals(earlier, content(rows, 1));
	}

	/** The comment in a row of the list, counted from the first comment. */
	private static String content(ListView rows, int row) {
		int position = rows.getHeaderViewsCount() + row;
		return position < rows.getCount() ? ((LectureCommentItem) rows.getItemAtPosition(position)).getmContent() : null;
	}
}

/*
 * Tests sending a thread from a circle's thread list. The list's send button opens the send
 * screen, which must show the circle's name. A picture picked through Forum.pick is uploaded
 * before the thread can go out, and after a successful send the list reloads with the new thread
 * on top. A second test covers a file that fails to upload as a picture and a send refused for
 * lack of a title.
 */
package com.welnenix.yangsheng.jiuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;

/** H4: posting a thread with pictures from a circle's thread list. */
@RunWith(RobolectricTestRunner.class)
public class PostThreadTest {

	/**
	 * Returns both screens so a test can hand the send screen's result back to the list; the name
	 * and fid 42 are given to the list screen.
	 */
	private static Activity[] sendScreen() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JyqCirThreadListActivity.class);
		intent.putExtra("name", "家有老小");
		intent.putExtra("fid", 42);
		Activity list = Screens.start(JyqCirThreadListActivity.class, intent);
		list.findViewById(R.id.tv_jiuyouquan_send).performClick();
		Activity send = Screens.follow(list);
		assertEquals(JyqSendThreadActivity.class, send.getClass());
		return new Activity[] { list, send };
	}

	@Test
	public void postsAThreadWithAPictureAndTheListShowsIt() throws Exception {
		Screens.server();
		Screens.login("secret1");
		Activity[] screens = sendScreen();
		final Activity send = screens[1];
		assertTrue(Screens.texts(send).contains("家有老小"));
		String title = Forum.title("给老人灸足三里");
		((TextView) send.findViewById(R.id.jyq_send_input_title)).setText(title);
		((TextView) send.findViewById(R.id.jyq_send_input_content)).setText("每天十分钟");
		send.findViewById(R.id.jyq_picture).performClick();
		Forum.pick(send, Forum.picture("leg.png"));
		final GridView pictures = (GridView) send.findViewById(R.id.jyq_send_gridView);
		// One picture in the grid means the pick was taken in, and its upload is under way.
		assertEquals(1, pictures.getCount());
		// sending waits for the upload: until it is done, a tap only says so
		send.findViewById(R.id.jyq_send_submit).performClick();
		// The first tap comes while the upload is still running, so it only brings the uploading
		// notice.
		assertEquals(send.getString(R.string.img_uploading), ShadowToast.getTextOfLatestToast());
		// Every poll taps send again, until the thread-uploading toast shows that the picture
		// upload has ended and the thread was submitted.
		Screens.waitFor(() -> sent(send));
		Screens.waitFor(() -> send.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(send).getResultCode());

		// Handing the OK result back to the list screen makes it reload; the new thread must then
		// be the first row after the header, with one image under the local server's base.
		Screens.returnResult(send, screens[0]);
		final ListView list = Forum.list(screens[0], R.id.jyq_forum_thread_list);
		Screens.waitFor(() -> list.getCount() > 1 && title.equals(((ThreadItem) list.getItemAtPosition(1)).getTitle()));
		ThreadItem posted = (ThreadItem) list.getItemAtPosition(1);
		assertEquals(1, posted.getImg().size());
		assertTrue(posted.getImg().get(0).startsWith(Screens.server().base()));
	}

	/**
	 * Taps send and reports whether the latest toast is the thread-uploading one; the wait calls
	 * it again and again.
	 */
	private static boolean sent(Activity send) {
		send.findViewById(R.id.jyq_send_submit).performClick();
		return send.getString(R.string.thread_uploading).equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aThreadNeedsATitleAndAPictureUploadCanFail() throws Exception {
		Screens.server();
		Screens.login("secret1");
		final Activity send = sendScreen()[1];
		// A file named .png whose bytes are plain text, so it fails as a picture.
		File notAPicture = new File(android.os.Environment.getExternalStorageDirectory(), "note.png");
		FileOutputStream out = new FileOutputStream(notAPicture);
		out.write("not a picture".getBytes());
		out.close();
		send.findViewById(R.id.jyq_picture).performClick();
		Forum.pick(send, notAPicture);
		final GridView pictures = (GridView) send.findViewById(R.id.jyq_send_gridView);
		// A failed upload takes the picture out of the grid and shows the failure toast.
		Screens.waitFor(() -> pictures.getCount() == 0);
		assertEquals(send.getString(R.string.upload_img_failer), ShadowToast.getTextOfLatestToast());

		((TextView) send.findViewById(R.id.jyq_send_input_content)).setText("没有标题");
		// Content without a title is refused with the title hint, and the screen stays open.
		send.findViewById(R.id.jyq_send_submit).performClick();
		assertEquals(send.getString(R.string.jyq_send_title_hint), ShadowToast.getTextOfLatestToast());
		assertTrue(!send.isFinishing());
	}
}

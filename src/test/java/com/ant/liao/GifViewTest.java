package com.ant.liao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;

import android.content.Intent;
import android.graphics.Point;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.other.acupointEx.JingLuoScrollActivity;
import com.other.acupointEx.R;
import com.other.utils.SharedPreferenceUtil;
import com.syrodex.acupoint.Screens;

/**
 * The GIF of a meridian picture (data/gif/ of the meridian files) as the meridian pages show it:
 * in place of the still picture, at the GIF's size.
 */
@RunWith(RobolectricTestRunner.class)
public class GifViewTest {

	@Test
	public void meridianPageShowsTheGifOfItsPicture() throws Exception {
		Screens.meridianData();
		// as the main screen's tab 0 opens the meridian pages at the one tapped
		SharedPreferenceUtil.init(RuntimeEnvironment.getApplication());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JingLuoScrollActivity.class)
				.putStringArrayListExtra("post_jlArray", new ArrayList<String>(Arrays.asList("手太阴肺经", "手阳明大肠经", "足阳明胃经")))
				.putExtra("clickPosition", 2);
		FragmentActivity pages = Screens.start(JingLuoScrollActivity.class, intent);
		View page = pages.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpage + ":2").getView();

		GifView gif = find(page);
		assertNotNull(gif);
		assertEquals(View.VISIBLE, gif.getVisibility());
		assertEquals(new Point(240, 180), gif.getImageSize());
		assertEquals(240, gif.getDrawable().getIntrinsicWidth());
		assertEquals(180, gif.getDrawable().getIntrinsicHeight());
	}

	private static GifView find(View view) {
		if (view instanceof GifView) {
			return (GifView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GifView found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

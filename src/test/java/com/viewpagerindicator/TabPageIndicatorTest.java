package com.viewpagerindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.AllGoodsActivity;
import com.welnenix.yangsheng.shop.ShopModule;

/**
 * The tabs over the goods pages of the shop's all-goods screen: one per category the server
 * lists, a tap shows that category's goods, and the tab follows the page the user swipes to.
 */
@RunWith(RobolectricTestRunner.class)
public class TabPageIndicatorTest {

	@Test
	public void tabsNameTheCategoriesAndFollowThePages() throws Exception {
		Screens.server();
		ShopModule.getInstance().initialize(RuntimeEnvironment.getApplication());
		final AllGoodsActivity screen = Screens.start(AllGoodsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AllGoodsActivity.class));
		final ViewPager pager = (ViewPager) screen.findViewById(R.id.pager_all_goods);
		Screens.waitFor(() -> pager.getAdapter() != null);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.indicator_all_goods)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("养生茶饮", ((TextView) tabs.getChildAt(2)).getText().toString());

		tabs.getChildAt(2).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
		Screens.waitFor(() -> Screens.texts(screen).contains("红枣枸杞茶"));

		pager.setCurrentItem(0);
		ShadowLooper.idleMainLooper();
		assertTrue(tabs.getChildAt(0).isSelected());
		assertFalse(tabs.getChildAt(2).isSelected());
	}
}

/*
 * Adds a consignee address through the address list, the consignee form and the region chooser,
 * against the local test server. Each test runs logged in, with a shop module initialized for it
 * and destroyed after it. The form is refused until a region is chosen. The chooser's result fills
 * the form, confirm saves the address, and a second list screen loading it shows that the shop
 * stored it.
 */
package com.welnenix.yangsheng.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.model.AddressPart;

/** Adding a consignee address (I7) from the address list, its region from the region table. */
@RunWith(RobolectricTestRunner.class)
public class ShopAddressTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Screens.server();
		Screens.login("secret1");
		ShopModule.getInstance().initialize(app);
	}

	@After
	public void tearDown() {
		// Destroying the module after each test keeps its state out of the next one, which calls
		// initialize again.
		ShopModule.getInstance().destroy();
	}

	@Test
	public void newAddressWithRegionIsSavedAndListed() throws Exception {
		AddressManagerActivity manager = Screens.start(AddressManagerActivity.class,
				new Intent(app, AddressManagerActivity.class));
		final ListView list = (ListView) manager.findViewById(R.id.addr_listview);
		// The account has no address yet, so the empty tip shows first.
		Screens.waitFor(() -> manager.findViewById(R.id.empty_tip).getVisibility() == View.VISIBLE);

		manager.findViewById(R.id.new_addr_btn).performClick();
		ConsigneeEditActivity edit = (ConsigneeEditActivity) Screens.follow(manager);
		((EditText) edit.findViewById(R.id.et_name)).setText("李四");
		((EditText) edit.findViewById(R.id.et_contact)).setText("13900000000");
		((EditText) edit.findViewById(R.id.et_addr)).setText("科技园1号");
		// No region chosen yet.
		edit.findViewById(R.id.btn_confirm).performClick();
		// Name, contact and street are filled but no region is chosen, so confirm is refused with
		// consignee_info_less.
		assertEquals(app.getString(R.string.consignee_info_less), ShadowToast.getTextOfLatestToast());

		edit.findViewById(R.id.choose_addr).performClick();
		AddressChooserActivity chooser = (AddressChooserActivity) Screens.follow(edit);
		Spinner province = (Spinner) chooser.findViewById(R.id.province);
		Spinner city = (Spinner) chooser.findViewById(R.id.city);
		Spinner district = (Spinner) chooser.findViewById(R.id.district);
		// The province spinner fills only once the region table has loaded. It has three entries
		// here, with 广东 at position 1.
		Screens.waitFor(() -> province.getCount() == 3);
		// Each choice reloads the levels below it; they settle before the next choice.
		province.setSelection(1); // 广东
		Screens.waitFor(() -> city.getCount() == 2);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		city.setSelection(1); // 深圳市
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// No district is picked by hand; 南山区 is what the spinner selects once the city's districts
		// are in.
		assertEquals("南山区", ((AddressPart) district.getSelectedItem()).getName());
		chooser.findViewById(R.id.ok).performClick();
		ShadowLooper.idleMainLooper();
		// Carries the chooser's result back to the form, which shows the three region names joined
		// with commas.
		Screens.returnResult(chooser, edit);
		String texts = Screens.texts(edit);
		assertTrue(texts, texts.contains("广东,深圳市,南山区"));

		edit.findViewById(R.id.btn_confirm).performClick();
		// Confirm saves the address and finishes the form. Its result, sent back to the list,
		// makes the list show the one address.
		Screens.waitFor(() -> edit.isFinishing());
		Screens.returnResult(edit, manager);
		Screens.waitFor(() -> list.getAdapter().getCount() == 1);
		texts = Screens.texts(manager);
		assertTrue(texts, texts.contains("李四") && texts.contains("南山区"));

		// The shop kept it: the list loads it again.
		AddressManagerActivity again = Screens.start(AddressManagerActivity.class,
				new Intent(app, AddressManagerActivity.class));
		ListView listAgain = (ListView) again.findViewById(R.id.addr_listview);
		Screens.waitFor(() -> listAgain.getAdapter().getCount() == 1);
	}
}

package com.welnenix.yangsheng.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.syrodex.acupoint.Screens;

/** The account calls of the app against the local server (issue 5). */
@RunWith(RobolectricTestRunner.class)
public class WebUserServiceTest {

	@Test
	public void registersThenLogsIn() throws Exception {
		Screens.server();
		String[] id = new String[1];
		assertEquals(0, WebService.register("13900000001", "secret1", id));
		assertNotNull(id[0]);
		assertEquals(0, WebService.login(id[0], "secret1"));
		// the same mobile cannot register twice
		assertEquals(WebService.ERROR_MOBILE_EXISTED, WebService.register("13900000001", "other1", id));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Screens.server();
		String[] id = new String[1];
		assertEquals(0, WebService.register("13900000002", "secret1", id));
		assertEquals(WebService.ERROR_INVALID_PASSWD, WebService.login(id[0], "secret2"));
		assertEquals(WebService.ERROR_INVALID_NAME, WebService.login("nobody", "secret1"));
	}
}

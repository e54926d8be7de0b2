package com.syrodex.acupoint;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.TestMyApp;
import com.welnenix.yangsheng.util.UserItem;

import localserver.Accounts;
import localserver.Handler;
import localserver.Reply;
import localserver.LocalServer;

/**
 * What the tests share: one local server for the whole run (started before the app reads its
 * server addresses), starting screens the way the app starts them, and reading what a screen
 * shows.
 */
public class Screens {
	private static LocalServer sServer;

	public static synchronized LocalServer server() {
		if (sServer == null) {
			try {
				sServer = LocalServer.start();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return sServer;
	}

	/**
	 * Gives one path of the local server a handler made from the one it has (a server that fails,
	 * holds or changes the reply); closing the result puts the old handler back.
	 */
	public static AutoCloseable reroute(String host, String path, UnaryOperator<Handler> change) {
		Map<String, Handler> routes = ReflectionHelpers.getField(server(), "routes");
		Handler old = routes.get(host + path);
		if (old == null) {
			throw new IllegalArgumentException("no handler for " + host + path);
		}
		server().route(host, path, change.apply(old));
		return () -> server().route(host, path, old);
	}

	/** The reply of a server that fails (HTTP 500). */
	public static Reply failure() {
		Reply reply = Reply.text("server error");
		reply.status = 500;
		return reply;
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	/** A new account on the local server, logged in by the app's own login (as LoginActivity does). */
	public static Accounts.User login(String passwd) throws Exception {
		Accounts.User user = server().accounts().create(Accounts.md5(passwd));
		if (MyApp.loginInBackground(user.username, passwd) != 0) {
			throw new IllegalStateException("login refused");
		}
		MyApp.onLoginOK();
		return user;
	}

	/** A new process of the app, as after a reboot: MyApp reads the login it kept, if any. */
	public static void restartApp() {
		MyApp.sUserInfo = new UserItem();
		MyApp app = new TestMyApp();
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
				ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
		app.onCreate();
	}

	/** Starts the activity the given one asked for last, as the system would. */
	public static Activity follow(Activity from) throws Exception {
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class);
		return start(cls, next);
	}

	/** Runs the services the app asked to start since the last call, as the system would. */
	public static void runServices() throws Exception {
		org.robolectric.shadows.ShadowApplication app = Shadows.shadowOf(
				org.robolectric.RuntimeEnvironment.getApplication());
		Intent next;
		while ((next = app.getNextStartedService()) != null) {
			Robolectric.buildService(Class.forName(next.getComponent().getClassName())
					.asSubclass(android.app.Service.class), next).create().startCommand(0, 1);
		}
	}

	/**
	 * Puts what tab 0 downloads from the server (the meridian files, pictures and GIFs of its
	 * file list) where the app keeps it, as a device holds it after its first start; the file
	 * list itself is not kept, so tab 0's data check offers the pictures again.
	 */
	public static void meridianData() throws Exception {
		org.json.JSONObject list = new org.json.JSONObject(new String(fetch(server().base() + "/"
				+ LocalServer.MAIN_HOST + "/mobile/jingluo/jmfilelist.json"), "UTF-8"));
		String dir = com.welnenix.yangsheng.util.ConfigUtil.JINGLUO_DATA_PATH;
		for (String key : new String[] { "jl", "xw", "py" }) {
			String name = list.getJSONObject(key).getString("name");
			save(fetch(list.getString("root_url") + name), dir + name);
		}
		org.json.JSONArray images = list.getJSONArray("images");
		for (int i = 0; i < images.length(); i++) {
			String name = images.getJSONObject(i).getString("name") + list.getString("img_ext");
			save(fetch(list.getString("img_url") + java.net.URLEncoder.encode(name, "UTF-8")),
					dir + "images/" + name);
		}
		org.json.JSONArray gifs = list.getJSONArray("gif");
		for (int i = 0; i < gifs.length(); i++) {
			String name = gifs.getJSONObject(i).getString("name") + ".gif";
			save(fetch(list.getString("root_url") + "gif/" + java.net.URLEncoder.encode(name, "UTF-8")),
					dir + "gif/" + name);
		}
		new java.io.File(dir + "jmfilelist.json").delete();
		com.other.utils.JingLuoData.release();
	}

	/** Removes the meridian data, as on a device that has not fetched it yet. */
	public static void noMeridianData() throws IOException {
		java.nio.file.Path dir = java.nio.file.Paths.get(com.welnenix.yangsheng.util.ConfigUtil.JINGLUO_DATA_PATH);
		if (java.nio.file.Files.exists(dir)) {
			try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(dir)) {
				files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile)
						.forEach(java.io.File::delete);
			}
		}
		com.other.utils.JingLuoData.release();
	}

	private static byte[] fetch(String url) throws IOException {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static void save(byte[] data, String path) throws IOException {
		java.nio.file.Path p = java.nio.file.Paths.get(path);
		java.nio.file.Files.createDirectories(p.getParent());
		java.nio.file.Files.write(p, data);
	}

	/** Hands the result a screen finished with to the screen that started it for a result. */
	public static void returnResult(Activity from, Activity to) {
		Shadows.shadowOf(to).receiveResult(from.getIntent(), Shadows.shadowOf(from).getResultCode(),
				Shadows.shadowOf(from).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Runs the main looper, 10 ms of its clock a round (layout passes need the clock to move),
	 * until the condition holds: server replies come back on it.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** The texts of the visible text views of a screen, one a line. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.append(text.toString().trim()).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}

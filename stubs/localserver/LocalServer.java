// Local replacement for the app's servers (main mobile server, forum, shop, wallet, news,
// update hosts): a small HTTP server on 127.0.0.1 that keeps what the app sends in memory and
// answers from it by the reply conventions of the real servers. Content that users do not
// create comes from data.json beside this file. Every server address the app fixes is moved
// onto this server by the setting com.welnenix.yangsheng.service.ServerBase ("server.base"):
// the app's host becomes the first path segment, e.g.
// http://127.0.0.1:<port>/mobile.healthapp.example/mobile/user/login.php.
// Each area adds its endpoints in a class of this package with one handler per path, listed
// in the constructor below.
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welnenix.yangsheng.service.ServerBase;

public class LocalServer {
	/** WebService.MAIN_WEB_URL's host: the main mobile server. */
	public static final String MAIN_HOST = "mobile.healthapp.example";
	/** The shop base user/GetSettings.php hands out (the app's own fallback host). */
	public static final String SHOP_HOST = "shop.example";
	/** The data file, beside this class on the class path or under stubs/ in the project. */
	public static final String DATA_FILE = "data.json";

	private final HttpServer http;
	private final ExecutorService executor;
	private final String base;
	private final JSONObject data;
	private final Accounts accounts = new Accounts();
	private final SystemEndpoints system;
	private final Uploads uploads;
	private final AskDoctorEndpoints askDoctor;
	private final ForumEndpoints forum;
	private final ShopEndpoints shop;
	/** host + path -> handler; a path ending in "/" also answers everything below it. */
	private final Map<String, Handler> routes = new HashMap<String, Handler>();

	/**
	 * Starts a server on a free port of 127.0.0.1 and points the setting (system property
	 * "server.base") at it. The app reads that setting when its classes load, so start the
	 * server before the app's code runs, once per JVM.
	 */
	public static LocalServer start() throws IOException {
		return start(0);
	}

	public static LocalServer start(int port) throws IOException {
		LocalServer server = new LocalServer(port);
		System.setProperty(ServerBase.PROPERTY, server.base());
		return server;
	}

	/** Runs the server alone until the process ends: java localserver.LocalServer [port] */
	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		Thread.sleep(Long.MAX_VALUE);
	}

	private LocalServer(int port) throws IOException {
		data = readData();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		uploads = new Uploads(this);

		UserEndpoints.register(this);
		system = SystemEndpoints.register(this);
		try {
			askDoctor = AskDoctorEndpoints.register(this);
			MineEndpoints.register(this, askDoctor);
		} catch (org.json.JSONException e) {
			throw new IOException("bad doctors in " + DATA_FILE + ": " + e.getMessage());
		}
		forum = ForumEndpoints.register(this);
		try {
			DiscoverEndpoints.register(this);
		} catch (org.json.JSONException e) {
			throw new IOException("bad discover content in " + DATA_FILE + ": " + e.getMessage());
		}
		shop = ShopEndpoints.register(this);
		WalletEndpoints.register(this, shop);
		try {
			HandbookEndpoints.register(this);
		} catch (org.json.JSONException e) {
			throw new IOException("bad handbook in " + DATA_FILE + ": " + e.getMessage());
		}

		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				dispatch(ex);
			}
		});
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "localserver");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(executor);
		http.start();
		System.out.println("[localserver] listening on " + base);
	}

	/** "http://127.0.0.1:<port>", without a trailing "/". */
	public String base() {
		return base;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public Accounts accounts() {
		return accounts;
	}

	/** upload.php: each area adds the upload types it takes. */
	public Uploads uploads() {
		return uploads;
	}

	/** The questions and doctors of the ask-doctor screens. */
	public AskDoctorEndpoints askDoctor() {
		return askDoctor;
	}

	/**
	 * Makes a registered user a doctor (rank 9 and more: a famous doctor taking limitedNumber
	 * questions a day), as a back office approving an application would; the server never does.
	 */
	public boolean approveDoctor(String username, int rank, int limitedNumber) {
		return askDoctor.approveDoctor(username, rank, limitedNumber);
	}

	/**
	 * Takes a shop order as paid and ships it under this shipment number, as a back office would
	 * once paid; the server never does. False for an order closed or shipped already, or none.
	 */
	public boolean shipOrder(String orderId, String invoiceNo) {
		return shop.ship(orderId, invoiceNo);
	}

	/** The circle / forum: its moderator actions (setTopped, setDigest) and the reports. */
	public ForumEndpoints forum() {
		return forum;
	}

	/** The parsed data file. */
	public JSONObject data() {
		return data;
	}

	/** The latest verification code issued to the mobile (the server sends no SMS). */
	public String lastVerifyCode(String mobile) {
		return accounts.lastCode(mobile);
	}

	/**
	 * Publishes a version in one update file ("ajzbb_version.json" or
	 * "jingluoxuewei_version.json"); until then the update checks find no newer version.
	 */
	public void putVersion(String file, int versionCode, String apkUrlPath, String apkName, String info)
			throws org.json.JSONException {
		system.putVersion(file, versionCode, apkUrlPath, apkName, info);
	}

	/** One handler for one path on one of the app's hosts, e.g. (MAIN_HOST, "/mobile/user/login.php"). */
	public synchronized void route(String host, String path, Handler handler) {
		routes.put(host + path, handler);
	}

	/** This server's address for a URL of one of the app's hosts (the rule ServerBase applies). */
	public String local(String url) {
		int pos = url.indexOf("://");
		return base + "/" + (pos < 0 ? url : url.substring(pos + 3));
	}

	private synchronized Handler find(String key) {
		Handler h = routes.get(key);
		String best = null;
		if (h == null) {
			for (String k : routes.keySet()) {
				if (k.endsWith("/") && key.startsWith(k) && (best == null || k.length() > best.length())) {
					best = k;
				}
			}
			if (best != null) {
				h = routes.get(best);
			}
		}
		return h;
	}

	private void dispatch(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			String full = ex.getRequestURI().getPath();
			int slash = full.indexOf('/', 1);
			String host = slash < 0 ? full.substring(1) : full.substring(1, slash);
			String path = slash < 0 ? "/" : full.substring(slash);
			Handler h = find(host + path);
			if (h == null) {
				reply = Reply.notFound();
			} else {
				reply = h.handle(new Request(this, ex, host, path));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			reply = Reply.text(String.valueOf(t));
			reply.status = 500;
		}
		if (reply.setCookie != null) {
			ex.getResponseHeaders().add("Set-Cookie", reply.setCookie);
		}
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	private static JSONObject readData() throws IOException {
		InputStream in = LocalServer.class.getResourceAsStream(DATA_FILE);
		if (in == null) {
			File f = new File(System.getProperty("user.dir"), "stubs/localserver/" + DATA_FILE);
			in = new FileInputStream(f);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		try {
			return new JSONObject(new String(out.toByteArray(), "UTF-8"));
		} catch (Exception e) {
			throw new IOException("bad " + DATA_FILE + ": " + e.getMessage());
		}
	}
}

// Part of the local replacement for the app's servers (see LocalServer): the accounts the app
// registers, their login sessions and the verification codes the server issues, all in memory.
package localserver;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Accounts {
	public static final String SESSION_COOKIE = "PHPSESSID";

	/** One account, as user/GetUserInfo.php reports it. */
	public static class User {
		public String username;
		/** md5 of the password as the app sends it; null for accounts made without one. */
		public String passwd;
		public String mobile = "";
		public String openId = "";
		public String openType = "";
		public String nickname = "";
		public String sex = "N";
		public String birthday = "0000-00-00";
		public String qq = "";
		public String weixin = "";
		public String telephone = "";
		public String sig = "";
		public String headiconUrl = "";
		/** level >= 10 is VIP; nothing here raises it. */
		public int level = 0;
		public int score = 0;
		public String machine = "";
		/** "D" for a doctor; nothing here sets it. */
		public String identity = "";
		public String createTime;

		public boolean hasPasswd() {
			return passwd != null && passwd.length() > 0;
		}

		/** The fields user/GetUserInfo.php sends; others see no mobile and no open id. */
		public JSONObject toJSON(boolean self) throws JSONException {
			JSONObject o = new JSONObject();
			o.put("username", username);
			o.put("open_id", self ? openId : "");
			o.put("headicon_url", headiconUrl);
			o.put("qq", qq);
			o.put("weixin", weixin);
			o.put("nickname", nickname);
			o.put("sex", sex);
			o.put("birthday", birthday);
			o.put("telephone", telephone);
			o.put("sig", sig);
			o.put("mobile", self ? mobile : "");
			o.put("level", level);
			o.put("score", score);
			o.put("machine", machine);
			o.put("identity", identity);
			o.put("create_time", createTime);
			o.put("ifHasPwd", hasPasswd() ? 1 : 0);
			return o;
		}
	}

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** key mobile + "/" + type (login, forgot, bind, change) */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> lastCodes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 100001;

	public synchronized User find(String username) {
		if (username == null) {
			return null;
		}
		return users.get(username);
	}

	public synchronized User findByMobile(String mobile) {
		if (mobile == null || mobile.length() == 0) {
			return null;
		}
		for (User u : users.values()) {
			if (mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User findByMachine(String machine) {
		if (machine == null || machine.length() == 0) {
			return null;
		}
		for (User u : users.values()) {
			if (machine.equals(u.machine)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User findByOpenId(String type, String openId) {
		if (openId == null || openId.length() == 0) {
			return null;
		}
		for (User u : users.values()) {
			if (openId.equals(u.openId) && (type == null || type.equals(u.openType))) {
				return u;
			}
		}
		return null;
	}

	public synchronized List<User> all() {
		return new ArrayList<User>(users.values());
	}

	/** A new plain account with the next free username. */
	public synchronized User create(String passwdMd5) {
		while (users.containsKey(String.valueOf(nextId))) {
			nextId++;
		}
		User u = new User();
		u.username = String.valueOf(nextId++);
		u.passwd = passwdMd5;
		u.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		users.put(u.username, u);
		return u;
	}

	/** Starts a session for the user; the value is the Set-Cookie header for the reply. */
	public synchronized String login(User u) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		String token = hex(b);
		sessions.put(token, u.username);
		return SESSION_COOKIE + "=" + token + "; path=/";
	}

	/** Ends the request's session; the value is the Set-Cookie header that clears it. */
	public synchronized String logout(Request req) {
		String token = req.cookies.get(SESSION_COOKIE);
		if (token != null) {
			sessions.remove(token);
		}
		return SESSION_COOKIE + "=deleted; Max-Age=0; path=/";
	}

	/** The user of the request's session cookie, else null. */
	public synchronized User sessionUser(Request req) {
		String token = req.cookies.get(SESSION_COOKIE);
		return token == null ? null : find(sessions.get(token));
	}

	/**
	 * Who sends the request: the session cookie's user, else the credentials
	 * WebService.appendUrl adds (u and passwd, the md5 of the password), else null.
	 */
	public synchronized User current(Request req) {
		User u = sessionUser(req);
		if (u != null) {
			return u;
		}
		return check(req.param("u"), req.param("passwd"));
	}

	/** The user whose name and md5 password match, else null. */
	public synchronized User check(String username, String passwdMd5) {
		User u = find(username);
		if (u != null && u.hasPasswd() && u.passwd.equalsIgnoreCase(passwdMd5 == null ? "" : passwdMd5)) {
			return u;
		}
		return null;
	}

	/** Issues a new six-digit code for the mobile and purpose; it replaces the one before. */
	public synchronized String issueCode(String mobile, String type) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(mobile + "/" + type, code);
		lastCodes.put(mobile, code);
		return code;
	}

	/**
	 * A code stays good until a new one is issued for the same mobile and purpose: the app keeps
	 * the login code and sends it again on its automatic login.
	 */
	public synchronized boolean checkCode(String mobile, String type, String code) {
		String c = codes.get(mobile + "/" + type);
		return c != null && c.equals(code);
	}

	public synchronized String lastCode(String mobile) {
		return lastCodes.get(mobile);
	}

	public static boolean isMobile(String s) {
		return s != null && s.matches("1[0-9]{10}");
	}

	public static String md5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return hex(md.digest(s.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			sb.append(String.format("%02x", b[i] & 0xff));
		}
		return sb.toString();
	}
}

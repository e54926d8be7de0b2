// Part of the local replacement for the app's servers (see LocalServer): the account endpoints
// of the main server (endpoints.md 1.1: register, the three logins, verification codes, user
// info, profile and password changes, mobile binding, logout) and the VIP grant, which always
// refuses (endpoints.md 9).
package localserver;

import org.json.JSONObject;

public class UserEndpoints {
	static final int ERROR_INVALID_PARAM = -1;
	static final int ERROR_INVALID_NAME = -2;
	static final int ERROR_INVALID_PASSWD = -3;
	static final int ERROR_NAME_EXISTED = -4;
	static final int ERROR_MOBILE_EXISTED = -7;
	static final int ERROR_MACHINE_EXISTED = -11;
	static final int ERROR_NOT_LOGON = -12;
	static final int ERROR_NOT_VIP = -15;
	static final int ERROR_SECURITY_CODE = -18;

	/** The profile fields a user may change; level, score, identity and machine are not. */
	static final String[] EDITABLE = { "nickname", "sex", "birthday", "qq", "weixin", "telephone", "sig" };

	static void register(final LocalServer server) {
		final Accounts accounts = server.accounts();
		String m = "/mobile/";
		String h = LocalServer.MAIN_HOST;

		// account= is a mobile number or a machine serial; p= the md5 of the password.
		server.route(h, m + "user/register.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				String account = req.param("account", "").trim();
				String p = req.param("p", "");
				if (account.length() == 0 || p.length() == 0) {
					return Reply.error(ERROR_INVALID_PARAM);
				}
				synchronized (accounts) {
					if (accounts.find(account) != null) {
						return Reply.error(ERROR_NAME_EXISTED);
					}
					if (Accounts.isMobile(account)) {
						if (accounts.findByMobile(account) != null) {
							return Reply.error(ERROR_MOBILE_EXISTED);
						}
					} else if (accounts.findByMachine(account) != null) {
						return Reply.error(ERROR_MACHINE_EXISTED);
					}
					Accounts.User u = accounts.create(p);
					if (Accounts.isMobile(account)) {
						u.mobile = account;
					} else {
						// a plain account that remembers its machine; no VIP
						u.machine = account;
					}
					JSONObject o = new JSONObject();
					o.put("error", 0);
					o.put("id", u.username);
					return Reply.json(o);
				}
			}
		});

		server.route(h, m + "user/login.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User u = accounts.find(req.param("u"));
				if (u == null) {
					return Reply.error(ERROR_INVALID_NAME);
				}
				if (accounts.check(u.username, req.param("p")) == null) {
					return Reply.error(ERROR_INVALID_PASSWD);
				}
				return Reply.ok().cookie(accounts.login(u));
			}
		});

		server.route(h, m + "user/logout.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				return Reply.ok().cookie(accounts.logout(req));
			}
		});

		// QQ / WeChat: the account of that open id, made on its first login.
		server.route(h, m + "user/loginByOpenId.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				String type = req.param("type", "");
				String openId = req.param("openId", "");
				if (type.length() == 0 || openId.length() == 0) {
					return Reply.error(ERROR_INVALID_PARAM);
				}
				Accounts.User u;
				synchronized (accounts) {
					u = accounts.findByOpenId(type, openId);
					if (u == null) {
						u = accounts.create(null);
						u.openId = openId;
						u.openType = type;
					}
				}
				JSONObject o = new JSONObject();
				o.put("error", 0);
				o.put("id", u.username);
				return Reply.json(o).cookie(accounts.login(u));
			}
		});

		// The code from MakeVerifyCode type=login; the account of that mobile, made on its first
		// login without a password.
		server.route(h, m + "user/loginByVerifyCode.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				String mobile = req.param("mobile", "");
				if (!Accounts.isMobile(mobile)) {
					return Reply.error(ERROR_INVALID_PARAM);
				}
				if (!accounts.checkCode(mobile, "login", req.param("code"))) {
					return Reply.error(ERROR_SECURITY_CODE);
				}
				Accounts.User u;
				synchronized (accounts) {
					u = accounts.findByMobile(mobile);
					if (u == null) {
						u = accounts.create(null);
						u.mobile = mobile;
					}
				}
				JSONObject o = new JSONObject();
				o.put("error", 0);
				o.put("id", u.username);
				return Reply.json(o).cookie(accounts.login(u));
			}
		});

		// No SMS here: the code is printed and LocalServer.lastVerifyCode(mobile) returns it.
		server.route(h, m + "user/MakeVerifyCode.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				String mobile = req.param("mobile", "");
				String type = req.param("type", "");
				if (!Accounts.isMobile(mobile)) {
					return Reply.error(ERROR_INVALID_PARAM);
				}
				if ("forgot".equals(type)) {
					if (accounts.findByMobile(mobile) == null) {
						return Reply.error(ERROR_INVALID_NAME);
					}
				} else if ("bind".equals(type) || "change".equals(type)) {
					if (accounts.findByMobile(mobile) != null) {
						return Reply.error(ERROR_MOBILE_EXISTED, "该手机号已被使用");
					}
				} else if (!"login".equals(type)) {
					return Reply.error(ERROR_INVALID_PARAM);
				}
				String code = accounts.issueCode(mobile, type);
				System.out.println("[localserver] verification code for " + mobile + " (" + type + "): " + code);
				return Reply.error(0, "验证码已发送");
			}
		});

		server.route(h, m + "user/ModifyPasswdByMobile.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				String mobile = req.param("mobile", "");
				String p = req.param("p", "");
				Accounts.User u = accounts.findByMobile(mobile);
				if (u == null) {
					return Reply.error(ERROR_INVALID_NAME);
				}
				if (!accounts.checkCode(mobile, "forgot", req.param("code"))) {
					return Reply.error(ERROR_SECURITY_CODE, "验证码错误");
				}
				if (p.length() == 0) {
					return Reply.error(ERROR_INVALID_PARAM);
				}
				synchronized (accounts) {
					u.passwd = p;
				}
				// ForgotPasswdActivity logs in with the username the msg carries
				return Reply.error(0, u.username);
			}
		});

		// oldp must match; an account without a password needs its own session instead.
		server.route(h, m + "user/ModifyPasswd.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User u = accounts.find(req.param("u"));
				String p = req.param("p", "");
				if (u == null) {
					return Reply.error(ERROR_INVALID_NAME);
				}
				boolean allowed = u.hasPasswd() ? accounts.check(u.username, req.param("oldp")) != null
						: accounts.sessionUser(req) == u;
				if (!allowed) {
					return Reply.error(ERROR_INVALID_PASSWD);
				}
				if (p.length() == 0) {
					return Reply.error(ERROR_INVALID_PARAM);
				}
				synchronized (accounts) {
					u.passwd = p;
				}
				return Reply.ok();
			}
		});

		server.route(h, m + "user/bindMobile.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User u = accounts.current(req);
				String mobile = req.param("mobile", "");
				if (u == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				if (!accounts.checkCode(mobile, "bind", req.param("code"))) {
					return Reply.error(ERROR_SECURITY_CODE, "验证码错误");
				}
				synchronized (accounts) {
					Accounts.User other = accounts.findByMobile(mobile);
					if (other != null && other != u) {
						return Reply.error(ERROR_MOBILE_EXISTED, "该手机号已被使用");
					}
					u.mobile = mobile;
				}
				return Reply.ok();
			}
		});

		// POST uid, mobile, code and pwd (md5) or open_id.
		server.route(h, m + "user/ModifyMobile.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User u = accounts.find(req.param("uid"));
				String mobile = req.param("mobile", "");
				if (u == null) {
					return Reply.error(ERROR_INVALID_NAME, "用户不存在");
				}
				String pwd = req.param("pwd");
				String openId = req.param("open_id");
				boolean allowed;
				if (pwd != null) {
					allowed = accounts.check(u.username, pwd) != null;
				} else {
					allowed = openId != null && openId.length() > 0
							&& (openId.equals(u.openId) || (!u.hasPasswd() && accounts.sessionUser(req) == u));
				}
				if (!allowed) {
					return Reply.error(ERROR_INVALID_PASSWD, "密码错误");
				}
				if (!accounts.checkCode(mobile, "change", req.param("code"))) {
					return Reply.error(ERROR_SECURITY_CODE, "验证码错误");
				}
				synchronized (accounts) {
					Accounts.User other = accounts.findByMobile(mobile);
					if (other != null && other != u) {
						return Reply.error(ERROR_MOBILE_EXISTED, "该手机号已被使用");
					}
					u.mobile = mobile;
				}
				return Reply.error(0, "修改成功");
			}
		});

		// account= a username, a mobile or a machine serial.
		server.route(h, m + "user/GetUsernameByAccount.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				String account = req.param("account", "");
				Accounts.User u = accounts.find(account);
				if (u == null) {
					u = accounts.findByMobile(account);
				}
				if (u == null) {
					u = accounts.findByMachine(account);
				}
				if (u == null) {
					return Reply.error(ERROR_INVALID_NAME);
				}
				JSONObject o = new JSONObject();
				o.put("error", 0);
				o.put("username", u.username);
				return Reply.json(o);
			}
		});

		// u= the user shown, visitor= the one asking; only the user himself sees his mobile
		// and open id.
		server.route(h, m + "user/GetUserInfo.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User u = accounts.find(req.param("u"));
				if (u == null) {
					return Reply.error(ERROR_INVALID_NAME);
				}
				Accounts.User asking = accounts.sessionUser(req);
				if (asking == null) {
					asking = accounts.check(req.param("visitor"), req.param("passwd"));
				}
				if (asking == null) {
					asking = accounts.check(u.username, req.param("passwd"));
				}
				JSONObject o;
				synchronized (accounts) {
					o = u.toJSON(asking == u);
				}
				o.put("error", 0);
				return Reply.json(o);
			}
		});

		// info= the whole profile as JSON; only the EDITABLE fields are taken.
		server.route(h, m + "user/ModifyUserInfo.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User u = accounts.current(req);
				if (u == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				JSONObject info;
				try {
					info = new JSONObject(req.param("info", ""));
				} catch (Exception e) {
					return Reply.error(ERROR_INVALID_PARAM);
				}
				if (!u.username.equals(info.optString("username", u.username))) {
					return Reply.error(ERROR_INVALID_PARAM);
				}
				synchronized (accounts) {
					for (String field : EDITABLE) {
						if (info.has(field)) {
							setField(u, field, info.optString(field, ""));
						}
					}
				}
				return Reply.ok();
			}
		});

		// words= one field name, values= its new value.
		server.route(h, m + "user/ModifyUserInfoExe.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User u = accounts.current(req);
				if (u == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				String field = req.param("words", "");
				synchronized (accounts) {
					if (!setField(u, field, req.param("values", ""))) {
						return Reply.error(ERROR_INVALID_PARAM);
					}
				}
				return Reply.ok();
			}
		});

		// upload.php?type=head&id=<username>: the user's own head icon, named by its checksum,
		// which GetUserInfo's headicon_url then carries.
		server.uploads().type("head", new Uploads.TypeHandler() {
			public Reply handle(Request req, Uploads.Part file) throws Exception {
				Accounts.User u = accounts.current(req);
				if (u == null || !u.username.equals(req.param("id"))) {
					return Reply.error(Uploads.ERROR_FILE_UPLOAD);
				}
				String checksum = Accounts.hex(java.security.MessageDigest.getInstance("MD5").digest(file.data));
				synchronized (accounts) {
					u.headiconUrl = server.uploads().store("head/" + u.username, checksum, file);
				}
				JSONObject o = new JSONObject();
				o.put("error", 0);
				o.put("checksum", checksum);
				return Reply.json(o);
			}
		});

		// VIP is never granted here (endpoints.md 9).
		server.route(h, m + "treat/setUseMachine.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				return Reply.error(ERROR_NOT_VIP, "不能开通会员");
			}
		});
	}

	/** Sets one EDITABLE field; false for any other name. */
	static boolean setField(Accounts.User u, String field, String value) {
		if ("nickname".equals(field)) {
			u.nickname = value;
		} else if ("sex".equals(field)) {
			u.sex = value.length() == 0 ? "N" : value.substring(0, 1);
		} else if ("birthday".equals(field)) {
			u.birthday = value;
		} else if ("qq".equals(field)) {
			u.qq = value;
		} else if ("weixin".equals(field)) {
			u.weixin = value;
		} else if ("telephone".equals(field)) {
			u.telephone = value;
		} else if ("sig".equals(field)) {
			u.sig = value;
		} else {
			return false;
		}
		return true;
	}
}

package com.welnenix.yangsheng.service;

import java.net.URI;

/**
 * The one setting for every server address the code fixes. The JVM system property
 * "server.base" (for example "http://127.0.0.1:8080") moves each fixed address onto that base,
 * keeping its host as the first path segment: "https://wallet.example/mobile/CardBind.php"
 * becomes "http://127.0.0.1:8080/wallet.example/mobile/CardBind.php". Without the property
 * every address stays the code's own. It is read where each constant is set, so it must be set
 * before those classes load.
 */
public class ServerBase {
	public static final String PROPERTY = "server.base";

	private static String get() {
		String base = System.getProperty(PROPERTY);
		if (base == null || base.length() == 0) {
			return null;
		}
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base;
	}

	public static String url(String url) {
		String base = get();
		if (base == null) {
			return url;
		}
		int pos = url.indexOf("://");
		String rest = pos < 0 ? url : url.substring(pos + 3);
		return base + "/" + rest;
	}

	public static String host(String host) {
		String base = get();
		if (base == null) {
			return host;
		}
		return URI.create(base).getHost();
	}

	public static int port(int port) {
		String base = get();
		if (base == null) {
			return port;
		}
		URI u = URI.create(base);
		int p = u.getPort();
		return p >= 0 ? p : "https".equalsIgnoreCase(u.getScheme()) ? 443 : 80;
	}
}

/*
 * Stand-in for the ads server that NewSettingsLoader and CrossAdLoader read
 * (http://ads.example/android/ads/config.php and cross.php): a local HTTP server answering each
 * path with the text set for it. useAsProxy() points the JVM's HTTP proxy at it, so the app's
 * fixed URLs reach it unchanged.
 */
package com.zalritor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AdsServer {

	private final HttpServer mServer;
	private volatile String mConfig = "";
	private volatile String mCross = "";

	public AdsServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/android/ads/config.php", exchange -> answer(exchange, mConfig));
		mServer.createContext("/android/ads/cross.php", exchange -> answer(exchange, mCross));
	}

	public void setConfig(String text) {
		mConfig = text;
	}

	public void setCross(String text) {
		mCross = text;
	}

	public void start() {
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(getPort()));
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length > 0 ? body.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

package com.my.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The HTTP jobs against a server on 127.0.0.1 that records what arrives and answers status and reply. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HttpUtilsTest {

	private static final String FAIL = "获取网络信息失败,请稍后再试!";

	private HttpServer server;
	private String base;
	private volatile String seen;
	private int status = 200;
	private byte[] reply = "ok".getBytes(StandardCharsets.UTF_8);

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			seen = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
					+ exchange.getRequestHeaders().getFirst("X-Token") + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] body = reply;
			int code = status;
			if (exchange.getRequestURI().getPath().equals("/moved")) {
				exchange.getResponseHeaders().set("Location", "/");
				body = "moved".getBytes(StandardCharsets.UTF_8);
				code = 302;
			}
			exchange.sendResponseHeaders(code, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getSendsEncodedQueryAndHeaderAndReturnsText() {
		Tuple<Integer, Object> result = HttpUtils.getInstance().httpGet(base + "/",
				Collections.singletonMap("q", "a b"), Collections.singletonMap("X-Token", "t1"));

		assertEquals(HttpUtils.CODE_OK, (int) result.getLeft());
		assertEquals("ok", result.getRight());
		assertEquals("GET q=a+b t1 ", seen);
	}

	@Test
	public void getFailsOnErrorStatusAndOnNoConnection() throws Exception {
		status = 404;
		Tuple<Integer, Object> notFound = HttpUtils.httpGet(base + "/", null);
		server.stop(0);
		Tuple<Integer, Object> refused = HttpUtils.httpGet(base + "/", null);

		assertEquals(HttpUtils.CODE_FAIL, (int) notFound.getLeft());
		assertEquals(FAIL, notFound.getRight());
		assertEquals(HttpUtils.CODE_FAIL, (int) refused.getLeft());
		assertEquals(FAIL, refused.getRight());
	}

	@Test
	public void getImageDecodesBitmapAndFailsOnOtherBytes() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		reply = png.toByteArray();
		Tuple<Integer, Object> image = HttpUtils.getInstance().httpGet(base + "/", null, null,
				HttpUtils.ReturnType.IMAGE, null);
		reply = "no image".getBytes(StandardCharsets.UTF_8);
		Tuple<Integer, Object> junk = HttpUtils.getInstance().httpGet(base + "/", null, null,
				HttpUtils.ReturnType.IMAGE, null);

		assertEquals(HttpUtils.CODE_OK, (int) image.getLeft());
		Bitmap bitmap = (Bitmap) image.getRight();
		assertEquals(3, bitmap.getWidth());
		assertEquals(2, bitmap.getHeight());
		assertEquals(HttpUtils.CODE_FAIL, (int) junk.getLeft());
	}

	@Test
	public void resultCharsetDecodesReplyAndUtf8IsTheDefault() {
		reply = "中文".getBytes(Charset.forName("GBK"));
		Map<String, Object> ext = new HashMap<String, Object>();
		ext.put("result_charset", "GBK");
		Object gbk = HttpUtils.getInstance().httpGet(base + "/", null, null, HttpUtils.ReturnType.TEXT, ext).getRight();
		reply = "中文".getBytes(StandardCharsets.UTF_8);
		Object utf8 = HttpUtils.getInstance().httpGet(base + "/", null, null, HttpUtils.ReturnType.TEXT, null).getRight();

		assertEquals("中文", gbk);
		assertEquals("中文", utf8);
	}

	@Test
	public void postSendsFormAndHeaderAndReturnsReply() {
		Tuple<Integer, Object> result = HttpUtils.getInstance().httpPost(base + "/",
				Collections.singletonMap("q", "a b"), Collections.singletonMap("X-Token", "t2"));

		assertEquals(HttpUtils.CODE_OK, (int) result.getLeft());
		assertEquals("ok", result.getRight());
		assertEquals("POST null t2 q=a+b", seen);
	}

	@Test
	public void redirectsAreFollowedOnlyWhenHandled() {
		try {
			Object own = HttpUtils.getInstance().setHandleRedirects(false).httpGet(base + "/moved", null, null).getRight();
			Object followed = HttpUtils.getInstance().setHandleRedirects(true).httpGet(base + "/moved", null, null).getRight();

			assertEquals("moved", own);
			assertEquals("ok", followed);
		} finally {
			HttpUtils.getInstance().setHandleRedirects(true);
		}
	}
}

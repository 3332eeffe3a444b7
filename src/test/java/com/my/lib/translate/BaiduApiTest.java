package com.my.lib.translate;

import static org.junit.Assert.assertEquals;

import com.my.lib.HttpUtils;
import com.my.lib.Tuple;
import com.my.lib.security.Md5Util;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import translate.TranslateStub;

/** The translate job against the stand-in server of stubs/, started here on a free port. */
@RunWith(RobolectricTestRunner.class)
public class BaiduApiTest {

	private static final String FAIL = "在线翻译失败，请稍后再试!";

	@BeforeClass
	public static void startStandIn() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		TranslateStub.main(new String[] {"" + port, "20240101", "s3cret"});
		System.setProperty("translate.api", "http://127.0.0.1:" + port + "/api/trans/vip/translate");
	}

	@Test
	public void sendReturnsTheTranslation() {
		Tuple<Integer, String> result = new BaiduApi("hello world", "en", "zh", 20240101L, "s3cret").send();

		assertEquals(HttpUtils.CODE_OK, (int) result.getLeft());
		assertEquals("你好 世界", result.getRight());
	}

	@Test
	public void sendFailsOnErrorReplies() {
		Tuple<Integer, String> wrongSecret = new BaiduApi("hello", "en", "zh", 20240101L, "other").send();
		Tuple<Integer, String> emptyQuery = new BaiduApi("", "en", "zh", 20240101L, "s3cret").send();

		assertEquals(HttpUtils.CODE_FAIL, (int) wrongSecret.getLeft());
		assertEquals(FAIL, wrongSecret.getRight());
		assertEquals(HttpUtils.CODE_FAIL, (int) emptyQuery.getLeft());
		assertEquals(FAIL, emptyQuery.getRight());
	}

	@Test
	public void chooseSignsWithTheCredentialsItSets() {
		BaiduApi api = new BaiduApi("hello", "en", "zh").choose(0);
		api.send();

		assertEquals(Md5Util.getInstance().string2string("0hello0YOUR_APP_SECRET"), api.getSign());
	}
}

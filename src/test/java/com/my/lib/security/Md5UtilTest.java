package com.my.lib.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Md5UtilTest {

	private final Md5Util md5 = Md5Util.getInstance();

	@Test
	public void stringsGiveKnownLowercaseDigests() throws Exception {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", md5.string2string(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", md5.string2string("abc"));
		assertEquals(16, md5.string2byte("abc").length);
		assertArrayEquals(md5.byte2byte("中文".getBytes(StandardCharsets.UTF_8)), md5.string2byte("中文"));
	}

	@Test
	public void streamLongerThanBufferDigestsAllItsBytes() throws Exception {
		byte[] data = new byte[5000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}

		assertEquals(md5.byte2string(data), md5.stream2string(new ByteArrayInputStream(data)));
		assertArrayEquals(md5.byte2byte(data), md5.stream2byte(new ByteArrayInputStream(data)));
	}
}

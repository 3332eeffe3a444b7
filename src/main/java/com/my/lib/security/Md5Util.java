package com.my.lib.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 提供MD5计算的工具方法
 * 该类采用Singleton的模式进行设计
 */
public class Md5Util {

    /**
     * 设定读取输入流的缓存大小
     */
    private static final int BUFFER_SIZE = 2048;

    private static Md5Util INSTANCE = null;

    /**
     * One MessageDigest is shared by all callers through the singleton. It keeps state between
     * update and digest, so calls on it must not interleave.
     */
    private MessageDigest md5 = null;

    /**
     * 采用Singleton的模式，故只会有一个对外提供的方法返回实例，私有化构造器
     */
    private Md5Util() {

        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // never happen
        }
    }

    /**
     * 对字节输入流进行计算，返回计算得到的消息摘要
     *
     * @param is - 字节输入流(非空)
     * @return 消息摘要字节数组
     * @throws IOException 读取字节输入流过程中抛出的异常
     */
    public byte[] stream2byte(InputStream is) throws IOException {

        byte[] buffer = new byte[BUFFER_SIZE];
        int realReadSize = is.read(buffer, 0, BUFFER_SIZE);
        // Reads until end of stream, signalled by -1. A read of 0 bytes just loops again.
        try {
            while (realReadSize > -1) {
                md5.update(buffer, 0, realReadSize);
                realReadSize = is.read(buffer, 0, BUFFER_SIZE);
            }
        } catch (IOException e) {
            // drop the bytes already read, so the shared digest starts empty for the next call
            md5.reset();
            throw e;
        }

        // digest() also resets the MessageDigest, so the next call starts from an empty state.
        return md5.digest();
    }

    /**
     * 对字符串进行计算，返回计算得到的消息摘要
     *
     * @param str - 字符串(非空)
     * @return 消息摘要字节数组
     */
    public byte[] string2byte(String str)
            throws UnsupportedEncodingException {

        // 强制采用UTF-8编码的字节序列进行计算
        byte[] source = str.getBytes("UTF-8");

        return byte2byte(source);
    }

    /**
     * 对字节数组进行计算，返回计算得到的消息摘要
     *
     * @param source - 字节数组(非空)
     * @return 包含MD5值的字节数组
     */
    public byte[] byte2byte(byte[] source) {

        return md5.digest(source);
    }

    /**
     * 对字符串进行计算，返回经过字符编码后的消息摘要
     *
     * @param str - 字符串(非空)
     * @return 经过字符编码后的消息摘要
     */
    public String string2string(String str) {

        byte[] md5Bytes = null;
        try {
            md5Bytes = string2byte(str);
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not reached in practice.
            return null;
        }

        return byte2hex(md5Bytes);
    }

    /**
     * 对字节数组进行计算，返回经过字符编码后的消息摘要
     *
     * @param source - 字节数组(非空)
     * @return 经过字符编码后的消息摘要
     */
    public String byte2string(byte[] source) {

        byte[] md5Bytes = md5.digest(source);

        return byte2hex(md5Bytes);
    }

    /**
     * 对字节输入流进行计算，返回经过字符编码后的消息摘要
     *
     * @param is - 输入流
     * @return 经过字符编码后的消息摘要
     * @throws IOException
     */
    public String stream2string(InputStream is) throws IOException {

        byte[] md5Bytes = stream2byte(is);

        return byte2hex(md5Bytes);
    }

    /**
     * 对计算得到的字节序列进行进一步的字符编码
     *
     * @param md5Bytes 字节数组(非空)
     * @return 消息摘要的字符串
     */
    private String byte2hex(byte[] md5Bytes) {

        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {

            // 将每个字节转换为无符号的整型
            int val = md5Bytes[i] & 0xff;

            // Pads to two digits, e.g. 0x0a gives "0a" rather than "a", so a 16-byte digest always
            // gives 32 lowercase hex characters.
            if (val < 16) {
                hexValue.append("0");
            }

            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    /**
     * 唯一提供的获取本类实例的方法
     *
     * @return Md5Util
     */
    public static Md5Util getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new Md5Util();
        }

        return INSTANCE;
    }

}

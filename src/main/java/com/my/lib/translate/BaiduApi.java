/*
 * Builds a signed translation query, sends it through HttpUtils.httpGet and takes the first
 * translated string from the JSON reply. The credentials come from the five-argument constructor,
 * from choose or from the setters. send calls genSign first, so the signature matches the current
 * appid, q, salt and appSecret. Every network, status, error_code, parse or empty-result failure
 * yields CODE_FAIL with one fixed message.
 */
package com.my.lib.translate;

import com.my.lib.HttpUtils;
import com.my.lib.Tuple;
import com.my.lib.security.Md5Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度翻译
 *
 */
public class BaiduApi {

    /**
     * The endpoint can be overridden with the system property translate.api, which is read once
     * when the class loads.
     */
    public static final String API= System.getProperty("translate.api", "http://api.fanyi.baidu.com/api/trans/vip/translate");
    private String q; //请求翻译query UTF-8编码
    private String from; //翻译源语言
    private String to; //译文语言
    private long appid;//APPID
    private String appSecret;//密钥
    private int salt; //随机数
    private String sign; //签名

    public BaiduApi(){}

    public BaiduApi(String q, String from, String to){
        this.q=q;
        this.from=from;
        this.to=to;
    }
    public BaiduApi(String q, String from, String to, long appid, String appSecret){
        this.q=q;
        this.from=from;
        this.to=to;
        this.appid=appid;
        this.appSecret=appSecret;
        // Only this constructor draws a random salt in [0, Integer.MAX_VALUE); the other
        // constructors leave salt at 0 unless setSalt is called.
        this.salt=new Random().nextInt(Integer.MAX_VALUE);
    }

    /**
     * Types 0 and 1 set both appid and appSecret, and any other value leaves them unchanged. It
     * returns this so it can be chained before send.
     */
    public BaiduApi choose(int type){
        if(type==0){
            this.appid=0L;
            this.appSecret="YOUR_APP_SECRET";
        }else if(type==1){
            this.appid=0L;
            this.appSecret="YOUR_APP_SECRET";
        }
        return this;
    }

    public Tuple<Integer, String> send(){
        Tuple<Integer, String> result;
        // Signing comes first so the sign parameter matches the fields sent below.
        this.genSign();

        Map<String,String> param=new HashMap<String, String>();
        param.put("q", this.q);
        param.put("from", this.from);
        param.put("to", this.to);
        // appid and salt are sent as decimal strings, the same text that genSign concatenates.
        param.put("appid", this.appid + "");
        param.put("salt", this.salt + "");
        param.put("sign", this.sign);
        // Uses the TEXT return type, so on CODE_OK the right side is the response body as a
        // String.
        Tuple<Integer,Object> response = HttpUtils.httpGet(API, param);
        if (response.getLeft() == HttpUtils.CODE_OK) {
            try {
                JSONObject jsonObj = new JSONObject((String)response.getRight());
                // The presence of error_code alone counts as failure, whatever its value.
                if (jsonObj.has("error_code")) {
                    result = new Tuple<Integer, String>(HttpUtils.CODE_FAIL, "在线翻译失败，请稍后再试!");
                } else {
                    JSONArray resultArray = jsonObj.getJSONArray("trans_result");
                    if (resultArray.length() == 0) {
                        result = new Tuple<Integer, String>(HttpUtils.CODE_FAIL, "在线翻译失败，请稍后再试!");
                    } else {
                        // Only the first trans_result entry is used; any further entries are
                        // ignored.
                        String dst = resultArray.getJSONObject(0).optString("dst");
                        if (dst == null) {
                            result = new Tuple<Integer, String>(HttpUtils.CODE_FAIL, "在线翻译失败，请稍后再试!");
                        } else {
                            result = new Tuple<Integer, String>(HttpUtils.CODE_OK, dst);
                        }
                    }
                }
            } catch (JSONException je) {
                result = new Tuple<Integer, String>(HttpUtils.CODE_FAIL, "在线翻译失败，请稍后再试!");
            }
        } else {
            result = new Tuple<Integer, String>(HttpUtils.CODE_FAIL, "在线翻译失败，请稍后再试!");
        }
        return result;
    }

    private void genSign(){
        // Concatenates appid, q, salt and appSecret in that order; for example appid 123, q "hi",
        // salt 7 and secret "s" give "123hi7s", whose MD5 hex becomes sign. q goes in raw, before
        // any URL encoding.
        String signOrig = this.appid + this.q + this.salt + this.appSecret;
        Md5Util md5Util = Md5Util.getInstance();
        this.sign = md5Util.string2string(signOrig).toLowerCase();
    }

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getAppid() {
        return appid;
    }

    public void setAppid(long appid) {
        this.appid = appid;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public int getSalt() {
        return salt;
    }

    public void setSalt(int salt) {
        this.salt = salt;
    }

    public String getSign() {
        return sign;
    }

    /**
     * A value set here is overwritten when send calls genSign.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    public static String getApi() {
        return API;
    }
}

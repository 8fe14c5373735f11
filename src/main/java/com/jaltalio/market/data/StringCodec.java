/*
 * Static helpers that Base64-encode and decode strings and produce a lowercase hex MD5 digest,
 * each turning text into bytes with the platform default charset.
 */
package com.jaltalio.market.data;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringCodec{
    private static final String TAG = StringCodec.class.getSimpleName();
    public StringCodec(){
    }
//base64加密
    public static String encodeBase64(String param){
        // Null or empty input returns null instead of an encoded string.
        String str=null;
        if(!TextUtils.isEmpty(param)){
            byte[] b=param.getBytes();
            str=Base64.encodeToString(b,Base64.DEFAULT);
            // Base64.DEFAULT wraps output in lines, so the breaks are stripped to give one
            // continuous string.
            str = str.replaceAll("\r\n|\r|\n|\n\r","");
        }
        return str;
    }
    //base64解密
    public static String decodeBase64(String param){
        String str=null;
        if(!TextUtils.isEmpty(param)){
            // Malformed input makes Base64.decode throw IllegalArgumentException, which reaches
            // the caller.
            byte[] s=Base64.decode(param,Base64.DEFAULT);
            str=new String(s);
        }
        return str;
    }

    public static String md5(String param){
        // A null param throws NullPointerException below; if MD5 is unavailable the method returns
        // null.
        String str=null;
        try{
            //获取md5加密对象
            MessageDigest instance=MessageDigest.getInstance("MD5");
            //对字符串加密，返回字节数组
            byte[] digest=instance.digest(param.getBytes());

            StringBuilder sb=new StringBuilder();
            // Bytes are signed, so each is masked to 0 to 255 first: -1 becomes 255 and prints as
            // "ff".
            for(byte b:digest){
                //获取低八位有效值
                int i=b&0xff;
                //将整数转化为16进制
                String hexString=Integer.toHexString(i);
                // Values below 16 give one hex digit, e.g. 0x0a becomes "a" and is padded to "0a",
                // so the digest is always 32 characters.
                if(hexString.length()<2){
                    //如果是一位的话，补0
                    hexString="0"+hexString;
                }
                sb.append(hexString);
            }
            str=sb.toString();
        }
        catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        return str;
    }
}

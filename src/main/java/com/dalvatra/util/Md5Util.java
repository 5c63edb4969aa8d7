/*
 * Computes the MD5 digest of a string's bytes in the platform default charset and returns it as 32
 * lowercase hex characters, or null if anything throws, including a null input.
 */
package com.dalvatra.util;

import java.security.MessageDigest;

public class Md5Util {

	public Md5Util() {
		
	}
	/**
	 * 对指定字符串进行MD5加密
	 * @param str
	 * @return
	 */
    public static String md5Hex(String str) {
        try {
        	
            // 声明加密后的字符数组
        	char[] md5String = null;
            //字符串转成字节数组
        	byte[] btInput = str.getBytes();
            //获取 MD5 消息摘要
            MessageDigest mdInst = MessageDigest.getInstance( "MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            //把密文转换称十六进制的字符串形式
            char hexDigits[] = { '0', '1', '2', '3', '4',
                    '5', '6', '7', '8', '9',
                    'a', 'b', 'c', 'd', 'e', 'f' };
            int j = md.length;
            char str1[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int, so the mask keeps only the high nibble: 0xAB
                // (-85) gives 0xA, written as 'a', then 'b' from the low nibble.
                str1[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str1[k++] = hexDigits[byte0 & 0xf];
            }
            md5String = str1;
            return new String(md5String);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
}

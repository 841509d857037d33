package cn.velberia.mobilekit.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * getInstance creates a single instance under the class lock. The request builders are static and
 * do not need it.
 */
public final class PushApi {

    private static PushApi instance;
    
    private PushApi() {
    }
    
    public static synchronized PushApi getInstance() {
        if(instance != null) {
            return instance;
        }
        
        instance = new PushApi();
        return instance;
    }
    
    /**
     * The arguments go into the query string without URL encoding. Spaces are turned into
     * underscores later by HttpPostRequest.execute.
     */
    public static HttpPostRequest operationsPushRequest(String app_info, String request_name) {

        final String url = "http://api.push.example/api/operations-push?mac="+app_info+"&operates="+request_name;
        
        return new HttpPostRequest(
                ResponseParser.DEFAULT_PARSER,
                url);
        
    }
    
    public static HttpPostRequest bootClickPushRequest(String app_info,String device_type,String system_type,String system_version,String client_version,int Channel_id) {
    	// Spaces in any field become underscores here. Channel_id is appended as a decimal number.
    	final String url = ("http://api.push.example/api/boot-click-push?mac="+app_info+"&device_type="+device_type+"&system_type="+system_type+"&system_version="+system_version+"&client_version="+client_version+"&channel_id="+Channel_id).replaceAll(" ", "_");

        return new HttpPostRequest(
                ResponseParser.DEFAULT_PARSER,
                url);
        
    }
    
    /**
     * 计算字符串的MD5摘要，返回小写十六进制字符串
     * @param str
     * @return
     */
    public static String md5(String str) {
        // Returns 32 lowercase hex digits, two per digest byte. If MD5 is unavailable, it returns
        // "". getBytes uses the platform default charset.
        MessageDigest md;
        String mdStr = "";
        
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte bb[] = md.digest();
            StringBuffer buf = new StringBuffer("");
            
            for(int offset=0;offset<bb.length;offset++){
                    // Java bytes are signed. For example, -1 becomes 255, giving "ff", and 10 gets
                    // a leading zero, giving "0a".
                    int i = bb[offset];
                    if(i<0) i+=256;
                    if(i<16){
                            buf.append("0");
                    }
                    
                    buf.append(Integer.toHexString(i));
            }
            
            mdStr = buf.toString();
            
        } catch (NoSuchAlgorithmException e) {
            System.out.println(e);
        }
        
        return mdStr.toLowerCase();
    }
    
}

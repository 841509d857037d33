package cn.velberia.mobilekit.utils;

import org.json.JSONObject;

/** 
 * <br>类描述: 基于JSON格式的服务器响应对象解析的基类。当从服务器返回的报文中得到JSON之后，可以基于该类进行数据解析，得到相应的业务
 * 对象
 */
public abstract class JsonResponseParser implements ResponseParser {

    abstract Object createEntity();
    
    /**
     * The JSON is parsed only to check that it is a valid object. Any failure is wrapped in
     * AppException. The returned entity comes from createEntity alone.
     */
    @Override
    public final Object parse(String str) throws AppException {
       try {
            
            // 校验报文是否为合法的JSON
            final JSONObject jsonObj = new JSONObject(str);
               
            return this.createEntity();
            
       } catch (Exception e) {
           e.printStackTrace();
           throw new AppException(e);
       }
    }

}

package cn.velberia.mobilekit.utils;

import android.os.Build;

/**
 * 得到手机屏幕尺寸，单位为 x寸
 */
public final class ScreenSizeUtil {
    
    public static float getScreenInches() {
        // 0.03937008 converts millimetres to inches; for example, an xdpi of 100 gives 3.937. The
        // model checks below replace this with fixed values.
        float inches = 0.03937008F * AppConfig.xdpi;
        final String MODEL = Build.MODEL;
        
        // The first two checks match exactly. The last ignores case and matches any model name
        // containing both "MI" and "ONE".
        if (MODEL.equals("2013022") || MODEL.equals("2013023")) {
            inches = 12.43F;
            
        } else if (MODEL.contains("HM NOTE") || MODEL.equals("hm note")) {
            
            inches = 10.6F;
            
        } else if (MODEL.toUpperCase().contains("MI") && MODEL.toUpperCase().contains("ONE")) {
            inches = 9.61F;
        }
        
        return inches;
    }
}

/*
 * Converts between dp and px using a stored display density, through one lazily created shared
 * instance. density and metrics must be set before any conversion is called.
 */
package app.ui.scale;

import android.util.DisplayMetrics;

/**
 * 获取手机相关的参数
 */
public class DensityUtil {
    public static DensityUtil instance = null;
    // 密度
    public float density;

    public DisplayMetrics metrics;

    public static synchronized  DensityUtil getInstance() {
        if (instance==null){
            instance = new DensityUtil();
        }
        return instance;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds positive results: 10 dp at density 2.75 is 27.5,
        // which gives 28 px.
        return (int) ((dp * density) + 0.5f);
    }
    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int pxToDp(int px) {
        return (int) (px / density + 0.5f);
    }

    public int  getScreenHeightDp(){
        return pxToDp(metrics.heightPixels);
    }

    public int  getScreenWidthDp(){
        return pxToDp(metrics.widthPixels);
    }
}

/*
 * Captures the current Activity window, cuts out a centered band with aspect ratio x:y and scales
 * it to x by y pixels, or to a size-by-size square. takeScreenShot does the capture and crop.
 * shoot also saves the result through BitmapUtils.saveBitmap under a timestamped name. The two
 * resize methods scale the crop until it covers the target, then center-crop it.
 */
package com.zendador.ybrenstore.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;

import com.zendador.base.util.ScreenUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenShot {
	
	// 获取指定Activity的屏幕快照-缓存方式  
 	  
    public static Bitmap takeScreenShot(Activity activity, int x, int y) {  
        // View是你需要截图的View  
        View view = activity.getWindow().getDecorView();  
        // The drawing cache is the captured image; it is destroyed only after the crop has been
        // taken from it.
        view.setDrawingCacheEnabled(true);  
        view.buildDrawingCache();  
        Bitmap b1 = view.getDrawingCache();  
  
        // 获取状态栏高度  
        Rect frame = new Rect();  
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
        int statusBarHeight = frame.top;  
  
        // Band height is width*y/x, centered in the area below the status bar, then inset 3 dp on
        // every side. Example: 1080x1920 with status bar 60 and x=y=1 gives band 1080 and top
        // (60+1920-1080)/2 = 450 before the inset.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();  
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();  
        // 按x:y比例截取屏幕中部区域
        Bitmap b = Bitmap.createBitmap(b1, ScreenUtil.dip2px(activity, 3), (statusBarHeight + height - (int) ((float) (width * y) / x)) / 2 + ScreenUtil.dip2px(activity, 3),  
        		width - ScreenUtil.dip2px(activity, 3)*2, (int) ((float) (width * y) / x) - ScreenUtil.dip2px(activity, 3)*2);  
        view.destroyDrawingCache();  
       
        // Equal sides take the square path; every other ratio takes the rectangular path.
        if(x == y)
        	return SquareResizePhoto(b, x);
        else
        	return RectangularResizePhoto(b, x, y);
    }  
    
    public static String shoot(Activity a, int x, int y) {
	    // Second-resolution timestamp, so two shots in the same second get the same file name.
	    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");  
		Date date = new Date(System.currentTimeMillis());
		String fileName = Environment.getExternalStorageDirectory().toString() + File.separator +  "YuYan" + File.separator + format.format(date) + ".jpg";
	    return BitmapUtils.INSTANCE.saveBitmap(ScreenShot.takeScreenShot(a, x, y), fileName);  
    }
    
    public static Bitmap SquareResizePhoto(Bitmap bitmap, int size) {
	 	int bitmap_width = bitmap.getWidth();
	 	int bitmap_height = bitmap.getHeight();
	 	int zoom_scale = Math.min(bitmap_width / size, bitmap_height / size);
	 	// The larger ratio scales the bitmap until both sides reach at least size, then the center
	 	// square of the shorter side is cut. Example: 400x300 with size 150 scales by 0.5 to
	 	// 200x150 and crops 150x150 at x 25.
	 	float mulriple = Math.max(size * 1.0f / bitmap_width, size * 1.0f / bitmap_height);
	    Matrix matrix = new Matrix();  
	    matrix.postScale(mulriple, mulriple);  
	    Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	    
	    int width  = resizeBitmap.getWidth();  
	    int height = resizeBitmap.getHeight();  
	    int new_width = width > height ? height : width;  
	    int new_height = new_width;  
  
	    int cropW = width > height ? (width - new_width) / 2 : 0;
	    int cropH = width > height ? 0 : (height - new_width) / 2;
	    return Bitmap.createBitmap(resizeBitmap, cropW, cropH, new_width, new_height, null, false);
    }
    
    private static Bitmap RectangularResizePhoto(Bitmap bitmap, int x, int y) {
	 	int bitmap_width = bitmap.getWidth();
	 	int bitmap_height = bitmap.getHeight();
	 	int zoom_scale = Math.min(bitmap_width / x, bitmap_height / y);
	 	// Same scaling to cover x by y, then an x by y crop, centered where the scaled side
	 	// exceeds the target. Example: 400x300 to 200x100 scales by 0.5 to 200x150 and crops at
	 	// (0, 25).
	 	float mulriple = Math.max(x * 1.0f / bitmap_width, y * 1.0f / bitmap_height);
	    Matrix matrix = new Matrix();  
	    matrix.postScale(mulriple, mulriple);  
	    Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	    
	    int width  = resizeBitmap.getWidth();  
	    int height = resizeBitmap.getHeight();  
	    int[] info = {0, 0};
	    info[0] = x < width ? (width - x) / 2 : 0; 
	    info[1] = y < height ? (height - y) / 2 : 0;
	    return Bitmap.createBitmap(resizeBitmap, info[0], info[1], x, y, null, false);
    }
}

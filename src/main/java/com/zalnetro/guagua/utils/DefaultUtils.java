/*
 * Static helpers for the UI. They show toasts, convert dp to pixels and start activities from any
 * Context. They also format dates and weekday names and scale or subsample bitmaps. They share no
 * state except one lazily created date formatter used by formatDate.
 */
package com.zalnetro.guagua.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DefaultUtils {
    /**
     * Created on first use by formatDate and then shared by every call.
     */
    private static SimpleDateFormat simpleDateFormat;

    public static void showShortToast(Context context, CharSequence charSequence) {
        Toast.makeText(context, charSequence, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, CharSequence charSequence) {
        Toast.makeText(context, charSequence, Toast.LENGTH_LONG).show();
    }

    public static int dp2Px(Context context, int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

        // Multiplies by the display density and truncates toward zero. For example, 10 dp at
        // density 1.5 gives 15 px, and 3 dp gives 4.5, which becomes 4.
        return (int) (displayMetrics.density * dp);
    }

    public static void startActivity(Context context, Class cls) {
        Intent intent = new Intent(context, cls);
        // A start from a non-Activity context, such as an application or service context, needs
        // FLAG_ACTIVITY_NEW_TASK because there is no current task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String formatDate(long timestamp) {
        return formatDate(new Date(timestamp));
    }

    public static String formatDate(Date date) {
        if (simpleDateFormat == null) {
            String pattern = "yyyy-MM-dd";
            // Uses the default locale and time zone of the device.
            simpleDateFormat = new SimpleDateFormat(pattern);
        }

        return simpleDateFormat.format(date);
    }

    public static String getWeekDay(Date date) {
        // DAY_OF_WEEK is read in the default time zone, so the weekday follows the device's local
        // date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        String weekDay = "";

        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                weekDay = "星期一";
                break;
            case Calendar.TUESDAY:
                weekDay = "星期二";
                break;
            case Calendar.WEDNESDAY:
                weekDay = "星期三";
                break;
            case Calendar.THURSDAY:
                weekDay = "星期四";
                break;
            case Calendar.FRIDAY:
                weekDay = "星期五";
                break;
            case Calendar.SATURDAY:
                weekDay = "星期六";
                break;
            case Calendar.SUNDAY:
                weekDay = "星期日";
                break;
        }

        return weekDay;
    }

    // 按指定宽度等比缩放图片
    public static Bitmap smallBitmap(Bitmap bitmap, int newWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The same factor is used for height, which keeps the aspect ratio. For example, 800x600
        // with newWidth 400 gives 0.5 and a 400x300 result.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = scaleWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// 长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
    }

    public static Bitmap loadImageWithSampleSize(String filePath, int destWidth, int destHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only outWidth and outHeight without allocating pixels. The second
        // decode uses the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = caleInSampleSize(options, destWidth, destHeight);

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 计算缩放比例
     */
    private static int caleInSampleSize(BitmapFactory.Options options, int destWidth, int destHeight) {
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;

        // Integer division by destWidth and destHeight, so both must be nonzero. The smaller ratio
        // is used so that neither side drops below its target. For example, 4000x3000 to 1000x1000
        // gives 4 and 3 and returns 3. A source smaller than the target gives 0, which
        // BitmapFactory treats as 1.
        int widthSampleSize = outWidth / destWidth;
        int heightSampleSize = outHeight / destHeight;

        return widthSampleSize < heightSampleSize ? widthSampleSize : heightSampleSize;
    }
}

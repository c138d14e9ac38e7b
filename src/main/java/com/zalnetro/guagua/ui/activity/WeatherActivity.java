/*
 * Shows one day's forecast passed in through the intent, then requests the hourly forecasts for
 * that day's region and, on a successful reply, fills a strip of rain probability icons and a list
 * of hour rows. The response listener stores the hours in hourWeatherForecasts, and both
 * showPrecipitProbability and WeatherAdapter read that array, so they run only after it is set.
 * Each rain icon shows a share of a rain drawable, revealed from the bottom up in proportion to
 * the probability.
 */
package com.zalnetro.guagua.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetro.guagua.R;
import com.zalnetro.guagua.utils.DefaultUtils;
import com.zalnetro.guagua.utils.WeatherUtils;

import guagua.networklib.bean.WeatherForecast;
import guagua.networklib.network.BusinessConstants;
import guagua.networklib.network.Client;

import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.Listener;
import io.teldalio.common.json.Response;

import java.util.Date;
import java.util.List;

public class WeatherActivity extends TitledActivity {
    /**
     * Intent extra key written by startActivityForWeather and read back in onCreate.
     */
    public static String EXTRA_WEATHERFORECAST = "extra.weatherForecast";
    private WeatherForecast dayWeatherForecasts;
    /**
     * Stays null until a successful hourly response arrives; WeatherAdapter.getCount reads its
     * length, so the adapter is attached only from showHourForecasts, after the array is assigned.
     */
    private WeatherForecast[] hourWeatherForecasts;
    private TextView weekday;
    private TextView date;
    private TextView weatherDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        showLeftIcon();
        // The extra may be absent; init() then leaves the day header unfilled, and with no region
        // there are no hours to fetch.
        dayWeatherForecasts = getIntent().getParcelableExtra(EXTRA_WEATHERFORECAST);
        init();
        if (dayWeatherForecasts != null) {
            getWeatherInHours();
        }
    }

    private void init() {
        weekday = (TextView) findViewById(R.id.weather_weekday);
        date = (TextView) findViewById(R.id.weather_date);
        weatherDescription = (TextView) findViewById(R.id.weather_description);
        if (dayWeatherForecasts != null) {
            // The forecast date value goes to the Date constructor, which counts milliseconds
            // since the epoch.
            Date forecastDate = new Date(dayWeatherForecasts.getForecastDate());
            String weekdayName = DefaultUtils.getWeekDay(forecastDate);
            weekday.setText(weekdayName);
            date.setText(DefaultUtils.formatDate(forecastDate));
            String temperatureUnit;
            // Any unit other than the Fahrenheit constant is shown as Celsius.
            if (dayWeatherForecasts.getTemperatureUnit().equals(BusinessConstants.TEMPERATURE_UNIT_F)) {
                temperatureUnit = "°F";
            } else {
                temperatureUnit = "°C";
            }
            // For example, min 12, max 20 and unit C give "12°C~20°C", then a line break and the
            // weather description.
            String desc = dayWeatherForecasts.getTemperatureMin() + temperatureUnit + "~"
                    + dayWeatherForecasts.getTemperatureMax() + temperatureUnit + "\n"
                    + dayWeatherForecasts.getWeatherDescription();
            weatherDescription.setText(desc);
            // The white day icon is placed above the text of the description view.
            weatherDescription.setCompoundDrawables(null, getDayWeatherIcon(dayWeatherForecasts.getWeatherCode()), null,
                    null);
        }

    }

    public static void startActivityForWeather(Activity context,WeatherForecast  weatherForecast) {
        Intent i = new Intent(context, WeatherActivity.class);
        i.putExtra(EXTRA_WEATHERFORECAST,weatherForecast);
        context.startActivity(i);
    }

    private View getFooterView(){
        // Inflated with no parent view, because ListView adds the footer itself.
        return getLayoutInflater().inflate(R.layout.weather_footer,null);
    }
    private void getWeatherInHours() {
        Listener<Response<List<WeatherForecast>>> listener = new Listener<Response<List<WeatherForecast>>>() {
            @Override
            public void onResponse(Response<List<WeatherForecast>> weatherForecastsResponse) {
                // Only responses with the OK code are shown; other codes and error callbacks leave
                // both hourly sections empty.
                if (weatherForecastsResponse.getCode() == BusinessConstants.ERROR_CODE_OK) {
                    List<WeatherForecast> list = weatherForecastsResponse.getPayload();
                    // The array is sized to the payload list, so an empty list gives zero rows in
                    // both the strip and the list.
                    hourWeatherForecasts = new WeatherForecast[list.size()];
                    list.toArray(hourWeatherForecasts);
                    showHourWeather();
                }
            }

            @Override
            public void onErrorResponse(InvocationError invocationError) {

            }
        };
        // Asks for the 24-hour detail of the region in the day forecast; the result reaches the
        // listener above.
        Client.buildGetDetailWeatherIn24HoursRequester(dayWeatherForecasts.getRegionCode())
                .setResponseListener(listener).build().get();
    }

    /**
     * Caches the subviews of one list row, stored as the row's tag so a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        TextView weather_item_time;
        TextView weather_item_description;
        ImageView weather_item_image;
        TextView weather_item_temp;
        TextView weather_item_wind;
        TextView weather_item_wind_strength;
    }

    /**
     * Row i shows hourWeatherForecasts[i], and the row count is that array's length.
     */
    class WeatherAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hourWeatherForecasts.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if(view==null){
                view = getLayoutInflater().inflate(R.layout.weather_list_item,null);
                viewHolder = new ViewHolder();
                viewHolder.weather_item_time = (TextView) view.findViewById(R.id.weather_item_time);
                viewHolder.weather_item_image = (ImageView) view.findViewById(R.id.weather_item_img);
                viewHolder.weather_item_description = (TextView) view.findViewById(R.id.weather_item_state);
                viewHolder.weather_item_temp = (TextView) view.findViewById(R.id.weather_item_temp);
                viewHolder.weather_item_wind = (TextView) view.findViewById(R.id.weather_item_wind);
                viewHolder.weather_item_wind_strength = (TextView) view.findViewById(R.id.weather_item_wind_scale);
                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)view.getTag();
            }
            // Set on every bind, since a recycled row may come from a row of the other parity.
            view.setBackgroundColor(isOddNum(i) ? Color.parseColor("#eff8ec") : Color.TRANSPARENT);
            // Data comes straight from the array by position, not from getItem.
            WeatherForecast weatherForecast = hourWeatherForecasts[i];
            // For example, a start of 8 and an end of 11 read "8时/11时".
            viewHolder.weather_item_time.setText(weatherForecast.getForcastTimeStart()+"时/"+weatherForecast.getForcastTimeEnd()+"时");
            viewHolder.weather_item_description.setText(weatherForecast.getWeatherDescription());
            viewHolder.weather_item_image.setImageDrawable(getHourWeatherIcon(weatherForecast.getWeatherCode()));
            // Calling equals on the constant means a null unit falls through to Celsius.
            String unit = BusinessConstants.TEMPERATURE_UNIT_F.equals(weatherForecast.getTemperatureUnit()) ? "°F" : "°C";
            viewHolder.weather_item_temp.setText(weatherForecast.getTemperatureMin()+unit+"~"+weatherForecast.getTemperatureMax()+unit);
            viewHolder.weather_item_wind.setText(weatherForecast.getWindDescription());
            // Concatenating with "" turns the wind strength into a String whatever its type, so
            // the text overload of setText is used.
            viewHolder.weather_item_wind_strength.setText(""+weatherForecast.getWindStrength());
            return view;
        }

        private boolean isOddNum(int num){
            // Positions 1, 3, 5 and so on are odd and get the tint; 0, 2 and 4 stay transparent.
            return num%2 !=0;
        }
    }

    /**
     * The rain strip is filled first, then the hour list gets its adapter.
     */
    private void showHourWeather() {

        showPrecipitProbability();
        showHourForecasts();
    }

    private void showPrecipitProbability() {
        ViewGroup group = (ViewGroup) findViewById(R.id.weather_precipit_probability);
        LayoutInflater inflater = getLayoutInflater();
        // Adds one inflated item per hour to the group without clearing it first.
        for (int i = 0, count = hourWeatherForecasts.length; i < count; i++) {
            View view = inflater.inflate(R.layout.weather_item_precipit_probability, null);
            TextView time = (TextView) view.findViewById(R.id.precipit_probability_item_time);
            ImageView probabilityIcon = (ImageView) view.findViewById(R.id.precipit_probability_item_probability_icon);
            TextView probability = (TextView) view.findViewById(R.id.precipit_probability_item_probability);
            WeatherForecast wf = hourWeatherForecasts[i];
            time.setText(wf.getForcastTimeStart() + "时");
            // The probability text must parse as a number, read as a fraction from 0 to 1; the
            // same text is also shown under the icon.
            probabilityIcon.setImageBitmap(getPrecipitProbabilityIcon(Double.valueOf(wf.getPrecipitProbability())));
            probability.setText(wf.getPrecipitProbability());
            group.addView(view);
        }
    }

    private void testPrecipitProbability() {
        ViewGroup group = (ViewGroup) findViewById(R.id.weather_precipit_probability);
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i <= 10; i++) {
            View view = inflater.inflate(R.layout.weather_item_precipit_probability, null);
            TextView time = (TextView) view.findViewById(R.id.precipit_probability_item_time);
            ImageView probabilityIcon = (ImageView) view.findViewById(R.id.precipit_probability_item_probability_icon);
            TextView probability = (TextView) view.findViewById(R.id.precipit_probability_item_probability);
            time.setText(i + "时");
            probabilityIcon.setImageBitmap(getPrecipitProbabilityIcon(i * 0.1));
            probability.setText("50%");
            group.addView(view);
        }
    }

    private void showHourForecasts() {
        // The footer view is added after the adapter is set.
        ListView list = (ListView)findViewById(R.id.weather_list);
        list.setAdapter(new WeatherAdapter());
        list.addFooterView(getFooterView());
    }

    /**
     * The day header uses the white icon set, while hour rows use the gray set.
     */
    private Drawable getDayWeatherIcon(String weatherCode) {
        return WeatherUtils.getWeatherWhiteIconDrawable(this, weatherCode);
    }

    private Drawable getHourWeatherIcon(String weatherCode){
        return WeatherUtils.getWeatherGrayIconDrawable(this,weatherCode);
    }

    /**
     * Builds a transparent bitmap the size of the rain drawable, fills its bottom part with opaque
     * white, then draws the drawable with SRC_IN so it shows only over that white part. For
     * example, height 40 and probability 0.25 give a top edge of 30, so rows 30 to 40, the bottom
     * quarter, are shown; 0 leaves an empty rectangle and a fully transparent icon, and 1 shows
     * the whole drawable.
     */
    private Bitmap getPrecipitProbabilityIcon(double precipitProbability) {

        // The drawable is decoded again on each call, so once for every hour in the strip.
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.weather_rain_inner);
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The cast cuts the fraction down, so 40 × 0.33 = 13.2 becomes 13 and the top edge is 27.
        int dest_height = height - (int) (height * precipitProbability);
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        Rect src_rect = new Rect(0, dest_height, width, height);
        // Source and destination rectangles match, so the revealed part keeps its place and scale.
        Rect dest_rect = new Rect(0, dest_height, width, height);
        RectF rectF = new RectF(dest_rect);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ffffffff"));
        canvas.drawRect(rectF, paint);
        // SRC_IN keeps source pixels only where the white rectangle already set alpha and drops
        // the rest.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, src_rect, dest_rect, paint);
        return dest;
    }
}

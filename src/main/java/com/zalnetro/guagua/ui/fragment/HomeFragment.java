/*
 * Shows the home screen: a three-image banner pager, three shortcut buttons and a seven-day
 * weather table. After the activity is created, the table is filled from the cached forecast JSON,
 * if any. The fragment then starts a one-shot location fix, turns city plus district into a
 * location code (from local storage or the server), and requests the forecast. A successful
 * forecast is written back to the cache and the table is rebuilt, so the next launch can show it
 * before any network reply.
 */
package com.zalnetro.guagua.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.activity.CategoriesActivity;
import com.zalnetro.guagua.ui.activity.MainActivity;
import com.zalnetro.guagua.ui.activity.SubmitQuestionActivity;
import com.zalnetro.guagua.ui.activity.WeatherActivity;
import com.zalnetro.guagua.utils.DefaultUtils;
import com.zalnetro.guagua.utils.MyLocation;
import com.zalnetro.guagua.utils.WeatherUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import guagua.networklib.bean.WeatherForecast;
import guagua.networklib.network.BusinessConstants;
import guagua.networklib.network.Client;
import guagua.networklib.network.GsonHolder;
import guagua.networklib.network.HttpClientCreator;
import guagua.networklib.utils.LogUtil;

import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.Listener;
import io.teldalio.common.json.Response;
import io.teldalio.common.json.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Milliseconds in a day (86,400,000). This fits in an int, so the int multiplication does not
     * overflow before widening to long.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;
    /**
     * Used both as the number of days requested from the server and as the fixed number of cells
     * drawn in the table.
     */
    private int DAY_NUM_WEATHERFORECAST = 7;

    private View root;
    private ViewPager bannerPager;
    private ArrayList<ImageView> bannerlist;
    private Context context;

    /**
     * Converts forecast lists to JSON when they are saved to the cache, and back when the cache is
     * read.
     */
    HttpClientCreator.GsonConverterDelegate gsonConverterDelegate = new HttpClientCreator.GsonConverterDelegate(
            GsonHolder.getInstance().getGson());
    /**
     * Replaced as a whole by either the cached list or the network payload; initWeatherUI reads it
     * from here.
     */
    private List<WeatherForecast> mWeatherForecasts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_home, container, false);
        bannerPager = (ViewPager) root.findViewById(R.id.banner_view_pager);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerPager.getLayoutParams();
        // Keeps the banner at a 1080:450 ratio of screen width, multiplying before dividing so
        // integer division loses little; a 720 px wide screen gives 720 * 450 / 1080 = 300 px.
        layoutParams.height = getActivity().getResources().getDisplayMetrics().widthPixels * 450 / 1080;
        bannerPager.setLayoutParams(layoutParams);
        root.findViewById(R.id.ask_question).setOnClickListener(this);
        root.findViewById(R.id.find_expert).setOnClickListener(this);
        root.findViewById(R.id.all_ask).setOnClickListener(this);
        initBanner();
        return root;
    }

    /**
     * Hides the first child of the table. If getCache returns anything other than the
     * GET_CACHE_ERROR marker, it parses that JSON and redraws the whole table, which replaces the
     * hidden child.
     */
    private void hideWeather() {
        ((LinearLayout)root.findViewById(R.id.weather_table)).getChildAt(0).setVisibility(View.INVISIBLE);
        WeatherUtils.WeatherCache weatherCache = WeatherUtils.WeatherCache.getInstance(context);
        String weatherCacheString = weatherCache.getCache();
        if(!WeatherUtils.WeatherCache.GET_CACHE_ERROR.equals(weatherCacheString)) {
            mWeatherForecasts = gsonConverterDelegate.convertToObject(weatherCacheString, new TypeToken<List<WeatherForecast>>() {
            }.getType());
            initWeatherUI();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before hideWeather and the network callbacks, all of which pass this context
        // to the cache, the inflater and toasts.
        context = getActivity();
        //1: hide weatherForecast
        hideWeather();
        //2: get locationCode
        getLocationForWeather();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The location started in onActivityCreated reports to no gone view.
        MyLocation myLocation = MyLocation.getInstance(getActivity());
        myLocation.stop();
        myLocation.setLocationListener(null);
    }

    /**
     * The same three ImageViews are added to and removed from the pager by position, so each page
     * reuses one view instance instead of creating a new one.
     */
    private void initBanner() {
        bannerlist = new ArrayList<ImageView>();
        int[] bannerIndex = {R.drawable.banner_1, R.drawable.banner_2, R.drawable.banner_3};
        for (int i = 0; i < bannerIndex.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(bannerIndex[i]);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bannerlist.add(imageView);
        }
        bannerPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return bannerlist.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(bannerlist.get(position));
                return bannerlist.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(bannerlist.get(position));
            }
        });
    }

    /**
     * Always rebuilds the table from scratch with exactly DAY_NUM_WEATHERFORECAST cells, whatever
     * the list length.
     */
    private void initWeatherUI() {
        ViewGroup v = (ViewGroup) root.findViewById(R.id.weather_table);
        v.removeAllViews();

        // The list is copied into a final array so the click listener keeps the forecasts it was
        // drawn with, even if mWeatherForecasts is later reassigned.
        final WeatherForecast[] weatherForecasts = new WeatherForecast[mWeatherForecasts.size()];
        mWeatherForecasts.toArray(weatherForecasts);
        int count = weatherForecasts.length;
        // The table opens the detail screen for the first day only when there is data; an empty
        // list leaves no listener attached.
        if (count > 0) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WeatherActivity.startActivityForWeather(getActivity(), weatherForecasts[0]);
                }
            });
        }

        LayoutInflater inflater = LayoutInflater.from(context);

        for (int i = 0; i < DAY_NUM_WEATHERFORECAST; i++) {
            View view = inflater.inflate(R.layout.weather_table_item, null);
            TextView weekday = (TextView) view.findViewById(R.id.weather_table_item_weekday);
            ImageView icon = (ImageView) view.findViewById(R.id.weather_table_item_icon);
            TextView weather = (TextView) view.findViewById(R.id.weather_table_item_weather);

            // Days past the end of the data get a placeholder. With 5 forecasts, cells 5 and 6
            // show the weekday of now + 5 and now + 6 days, no icon, and the "暂无" text.
            if (i > count - 1) {
                long date = System.currentTimeMillis() + ONE_DAY * i;
                weekday.setText(DefaultUtils.getWeekDay(new Date(date)));
                icon.setVisibility(View.GONE);
                weather.setText("暂无");
            } else {
                WeatherForecast weatherForecast = weatherForecasts[i];
                weekday.setText(DefaultUtils.getWeekDay(new Date(weatherForecast.getForecastDate())));
                icon.setImageDrawable(WeatherUtils.getWeatherWhiteIconDrawable(context, weatherForecast.getWeatherCode()));
                weather.setText(weatherForecast.getTemperatureMin() + "~" + weatherForecast.getTemperatureMax() + "°C" + "\n"
                        + weatherForecast.getWeatherDescription());
            }

            // Zero width with weight 1 makes every cell take an equal share of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

            v.addView(view, params);
            // Puts a divider only between cells, giving 6 dividers for 7 cells and none after the
            // last.
            if (i < DAY_NUM_WEATHERFORECAST - 1)
                v.addView(createWeatherDividerView());
        }

    }

    /**
     * Builds a 1 px wide, full-height green line used as the separator between table cells.
     */
    private View createWeatherDividerView() {
        View viewDivider = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
        viewDivider.setBackgroundColor(Color.parseColor("#259134"));
        viewDivider.setLayoutParams(params);
        return viewDivider;
    }

    /**
     * Only a reply with ERROR_CODE_OK is cached and drawn. Other codes are ignored, and transport
     * errors are only logged, so the cached table stays on screen.
     */
    private void getWeatherForecast(String locationCode) {
        Listener<Response<List<WeatherForecast>>> listener = new Listener<Response<List<WeatherForecast>>>() {
            @Override
            public void onResponse(Response<List<WeatherForecast>> listResponse) {
                if (listResponse.getCode() == BusinessConstants.ERROR_CODE_OK) {
                    // The payload is serialized back to JSON so that hideWeather can parse it with
                    // the same delegate on the next start.
                    String responseJsonString = gsonConverterDelegate.convertToString(listResponse.getPayload());
                    WeatherUtils.WeatherCache weatherCache = WeatherUtils.WeatherCache.getInstance(context);
                    weatherCache.saveCache(responseJsonString);
                    mWeatherForecasts = listResponse.getPayload();
                    initWeatherUI();
                }
            }

            @Override
            public void onErrorResponse(InvocationError invocationError) {
                LogUtil.loggerForTag("getWeatherForecast onErrorResponse").warn(invocationError.toString());
            }
        };

        Client.buildGetFutureDaysWeatherRequester(DAY_NUM_WEATHERFORECAST, locationCode).setResponseListener(listener).build().get();
    }

    /**
     * MyLocation is a shared instance, so setting the listener replaces any earlier one. A null
     * fix is ignored and the fragment keeps waiting; the first non-null fix triggers one lookup
     * and then stops updates.
     */
    private void getLocationForWeather() {
        final MyLocation myLocation = MyLocation.getInstance(getActivity());
        myLocation.setLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null) {
                    getLocationCode(bdLocation);
                    myLocation.stop();
                }
            }
        });
        myLocation.start();
    }

    /**
     * The lookup key is the plain concatenation of city and district, and the same key is used
     * later when the server's answer is saved.
     */
    private void getLocationCode(BDLocation bdLocation) {
        final String city = bdLocation.getCity();
        final String district = bdLocation.getDistrict();
        String locationCode = MyLocation.getInstance(getActivity()).getLocationCode(city + district);
        // A "-1" result from local storage sends the request to the server; any other value is
        // used directly as the forecast location code.
        if ("-1".equals(locationCode)) {
            getLocationCodeFromService(city, district);
        } else {
            getWeatherForecast(locationCode);
        }
    }

    /**
     * When the server replies with ERROR_CODE_OK, the code is stored under city + district so
     * later starts resolve it locally, and then the forecast is fetched. A transport error shows a
     * toast, and other reply codes do nothing.
     */
    private void getLocationCodeFromService(final String city, final String district) {
        Listener<Response<String>> listener = new Listener<Response<String>>() {
            @Override
            public void onResponse(Response<String> stringResponse) {
                if (stringResponse.getCode() == BusinessConstants.ERROR_CODE_OK) {
                    String locationCode = stringResponse.getPayload();
                    MyLocation.getInstance(getActivity()).saveLocationCode(city + district, locationCode);
                    getWeatherForecast(locationCode);
                }
            }

            @Override
            public void onErrorResponse(InvocationError invocationError) {
                DefaultUtils.showShortToast(context, "获取天气列表失败");
            }
        };

        Client.buildGetRegionCode(city, district).setResponseListener(listener).build().get();
    }

    /**
     * Dispatches the three shortcut buttons registered in onCreateView. Any other view id falls
     * through without effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ask_question:
                DefaultUtils.startActivity(getActivity(), SubmitQuestionActivity.class);
                break;
            case R.id.find_expert:
                Activity act = getActivity();
                // The experts shortcut only switches tabs when the host is MainActivity; in any
                // other host the click does nothing.
                if (act != null && act instanceof MainActivity) {
                    ((MainActivity) act).setCurrentItem(MainActivity.EXPERTS_PAGE);
                }
                break;
            case R.id.all_ask:
                DefaultUtils.startActivity(getActivity(), CategoriesActivity.class);
                break;
        }
    }
}

/*
 * Checks the weather day screen, opened with the intent that tapping Home's weather table starts.
 * The weekday and the min–max and description text must match the WeatherForecast passed in. The
 * test then waits for the hourly list and the strip of rain chances. A screen opened without that
 * extra must show no list at all.
 */
package com.zalnetro.guagua.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalnetro.guagua.AppTestCase;
import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.fragment.HomeFragmentTest;
import com.zalnetro.guagua.utils.DefaultUtils;

import guagua.networklib.bean.WeatherForecast;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

import static com.zalnetro.guagua.ui.fragment.HomeFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WeatherActivityTest extends AppTestCase {

    @Test
    public void showsTheDayTheHoursAndTheChancesOfRain() {
        // tapWeather runs the whole Home flow, with its own asserts, and returns the launched
        // intent.
        Intent tap = HomeFragmentTest.tapWeather();
        WeatherForecast day = tap.getParcelableExtra(WeatherActivity.EXTRA_WEATHERFORECAST);
        WeatherActivity a = Robolectric.buildActivity(WeatherActivity.class, tap).setup().get();
        View root = a.getWindow().getDecorView();
        assertEquals(DefaultUtils.getWeekDay(new Date(day.getForecastDate())), text(root, R.id.weather_weekday));
        assertEquals(day.getTemperatureMin() + "°C~" + day.getTemperatureMax() + "°C\n" + day.getWeatherDescription(),
                text(root, R.id.weather_description));

        ListView hours = (ListView) a.findViewById(R.id.weather_list);
        waitUntil(() -> hours.getAdapter() != null);
        assertEquals(8 + 1, hours.getAdapter().getCount()); // every 3 hours, and the footer
        // The first row spans 0 to 3 o'clock and the eighth strip entry starts at 21, so eight
        // 3-hour slots cover the day.
        assertEquals("0时/3时", text(hours.getAdapter().getView(0, null, hours), R.id.weather_item_time));
        ViewGroup strip = (ViewGroup) a.findViewById(R.id.weather_precipit_probability);
        assertEquals(8, strip.getChildCount());
        assertEquals("21时", text(strip.getChildAt(7), R.id.precipit_probability_item_time));
        for (int i = 0; i < 8; i++) {
            String chance = text(strip.getChildAt(i), R.id.precipit_probability_item_probability);
            // Each chance is a fraction with one decimal, from 0.0 to 1.0. The value found is
            // given as the failure message.
            assertTrue(chance, chance.matches("0\\.\\d|1\\.0"));
        }

        // Without the day there is no region to ask for hours: the screen opens empty.
        WeatherActivity bare = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // With no adapter set, the hours list stays empty.
        assertNull(((ListView) bare.findViewById(R.id.weather_list)).getAdapter());
    }
}

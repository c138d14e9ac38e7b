/*
 * Tests the Home tab: the weather table, the cached region code, the banner and the shortcut
 * buttons. The place is given through the location.city and location.district system properties.
 * forgetPlace nulls the MyLocation and WeatherCache singletons by reflection so the next use
 * builds them anew. tapWeather clears the properties and singletons in finally. It is public so
 * WeatherActivityTest can open the day screen with its intent.
 */
package com.zalnetro.guagua.ui.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnetro.guagua.AppTestCase;
import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.activity.CategoriesActivity;
import com.zalnetro.guagua.ui.activity.MainActivity;
import com.zalnetro.guagua.ui.activity.SubmitQuestionActivity;
import com.zalnetro.guagua.ui.activity.WeatherActivity;
import com.zalnetro.guagua.utils.MyLocation;
import com.zalnetro.guagua.utils.WeatherUtils;

import guagua.networklib.bean.WeatherForecast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTestCase {

    static MainActivity home() {
        signIn("13800000040");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The weather table is not in the layout right after setup, so the helper waits for it to
        // appear.
        waitUntil(() -> main.findViewById(R.id.weather_table) != null);
        return main;
    }

    /** Opens Home in 北京/海淀, checks the 7-day table and the cached region code, and taps the table. */
    public static Intent tapWeather() {
        // Clearing first keeps a singleton left by an earlier test from carrying a previous place
        // or cache.
        forgetPlace();
        System.setProperty("location.city", "北京");
        System.setProperty("location.district", "海淀");
        try {
            MainActivity main = home();
            ViewGroup table = (ViewGroup) main.findViewById(R.id.weather_table);
            // Thirteen children are expected once the table is built. Child 0 shows the first day,
            // and child 12 must not read 暂无.
            waitUntil(() -> table.getChildCount() == 13);
            // By then the region code for 北京海淀 must already be cached.
            assertEquals("101010200", MyLocation.getInstance(main).getLocationCode("北京海淀"));
            table.performClick();
            Intent tap = shadowOf(main).getNextStartedActivity();
            assertEquals(WeatherActivity.class.getName(), tap.getComponent().getClassName());
            WeatherForecast day = tap.getParcelableExtra(WeatherActivity.EXTRA_WEATHERFORECAST);
            // The table cell writes min~max°C, while the day screen puts °C after each value.
            assertEquals(day.getTemperatureMin() + "~" + day.getTemperatureMax() + "°C\n" + day.getWeatherDescription(),
                    text(table.getChildAt(0), R.id.weather_table_item_weather));
            assertNotEquals("暂无", text(table.getChildAt(12), R.id.weather_table_item_weather));
            return tap;
        } finally {
            System.clearProperty("location.city");
            System.clearProperty("location.district");
            forgetPlace();
        }
    }

    /** Both keep the first application's preferences for the whole run. */
    private static void forgetPlace() {
        // Nulling the instance fields makes the next getInstance build fresh objects.
        ReflectionHelpers.setStaticField(MyLocation.class, "instance", null);
        ReflectionHelpers.setStaticField(WeatherUtils.WeatherCache.class, "instance", null);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void weatherTableComesFromTheServerAndATapOpensTheDay() {
        assertEquals("101010200", ((WeatherForecast) tapWeather()
                .getParcelableExtra(WeatherActivity.EXTRA_WEATHERFORECAST)).getRegionCode());
    }

    @Test
    public void aFixAfterHomeIsGoneStartsNoLookup() {
        forgetPlace();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> c.get().findViewById(R.id.weather_table) != null); // no place known yet
        // Home is destroyed before any place is known, and the location fix that arrives after
        // that must start no region lookup.
        c.pause().stop().destroy();
        System.setProperty("location.city", "北京");
        System.setProperty("location.district", "海淀");
        try {
            // c.get() still returns the destroyed activity, which is used here only as a context.
            MyLocation location = MyLocation.getInstance(c.get());
            location.start(); // the fix comes late
            // The test waits half a second of wall time so a late lookup would have had time to
            // run. The code staying "-1" shows that none ran.
            long end = System.currentTimeMillis() + 500;
            waitUntil(() -> System.currentTimeMillis() > end);
            assertEquals("-1", location.getLocationCode("北京海淀"));
        } finally {
            System.clearProperty("location.city");
            System.clearProperty("location.district");
            forgetPlace();
        }
    }

    @Test
    public void bannerAndButtons() {
        MainActivity main = home();
        // The banner is expected to hold three pages.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.banner_view_pager)).getAdapter().getCount());
        main.findViewById(R.id.ask_question).performClick();
        assertEquals(SubmitQuestionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.all_ask).performClick();
        assertEquals(CategoriesActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.find_expert).performClick();
        // find_expert switches the main pager to the experts page instead of starting an activity.
        assertEquals(MainActivity.EXPERTS_PAGE, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }
}

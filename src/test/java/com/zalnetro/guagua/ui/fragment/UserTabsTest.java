/*
 * Tests the Articles and Me tabs of MainActivity. tab() sets the pager index between create and
 * start, then brings the activity up. signInWith signs in and writes a name and age to the server,
 * and onServer reads the details back. edit() opens a field's dialog, types, confirms and idles
 * the main looper. started() scans the application's queue of launches for a class name or action.
 * The tests cover opening and sharing an article, editing every Me field, refusing empty or
 * unchanged input, gender, cropping the head photo, the error panel, and showing stored details
 * before server ones.
 */
package com.zalnetro.guagua.ui.fragment;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.*;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.zalnetro.guagua.AppTestCase;
import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.activity.*;

import guagua.networklib.bean.UserDetailInfo;
import guagua.networklib.network.Client;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;

import static com.zalnetro.guagua.ui.activity.UserAskTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Articles tab with its article screen, and the Me tab. */
public class UserTabsTest extends AppTestCase {

    private MainActivity main;

    private MainActivity tab(int index) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        // The tab is chosen after create and before start, on the activity that start, resume and
        // visible then bring up.
        c.get().setCurrentItem(index);
        return main = c.start().resume().visible().get();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The next activity started (skipping others, e.g. the login screen) whose class or action is what. */
    private static Intent started(String what) {
        Intent i;
        do {
            // Each pass consumes one launch from the application's queue, so launches from any
            // screen count. The loop needs a match somewhere in the queue.
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!what.equals(i.getAction()) && (i.getComponent() == null || !what.equals(i.getComponent().getClassName())));
        return i;
    }

    private static UserDetailInfo onServer() {
        return call(Client.buildGetUserInfoRequest(store().getUserId()), false).getPayload();
    }

    private static void signInWith(String name, Integer age) {
        signIn("13900000113");
        UserDetailInfo info = new UserDetailInfo();
        info.setName(name);
        info.setAge(age);
        // The details are sent through the client before the Me tab opens, so the screen finds
        // them on the server.
        call(Client.buildSubmitUserInfoRequest(store().getUserId(), info), true);
    }

    /** Opens the Me tab and waits until the details are shown. */
    private void me() {
        tab(3);
        // The tab is ready once the name view exists and the progress area is gone.
        waitUntil(() -> main.findViewById(R.id.user_name) != null
                && main.findViewById(R.id.base_message_progress_bar_ll).getVisibility() == View.GONE);
    }

    private void edit(int id, String value) {
        main.findViewById(id).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.personal_base_message_setting_et)).setText(value);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's click handling run before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void articlesTabOpensArticleAndShares() {
        tab(2);
        // The list exists only after the tab is built, so its presence is part of the wait.
        waitUntil(() -> main.findViewById(R.id.list) != null && has(list(main), "果树冬季修剪技术"));
        list(main).clickFirstItemContainingText("果树冬季修剪技术");
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class,
                started(ArticleDetailActivity.class.getName())).setup().get();
        WebView web = article.findViewById(R.id.contents);
        waitUntil(() -> web.getVisibility() == View.VISIBLE);
        // The article's HTML is loaded as data with a base URL, and its body must open with the
        // title heading.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<body><h3>果树冬季修剪技术</h3>"));
        article.findViewById(R.id.right).performClick();
        Intent share = started(Intent.ACTION_CHOOSER);
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith(Client.getShareUrlForArticle(2)));
    }

    @Test
    public void meShowsServerDetailsAndEditsEachField() {
        signInWith("Zhang San", null);
        me();
        assertEquals("Zhang San", text(R.id.user_name));
        assertEquals("Zhang San", store().getUserDetailInfo().getName());
        // Each row holds a view id, the typed value and the text expected on screen. Age and
        // planting scale gain the suffixes 岁 and 亩.
        Object[][] edits = {{R.id.user_name, "Li Si", "Li Si"}, {R.id.user_age, "35", "35岁"},
                {R.id.user_planting_scale, "120", "120亩"}, {R.id.user_planting_major_crop, "corn", "corn"},
                {R.id.user_address, "Baoding", "Baoding"}};
        for (Object[] e : edits) {
            edit((Integer) e[0], (String) e[1]);
            // Each edit must show before the next one starts, so the saves happen one at a time.
            waitUntil(() -> text((Integer) e[0]).equals(e[2]));
        }
        // The same five values must be both in the local store and on the server.
        for (UserDetailInfo d : new UserDetailInfo[] {store().getUserDetailInfo(), onServer()}) {
            assertEquals("Li Si 35 120 corn Baoding", d.getName() + " " + d.getAge() + " " + d.getPlantingScale() + " "
                    + d.getMajorCrops() + " " + d.getAddress());
        }
    }

    @Test
    public void meEditRefusesEmptyInputAndSendsNothingUnchanged() {
        signInWith(null, 30);
        me();
        // Typing the current age is an unchanged value, and the empty address is refused with a
        // toast. No progress dialog may appear, so nothing is sent.
        edit(R.id.user_age, "30");
        edit(R.id.user_address, "");
        assertEquals(main.getString(R.string.personal_base_message_modify_empty), ShadowToast.getTextOfLatestToast());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog);
        }
    }

    @Test
    public void meGenderDialog() {
        signIn("13900000114");
        me();
        main.findViewById(R.id.user_gender).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 of the list must show 女 and be stored as gender 1.
        shadowOf(d).clickOnItem(2);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "女".equals(text(R.id.user_gender)));
        assertEquals(1, (int) store().getUserDetailInfo().getGender());
        assertEquals(1, (int) onServer().getGender());
    }

    @Test
    public void meHeadPhotoFromCameraIsCroppedAndSaved() {
        signInWith(null, null);
        me();
        Intent crop = null;
        // The camera writes to EXTRA_OUTPUT and returns no Intent, or one without a uri.
        for (Intent result : new Intent[] {null, new Intent()}) {
            main.findViewById(R.id.user_photo).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.take_picture).performClick();
            Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
            // -1 is Activity.RESULT_OK.
            shadowOf(main).receiveResult(camera, -1, result);
            crop = shadowOf(main).getNextStartedActivityForResult().intent;
            // With either result, the crop must be started on the camera's EXTRA_OUTPUT uri.
            assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        }
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The crop returns the bitmap under "data". It must be shown as it is and saved as
        // headpic.jpg in the files dir.
        shadowOf(main).receiveResult(crop, -1, new Intent().putExtra("data", photo));
        assertSame(photo, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.user_photo)).getDrawable()).getBitmap());
        assertTrue(new File(main.getFilesDir(), "headpic.jpg").length() > 0);
    }

    @Test
    public void meErrorPanelOffersNetworkSettingsAndRefresh() {
        // With no active network, the Me tab must show the error panel with the network-disabled
        // message.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        me(); // not signed in: the details can't be had
        assertEquals(View.VISIBLE, main.findViewById(R.id.base_message).getVisibility());
        assertEquals(main.getString(R.string.base_message_network_disabled), text(R.id.base_message_tv));
        main.findViewById(R.id.base_message_bt_setting_network).performClick();
        // The network button must start the system settings action.
        started(Settings.ACTION_SETTINGS);
        signInWith("Zhao", null);
        // After signing in, refresh must load the details and hide the panel.
        main.findViewById(R.id.base_message_bt_refresh).performClick();
        waitUntil(() -> "Zhao".equals(text(R.id.user_name)));
        assertEquals(View.GONE, main.findViewById(R.id.base_message).getVisibility());
    }

    @Test
    public void meShowsStoredDetailsAtOnceAndOpensSettingsAndHistory() {
        signInWith("Wang", null);
        UserDetailInfo stored = new UserDetailInfo();
        stored.setName("Wang (here)");
        // A stored copy with a different name is shown first. The server's name then replaces it
        // in the store.
        store().setUserDetailInfo(stored);
        me();
        assertEquals("Wang (here)", text(R.id.user_name));
        waitUntil(() -> "Wang".equals(store().getUserDetailInfo().getName()));
        main.findViewById(R.id.personal_setting).performClick();
        // The settings and history buttons must start their screens, found through the
        // application's launch queue.
        started(SettingActivity.class.getName());
        main.findViewById(R.id.personal_question_history).performClick();
        started(UserQuestionListActivity.class.getName());
    }
}

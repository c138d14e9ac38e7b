/*
 * Tests the ask-a-question screen and the user's own question list against the server. A small
 * content provider registered as "album" answers every image query with a path under the cache
 * dir, so an album pick resolves to a file that setup writes there. Helpers tap the add slot, feed
 * results back through the shadow activity in launch order, and read each slot's drawable back.
 * The tests cover choosing a category and experts in their own chooser activities, cropping a
 * camera photo, refusing incomplete asks, filling six picture slots around failed uploads, and
 * searching My questions.
 */
package com.zalnetro.guagua.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.zalnetro.guagua.AppTestCase;
import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.widget.PageablePullToRefreshListView;

import guagua.networklib.bean.Question;
import guagua.networklib.network.*;

import io.teldalio.common.http.*;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Asking a question (category, pictures, experts) and My questions. */
public class UserAskTest extends AppTestCase {

    /** The album: a uri names a picture in the cache dir by its last segment. */
    public static class Album extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {new File(getContext().getCacheDir(), u.getLastPathSegment()).getPath()});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private SubmitQuestionActivity a;

    @Before
    public void open() throws Exception {
        Robolectric.setupContentProvider(Album.class, "album");
        a = Robolectric.buildActivity(SubmitQuestionActivity.class).setup().get();
        // The picture goes in the activity's cache dir because Album resolves names there.
        Files.write(new File(a.getCacheDir(), "leaf.png").toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mNQnWgCRwzEcQB7kw6hjbhXIwAAAABJRU5ErkJggg=="));
        signIn("13900000110");
    }

    public static ShadowListView list(Activity x) {
        return shadowOf(((PageablePullToRefreshListView) x.findViewById(R.id.list)).getRefreshableView());
    }

    public static boolean has(ShadowListView l, String text) {
        return l.findIndexOfItemContainingText(text) >= 0;
    }

    private Question lastAsked() {
        // Fetches the first page of 20 of the signed-in user's questions and takes index 0 as the
        // one just asked.
        return call(Client.buildGetMyQuestionsRequest(0, 20), false).getPayload().getPayload().get(0);
    }

    private Intent started() {
        // getNextStartedActivityForResult consumes one pending launch, so each call must follow
        // the click that started it, in order.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private void answer(Intent data) {
        // Replies OK to the launch taken by started(), so each answer uses up one pending
        // for-result intent.
        shadowOf(a).receiveResult(started(), Activity.RESULT_OK, data);
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the add slot, picks the picture in the album, accepts the crop and waits for the upload. */
    private void addPicture(String name) {
        // The add slot is child rowsIndex * 3 + colsIndex of a grid three wide, e.g. rowsIndex 1
        // and colsIndex 0 give child 3.
        a.questionFile.getChildAt(a.rowsIndex * 3 + a.colsIndex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_album).performClick();
        // The first result answers the album chooser with a content uri. The second, with no data,
        // answers the crop step that follows it.
        answer(new Intent().setData(Uri.parse("content://album/" + name)));
        answer(null);
        // The latest dialog after the crop is taken as the upload's progress dialog, so waiting
        // for it to close waits for the upload to succeed or fail.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
    }

    /** What slot i shows: -2 when hidden, else the drawable's resource id (-1 for a picture). */
    private int shown(int i) {
        View slot = a.questionFile.getChildAt(i);
        // A slot that is not visible gives -2. Otherwise the result is the resource id the
        // drawable was created from, which is -1 for a bitmap not made from a resource.
        return slot.getVisibility() != View.VISIBLE ? -2
                : shadowOf(((ImageView) slot.findViewById(R.id.question_file_id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void askDirectlyWithCategoryAndPicture() {
        a.findViewById(R.id.find_expert_question_choose_category).performClick();
        Intent choose = started();
        // The chooser runs as its own activity from the captured intent. Its result code and
        // intent are handed back to the asking screen by hand at the receiveResult line.
        ChooseCategoryActivity chooser = Robolectric.buildActivity(ChooseCategoryActivity.class, choose).setup().get();
        waitUntil(() -> has(list(chooser), "果树管理"));
        list(chooser).clickFirstItemContainingText("果树管理");
        assertTrue(chooser.isFinishing());
        shadowOf(a).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("果树管理", ((TextView) a.findViewById(R.id.find_expert_question_category)).getText().toString());
        type(R.id.find_expert_question_name, "apple job10");
        type(R.id.find_expert_question_des, "d");
        addPicture("leaf.png");
        assertEquals(-1, shown(0));
        a.findViewById(R.id.find_expert_directly_ask).performClick();
        waitUntil(a::isFinishing);
        assertEquals(UserQuestionListActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Question q = lastAsked();
        assertEquals("apple job10", q.getTitle());
        // The category picked in the chooser reaches the server as id 2.
        assertEquals(2, q.getCategoryId());
        // The stored picture path must end with the name the activity recorded in slot 0 of
        // questionFileArray.
        assertTrue(q.getQuestionPics().get(0).endsWith("/" + a.questionFileArray[0]));
    }

    @Test
    public void aPhotoTakenWithTheCameraIsCropped() {
        a.questionFile.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_picture).performClick();
        Intent camera = started();
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent()); // the photo is at EXTRA_OUTPUT, no uri
        // When the result has no uri, the crop must be started on the EXTRA_OUTPUT uri that was
        // given to the camera.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), started().getData());
    }

    @Test
    public void askChosenExpertsFoundBySearch() {
        a.findViewById(R.id.find_expert_question_choose_category).performClick();
        // The category chooser is answered directly with extras instead of running
        // ChooseCategoryActivity.
        answer(new Intent().putExtra("categoryId", 3L).putExtra("categoryName", "c"));
        type(R.id.find_expert_question_name, "wheat job10");
        type(R.id.find_expert_question_des, "d");
        a.findViewById(R.id.find_expert_specified_expert).performClick();
        Intent choose = started();
        ChooseExpertsActivity chooser = Robolectric.buildActivity(ChooseExpertsActivity.class, choose).setup().get();
        ShadowListView l = list(chooser);
        waitUntil(() -> has(l, "李秀兰"));
        l.clickFirstItemContainingText("李秀兰"); // a new search clears it
        ((EditText) chooser.findViewById(R.id.universal_search_edit)).setText("研");
        // The search replaces the list. The two experts ticked afterwards make up the
        // specificExperts value "1,3" checked at the end.
        chooser.findViewById(R.id.universal_search_btn).performClick();
        waitUntil(() -> !has(l, "李秀兰") && has(l, "Zhang Wei"));
        l.clickFirstItemContainingText("王建国");
        l.clickFirstItemContainingText("Zhang Wei");
        assertTrue(((CheckBox) l.findItemContainingText("Zhang Wei").findViewById(R.id.expert_check)).isChecked());
        chooser.findViewById(R.id.submit_question).performClick();
        shadowOf(a).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        waitUntil(a::isFinishing);
        // Each lastAsked() call fetches from the server again.
        assertEquals("wheat job10 1,3", lastAsked().getTitle() + " " + lastAsked().getSpecificExperts());
    }

    @Test
    public void askRefusedWithoutCategoryTitleOrDescription() {
        // The messages follow the order the screen checks in: category, title, description.
        int[] messages = {R.string.submit_question_not_category_message, R.string.submit_question_not_name_message,
                R.string.submit_question_not_description_message};
        // Round i fills exactly the fields before check i. Round 0 fills none, round 1 the
        // category, and round 2 the category and title. In every round both ask buttons must give
        // that round's toast.
        for (int i = 0; i < 3; i++) {
            if (i == 1) {
                a.findViewById(R.id.find_expert_question_choose_category).performClick();
                answer(new Intent().putExtra("categoryId", 1L).putExtra("categoryName", "c"));
            } else if (i == 2) {
                type(R.id.find_expert_question_name, "t");
            }
            for (int button : new int[] {R.id.find_expert_directly_ask, R.id.find_expert_specified_expert}) {
                a.findViewById(button).performClick();
                assertEquals(a.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            }
        }
        // A refused ask starts nothing and shows no dialog.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void picturesFillSixSlotsAndAFailedUploadFreesItsSlot() {
        // The first upload uses the signed-in token and succeeds. The token that is swapped in
        // next makes the second upload fail.
        addPicture("leaf.png");
        String token = store().getLoginToken();
        store().setLoginToken("expired"); // the server refuses the upload
        addPicture("leaf.png");
        assertEquals(a.getString(R.string.submit_question_file_failed), ShadowToast.getTextOfLatestToast());
        // The failed picture's slot 1 goes back to the add icon and slot 2 stays hidden, so the
        // next add reuses slot 1.
        assertEquals(R.drawable.icon_add, shown(1));
        assertEquals(-2, shown(2));
        store().setLoginToken(token);
        // With the token restored, slots 1 to 4 fill in turn.
        for (int i = 1; i < 5; i++) {
            addPicture("leaf.png");
            assertEquals(-1, shown(i));
        }
        // Resetting makes sure the toast read next comes from the unreadable file and not from the
        // earlier failure.
        ShadowToast.reset();
        addPicture("gone.png"); // the file can't be read
        assertEquals(a.getString(R.string.submit_question_file_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_add, shown(5));
        // A sixth good picture fills slot 5, so every entry of questionFileArray must then be set.
        addPicture("leaf.png");
        assertEquals(-1, shown(5));
        for (String name : a.questionFileArray) {
            assertNotNull(name);
        }
        // With all six slots full, tapping the last one must open no new dialog.
        Dialog last = ShadowDialog.getLatestDialog();
        a.questionFile.getChildAt(5).performClick();
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void myQuestionsListsAndSearches() {
        // Two questions are submitted straight through the client so the list has known titles.
        for (String title : new String[] {"corn job11", "rice job11"}) {
            Question q = new Question();
            q.setTitle(title);
            q.setDescription("d");
            call(Client.buildSubmitQuestionRequest(q), true);
        }
        UserQuestionListActivity mine = Robolectric.buildActivity(UserQuestionListActivity.class).setup().get();
        ShadowListView l = list(mine);
        waitUntil(() -> has(l, "corn job11") && has(l, "rice job11"));
        ((EditText) mine.findViewById(R.id.universal_search_edit)).setText("rice");
        mine.findViewById(R.id.universal_search_btn).performClick();
        waitUntil(() -> !has(l, "corn job11") && has(l, "rice job11"));
    }
}

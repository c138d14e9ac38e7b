package com.zalnetro.guagua.ui.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.zalnetro.guagua.AppTestCase;
import com.zalnetro.guagua.R;
import com.zalnetro.ptrlistviewlib.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CategoriesActivityTest extends AppTestCase {

    @Test
    public void gridOfAllCategoriesFilteredAsYouTypeOpensACategory() {
        CategoriesActivity a = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.all_ask_gridview)).getRefreshableView();
        waitUntil(() -> grid.getAdapter().getCount() == 5);

        ((EditText) a.findViewById(R.id.universal_search_edit)).setText("果树");
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, grid.getAdapter().getItemId(0));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionListForCategoryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getLongExtra("extra.cat.id", -1));
        assertEquals("果树管理", open.getStringExtra("extra.cat.name"));

        ((EditText) a.findViewById(R.id.universal_search_edit)).setText("");
        assertEquals(5, grid.getAdapter().getCount());
    }
}

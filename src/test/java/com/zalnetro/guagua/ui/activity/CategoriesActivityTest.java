/*
 * Checks the category screen against the local test server. The grid fills with five categories,
 * and a recycled cell whose category lost its picture stops showing the old one. Typing in the
 * search box narrows the list, and tapping the remaining match opens that category's question
 * list. Clearing the text brings all five back.
 */
package com.zalnetro.guagua.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.zalnetro.guagua.AppTestCase;
import com.zalnetro.guagua.MainApplication;
import com.zalnetro.guagua.R;
import com.zalnetro.ptrlistviewlib.PullToRefreshGridView;

import guagua.networklib.bean.Category;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class CategoriesActivityTest extends AppTestCase {

    @Test
    public void gridOfAllCategoriesFilteredAsYouTypeOpensACategory() {
        // The app's loader would keep an earlier test's application, and its cache dir, for the whole run.
        ReflectionHelpers.setStaticField(MainApplication.class, "imageLoader", null);
        CategoriesActivity a = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.all_ask_gridview)).getRefreshableView();
        // The grid fills only after the server's reply is delivered on the main looper, which
        // waitUntil keeps running.
        waitUntil(() -> grid.getAdapter().getCount() == 5);
        // A cell that showed a picture, reused for a category without one, shows the default image.
        waitUntil(() -> grid.getChildCount() > 0 && shownWidth(grid.getChildAt(0), R.id.category_pic) == 16);
        ((Category) grid.getAdapter().getItem(1)).setPicture(null);
        // Passing the first child as the convert view makes the adapter reuse a cell that already
        // shows a 16-pixel-wide picture for item 1, whose picture was just cleared.
        View cell = grid.getAdapter().getView(1, grid.getChildAt(0), grid);
        assertNotEquals(16, shownWidth(cell, R.id.category_pic));

        ((EditText) a.findViewById(R.id.universal_search_edit)).setText("果树");
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, grid.getAdapter().getItemId(0));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionListForCategoryActivity.class.getName(), open.getComponent().getClassName());
        // The match's id and name travel as intent extras, and 2 is the id the server gives that
        // category.
        assertEquals(2, open.getLongExtra("extra.cat.id", -1));
        assertEquals("果树管理", open.getStringExtra("extra.cat.name"));

        ((EditText) a.findViewById(R.id.universal_search_edit)).setText("");
        assertEquals(5, grid.getAdapter().getCount());
    }
}

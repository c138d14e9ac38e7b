/*
 * Lists the questions of one category by hosting a list fragment under a fixed tag, titled with
 * the category name. The static starter puts the name and id into the intent, and onCreate copies
 * both into the fragment's arguments.
 */
package com.zalnetro.guagua.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalnetro.guagua.ui.fragment.QuestionListFragment;

public class QuestionListForCategoryActivity extends TitledActivity {

    private String FRAGMENT_TAG = "question.fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is found by its fixed tag after recreation, so it is not created again.
        // The title is set on every creation.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        Intent intent = getIntent();
        String catName = intent.getStringExtra("extra.cat.name");
        setTitle(catName);
        if (fragment == null) {
            Bundle extra = new Bundle();
            long catId = intent.getLongExtra("extra.cat.id", -1);
            // -1 marks a missing id, so the activity closes instead of showing an unfiltered list.
            if (catId == -1) {
                finish();
                return;
            }
            extra.putString("extra.cat.name", intent.getStringExtra("extra.cat.name"));
            extra.putLong("extra.cat.id", intent.getLongExtra("extra.cat.id", -1));
            fragment = Fragment.instantiate(this, QuestionListFragment.class.getName(), extra);
            setContentView(fragment, FRAGMENT_TAG);
        }
        // The back icon is shown whether the fragment was created or found.
        showLeftIcon();
    }

    public static void startQuestionListActivityForCategory(Context context, String catName, long catId) {
        Intent intent = new Intent();
        intent.setClass(context, QuestionListForCategoryActivity.class);
        // A non-Activity context needs a new task to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("extra.cat.name", catName);
        intent.putExtra("extra.cat.id", catId);
        context.startActivity(intent);
    }
}

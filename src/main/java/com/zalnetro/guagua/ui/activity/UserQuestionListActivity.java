/*
 * Shows the user's own questions by hosting a QuestionListFragment set to the "user_question"
 * type, under a title and the left icon, and offers a static launcher that works from any Context.
 */
package com.zalnetro.guagua.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.fragment.QuestionListFragment;

public class UserQuestionListActivity extends TitledActivity {
	private String FRAGMENT_TAG = "user.question.fragment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is looked up by tag first so that a recreated activity reuses the instance
		// the fragment manager kept; a new one is built and attached only when none exists.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		setTitle(R.string.user_question_list_activity_title);
		if (fragment == null) {
			Bundle data = new Bundle();
			data.putString("extra.question.type", "user_question");
			fragment = Fragment.instantiate(this, QuestionListFragment.class.getName(), data);
			setContentView(fragment, FRAGMENT_TAG);
		}
		showLeftIcon();
	}

	public static void startUserQuestionListActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, UserQuestionListActivity.class);
		// If start activity context is not activity context , need set
		// FLAG_ACTIVITY_NEW_TASK
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}

/*
 * Shows one expert in a fragment, starting from either an Expert object or an expert id passed in
 * the intent; both extras are copied into the fragment's arguments.
 */
package com.zalnetro.guagua.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.fragment.ExpertDetailFragment;

import guagua.networklib.bean.Expert;

public class ExpertDetailActivity extends TitledActivity {
	
	/**
	 * The same tag is used for lookup and for adding, so a recreated activity finds the existing
	 * fragment.
	 */
	private String FRAGMENT_TAG = "expert.detail.fragment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		setTitle(R.string.title_activity_expert_introduce);
		if (fragment == null) {
			Intent intent = getIntent();
			Bundle data = new Bundle();
			Expert expert = intent.getParcelableExtra("extra.expert");
			long id = intent.getLongExtra("extra.expert.id", -1);
			
			// With neither extra the screen closes at once. Launched with id 42 only, the fragment
			// gets a null expert and id 42; launched with an Expert, it gets that expert and id
			// -1.
			if (id == -1 && expert == null) {
				finish();
				return;
			}
			
			data.putParcelable("extra.expert", expert);
			data.putLong("extra.expert.id", id);
			fragment = Fragment.instantiate(this, ExpertDetailFragment.class.getName(), data);
			setContentView(fragment, FRAGMENT_TAG);
		}
		showLeftIcon();
	}
	
	public static void startExpertDetailActivity(Context context, Expert expert) {
		Intent intent = new Intent();
		intent.setClass(context, ExpertDetailActivity.class);
		intent.putExtra("extra.expert", expert);
		
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		context.startActivity(intent);
	}
	
	public static void startExpertDetailActivity(Context context, long expertId) {
		Intent intent = new Intent();
		intent.setClass(context, ExpertDetailActivity.class);
		intent.putExtra("extra.expert.id", expertId);
		
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		context.startActivity(intent);
	}
}

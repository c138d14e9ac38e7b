/*
 * Hosts the expert-picking fragment under a fixed title and can be started for a result from an
 * activity or from a fragment.
 */
package com.zalnetro.guagua.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalnetro.guagua.ui.fragment.ChooseExpertFrgament;

public class ChooseExpertsActivity extends TitledActivity {
	
	/**
	 * 定义标签
	 */
    private static final String FRAGMENT_TAG = "choose.experts.fragment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		// Creates the fragment only on first launch; on recreation the one restored under
		// FRAGMENT_TAG is kept, while the title and back icon are set every time.
		if (fragment == null) {
			fragment = Fragment.instantiate(this, ChooseExpertFrgament.class.getName());
			setContentView(fragment, FRAGMENT_TAG);
		}
		setTitle("找专家");
		showLeftIcon();
	}
	
	/**
	 * 跳转到ChooseExpertsActivity
	 * @param activity
	 * @param requestCode
	 */
	public static void startActivityForResult(Activity activity, int requestCode) {
		Intent i = new Intent();
		i.setClass(activity, ChooseExpertsActivity.class);
		activity.startActivityForResult(i, requestCode);
	}
	
	/**
	 * 跳转到ChooseExpertsActivity
	 * @param context
	 * @param fragment
	 * @param requestCode
	 */
	public static void startActivityForResult(Context context, Fragment fragment, int requestCode) {
		Intent i = new Intent();
		// The context only builds the intent; the fragment starts it, so the result is delivered
		// to that fragment.
		i.setClass(context, ChooseExpertsActivity.class);
		fragment.startActivityForResult(i, requestCode);		
	}
}

/*
 * Hosts the category-picking fragment in a titled screen and offers two launchers that start it
 * for a result, one returning to an activity and one to a fragment.
 */
package com.zalnetro.guagua.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalnetro.guagua.ui.fragment.ChooseCategoryFrgament;

public class ChooseCategoryActivity extends TitledActivity { 

	/**
	 * 标签
	 */
	private static final String FRAGMENT_TAG = "choose.category.fragment";
	
	/**
	 * activity生命周期方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		// After recreation the fragment manager still holds the fragment under FRAGMENT_TAG, so a
		// new one is created only on first launch.
		if (fragment == null) {
			fragment = Fragment.instantiate(this, ChooseCategoryFrgament.class.getName());
			setContentView(fragment, FRAGMENT_TAG);
		}
		showLeftIcon();
	}
	

	/**
	 * 获取startActivityForResult
	 * @param activity
	 * @param requestCode
	 */
	public static void startActivityForResult(Activity activity, int requestCode) {
		Intent i = new Intent();
		i.setClass(activity, ChooseCategoryActivity.class);
		activity.startActivityForResult(i, requestCode);
	}
	
	
	/**
	 * 获取startActivityForResult
	 * @param context
	 * @param fragment
	 * @param requestCode
	 */
	public static void startActivityForResult(Context context, Fragment fragment, int requestCode) {
		Intent i = new Intent();
		i.setClass(context, ChooseCategoryActivity.class);
		// Started through the fragment, so the result goes to that fragment's onActivityResult.
		fragment.startActivityForResult(i, requestCode);		
	}
}

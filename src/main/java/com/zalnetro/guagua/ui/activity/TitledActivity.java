/*
 * Base activity that inflates a title bar layout and puts each subclass's content into its content
 * container by overriding setContentView. Clicks on the left icon, right icon and title are routed
 * through onClick to overridable hooks, with the left icon defaulting to back navigation. Resume
 * and pause are reported to MobclickAgent. Subclasses must call super.onCreate before
 * setContentView, because the container is only looked up there.
 */
package com.zalnetro.guagua.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetro.guagua.R;
import com.umeng.analytics.MobclickAgent;

/**
 * A base activity with a top title bar, and content container, just like:
 *
 * View hierarchy in the title activity.
 * |-----------------------------|
 * | left  |    title    | right |
 * |--------------|--------------|
 * |                             |
 * |                             |
 * |                             |
 * |           content           |
 * |                             |
 * |                             |
 * |_____________________________|
 */
public class TitledActivity extends FragmentActivity implements View.OnClickListener {

    private TextView titleTextView;
    private ImageView leftView;
    private ImageView rightView;
    private ViewGroup contentViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the framework version directly, because the overrides below would try to inflate
        // into a container that is still null.
        super.setContentView(R.layout.activity_titled_base);
        contentViewContainer = (ViewGroup) findViewById(R.id.content);
        leftView = (ImageView) findViewById(R.id.left);
        rightView = (ImageView) findViewById(R.id.right);
        titleTextView = (TextView) findViewById(R.id.title);

        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        titleTextView.setOnClickListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Attaches to the content container, so the title bar stays above whatever the subclass
        // inflates.
        getLayoutInflater().inflate(layoutResID, contentViewContainer, true);
    }

    @Override
    public void setContentView(View view) {
        contentViewContainer.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentViewContainer.addView(view, params);
    }

    public void setContentView(Fragment fragment) {
        // The fragment goes into R.id.content, the same container, and the transaction is
        // committed asynchronously.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        tran.add(R.id.content, fragment);
        tran.commit();
    }

    public void setContentView(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        tran.add(R.id.content, fragment, tag);
        tran.commit();
    }

    public void showRightIcon() {
        rightView.setVisibility(View.VISIBLE);
    }

    public void setRightIcon(int iconId) {
        rightView.setImageResource(iconId);
    }

    public void showLeftIcon() {
        leftView.setVisibility(View.VISIBLE);
    }

    public void showLeftAndRight() {
        leftView.setVisibility(View.VISIBLE);
        rightView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Mirrors setTitle calls into the title bar's text view.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        titleTextView.setText(title);
    }

    public void onLeftClick() {
        onBackPressed();
    }

    /**
     * Empty hooks for subclasses to override; the right icon stays hidden until showRightIcon is
     * called.
     */
    public void onRightClick() {

    }

    public void onTitleClick() {

    }

    @Override
    public void onClick(View v) {
        // Only these three ids are dispatched; other views using this listener are ignored.
        switch (v.getId()) {
            case R.id.left:
                onLeftClick();
                break;
            case R.id.right:
                onRightClick();
                break;
            case R.id.title:
                onTitleClick();
                break;
        }
    }
}

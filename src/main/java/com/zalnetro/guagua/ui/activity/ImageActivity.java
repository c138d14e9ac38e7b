/*
 * Shows one network image full screen. Callers use the static startActivity, which puts the URL in
 * the intent, and onCreate reads it and asks a Volley ImageLoader for the bitmap. Once a bitmap
 * arrives it is set on the image view and animated from its own size up to the largest scale that
 * fits the display. A tap on the background finishes the activity, and opening and closing use the
 * same transition resource.
 */
package com.zalnetro.guagua.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalnetro.guagua.R;
import com.zalnetro.guagua.utils.DefaultUtils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import guagua.networklib.network.ImageLoaderFactory;

public class ImageActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Length of the zoom animation, in milliseconds.
     */
    private int ScaleAnimationDurationMillis = 500;

    private static final String EXTRA_URL = "extra.url";
    private static final String EXTRA_DRAWABLE = "extra.drawable";

    private ImageView scaleImage;
    private LinearLayout backGround;

    private Bitmap bitmap;

    private ImageLoader imageLoader;

    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        backGround = (LinearLayout) findViewById(R.id.image_background);
        backGround.setOnClickListener(this);

        Intent it = getIntent();
        mUrl = it.getStringExtra(EXTRA_URL);

        // Without the URL extra nothing is loaded and only the background is shown, which still
        // closes on tap.
        if(mUrl != null){
            showAsNetworkImageView();
        }
    }

    private void showAsNetworkImageView() {
        imageLoader = ImageLoaderFactory.newImageLoader(this);
        imageLoader.get(mUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                bitmap = imageContainer.getBitmap();
                if (bitmap != null) {
                    showAsImageView();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DefaultUtils.showShortToast(ImageActivity.this, "图片加载失败");
            }
        });
    }

    private void showAsImageView() {
        scaleImage = (ImageView) findViewById(R.id.scaleImage);
        scaleImage.setImageBitmap(bitmap);

        int fromWidth = bitmap.getWidth();
        int fromHeight = bitmap.getHeight();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int toWidth = dm.widthPixels;
        int toHeight = dm.heightPixels;

        float multiple = 1.0F;
        // An image larger than the display in either direction stays at scale 1. Otherwise the
        // smaller of the two ratios keeps it fully on screen: a 360x640 bitmap on a 1080x1920
        // display gives 3 and 3, so 3, and a 540x480 one gives 2 and 4, so 2.
        if(fromWidth > toWidth || fromHeight > toHeight){
            multiple = 1.0F;
        }else{
            float multipleWidth = (float)toWidth/fromWidth;
            float multipleHeight = (float)toHeight/fromHeight;

            if(multipleWidth < multipleHeight){
                multiple = multipleWidth;
            }else{
                multiple = multipleHeight;
            }
        }

        // Scales around the view's centre from its current size; fill-after keeps the final scale
        // once the animation ends, since the view's layout size itself does not change.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, multiple, 1.0F, multiple, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(ScaleAnimationDurationMillis);
        scaleAnimation.setFillAfter(true);
        scaleImage.startAnimation(scaleAnimation);
    }

    /**
     * The context is cast to Activity to set the transition, so it must be one.
     */
    public static void startActivity(Context context, String url) {
        Intent it = new Intent(context, ImageActivity.class);
        it.putExtra(EXTRA_URL, url);
        context.startActivity(it);
        ((Activity)context).overridePendingTransition(R.anim.activity_image_out, 0);
    }

    /**
     * Overriding finish makes every close, including the background tap, use the same transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_image_out, 0);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.image_background){
            finish();
        }
    }
}

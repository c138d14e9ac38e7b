/*
 * Application entry point that initializes account handling and push messaging once per process,
 * and lazily builds the image loader that activities fetch through getImageLoader. onCreate sets
 * up the push agent in a fixed order: both callbacks are registered with it before onAppStart and
 * enable, and enable receives the same register callback.
 */
package com.zalnetro.guagua;

import android.app.Application;

import com.android.volley.toolbox.ImageLoader;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;

import guagua.networklib.account.AccountManager;
import guagua.networklib.network.ImageLoaderFactory;

public class MainApplication extends Application{

	/**
	 * Static, so the loader built on the first getImageLoader call is reused by every later call
	 * in the process.
	 */
	private static ImageLoader imageLoader;

	public static IUmengRegisterCallback mRegisterCallback;
	public static IUmengUnregisterCallback mUnregisterCallback;

	private PushAgent mPushAgent;

	@Override
	public void onCreate() {
		super.onCreate();

		AccountManager.init(this);

		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);
		//注册推送服务，每次调用register方法都会回调该接口
		mRegisterCallback= new IUmengRegisterCallback() {

			@Override
			public void onRegistered(String registrationId) {
				System.out.println("ok");
			}
		};
		mPushAgent.setRegisterCallback(mRegisterCallback);
		mUnregisterCallback =new IUmengUnregisterCallback(){

			@Override
			public void onUnregistered(String registrationId) {
				System.out.println("shime");
			}

		};
		mPushAgent.setUnregisterCallback(mUnregisterCallback);

		mPushAgent.onAppStart();
		mPushAgent.enable(mRegisterCallback);
	}

	public ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = ImageLoaderFactory.newImageLoader(this);
		}
		return imageLoader;
	}
}

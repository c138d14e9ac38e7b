/*
 * A profile screen that shows the signed-in user's details, loads fresh ones from the server, and
 * lets the user edit each field or the head photo. Details come from the account store's cache and
 * from a GET request, and showUserInfo draws them into the text views. Each edit dialog posts a
 * UserDetailInfo holding only the changed field. On a success code it updates the view,
 * mUserDetailInfo and the store. The photo goes camera or album, then the crop activity, and the
 * cropped bitmap is saved as JPEG at PHOTO_FILE_PATH, where getPhotoBitmap reads it.
 */
package com.zalnetro.guagua.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.activity.SettingActivity;
import com.zalnetro.guagua.ui.activity.UserQuestionListActivity;
import com.zalnetro.guagua.utils.DefaultUtils;
import com.zalnetro.guagua.utils.DialogUtils;

import guagua.networklib.account.AccountManager;
import guagua.networklib.account.UserInfoStore;
import guagua.networklib.bean.UserDetailInfo;
import guagua.networklib.network.AsyncRequest;
import guagua.networklib.network.BusinessConstants;
import guagua.networklib.network.Client;
import guagua.networklib.utils.LogUtil;
import guagua.networklib.utils.PhoneStateUtils;

import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.Listener;
import io.teldalio.common.json.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 个人中心界面
 */
public class PersonalFragment extends Fragment implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell the camera, album and crop results apart,
	 * so the three must stay distinct.
	 */
	private final int REQUEST_CODE_TAKE_PICTURE = 1;
	private final int REQUEST_CODE_FIND_ALBUM = 2;
	private final int REQUEST_CODE_IMAGE_CUT = 3;
	/**
	 * The MediaStore row created just before the camera starts. onActivityResult crops it when the
	 * camera result carries no data URI.
	 */
	Uri photoUri;
	/**
	 * Set in onCreateView, before showUserInfo first reads it; the crop result overwrites this
	 * file.
	 */
	private String PHOTO_FILE_PATH;
	
	/**
	 * Cached details that showUserInfo and the edit dialogs dereference. Null until the store or a
	 * successful fetch supplies them.
	 */
	UserDetailInfo mUserDetailInfo;
	UserInfoStore mUserInfoStore;
	InputMethodManager imm;
	
	View mPbLayout;
	View messageLayout;
	TextView messageTv;
	Button btSettingNetwork;
	TextView userNameTv;
	ImageView userPhotoIv;
	TextView userAgeTv;
	TextView userGenderTv;
	TextView userPlantingScaleTv;
	TextView userPlantingMajorCropTv;
	TextView userAddressTv;
	/**
	 * Reloaded before each use, from gender_array when the gender is known or
	 * gender_array_original when it is not. After a gender submit it labels the chosen row.
	 */
	String[] genderArray;
	
	private final String TAG = "personalfragment";
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be set before the showUserInfo call below, which decodes this file.
		PHOTO_FILE_PATH = getActivity().getFilesDir() + "/headpic.jpg";
		View root = inflater.inflate(R.layout.fragment_personal, container, false);
		root.findViewById(R.id.personal_setting).setOnClickListener(this);
		root.findViewById(R.id.personal_question_history).setOnClickListener(this);
		// The store may be null, and then the cached details stay null too.
		mUserInfoStore = AccountManager.getInstance().getUserInfo();
		if (mUserInfoStore != null)
			mUserDetailInfo = mUserInfoStore.getUserDetailInfo();
		imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		userNameTv = (TextView) root.findViewById(R.id.user_name);
		userPhotoIv = (ImageView) root.findViewById(R.id.user_photo);
		userAgeTv = (TextView) root.findViewById(R.id.user_age);
		userGenderTv = (TextView) root.findViewById(R.id.user_gender);
		userPlantingScaleTv = (TextView) root.findViewById(R.id.user_planting_scale);
		userPlantingMajorCropTv = (TextView) root.findViewById(R.id.user_planting_major_crop);
		userAddressTv = (TextView) root.findViewById(R.id.user_address);
		userNameTv.setOnClickListener(this);
		userPhotoIv.setOnClickListener(this);
		userAgeTv.setOnClickListener(this);
		userGenderTv.setOnClickListener(this);
		userPlantingScaleTv.setOnClickListener(this);
		userPlantingMajorCropTv.setOnClickListener(this);
		userAddressTv.setOnClickListener(this);
		messageLayout = root.findViewById(R.id.base_message);
		messageTv = (TextView) root.findViewById(R.id.base_message_tv);
		btSettingNetwork = (Button) root.findViewById(R.id.base_message_bt_setting_network);
		btSettingNetwork.setOnClickListener(this);
		
		root.findViewById(R.id.base_message_bt_refresh).setOnClickListener(this);
		mPbLayout = root.findViewById(R.id.base_message_progress_bar_ll);
		// With no cached details, refresh shows the progress layout and draws the views when the
		// response arrives. Otherwise the cache is drawn at once and a silent background fetch
		// only updates mUserDetailInfo and the store, without redrawing.
		if (mUserDetailInfo == null){
			refresh();
		} else {
			getUserDetailInfo(true);
			showUserInfo();
		}
		return root;
	}

	/**
	 * Changes visibility only when it differs; showPb below does the same for VISIBLE.
	 */
	private void hidePb() {
		if(mPbLayout.getVisibility() != View.GONE) {
			mPbLayout.setVisibility(View.GONE);
		}
	}
	
	private void showPb() {
		if(mPbLayout.getVisibility() != View.VISIBLE) {
			mPbLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * With background true the fetch touches no UI and only refreshes the cache and store. With
	 * false it hides the progress layout and then draws the details or the error message.
	 */
	private void getUserDetailInfo(final boolean background) {
		AsyncRequest.Builder request = Client.buildGetUserInfoRequest(mUserInfoStore.getUserId());
		// A null builder means no request is sent and no listener callback follows.
		if (request != null) {
			request.setResponseListener(new Listener<Response<UserDetailInfo>>() {
				/**
				 * @see io.teldalio.common.http.Listener#onResponse(java.lang.Object)
				 */
				@Override
				public void onResponse(Response<UserDetailInfo> response) {
					// Code 0 means success. A null payload keeps the details shown, or becomes an
					// empty object when there are none, so showUserInfo can dereference it; that
					// empty object is never written to the store.
					if (response.getCode() == BusinessConstants.ERROR_CODE_OK) {
						if (response.getPayload() != null) {
							mUserDetailInfo = response.getPayload();
							mUserInfoStore.setUserDetailInfo(mUserDetailInfo);
						} else if (mUserDetailInfo == null){
							mUserDetailInfo = new UserDetailInfo();
						}
						if (!background) {
							hidePb();
							showUserInfo();
						}
					} else if (!background) {
						hidePb();
						showErrorMessage();
					}
				}

				/**
				 * @see io.teldalio.common.http.Listener#onErrorResponse(io.teldalio.common.http.InvocationError)
				 */
				@Override
				public void onErrorResponse(InvocationError invocationError) {
					if (!background) {
						hidePb();
						showErrorMessage();
					}
				}
			});
			// Sends the request as a GET; the outcome arrives only through the listener above.
			request.build().get();
		}
	}
	
	/**
	 * getActivity returns null once the fragment is detached, so that case takes the
	 * network-disabled branch. With a connected device the settings button is hidden and the
	 * network error text is shown.
	 */
	private void showErrorMessage() {
		messageLayout.setVisibility(View.VISIBLE);
		Context c = getActivity();
		LogUtil.loggerForTag(TAG).warn("showErrorMessage--getActivity=" + c);
		if (c != null && PhoneStateUtils.checkNetwork(c)) {
			btSettingNetwork.setVisibility(View.GONE);
			messageTv.setText(R.string.base_message_network_error);
		} else {
			btSettingNetwork.setVisibility(View.VISIBLE);
			messageTv.setText(R.string.base_message_network_disabled);
		}
	}
	
	/**
	 * Hides the error layout, then fills each field. Null, empty or zero values show a
	 * placeholder, so an age of 0 is shown as unknown.
	 */
	private void showUserInfo() {
		messageLayout.setVisibility(View.GONE);
		String username = mUserDetailInfo.getName();
		if (TextUtils.isEmpty(username)) {
			userNameTv.setText(R.string.personal_base_message_username);
		} else {
			userNameTv.setText(username);
		}
		
		Bitmap photo = getPhotoBitmap();
		if (photo != null) {
			userPhotoIv.setImageBitmap(photo);
		} else {
			userPhotoIv.setImageResource(R.drawable.personal_default_photo);
		}
		
		Integer age = mUserDetailInfo.getAge();
		if (age == null || age == 0) {
			userAgeTv.setText(R.string.personal_base_message_unknow);
		} else {
			userAgeTv.setText(getString(R.string.personal_base_message_age_unit, age));
		}
		
		Byte gender = mUserDetailInfo.getGender();
		if (gender == null) {
			userGenderTv.setText(R.string.personal_base_message_unknow);
		} else {
			// The gender byte is used directly as the index, so gender 1 shows genderArray[1].
			genderArray = getResources().getStringArray(R.array.gender_array);
			int genderInt = gender.intValue();
			userGenderTv.setText(genderArray[genderInt]);
		}
		
		Integer plantingScale = mUserDetailInfo.getPlantingScale();
		if (plantingScale == null || plantingScale == 0) {
			userPlantingScaleTv.setText(R.string.personal_base_message_unknow);
		} else {
			userPlantingScaleTv.setText(getString(R.string.personal_base_message_planting_scale_unit, plantingScale));
		}
		
		String majorCrop = mUserDetailInfo.getMajorCrops();
		if (TextUtils.isEmpty(majorCrop)) {
			userPlantingMajorCropTv.setText(R.string.personal_base_message_unknow);
		} else {
			userPlantingMajorCropTv.setText(majorCrop);
		}
		
		String address = mUserDetailInfo.getAddress();
		if (TextUtils.isEmpty(address)) {
			userAddressTv.setText(R.string.personal_base_message_unknow);
		} else {
			userAddressTv.setText(address);
		}
	}

	/**
	 * Sends each click to its handler by view id. The five text fields share showModifyMessage,
	 * which reads the id again to choose its labels and setters.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.personal_setting){
			DefaultUtils.startActivity(getActivity(), SettingActivity.class);
		} else if (id == R.id.personal_question_history) {
			DefaultUtils.startActivity(getActivity(), UserQuestionListActivity.class);
		} else if (id == R.id.user_name || id == R.id.user_age || id == R.id.user_planting_scale || id == R.id.user_planting_major_crop || id == R.id.user_address) {
			showModifyMessage(id);
		} else if (id == R.id.user_photo) {
			showTakePictureWindow();
		} else if (id == R.id.user_gender) {
			showGenderDialog();
		} else if (id == R.id.base_message_bt_setting_network) {
			PhoneStateUtils.toggleSettings(getActivity());
		} else if (id == R.id.base_message_bt_refresh) {
			refresh();
		}
	}
	
	/**
	 * Returns null when the file is missing or decoding throws, and showUserInfo then shows the
	 * default drawable.
	 */
	private Bitmap getPhotoBitmap() {
		Bitmap bitmap = null;
		try {
			File file=new File(PHOTO_FILE_PATH);  
	        if(file.exists()) {  
	        		bitmap = BitmapFactory.decodeFile(PHOTO_FILE_PATH);
	        }
		} catch (Exception e) {}
		return bitmap;
	}
	
	/**
	 * Both listeners go to the choose-picture dialog; each starts takePicture with its own request
	 * code.
	 */
	View.OnClickListener takePictureListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			takePicture(REQUEST_CODE_TAKE_PICTURE);
		}
	};
	View.OnClickListener choosePictureListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			takePicture(REQUEST_CODE_FIND_ALBUM);
		}
	};
	
	private void showTakePictureWindow() {
		DialogUtils.showChoosePictureDialog(getActivity(), takePictureListener, choosePictureListener);
	}
	
	/**
	 * Camera: inserts an image row titled with the current time in yyyy_MM_dd_HH_mm_ss form, and
	 * passes its URI as EXTRA_OUTPUT so the full photo is written there. Album: ACTION_PICK
	 * returns the chosen image's URI in the result data.
	 */
	private void takePicture(int requestCode) {
		Intent intent = null;
		if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			String filename = timeStampFormat.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename);
			photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		} else if (requestCode == REQUEST_CODE_FIND_ALBUM) {
			intent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Cancelled or failed results are ignored for all three request codes.
	    if (Activity.RESULT_OK != resultCode) return;
	    if (requestCode == REQUEST_CODE_TAKE_PICTURE || requestCode == REQUEST_CODE_FIND_ALBUM) {
	    	// A camera result that used EXTRA_OUTPUT may carry no data URI, so photoUri is the
	    	// default. A pick result's own URI takes priority.
	    	Uri uri = photoUri;
	    	if (data != null && data.getData() != null) {
	    		uri = data.getData();
	    	}
    		startPhotoZoom(uri);
	    } else if (REQUEST_CODE_IMAGE_CUT == requestCode) {
	    		// The crop intent asked for return-data, so the cropped bitmap comes back inline
	    		// under the "data" extra.
	    		if (data != null) {
	    			Bundle extras = data.getExtras();
                if (extras != null && extras.getParcelable("data") != null) {
                	Bitmap photo = extras.getParcelable("data");
                	// try-with-resources closes the stream whether compress succeeds or throws.
                	try (FileOutputStream fop = new FileOutputStream(PHOTO_FILE_PATH)) {
    					// This overwrites the file that getPhotoBitmap reads. The view shows the new
    					// bitmap only once it is written; after a write error it keeps the old one.
    					photo.compress(Bitmap.CompressFormat.JPEG, 100, fop);
    					userPhotoIv.setImageBitmap(photo);
    				} catch (Exception e) {
    				}
                }
	    		}
	    }
	}

	/**
	 * A null or empty URI starts no crop, and the photo stays as it was.
	 */
	public void startPhotoZoom(Uri uri) {
		if (uri == null || "".equals(uri.toString())) {
			return;
		}
	    // Asks the crop activity for a square 1:1 crop scaled to 100 by 100 pixels, returned as a
	    // bitmap rather than a file.
	    Intent intent = new Intent("com.android.camera.action.CROP");  
	    intent.setDataAndType(uri, "image/*");  
	    // crop为true是设置在开启的intent中设置显示的view可以剪裁  
	    intent.putExtra("crop", "true");  
	    // aspectX aspectY 是宽高的比例，这里设置正方形  
	    intent.putExtra("aspectX", 1);  
	    intent.putExtra("aspectY", 1);  
	    // outputX,outputY 是剪裁图片的宽高  
	    intent.putExtra("outputX", 100);  
	    intent.putExtra("outputY", 100);  
	    intent.putExtra("return-data", true);  
	    startActivityForResult(intent, REQUEST_CODE_IMAGE_CUT);
	}
	
	/**
	 * genderPosition tracks the row currently checked in the dialog, and genderIndex the row
	 * checked when it opened.
	 */
	int genderPosition = 0;
	int genderIndex = 0;
	/**
	 * Known gender: gender_array is listed with row = gender value. Unknown gender:
	 * gender_array_original is listed, whose row 0 means no choice and whose row n maps to gender
	 * n - 1. For example, picking row 2 sends gender 1.
	 */
	private void showGenderDialog() {
		final Byte gender = mUserDetailInfo.getGender();
		if (gender != null) {
			genderPosition = genderIndex = gender.intValue();
			genderArray = getResources().getStringArray(R.array.gender_array);
		} else {
			// A row picked in a cancelled dialog does not carry over to this one.
			genderPosition = genderIndex;
			genderArray = getResources().getStringArray(R.array.gender_array_original);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setSingleChoiceItems(genderArray, genderIndex, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				genderPosition = which;
			}
		}).setTitle(R.string.personal_base_message_gender_title)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				// Nothing is sent in two cases: an unknown gender with row 0 still chosen, or a
				// known gender left on its starting row.
				if (gender == null && genderPosition <= 0 || (gender != null && genderPosition == genderIndex)) {
					dialog.dismiss();
				} else {
					// Only the gender field is set on this object, so the submit carries that
					// field alone.
					UserDetailInfo userDetailInfo = new UserDetailInfo();
					byte genderByte = 0;
					if (gender == null) {
						genderByte = (byte) (genderPosition - 1);
					} else {
						genderByte = (byte) genderPosition;
					}
					userDetailInfo.setGender(genderByte);
					final byte genderByteFinal = genderByte;
					// Not cancelable, so the user cannot act until a listener callback dismisses
					// it.
					final ProgressDialog progressDialog = new ProgressDialog(getActivity());
					progressDialog.setMessage(getString(R.string.personal_base_message_modify_ing));
					progressDialog.setCancelable(false);
					progressDialog.show();
					AsyncRequest.Builder request = Client.buildSubmitUserInfoRequest(mUserInfoStore.getUserId(), userDetailInfo);
					if (request != null) {
						request.setResponseListener(new Listener<Response>() {
							
							@Override
							public void onResponse(Response response) {
								progressDialog.dismiss();
								// Only a success code changes the label, cached details and store;
								// any other code or an error changes nothing but the progress
								// dialog.
								if (response.getCode() == BusinessConstants.ERROR_CODE_OK) {
									dialog.dismiss();
									// Labels from the array listed in this dialog, using the row
									// index, not the gender byte.
									userGenderTv.setText(genderArray[genderPosition]);
									mUserDetailInfo.setGender(genderByteFinal);
									mUserInfoStore.setUserDetailInfo(mUserDetailInfo);
								}
							}
							
							@Override
							public void onErrorResponse(InvocationError invocationError) {
								progressDialog.dismiss();
							}
						});
						// Sends the partial update as a POST.
						request.build().post();
					}
				}
			}
		}).setNegativeButton(android.R.string.cancel, null).show();
	}
	
	/**
	 * Foreground fetch: the progress layout stays until the listener hides it and draws the
	 * details or the error.
	 */
	private void refresh() {
		showPb();
		getUserDetailInfo(false);
	}
	
	/**
	 * Builds a one-field edit dialog for the clicked view. An empty current value gives a hint;
	 * otherwise the value is prefilled and kept as originalData so an unchanged submit is skipped.
	 */
	private void showModifyMessage(final int id) {
		String title = "";
		String hint = "";
		String text = "";
		String originalData = "";
		
		if (id == R.id.user_name) {
			title = getString(R.string.personal_base_message_username_title);
			String name = mUserDetailInfo.getName();
			if (TextUtils.isEmpty(name)) {
				hint = getString(R.string.personal_base_message_modify_hint, title);
			} else {
				text = name;
				originalData = name;
			}
		} else if (id == R.id.user_age) {
			title = getString(R.string.personal_base_message_age_title);
			Integer age = mUserDetailInfo.getAge();
			// Only null counts as empty here, so an age of 0 is prefilled as "0" even though
			// showUserInfo shows it as unknown.
			if (age == null) {
				hint = getString(R.string.personal_base_message_modify_hint, title);
			} else {
				text = age + "";
				originalData = text;
			}
		} else if (id == R.id.user_planting_scale) {
			title = getString(R.string.personal_base_message_planting_scale_title);
			Integer scale = mUserDetailInfo.getPlantingScale();
			if (scale == null) {
				hint = getString(R.string.personal_base_message_modify_hint, title);
			} else {
				text = scale + "";
				originalData = text;
			}
		} else if (id == R.id.user_planting_major_crop) {
			title = getString(R.string.personal_base_message_planting_major_crop_title);
			String majorCrop = mUserDetailInfo.getMajorCrops();
			if (TextUtils.isEmpty(majorCrop)) {
				hint = getString(R.string.personal_base_message_modify_hint, title);
			} else {
				text = majorCrop;
				originalData = majorCrop;
			}
		} else if (id == R.id.user_address) {
			title = getString(R.string.personal_base_message_address_title);
			String address = mUserDetailInfo.getAddress();
			if (TextUtils.isEmpty(address)) {
				hint = getString(R.string.personal_base_message_modify_hint, title);
			} else {
				text = address;
				originalData = address;
			}
		}
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View settingView = inflater.inflate(R.layout.personal_base_message_setting_layout, null);
		final EditText settingEt = (EditText) settingView.findViewById(R.id.personal_base_message_setting_et);
		// Number fields get a digits-only keyboard. Three digits cap age at 999, and eight cap
		// scale at 99999999, which fits in an int for the parseInt calls below.
		if (id == R.id.user_age || id == R.id.user_planting_scale) {
			settingEt.setInputType(InputType.TYPE_CLASS_NUMBER);
			if (id == R.id.user_age) {
				settingEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
			} else {
				settingEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
			}
		}
		// Hint and text are exclusive; the selection puts the cursor after the prefilled text.
		if (!TextUtils.isEmpty(hint)) {
			settingEt.setHint(hint);
		} else {
			settingEt.setText(text);
			settingEt.setSelection(text.length());
		}
		
		final String originalDataFinal = originalData;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(settingView);
		builder.setTitle(title);
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				imm.hideSoftInputFromWindow(settingEt.getWindowToken(), 0); //强制隐藏键盘 
			}
		});
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				final String settingStr = settingEt.getText().toString();
				
				// Empty input only shows a toast and sends no request.
				if (TextUtils.isEmpty(settingStr)) {
					DefaultUtils.showShortToast(getActivity(), getString(R.string.personal_base_message_modify_empty));
					return;
				} else if (settingStr.equals(originalDataFinal)) {
					dialog.dismiss();
					imm.hideSoftInputFromWindow(settingEt.getWindowToken(), 0);
					return;
				}
				
				// A fresh object with only the edited field set, so the server receives just that
				// change.
				UserDetailInfo userDetailInfo = new UserDetailInfo();
				if (id == R.id.user_name) {
					userDetailInfo.setName(settingStr);
				} else if (id == R.id.user_age) {
					userDetailInfo.setAge(Integer.parseInt(settingStr));
				} else if (id == R.id.user_planting_scale) {
					userDetailInfo.setPlantingScale(Integer.parseInt(settingStr));
				} else if (id == R.id.user_planting_major_crop) {
					userDetailInfo.setMajorCrops(settingStr);
				} else if (id == R.id.user_address) {
					userDetailInfo.setAddress(settingStr);
				}
				
				final ProgressDialog progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage(getString(R.string.personal_base_message_modify_ing));
				progressDialog.setCancelable(false);
				progressDialog.show();
				// Built with the user id from the store, as in the gender dialog.
				AsyncRequest.Builder request = Client.buildSubmitUserInfoRequest(mUserInfoStore.getUserId(), userDetailInfo);
				if (request != null) {
					request.setResponseListener(new Listener<Response>() {
						
						@Override
						public void onResponse(Response response) {
							progressDialog.dismiss();
							// On a success code the keyboard is hidden, and the field's label and
							// cached value are updated from the same input string, re-parsed for
							// the number fields.
							if (response.getCode() == BusinessConstants.ERROR_CODE_OK) {
								dialog.dismiss();
								imm.hideSoftInputFromWindow(settingEt.getWindowToken(), 0);
								if (id == R.id.user_name) {
									userNameTv.setText(settingStr);
									mUserDetailInfo.setName(settingStr);
								} else if (id == R.id.user_age) {
									userAgeTv.setText(getString(R.string.personal_base_message_age_unit, Integer.parseInt(settingStr)));
									mUserDetailInfo.setAge(Integer.parseInt(settingStr));
								} else if (id == R.id.user_planting_scale) {
									userPlantingScaleTv.setText(getString(R.string.personal_base_message_planting_scale_unit, Integer.parseInt(settingStr)));
									mUserDetailInfo.setPlantingScale(Integer.parseInt(settingStr));
								} else if (id == R.id.user_planting_major_crop) {
									userPlantingMajorCropTv.setText(settingStr);
									mUserDetailInfo.setMajorCrops(settingStr);
								} else if (id == R.id.user_address) {
									userAddressTv.setText(settingStr);
									mUserDetailInfo.setAddress(settingStr);
								}
								// Saves the whole cached object, with the edited field now
								// changed, back to the store.
								mUserInfoStore.setUserDetailInfo(mUserDetailInfo);
							}
						}

						@Override
						public void onErrorResponse(InvocationError invocationError) {
							// A failure dismisses only the progress dialog; the view, cache and
							// store keep their old values.
							progressDialog.dismiss();
						}
					});
					request.build().post();
				}
				
			}
		});
		builder.create().show();
	}
}

/*
 * Collects a question's title, description, category and up to six cropped photos, uploading each
 * photo as soon as it is added, then submits the question either directly or after an expert
 * chooser returns. A photo goes through takePicture (camera or album), then startPhotoZoom (system
 * crop), then onActivityResult, which draws the thumbnail into a 3x2 SimpleTableView and calls
 * submitQuestionFile. The UploadFileProgressListener stores the server file name at the slot
 * recorded in questionRowsIndex/questionColsIndex, and uploadFileError rolls the add cursor back
 * to that slot on any failure. colsIndex/rowsIndex mark the slot currently showing the add icon,
 * and isAddModel turns off once the last slot is filled. All of this state is saved in
 * onSaveInstanceState and rebuilt in onRestoreInstanceState.
 */
package com.zalnetro.guagua.ui.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.fragment.ChooseCategoryFrgament;
import com.zalnetro.guagua.ui.widget.SimpleTableView;
import com.zalnetro.guagua.utils.DefaultUtils;
import com.zalnetro.guagua.utils.DialogUtils;

import guagua.networklib.account.AccountManager;
import guagua.networklib.account.UserInfoStore;
import guagua.networklib.bean.Category;
import guagua.networklib.bean.Question;
import guagua.networklib.bean.UploadResult;
import guagua.networklib.network.AsyncRequest;
import guagua.networklib.network.BusinessConstants;
import guagua.networklib.network.Client;
import guagua.networklib.utils.LogUtil;

import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.Listener;
import io.teldalio.common.http.ProgressListener;
import io.teldalio.common.json.Response;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SubmitQuestionActivity extends TitledActivity {
	/**
	 * Each grid child is tagged with this prefix plus its row, "_" and its column, so the last
	 * slot is "questionFileId_1_2"; the click handler compares tags against the add cursor.
	 */
	private final String QUESTION_FILE_TAG = "questionFileId_";
	private final int REQUEST_CODE_TAKE_PICTURE = 1;
	private final int REQUEST_CODE_FIND_ALBUM = 2;
	private final int REQUEST_CODE_IMAGE_CUT = 3;
	private final int REQUEST_CODE_CHOOSE_EXPERT = 4;
	private final int REQUEST_CODE_CHOOSE_CATEGORY = 5;
	/**
	 * Three columns by two rows gives the six slots that match the length-6 arrays below; a slot's
	 * index is row * TABLE_COLS + col.
	 */
	private final int TABLE_COLS = 3;
	private final int TABLE_ROWS = 2;
    /**
     * Server file names returned by each photo upload, indexed by slot; empty entries are skipped
     * when the question is submitted.
     */
    String[] questionFileArray = new String[6];
    /**
     * Local file paths of uploaded photos, indexed by slot, used to redraw thumbnails after the
     * activity is recreated.
     */
    String[] questionFilePhotoUriArray = new String[6];
	EditText questionName;
	EditText questionDes;
	SimpleTableView questionFile;
	private TextView categoryName;
	private View summaryView;
	private View summaryIconView;
	private FindExpertClickListener listener;
	/**
	 * True while some slot shows the add icon; set false when the sixth slot is filled and set
	 * true again by uploadFileError.
	 */
	boolean isAddModel = true;
	private InputMethodManager imm;
	UserInfoStore mUserInfoStore;
	/**
	 * colsIndex/rowsIndex point at the slot that takes the next photo.
	 */
	int colsIndex;
	int rowsIndex;
	/**
	 * questionColsIndex/questionRowsIndex point at the slot of the most recent crop, where the
	 * upload result is stored.
	 */
	int questionColsIndex;
	int questionRowsIndex;
	/**
	 * Camera output uri inserted before capture, or the uri returned by the album pick; cropped in
	 * place and then queried for its file path.
	 */
	Uri photoUri;
	/**
	 * String returned by the expert chooser under the "data" extra and sent with the question
	 * unchanged.
	 */
	private String expertIds;
	private Category category;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putStringArray("questionFileArray", questionFileArray);
		outState.putStringArray("questionFilePhotoUriArray",
				questionFilePhotoUriArray);
		outState.putInt("colsIndex", colsIndex);
		outState.putInt("rowsIndex", rowsIndex);
		outState.putInt("questionColsIndex", questionColsIndex);
		outState.putInt("questionRowsIndex", questionRowsIndex);
		outState.putBoolean("isAddModel", isAddModel);
		outState.putString("expertIds", expertIds);
		// photoUri must survive recreation because the camera and crop activities may outlive this
		// one while it waits for their results.
		outState.putParcelable("photoUri", photoUri);
		outState.putParcelable("category", category);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		questionFileArray = savedInstanceState
				.getStringArray("questionFileArray");
		if (questionFileArray == null) {
			questionFileArray = new String[6];
		}
		questionFilePhotoUriArray = savedInstanceState
				.getStringArray("questionFilePhotoUriArray");
		if (questionFilePhotoUriArray == null) {
			questionFilePhotoUriArray = new String[6];
		}
		colsIndex = savedInstanceState.getInt("colsIndex");
		rowsIndex = savedInstanceState.getInt("rowsIndex");
		questionColsIndex = savedInstanceState.getInt("questionColsIndex");
		questionRowsIndex = savedInstanceState.getInt("questionRowsIndex");
		isAddModel = savedInstanceState.getBoolean("isAddModel", true);
		expertIds = savedInstanceState.getString("expertIds");
		photoUri = savedInstanceState.getParcelable("photoUri");
		category = savedInstanceState.getParcelable("category");
		// categoryName was already found in onCreate, which runs before this restore.
		if (category != null) {
			categoryName.setText(category.getName());
		}
		// Counts filled slots, assuming they are contiguous from slot 0, so the first
		// uploadFileSize children get thumbnails.
		int uploadFileSize = 0;
		for (int i = 0; i < questionFilePhotoUriArray.length; i++) {
			String filePath = questionFilePhotoUriArray[i];
			if (!TextUtils.isEmpty(filePath)) {
				uploadFileSize++;
			}
		}
		if (uploadFileSize > 0) {
			summaryView.setVisibility(View.GONE);
			for (int index = 0; index < uploadFileSize; index++) {
				View childView = questionFile.getChildAt(index);
				ImageView iv = (ImageView) childView
						.findViewById(R.id.question_file_id);
				String imgPath = questionFilePhotoUriArray[index];
				int newWidth = getResources().getDimensionPixelSize(
						R.dimen.submit_question_file_img_width_and_height);
				Bitmap photoBitmap = DefaultUtils.loadImageWithSampleSize(
						imgPath, newWidth, newWidth);
				iv.setImageBitmap(photoBitmap);
				childView.setVisibility(View.VISIBLE);
			}
			// With fewer than six photos, the child right after the last filled one shows the add
			// icon again; with six, no add slot is shown.
			if (uploadFileSize != questionFilePhotoUriArray.length) {
				View addFileChild = questionFile.getChildAt(uploadFileSize);
				ImageView iv = (ImageView) addFileChild
						.findViewById(R.id.question_file_id);
				iv.setImageResource(R.drawable.icon_add);
				addFileChild.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated into TitledActivity's content container, which is why the title bar stays above
		// this layout.
		setContentView(R.layout.activity_submit_question);
		mUserInfoStore = AccountManager.getInstance()
				.getUserInfo();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		showLeftIcon();

		summaryView = findViewById(R.id.submit_question_file_list_summary);
		summaryIconView = findViewById(R.id.submit_question_file_list_summary_icon);
		summaryIconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTakePictureWindow();
			}
		});
		questionFile = (SimpleTableView) findViewById(R.id.find_expert_question_question_file);
		questionFile.setAutoFitColsRows(false);
		questionName = (EditText) findViewById(R.id.find_expert_question_name);
		questionDes = (EditText) findViewById(R.id.find_expert_question_des);
		imm.hideSoftInputFromWindow(questionDes.getWindowToken(), 0);
		listener = new FindExpertClickListener();
		questionFile.setColsAndRows(TABLE_COLS, TABLE_ROWS);

		// Builds all six slots up front; INVISIBLE rather than GONE keeps each slot's place in the
		// grid, and only (0,0) starts visible as the add slot.
		for (int i = 0; i < TABLE_ROWS; i++) {
			for (int j = 0; j < TABLE_COLS; j++) {
				View child = View.inflate(this,
						R.layout.activity_submit_question_file_layout, null);
				child.setTag(QUESTION_FILE_TAG + i + "_" + j);
				child.setVisibility(View.INVISIBLE);
				if (i == 0 && j == 0) {
					child.setVisibility(View.VISIBLE);
				}
				child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String viewTag = (String) v.getTag();
						// Only the child whose tag matches the current add cursor opens the
						// picture dialog, so tapping an already filled slot does nothing.
						if (isAddModel
								&& viewTag.equals(QUESTION_FILE_TAG
										+ rowsIndex + "_" + colsIndex)) {
							showTakePictureWindow();
						}
					}
				});
				// Long presses are consumed and do nothing.
				child.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return true;
					}
				});
				questionFile.addView(child);
			}
		}
		findViewById(R.id.find_expert_directly_ask).setOnClickListener(listener);
		findViewById(R.id.find_expert_specified_expert).setOnClickListener(
				listener);
		findViewById(R.id.find_expert_question_choose_category)
				.setOnClickListener(listener);
		categoryName = (TextView) findViewById(R.id.find_expert_question_category);
		findViewById(R.id.find_expert_question_des_ll).setOnClickListener(
				listener);
	}

	@Override
	public void onLeftClick() {
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		imm.hideSoftInputFromWindow(questionDes.getWindowToken(), 0);
		super.onBackPressed();
	}

	/**
	 * Routes the form's buttons; both submit paths run the same field check first.
	 */
	class FindExpertClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.take_picture:
				takePicture(REQUEST_CODE_TAKE_PICTURE);
				break;
			case R.id.choose_from_album:
				takePicture(REQUEST_CODE_FIND_ALBUM);
				break;
			case R.id.find_expert_directly_ask:
				if (baseMessageNotNulljudge()) {
					submitQuestion();
				}
				break;
			case R.id.find_expert_specified_expert:
				if (baseMessageNotNulljudge()) {
					// The chosen experts come back in onActivityResult, which then calls
					// submitQuestion.
					ChooseExpertsActivity.startActivityForResult(
							SubmitQuestionActivity.this,
							REQUEST_CODE_CHOOSE_EXPERT);
				}
				break;
			case R.id.find_expert_question_choose_category:
				chooseCategory();
				break;
			case R.id.find_expert_question_des_ll:
				// Tapping anywhere in the description container forces the keyboard open for
				// questionDes.
				v.requestFocus();
				imm.viewClicked(v);
				imm.showSoftInput(questionDes, InputMethodManager.SHOW_FORCED);
				break;
			default:
				break;
			}
		}
	}

	private void showTakePictureWindow() {
		DialogUtils.showChoosePictureDialog(this, takePictureListener,
				choosePictureListener);
	}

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

	private void takePicture(int requestCode) {
		Intent intent = null;
		// For the camera, an empty MediaStore row titled with the current time
		// (yyyy_MM_dd_HH_mm_ss) is inserted first, and its uri is passed as EXTRA_OUTPUT so the
		// camera writes the full image there instead of returning a thumbnail.
		if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			SimpleDateFormat timeStampFormat = new SimpleDateFormat(
					"yyyy_MM_dd_HH_mm_ss");
			String filename = timeStampFormat.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename);
			photoUri = this.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		} else if (requestCode == REQUEST_CODE_FIND_ALBUM) {
			// An album pick returns the chosen image's uri in the result intent.
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, requestCode);
	}
	
    public void startPhotoZoom(Uri uri) {
    	// Returns without cropping when there is no uri to work on.
    	if(uri == null || "".equals(uri.toString())) {
    		return;
    	}
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // The crop output overwrites the input uri and return-data is false, so the result carries
        // no bitmap and onActivityResult reads the image back through photoUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_CODE_IMAGE_CUT);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_TAKE_PICTURE
					|| requestCode == REQUEST_CODE_FIND_ALBUM) {
				// For an album pick, the chosen image replaces photoUri. For the camera, the uri
				// inserted in takePicture() is kept unless data carries a uri.
				if (data != null && data.getData() != null) {
					photoUri = data.getData();
				}
				startPhotoZoom(photoUri);
			} else if (requestCode == REQUEST_CODE_IMAGE_CUT) {
				// Worked example: with the cursor at (0,2), index is 2; the cursor then wraps to
				// (1,0) and child 3 shows the add icon. At (1,2), index 5 is the last slot and add
				// mode ends.
				int index = rowsIndex * TABLE_COLS + colsIndex;
				// Saved before the cursor advances so the upload listener and uploadFileError know
				// which slot the photo went into.
				questionColsIndex = colsIndex;
				questionRowsIndex = rowsIndex;
				View fileChild = questionFile.getChildAt(index);
				fileChild.setVisibility(View.VISIBLE);
				if (rowsIndex == (TABLE_ROWS - 1)
						&& colsIndex == (TABLE_COLS - 1)) {
					isAddModel = false;
				} else {
					if ((colsIndex + 1) == TABLE_COLS) {
						rowsIndex++;
						colsIndex = 0;
					} else {
						colsIndex++;
					}
					int addIndex = rowsIndex * TABLE_COLS + colsIndex;
					View addFileChild = questionFile.getChildAt(addIndex);
					ImageView iv = (ImageView) addFileChild
							.findViewById(R.id.question_file_id);
					iv.setImageResource(R.drawable.icon_add);
					addFileChild.setVisibility(View.VISIBLE);
				}

				try {
					ImageView iv = (ImageView) fileChild
							.findViewById(R.id.question_file_id);
					ContentResolver mContentResolver = getContentResolver();
					if (mContentResolver != null) {
						// Looks up the DATA column to turn the content uri into a file path,
						// needed both to decode the thumbnail and to build the upload File.
						Cursor cursor = mContentResolver.query(photoUri, null, null, null, null);
						if (cursor != null) {
							String imgPath;
							try {
								cursor.moveToFirst();
								int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
								imgPath = cursor.getString(pathIndex);
							} finally {
								cursor.close();
							}
							int newWidth = getResources().getDimensionPixelSize(
										R.dimen.submit_question_file_img_width_and_height);
							Bitmap photoBitmap = DefaultUtils.loadImageWithSampleSize(
									imgPath, newWidth, newWidth);
							iv.setImageBitmap(photoBitmap);
							submitQuestionFile(imgPath);
						} else {
							uploadFileError();
						}
					} else {
						uploadFileError();
					}
				} catch (Exception e) {
					e.printStackTrace();
					uploadFileError();
				}
			} else if (requestCode == REQUEST_CODE_CHOOSE_EXPERT) {
				expertIds = data.getStringExtra("data");
				LogUtil.loggerForTag("info").warn("expertIds=" + expertIds);
				// Choosing experts submits the question immediately.
				submitQuestion();
			} else if (requestCode == REQUEST_CODE_CHOOSE_CATEGORY) {
				// The category id falls back to -1 when the chooser's result lacks it.
				category = new Category();
				category.setId(data.getLongExtra(
						ChooseCategoryFrgament.CATEGORY_ID, -1));
				category.setName(data
						.getStringExtra(ChooseCategoryFrgament.CATEGORY_NAME));
				categoryName.setText(category.getName());
			}
		}
	}

	/**
	 * 判断基本信息是否填写
	 */
	private boolean baseMessageNotNulljudge() {
		// Checks category, then title, then description, and shows a toast only for the first
		// missing one.
		if (category == null) {
			Toast.makeText(this,
					R.string.submit_question_not_category_message,
					Toast.LENGTH_SHORT).show();
		} else {
			String name = questionName.getText().toString();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, R.string.submit_question_not_name_message,
						Toast.LENGTH_SHORT).show();
			} else {
				String des = questionDes.getText().toString();
				if (TextUtils.isEmpty(des)) {
					Toast.makeText(this,
							R.string.submit_question_not_description_message,
							Toast.LENGTH_SHORT).show();
				} else {
					return true;
				}
			}
		}
		return false;
	}

	private void chooseCategory() {
		ChooseCategoryActivity.startActivityForResult(this,
				REQUEST_CODE_CHOOSE_CATEGORY);
	}

	private void submitQuestionFile(String imgPath) {
		File file = new File(imgPath);
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog
				.setMessage(getString(R.string.submit_question_submit_file_ing));
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The same key names the upload part and is used by the listener to find this file's entry
		// in the response map.
		String uploadName = "uploadname";
		UploadFileProgressListener mProgressListener = new UploadFileProgressListener(
				uploadName, progressDialog, imgPath);
		try {
			Client.upload(this, uploadName, file, mProgressListener);
		} catch (InvocationError invocationError) {
			invocationError.printStackTrace();
			progressDialog.dismiss();
			uploadFileError();
		}
	}

	/**
	 * Receives the upload outcome; progress and start callbacks are ignored, and the
	 * non-cancelable dialog stays up until onFinished or onError.
	 */
	class UploadFileProgressListener implements
			ProgressListener<Response<Map<String, List<UploadResult>>>> {
		ProgressDialog progressDialog = null;
		String uploadName;
		String imgPath;

		UploadFileProgressListener(String uploadName,
				ProgressDialog progressDialog, String imgPath) {
			this.progressDialog = progressDialog;
			this.uploadName = uploadName;
			this.imgPath = imgPath;
		}

		@Override
		public void onProgress(long bytesDone, long bytesTotal) {
		}

		@Override
		public void onStarted() {
		}

		@Override
		public void onFinished(
				final Response<Map<String, List<UploadResult>>> response) {
			progressDialog.dismiss();
			if (response.getCode() == BusinessConstants.ERROR_CODE_OK) {
				// The slot is read from questionRowsIndex/questionColsIndex when the response
				// arrives, not when the upload started.
				int index = questionRowsIndex * TABLE_COLS + questionColsIndex;
				Map<String, List<UploadResult>> uploadResultMap = response
						.getPayload();
				if (uploadResultMap != null) {
					List<UploadResult> mUploadResultList = uploadResultMap
							.get(uploadName);
					if (mUploadResultList != null
							&& mUploadResultList.size() > 0) {
						// Only the first result under the upload key is used.
						UploadResult mUploadResult = mUploadResultList.get(0);
						if (mUploadResult != null) {
							questionFileArray[index] = mUploadResult
									.getFileName();
							questionFilePhotoUriArray[index] = imgPath;
							// Hides the empty-state summary once the first slot holds a photo;
							// posted so the view change happens on the UI thread.
							if (index == 0) {
								questionFile.post(new Runnable() {
									@Override
									public void run() {
										summaryView.setVisibility(View.GONE);
									}
								});
							}
							return;
						}
					}
				}
			}
			// A non-OK code, a missing payload or an empty result list all end here and roll the
			// slot back.
			uploadFileError();
		}

		@Override
		public void onError(InvocationError invocationError) {
			progressDialog.dismiss();
			uploadFileError();
		}
	}

	private void uploadFileError() {
		// Posted to the UI thread because it is also called from network callbacks.
		questionFile.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SubmitQuestionActivity.this, R.string.submit_question_file_failed, Toast.LENGTH_SHORT).show();
				// Hides the slot that had advanced to the add icon, then restores the add icon at
				// the slot whose upload failed, in add mode again (filling the last slot turned it
				// off).
				int index = rowsIndex * TABLE_COLS + colsIndex;
				questionFile.getChildAt(index).setVisibility(View.INVISIBLE);
				// E.g. a failed upload into (0,2) that had moved the cursor to (1,0): child 3 is
				// hidden, the cursor returns to (0,2), and child 2 shows the add icon again.
				rowsIndex = questionRowsIndex;
				colsIndex = questionColsIndex;
				isAddModel = true;
				int addIndex = rowsIndex * TABLE_COLS + colsIndex;
				View addFileChild = questionFile.getChildAt(addIndex);
				ImageView iv = (ImageView) addFileChild.findViewById(R.id.question_file_id);
				iv.setImageResource(R.drawable.icon_add);
				addFileChild.setVisibility(View.VISIBLE);
			}
		});
	}

	private void submitQuestion() {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog
				.setMessage(getString(R.string.submit_question_submit_ing));
		progressDialog.setCancelable(false);
		progressDialog.show();
		Question mQuestion = new Question();
		mQuestion.setDescription(questionDes.getText().toString());
		ArrayList<String> fileList = new ArrayList<String>();
		// Collects the uploaded file names in slot order, skipping empty slots.
		for (int i = 0; i < questionFileArray.length; i++) {
			String filePath = questionFileArray[i];
			if (!TextUtils.isEmpty(filePath)) {
				fileList.add(filePath);
			}
		}
		mQuestion.setQuestionPics(fileList);
		mQuestion.setTitle(questionName.getText().toString());
		// The stored user id is a string; Long.parseLong throws NumberFormatException if it is not
		// numeric.
		mQuestion.setUserId(Long.parseLong(mUserInfoStore.getUserId()));
		// Only set after the expert chooser returned; a direct ask sends no experts unless a
		// previous chooser result is still held.
		if (expertIds != null) {
			mQuestion.setSpecificExperts(expertIds);
		}
		if (category != null) {
			mQuestion.setCategoryId(category.getId());
		}
		AsyncRequest.Builder request = Client
				.buildSubmitQuestionRequest(mQuestion);
		if (request != null) {
			request.setResponseListener(new Listener<Response>() {

				@Override
				public void onResponse(Response response) {
					progressDialog.dismiss();
					// On success, opens the user's question list and closes this form; a non-OK
					// code only dismisses the dialog.
					if (response.getCode() == BusinessConstants.ERROR_CODE_OK) {
						UserQuestionListActivity
								.startUserQuestionListActivity(SubmitQuestionActivity.this);
						finish();
					}
				}

				@Override
				public void onErrorResponse(InvocationError invocationError) {
					progressDialog.dismiss();
					Toast.makeText(SubmitQuestionActivity.this, R.string.submit_question_failed, Toast.LENGTH_SHORT).show();
				}
			});
			request.build().post();
		}
	}

	@SuppressWarnings("unused")
	private void init() {
		imm.hideSoftInputFromWindow(questionDes.getWindowToken(), 0);

		questionFileArray = new String[6];
		colsIndex = 0;
		rowsIndex = 0;
		questionColsIndex = 0;
		questionRowsIndex = 0;
		isAddModel = true;

		questionDes.setText("");
		int childCount = questionFile.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (i == 0) {
				ImageView iv = (ImageView) questionFile.getChildAt(i)
						.findViewById(R.id.question_file_id);
				iv.setImageResource(R.drawable.icon_add);
				iv.setVisibility(View.VISIBLE);
			} else {
				questionFile.getChildAt(i).setVisibility(View.INVISIBLE);
			}
		}
	}
}

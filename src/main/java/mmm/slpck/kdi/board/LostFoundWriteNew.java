/*
 * Runs the screen for adding ("I") or editing ("U") one lost-and-found entry. On start it chains
 * background loads through the shared handler: categories (message 0), then locations (message 1),
 * then, in edit mode, the entry's details (message 4), each task posting a message whose handler
 * fills arrays or fields and starts the next step. The user fills fields from choice dialogs, date
 * and hour pickers, and a camera or gallery photo that is downsampled into a JPEG file. Saving
 * uploads that file first when a new photo was taken (message 3) and then sends the fields
 * (message 5), whose reply closes the screen.
 */
package mmm.slpck.kdi.board;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.board.clss.LostFoundInfo;
import mmm.slpck.kdi.board.clss.MultipartUtility;
import mmm.slpck.kdi.board.xml.GetXmlCategory;
import mmm.slpck.kdi.board.xml.GetXmlItemDetail;
import mmm.slpck.kdi.board.xml.GetXmlSaveData;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.clss.ResultInfo;

public class LostFoundWriteNew extends Activity implements View.OnClickListener {

	Context mContext;

	/**
	 * The one progress dialog in use; each load step replaces it and every handler message
	 * dismisses it.
	 */
	private ProgressDialog loagindDialog;
	private ImageView mBackBtn;
	private ImageView mLogoutBtn = null;

	/**
	 * Content URI of the camera's target file, handed to the camera app as its output location.
	 */
	Uri photo_uri;

	ImageView mIcon, mSaveBtn;
	TextView mCategoryText, mFoundDateText, mFoundLocationText, mStatus;
	EditText mRemarkText, mItemText;

	/**
	 * mCRUD and lost_id come from the starting intent; mCRUD selects insert ("I") or update ("U")
	 * behaviour throughout.
	 */
	String mReal_ID = "", date = "", time = "", mCRUD = "", photo_name = "";
	String getRealPathFromURI_st = "", mGb;

	/**
	 * mArr is the list shown by the open choice dialog and is read again by its OK listener to
	 * turn the chosen position into text.
	 */
	String[] mArr, status_arr = { "Unclaimed", "Claimed" };

	/**
	 * year, month, day and hour are taken once in onCreate and seed the pickers; index is the row
	 * selected in the open choice dialog.
	 */
	int year, month, day, hour, index;
	/**
	 * Activity request codes for onActivityResult; the gallery pick uses 0, and permission
	 * requests use their own codes 0 and 1 in onRequestPermissionsResult.
	 */
	static int PERMISSION_CHECK = 1, CAPTURE_THUMBNAIL_IMAGE = 2, CAPTURE_FULLSIZED_IMAGE = 3;

	/**
	 * Values read from the form on save; SaveData swaps category and location text for their
	 * 1-based positions before sending.
	 */
	String mCategory_param = "", mFoundDate_param = "", mFoundLocation_param = "", mFoundItem_param = "",
			mStatusParam = "", mRemark_param = "", mFileName_param = "";

	/**
	 * Snapshot of the form texts taken once the form has been filled by messages 1 and 4.
	 */
	String mCategory_param_or = "", mFoundDate_param_or = "", mFoundLocation_param_or = "", mFoundItem_param_or = "",
			mStatusParam_or = "", mRemark_param_no_or = "", mFileName_param_no_or = "";

	/**
	 * The JPEG file that is uploaded; set by capture_intent for the camera and by the gallery
	 * branch of onActivityResult.
	 */
	File photo = null;
	String mDialogText = "", lost_id = "";
	/**
	 * Shared by the upload and save tasks; messages 3 and 5 treat null as a failed request.
	 */
	ResultInfo mResult;
	/**
	 * Display names in server order; a name's position plus one is the code sent on save.
	 */
	String[] category_arr, location_arr;
	/**
	 * Holds the categories after the first load and is replaced by the locations after the second,
	 * so location lookups by index use it.
	 */
	private ArrayList<LostFoundInfo> mLostFoundInfo;
	/**
	 * Keeps the category list after mLostFoundInfo is overwritten by locations.
	 */
	private ArrayList<LostFoundInfo> mLostFoundInfoCategory = null;
	/**
	 * Entry details loaded in update mode; also the source of the existing picture name when no
	 * new photo is chosen.
	 */
	private LostFoundInfo mLFInfo;
	/**
	 * Set only after a camera or gallery photo is written to the photo file; decides whether
	 * saving uploads a file first.
	 */
	boolean isPhotoChanged = false;
	/**
	 * Action waiting on a permission: 0 camera, 1 gallery, -1 none.
	 */
	int permission_type = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lost_found_write_new);

		mContext = this;
		mReal_ID = Util.getPreferences(this, "REAL_ID", "");

		// getExtras() must not be null here, so the starting intent always has to carry a bundle;
		// CRUD and LOST_ID inside it are optional.
		if (getIntent().getExtras().getString("CRUD") != null)
			mCRUD = getIntent().getExtras().getString("CRUD").toString();

		if (getIntent().getExtras().getString("LOST_ID") != null)
			lost_id = getIntent().getExtras().getString("LOST_ID").toString();

		mBackBtn = (ImageView) findViewById(R.id.back_btn);
		mLogoutBtn = (ImageView) findViewById(R.id.logoutBtn);

		mBackBtn.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);

		mFoundDateText = (TextView) findViewById(R.id.lfw_found_date);
		mCategoryText = (TextView) findViewById(R.id.lfw_category);
		mFoundLocationText = (TextView) findViewById(R.id.lfw_found_location);
		mRemarkText = (EditText) findViewById(R.id.lfw_remark);
		mItemText = (EditText) findViewById(R.id.lfw_item);
		mStatus = (TextView) findViewById(R.id.lfw_status);

		mIcon = (ImageView) findViewById(R.id.lf_image);

		mSaveBtn = (ImageView) findViewById(R.id.lfw_save);

		mFoundDateText.setOnClickListener(this);
		mCategoryText.setOnClickListener(this);
		mFoundLocationText.setOnClickListener(this);
		mStatus.setOnClickListener(this);

		mIcon.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);

		isPhotoChanged = false;

		// Only a new entry gets the default picture and status here; in update mode both come from
		// the loaded details in message 4.
		if (mCRUD.equals("I")) {
			mIcon.setImageResource(R.drawable.lost_n_found14);
			mStatus.setText("Unclaimed");
		}

		GregorianCalendar gc = new GregorianCalendar();
		year = gc.get(Calendar.YEAR);
		month = gc.get(Calendar.MONTH);
		day = gc.get(Calendar.DAY_OF_MONTH);
		hour = gc.get(Calendar.HOUR_OF_DAY);

		// Starts the load chain; without a connection nothing is fetched and the choice arrays
		// stay unset.
		if (Util.checkInterNet(mContext))
			getCategory();
	}

	/**
	 * permissionKind 0 is photo storage and 1 is the camera, and each is paired with the opposite
	 * permission_type: gallery is type 1 with kind 0, camera is type 0 with kind 1. When the
	 * permission is already held, the pending action runs at once and permission_type goes back to
	 * -1. Otherwise the request is made with requestCode equal to the kind, and
	 * onRequestPermissionsResult finishes the job.
	 */
	public void onCheckPermission(int permissionKind) {
		if (permissionKind == 0) {
			// Android 13 and later ask for READ_MEDIA_IMAGES; older versions need both storage
			// permissions in one request.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
					Log.i("Mytag", "11111");
					requestPermissions(new String[] { Manifest.permission.READ_MEDIA_IMAGES }, 0);
				} else {
					if (permission_type == 1) {
						image_picker_intent();
						permission_type = -1;
					}
					Log.i("MyTag", "Permission granted, storage");
					Log.i("MyTag", "Permission type: " + permission_type);
				}
			} else {
				// Before Android 13
				if (checkSelfPermission(
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
						checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					Log.i("Mytag", "11111");
					requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE }, 0);
				} else {
					if (permission_type == 1) {
						image_picker_intent();
						permission_type = -1;
					}
					Log.i("MyTag", "Permission granted, storage");
					Log.i("MyTag", "Permission type: " + permission_type);
				}
			}
		} else if (permissionKind == 1) {
			// Camera
			if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
			} else {
				if (permission_type == 0) {
					capture_intent();
					permission_type = -1;
				}
				Log.i("MyTag", "Permission granted, camera");
				Log.i("MyTag", "Permission type: " + permission_type);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.i("Mytag", "requestCode : " + requestCode);
		// Only the first grant result is checked; for the two-permission request before Android 13
		// that is WRITE_EXTERNAL_STORAGE. A denial leaves permission_type set, and nothing else
		// happens.
		if (requestCode == 0) {
			Log.i("Mytag", "grantResults.length : " + grantResults.length);
			if (grantResults.length > 0)
				Log.i("Mytag", "grantResults[0] : " + grantResults[0]);

			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission is granted
				Log.i("MyTag", "storage, granted");
				Log.i("MyTag", "permission: " + permission_type);

				if (permission_type == 1) {
					image_picker_intent();
					permission_type = -1;
				}
			} else {
				Log.i("Mytag", "gallery else");
			}
		} else if (requestCode == 1) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission is granted
				Log.i("MyTag", "camera, granted");
				Log.i("MyTag", "permission: " + permission_type);

				if (permission_type == 0) {
					capture_intent();
					permission_type = -1;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.lfw_found_date:
			showdate_time();
			break;

		case R.id.lfw_found_location:
			showcustomdialog(location_arr, "2");
			break;

		case R.id.lfw_category:
			showcustomdialog(category_arr, "1");
			break;

		case R.id.lfw_status:
			showcustomdialog(status_arr, "3");
			break;

		case R.id.back_btn:
			finish();
			break;

		// Clears the stored preferences only; the screen stays open.
		case R.id.logoutBtn:
			Util.setDeletePreferences(mContext);
			break;

		case R.id.lfw_save:
			// Here mCategory_param and mFoundLocation_param hold the display text; SaveData later
			// turns them into position codes.
			mCategory_param = mCategoryText.getText().toString().trim();
			mStatusParam = mStatus.getText().toString().trim();
			Log.i("MyTag", "status: " + mStatus.getText().toString().trim());
			mRemark_param = mRemarkText.getText().toString().trim();
			mFoundDate_param = mFoundDateText.getText().toString().trim();
			mFoundLocation_param = mFoundLocationText.getText().toString().trim();
			mFoundItem_param = mItemText.getText().toString().trim();

			// With a new photo, the upload runs first and message 3 calls SaveData once it returns
			// a result; without one, SaveData runs directly. All six fields must be non-empty in
			// both cases, or dialog 1 asks to fill them.
			if (isPhotoChanged) {
				if (mFoundItem_param.equals("") || mFoundDate_param.equals("") || mFoundLocation_param.equals("")
						|| mStatusParam.equals("") || mCategory_param.equals("") || mRemark_param.equals("")) {
					mDialogText = "Please fill in the blank.";
					showDialog(1);
				} else {
					getUploadImage();
				}
			} else {
				Log.i("MyTag", "mStatusParam_or: " + mStatusParam_or);
				Log.i("MyTag", "mStatusParam: " + mStatusParam);
				if (mFoundItem_param.equals(""))
					Log.i("MyTag", "true, 1");

				if (mFoundDate_param.equals(""))
					Log.i("MyTag", "true, 2");

				if (mRemark_param.equals(""))
					Log.i("MyTag", "true, 3");

				if (mFoundLocation_param.equals(""))
					Log.i("MyTag", "true, 4");

				if (mCategory_param.equals(""))
					Log.i("MyTag", "true, 5");

				if (mStatusParam.equals(""))
					Log.i("MyTag", "true, 6");

				if (mFoundItem_param.equals("") || mFoundDate_param.equals("") || mFoundLocation_param.equals("")
						|| mStatusParam.equals("") || mCategory_param.equals("") || mRemark_param.equals("")) {
					mDialogText = "Please fill in the blank.";
					showDialog(1);
				} else {
					SaveData();
				}
			}
			break;

		case R.id.lf_image:
			photo_dialog();
			break;
		}
	}

	private void getCategory() {
		// Cancelable, indeterminate progress dialog, dismissed by the handler when the task posts
		// its message.
		loagindDialog = ProgressDialog.show(mContext, "", getString(R.string.dialog_text_getdata), true, true);
		new GetCategoryTask().execute();
	}

	private void getLocation() {
		loagindDialog = ProgressDialog.show(mContext, "", getString(R.string.dialog_text_getdata), true, true);
		new GetLocationTask().execute();
	}

	/**
	 * Fetches the category list off the UI thread. The result is stored in two fields so it stays
	 * reachable after the location load reuses mLostFoundInfo. onPostExecute only posts message 0;
	 * the handler does the null check and the array building.
	 */
	private class GetCategoryTask extends AsyncTask<String, Void, ArrayList<LostFoundInfo>> {

		@Override
		protected ArrayList<LostFoundInfo> doInBackground(String... params) {
			GetXmlCategory getXmlCategory = new GetXmlCategory("LOST_FOUND_CATEGORY");
			mLostFoundInfo = getXmlCategory.start();
			mLostFoundInfoCategory = mLostFoundInfo;
			return mLostFoundInfo;
		}

		@Override
		protected void onPostExecute(ArrayList<LostFoundInfo> result) {
			try {
				handler.sendEmptyMessage(0);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as the category load for locations, posting message 1; after it, mLostFoundInfo holds
	 * locations.
	 */
	private class GetLocationTask extends AsyncTask<String, Void, ArrayList<LostFoundInfo>> {

		@Override
		protected ArrayList<LostFoundInfo> doInBackground(String... params) {
			GetXmlCategory getXmlCategory = new GetXmlCategory("LOST_FOUND_LOCATION");
			mLostFoundInfo = getXmlCategory.start();
			return mLostFoundInfo;
		}

		@Override
		protected void onPostExecute(ArrayList<LostFoundInfo> result) {
			try {
				handler.sendEmptyMessage(1);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * gb "1" is category, "2" location and "3" status; it is kept in mGb and the list in mArr so
	 * the OK listener, which runs later, knows which field to fill.
	 */
	private void showcustomdialog(String[] arr, String gb) {
		ContextThemeWrapper ftcontextThemeWrapper = new ContextThemeWrapper(mContext, R.style.AlertDialogTheme);
		mArr = arr;
		AlertDialog.Builder builder = new AlertDialog.Builder(ftcontextThemeWrapper);

		if (gb.equals("1"))
			builder.setTitle("Category");
		else if (gb.equals("2"))
			builder.setTitle("Found location");
		else if (gb.equals("3"))
			builder.setTitle("Status");

		mGb = gb;
		// Item 0 is pre-checked, and the listener fires only when the user taps another item, so
		// index starts at 0 with each dialog to match the default.
		index = 0;
		builder.setSingleChoiceItems(arr, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int mindex) {
				index = mindex;
			}
		}).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("MyTag", "index: " + index);

				// The category code is looked up in mLostFoundInfoCategory at the same index as
				// the name, which holds because message 0 builds category_arr in list order.
				if (mGb.equals("1")) {
					mCategoryText.setText(mArr[index]);
					Log.i("MyTag", mLostFoundInfoCategory.get(index).getCode());
					if (mCategory_param.equals(mLostFoundInfoCategory.get(index).getCode())) {
					}
					index = 0;
				} else if (mGb.equals("2")) {
					mFoundLocationText.setText(mArr[index]);
					// mLostFoundInfo holds the locations at this point, since the location load
					// finishes before the form can be used.
					if (mFoundLocation_param
							.equals(mLostFoundInfo.get(index).getCode())) {
					}
					index = 0;
				} else if (mGb.equals("3")) {
					mStatus.setText(mArr[index]);
					if (mStatusParam.equals(mArr[index])) {
					}
					index = 0;
				}
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Seeded from the onCreate date, not from the last pick. OK builds an eight-digit yyyyMMdd
	 * string, zero-padding month and day: month index 2 and day 5 become "03" and "05". It then
	 * opens the hour picker; cancelling either dialog leaves the field as it was.
	 */
	public void showdate_time() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.datepicker_layout, null);
		final DatePicker datePicker = (DatePicker) layout;
		datePicker.updateDate(year, month, day);

		new AlertDialog.Builder(mContext).setTitle("Select date").setView(layout).setPositiveButton(
				R.string.popup_btn_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("MyTag", "year: " + datePicker.getYear());
						Log.i("MyTag", "month: " + datePicker.getMonth());
						Log.i("MyTag", "day: " + datePicker.getDayOfMonth());

						String month = String.valueOf(datePicker.getMonth() + 1).trim();
						String day = String.valueOf(datePicker.getDayOfMonth()).trim();

						if (month.length() < 2)
							month = "0" + month;
						if (day.length() < 2)
							day = "0" + day;

						date = String.valueOf(datePicker.getYear()) + month + day;
						timepick();
					}
				}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
	}

	/**
	 * TimePicker.setHour and getHour need API 23, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	public void timepick() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.timepicker_layout, null);
		final TimePicker timePicker = (TimePicker) layout;
		timePicker.setHour(hour);

		new AlertDialog.Builder(mContext).setTitle("Select time").setView(layout).setPositiveButton(
				R.string.popup_btn_ok,
				new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the hour is kept, zero-padded, so the field reads as ten digits,
						// e.g. the date digits ending "0305" plus "09"; minutes are not used.
						time = String.valueOf(timePicker.getHour());

						if (time.length() < 2)
							time = "0" + time;

						Log.i("MyTag", "hour: " + time);

						mFoundDateText.setText(date + time);
					}
				}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
	}

	/**
	 * Row 0 asks for the camera permission and row 1 for photo storage; the chosen action starts
	 * once permission is held.
	 */
	private void photo_dialog() {
		String[] str = { "Camera", "Gallery" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(str, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					permission_type = 0;
					onCheckPermission(1);
				} else if (which == 1) {
					permission_type = 1;
					onCheckPermission(0);
				}
			}
		});
		builder.show();
	}

	/**
	 * Nothing happens if no app handles image capture. The photo file is created first and shared
	 * through the FileProvider, so the camera writes the full-size picture into it and the result
	 * returns under CAPTURE_FULLSIZED_IMAGE.
	 */
	private void capture_intent() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			try {
				photo = createImageFile();
			} catch (IOException e) {
				Log.i("MyTag", "error: " + e.getMessage());
			}

			if (photo != null) {
				// Share the target file with the camera app through the FileProvider
				photo_uri = FileProvider.getUriForFile(LostFoundWriteNew.this,
						"mmm.slpck.kdi.fileprovider", photo);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photo_uri);
				startActivityForResult(takePictureIntent, CAPTURE_FULLSIZED_IMAGE);
			}
		}
	}

	/**
	 * Returns under request code 0, handled by the gallery branch of onActivityResult.
	 */
	private void image_picker_intent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int takenCode, int resultCode, Intent imageReturnedIntent) {
		if (takenCode == CAPTURE_FULLSIZED_IMAGE && resultCode == Activity.RESULT_OK) {
			// The camera's full-size file is decoded at reduced size and written back over itself
			// as JPEG quality 100, so the upload sends the smaller image.
			Bitmap mPhoto1 = decodeSampledBitmapFromFile(photo.getAbsolutePath(), 1000, 700);

			mIcon.setBackgroundDrawable(null);
			mIcon.setImageBitmap(mPhoto1);

			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				mPhoto1.compress(Bitmap.CompressFormat.JPEG, 100, out);
				byte[] bitmapdata = out.toByteArray();

				FileOutputStream fos = new FileOutputStream(photo);
				fos.write(bitmapdata);

				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				Log.i("MyTag", e.getMessage());
			} catch (IOException e) {
				Log.i("MyTag", e.getMessage());
			}

			isPhotoChanged = true;
		}

		// Shows the small bitmap from the "data" extra but leaves isPhotoChanged unset, so nothing
		// is uploaded from this branch.
		if (takenCode == CAPTURE_THUMBNAIL_IMAGE && resultCode == Activity.RESULT_OK) {
			Bitmap mPhoto1 = (Bitmap) imageReturnedIntent.getExtras().get("data");

			mIcon.setBackgroundDrawable(null);
			mIcon.setImageBitmap(mPhoto1);
		}

		if (takenCode == PERMISSION_CHECK && resultCode == Activity.RESULT_OK) {
			if (resultCode == Activity.RESULT_OK) {
				Log.i("MyTag", "Permission granted");

				if (permission_type == 0) {
					image_picker_intent();
					permission_type = -1;
				} else if (permission_type == 1) {
					capture_intent();
					permission_type = -1;
				}
			}
		} else if (takenCode == 0 && resultCode == Activity.RESULT_OK) {
			Log.i("MyTag", "Picked image");

			Uri image = imageReturnedIntent.getData();
			Log.i("MyTag", "image: " + image);
			// The DATA column gives a file-system path for the picked URI, which
			// decodeSampledBitmapFromFile needs.
			String[] filePath = { MediaStore.Images.Media.DATA };
			Log.i("MyTag", "filePath[i]: " + filePath[0]);

			Cursor c = getContentResolver().query(image, filePath, null, null, null);
			c.moveToFirst();

			String imagePath = c.getString(c.getColumnIndex(filePath[0]));
			c.close();
			Log.i("MyTag", "imagePath: " + imagePath);
			// A picture that can't be found or decoded changes nothing.
			Bitmap picked = imagePath == null ? null : decodeSampledBitmapFromFile(imagePath, 1000, 700);
			if (picked == null) return;
			// The downsampled JPEG below is written to a copy under the picked file's name in the
			// app's pictures folder, and that copy is what gets uploaded; the original stays.
			photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), new File(imagePath).getName());

			mIcon.setBackgroundDrawable(null);
			mIcon.setImageBitmap(picked);

			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				picked.compress(Bitmap.CompressFormat.JPEG, 100, out);
				byte[] bitmapdata = out.toByteArray();

				FileOutputStream fos = new FileOutputStream(photo);
				fos.write(bitmapdata);

				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				Log.i("MyTag", e.getMessage());
			} catch (IOException e) {
				Log.i("MyTag", e.getMessage());
			}

			isPhotoChanged = true;
		}
	}

	/**
	 * Only starts the upload; SaveData follows from message 3.
	 */
	public void getUploadImage() {
		new getUploadImageTask().execute();
	}

	/**
	 * Sends the photo file as the multipart part "input-file" to the image upload address and
	 * stores the reply in mResult. An IOException leaves mResult as it was. onPostExecute posts
	 * message 3, where a non-null mResult triggers SaveData.
	 */
	private class getUploadImageTask extends AsyncTask<String, Void, ResultInfo> {
		@Override
		protected ResultInfo doInBackground(String... params) {
			Log.i("MyTag", "photo_name: " + photo.getName());
			try {
				String charset = "UTF-8";
				String request = Util.URL_BASE + Util.LOSTFOUNDIMAGE;

				MultipartUtility multipart = new MultipartUtility(request, charset);
				Log.i("MyTag", "photo: " + photo.getAbsolutePath());
				multipart.addFilePart("input-file", photo);

				mResult = multipart.getResponse();
			} catch (IOException e) {
				Log.i("MyTag", "error: " + e);
			}
			return mResult;
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			try {
				handler.sendEmptyMessage(3);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Works out the file name sent with the entry. With a new photo it is the uploaded file's
	 * name. In update mode without one, it is the last path segment of the existing picture URL,
	 * e.g. ".../img/abc.jpg" gives "abc.jpg". In insert mode without a photo it stays as before,
	 * initially "".
	 */
	private void SaveData() {
		if (isPhotoChanged) {
			Log.i("MyTag", "photo_name: " + photo.getName());

			mFileName_param = photo.getName();
		} else {
			if (mCRUD.equals("U")) {
				String[] photo_name_arr;
				photo_name_arr = mLFInfo.get_picURL().split("/");
				Log.i("MyTag", "photo_name_arr: " + photo_name_arr[photo_name_arr.length - 1]);

				mFileName_param = photo_name_arr[photo_name_arr.length - 1];
			}
		}

		// Sends the position of the matching name plus one, e.g. the third category gives "3";
		// with no match the value read in onClick is kept.
		if (!mCategoryText.getText().toString().trim().equals("")) {
			for (int i = 0; i < category_arr.length; i++) {
				if (category_arr[i].equals(mCategoryText.getText().toString().trim())) {
					mCategory_param = String.valueOf(i + 1);
					Log.i("MyTag", "AAA: " + mCategory_param);
				}
			}
		}

		if (!mFoundLocationText.getText().toString().trim().equals("")) {
			for (int i = 0; i < location_arr.length; i++) {
				if (location_arr[i].equals(mFoundLocationText.getText().toString().trim())) {
					mFoundLocation_param = String.valueOf(i + 1);
					Log.i("MyTag", "BBB: " + mFoundLocation_param);
				}
			}
		}

		mStatusParam = mStatus.getText().toString().trim();
		Log.i("MyTag", "status: " + mStatus.getText().toString().trim());

		mRemark_param = mRemarkText.getText().toString().trim();
		Log.i("MyTag", "mRemarkText: " + mRemarkText.getText().toString().trim());

		// Keeps digits only, so picker text and loaded dates with separators both reach the server
		// as plain digits.
		mFoundDate_param = mFoundDateText.getText().toString().trim().replaceAll(" ", "").replaceAll("[^0-9]", "");
		Log.i("MyTag", "mFoundDateText: " + mFoundDateText.getText().toString().trim().replaceAll(" ", "")
				.replaceAll("[^0-9]", ""));

		mFoundItem_param = mItemText.getText().toString().trim();
		Log.i("MyTag", "item: " + mItemText.getText().toString().trim());

		new getSaveDataTask().execute();
	}

	/**
	 * Sends all form values with lost_id and mCRUD to the save service, stores the reply in
	 * mResult and posts message 5.
	 */
	private class getSaveDataTask extends AsyncTask<String, Void, ResultInfo> {
		@Override
		protected ResultInfo doInBackground(String... params) {
			GetXmlSaveData getXmlSaveData = new GetXmlSaveData(lost_id, mFileName_param, mCRUD, mCategory_param,
					mFoundDate_param, mFoundItem_param, mFoundLocation_param, mStatusParam, mRemark_param);
			mResult = getXmlSaveData.start();

			return mResult;
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			try {
				handler.sendEmptyMessage(5);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created on the main thread, so every message is handled there, and each one first dismisses
	 * the progress dialog. What values are 0 categories, 1 locations, 3 upload done, 4 details
	 * loaded and 5 saved; a null result in any of them calls Util.socketTimeout and ends the
	 * chain.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loagindDialog != null) {
				loagindDialog.dismiss();
			}

			if (msg.what == 0) {
				if (mLostFoundInfo == null) {
					Util.socketTimeout(mContext);
				} else {
					// Names are built in list order so that a dialog index maps back to the same
					// list entry.
					category_arr = new String[mLostFoundInfo.size()];

					for (int i = 0; i < mLostFoundInfo.size(); i++) {
						category_arr[i] = mLostFoundInfo.get(i).getCode_name();
						Log.i("MyTag", "arr: " + category_arr[i]);
					}

					getLocation();
				}
			} else if (msg.what == 1) {
				if (mLostFoundInfo == null) {
					Util.socketTimeout(mContext);
				} else {
					location_arr = new String[mLostFoundInfo.size()];

					for (int i = 0; i < mLostFoundInfo.size(); i++) {
						location_arr[i] = mLostFoundInfo.get(i).getCode_name();
						Log.i("MyTag", "arr: " + location_arr[i]);
					}

					// Update mode goes on to load the entry's details; insert mode stops here with
					// the form still empty.
					if (mCRUD.equals("U"))
						getDetailedInfo();
					else if (mCRUD.equals("I")) {
						mStatusParam_or = mStatus.getText().toString().trim();
						mCategory_param_or = mCategoryText.getText().toString().trim();
						mFoundDate_param_or = mFoundDateText.getText().toString().trim();
						mFoundLocation_param_or = mFoundLocationText.getText().toString().trim();
						mFoundItem_param_or = mItemText.getText().toString().trim();
						mRemark_param_no_or = mRemarkText.getText().toString().trim();
					}
				}
			} else if (msg.what == 3) {
				if (mResult == null) {
					Util.socketTimeout(mContext);
				} else {
					SaveData();
				}
			} else if (msg.what == 4) {
				if (mLFInfo == null) {
					Util.socketTimeout(mContext);
				} else {
					mFoundDateText.setText(mLFInfo.getfound_date());
					mCategoryText.setText(mLFInfo.getcategory());
					mFoundLocationText.setText(mLFInfo.getlocation());
					mRemarkText.setText(mLFInfo.getremark());
					mStatus.setText(mLFInfo.getstatus());
					mItemText.setText(mLFInfo.getitem());

					mStatusParam_or = mStatus.getText().toString().trim();
					mCategory_param_or = mCategoryText.getText().toString().trim();
					mFoundDate_param_or = mFoundDateText.getText().toString().trim();
					mFoundLocation_param_or = mFoundLocationText.getText().toString().trim();
					mFoundItem_param_or = mItemText.getText().toString().trim();
					mRemark_param_no_or = mRemarkText.getText().toString().trim();

					// An empty picture URL shows the default picture as background; otherwise the
					// picture is downloaded into mIcon.
					if (mLFInfo.get_picURL().equals("")) {
						mIcon.setBackgroundResource(R.drawable.lost_n_found14);
					} else {
						// The loader is configured each time this runs: 2 MB memory cache, one
						// size per image in memory, MD5 disk file names, newest request first.
						ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
								getApplicationContext()).threadPriority(3).memoryCacheSize(2 * 1024 * 1024)
										.denyCacheImageMultipleSizesInMemory()
										.discCacheFileNameGenerator(new Md5FileNameGenerator())
										.imageDownloader(new BaseImageDownloader(getApplicationContext()))
										.tasksProcessingOrder(QueueProcessingType.LIFO).build();

						ImageLoader.getInstance().init(config);

						// Rounded corners of radius 10, scaled exactly to the view.
						DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.ARGB_8888)
								.displayer(new RoundedBitmapDisplayer(10)).imageScaleType(ImageScaleType.EXACTLY)
								.build();

						ImageLoader.getInstance().displayImage(mLFInfo.get_picURL(), mIcon, options,
								new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String arg0, View arg1) {
										// The progress dialog is shown only while the activity is
										// not finishing, since a dialog needs a live window.
										if (!((Activity) mContext).isFinishing()) {
											loagindDialog = ProgressDialog.show(mContext, "",
													getString(R.string.dialog_text_getdata), true, true);
										}
									}

									@Override
									public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
										if (loagindDialog != null) {
											loagindDialog.dismiss();
										}

										mIcon.setImageBitmap(null);
										mIcon.setBackgroundResource(R.drawable.lost_n_found14);
									}

									@Override
									public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
										if (loagindDialog != null) {
											loagindDialog.dismiss();
										}
										mIcon.setVisibility(View.VISIBLE);
										// Clears the placeholder background so it does not show
										// around the downloaded picture.
										mIcon.setBackgroundColor(0);
									}

									@Override
									public void onLoadingCancelled(String arg0, View arg1) {

									}
								});
					}
				}
			} else if (msg.what == 5) {
				if (mResult == null) {
					Util.socketTimeout(mContext);
				} else {
					// Shows the server's message in dialog 0, whose OK button closes the screen.
					mDialogText = mResult.getResultMsg();
					showDialog(0);
				}
			}
		}
	};

	/**
	 * Both dialogs read mDialogText when built. Each OK calls removeDialog, so the next showDialog
	 * builds the dialog again with the current text instead of reusing the cached one. Dialog 0
	 * also closes the activity; dialog 1 only closes itself.
	 */
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int messageId) {
		String positive = this.getString(R.string.popup_btn_confurm);
		AlertDialog.Builder dlgBuilder = null;

		switch (messageId) {
		case 0:
			dlgBuilder = new AlertDialog.Builder(this).setMessage(mDialogText).setPositiveButton(R.string.popup_btn_ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							removeDialog(0);
							finish();

							if (loagindDialog != null) {
								loagindDialog.dismiss();
							}
						}
					});

			return dlgBuilder.create();

		case 1:
			dlgBuilder = new AlertDialog.Builder(this).setMessage(mDialogText).setPositiveButton(R.string.popup_btn_ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							removeDialog(1);

							if (loagindDialog != null) {
								loagindDialog.dismiss();
							}
						}
					});

			return dlgBuilder.create();
		}
		return null;
	}

	/**
	 * Loads the details of lost_id in the background and posts message 4, which fills the form.
	 */
	private void getDetailedInfo() {
		loagindDialog = ProgressDialog.show(mContext, "", getString(R.string.dialog_text_getdata), true, true);
		new getDetailedInfoTask().execute();
	}

	private class getDetailedInfoTask extends AsyncTask<String, Void, LostFoundInfo> {

		@Override
		protected LostFoundInfo doInBackground(String... params) {
			GetXmlItemDetail getXmlItemDetail = new GetXmlItemDetail(lost_id);
			mLFInfo = getXmlItemDetail.start();

			return mLFInfo;
		}

		@Override
		protected void onPostExecute(LostFoundInfo result) {
			try {
				handler.sendEmptyMessage(4);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The returned path is FL_ plus a yyyyMMdd_HHmmss stamp and "_.jpg" in the app's own pictures
	 * folder, which needs no storage permission. createTempFile throws IOException if that folder
	 * can't be written.
	 */
	private File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "FL_" + timeStamp + "_";
		File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

		File.createTempFile(imageFileName, ".jpg", storageDir);

		return new File(storageDir, imageFileName + ".jpg");
	}

	/**
	 * First reads only the image bounds, then decodes with a sample size chosen so the height fits
	 * reqHeight and the width fits reqWidth. For 4000x3000 with 1000x700: height gives
	 * round(3000/700)=4, and width 4000/4=1000 is not above 1000, so 4 stays. For 1200x600: height
	 * fits, so width gives round(1.2)=1. The decoder rounds sizes down to a power of two. RGB_565
	 * uses 2 bytes per pixel and has no alpha. An unreadable file decodes to null.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String imagePath, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);

		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		options.inPreferredConfig = Bitmap.Config.RGB_565;

		if (height > reqHeight)
			inSampleSize = Math.round((float) height / (float) reqHeight);

		int expectedWidth = width / inSampleSize;

		if (expectedWidth > reqWidth) {
			inSampleSize = Math.round((float) width / (float) reqWidth);
		}

		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imagePath, options);
	}
}

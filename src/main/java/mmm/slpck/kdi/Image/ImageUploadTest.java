/*
 * Lets the user pick an image from a content picker and shows a down-sampled, upright copy of it
 * in an ImageView. It also writes that copy as a JPEG into a temp folder beside the original, and
 * uploads the copy when the send button is pressed. onActivityResult fills absolutePath, temp and
 * directoryPath. The send button later starts SetuserRegistrationTask, which hands directoryPath
 * to GetXml_SendImage off the main thread and stores the outcome in mResult. onPostExecute then
 * posts to handler, which reads mResult on the main thread and shows dialog 0. Sending before any
 * image is picked passes a null path, so the request carries no file part.
 */
package mmm.slpck.kdi.Image;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import mmm.slpck.kdi.Image.xml.GetXml_SendImage;
import mmm.slpck.kdi.R;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.clss.ResultInfo;

public class ImageUploadTest extends Activity implements View.OnClickListener{
	private String mDialogText = "";
	private Context mContext = null;

	/**
	 * Screen size in pixels, read once in onCreate; loadBackgroundBitmap uses it as the target
	 * size when it picks a sample size.
	 */
	private int heightPixels = 0;
	private int widthPixels = 0;
	private ImageView mUserPhoto;
	private Button mSelectBtn;
	private Button mSendBtn;
	/**
	 * Written by the background task and read by handler on the main thread; it holds the last
	 * upload result, or null when the request failed.
	 */
	private ResultInfo mResult = null;
	/**
	 * absolutePath is the picked image's file path; directoryPath is the path of the re-encoded
	 * copy that gets uploaded.
	 */
	private String absolutePath, directoryPath;
	private String temp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageupload);
		
		mContext = this;
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);        
        heightPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;
        
        mUserPhoto = (ImageView)findViewById(R.id.user_photo);
        mSelectBtn = (Button)findViewById(R.id.select_img);
        mSendBtn = (Button)findViewById(R.id.send_btn);
        
        mSelectBtn.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_img:
			getUserImage(); 
			break;
		case R.id.send_btn:
			send_image();
			break;
			
		}
		
	}

	private void send_image() {
		new SetuserRegistrationTask().execute();
	}
	private void getUserImage() {
    	
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request code 1 is not checked in onActivityResult, which treats any OK result as a
        // picked image.
        startActivityForResult(intent, 1); 
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent in) 
	{ 
		super.onActivityResult(requestCode, resultCode, in); 

		if(resultCode == RESULT_OK) 
		{ 

			Uri imageFileUri = in.getData(); 
			// Looks the chosen Uri up in the media provider: the DATA column gives the file path
			// and _ID gives the media id.
			Cursor c = getContentResolver().query(Uri.parse(imageFileUri.toString()), null, null, null, null); 
			
			c.moveToNext();
			absolutePath = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA)); 
			Log.i("MIN", "absolutePath : "+absolutePath);
			// Rebuilds the parent folder and appends temp/. For /storage/emulated/0/DCIM/a.jpg the
			// first segment is empty, so temp becomes /storage/emulated/0/DCIM/temp/ and
			// directoryPath becomes /storage/emulated/0/DCIM/temp/a.jpg.
			String[] ttmp = absolutePath.split("/");
			for (int i = 0; i < ttmp.length-1; i++) {
				if (i == 0) {
					temp =ttmp[i];
				} else {
					temp = temp+"/"+ttmp[i];
				}
			}
			temp = temp+"/temp/";
			Log.i("MIN", "temp : "+temp);
			directoryPath = temp+ttmp[ttmp.length-1];
			Log.i("MIN", "directoryPath : "+directoryPath);
			
			
			int photo_id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));			
			
			// Read from the original file before decoding, so that the copy can be rotated
			// upright.
			int orientation = Util.getPhotoOrientationDegree(absolutePath);
			
			try{				
				Bitmap mExternalImageBitmap = null; 

				mExternalImageBitmap = loadBackgroundBitmap(mContext, absolutePath, photo_id);
				
				//** 회전 **//
				mExternalImageBitmap = Util.getRotatedBitmap(mExternalImageBitmap, orientation);
			
				BitmapDrawable background = new BitmapDrawable(getResources(), mExternalImageBitmap);
				 
				File file = new File(absolutePath); 
				File dirPath = new File(temp);
				if(!dirPath.exists()){
					dirPath.mkdirs();
		    		dirPath.createNewFile(); }
				// The copy keeps the original file name, and an existing file of that name in temp
				// is replaced. It is the down-sampled bitmap, so its size differs from the
				// original's, as the two logged lengths show.
				File targetFile = new File(dirPath, ttmp[ttmp.length-1]);
				FileOutputStream fos = new FileOutputStream(targetFile);
				mExternalImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		  		fos.flush();
				fos.close();
		  		
				Log.i("MIN", "size1 : "+file.length());
				Log.i("MIN", "targetFile : "+targetFile.length());
				
				mUserPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);					
				mUserPhoto.setBackground(background);				
			} 
			catch(OutOfMemoryError e){
				e.printStackTrace();
			}
			catch(Exception e){
				e.printStackTrace();
			}

		} 
	}
	
	/**
	 * Decodes path twice: first only the bounds, then the pixels, with an inSampleSize chosen from
	 * how many times the image exceeds the screen. The ratios are whole-number divisions. A
	 * 4000x3000 image on a 1080x1920 screen gives scaleW 3 and scaleH 1, so scale is 3 and
	 * inSampleSize is 2. An image under twice the screen size in both directions decodes at full
	 * size. RGB_565 uses two bytes per pixel.
	 */
	public Bitmap loadBackgroundBitmap (Context mContext, String path, long uri) throws Exception, OutOfMemoryError {
		Bitmap bm = null;
		
		int IMG_WIDTH = widthPixels;
		int IMG_HEIGHT = heightPixels;
		
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		options.inPreferredConfig = Bitmap.Config.RGB_565; 
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		
		Log.i("MIN", "outWidth : "+options.outWidth+" outHeight : "+options.outHeight);
        float scaleW = (float) (options.outWidth / IMG_WIDTH);
        float scaleH = (float) (options.outHeight / IMG_HEIGHT);
        float scale = scaleW > scaleH ? scaleW : scaleH;
        Log.i("MIN", "scale : "+scale+" UriID : "+uri);
        
        if (scale >= 8) {
        	options.inSampleSize = 8;
		} else if (scale >= 6) {
			options.inSampleSize = 6;
		} else if (scale >= 4) {
			options.inSampleSize = 4;
		} else if (scale >= 2) {
			options.inSampleSize = 2;
		} else {
			options.inSampleSize = 1;
		}
        options.inJustDecodeBounds = false;
		
    	// The picture itself, decoded with the sample size computed above.
    	bm = BitmapFactory.decodeFile(path, options);
    	
		return bm;
	}
	

	private class SetuserRegistrationTask extends AsyncTask<String, Void, ResultInfo> {
		@Override
		protected ResultInfo doInBackground(String... params) {	

			// directoryPath is read here, off the main thread; it is set only after an image has
			// been picked.
			GetXml_SendImage getXmlSendImage = new GetXml_SendImage(directoryPath);
			mResult = getXmlSendImage.start();

			return mResult;
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			try{
				handler.sendEmptyMessage(0);				
			} catch (IllegalStateException e) {
				e.printStackTrace();				
			}			
		}
	}
	
	//** 이미 값이 넘오게 되서는 Message 값을 호출 하여 처리 **//
	private Handler handler = new Handler()
	{
			public void handleMessage(Message msg)
			{
				// Both result codes lead to the same dialog, whose text is the server's
				// result_msg; a null mResult, from a failed request, shows nothing.
				if ( mResult != null ) {
					Log.i("MIN", "Result : "+mResult.getResult());
					mDialogText = mResult.getResultMsg();
					if ( mResult.getResult().equals("0") ) {
						showDialog(0);						
					}
					else {
						showDialog(0);
					}						
				}
			}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 0 shows the upload result; OK drops it so the next result is built anew.
		if (id == 0) {
			return new AlertDialog.Builder(this)
					.setMessage(mDialogText)
					.setPositiveButton(getString(R.string.popup_btn_confurm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							removeDialog(0);
						}
					})
					.create();
		}
		return null;
	}
}

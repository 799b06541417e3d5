/*
 * Shows one lost-and-found item fetched from the server and lets the user step through the item
 * ids passed in the launching intent. Edit and delete controls appear only when the stored REAL_ID
 * matches a code name in the admin list. On each resume, GetStatusTask fetches that list and posts
 * message 1 to the handler, which sets isAdmin and then starts getDetailedInfoTask; its message 0
 * fills the views and loads the picture. Delete runs confirm dialog 0, then getUploadImageTask,
 * then message 3, then result dialog 1, which finishes the activity. The tasks write
 * mLostFoundInfo, mLostFoundInfoArr and mResult on background threads, and the handler reads them
 * on the main thread after onPostExecute posts a message.
 */
package mmm.slpck.kdi.board;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.board.clss.LostFoundInfo;
import mmm.slpck.kdi.board.xml.GetXmlCategory;
import mmm.slpck.kdi.board.xml.GetXmlItemDetail;
import mmm.slpck.kdi.board.xml.GetXmlSaveData;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.clss.ResultInfo;

public class LostFoundDetailed extends Activity implements View.OnClickListener{

	
	private ImageView mBackBtn;
	private ImageView mLogoutBtn = null;

	TextView mFoundDate; 
	TextView mCategory; 
	
	TextView mFoundLocation; 
	TextView mRemark; 
	TextView mStatus;
	TextView mNo; 
	
	LinearLayout mNotice;
	LinearLayout mEditDelete; 
	ImageView mPrevItemBtn; 
	ImageView mNextItemBtn;
	ImageView mIcon;
	
	TextView mItem; 
	
	ImageView mEditBtn; 
	ImageView mDeleteBtn;
	
	/**
	 * Holds the admin list written by GetStatusTask; it stays null when that fetch fails, and
	 * message 1 treats null as a timeout.
	 */
	ArrayList<LostFoundInfo> mLostFoundInfoArr;
	LostFoundInfo mLostFoundInfo;
	
	ResultInfo mResult;
	
	Context mContext;
	/**
	 * Id of the item on screen; the detail fetch, the edit screen and the delete request all read
	 * it.
	 */
	String lost_id ="";
	
	String mReal_ID = "";
	boolean isAdmin = false;
	/**
	 * Stays 0 when the LENGTH extra is absent, so lastIndex below becomes -1 and the next button
	 * is never hidden in onCreate.
	 */
	int length;
	String[] id_arr;
	int position = 0;

	File file;
	 
	/**
	 * Shared progress dialog; each new fetch overwrites the reference, and the handler dismisses
	 * whichever one it points to.
	 */
	private ProgressDialog loagindDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lost_found_detailed_b);
		
		mContext = this;
		// This id is compared, after trimming, against the code names in the admin list to decide
		// isAdmin.
		mReal_ID = Util.getPreferences(this, "REAL_ID", "");
		mBackBtn = (ImageView)findViewById(R.id.back_btn);
    	mLogoutBtn = (ImageView)findViewById(R.id.logoutBtn);
    	mBackBtn.setOnClickListener(this);
    	mLogoutBtn.setOnClickListener(this);

		// Requires the launching intent to carry an extras bundle, since every read below
		// dereferences getExtras() directly.
		if(getIntent().getExtras().getString("LOST_ID") != null)
		lost_id = getIntent().getExtras().getString("LOST_ID").toString();
		
		// getInt returns 0 for a missing key, so 0 means no length was given and a 1000-slot array
		// is used instead; a LOST_ID_ARR extra below replaces either array.
		if(getIntent().getExtras().getInt("LENGTH") != 0){
		
			length = getIntent().getExtras().getInt("LENGTH");
			Log.i("MyTag", "detailed, length: "+length);
			id_arr = new String[length];
		}else{
			id_arr = new String[1000];
		}
				
		Log.i("MyTag", "detailed, length, A: "+length);
		
		if(getIntent().getExtras().getStringArray("LOST_ID_ARR") != null)
		id_arr = getIntent().getExtras().getStringArray("LOST_ID_ARR");
		
		// A missing POSITION and an explicit 0 both leave position at 0.
		if(getIntent().getExtras().getInt("POSITION") != 0)
		position = getIntent().getExtras().getInt("POSITION");
		
		Log.i("MyTag", "detailed, position: "+position);

		mFoundDate = (TextView)findViewById(R.id.lfd_found_date);
    	mCategory = (TextView)findViewById(R.id.lfd_category);
    	mFoundLocation = (TextView)findViewById(R.id.lfd_found_location);
    	mRemark = (TextView)findViewById(R.id.lfd_remark);
    	mStatus = (TextView)findViewById(R.id.lfd_status);
   
    	mNo =  (TextView)findViewById(R.id.lfd_no);
    	
    	mNotice = (LinearLayout)findViewById(R.id.lf_notice);
    	mEditDelete =  (LinearLayout)findViewById(R.id.lf_edit_delete);
		mPrevItemBtn = (ImageView)findViewById(R.id.lf_prev);
		mNextItemBtn = (ImageView)findViewById(R.id.lf_next);
		mIcon = (ImageView)findViewById(R.id.lf_image);
		
		mPrevItemBtn.setOnClickListener(this);
		mNextItemBtn.setOnClickListener(this);
    	
		mItem= (TextView)findViewById(R.id.lfd_item);
	
		mEditBtn = (ImageView)findViewById(R.id.lfd_edit);
		mDeleteBtn = (ImageView)findViewById(R.id.lfd_delete);
		
		mEditBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		
		// Example: length 5 gives lastIndex 4, so position 0 hides prev and position 4 hides next;
		// a one-item list hides both.
		int lastIndex = length -1;
		if(position == 0){
			mPrevItemBtn.setVisibility(View.INVISIBLE);
		}
		if(position == lastIndex){
			mNextItemBtn.setVisibility(View.INVISIBLE);
		}
	}

	
	@Override
	protected void onResume() {
		
		super.onResume();
		boolean checkInternet = Util.checkInterNet(mContext);
		
		// Reset so a true value from an earlier resume cannot outlive a new admin check; with no
		// connection nothing is fetched and the views keep their previous text.
		isAdmin = false;
		if(checkInternet == true){
			getStatus();
		}
	}




	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
    	
    	case R.id.logoutBtn:
			
    		// Clears the stored preferences but leaves this screen open.
    		Util.setDeletePreferences(mContext);
			break;
    		
    	case R.id.back_btn:
    		
    		finish();
    		
    		break;
    		
    	case R.id.lf_prev:
    		
    		// Hiding prev at position 0 keeps position from going negative. Example with length 5:
    		// stepping from 4 to 3 hits length-2 and shows next again.
    		position = position -1;
    		lost_id =id_arr[position];
    		
    		if(position == 0){
    			mPrevItemBtn.setVisibility(View.INVISIBLE);
    		}
    		if(position == length-2){
    			mNextItemBtn.setVisibility(View.VISIBLE);	
    		}
    		
    		Log.i("MyTag", "prev: "+lost_id);
    		getDetailedInfo();
    		
    		break;
    		
    	case R.id.lf_next:  		
    		
    		// Hiding next at the last index keeps position inside id_arr. Example: stepping from 0
    		// to 1 shows prev again.
    		position = position +1;
        	
        	lost_id =id_arr[position]; 
        	Log.i("MyTag", "next: "+lost_id);
        	
        	if(position == (length-1)){
        		mNextItemBtn.setVisibility(View.INVISIBLE);
        	}
        	if(position == 1){
        		mPrevItemBtn.setVisibility(View.VISIBLE);
        	}
    		
        	getDetailedInfo();
        	
    		break;
    		
    	case R.id.lfd_edit:
    		
    		Intent LFW = new Intent(this, LostFoundWriteNew.class);
			LFW.putExtra("CRUD", "U");
			LFW.putExtra("LOST_ID", lost_id);
			LFW.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(LFW);
    		break;
    		
    	case R.id.lfd_delete:
    		// Dialog id 0 is the delete confirmation built in onCreateDialog.
    		showDialog(0);
    		break;
		}
	}

	
	
/**
 * Reads lost_id when it runs instead of taking a parameter, and stores the result in
 * mLostFoundInfo for the handler's message 0 branch.
 */
private class getDetailedInfoTask extends AsyncTask<String, Void, LostFoundInfo>{
	
		@Override
		protected LostFoundInfo doInBackground(String... params){
		    
			GetXmlItemDetail getXmlItem = new GetXmlItemDetail(lost_id);
			mLostFoundInfo = getXmlItem.start();
			
			return mLostFoundInfo;
		}
		
		protected void onPostExecute(LostFoundInfo result) {
			try {
				// Posting a message rather than touching views here keeps all screen updates in
				// one handler; IllegalStateException is only logged.
				handler.sendEmptyMessage(0);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
	}

	// Downloads the item picture and saves it as a JPEG in the app's pictures folder
	public void getImage(){
		try {
			Bitmap imgBitmap = BitmapFactory.decodeStream(new URL(mLostFoundInfo.get_picURL()).openConnection().getInputStream());
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			file = File.createTempFile("FL_" + timeStamp + "_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			imgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] bitmapData = bos.toByteArray();
			
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(bitmapData);
			fos.flush();
			fos.close();
		} catch (MalformedURLException e) {
			Log.i("MyTag", "MalformedURLException" + e);
		} catch (IOException e) {
			Log.i("MyTag", "IOException" + e);
		}
	}
	
	
	//getStatus
	private class GetStatusTask extends AsyncTask<String, Void, ArrayList<LostFoundInfo>>{
		
		@Override
		protected ArrayList<LostFoundInfo> doInBackground(String... params){

			// Fetches the admin list under the fixed category key, and the handler scans it for
			// the current user.
			GetXmlCategory getXmlCategory = new GetXmlCategory("LOST_FOUND_ADMIN");
			mLostFoundInfoArr = getXmlCategory.start();
					
			return mLostFoundInfoArr;
		}
		
		protected void onPostExecute(ArrayList<LostFoundInfo> result) {
			try {
					handler.sendEmptyMessage(1);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
	
			}
	}
	
	/**
	 * Created when the activity is constructed, so handleMessage runs on the main thread. Every
	 * message first dismisses the current progress dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			if (loagindDialog != null) {
				loagindDialog.dismiss();
			}

			if (msg.what == 0) {

				if (mLostFoundInfo != null) {
					mFoundDate.setText(mLostFoundInfo.getfound_date());
					mCategory.setText(mLostFoundInfo.getcategory());
					mFoundLocation.setText(mLostFoundInfo.getlocation());
					mRemark.setText(mLostFoundInfo.getremark());					
					mStatus.setText(mLostFoundInfo.getstatus());
					mNo.setText(mLostFoundInfo.getLost_id());
					mItem.setText(mLostFoundInfo.getitem());
					
					// An empty picture URL or one equal to the fixed base URL shows the default
					// drawable and clears any bitmap left from the previous item.
					if(mLostFoundInfo.get_picURL().equals("") || mLostFoundInfo.get_picURL().equals("http://library.example/lostPic/") ){						
						mIcon.setBackgroundResource(R.drawable.lost_n_found42);
						mIcon.setImageBitmap(null);				
					}else{						
                        // Builds the loader configuration on every picture display, with a 2 MB
                        // memory cache and LIFO order, so the newest request is served first.
                        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                        .threadPriority(Thread.NORM_PRIORITY - 2)
                        .memoryCacheSize(2 * 1024 * 1024) // 2 Mb
                        .denyCacheImageMultipleSizesInMemory()
                        .discCacheFileNameGenerator(new Md5FileNameGenerator())
                        .imageDownloader(new BaseImageDownloader(getApplicationContext())) 
                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                        .build(); 

					   ImageLoader.getInstance().init(config);
						
			            DisplayImageOptions options = new DisplayImageOptions.Builder()
			            .bitmapConfig(Bitmap.Config.ARGB_8888)
			            .displayer(new RoundedBitmapDisplayer(10)) //rounded corner bitmap
			            .imageScaleType(ImageScaleType.EXACTLY)
			            .build(); 

						
			        ImageLoader.getInstance()
			            .displayImage(mLostFoundInfo.get_picURL(), mIcon, options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
					    		 
								// Opens a second progress dialog for the image download, which
								// replaces the reference to the one used for the data fetch.
								if(!((Activity) mContext).isFinishing()) {
								loagindDialog = ProgressDialog.show(mContext, "", getString(R.string.dialog_text_getdata), true, true);
								}						
							}
							
							@Override
							public void onLoadingFailed(String imageUri,View view,FailReason failReason){
								Log.i("MyTag", "onLoadingFailed");
								if (loagindDialog != null) {
									loagindDialog.dismiss();
								}
																
					    		mIcon.setImageBitmap(null);
					    		mIcon.setBackgroundResource(R.drawable.lost_n_found42);
							}

							@Override
							public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
								if (loagindDialog != null) {
									loagindDialog.dismiss();
								}
								mIcon.setVisibility(View.VISIBLE);
								// Clears the default drawable background so only the loaded bitmap
								// shows.
								mIcon.setBackgroundColor(Color.TRANSPARENT);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								if (loagindDialog != null) {
									loagindDialog.dismiss();
								}
							}
			            });						
            }

				} else {
					// A null detail result is handled as a socket timeout.
					Util.socketTimeout(mContext);
				}

			} else if (msg.what == 1) {

				if (mLostFoundInfoArr != null) {

					Log.i("MyTag", "my_id: "+mReal_ID);
					
			    		// Stops at the first code name equal to the trimmed REAL_ID, and an empty
			    		// list leaves isAdmin false.
			    		for(int i =0; i<mLostFoundInfoArr.size(); i++){
			    			if(mReal_ID.trim().equals(mLostFoundInfoArr.get(i).getCode_name())){

			    				Log.i("MyTag", "id: "+mLostFoundInfoArr.get(i).getCode_name());
				    			isAdmin = true;
				    			break;
			    			}
			    		}
					
					// The notice is shown in both branches; only the edit and delete controls
					// depend on isAdmin.
					if(isAdmin == true){
						mEditDelete.setVisibility(View.VISIBLE);
						mNotice.setVisibility(View.VISIBLE);
					}else{
						mEditDelete.setVisibility(View.INVISIBLE);
						mNotice.setVisibility(View.VISIBLE);
					}
					 // The detail fetch starts only after the admin check finishes, so each online
					 // resume makes two requests in sequence.
					 getDetailedInfo();	
				} else {
					Util.socketTimeout(mContext);
				}

			}else if (msg.what == 3) {
				
				
				// A null result from the delete request is handled as a timeout; otherwise the
				// server's message is shown in dialog 1.
				if (mResult == null) {
					Util.socketTimeout(mContext);
				} else {
					mDialogText = mResult.getResultMsg();
					showDialog(1);
				}
			}
		}
	};
	
		
		 /**
		  * Skips the progress dialog while the activity is finishing but still starts the fetch.
		  */
		 private void getDetailedInfo(){

		    	if(!((Activity) mContext).isFinishing()) {
				loagindDialog = ProgressDialog.show(mContext, "", getString(R.string.dialog_text_getdata), true, true);
				}
				new getDetailedInfoTask().execute();
			}
		 
		 private void getStatus(){

		    	if(!((Activity) mContext).isFinishing()) {

				loagindDialog = ProgressDialog.show(mContext, "", getString(R.string.dialog_text_getdata), true, true);
				}
		    	new GetStatusTask().execute();
		    }
	
	
//=====================================================================================popup & Async Task ==================================================================
	String mDialogText="";
	
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {

		String positive = getString(R.string.popup_btn_confurm);
	
		
		switch (id) {
		case 0:
			return new AlertDialog.Builder(LostFoundDetailed.this)
			.setMessage("Are you sure you want to delete?")
			.setPositiveButton("Delete",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							// Starts the delete request, then drops the cached dialog so a later
							// delete builds a new confirmation.
							getDeleteItem();							
							dialog.dismiss();
							removeDialog(0);
							if (loagindDialog != null) {
								loagindDialog.dismiss();
							}
						}
					})
			.setNegativeButton(R.string.button_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {

							dialog.dismiss();
							removeDialog(0);
							if (loagindDialog != null) {
								loagindDialog.dismiss();
							}
						}
					}).create();
			
		case 1:
			return new AlertDialog.Builder(LostFoundDetailed.this).setMessage(mDialogText)
			.setPositiveButton(R.string.popup_btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					removeDialog(1);
					// Closes the detail screen once the result is acknowledged, whatever message
					// the server returned.
					LostFoundDetailed.this.finish();
					if (loagindDialog != null) {
						loagindDialog.dismiss();
					}
				}
				}).create();
		default:
			return null;
		
		}

	}

	public void getDeleteItem(){
		
		if(!((Activity) mContext).isFinishing()) {
		loagindDialog = ProgressDialog.show(mContext, "", getString(R.string.dialog_text_getdata), true, true);
		}
		new getUploadImageTask().execute();    
	}
	
	 private class getUploadImageTask extends AsyncTask<String, Void, ResultInfo>{
			
			@Override
			protected ResultInfo doInBackground(String... params){
			    
				Log.i("MyTag", "id: "+lost_id);
				
				// Sends command "D" for lost_id with every other field empty; the result is stored
				// in mResult for message 3.
				GetXmlSaveData getXmlSave = new GetXmlSaveData(lost_id, "", "D", "", "", "", "", "", "");
				mResult = getXmlSave.start();
						
				return mResult;
			}
		
			protected void onPostExecute(ResultInfo result) {
				try {
					handler.sendEmptyMessage(3);
					
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
		
	 
}

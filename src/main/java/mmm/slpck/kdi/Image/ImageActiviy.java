/*
 * Lets the user pick an image and upload it, then shows the server's reply in a dialog. The select
 * button calls the inherited startSelectImage, and the send button starts a background task that
 * uploads the inherited getImageFilePath through GetXml_SendImage. The task stores the reply in
 * mResult and then posts an empty message to handler on the main thread. The handler copies the
 * reply text into mDialogText and shows dialog 0, which onCreateDialog builds from that field.
 */
package mmm.slpck.kdi.Image;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import mmm.slpck.kdi.Image.xml.GetXml_SendImage;
import mmm.slpck.kdi.R;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.clss.ResultInfo;

public class ImageActiviy extends ImageSelectHelperActivity implements View.OnClickListener{
    private String absolutePath;
    private String directoryPath;
    private Button mSelectBtn;
    private Button mSendBtn;
    private String temp;
    private ImageView mUserPhoto;
    private String mDialogText = "";
    private Context mContext = null;
    private int heightPixels = 0;
    private int widthPixels = 0;
    private ResultInfo mResult = null;//서버통신결과 값 담을 변수
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageupload);
        mContext = this;

        // Screen size is read once at creation and kept in fields.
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

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_img :
                startSelectImage();
                break;
            case R.id.send_btn :
                sendImage();
                break;
        }

    }
    /**
     * A new task is made on each press because an AsyncTask instance can be executed only once;
     * reusing one would throw.
     */
    private void sendImage(){
        final SetuserRegistrationTask transThread = new SetuserRegistrationTask();
        transThread.execute();
    }
    private class SetuserRegistrationTask extends AsyncTask<String, Void, ResultInfo> {
        protected ResultInfo doInBackground(String... params) {
            // The path is read when the task runs, so it reflects the latest selection, and the
            // upload stays off the main thread.
            GetXml_SendImage getXmlSendImage = new GetXml_SendImage(getImageFilePath());
            mResult = getXmlSendImage.start();
            return mResult;
        }
        protected void onPostExecute(ResultInfo result) {
            try{
                // The message carries no data; the handler reads the mResult field set in
                // doInBackground instead of this parameter.
                handler.sendEmptyMessage(0);
            }
            catch(IllegalStateException e){
                e.printStackTrace();
            }
        }
    }
    //이미지 전송 후 핸들러 처리
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread after the background task has assigned mResult; a failed
            // upload (null) is shown as a timeout.
            if(mResult == null){
                Util.socketTimeout(mContext);
                return;
            }
            Log.i("MIN", "Result : "+mResult.getResult());
            // This must be set before showDialog, because onCreateDialog reads mDialogText when it
            // builds the dialog.
            mDialogText = mResult.getResultMsg();
            if(mResult.getResult().equals("0")){
                showDialog(0);
            }else{
                showDialog(0);
            }
        }
    };
    //alert dialog
    @Override
    protected Dialog onCreateDialog(int id) {
        switch(id){
            case 0 :
                return new AlertDialog.Builder(this)
                        .setMessage(mDialogText)
                        .setPositiveButton(getString(R.string.popup_btn_confurm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Removing dialog 0 drops the cached instance, so the next
                                // showDialog(0) rebuilds it with the new mDialogText instead of
                                // reshowing the old message.
                                removeDialog(0);
                            }
                        })
                        .create();
        }
        // Any id other than 0 yields no dialog.
        return null;
    }
}

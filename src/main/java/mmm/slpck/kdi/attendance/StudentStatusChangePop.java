/*
 * Popup that changes one student's attendance record to present (P), absent (A) or late (L). The
 * button for the student's current code is hidden, and tapping a remaining button stores its code
 * in mSelVal and highlights it. Confirm sends nothing until a choice is made. POP_VAL then picks
 * the request: "TODAY" runs GetStudentStatusUpdDataTask, and any other value runs
 * GetMISStudentsUpdTask. Both tasks store their reply in mResultInfo and send message 1 to the
 * handler. The handler opens dialog 0 or dialog 1 from the result code, and either dialog's button
 * finishes the popup. A broadcast with action "close" also finishes it.
 */
package mmm.slpck.kdi.attendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.attendance.xml.GetXml_ApplyMISStudentUpd;
import mmm.slpck.kdi.attendance.xml.GetXml_ApplyStudentStatusUpd;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;
import mmm.slpck.kdi.util.clss.ResultInfo;

public class StudentStatusChangePop extends Activity implements View.OnClickListener{

    private ProgressDialog loagindDialog;

    private ImageView mConfirmBtn;
    private ImageView mCancelBtn;
    private ImageView mAttendanceSelBtn, mAbsenceSelBtn;
    private ImageView mLateSelBtn = null;

    private Context mContext = null;
    /**
     * Written by whichever update task ran, then read by the handler and by onCreateDialog for the
     * message text.
     */
    private ResultInfo mResultInfo;

    /**
     * "TODAY" selects the today update. Any other value, including another label, selects the MIS
     * update.
     */
    private String mPopupVal = null;
    private String mStudent_ID;
    /**
     * The record's current code, taken from the extras. P, A or L hides the matching button, and
     * any other code hides none.
     */
    private String mABSENCE_CD;
    private String mSEQ_ID;

    /**
     * Holds P, A or L once a choice button is tapped. onCreate replaces the empty start value with
     * "1".
     */
    private String mSelVal = "";
    private String mReal_ID;
    private String mSelectLang;

    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            if(loagindDialog != null){
                loagindDialog.dismiss();
            }
            // A popup closed while its request ran shows nothing.
            if(isFinishing()) return;

            // Both tasks send what 1, so both share this branch.
            if(msg.what == 1){
                if(mResultInfo == null){
                    Util.socketTimeout(mContext);
                }else{
                    // A result of "0" opens dialog 0 with the OK label. Any other result, for
                    // example "1", opens dialog 1 with the confirm label.
                    if(mResultInfo.getResult().equals("0")){
                        showDialog(0);
                    }else{
                        showDialog(1);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_change_status);

        mContext = this;

        Util.setLocale(getBaseContext(),"en");

        // "1" marks that none of the three choice buttons has been tapped yet; confirm then sends
        // nothing.
        mSelVal = "1";

        // The logged-in user's id. Only the MIS request sends it, next to the STUDENT_ID extra
        // that names the student being changed.
        mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");
        mSelectLang = Util.getPreferences(mContext, "Lang", "EU");
        mPopupVal = getIntent().getExtras().getString("POP_VAL");
        mStudent_ID = getIntent().getExtras().getString("STUDENT_ID");
        mABSENCE_CD = getIntent().getExtras().getString("ABSENCE_CD");
        mSEQ_ID = getIntent().getExtras().getString("SEQ_ID");

        mConfirmBtn = (ImageView)findViewById(R.id.popup_confirm);
        mCancelBtn = (ImageView)findViewById(R.id.popup_cancel);
        mAttendanceSelBtn = (ImageView)findViewById(R.id.popup_attendance_sel);
        mAbsenceSelBtn = (ImageView)findViewById(R.id.popup_absence_sel);
        mLateSelBtn = (ImageView)findViewById(R.id.popup_late_sel);

        mConfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mAttendanceSelBtn.setOnClickListener(this);
        mAbsenceSelBtn.setOnClickListener(this);
        mLateSelBtn.setOnClickListener(this);

        // The ABSENCE_CD extra must be present. Example: "A" hides the absence button, leaving
        // attendance and late as the only choices.
        if(mABSENCE_CD.equals("P")){
            mAttendanceSelBtn.setVisibility(View.INVISIBLE);
        }else if(mABSENCE_CD.equals("A")){
            mAbsenceSelBtn.setVisibility(View.INVISIBLE);
        }else if(mABSENCE_CD.equals("L")){
            mLateSelBtn.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Finishes the popup on any broadcast that matches the "close" filter.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("close");
        // Registered in onResume for action "close"; onDestroy unregisters it.
        registerReceiver(closeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    @Override
    protected void onDestroy() {

        // Detaches the view tree under change_status_container before the activity is destroyed.
        ViewUnbindHelper.unbindReferences(this, R.id.change_status_container);
        super.onDestroy();
        unregisterReceiver(closeReceiver);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses any open progress dialog and finishes. Because true is returned for every
        // key, other keys are consumed here too.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            if(loagindDialog != null){
                loagindDialog.dismiss();
            }
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.popup_confirm:
                if(mSelVal.equals("1")) break;
                // Routes by POP_VAL, using the code chosen in mSelVal.
                if(mPopupVal.equals("TODAY")){
                    getStudentStatusUpdData();
                }else{
                    getMISStudentsUpdData();
                }
                break;
            case R.id.popup_cancel:
                finish();
                break;
            case R.id.popup_attendance_sel:
                // Each choice button sets its code and shows the click drawable on itself only.
                // Example: tapping late after absence turns mSelVal from "A" into "L" and moves
                // the highlight.
                mSelVal = "P";
                mAttendanceSelBtn.setBackgroundResource(R.drawable.professor41_click);
                mAbsenceSelBtn.setBackgroundResource(R.drawable.professor41);
                mLateSelBtn.setBackgroundResource(R.drawable.professor41);
                break;
            case R.id.popup_absence_sel:
                mSelVal = "A";
                mAttendanceSelBtn.setBackgroundResource(R.drawable.professor41);
                mAbsenceSelBtn.setBackgroundResource(R.drawable.professor41_click);
                mLateSelBtn.setBackgroundResource(R.drawable.professor41);
                break;
            case R.id.popup_late_sel:
                mSelVal = "L";
                mAttendanceSelBtn.setBackgroundResource(R.drawable.professor41);
                mAbsenceSelBtn.setBackgroundResource(R.drawable.professor41);
                mLateSelBtn.setBackgroundResource(R.drawable.professor41_click);
                break;
        }

    }

    private void getStudentStatusUpdData(){
        // Cancelable is true, so the dialog can be closed without stopping the request.
        loagindDialog = ProgressDialog.show(StudentStatusChangePop.this, "", getString(R.string.dialog_text_getdata), true, true);
        GetStudentStatusUpdDataTask getStudentStatusUpdDataTask = new GetStudentStatusUpdDataTask();
        getStudentStatusUpdDataTask.execute();

    }

    private void getMISStudentsUpdData(){
        loagindDialog = ProgressDialog.show(StudentStatusChangePop.this, "", getString(R.string.dialog_text_getdata), true, true);
        GetMISStudentsUpdTask getMISStudentsUpdTask = new GetMISStudentsUpdTask();
        getMISStudentsUpdTask.execute();
    }


    /**
     * showDialog builds each id once and caches it. The buttons call removeDialog, so a later
     * showDialog rebuilds the dialog with the current mResultInfo message.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        String btnOk = getString(R.string.popup_btn_ok);
        String btnConfurm = getString(R.string.popup_btn_confurm);

        switch (id){
            case 0:
                // Dialog 0 appends a space to the server message; dialog 1 shows it as is.
                return new AlertDialog.Builder(this).setMessage(mResultInfo.getResultMsg() + " ").setPositiveButton(
                        btnOk, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Finishing first closes the popup; dismiss and removeDialog then
                                // drop the cached dialog.
                                finish();
                                dialog.dismiss();
                                removeDialog(0);
                            }
                        }).create();
            case 1:
                return new AlertDialog.Builder(this).setMessage(mResultInfo.getResultMsg()).setPositiveButton(
                        btnConfurm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                finish();
                                dialog.dismiss();
                                removeDialog(1);
                            }
                        }).create();

        }

        // Any id other than 0 or 1 gets no dialog.
        return null;
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {

        super.onApplyThemeResource(theme, resid, first);

        // Applied after the base theme with force true, so Theme_Panel's attributes override those
        // already set.
        theme.applyStyle(android.R.style.Theme_Panel,true);
    }

    private class GetStudentStatusUpdDataTask extends AsyncTask<String, Void, ResultInfo>{

        @Override
        protected ResultInfo doInBackground(String... strings) {
            GetXml_ApplyStudentStatusUpd getXmlApplyStudentStatusUpd
                    = new GetXml_ApplyStudentStatusUpd(mStudent_ID, mSEQ_ID, mSelVal);
            mResultInfo = getXmlApplyStudentStatusUpd.start();
            return mResultInfo;
        }

        @Override
        protected void onPostExecute(ResultInfo resultInfo) {
            try{
                handler.sendEmptyMessage(1);
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }

    }

    private class GetMISStudentsUpdTask extends AsyncTask<String, Void, ResultInfo>{

        @Override
        protected ResultInfo doInBackground(String... strings) {

            GetXml_ApplyMISStudentUpd getXmlApplyMISStudentUpd
                    = new GetXml_ApplyMISStudentUpd(mSEQ_ID, mStudent_ID, mReal_ID, mSelVal);
            mResultInfo = getXmlApplyMISStudentUpd.start();
            return mResultInfo;
        }

        @Override
        protected void onPostExecute(ResultInfo resultInfo) {
            try{
                // Both tasks send the same message, so the handler cannot tell which request
                // answered.
                handler.sendEmptyMessage(1);
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
    }
}

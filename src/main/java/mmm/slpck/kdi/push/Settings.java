/*
 * Shows two push-notification toggles and a logout button, loading each toggle's stored boolean
 * from preferences under "PUSHMSG" and "PUSHVIEW" on creation. Each tap flips the in-memory flag,
 * writes it back to preferences and then redraws that toggle's image, so the screen, the field and
 * the stored value stay in step. Logout clears preferences through Util and closes the screen,
 * while the back button and the back key just close it.
 */
package mmm.slpck.kdi.push;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class Settings extends Activity implements View.OnClickListener {
	
	private Context mContext;
	
	private ImageView mBackBtn;
	private ImageView mPushMsg, mPushView; // 푸시수신설정 이미지
	private ImageView mLogOutBtn;

	/**
	 * Cached copies of the stored flags; onClick flips these instead of rereading preferences, so
	 * they must be loaded in onCreate before any click arrives.
	 */
	private boolean isPushMsg = false;
	private boolean isPushView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		mContext = this;

		isPushMsg = Util.getPreferencesBool(this, "PUSHMSG");
		isPushView = Util.getPreferencesBool(mContext, "PUSHVIEW");
		
		mPushMsg = (ImageView) findViewById(R.id.push_msg_btn);
		mPushView = (ImageView) findViewById(R.id.push_view_btn);
		mBackBtn = (ImageView) findViewById(R.id.back_btn);
		mLogOutBtn = (ImageView) findViewById(R.id.logoutBtn);
		mLogOutBtn.setOnClickListener(this);
		
		mBackBtn.setOnClickListener(this);
		mPushMsg.setOnClickListener(this);
		mPushView.setOnClickListener(this);
	
		// Paints the starting images from the loaded values; without these calls the toggles would
		// show the layout's default image whatever is stored.
		setPushMsgSetting(isPushMsg);
		setPushViewSetting(isPushView);
	}
	
	@Override
	protected void onDestroy() {
		ViewUnbindHelper.unbindReferences(this, R.id.settings_container);
		super.onDestroy();
	}

	/**
	 * Chooses settings03_a for true and settings03_b for false; the parameter is a boxed Boolean,
	 * so a null would throw on unboxing, and the callers pass only the primitive fields.
	 */
	private void setPushMsgSetting(Boolean value) {
		if(value)
		{
			mPushMsg.setBackgroundResource(R.drawable.settings03_a);//ON
		}
		else
		{
			mPushMsg.setBackgroundResource(R.drawable.settings03_b);//OFF
		}
	}
	
	private void setPushViewSetting(Boolean value) {
		if(value)
		{
			mPushView.setBackgroundResource(R.drawable.settings03_a);//ON
		}
		else
		{
			mPushView.setBackgroundResource(R.drawable.settings03_b);//OFF
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.back_btn : 
			{
				finish();
				break;
			}
			case R.id.logoutBtn : 
			{
				// The activity finishes right after clearing, so the in-memory flags are not reset
				// or used again.
				Util.setDeletePreferences(mContext);// 설정 정보 삭제
				finish();
				break;
			}
			case R.id.push_msg_btn : 
			{
				// Toggle, persist, then redraw: for example false becomes true, true is stored
				// under "PUSHMSG", and the image switches to settings03_a.
				isPushMsg = !isPushMsg;
				Util.setPreferencesBool(mContext, "PUSHMSG", isPushMsg);
				setPushMsgSetting(isPushMsg);
				break;
			}
			case R.id.push_view_btn : 
			{				
				isPushView = !isPushView;
				Util.setPreferencesBool(mContext, "PUSHVIEW", isPushView);
				setPushViewSetting(isPushView);
				break;
			}
			default : 
			{
				break;
			}		
		}
	}

	/**
	 * The back key finishes the activity, and true is returned for every key code, so no key event
	 * reaches the default Activity handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
		    finish();
			break;
		}
		}
		return true;
	}
}

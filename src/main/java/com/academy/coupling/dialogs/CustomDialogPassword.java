/*
 * Dialog that checks, sets, changes or clears one app password stored under MainPass in the
 * private loginInfo SharedPreferences. The mode given at construction decides in construct which
 * fields and texts are shown. onClick then runs that mode's checks before reading or writing the
 * stored value through checkPassword, setPassword or delPassword. Outcomes go to
 * DialogResultListener: onResultValidPass for check, onResultSetPass for set, change and delete,
 * and onResultCancelPass for cancel. Rejected input shows a centered toast, plus a shake for a
 * wrong password, and the dialog stays open.
 */
package com.academy.coupling.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.academy.coupling.R;

public class CustomDialogPassword extends Dialog implements OnClickListener {
	private static final String TAG = "CustomDialogPass";

	public final static int MODE_PASSWORD_CHECK = 0; //암호 확인
	public final static int MODE_PASSWORD_SETTING = 1; //암호 설정
	public final static int MODE_PASSWORD_RE_SETTING = 2; //암호 재설정
	public final static int MODE_PASSWORD_DELETE = 3; //암호 삭제

	private int mModePass = MODE_PASSWORD_SETTING;

	private Context mContext;
	private Button btnOK, btnCancel;
	private EditText mEtPassOld, mEtPass1,mEtPass2;
	private TextView tvTitle, tvSubTitle, tvSubDesc, tvWarning;


	private DialogResultListener listener;

	public interface DialogResultListener{
		public void onResultValidPass(int modeType, boolean isSuccess, Object data);
		public void onResultSetPass(int modeType,boolean isSuccess, Object data);
		public void onResultCancelPass(int modeType, Object data);
	}

	/**
	 * @param context
	 * @param dialogResult
	 * @param mode : 0 암호 확인, 1 설정, 2 재설정, 3 암호삭제
	 */
	public CustomDialogPassword(Context context, DialogResultListener dialogResult, int mode) {
		super(context, R.style.CustomDialog);
		mContext = context;
		// Stored before construct, which picks the visible fields and texts from it.
		mModePass = mode;
		construct(context);
		listener = dialogResult;

	}

	private void construct(Context context) {
		setContentView(R.layout.dialog_password_set);
		final TextView title = (TextView) findViewById(android.R.id.title);
		title.setVisibility(View.GONE);

		mEtPassOld = (EditText) findViewById(R.id.password_old);
		mEtPass1 = (EditText) findViewById(R.id.password_1);
		mEtPass2 = (EditText) findViewById(R.id.password_2);

		tvTitle = (TextView) findViewById(R.id.dg_title);
		tvSubTitle = (TextView) findViewById(R.id.dg_sub_title);
		tvSubDesc = (TextView) findViewById(R.id.dg_sub_description);
		tvWarning = (TextView) findViewById(R.id.dg_pass_warning);

		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);

		// Check mode shows only the first field. Set and change keep the layout's default title
		// texts, and only change shows the old-password field.
		if(mModePass == MODE_PASSWORD_CHECK){
			tvTitle.setText(mContext.getString(R.string.hint_password));
			tvSubTitle.setText(mContext.getString(R.string.txt_password_input));
			tvSubDesc.setVisibility(View.INVISIBLE);
			mEtPassOld.setVisibility(View.GONE);
			mEtPass1.setVisibility(View.VISIBLE);
			mEtPass2.setVisibility(View.GONE);
		}else if(mModePass == MODE_PASSWORD_SETTING){
			mEtPassOld.setVisibility(View.GONE);
			mEtPass1.setVisibility(View.VISIBLE);
			mEtPass1.setHint(mContext.getString(R.string.hint_password_new));
			mEtPass2.setVisibility(View.VISIBLE);
			mEtPass2.setHint(mContext.getString(R.string.hint_password_re_new));
			tvWarning.setVisibility(View.VISIBLE);

		}else if(mModePass == MODE_PASSWORD_RE_SETTING){
			mEtPassOld.setVisibility(View.VISIBLE);
			mEtPass1.setVisibility(View.VISIBLE);
			mEtPass1.setHint(mContext.getString(R.string.hint_password_new));
			mEtPass2.setVisibility(View.VISIBLE);
			mEtPass2.setHint(mContext.getString(R.string.hint_password_re_new));
			tvWarning.setVisibility(View.VISIBLE);
		}else if(mModePass == MODE_PASSWORD_DELETE){
			tvTitle.setText(mContext.getString(R.string.title_password_delete));
			tvSubTitle.setText(mContext.getString(R.string.txt_password_delete));
			tvSubDesc.setVisibility(View.INVISIBLE);
			mEtPassOld.setVisibility(View.GONE);
			mEtPass1.setVisibility(View.VISIBLE);
			mEtPass2.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnOK)) {
			boolean isValid = false;
			// Both fields are read in every mode, even when the second is hidden. Trimming means
			// leading and trailing spaces never count toward length or equality.
			String strPass1 = mEtPass1.getText().toString().trim();
			String strPass2 = mEtPass2.getText().toString().trim();
			if(mModePass == MODE_PASSWORD_CHECK){
				// Check mode: an empty entry is refused before comparing, and a wrong one clears
				// the field and leaves the dialog open for another try.
				if(strPass1 == null || strPass1.length()<=0){
					showToast("암호를 입력 하세요.");
					return;
				}
				isValid = checkPassword(strPass1);
				if(isValid){
					listener.onResultValidPass(mModePass,isValid, null);
					dismiss();
				}else{
					showToast("암호가 틀렸습니다.\n 다시 입력하세요");
					shakeViews();
					mEtPass1.setText("");
					return;
				}
			}else if(mModePass == MODE_PASSWORD_SETTING || mModePass == MODE_PASSWORD_RE_SETTING
					|| mModePass == MODE_PASSWORD_DELETE){
				String strPassOld = mEtPassOld.getText().toString().trim();

				// Change mode requires the old password first and compares it with the stored one,
				// so a wrong old entry stops before the new entries are checked.
				if(mModePass == MODE_PASSWORD_RE_SETTING){
					if(strPassOld == null || strPassOld.length()<=0){
						showToast("이전 암호를 입력 하세요.");
						return;
					}
				}
				if(mModePass == MODE_PASSWORD_RE_SETTING){
					SharedPreferences prfs = mContext.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
					String savePass = prfs.getString("MainPass", "");

					if(!savePass.equals(strPassOld)){
						showToast("입력한 이전암호와 설정된 암호가 일치 하지 않습니다. 다시 입력 하세요.");
						mEtPassOld.setText("");
						shakeViews();
						return;
					}
				}

				//비번 입력확인 자리
				if(strPass1 == null || strPass1.length()<=0){
					// New entries must be non-empty, at least 4 characters and equal; a
					// 3-character entry fails even if typed twice, and delete mode is held to the
					// same rules.
					showToast("암호를 입력 하세요.");
					return;
				}else if(strPass1.length()<4 ){
					showToast("암호를 영문/숫자 4자이상 입력하세요.");
					return;
				}else if(strPass2 == null || strPass2.length()<=0){
					showToast("암호를 재 입력 하세요.");
					return;
				}else{
					if(!strPass1.equals(strPass2)){
						showToast("입력한 암호가 서로 다릅니다. 다시 입력하세요");
						return;
					}
				}

				// Set and change save the new value and pass setPassword's read-back result to the
				// listener as isSuccess.
				if(mModePass == MODE_PASSWORD_SETTING || mModePass == MODE_PASSWORD_RE_SETTING){
					isValid = setPassword(strPass1);
					listener.onResultSetPass(mModePass, isValid, null);
					showToast("암호를 저장하였습니다");
				}else if(mModePass == MODE_PASSWORD_DELETE){
					// Delete clears the value only when the confirmed entry equals the stored
					// password.
					SharedPreferences prfs = mContext.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
					String savePass = prfs.getString("MainPass", "");

					if(!savePass.equals(strPass1)){
						showToast("설정된 암호와 일치하지 않습니다.\n 다시 입력 하세요");
						shakeViews();
						return;
					}
					isValid = delPassword();
					listener.onResultSetPass(mModePass, isValid, null);
					showToast("암호를 삭제하였습니다");
				}
				// Reached only after a save or delete, since every failed check returns earlier.
				dismiss();
			}
		}else if(v.equals(btnCancel)){
			// Every mode reports cancel the same way and closes; the mode argument tells the
			// listener which flow was dropped.
			if(mModePass == MODE_PASSWORD_CHECK){

				listener.onResultCancelPass(mModePass, null);
				dismiss();
			}
			else if(mModePass == MODE_PASSWORD_SETTING || mModePass == MODE_PASSWORD_RE_SETTING
					|| mModePass == MODE_PASSWORD_DELETE){
				listener.onResultCancelPass(mModePass, null);
				dismiss();
			}
		}
	}

	/**
	 * Compares the entry with the stored value, which is read as an empty string when nothing has
	 * been saved.
	 */
	private boolean checkPassword(String strPass){
		SharedPreferences prfs = mContext.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		String savePass = prfs.getString("MainPass", "");

		if(savePass != null && savePass.equals(strPass))
			return true;
		return false;
	}

	/**
	 * commit writes synchronously, so the read-back sees the new value. The method returns true
	 * only when that read equals the input, and false for null.
	 */
	private boolean setPassword(String strPass){
		SharedPreferences prfs = mContext.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		if(strPass == null){
			return false;
		}else{
			//비번 저장
			SharedPreferences.Editor edit = prfs.edit();
			edit.putString("MainPass", strPass);
			edit.commit();

			String savePass =prfs.getString("MainPass", "");
			if(savePass != null && savePass.equals(strPass))
				return true;
			return false;
		}

	}

	/**
	 * Clears by storing an empty string instead of removing the key, then confirms the clear by
	 * reading it back.
	 */
	private boolean delPassword(){
		SharedPreferences prfs = mContext.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		//비번 삭제
		SharedPreferences.Editor edit = prfs.edit();
		edit.putString("MainPass", "");
		edit.commit();

		String savePass = prfs.getString("MainPass", "");
		if(savePass != null && savePass.equals(""))
			return true;
		return false;

	}

	/**
	 * Plays password_shake on the dialog's root layout to signal a rejected entry.
	 */
	private void shakeViews(){
		Animation a = AnimationUtils.loadAnimation(mContext,
				R.anim.password_shake);
		View v = (View) findViewById(R.id.custom_dialog_password_layout);
		v.startAnimation(a);
	}

	/**
	 * Null messages are ignored; other messages show as short toasts centered on screen.
	 */
	private void showToast(String str){
		if(str == null)
			return;
		Toast toast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}

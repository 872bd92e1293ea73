/*
 * Takes the string passed in the "result" extra and, when the next button is tapped, sends it
 * through JsonUtils.distribution with two empty strings under request code 80. On success, the
 * first UserBean in the returned list is saved as the current user. A login-success toast is then
 * shown, the screen finishes, and observers receive a "LOGIN_SUCCESS" notice carrying that user's
 * id. Failures split the usual way: "-1" calls netError, and anything else toasts o[2].
 */
package com.oblania.taskReleaseApp.newFunction.SweepCode;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.activity.BaseActivity;
import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NoticeObserver;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;

import java.util.List;

public class SweepCodeResultActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * initView overwrites this with the intent extra, which is null if the launcher sent none, and
	 * that value goes into the request unchanged.
	 */
	private String result = "";
	
	private TextView aty_code_next, aty_btn_get_code;
	private EditText aty_et_phone, aty_et_code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_sweep_code_result);
		init();
		initStat();
		initView();
	}
	
	public void initView(){
		userBean = UserInfoUtil.getUserBean(context);
		headTitle.setText(getResources().getString(R.string.sweep_code_result));
		aty_code_next = (TextView) findViewById(R.id.aty_code_next);
		aty_btn_get_code = (TextView) findViewById(R.id.aty_btn_get_code);
		aty_et_phone = (EditText) findViewById(R.id.aty_et_phone);
		aty_et_code = (EditText) findViewById(R.id.aty_et_code);
		aty_code_next.setOnClickListener(this);
		aty_btn_get_code.setOnClickListener(this);
		result = getIntent().getStringExtra("result");
		headLeft.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aty_code_next:
			// 80 must match the requestCode check in httpCallback for the reply to be handled.
			JsonUtils.distribution(context, "", "", result, 80, httpCallback);
			break;
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}
	}

	// 网络请求
	HttpCallback httpCallback = new HttpCallback() {
		@SuppressWarnings("unchecked")
		public void onResult(int requestCode, Object[] o) {
			String code = (String)(o[1]);
			LoadDialog.dismiss(context);
			if(code.equals("S")){
				if (requestCode == 80) {
					// o[0] is cast without checking to a list of UserBean. If TextUtil.isValidate
					// rejects it, the screen stays open and no message is shown.
					List<UserBean> list = (List<UserBean>) o[0];
					if (TextUtil.isValidate(list)) {
						UserBean user = list.get(0);
						UserInfoUtil.saveUserBean(context, user);
						ToastUtil.showToast(context,getResources().getString(R.string.login_success), Toast.LENGTH_SHORT);
						finish();
						
						// This still runs after finish(), because finish only schedules the close,
						// so observers learn of the login with the saved user's id.
						NoticeObserver.getInstance().notifyObservers("LOGIN_SUCCESS", user.id);
					}
				} 
			} else {
				if (code.equals("-1")) {
					netError();
				}else{
					ToastUtil.showToast(context, (String)o[2], Toast.LENGTH_SHORT);
				}
			}
		}
	};
}

/*
 * Collects a six-character payment password and sends it with the cached user's id through
 * JsonUtils.payPwd under request code 76, and httpCallback dismisses the loading dialog and
 * handles the reply. When the screen was launched with extra "type" set to 1, a success marks the
 * saved user as having a payment password and returns the entered password to the caller with
 * result code 200. Any other type opens PayPwdRightActivity instead, and both success paths then
 * close this screen.
 */
package com.oblania.taskReleaseApp.newFunction.PayPwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.activity.BaseActivity;
import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;
import com.oblania.taskReleaseApp.view.ItemPasswordLayout;
import com.oblania.taskReleaseApp.view.LoadDialog;

public class PayPwdActivity extends BaseActivity implements View.OnClickListener {

	private ItemPasswordLayout itemPasswordLayout;
	private TextView pwd_next;
	
	private UserBean userBean;
	
	/**
	 * Read from the "type" extra in initView; 1 selects the return-result path on success, while
	 * the default 0 and every other value open PayPwdRightActivity.
	 */
	private int type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_pay_pwd);
		init();
		initStat();
		initView();
	}
	
	public void initView(){
		if(getIntent() != null){
			type = getIntent().getIntExtra("type", 0);
		}
		userBean = UserInfoUtil.getUserBean(context);
		headTitle.setText(getResources().getString(R.string.pay_pwd));
		itemPasswordLayout = (ItemPasswordLayout) findViewById(R.id.act_zhifubao_IPLayout); 
		pwd_next = (TextView) findViewById(R.id.aty_pay_pwd_next);
		pwd_next.setOnClickListener(this);
		headLeft.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aty_pay_pwd_next:
			// Null input, or input shorter than six characters, stops here before the dialog or
			// request starts; longer input is not rejected by this check.
			if (itemPasswordLayout.getStrPassword() == null|| itemPasswordLayout.getStrPassword().length() < 6) {
				Toast.makeText(PayPwdActivity.this, "请输入完整的6位支付密码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			LoadDialog.show(context, getResources().getString(R.string.loading));
			// 76 must match the requestCode check in httpCallback, otherwise a success reply only
			// dismisses the dialog and leaves the screen open.
			JsonUtils.payPwd(context, itemPasswordLayout.getStrPassword(), userBean.id, 76, httpCallback);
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
		public void onResult(int requestCode, Object[] o) {
			// o[1] carries the status: "S" is success, "-1" calls netError, and any other value
			// shows the message in o[2].
			String code = (String)(o[1]);
			LoadDialog.dismiss(context);
			if(code.equals("S")){
				if (requestCode == 76) {
					if(type == 1){
						userBean.payPassword = true;
						UserInfoUtil.saveUserBean(context, userBean);
						Intent intent = new Intent();
						// The password is read from the layout again when the reply arrives, so
						// the caller gets whatever the field holds at that moment.
						intent.putExtra("pwd", itemPasswordLayout.getStrPassword());
						setResult(200, intent);
					}else{
						startActivity(new Intent(PayPwdActivity.this, PayPwdRightActivity.class));
					}
					finish();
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

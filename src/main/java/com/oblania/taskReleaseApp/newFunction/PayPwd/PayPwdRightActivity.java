/*
 * Second payment-password screen, which PayPwdActivity opens after a successful first submission.
 * It takes another six-character entry and sends it with the cached user's id via
 * JsonUtils.payPwdRight under request code 77. httpCallback closes the loading dialog, and on
 * status "S" for that code it shows a success toast and finishes. Status "-1" goes to netError,
 * and any other status toasts the server message in o[2].
 */
package com.oblania.taskReleaseApp.newFunction.PayPwd;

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

public class PayPwdRightActivity extends BaseActivity implements View.OnClickListener {

	private ItemPasswordLayout itemPasswordLayout;
	private TextView pwd_next;
	
	private UserBean userBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_pay_pwd_right);
		init();
		initStat();
		initView();
	}
	
	public void initView(){
		userBean = UserInfoUtil.getUserBean(context);
		headTitle.setText(getResources().getString(R.string.pay_pwd_right));
		itemPasswordLayout = (ItemPasswordLayout) findViewById(R.id.act_zhifubao_IPLayout); 
		pwd_next = (TextView) findViewById(R.id.aty_pay_pwd_next);
		pwd_next.setOnClickListener(this);
		headLeft.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aty_pay_pwd_next:
			// Null input, or input shorter than six characters, returns before LoadDialog.show, so
			// no dialog opens without a request behind it.
			if (itemPasswordLayout.getStrPassword() == null|| itemPasswordLayout.getStrPassword().length() < 6) {
				Toast.makeText(PayPwdRightActivity.this, "请输入完整的6位支付密码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			LoadDialog.show(context, getResources().getString(R.string.loading));
			// 77 ties this request to the requestCode check in httpCallback.
			JsonUtils.payPwdRight(context, itemPasswordLayout.getStrPassword(), userBean.id, 77, httpCallback);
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
			String code = (String)(o[1]);
			LoadDialog.dismiss(context);
			if(code.equals("S")){
				// A success carrying any other request code dismisses the dialog but neither
				// toasts nor closes the screen.
				if (requestCode == 77) {
					Toast.makeText(PayPwdRightActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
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

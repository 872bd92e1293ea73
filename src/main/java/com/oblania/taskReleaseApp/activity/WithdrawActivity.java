/*
 * Withdraws money to a chosen bank card after checking the amount against a minimum fetched from
 * the server. The "flag" extra selects the account: 1 uses the "Commission" minimum and
 * promoteWithdrawCash (mark 61), and any other value uses the "balance" minimum and withdrawCash
 * (mark 48). On start the minimum is fetched with mark 57, the card comes back from
 * MyBankCardActivity through onActivityResult, and submit then validates and posts. All three
 * replies share one callback, which switches on the mark.
 */
package com.oblania.taskReleaseApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.BankCarListBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBankImg;
    private TextView mBankName, mBankNum, mSubmit, mAdd, mTsText;
    private LinearLayout mBankGroup, mBankLinear;
    private EditText mPri;
    /**
     * Passed in by the caller and only shown in the hint text; it does not limit the amount
     * entered.
     */
    private String balance = "";
    /**
     * Stays null until a card is returned, so submit refuses to post before one is picked.
     */
    private BankCarListBean cardBean;
    private int flag = 0;
    /**
     * Starts at "0" and is replaced by the mark 57 reply, so a submit made before that reply
     * arrives is checked against 0.
     */
    private String minMoney = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            balance = getIntent().getStringExtra("balance");
            flag = getIntent().getIntExtra("flag", 0);
        }
        headTitle.setText(getResources().getString(R.string.withdraw));
        headLeft.setOnClickListener(this);
        mBankImg = (ImageView) findViewById(R.id.withdraw_activity_bank_img);
        mBankName = (TextView) findViewById(R.id.withdraw_activity_bank_name);
        mBankNum = (TextView) findViewById(R.id.withdraw_activity_bank_num);
        mTsText = (TextView) findViewById(R.id.withdraw_activity_ts);
        mBankLinear = (LinearLayout) findViewById(R.id.withdraw_activity_bank_linear);
        mAdd = (TextView) findViewById(R.id.withdraw_activity_add);
        mBankGroup = (LinearLayout) findViewById(R.id.withdraw_activity_bank_group);
        mPri = (EditText) findViewById(R.id.withdraw_activity_pri);
        mSubmit = (TextView) findViewById(R.id.withdraw_activity_submit);
        mSubmit.setOnClickListener(this);
        mBankGroup.setOnClickListener(this);
        LoadDialog.show(context, getResources().getString(R.string.loading));
        if (flag == 1) {
            JsonUtils.getMinMoney(context, "Commission", 57, httpCallback);

        } else {
            JsonUtils.getMinMoney(context, "balance", 57, httpCallback);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.withdraw_activity_bank_group:
                // Request code 101 is matched in onActivityResult.
                startActivityForResult(new Intent(context,MyBankCardActivity.class),101);
                break;
            case R.id.withdraw_activity_submit:
                String pri = mPri.getText().toString().trim();
                // Checks run in order: an amount is entered (a lone decimal point is none), a card
                // has been picked, then the amount is not below the minimum.
                if (TextUtil.isEmpty(pri) || pri.equals(".")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.tx_pri_null), Toast.LENGTH_SHORT);
                    return;
                }
                if (cardBean == null) {
                    ToastUtil.showToast(context, getResources().getString(R.string.tx_car_null), Toast.LENGTH_SHORT);
                    return;
                }
                // If TextUtil.isValidate rejects minMoney, submit stops without a toast and
                // without showing the loading dialog.
                if (TextUtil.isValidate(minMoney)) {
                    // The field takes only digits and one decimal point, so the amount parses
                    // here. Example: a minimum of "10" rejects "9.5" and accepts "10".
                    if (Float.valueOf(pri) < Float.valueOf(minMoney)) {
                        ToastUtil.showToast(context, getResources().getString(R.string.whitdraw_num_error), Toast.LENGTH_SHORT);
                        return;
                    }
                } else {
                    return;
                }
                LoadDialog.show(context, getResources().getString(R.string.loading));
                if (flag == 1) {
                    // The trimmed text, not the parsed float, is sent as the amount, together with
                    // the card's holder name, number and bank id and the base class's userBean.id.
                    JsonUtils.promoteWithdrawCash(context, userBean.id, cardBean.userName, cardBean.bankNumber, pri, cardBean.bankId, 61, httpCallback);
                } else {
                    JsonUtils.withdrawCash(context, userBean.id, cardBean.userName, cardBean.bankNumber, pri, cardBean.bankId, 48, httpCallback);
                }
                break;
        }
    }

    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int mark, Object[] objects) {
            String result = (String) objects[1];
            // Closed before branching, so every reply, success or failure, ends the loading dialog
            // shown for its request.
            LoadDialog.dismiss(context);
            if (result.equals("S")) {
                switch (mark) {
                    case 48:
                        ToastUtil.showToast(context, getResources().getString(R.string.cz_success), Toast.LENGTH_SHORT);
                        // Result code 200 tells the calling screen a withdrawal went through;
                        // marks 48 and 61 do the same.
                        setResult(200, new Intent());
                        finish();
                        break;
                    case 57:
                        minMoney = (String) objects[0];
                        // For a balance of "25" and a minimum of "10", the hint shows ￥25 and ￥10
                        // in those two places.
                        mTsText.setText("零钱余额￥" + balance + "，最小允许提现金额￥" + minMoney);
                        break;
                    case 61:
                        ToastUtil.showToast(context, getResources().getString(R.string.cz_success), Toast.LENGTH_SHORT);
                        setResult(200, new Intent());
                        finish();
                        break;
                }
            } else if (result.equals("-1")) {
                // Status "-1" goes to netError; any other failure shows the server message from
                // objects[2].
                netError();
            } else {
                String msg = (String) objects[2];
                ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 101 with result 200 and non-null data updates the card; any other result
        // keeps the current card and views.
        if(requestCode==101&&resultCode==200){
            if(data!=null){
                cardBean = (BankCarListBean) data.getSerializableExtra("BankCarListBean");
                // The card details replace the add prompt: image, name, number and card row are
                // shown and the add text is hidden.
                mBankImg.setVisibility(View.VISIBLE);
                mBankName.setVisibility(View.VISIBLE);
                mBankNum.setVisibility(View.VISIBLE);
                mBankLinear.setVisibility(View.VISIBLE);
                mAdd.setVisibility(View.GONE);
                GlideUtils.disPlayImage(context, cardBean.bankUrl, mBankImg);
                mBankName.setText(cardBean.bankName);
                mBankNum.setText(cardBean.bankNumber);
            }
        }
        // super runs after the card handling, for every request and result code.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

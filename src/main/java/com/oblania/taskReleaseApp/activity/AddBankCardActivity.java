/*
 * Lets the user enter a cardholder name and a card number, pick a bank from BankListActivity, and
 * submit the card through JsonUtils.addBankCard. When the screen is started with a BankCarListBean
 * extra, the form is prefilled and that card's id is sent with the submit; otherwise the id stays
 * empty. The chosen bank is held in bean, which is set either from the passed card or from the
 * picker's result. A successful reply closes the screen with result 200, a "-1" status calls
 * netError, and any other status shows the server's message.
 */
package com.oblania.taskReleaseApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.BankBean;
import com.oblania.taskReleaseApp.bean.BankCarListBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.CheckFormatUtil;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;

public class AddBankCardActivity extends BaseActivity implements View.OnClickListener
{
    private EditText nameEdit;
    private EditText cardNumEdit;
    private LinearLayout bankLinear;
    private TextView bankText;
    /**
     * Card passed in by the caller for editing; it is null when the screen adds a new card.
     */
    private BankCarListBean cardBean;
    /**
     * Card id sent with the submit; it stays empty unless a card was passed in.
     */
    private String id = "";
    /**
     * Bank chosen for the card; submit is refused while this is null.
     */
    private BankBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_bank_card_activity);
        init();
        initStat();
        initView();
    }

    /**
     * Must run after setContentView, since every view here is looked up by id and the prefill step
     * below writes into those views.
     */
    private void initView()
    {
        if (getIntent() != null)
        {
            cardBean = (BankCarListBean) getIntent().getSerializableExtra("BankCarListBean");
        }

        headTitle.setText(getResources().getString(R.string.add_bank));
        setRightText(R.string.submit);
        nameEdit = (EditText) findViewById(R.id.add_bank_card_activity_name);
        cardNumEdit = (EditText) findViewById(R.id.add_bank_card_activity_card_num);
        bankLinear = (LinearLayout) findViewById(R.id.add_bank_card_activity_bank_linear);
        bankText = (TextView) findViewById(R.id.add_bank_card_activity_bank_name);

        if (cardBean != null)
        {
            id = cardBean.id;
            nameEdit.setText(cardBean.userName);
            cardNumEdit.setText(cardBean.bankNumber);
            bankText.setText(cardBean.bankName);
            // Copies the passed card's bank fields into a BankBean, so the null check on submit
            // and the bank id sent to the server work the same whether the bank came from the card
            // or from the picker.
            bean = new BankBean();
            bean.id = cardBean.bankId;
            bean.bankUrl = cardBean.bankUrl;
            bean.bankName = cardBean.bankName;
            bean.colorUrl = cardBean.colorUrl;
        }

        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);
        bankLinear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.head_left://返回
                finish();
                break;
            case R.id.head_right://提交
                String name = nameEdit.getText().toString().trim();
                String cardNum = cardNumEdit.getText().toString().trim();

                // Checks run in the order name, card number, bank, card format; only the first
                // failure is shown and nothing is sent.
                if (TextUtil.isEmpty(name))
                {
                    ToastUtil.showToast(context, getResources().getString(R.string.ckr_null), Toast.LENGTH_SHORT);
                } else if (TextUtil.isEmpty(cardNum))
                {
                    ToastUtil.showToast(context, getResources().getString(R.string.num_null), Toast.LENGTH_SHORT);
                } else if (bean == null)
                {
                    ToastUtil.showToast(context, getResources().getString(R.string.bank_null), Toast.LENGTH_SHORT);
                } else if (!CheckFormatUtil.checkBankCard(cardNum))
                {
                    ToastUtil.showToast(context, getResources().getString(R.string.yhk_error), Toast.LENGTH_SHORT);
                } else
                {
                    // The loading dialog stays up until httpCallback dismisses it when the reply
                    // arrives.
                    LoadDialog.show(context, getResources().getString(R.string.loading));
                    // The 54 passed here comes back as the callback's code, and the switch in
                    // httpCallback matches it to close the screen.
                    JsonUtils.addBankCard(context, userBean.id, id, bean.id, name, cardNum, 54, httpCallback);
                }
                break;
            case R.id.add_bank_card_activity_bank_linear://银行
                Intent in = new Intent(context, BankListActivity.class);
                // Request code 101 is the value onActivityResult checks before it takes the picked
                // bank.
                startActivityForResult(in, 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a reply to request 101 with result code 200 and a non-null Intent replaces the
        // chosen bank; any other reply leaves bean as it was.
        if (requestCode == 101 && resultCode == 200 && data != null)
        {
            bean = (BankBean) data.getSerializableExtra("BankBean");
            bankText.setText(bean.bankName);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    HttpCallback httpCallback = new HttpCallback()
    {
        @Override
        public void onResult(int code, Object[] args)
        {
            // The dialog is dismissed before the status is read, so it closes on every status,
            // errors included.
            LoadDialog.dismiss(context);
            // args[1] holds the status string: "S" for success, "-1" for a network failure, and
            // anything else is treated as an error whose message is in args[2].
            String status = (String) args[1];

            if (status.equals("S"))
            {
                switch (code)
                {
                    case 54://添加提款帐户
                        ToastUtil.showToast(context, getResources().getString(R.string.add_success), Toast.LENGTH_SHORT);
                        // Result code 200 tells the caller that a card was saved.
                        setResult(200);
                        finish();
                        break;
                }
            } else if (status.equals("-1"))
            {
                netError();
            } else
            {
                ToastUtil.showToast(context, (String) args[2], Toast.LENGTH_SHORT);
            }

        }
    };
}

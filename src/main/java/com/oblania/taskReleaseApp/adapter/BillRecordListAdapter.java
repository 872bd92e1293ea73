/*
 * Shows wallet transaction rows, each with a label picked from the record's type string, its
 * amount and its time. Rows come in through addList, which appends or replaces the data and leaves
 * refreshing to the caller. getView reuses row views through a Holder.
 */
package com.oblania.taskReleaseApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.WalletDetailsBean;

import java.util.ArrayList;
import java.util.List;

public class BillRecordListAdapter extends BaseAdapter {
	private List<WalletDetailsBean> list = new ArrayList<WalletDetailsBean>();
	private Context context = null;
	private LayoutInflater inflater = null;

	public BillRecordListAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * isContinue true appends another batch; false makes the given list object the backing list.
	 * Nothing is refreshed here, so callers must call notifyDataSetChanged themselves.
	 */
	public void addList(List<WalletDetailsBean> list, boolean isContinue) {
		if(isContinue) {
			this.list.addAll(list);
		} else {
			this.list = list;
		}
	}

	public List<WalletDetailsBean> getAll(){
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled rows are fully rewritten, since every branch sets both the name and the amount, and
	 * the time is always set.
	 */
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		Holder h;
		if(v == null){
			h = new Holder();
			v = inflater.inflate(R.layout.bill_record_list_item, null);
			h.nameText = (TextView)v.findViewById(R.id.bill_record_list_item_name);
			h.priText = (TextView)v.findViewById(R.id.bill_record_list_item_pri);
			h.timeText = (TextView)v.findViewById(R.id.bill_record_list_item_time);
			v.setTag(h);
		}else{
			h = (Holder)v.getTag();
		}

		if(list != null && list.size() > 0){
			WalletDetailsBean bean = list.get(position);
			// Maps type strings to fixed labels; for example, taskget shows the task income label.
			// Any unmatched type falls to the final "other" label, and a null type throws. money
			// is shown exactly as given, with no sign or currency added.
			if(bean.type.equals("Recharge")){
				h.nameText.setText("充值");
				h.priText.setText(bean.money);
			}else if(bean.type.equals("taskpay")){
				h.nameText.setText("任务支出");
				h.priText.setText(bean.money);
			}else if(bean.type.equals("shoppay")){
				h.nameText.setText("商城支出");
				h.priText.setText(bean.money);
			}else if(bean.type.equals("taskget")){
				h.nameText.setText("任务获得");
				h.priText.setText(bean.money);
			}else if(bean.type.equals("extract")){
				h.nameText.setText("提现");
				h.priText.setText(bean.money);
			}else if(bean.type.equals("refund")){
				h.nameText.setText("任务退款");
				h.priText.setText(bean.money);
			}else if(bean.type.equals("txtk")){
				h.nameText.setText("取消提现");
				h.priText.setText(bean.money);
			}else if(bean.type.equals("infopay")){
				h.nameText.setText("资讯支出");
				h.priText.setText(bean.money);
			}else {
				h.nameText.setText("其他");
				h.priText.setText(bean.money);
			}

			h.timeText.setText(bean.time);
		}
		return v;
	}

	class Holder{
		public TextView nameText, priText, timeText;
	}
}

/*
 * Null and emptiness checks for strings, arrays, collections and Editable text, plus a watcher
 * that keeps an EditText holding a decimal with a capped number of fraction digits. Each check is
 * a stateless static call.
 */
package com.oblania.taskReleaseApp.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Collection;

/**
 * 文本框工具类，判断内容是否为空
 * 
 *
 */
public class TextUtil {
	/**
	 * 判断一个字符串是否为空值
	 *
	 * @param value
	 * @return true表示非空,false表示空值
	 */
	public static boolean isValidate(String value){
		// Whitespace-only strings count as empty here, so "  " gives false, while isEmpty only
		// tests for null or zero length.
		return value != null && !"".equals(value.trim());
	}

	/**
	 * 判断一个字符串数组是否非空
	 * @param value
	 * @return
	 */
	public static boolean isValidate(String[] value){
		return value != null && value.length > 0;
	}
	
	/**
	 * 判断一个集合是否为空
	 * 
	 * 
	 * @param value
	 * @return true表示非空,false表示空值
	 */
	public static boolean isValidate(Collection<?> value){
		return value != null && value.size() > 0;
	}
	
	/**
	 * 功能：返回值是否为空
	 * @param value 值
	 * @return true为空
	 */
	public static boolean isEmpty(String value){
		return TextUtils.isEmpty(value);
	}

	/**
	 * 判断Editable是否为空
	 *
	 * @param editable
	 * @return true为空
	 */
	public static boolean isEmpty(Editable editable){
		return TextUtils.isEmpty(editable);
	}

	/**
	 * 设置EditText小数位数
	 * @param edt 编辑框
	 * @param bitNum 小数位数
	 */
	public static void setEditTextAccuracy(final EditText edt, final int bitNum){
		// On each change the watcher applies three rules in order: trim extra decimals, prefix a
		// lone "." with "0", and cut a leading zero that is not followed by ".".
		edt.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.toString().contains(".")){
					// Digits after the point are length - 1 - index of "."; with bitNum 2, "3.456"
					// has 3, so it is cut to "3.45".
					if(s.length() - 1 - s.toString().indexOf(".") > bitNum){
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + bitNum+1);
						edt.setText(s);
						edt.setSelection(s.length());
					}
				}
				if(s.toString().trim().substring(0).equals(".")){
					s = "0" + s;
					edt.setText(s);
					edt.setSelection(2);
				}

				// "05" becomes "0" with the cursor at the end, while "0.5" is kept because its
				// second character is ".".
				if(s.toString().startsWith("0")
						&& s.toString().trim().length()>1){
					if(!s.toString().substring(1, 2).equals(".")){
						edt.setText(s.subSequence(0, 1));
						edt.setSelection(1);
						return;
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	// 返回true表示对象非null
	public static boolean isNotNull(Object object){
		return object != null;
	}
}

/*
 * Maps courier ids and courier spellings to icon resources and spellings, and maps numeric state
 * codes to display labels and text colors. Every method is static and keeps no state: each walks
 * an if/else chain and falls back to a default when no branch matches, which is the logo icon,
 * null, an empty string or an unchanged color. Two separate numberings are handled. The
 * order-state codes are used by updateOrderView and the two label methods. A tracking-state code
 * is used by getBarCodeState, which colors and labels in one call.
 */
package com.synonia.huodaole.logic;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.widget.TextView;

import com.synonia.huodaole.android.R;

public class Logic {

	/**
	 * 通过快递名称获ICON
	 */
	public static int getCompanyIconBySpell(String spell) {
		// Any spelling outside the listed ones keeps the generic logo. The equals calls are made
		// on the literals, so a null spelling cannot throw and also gets the logo.
		int iconResId = R.drawable.ic_logo;
		if ("yuantong".equals(spell)) {
			iconResId = R.drawable.ic_yuantong;
		} else if ("ems".equals(spell)) {
			iconResId = R.drawable.ic_ems;
		} else if ("debang".equals(spell)) {
			iconResId = R.drawable.ic_debang;
		} else if ("huitong".equals(spell)) {
			iconResId = R.drawable.ic_huitong;
		} else if ("lianbang".equals(spell)) {
			iconResId = R.drawable.ic_lianbang;
		} else if ("pingyou".equals(spell)) {
			iconResId = R.drawable.ic_pingyou;
		} else if ("quanfeng".equals(spell)) {
			iconResId = R.drawable.ic_quanfeng;
		} else if ("shentong".equals(spell)) {
			iconResId = R.drawable.ic_shentong;
		} else if ("shunfeng".equals(spell)) {
			iconResId = R.drawable.ic_shunfeng;
		} else if ("tiantian".equals(spell)) {
			iconResId = R.drawable.ic_tiantian;
		} else if ("yunda".equals(spell)) {
			iconResId = R.drawable.ic_yunda;
		} else if ("zhongtong".equals(spell)) {
			iconResId = R.drawable.ic_zhongtong;
		}
		return iconResId;

	}

	/**
	 * 通过快递ID获快递名称
	 */
	public static String getCompanySpellById(int id) {
		// Ids 1 to 8 and 10 each map to one spelling; any other id, such as 0 or 9, returns null,
		// so callers must handle a null result.
		String value = null;
		if (3 == id) {
			value = "yuantong";
		} else if (10 == id) {
			value = "ems";
		} else if (4 == id) {
			value = "huitong";
		} else if (8 == id) {
			value = "quanfeng";
		} else if (1 == id) {
			value = "shentong";
		} else if (6 == id) {
			value = "shunfeng";
		} else if (7 == id) {
			value = "tiantian";
		} else if (5 == id) {
			value = "yunda";
		} else if (2 == id) {
			value = "zhongtong";
		}
		return value;
	}

	/**
	 * 通过快递ID获ICON
	 */
	public static int getCompanyIconById(int id) {
		// Uses the same id table as getCompanySpellById, so for every id the result equals
		// getCompanyIconBySpell(getCompanySpellById(id)). For example, 6 gives the shunfeng icon,
		// and 9 gives null, which falls through to ic_logo.
		int value = R.drawable.ic_logo;
		if (3 == id) {
			value = R.drawable.ic_yuantong;
		} else if (10 == id) {
			value = R.drawable.ic_ems;
		} else if (4 == id) {
			value = R.drawable.ic_huitong;
		} else if (8 == id) {
			value = R.drawable.ic_quanfeng;
		} else if (1 == id) {
			value = R.drawable.ic_shentong;
		} else if (6 == id) {
			value = R.drawable.ic_shunfeng;
		} else if (7 == id) {
			value = R.drawable.ic_tiantian;
		} else if (5 == id) {
			value = R.drawable.ic_yunda;
		} else if (2 == id) {
			value = R.drawable.ic_zhongtong;
		}
		return value;
	}

	/**
	 * Colors the state view from orderState: 1, 4, 10 and 11 use color_fortake, 2, 5 and 7 use
	 * color_receive, and 3 and 6 use color_refuse. Any other code leaves the view's existing text
	 * color untouched.
	 */
	public static void updateOrderView(Context mContext, int orderState,
			TextView state) {
		Resources resource = mContext.getApplicationContext().getResources();
		if (1 == orderState) {
			ColorStateList list = resource.getColorStateList(R.color.color_fortake);
			if (list != null) {
				state.setTextColor(list);
			}
		} else if (2 == orderState) {
			ColorStateList list = resource.getColorStateList(R.color.color_receive);
			if (list != null) {
				state.setTextColor(list);
			}
		} else if (3 == orderState) { // 已退回
			ColorStateList list = resource.getColorStateList(R.color.color_refuse);
			if (list != null) {
				state.setTextColor(list);
			}
		} else if (4 == orderState) {
			ColorStateList list = resource.getColorStateList(R.color.color_fortake);
			if (list != null) {
				state.setTextColor(list);
			}
		} else if (5 == orderState) { // 已揽件
			ColorStateList list = resource.getColorStateList(R.color.color_receive);
			if (list != null) {
				state.setTextColor(list);
			}
		} else if (6 == orderState) { // 已拒揽
			ColorStateList list = resource.getColorStateList(R.color.color_refuse);
			if (list != null) {
				state.setTextColor(list);
			}
		} else if (7 == orderState) {
			ColorStateList list = resource.getColorStateList(R.color.color_receive);
			if (list != null) {
				state.setTextColor(list);
			}
		} else if (10 == orderState) { // 状态异常
			ColorStateList list = resource.getColorStateList(R.color.color_fortake);
			if (list != null) {
				state.setTextColor(list);
			}
		} else if (11 == orderState) { // 状态未知
			ColorStateList list = resource.getColorStateList(R.color.color_fortake);
			if (list != null) {
				state.setTextColor(list);
			}
		}
	}

	/**
	 * 用户取件单 [单状态]
	 */
	public static String getUserOrderState(int value) {
		// Codes 2 and 7 give the same signed label. A code without a branch, such as 0, 8, 9 or
		// 12, returns an empty string rather than null.
		String text = "";
		if (1 == value) {
			text = "未签收";
		} else if (2 == value) {
			text = "已签收";
		} else if (3 == value) { // 已退回
			text = "已退回";
		} else if (4 == value) { // 待揽件
			text = "未揽件";
		} else if (5 == value) { // 已揽件
			text = "已揽件";
		} else if (6 == value) { // 揽件失败
			text = "已拒揽";
		} else if (7 == value) {
			text = "已签收";
		} else if (10 == value) { // 状态异常
			text = "状态异常";
		} else if (11 == value) { // 状态未知
			text = "状态未知";
		}
		return text;
	}

	/**
	 * 发件单[单状态]
	 */
	public static String getExpressOrderState(int value) {
		// Matches getUserOrderState for every code except 3 and 4, which have their own wording
		// here; unmatched codes also give an empty string.
		String text = "";
		if (1 == value) {
			text = "未签收";
		} else if (2 == value) {
			text = "已签收";
		} else if (3 == value) {
			text = "已拒收";
		} else if (4 == value) { // 待揽件
			text = "待揽件";
		} else if (5 == value) { // 已揽件
			text = "已揽件";
		} else if (6 == value) { // 揽件失败
			text = "已拒揽";
		} else if (7 == value) {
			text = "已签收";
		} else if (10 == value) { // 状态异常
			text = "状态异常";
		} else if (11 == value) { // 状态未知
			text = "状态未知";
		}
		return text;
	}

	/**
	 * Sets the view's color and returns the label together for a tracking-state code. Unlike the
	 * order-state methods, the final else catches every unmatched code, so the color is always set
	 * and the label is never empty.
	 */
	public static String getBarCodeState(Context mContext, TextView orderState, int state) {
		Resources resource = mContext.getApplicationContext().getResources();
		 String value = "";
		if (state == 0) {
			ColorStateList list = resource.getColorStateList(R.color.color_fortake);
			if (list != null) {
				orderState.setTextColor(list);
			}
			 value = "查询失败";
			
		} else if (1 == state) {
			ColorStateList list = resource.getColorStateList(R.color.color_fortake);
			if (list != null) {
				orderState.setTextColor(list);
			}
			value = "正常";
		} else if (2 == state) { // 在途
			ColorStateList list = resource.getColorStateList(R.color.color_fortake);
			if (list != null) {
				orderState.setTextColor(list);
			}
			value = "派送中";
			
		} else if (3 == state) {
			// In this numbering only 3 uses color_receive and only 4 uses color_refuse, whereas
			// updateOrderView colors code 3 with color_refuse. The two numberings must not be
			// passed to each other's methods.
			ColorStateList list = resource.getColorStateList(R.color.color_receive);
			if (list != null) {
				orderState.setTextColor(list);
			}
			value = "已签收";
			
		} else if (4 == state) {
			ColorStateList list = resource.getColorStateList(R.color.color_refuse);
			if (list != null) {
				orderState.setTextColor(list);
			}
			value = "退回";
			
		} else if (5 == state) { // 疑难件
			ColorStateList list = resource.getColorStateList(R.color.color_fortake);
			if (list != null) {
				orderState.setTextColor(list);
			}
			value = "异常";
		} else {
			ColorStateList list = resource.getColorStateList(R.color.color_fortake);
			if (list != null) {
				orderState.setTextColor(list);
			}
			value = "未知状态";
			
		}
		return value;
	}
}

package com.galdarix.android.common.task;

import com.galdarix.android.common.util.AppUtils;
import com.dallanex.huafubao.HuafubaoListener;

final class HuafubaoErrorListener implements HuafubaoListener {
	@Override
	public final boolean onError(int paramInt, String message) {
		boolean flag = false;
		// Codes 5, 6 and 7 return true with no toast. Every other code shows the order-failure
		// toast and returns false.
		switch (paramInt) {
			case 5:
			case 6:
			case 7:
				flag = true;
				break;
		}
		if (!flag) {
			AppUtils.showToast("提交订单失败", true);
		}
		return flag;
	}
}

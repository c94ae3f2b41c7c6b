/*
 * Fallback payment plugin that ignores the order info and only shows a long toast on the SDK's
 * context.
 */
package com.raldeto.sdk.impl;

import android.widget.Toast;

import com.raldeto.sdk.IPay;
import com.raldeto.sdk.U8SDK;

/**
 * 默认支付接口的默认实现类
 */
public class SimpleDefaultPay implements IPay {

	@Override
	public void pay(String payInfo) {
		Toast.makeText(U8SDK.getInstance().getContext(), "调用[支付接口]接口成功",
				Toast.LENGTH_LONG).show();
	}
}

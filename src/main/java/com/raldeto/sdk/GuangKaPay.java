/*
 * Adapts IPay to the shared GuangKaSDK instance, passing each pay request the activity given at
 * construction.
 */
package com.raldeto.sdk;

import android.app.Activity;

public class GuangKaPay implements IPay {
	
	private Activity context;
	public GuangKaPay(Activity context) {
		this.context = context;
	}

	@Override
	public void pay(String args) {
		GuangKaSDK.getInstance().pay(context, args);
	}

}

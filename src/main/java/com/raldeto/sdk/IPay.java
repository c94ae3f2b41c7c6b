package com.raldeto.sdk;

/**
 * Payment offered to the game. The String arg of pay is the game's JSON pay text.
 */
public interface IPay {

	// 支付类型
	public static final int PLUGIN_TYPE = 2;

	public void pay(String payInfo);

}

/*
 * Holds six string settings read from the "data" object of the fetched config JSON, with a getter
 * and setter for each. The parsing constructor accepts only a document with all six keys.
 */
package com.sybevio.app.sdk.plugin.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class PoolConfigParam {
	// 客户端配置  
	private String clientConfig;
	// 商品配置  
	private String itemConfig;

	private String custom;
	// 渠道简称
	private String channelSimpleName;

	private String channelParameter1;

	private String channelParameter2;

	/**
	 * Leaves every field null; PoolConfigUtils treats a null client config as not loaded.
	 */
	public PoolConfigParam() {}
	
	public PoolConfigParam(String config) throws JSONException {
		JSONObject configJson = new JSONObject(config);
		// Expects the shape {"data":{...}}; getJSONObject throws JSONException if "data" is
		// missing or is not an object.
		JSONObject dataJson = configJson.getJSONObject("data");
		
		// Each getString throws if its key is missing, so a config lacking any of the six keys is
		// rejected as a whole rather than partly filled.
		this.clientConfig= dataJson.getString("clientConfig");
		this.itemConfig = dataJson.getString("itemConfig");
		this.custom = dataJson.getString("custom");
		this.channelSimpleName = dataJson.getString("channelSimpleName");
		this.channelParameter1 = dataJson.getString("channelParameter1");
		this.channelParameter2 = dataJson.getString("channelParameter2");
	}
	
	public String getChannelParameter1() {
		return channelParameter1;
	}

	public String getChannelParameter2() {
		return channelParameter2;
	}

	public String getChannelSimpleName() {
		return channelSimpleName;
	}

	public String getClientConfig() {
		return clientConfig;
	}

	public String getCustom() {
		return custom;
	}

	public String getItemConfig() {
		return itemConfig;
	}

	public void setChannelParameter1(String channelParameter1) {
		this.channelParameter1 = channelParameter1;
	}

	public void setChannelParameter2(String channelParameter2) {
		this.channelParameter2 = channelParameter2;
	}

	public void setChannelSimpleName(String channelSimpleName) {
		this.channelSimpleName = channelSimpleName;
	}

	public void setClientConfig(String clientConfig) {
		this.clientConfig = clientConfig;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public void setItemConfig(String itemConfig) {
		this.itemConfig = itemConfig;
	}
}

package com.telvivo.sdk.android.model.Chat;

/**
 * Receives the ChatConfig once it has been fetched from the server.
 */
public interface ChatConfigCallBack {

	/**
	 * This callback will return onChatConfigReady when we finished fetching
	 * chatConfig from the server
	 * 
	 * @param chatConfig
	 */
	void onChatConfigReady(ChatConfig chatConfig);
}

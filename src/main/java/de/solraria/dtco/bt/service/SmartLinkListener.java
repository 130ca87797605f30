/*
 * Callback set through which connection, session and message-reply events, plus service binding,
 * reach a client such as BtBaseActivity.
 */
package de.solraria.dtco.bt.service;

public interface SmartLinkListener {
	void onConnected();
	void onConnectionFailed(String errorMessage);
	void onSessionOpened();
	void onSessionClosed();
	void onConnectionStateChanged(int newState);
	void onServicesBound();
	void onMessageReply(int iface, String error, String replyData, String commandSent);
}

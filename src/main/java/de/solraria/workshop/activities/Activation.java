package de.solraria.workshop.activities;

import android.app.Activity;
import android.view.View;

import de.solraria.dtco.bt.service.SmartLinkMessage;
import de.solraria.workshop.R;
import de.solraria.workshop.container.CommandContainer;
import de.solraria.workshop.container.GlobalAttributes;
import de.solraria.workshop.dataHandling.MessageHandler;
import de.solraria.workshop.sendMessageThreads.ActivationSessionMessagesQueueThread;

/**
 * OnClickListener of the activation session buttons: each queues a write on the message thread
 */
public class Activation implements View.OnClickListener {
	private ActivationSessionMessagesQueueThread sendMessagesThread;

	/**
	 * The activity is not needed for the writes.
	 */
	public Activation(Activity activity) {
	}

	/**
	 * Must be called before the first click, or sendCommand throws.
	 */
	public void setThread(ActivationSessionMessagesQueueThread sendMessagesThread) {
		this.sendMessagesThread = sendMessagesThread;
	}

	/**
	 * Only the view's id counts, not the field the activity keeps it in.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btRemote:
				sendCommand(MessageHandler.WRITE_PRESS_BUTTON_CFG);
				break;
			case R.id.btCounterDisplay:
				sendCommand(optionalFeatures(true));
				break;
			case R.id.btCounterDiagnostic:
				sendCommand(optionalFeatures(false));
				break;
		}
	}

	/**
	 * Writes DID FD87: 00 00, the RFU byte and the flag byte. The flags are the four two-bit
	 * counters in the order PostMessageHandling reads them (warnings, diagnostic, display,
	 * TCO3/4), e.g. "00010100", with the counter of the pressed button set to 01.
	 */
	private String optionalFeatures(boolean display) {
		// kept, so that the other button's write leaves this counter on
		if (display)
			GlobalAttributes.counterOnDisplay = "01";
		else
			GlobalAttributes.counterOnDiagnostic = "01";
		String flags = counter(GlobalAttributes.counterWarnings)
				+ counter(GlobalAttributes.counterOnDiagnostic)
				+ counter(GlobalAttributes.counterOnDisplay)
				+ counter(GlobalAttributes.counterTCO3and4);
		String flagByte = MessageHandler.byteToHex(flags).toUpperCase();
		// Padded to two hex digits, e.g. "5" becomes "05".
		if (flagByte.length() < 2)
			flagByte = "0" + flagByte;
		// For example, RFU 0 with the flag byte "14" gives "2EFD8700000014".
		return "2EFD87" + "0000" + String.format("%02X", GlobalAttributes.optionalFeaturesRFU) + flagByte;
	}

	/**
	 * A counter never read counts as 00.
	 */
	private static String counter(String value) {
		// Only null is replaced; any other text goes into the flags unchecked.
		return value == null ? "00" : value;
	}

	private void sendCommand(String command) {
		// Queued before the notify, so the woken thread finds the command.
		sendMessagesThread.appendQueueElement(new CommandContainer(command, 6, SmartLinkMessage.IFACE_KLINE));
		// notify() needs the monitor of the thread; the command is queued first.
		synchronized (sendMessagesThread) {
			sendMessagesThread.notify();
		}
	}
}

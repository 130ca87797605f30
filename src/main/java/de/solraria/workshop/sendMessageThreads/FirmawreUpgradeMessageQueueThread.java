/*
 * Loads firmware upgrade messages into the send queue on an interface chosen by the caller. Both
 * loaders clear the queue first, so each call replaces what was pending. Each message's length is
 * its string length. clearQueue empties the queue without adding anything, and the context
 * arguments are not used.
 */
package de.solraria.workshop.sendMessageThreads;

import android.content.Context;

import de.solraria.dtco.bt.service.SmartLinkService;
import de.solraria.workshop.container.CommandContainer;
import de.solraria.workshop.dataHandling.Queue;

public class FirmawreUpgradeMessageQueueThread extends BaseMessageQueueThread {

	public FirmawreUpgradeMessageQueueThread(Queue<CommandContainer> messageQueue, SmartLinkService mService) {
		super(messageQueue, mService);
	}
	
	public void addInitMessagesToQueue(String[] messages, Context context, int interfaceType) 
	{
		messageQueue.clear();
		
		int sendCommandsLength;
		// Messages are queued in array order; an empty array leaves the queue empty.
		for (int intLoop = 0; intLoop < messages.length; intLoop++) {
			sendCommandsLength = messages[intLoop].length();
			messageQueue.add(new CommandContainer(messages[intLoop],sendCommandsLength,interfaceType));
		}
	}
	
	public void addInitMessageToQueue(String message, Context context, int interfaceType) 
	{
		messageQueue.clear();
		int sendCommandsLength = message.length();
		messageQueue.add(new CommandContainer(message,sendCommandsLength,interfaceType));
	}
	
	public void clearQueue() {
		messageQueue.clear();
	}
}

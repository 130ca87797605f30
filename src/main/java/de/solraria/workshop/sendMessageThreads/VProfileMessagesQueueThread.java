/*
 * Replaces the send queue with a single request, the detailed vehicle speed over 24 hours on the
 * download interface with length 4, for the inherited run loop to send.
 */
package de.solraria.workshop.sendMessageThreads;

import de.solraria.dtco.bt.service.SmartLinkMessage;
import de.solraria.dtco.bt.service.SmartLinkService;
import de.solraria.workshop.container.CommandContainer;
import de.solraria.workshop.dataHandling.MessageHandler;
import de.solraria.workshop.dataHandling.Queue;

public class VProfileMessagesQueueThread extends BaseMessageQueueThread {

	public VProfileMessagesQueueThread(Queue<CommandContainer> messageQueue, SmartLinkService mService) 
	{
		super(messageQueue, mService);
	}
	
	public void addInitMessagesToQueue() {

		messageQueue.clear();
		messageQueue.add(new CommandContainer(MessageHandler.REQUEST_24HRS_VEHICLE_DETEAILED_SPEED,4,SmartLinkMessage.IFACE_DOWNLOAD));
	}

}

package de.solraria.workshop.sendMessageThreads;

import de.solraria.dtco.bt.service.SmartLinkMessage;
import de.solraria.dtco.bt.service.SmartLinkService;
import de.solraria.workshop.container.CommandContainer;
import de.solraria.workshop.dataHandling.Queue;

public class ActivationSessionMessagesQueueThread extends BaseMessageQueueThread {

	public ActivationSessionMessagesQueueThread(Queue<CommandContainer> messageQueue, SmartLinkService mService) {
		super(messageQueue, mService);
	}
	
	/**
	 * Clears the queue, so anything still pending is dropped.
	 */
	public void addInitMessagesToQueue() 
	{
		messageQueue.clear();

		// The version request "01" on interface 2 is queued only on the first call for this
		// thread.
		if (checkSlVersion) {
			messageQueue.add(new CommandContainer("01",1,SmartLinkMessage.IFACE_CONFIG));
			checkSlVersion = false;
		}
		// Activation needs additional MPDR infos
		final String sendCommands[] = { "22F97E", "22F190", "22F18C",
				"22F194", "22F195", "22FD87",
				"22FD39", "22F197" };
		// Holds more entries than there are commands; the loop reads only as many as sendCommands
		// has.
		final int sendCommandsLength[] = { 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6 };

		for (int intLoop = 0; intLoop < sendCommands.length; intLoop++)
			messageQueue.add(new CommandContainer(sendCommands[intLoop], sendCommandsLength[intLoop],SmartLinkMessage.IFACE_KLINE));
	}

}

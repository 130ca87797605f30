package de.solraria.workshop.sendMessageThreads;

import de.solraria.dtco.bt.service.SmartLinkMessage;
import de.solraria.dtco.bt.service.SmartLinkService;
import de.solraria.workshop.container.CommandContainer;
import de.solraria.workshop.dataHandling.Queue;

public class TechnicalDetailsMessagesQueueThread extends BaseMessageQueueThread {

	public TechnicalDetailsMessagesQueueThread(
			Queue<CommandContainer> messageQueue, SmartLinkService mService) {
		super(messageQueue, mService);
		
		
	}
	
	/**
	 * Clears the queue and queues the technical detail reads, each six characters long on
	 * interface 0.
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
		final String sendCommands[] = { "22F97E", "22F190", "22F18C",
				"22F194", "22F195", "22F192",
				"22F90C", "22FE13", "22FD87",
				"22FE1E", "22FE1F", "22FD18", "22FD32", "22FD39",
				"22FD80", "22FD81", "22FD97", "22FD98", "22F197",
				"22F920", "22FD99"};
		final int sendCommandsLength[] = { 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6 };

		for (int intLoop = 0; intLoop < sendCommands.length; intLoop++)
			messageQueue.add(new CommandContainer(sendCommands[intLoop], sendCommandsLength[intLoop],SmartLinkMessage.IFACE_KLINE));
	}

}

/*
 * Fills the send queue with MPDR commands. messageType decides how commands are built and is also
 * passed as the CommandContainer interface value. Type 0 queues the commands as given, type 1
 * prefixes each with REQUEST_MPDR_DATA, and any other type only empties the queue.
 */
package de.solraria.workshop.sendMessageThreads;

import de.solraria.dtco.bt.service.SmartLinkService;
import de.solraria.workshop.container.CommandContainer;
import de.solraria.workshop.dataHandling.MessageHandler;
import de.solraria.workshop.dataHandling.Queue;

public class MPDRMessagesQueueThread extends BaseMessageQueueThread {

	public MPDRMessagesQueueThread(Queue<CommandContainer> messageQueue, SmartLinkService mService) 
	{
		super(messageQueue, mService);
	
	}
	
	public void addInitMessagesToQueue(String[] mpdrCmd, int messageType) 
	{
		messageQueue.clear();
		switch (messageType) {
		
		case 0:
			for (String cmd:mpdrCmd)
			{
				messageQueue.add(new CommandContainer(cmd,cmd.length(),messageType));
			}
			
			break;
			
		case 1:

			for (String cmd:mpdrCmd)
			{
				// The length is taken after prefixing, so it covers REQUEST_MPDR_DATA plus the
				// command.
				cmd = MessageHandler.REQUEST_MPDR_DATA + cmd;
				messageQueue.add(new CommandContainer(cmd,cmd.length(),messageType));
			}			
			break;
			
			default:
				break;
		}

	}

}

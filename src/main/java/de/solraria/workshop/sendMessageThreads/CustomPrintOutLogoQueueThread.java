/*
 * Builds the K-line command sequence for a custom printout logo: a diagnostic session start, then
 * the caller's logo strings in order, then the printout logo test command. addInitMessagesToQueue
 * replaces the queue with these commands, and the inherited run loop sends them. The context
 * argument is not used.
 */
package de.solraria.workshop.sendMessageThreads;

import android.content.Context;

import de.solraria.dtco.bt.service.SmartLinkMessage;
import de.solraria.dtco.bt.service.SmartLinkService;
import de.solraria.workshop.container.CommandContainer;
import de.solraria.workshop.dataHandling.MessageHandler;
import de.solraria.workshop.dataHandling.Queue;

public class CustomPrintOutLogoQueueThread extends BaseMessageQueueThread {

	public CustomPrintOutLogoQueueThread(Queue<CommandContainer> messageQueue, SmartLinkService mService) {
		super(messageQueue, mService);
	}
	
	public void addInitMessagesToQueue(String[] customPrintOurString, Context context)
	{
		messageQueue.clear();
		
		final String initialCommand = MessageHandler.START_DIAGNOSTIC_SESSION;
		
		final String lastCommand = MessageHandler.STARTPRINTOUTLOGOTEST;
		
		// Two extra slots: with three logo strings the array has five entries, index 0 for the
		// session start and index 4 for the test command.
		final String sendCommands[] = new String[customPrintOurString.length + 2];
		sendCommands[0] = initialCommand;
		for (int i=0; i<customPrintOurString.length; i++) {
			sendCommands[i+1] = customPrintOurString[i];
		}
		sendCommands[customPrintOurString.length + 1] = lastCommand;
		
		// Each element of sendCommands[] has a different length (dynamic size, no need to use static array).
		
		for (int intLoop = 0; intLoop < sendCommands.length; intLoop++) {
		 // The length passed is the string length, so a 12-character command is queued with length
		 // 12.
		 messageQueue.add(new CommandContainer(sendCommands[intLoop],sendCommands[intLoop].length(),SmartLinkMessage.IFACE_KLINE));
		} 
	}


}

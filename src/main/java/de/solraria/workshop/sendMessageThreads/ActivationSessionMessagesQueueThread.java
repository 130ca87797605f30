/*
 * Fills the shared send queue with the request sequence for an activation session, which the
 * inherited run loop then sends. addInitMessagesToQueue drops anything already queued. It adds the
 * firmware version query on the config interface only the first time it is called on this
 * instance. It then adds eight K-line requests, each with length 6.
 */
package de.solraria.workshop.sendMessageThreads;

import de.solraria.dtco.bt.service.SmartLinkMessage;
import de.solraria.dtco.bt.service.SmartLinkService;
import de.solraria.workshop.container.CommandContainer;
import de.solraria.workshop.dataHandling.MessageHandler;
import de.solraria.workshop.dataHandling.Queue;

public class ActivationSessionMessagesQueueThread extends BaseMessageQueueThread {

	public ActivationSessionMessagesQueueThread(Queue<CommandContainer> messageQueue, SmartLinkService mService) {
		super(messageQueue, mService);
	}
	
	public void addInitMessagesToQueue() 
	{
		messageQueue.clear();

		if (checkSlVersion) {
			messageQueue.add(new CommandContainer(MessageHandler.FIRMWARE_VERSION_COMMAND,1,SmartLinkMessage.IFACE_CONFIG));
			checkSlVersion = false;
		}
		// Activation needs additional MPDR infos
		final String sendCommands[] = {
				MessageHandler.SEND_VEHICLE_REGISTRATION_NUMBER,
				MessageHandler.SEND_VEHICLE_IDENTIFICATION_NUMBER,
				MessageHandler.SEND_ECU_SERIAL_NUMBER,
				MessageHandler.SEND_SYSTEM_SUPPLIER_ECU_SOFTWARE_NUMBER,
				MessageHandler.SEND_SYSTEM_SUPPLIER_ECU_SOFTWARE_VERSION_NUMBER,
				MessageHandler.SEND_OPTIONAL_FEATURES_CFG,
				MessageHandler.SEND_REMOTE_DOWNLOAD_CALIBRATION_INTERFACE_CFG,
				MessageHandler.SEND_SYSTEM_NAME_OR_ENGINE_TYPE };
		// The table has 21 entries, but the loop is bounded by sendCommands, so only the first
		// eight are read.
		final int sendCommandsLength[] = { 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6 };

		for (int intLoop = 0; intLoop < sendCommands.length; intLoop++)
			messageQueue.add(new CommandContainer(sendCommands[intLoop], sendCommandsLength[intLoop],SmartLinkMessage.IFACE_KLINE));
	}

}

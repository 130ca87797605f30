/*
 * Fills the send queue with the technical-details read sequence for the inherited run loop.
 * addInitMessagesToQueue clears pending commands and adds the firmware version query on the config
 * interface, but only on this instance's first call. It then adds 21 K-line requests in a fixed
 * order, each with length 6. The requests cover vehicle identifiers, ECU supplier numbers, button
 * and feature settings, CAN speeds and variants, remote download configuration and event
 * detection. They are sent in the order listed.
 */
package de.solraria.workshop.sendMessageThreads;

import de.solraria.dtco.bt.service.SmartLinkMessage;
import de.solraria.dtco.bt.service.SmartLinkService;
import de.solraria.workshop.container.CommandContainer;
import de.solraria.workshop.dataHandling.MessageHandler;
import de.solraria.workshop.dataHandling.Queue;

public class TechnicalDetailsMessagesQueueThread extends BaseMessageQueueThread {

	public TechnicalDetailsMessagesQueueThread(
			Queue<CommandContainer> messageQueue, SmartLinkService mService) {
		super(messageQueue, mService);
		
		
	}
	
	public void addInitMessagesToQueue() 
	{
		messageQueue.clear();

		// The flag is cleared after the first use, so later calls on the same instance skip the
		// version query.
		if (checkSlVersion) {
			messageQueue.add(new CommandContainer(MessageHandler.FIRMWARE_VERSION_COMMAND,1,SmartLinkMessage.IFACE_CONFIG));
			checkSlVersion = false;
		}
		final String sendCommands[] = {
				MessageHandler.SEND_VEHICLE_REGISTRATION_NUMBER,
				MessageHandler.SEND_VEHICLE_IDENTIFICATION_NUMBER,
				MessageHandler.SEND_ECU_SERIAL_NUMBER,
				MessageHandler.SEND_SYSTEM_SUPPLIER_ECU_SOFTWARE_NUMBER,
				MessageHandler.SEND_SYSTEM_SUPPLIER_ECU_SOFTWARE_VERSION_NUMBER,
				MessageHandler.SEND_SYSTEM_SUPPLIER_ECU_HARDWARE_NUMBER,
				MessageHandler.SEND_RESET_HEARTBEAT,
				MessageHandler.SEND_PRESS_BUTTON_CFG,
				MessageHandler.SEND_OPTIONAL_FEATURES_CFG,
				MessageHandler.SEND_CAN1_DEFAULT_SPEED,
				MessageHandler.SEND_CAN2_DEFAULT_SPEED,
				MessageHandler.SEND_CAN1_VARIANT,
				MessageHandler.SEND_CAN2_VARIANT,
				MessageHandler.SEND_REMOTE_DOWNLOAD_CALIBRATION_INTERFACE_CFG,
				MessageHandler.SEND_REMOTE_DOWNLOAD_CAN1_CONFIG,
				MessageHandler.SEND_REMOTE_DOWNLOAD_CAN2_CONFIG,
				MessageHandler.SEND_REMOTE_DOWNLOAD_CAN1_IGNITION_OFF_CONFIG,
				MessageHandler.SEND_REMOTE_DOWNLOAD_CAN2_IGNITION_OFF_CONFIG,
				MessageHandler.SEND_SYSTEM_NAME_OR_ENGINE_TYPE,
				MessageHandler.SEND_TRANSMISSION_REPETITION_RATE_OF_TCO1_MESSAGE,
				MessageHandler.SEND_VEHICLE_MOTION_CONFLICT_EVENT_DETECTION_CFG };
		// One length per command: both arrays have 21 entries and the loop is bounded by
		// sendCommands. Adding a command without a matching length here makes the loop throw
		// ArrayIndexOutOfBoundsException.
		final int sendCommandsLength[] = { 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6 };

		for (int intLoop = 0; intLoop < sendCommands.length; intLoop++)
			messageQueue.add(new CommandContainer(sendCommands[intLoop], sendCommandsLength[intLoop],SmartLinkMessage.IFACE_KLINE));
	}

}

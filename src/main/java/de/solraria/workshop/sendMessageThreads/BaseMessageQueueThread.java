/*
 * Runs a worker thread that sends queued CommandContainer commands through SmartLinkService one at
 * a time. run holds this object's monitor and loops: it pops at most one command, records it with
 * MessageHandler.lastMsgSent and in lastmessage, sends it on the command's interface, then waits
 * until notified. The wait releases the monitor so that resendLastMessage can enter and call
 * notify. The append methods do not notify. pleaseDie sets the flag the loop checks; stopSthread
 * also clears the queue first.
 */
package de.solraria.workshop.sendMessageThreads;

import de.solraria.dtco.bt.service.SmartLinkService;
import de.solraria.workshop.container.CommandContainer;
import de.solraria.workshop.dataHandling.MessageHandler;
import de.solraria.workshop.dataHandling.Queue;

public class BaseMessageQueueThread extends Thread{
	
	
	/** Locals*/
	protected Queue<CommandContainer> messageQueue;
	protected SmartLinkService mService;
	/**
	 * Checked only at the top of each pass, so after pleaseDie the thread ends only once it wakes
	 * from its wait.
	 */
	protected boolean iMayDie;
	
	/**
	 * Subclasses read and clear this flag, so the firmware version query is queued only on the
	 * first init of each instance.
	 */
	protected boolean checkSlVersion = true;
	
	/**
	 * Set only in the main branch of run, so the command sent after TRANSITION_BAUD_RATE never
	 * becomes the last message. It is null until the first send.
	 */
	protected CommandContainer lastmessage;
	
	public BaseMessageQueueThread(Queue<CommandContainer> messageQueue,
			SmartLinkService mService) 
	{

		this.mService  = mService;
		this.messageQueue = messageQueue; 
		
		// A null queue is replaced with an empty one, so the other methods use messageQueue
		// without null checks.
		if(this.messageQueue == null)
			this.messageQueue = new Queue<CommandContainer>();
	}
	
	@Override
	public synchronized void run() {
		while(!this.iMayDie) 
		{
			if(!messageQueue.isEmpty()){
				CommandContainer cmd = messageQueue.pop();
				
				// Track command
				MessageHandler.lastMsgSent(cmd.getCommand(), cmd.getLength());
				
				lastmessage = cmd;
				mService.sendMessage(cmd.getInterface(),cmd.getCommand());
				
				// Special case: MPDR frame finished by request
				if (cmd.getCommand().equals(MessageHandler.TRANSITION_BAUD_RATE))
				{
					try {
						// Releases the monitor for 100 ms, then pops the command that follows the
						// baud-rate transition. This assumes that command is already queued.
						wait(100);
					   }
					catch (InterruptedException e) {	  
						e.printStackTrace();
					}
						
					CommandContainer cmdVrn = messageQueue.pop();
					// Track command
					MessageHandler.lastMsgSent(cmdVrn.getCommand(), cmdVrn.getLength());
					
					mService.sendMessage(cmdVrn.getInterface(),cmdVrn.getCommand());
					
				}
			}
			try {
				// Blocks after every pass even when commands remain, so each further send needs a
				// notify on this object.
				wait();
			    }
			catch (InterruptedException e) {	  
				e.printStackTrace();
			}
		}
	}
	
	
	public void appendQueueElement(CommandContainer c)
	{
		messageQueue.add(c);
	}
	
	public void appendQueueElementHighPriority(CommandContainer c)
	{
		messageQueue.addFirst(c);
	}
	
	public void pleaseDie()
	{
		this.iMayDie = true;
	}
	
	/**
	 * Throws a NullPointerException before the first send, since lastmessage starts null.
	 */
	public String getLastmessage() {
		return lastmessage.getCommand();
	}
	
	public int getRemainingMessageNumber()
	{
		return messageQueue != null ? messageQueue.size() : 0;
	}
	
	public void resendLastMessage()
	{
		// Puts the last command at the front so it goes out before anything else queued. notify
		// must run inside the synchronized block and wakes run only if the thread has started.
		appendQueueElementHighPriority(lastmessage);
		synchronized(this){
			if (this.isAlive()) notify();
		}
	}
	
	public Boolean isQueueEmpty()
	{
		return messageQueue.isEmpty();
	}
	
	public void stopSthread()
	{
		// Empties the queue and sets the stop flag; neither call wakes a thread that is blocked in
		// wait.
		messageQueue.clear();
		pleaseDie();
	}
}

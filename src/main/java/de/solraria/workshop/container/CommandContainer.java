/*
 * An immutable holder for one command string, its length and the interface id it is sent on; the
 * constructor takes length before interface.
 */
package de.solraria.workshop.container;

public class CommandContainer {
	private String command;
	private int intface;
	private int cmdLength;

	public CommandContainer(String command, int length, int iface) {
		this.command = command;
		this.intface = iface;
		this.cmdLength = length;		
		
	}

	public String getCommand() {
		return this.command;
	}

	public int getLength() {
		return this.cmdLength;
	}

	public int getInterface() {
		return this.intface;
	}
}

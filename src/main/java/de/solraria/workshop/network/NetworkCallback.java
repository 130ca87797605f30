package de.solraria.workshop.network;

/**
 * This interface is responsible for download success failure handling of network task
 *
 */
public interface NetworkCallback 
{
	/**
	 * Receives the whole response body read by the task.
	 */
	public void onSuccess(String output);
	/**
	 * The exception can be null when the server answered with a status other than 200.
	 */
	public void onFailure(Exception ex);
}

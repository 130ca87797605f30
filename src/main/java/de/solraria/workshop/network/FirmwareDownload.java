/*
 * Declares an empty class in the network package with no fields or methods.
 */
package de.solraria.workshop.network;

public class FirmwareDownload {
}

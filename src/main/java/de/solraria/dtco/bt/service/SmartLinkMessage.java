/*
 * Represents one SmartLink frame: interface byte, session token, a reserved byte sent as FF, a
 * two-byte big-endian data length, the data bytes and an XOR checksum over all of them. A frame is
 * either parsed from received bytes or built from fields. A built frame computes its checksum at
 * once and again whenever the session token changes. Data is held as a hex string and turned back
 * into bytes or unsigned ints through toHexString. Static helpers convert hex strings and compute
 * the same XOR checksum over arbitrary bytes.
 */
package de.solraria.dtco.bt.service;

public class SmartLinkMessage {

	/**
	 * Interface codes carried in the first byte of a frame.
	 */
	public static final int IFACE_KLINE = 0;
	public static final int IFACE_DOWNLOAD = 1;
	public static final int IFACE_CONFIG = 2;
	public static final int IFACE_UPGRADE = 3;
	public static final int IFACE_SESSION = 4;
	public static final int IFACE_ERROR = 5;
	
	private int mIface;
	private int mSessionToken;
	private int mDataLength;
	private String mData;
	private int mChecksum;
	
	/**
	 * Reads byte 0 as interface, byte 1 as token, skips byte 2, and takes bytes 3 and 4 as length,
	 * high byte first. The data follows, then one checksum byte, stored as received. For example,
	 * length bytes 00 and 0C give "000C", which is 12 data bytes at offsets 5 to 16 with the
	 * checksum at 17.
	 */
	public SmartLinkMessage(byte[] message) {
		if (message == null || message.length < 6) {
			throw new IllegalArgumentException("Message too short");
		}
		// interface
		mIface = message[0] & 0xff;
		// session token
		mSessionToken = message[1] & 0xff;
		// data length
		mDataLength = Integer.parseInt(String.format("%02X", message[3]) + String.format("%02X", message[4]), 16);
		// Subtracts the six fixed bytes, five header bytes and the checksum, so that the checksum
		// index 5+mDataLength stays inside the array.
		if (mDataLength > message.length - 6) {
			throw new IllegalArgumentException("Data length exceeds message size");
		}
		// data content
		StringBuilder sb = new StringBuilder();
		// The loop leaves i at mDataLength, so message[i+5] below is the byte right after the
		// data. Data is kept as uppercase hex, two characters per byte.
		int i;
	    for (i = 0; i < mDataLength; i++) {
	        sb.append(String.format("%02X", message[i+5]));
	    }
	    mData = sb.toString();
	    // checksum
	    mChecksum = message[i+5] & 0xff;
	}
	
	/**
	 * Expects data as a hex string with two characters per byte, and mDataLength counts bytes, so
	 * "AABB" gives 2. A null data throws NullPointerException at data.length().
	 */
	public SmartLinkMessage(int iface, int sessionToken, String data) {
		mIface = iface;
		mSessionToken = sessionToken;
			
		mDataLength = data.length()/2;
		
		mData = data;
		
		updateChecksum();
	}
	
	public int getIface() {
		return mIface;
	}
	
	/**
	 * The token is part of the checksummed header, so the checksum is recomputed.
	 */
	public void setSessionToken(int sessionToken) {
		mSessionToken = sessionToken;
		
		updateChecksum();
	}
	
	public int getSessionToken() {
		return mSessionToken;
	}
	
	public int getDataLength() {
		return mDataLength;
	}
	
	public String getData() {
		return mData;
	}
	
	/**
	 * Rebuilds the header and data as hex in the same order as toHexString but without the
	 * checksum. It then converts each character pair to a byte and XORs the bytes.
	 */
	private void updateChecksum() {
		String strMsg = String.format("%02X", mIface) +
				  String.format("%02X", mSessionToken) +
				  "FF" + // reserved
				  String.format("%04X", mDataLength) +
				  mData;
		
		int len = strMsg.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(strMsg.charAt(i), 16) << 4)
	                             + Character.digit(strMsg.charAt(i+1), 16));
	    }
	    
	    // calculate checksum
	    int checksum = 0;
		for (int i=0; i<data.length; i++) {
			// The checksum is the XOR of header and data bytes. Example: 04,01,FF,00,01,AA gives
			// 04^01^FF^00^01^AA = 51.
			checksum = checksum ^ data[i];
		}
		// XOR of sign-extended bytes can be negative, for example a lone FF byte gives -1. Masking
		// keeps the low 8 bits, which gives 255.
		checksum = checksum & 0xff; 
	    
		mChecksum = checksum;
	}
	
	public int getChecksum() {
		return mChecksum;
	}
	
	/**
	 * Returns the stored checksum as two uppercase hex digits.
	 */
	public String getHexCheckSum() {
		String strCS = String.format("%02X", mChecksum);
		if (strCS.length() > 2) 
			strCS = strCS.substring(strCS.length()-2, strCS.length());
		return strCS;
	}
	
	/**
	 * Returns the full frame, checksum included, as bytes. Values above 7F become negative Java
	 * bytes, so "FF" gives -1.
	 */
	public byte[] getByteArray() {
		String strMsg = toHexString();
		
		int len = strMsg.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(strMsg.charAt(i), 16) << 4)
	                             + Character.digit(strMsg.charAt(i+1), 16));
	    }
	    
	    return data;
	}
	
	/**
	 * Returns the same frame as unsigned values 0 to 255, so the reserved byte reads 255 here.
	 */
	public int[] getIntArray() {
		String strMsg = toHexString();
		
	    
	    return hexStringToIntArray(strMsg);
	}
	
	/**
	 * Wire order; "FF" fills the reserved byte. Example: iface 4, token 1, data "AA" gives
	 * "0401FF0001AA51".
	 */
	public String toHexString() {
		return String.format("%02X", mIface) +
		  String.format("%02X", mSessionToken) +
		  "FF" + // reserved
		  String.format("%04X", mDataLength) +
		  mData +
		  String.format("%02X", mChecksum);
	}
	
	@Override
	public String toString() {
		return "Interface: "+mIface+", SessionToken: "+String.format("%02x", mSessionToken)+
				", DataLength: "+mDataLength+", Data: "+mData+", Checksum: "+String.format("%02d", mChecksum);
	}
	
	/**
	 * Computes the XOR checksum of any hex string as two uppercase hex digits. For example, "0102"
	 * gives 01^02, which is "03".
	 */
	public static String getChecksum(String data) {
		byte[] byteArray = hexStringToByteArray(data);
		return getChecksum(byteArray);
	}
	
	public static String getChecksum(byte[] byteArray) {
		int checksum = 0;
		for (int i=0; i<byteArray.length; i++) {
			checksum = checksum ^ byteArray[i];
		}
		checksum = checksum & 0xff; 
		
		return String.format("%02X", checksum);
	}
	
	/**
	 * Reads pairs of hex digits, high digit first, so "1F" gives 31. Values above 7F wrap to
	 * negative bytes.
	 */
	public static byte[] hexStringToByteArray(String s) {
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
	}
	
	/**
	 * Unlike hexStringToByteArray, values stay unsigned from 0 to 255, and a non-hex pair makes
	 * parseInt throw NumberFormatException.
	 */
	public static int[] hexStringToIntArray(String s) {
		int len = s.length();
	    int[] data = new int[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = Integer.parseInt(s.substring(i, i+2), 16);
	    }
	    return data;
	}
}

/*
 * Checks SmartLinkMessage's frame layout in both directions, with no connection: building a frame
 * from iface, session token and hex data, parsing received bytes, and refusing short input. A
 * frame is an iface byte, a token byte, a third byte, a two-byte big-endian data length, the data,
 * and a checksum byte equal to the XOR of every byte before it.
 */
package de.solraria.dtco.bt.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class SmartLinkMessageTest {

	/**
	 * Narrows each int to a byte, so values 0x80..0xFF become negative bytes without a cast at
	 * each call.
	 */
	private static byte[] bytes(int... values) {
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			bytes[i] = (byte) values[i];
		return bytes;
	}

	@Test
	public void aFrameIsIfaceTokenFfLengthDataAndTheXorOfThemAll() {
		SmartLinkMessage msg = new SmartLinkMessage(SmartLinkMessage.IFACE_SESSION, 1, "AA");
		// 04 ^ 01 ^ FF ^ 00 ^ 01 ^ AA = 51
		assertEquals("0401FF0001AA51", msg.toHexString());
		assertArrayEquals(bytes(0x04, 0x01, 0xFF, 0x00, 0x01, 0xAA, 0x51), msg.getByteArray());

		// 300 bytes: the length takes both bytes
		String data = "00".repeat(300);
		// 0x012C is 300. The checksum is 00 ^ 02 ^ FF ^ 01 ^ 2C = D0, and the 300 zero bytes leave
		// it unchanged.
		assertEquals("0002FF012C" + data + "D0", new SmartLinkMessage(SmartLinkMessage.IFACE_KLINE, 2, data).toHexString());
	}

	@Test
	public void aReceivedFrameGivesItsIfaceTokenAndData() {
		// Length 3 takes three data bytes, 62 F1 90. FD is their XOR with the header: 00 ^ 05 ^ F8
		// ^ 00 ^ 03 ^ 62 ^ F1 ^ 90.
		SmartLinkMessage msg = new SmartLinkMessage(bytes(0x00, 0x05, 0xF8, 0x00, 0x03, 0x62, 0xF1, 0x90, 0xFD));
		assertEquals(SmartLinkMessage.IFACE_KLINE, msg.getIface());
		assertEquals(5, msg.getSessionToken());
		assertEquals("62F190", msg.getData());
		assertEquals(0xFD, msg.getChecksum());

		// A zero length gives empty data, not null; the frame is then the five header bytes and
		// the checksum, 01 ^ FF = FE.
		assertEquals("", new SmartLinkMessage(bytes(0x01, 0xFF, 0x00, 0x00, 0x00, 0xFE)).getData());
	}

	@Test
	public void aNewSessionTokenRecomputesTheChecksum() {
		SmartLinkMessage msg = new SmartLinkMessage(SmartLinkMessage.IFACE_KLINE, 0, "22F190");
		// Changing the token must rewrite the last byte: with token 7 the XOR becomes 07 ^ FF ^ 03
		// ^ 22 ^ F1 ^ 90 = B8.
		msg.setSessionToken(7);
		assertEquals("0007FF000322F190B8", msg.toHexString());
	}

	@Test
	public void aFrameShorterThanItsHeaderOrItsLengthIsRefused() {
		// Five bytes: even a zero-length frame needs a sixth byte for the checksum.
		assertThrows(IllegalArgumentException.class, () -> new SmartLinkMessage(bytes(0x00, 0x01, 0x00, 0x00, 0x00)));
		// Length 2 needs 5 + 2 + 1 = 8 bytes, but only 7 are given.
		assertThrows(IllegalArgumentException.class, () -> new SmartLinkMessage(bytes(0x00, 0x01, 0x00, 0x00, 0x02, 0xAA, 0x00)));
		// Length bytes 01 00 ask for 256 data bytes, far more than the two that follow.
		assertThrows(IllegalArgumentException.class, () -> new SmartLinkMessage(bytes(0x00, 0x01, 0x00, 0x01, 0x00, 0xAA, 0x00)));
	}
}

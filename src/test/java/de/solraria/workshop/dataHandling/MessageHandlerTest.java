/*
 * Tests the static decoding chain. MessageHandler.lastMsgSent records the request and the reply
 * header to expect, and handleKline decodes a hex reply against that header.
 * PostMessageHandling.postHandling then turns the decoded text into named rows. All of this state
 * is static: the expected command, GlobalAttributes and the software number halves. The request
 * must therefore be recorded before its reply, and the halves are cleared before each test.
 */
package de.solraria.workshop.dataHandling;

import static org.junit.Assert.assertEquals;

import de.solraria.workshop.container.GlobalAttributes;
import de.solraria.workshop.container.RowData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageHandlerTest {

	/** A half of the software number left by an earlier test would join the next one. */
	@Before
	public void resetSoftwareNumber() throws Exception {
		// field.set(null, ...) works only because both fields are static, and they must be of a
		// reference type to hold null.
		for (String name : new String[] { "SWnr1", "SWnr2" }) {
			Field field = PostMessageHandling.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Sends `request` as the queue threads do and decodes `reply` */
	private static String reply(String request, int length, String reply) {
		// The header set here decides how the reply is read, so this call must come first.
		MessageHandler.lastMsgSent(request, length);
		return MessageHandler.handleKline(reply);
	}

	/** The rows PostMessageHandling makes of `handled` as the reply to `request`, as "name=value" */
	private static List<String> rows(String request, String handled) {
		MessageHandler.lastMsgSent(request, 6);
		List<String> rows = new ArrayList<String>();
		for (RowData row : PostMessageHandling.postHandling(handled, RuntimeEnvironment.getApplication()))
			rows.add(row.getName() + "=" + row.getValue() + (row.getVisibility() ? "" : " (hidden)"));
		return rows;
	}

	@Test
	public void theLastMessageSentGivesTheHeaderThatTheReplyIsDecodedBy() {
		MessageHandler.lastMsgSent("277D", 4);
		// The expected header is the request's first byte plus 0x40 with the rest kept, so 27 7D
		// gives 67 7D.
		assertEquals("677D", MessageHandler.expectedCommand);
		assertEquals(4, GlobalAttributes.expectedCommandLength);

		// A: a character a byte; I: a number; U: bytes skipped; B: eight bits a byte
		assertEquals("ZZW1WS2026D000451", reply("22F190", 6, "62F1905A5A573157533230323644303030343531"));
		// After the header 62F9A3, 0096 reads as the number 150, and the zero bytes add nothing.
		assertEquals("150", reply("22F9A3", 6, "62F9A300960000000000"));
		// The result is 3 followed by the eight bits of 0x14, which are 00010100.
		assertEquals("300010100", reply("22FD87", 6, "62FD8700000314"));
		// a write's reply has no values: its header is the result
		assertEquals("6EFE13", reply("2EFE1301", 6, "6EFE13"));
	}

	@Test
	public void aShortReplyOrTheReplyToAnotherCommandGivesNothing() {
		// Four hex digits are shorter than the header 62F930, and the header 62F933 below belongs
		// to another request, so both replies give an empty string.
		assertEquals("", reply("22F930", 6, "62F9"));
		assertEquals("", reply("22F930", 6, "62F93302"));
	}

	@Test
	public void theHardwareNumberSplitsIntoItsFields() {
		assertEquals(Arrays.asList("Product number=20503", "Voltage=12 V", "Display technology=negative STN",
				"Display colour=yellow", "Front=7", "Housing=extended distance piece & cap", "IMS=IMS feature disabled",
				"Consecutive number=123"), rows("22F192", "2050304074-0123    "));
		// A number that is too short gives empty text fields and N.A. for the fields that choose
		// from a list.
		assertEquals(Arrays.asList("Product number=", "Voltage=N.A.", "Display technology=N.A.", "Display colour=N.A.",
				"Front=", "Housing=", "IMS=N.A.", "Consecutive number="), rows("22F192", "4120"));
	}

	@Test
	public void cardSlotsAreKeptAndNamed() {
		assertEquals(Arrays.asList("Card slot 1=Workshop card (hidden)"), rows("22F930", "2"));
		assertEquals(Arrays.asList("Card slot 2=N.A. (hidden)"), rows("22F933", "9"));
		// The slot values are kept in GlobalAttributes as well as named; 9 has no name, so it
		// shows N.A.
		assertEquals(2, GlobalAttributes.card1);
		assertEquals(9, GlobalAttributes.card2);
	}

	@Test
	public void theSoftwareNumberJoinsItsTwoPartsInEitherOrder() {
		// 22F194 and 22F195 each bring one half, and a row appears only once both halves are
		// there. The row is built from the last two characters of the F194 part followed by those
		// of the F195 part: 403 and 020 give 0320.
		assertEquals(Arrays.asList(), rows("22F194", "403"));
		assertEquals(Arrays.asList("Software number=0320"), rows("22F195", "020"));
		// Both halves are cleared after a join. 021 alone therefore waits for 404, and 405 after
		// that join gives nothing.
		assertEquals(Arrays.asList(), rows("22F195", "021"));
		assertEquals(Arrays.asList("Software number=0421"), rows("22F194", "404"));
		assertEquals("0421", GlobalAttributes.SWnr);
		assertEquals(Arrays.asList(), rows("22F194", "405"));
	}

	@Test
	public void optionalFeaturesSplitIntoTheCountersAndTwoRows() {
		// 12 goes to optionalFeaturesRFU, and the next pairs 00, 01, 10 and 11 go to the four
		// counters. Only the display and diagnostic counters become rows: 10 shows as N.A. and 01
		// as enabled.
		assertEquals(Arrays.asList("Counter on display=N.A.", "Counter on diagnostic=enabled"), rows("22FD87", "1200011011"));
		assertEquals(12, GlobalAttributes.optionalFeaturesRFU);
		assertEquals(Arrays.asList("00", "01", "10", "11"), Arrays.asList(GlobalAttributes.counterWarnings,
				GlobalAttributes.counterOnDiagnostic, GlobalAttributes.counterOnDisplay, GlobalAttributes.counterTCO3and4));
		// A four-digit value gives no rows and leaves the counters as they were.
		assertEquals(Arrays.asList(), rows("22FD87", "0001"));
		assertEquals("10", GlobalAttributes.counterOnDisplay);
	}
}

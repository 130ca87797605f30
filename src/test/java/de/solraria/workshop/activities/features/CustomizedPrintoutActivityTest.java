/*
 * Tests the customized printout tool on a connected app with both sources of a logo: a picked
 * picture and a logo script file. A picture is previewed in black and white, scaled to the
 * 288-pixel-wide logo, and sent; the host's SmartLink writes what it received as a binary PBM
 * file, which is checked bit by bit. A script is offered in a file chooser, previewed from its
 * line data and sent. The K-line commands seen through a listener proxy must equal its lines, with
 * one command before them and one after.
 */
package de.solraria.workshop.activities.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;

import de.solraria.dtco.bt.service.SmartLinkListener;
import de.solraria.workshop.AppTestBase;
import de.solraria.workshop.R;
import de.solraria.workshop.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;

public class CustomizedPrintoutActivityTest extends AppTestBase {

	/** The K-line messages the app sends from now on, as the service names them with their replies. */
	private List<String> klineMessages() {
		// A copy-on-write list, so the test can read it while replies are still being added.
		List<String> sent = new CopyOnWriteArrayList<String>();
		// The proxy answers equals by identity so the service can compare listeners. For
		// onMessageReply it records the command only for iface 0, the K-line; every other callback
		// does nothing.
		host.getService().addListener((SmartLinkListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SmartLinkListener.class }, (listener, method, args) -> method.getName().equals("equals") ? listener == args[0]
						: method.getName().equals("onMessageReply") && (int) args[0] == 0 && sent.add((String) args[3])));
		return sent;
	}

	/** Presses "send" and waits until the progress dialog has shown 100 % and closed. */
	private static void send(Activity printout) {
		printout.findViewById(R.id.buttonSendLogoToDTCO).performClick();
		// The click must show the progress dialog at once; it is taken before waiting so the same
		// dialog is watched.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		// Closing before reaching 100 would mean the send stopped early.
		assertEquals(100, progress.getProgress());
	}

	/**
	 * The preview on the printout header: as wide as the screen less 2 px, in the logo's
	 * proportions, only black and white, and black where the logo is, away from its edges.
	 */
	private static void assertPreview(Activity printout, int height, BiPredicate<Double, Double> black) {
		// The preview is the header button's background bitmap.
		Bitmap preview = ((BitmapDrawable) printout.findViewById(R.id.imageButtonPrintoutHeader).getBackground()).getBitmap();
		int w = Util.screenWidth - 2;
		// h keeps the logo's proportions: for a 225-line logo and a w of 318, h = (int)(225 / 288
		// * 318) = 248.
		int h = (int) ((float) height / 288 * w);
		assertEquals(w + "x" + h, preview.getWidth() + "x" + preview.getHeight());
		int blacks = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int pixel = preview.getPixel(x, y);
				assertTrue(pixel == Color.BLACK || pixel == Color.WHITE);
				// Maps the pixel's centre back to logo coordinates; for example, x = 0 with w =
				// 318 gives lx = 0.5 * 288 / 318, about 0.45.
				double lx = (x + 0.5) * 288 / w, ly = (y + 0.5) * height / h;
				boolean logo = black.test(lx, ly);
				// Only pixels whose colour stays the same 2 logo pixels to either side are
				// checked, so rounding at the shape's edges cannot fail the test.
				if (logo == black.test(lx - 2, ly - 2) && logo == black.test(lx + 2, ly + 2)) {
					assertEquals(x + "," + y, logo, pixel == Color.BLACK);
					blacks += logo ? 1 : 0;
				}
			}
		}
		// At least one checked pixel must be black, so an all-white preview cannot pass.
		assertTrue(blacks > 0);
	}

	@Test
	public void aPickedPictureIsPreviewedInBlackAndWhiteAndPrintedAsSent() throws Exception {
		launchConnected();
		CustomizedPrintoutActivity printout = openTool(1, CustomizedPrintoutActivity.class);
		// 96 x 75, white, a black rectangle at 10..29 x 5..24: three times as large on the 288 px logo
		Bitmap picture = Bitmap.createBitmap(96, 75, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.WHITE);
		for (int x = 10; x < 30; x++)
			for (int y = 5; y < 25; y++)
				picture.setPixel(x, y, Color.BLACK);
		File file = File.createTempFile("logo", ".png");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The rectangle scaled by 3, with half-open bounds: x 10..29 becomes 30..89 and y 5..24
		// becomes 15..74.
		BiPredicate<Double, Double> black = (x, y) -> x >= 30 && x < 90 && y >= 15 && y < 75;

		// a picture that can't be read: the error, and nothing to send
		File broken = File.createTempFile("broken", ".png");
		// Deleting the new temp file leaves a path from which no picture can be read.
		broken.delete();
		printout.findViewById(R.id.textViewTapToSelectImage).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(printout).getNextStartedActivityForResult();
		shadowOf(printout).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
		assertEquals(printout.getString(R.string.customized_printout_unable_to_load_image_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The send button stays disabled while no picture is loaded.
		assertFalse(printout.findViewById(R.id.buttonSendLogoToDTCO).isEnabled());

		printout.findViewById(R.id.textViewTapToSelectImage).performClick();
		pick = shadowOf(printout).getNextStartedActivityForResult();
		// The picker is a GET_CONTENT request for any image type, with request code 1.
		assertEquals(Intent.ACTION_GET_CONTENT + " image/* 1", pick.intent.getAction() + " " + pick.intent.getType() + " " + pick.requestCode);
		shadowOf(printout).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertPreview(printout, 225, black);

		send(printout);
		// The host's SmartLink stores the received logo as a file.
		File pbm = host.getSmartLink().getPrintout();
		byte[] bytes = Files.readAllBytes(pbm.toPath());
		String header = "P4\n288 225\n";
		assertEquals(header, new String(bytes, 0, header.length(), StandardCharsets.US_ASCII));
		// P4 packs 8 pixels per byte, so a 288-pixel row takes 36 bytes: 11 header bytes + 225 *
		// 36 = 8111 bytes in all.
		assertEquals(header.length() + 225 * 36, bytes.length);
		for (int y = 0; y < 225; y++)
			for (int x = 0; x < 288; x++)
				assertEquals(x + "," + y, black.test(x + 0.5, y + 0.5), (bytes[header.length() + y * 36 + x / 8] >> (7 - x % 8) & 1) == 1);
	}

	@Test
	public void aLogoScriptIsPreviewedAndSentAsTheMessagesItHolds() throws Exception {
		launchConnected();
		CustomizedPrintoutActivity printout = openTool(1, CustomizedPrintoutActivity.class);
		// 29 lines, the left half of lines 1..14 black: height 1D, then 4 messages of 6 lines and one of 5
		List<String> script = new ArrayList<String>(Arrays.asList("2EFE19011D"));
		String message = "";
		for (int line = 1; line <= 29; line++) {
			message += String.format("%02X", line) + (line <= 14 ? "FF".repeat(18) + "00".repeat(18) : "00".repeat(36));
			if (line % 6 == 0 || line == 29) {
				// The digit after 2EFE19020 is the line count, 6 or 5.
				script.add("2EFE19020" + (line % 6 == 0 ? 6 : 5) + message);
				message = "";
			}
		}
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		Files.write(new File(dir, "logo.txt").toPath(), script);
		// An empty PNG beside the script checks that the chooser lists only script files.
		Files.write(new File(dir, "logo.png").toPath(), new byte[0]);
		// Started before the send, so every K-line command of the upload is caught.
		List<String> sent = klineMessages();

		printout.findViewById(R.id.textViewTapToSelectLogoScript).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		List<CharSequence> files = Arrays.asList(shadowOf(chooser).getItems());
		assertFalse(files.contains("logo.png"));
		// Chosen by name, so the chooser's order does not matter.
		shadowOf(chooser).clickOnItem(files.indexOf("logo.txt"));
		assertPreview(printout, 29, (x, y) -> x < 144 && y < 14);

		send(printout);
		// The app sends 1002 before the script and the 31 command after it; the recorded list must
		// match all of these in order.
		script.add(0, "1002");
		script.add("31010152000A000000000000");
		assertEquals(script, sent);
	}
}

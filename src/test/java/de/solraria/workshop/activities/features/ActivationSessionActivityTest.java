/*
 * Exercises the activation session tool on a connected app: the workshop card prompt, unlocking
 * with the card's pin, the buttons that write activation values to the host's SmartLink, and the
 * card-missing path. Some tests first restart the host on edited data. Results are read back from
 * the host's DID values and from GlobalAttributes.
 */
package de.solraria.workshop.activities.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import de.solraria.workshop.AppTestBase;
import de.solraria.workshop.R;
import de.solraria.workshop.container.GlobalAttributes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivationSessionActivityTest extends AppTestBase {

	/**
	 * Polls until the latest AlertDialog is showing and its title starts with the resource text.
	 * The prefix match lets titles with appended details pass, such as the ": 1" of the card
	 * prompt.
	 */
	private static AlertDialog waitForDialog(int title) {
		String text = RuntimeEnvironment.getApplication().getString(title);
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			CharSequence shown = dialog == null ? null : shadowOf(dialog).getTitle();
			return dialog != null && dialog.isShowing() && shown != null && shown.toString().startsWith(text);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aWorkshopCardUnlocksWithItsPinAndTheButtonsWriteTheActivation() throws Exception {
		// both counters off, so that each button's write shows
		restartWith("(?m)^did\\.FD87=.*$", "did.FD87=00000000");
		// launchConnected runs after the restart, so the app talks to the host holding the edited
		// data.
		launchConnected();
		ActivationSessionActivity activation = openTool(0, ActivationSessionActivity.class);

		AlertDialog prompt = waitForDialog(R.string.alertDialogTitleCardInseted);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alertDialogTitleCardInseted) + ": 1",
				shadowOf(prompt).getTitle().toString());
		// the app keeps the unlock reply 677E as the access key
		GlobalAttributes.accessKey = null;
		((EditText) prompt.findViewById(R.id.etCardPw)).setText(host.getSmartLink().get("workshopPin"));
		// Confirming the pin leads to a second dialog, alertCheckAgain, which must be confirmed as
		// well.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForDialog(R.string.alertCheckAgain).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "\u677E".equals(GlobalAttributes.accessKey));

		// The remote button writes 01 to FE13; the toast shows that the write finished.
		activation.findViewById(R.id.btRemote).performClick();
		waitFor(() -> "activation done".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("01", host.getSmartLink().getDid("FE13"));
		activation.findViewById(R.id.btCounterDisplay).performClick();
		// Waits for any change from the zeroed value before asserting the exact new one.
		waitFor(() -> !"00000000".equals(host.getSmartLink().getDid("FD87")));
		assertEquals("00000004", host.getSmartLink().getDid("FD87"));
		activation.findViewById(R.id.btCounterDiagnostic).performClick();
		waitFor(() -> !"00000004".equals(host.getSmartLink().getDid("FD87")));
		// The diagnostic counter adds 10 to the 04 left by the display button: 04 | 10 = 14, so
		// the write keeps the other bit.
		assertEquals("00000014", host.getSmartLink().getDid("FD87"));
	}

	@Test
	public void theCardFoundAgainAfterThePromptGivesNoCardMissingDialog() {
		launchConnected();
		ActivationSessionActivity activation = openTool(0, ActivationSessionActivity.class);
		// Dismissing the prompt with the negative button leaves the screen open with no pending
		// dialog.
		waitForDialog(R.string.alertDialogTitleCardInseted).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		// a new connection checks the card slots again, behind the wait dialog
		activation.onConnected();
		// Right after onConnected, the latest dialog is the wait dialog shown while the slots are
		// checked.
		Dialog wait = ShadowDialog.getLatestDialog();
		waitFor(() -> !wait.isShowing());
		// It is still the same dialog after it has closed, so the check found the card and opened
		// no card-missing dialog.
		assertSame(wait, ShadowDialog.getLatestDialog());
	}

	@Test
	public void withoutAWorkshopCardTheCardMissingDialogShows() throws Exception {
		// F930 set to 00 is the data that the test's name describes as having no workshop card.
		restartWith("(?m)^did\\.F930=.*$", "did.F930=00");
		launchConnected();
		openTool(0, ActivationSessionActivity.class);
		// The dialog must appear on its own after the tool opens, with no user action.
		waitForDialog(R.string.WorkshopCardMissing);
	}
}

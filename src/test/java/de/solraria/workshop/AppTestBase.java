package de.solraria.workshop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import de.solraria.workshop.activities.MainActivity;
import de.solraria.workshop.activities.SettingsActivity;
import de.solraria.workshop.activities.SplashScreen;
import de.solraria.workshop.activities.ToolsActivity;
import de.solraria.workshop.activities.features.GeolocActivity;
import de.solraria.workshop.connection.ConnectionHandler;
import de.solraria.workshop.container.GlobalAttributes;
import de.solraria.workshop.dataHandling.MessageHandler;
import de.solraria.workshop.dataHandling.PostMessageHandling;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.SmartLinkHost;

/**
 * Runs the app as the start does (SmartLinkHost, splash, main menu) and drives it as a user does.
 * The app keeps its state in statics, which outlive a test in Robolectric's sandbox: each test
 * starts from the values a fresh process has.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected SmartLinkHost host;
	protected ActivityController<MainActivity> main;
	protected ActivityController<ToolsActivity> tools;

	@Before
	public void startHost() throws Exception {
		// The fields are set through reflection by their declared names, so a renamed field fails
		// here rather than leaking state between tests.
		setStatic(ConnectionHandler.class, "mBound", false);
		setStatic(ConnectionHandler.class, "shouldDiscconect", false);
		setStatic(ConnectionHandler.class, "mSmartLinkState", 0);
		setStatic(ConnectionHandler.class, "mService", null);
		setStatic(PostMessageHandling.class, "SWnr1", null);
		setStatic(PostMessageHandling.class, "SWnr2", null);
		// A new list, so nothing added in an earlier test remains.
		setStatic(GeolocActivity.class, "mpdrDataByDays", new ArrayList<Object>());
		MessageHandler.expectedCommand = null;
		GlobalAttributes.SWnr = null;
		GlobalAttributes.card1 = -1;
		GlobalAttributes.card2 = -1;
		GlobalAttributes.counterOnDisplay = null;
		GlobalAttributes.counterOnDiagnostic = null;
		GlobalAttributes.counterTCO3and4 = null;
		GlobalAttributes.counterWarnings = null;
		GlobalAttributes.optionalFeaturesRFU = 0;
		SettingsActivity.setSettingsRequired(false);
		// The host starts only after every static is back to its fresh-process value.
		host = new SmartLinkHost().start(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopHost() throws Exception {
		host.stop();
		// Cleared so that a data file from restartWith applies to its own test only.
		System.clearProperty("smartlink.data");
	}

	/** Restarts the host on a copy of the data in which each match of `regex` is replaced. */
	protected void restartWith(String regex, String replacement) throws Exception {
		File data = File.createTempFile("tachograph", ".properties");
		data.deleteOnExit();
		// The path is relative, so tests must run from the directory holding stubs.
		String text = new String(Files.readAllBytes(Paths.get("stubs/smartlink/tachograph.properties")), StandardCharsets.UTF_8);
		// replaceAll treats `regex` as a regular expression, and `$` and `\` in `replacement` as
		// special.
		Files.write(data.toPath(), text.replaceAll(regex, replacement).getBytes(StandardCharsets.UTF_8));
		host.stop();
		// The property points at the copy before the new host starts.
		System.setProperty("smartlink.data", data.getPath());
		host = new SmartLinkHost().start(RuntimeEnvironment.getApplication());
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		// Needed for private fields. A null receiver is fine because the fields are static.
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Launches the app; the splash hands over to the main menu after its second. */
	protected MainActivity launch() {
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Advances the main looper by the splash's one second so that it starts the main menu.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// The menu is built from the intent the splash started, as a real launch would do.
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		return main.get();
	}

	/** Launches the app and connects through the menu's settings tile, as a user does. */
	protected MainActivity launchConnected(String pin) {
		launch();
		// Tile 3 of the main menu is Settings.
		SettingsActivity settings = open(main, 3, SettingsActivity.class).get();
		type(settings, R.id.editTextDeviceName, host.getSmartLink().get("name"));
		type(settings, R.id.editTextDevicePin, pin);
		settings.findViewById(R.id.buttonConnect).performClick();
		// Resuming the menu is what connects, with the name and pin just entered.
		main.resume();
		return main.get();
	}

	protected MainActivity launchConnected() {
		launchConnected(host.getSmartLink().get("pin"));
		waitFor(ConnectionHandler::isSmartLinkConnected);
		// the menu's onConnected comes 200 ms later and closes any session, while a user looks at it
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		return main.get();
	}

	/** Taps tile `position` of the screen's grid and brings up the screen it starts. */
	protected <T extends Activity> ActivityController<T> open(ActivityController<? extends Activity> from, int position, Class<T> type) {
		AdapterView<?> grid = findFirst(from.get().getWindow().getDecorView(), AdapterView.class);
		// performItemClick needs a view, so the adapter builds the one for `position`.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		return follow(from, type);
	}

	/** Opens the tools from the main menu and brings up the screen of tile `position`. */
	protected <T extends Activity> T openTool(int position, Class<T> type) {
		tools = open(main, 1, ToolsActivity.class);
		clickTool(position);
		return follow(tools, type).get();
	}

	/** Taps tile `position` of the tools: its icon takes the click. */
	protected void clickTool(int position) {
		AdapterView<?> grid = (AdapterView<?>) tools.get().findViewById(R.id.tools_grid);
		// The tile's icon has its own click listener; a grid item click wouldn't reach it.
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.dashboard_icon_img).performClick();
	}

	/** Pauses `from` and brings up the activity it started last. */
	protected <T extends Activity> ActivityController<T> follow(ActivityController<? extends Activity> from, Class<T> type) {
		// getNextStartedActivity consumes the intent, so each start can be followed only once.
		Intent next = shadowOf(from.get()).getNextStartedActivity();
		assertTrue("started " + next, next != null && next.getComponent().getClassName().equals(type.getName()));
		// Paused as the platform pauses a screen that starts another.
		from.pause();
		return Robolectric.buildActivity(type, next).setup();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Lets the app's threads and the stand-ins work, the clock keeping pace, until `done` holds. */
	protected static void waitFor(BooleanSupplier done) {
		// A 20 s wall-clock limit. Each round moves the looper clock 10 ms and sleeps 10 ms, so
		// threads running in real time keep pace with it.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of the visible text views below `view`, an AdapterView's rows built by its adapter. */
	protected static ArrayList<String> texts(View view) {
		ArrayList<String> texts = new ArrayList<String>();
		// An invisible view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		// EditText is left out so typed fields don't show among the texts.
		if (view instanceof TextView && !(view instanceof EditText))
			texts.add(((TextView) view).getText().toString());
		if (view instanceof AdapterView) {
			// The adapter builds every row, not only those laid out as children. A null adapter
			// gives none.
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				texts.addAll(texts(list.getAdapter().getView(i, null, list)));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/**
	 * Depth first, in child order. Returns null when nothing matches.
	 */
	protected static <T> T findFirst(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = findFirst(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}

// The start: runs the app under Robolectric on the stand-ins and prints what the screen shows.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import de.solraria.workshop.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric with its outside world stood in (SmartLinkHost): launches the
 * launcher activity, lets the splash's second pass, follows the activity it starts and prints
 * what that screen shows. Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		SmartLinkHost host = new SmartLinkHost().start(RuntimeEnvironment.getApplication());
		try {
			Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
			ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
			Intent next = shadowOf(splash).getNextStartedActivity();
			Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println(screen.getClass().getName());
			print(screen.getWindow().getDecorView());
		} finally {
			host.stop();
		}
	}

	/** The texts of the visible views; an AdapterView's rows as its adapter builds them */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++)
				print(adapter.getView(i, null, (ViewGroup) view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}

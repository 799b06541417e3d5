package mmm.slpck.kdi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import mmm.slpck.kdi.main.Intro;

/**
 * The start (README: mvn -B -q test -Dtest=Start): with the back-end stand-in running, launches
 * main.Intro under Robolectric as the launcher would, follows the screens it opens and prints the
 * one it reaches with the texts it shows. Not part of the test suite.
 */
public class Start extends StandIn {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(Intro.class).setup().get();
		for (Intent next; (next = nextOf(screen)) != null; ) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		StringBuilder out = new StringBuilder("Screen reached: " + screen.getClass().getName() + "\n");
		texts(screen.getWindow().getDecorView(), out);
		System.out.print(out);
	}

	private static Intent nextOf(Activity screen) {
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			waitFor(() -> true);
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) return next;
		}
		return null;
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			out.append("  ").append(t.getText().length() > 0 ? t.getText() : "[" + t.getHint() + "]").append('\n');
		} else if (v.getContentDescription() != null) {
			out.append("  (").append(v.getContentDescription()).append(")\n");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		}
	}
}

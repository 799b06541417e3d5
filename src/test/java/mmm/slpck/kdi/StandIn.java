package mmm.slpck.kdi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stub.BackEnd;

/**
 * Base of the tests: a fresh back-end stand-in on this machine for each test (at the port that
 * Util.SERVER names), and a wait that lets the app's background tasks finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandIn {

	protected BackEnd server;

	@Before
	public void startServer() throws Exception {
		server = new BackEnd().start(Integer.parseInt(mmm.slpck.kdi.util.Util.SERVER.replaceAll(".*:", "")));
	}

	@After
	public void stopServer() {
		if (server != null) server.stop();
		server = null;
	}

	/** Idles the main looper until the condition holds (background tasks run on real threads). */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}

/*
 * Tests how the ISS tunes its asynchronicity threshold and how it bounds both the threshold and
 * the worker count, reading the values back through getConfiguration. Quick processes push the
 * threshold up to its maximum. Negative execution-time bounds make every run count as slow, which
 * pushes it down to the minimum.
 */
package pt.bratevex.iss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

import pt.bratevex.log.ILogWrapper;

public class ThresholdTest {

	private static int threshold(ISS iss, String id) {

		return Integer.parseInt(iss.getConfiguration().getProperty(id + ".iss.asynchronicityThreshold"));
	}

	private static void delegateQuickProcesses(ISS iss, int count) {

		for (int i = 0; i < count; i++) {

			iss.delegate(() -> new ProcessResults());
		}
	}

	@Test
	public void reevaluationTunesTheThresholdWithinItsBoundsAndLogsEveryFifth() {

		final List<String> messages = new ArrayList<String>();
		final Properties configuration = new Properties();
		configuration.setProperty("tuning.iss.asynchronicityThreshold", "3");
		configuration.setProperty("tuning.iss.minimumThreshold", "2");
		configuration.setProperty("tuning.iss.maximumThreshold", "10");
		// The logger is set only while the ISS is built and reset in finally; this ISS keeps
		// logging to the list, while later ISSs get none.
		ISSManager.setLogger((ILogWrapper) messages::add);
		final ISS iss;
		try {
			iss = ISSManager.getISS("tuning", configuration);
		} finally {
			ISSManager.setLogger(null);
		}

		delegateQuickProcesses(iss, 20); // re-evaluated from the fifth on, each faster than the minimum execution time
		assertEquals(10, threshold(iss, "tuning"));
		assertEquals(3, messages.size());
		// Twenty requests give only three messages, so not every re-evaluation is logged; the
		// first logged one shows the change from 7 to 8 within [2-10].
		assertTrue(messages.get(0), messages.get(0).contains("Asynchronicity Threshold was 7 and now is 8 [2-10]"));

		// With the dump disabled, the second twenty requests add no messages.
		iss.setStatisticsDumpEnabled(false);
		iss.setMinimumExecutionTime(-2);
		iss.setMaximumExecutionTime(-1); // now each execution is slower than the maximum
		delegateQuickProcesses(iss, 20);
		assertEquals(2, threshold(iss, "tuning"));
		assertEquals(3, messages.size());
	}

	@Test
	public void thresholdHasItsFloorAndWorkersTheirBounds() {

		final ISS iss = ISSManager.getISS("bounds", null);
		iss.setMinimumThreshold(4);
		iss.setAsynchronicityThreshold(2);
		// A threshold below the minimum is raised to the minimum.
		assertEquals(4, threshold(iss, "bounds"));
		iss.setMinimumThreshold(0);
		iss.setAsynchronicityThreshold(0);
		// Even with a minimum of 0, the threshold does not drop below 1.
		assertEquals(1, threshold(iss, "bounds"));

		iss.setAsynchronicityThreshold(20);
		assertEquals(20, iss.getMaxActiveWorkers()); // 50 by default, bounded by the threshold
		iss.setMaxActiveWorkers(5);
		assertEquals(5, iss.getMaxActiveWorkers());
		iss.setMaxActiveWorkers(0);
		// A limit of 0 workers is raised to 1.
		assertEquals(1, iss.getMaxActiveWorkers());
		iss.setMaxActiveWorkers(50);
		iss.setAsynchronicityThreshold(3);
		iss.setMinimumThreshold(6);
		// The minimum of 6 lifts the threshold from 3 to 6, and the 50 workers asked for are
		// capped at it.
		assertEquals(6, iss.getMaxActiveWorkers());
	}

}

/*
 * Checks ServiceStatistics on its own, built with a null argument: how its mean follows samples
 * taken in groups of two, and that its monitor thread is a daemon that stops when interrupted.
 */
package pt.bratevex.iss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Set;

import org.junit.Test;

public class ServiceStatisticsTest {

	@Test
	public void meanIsAnAverageWhileTheFirstGroupFillsThenOverTheLastGroups() {

		final ServiceStatistics stats = new ServiceStatistics(null);
		stats.setConfigNumberOfGroups(2);
		stats.setConfigElementsPerGroup(2);

		assertEquals(0, stats.getMeanExecutionTime(), 0);
		stats.addSample(10);
		assertEquals(10, stats.getMeanExecutionTime(), 0);
		stats.addSample(20);
		assertEquals(15, stats.getMeanExecutionTime(), 0);
		stats.addSample(30);
		assertEquals(20, stats.getMeanExecutionTime(), 0);
		// Until a third group is complete, the mean covers every sample: (10+20+30+40)/4 = 25.
		stats.addSample(40);
		assertEquals(25, stats.getMeanExecutionTime(), 0);
		stats.addSample(50);
		stats.addSample(60); // the group of 10 and 20 drops out
		// With 60, a third group is complete and only the last two count: (30+40+50+60)/4 = 45.
		assertEquals(45, stats.getMeanExecutionTime(), 0);

		final TimeStatsSnapshot minute = stats.getStatsByMinute().get(stats.getStatsByMinute().size() - 1);
		assertEquals(6, minute.getNumberOfRequests());
		// The per-minute snapshot still averages all six samples: 210/6 = 35.
		assertEquals(35, minute.getAverageTime());
	}

	@Test
	public void monitorLetsTheJvmEndAndStopsWhenInterrupted() throws InterruptedException {

		final Set<Thread> before = Thread.getAllStackTraces().keySet();
		new ServiceStatistics(null);
		int monitors = 0;
		for (final Thread monitor : Thread.getAllStackTraces().keySet()) {
			// Only a thread that this constructor started and that is declared inside
			// ServiceStatistics counts as its monitor.
			if (!before.contains(monitor) && monitor.getClass().getEnclosingClass() == ServiceStatistics.class) {
				monitors++;
				assertTrue(monitor.isDaemon());
				monitor.interrupt();
				monitor.join(30000);
				assertFalse(monitor.isAlive());
			}
		}
		assertEquals(1, monitors);
	}

}

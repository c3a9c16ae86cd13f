/*
 * Exercises the ISS through ISSManager. The tests cover configuration given once per ID,
 * synchronous runs in the caller's thread, queueing past the threshold, setters and persistence.
 * Each test uses its own ID, because the manager keeps ISSs by ID and a reused ID would return an
 * instance already configured by another test. Processes built by named can be held at a shared
 * CountDownLatch. This lets a test fill the synchronous slots and the worker, then release them
 * all at once, while waitUntil polls for each expected state with a 30 s limit.
 */
package pt.bratevex.iss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Test;

public class ISSTest {

	/** A caller's process: it waits for the gate, if any, then answers its name. */
	private static IProcess named(String name, CountDownLatch gate) {

		// The gate is awaited inside the process, so it blocks whichever thread runs it, caller or
		// worker; an interrupt ends the wait early and the name is still answered.
		return () -> {
			try {
				if (gate != null) {
					gate.await();
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			final ProcessResults results = new ProcessResults();
			results.setResult("name", name);
			return results;
		};
	}

	/**
	 * Polls every 5 ms; fail throws, so a condition that is never met ends the test at the
	 * deadline instead of hanging it.
	 */
	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {

		final long deadline = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("condition not met in 30 s");
			}
			Thread.sleep(5);
		}
	}

	@Test
	public void getISSAppliesTheGivenPropertiesOncePerID() {

		final Properties configuration = new Properties();
		configuration.setProperty("given.iss.asynchronicityThreshold", "7");
		configuration.setProperty("given.stats.elementsPerGroup", "9");

		final ISS iss = ISSManager.getISS("given", configuration);

		assertEquals("7", iss.getConfiguration().getProperty("given.iss.asynchronicityThreshold"));
		assertEquals("9", iss.getConfiguration().getProperty("given.stats.elementsPerGroup"));
		// Properties left out of the given configuration keep their defaults, here 50 for the
		// maximum threshold.
		assertEquals("50", iss.getConfiguration().getProperty("given.iss.maximumThreshold"));
		// A later call without properties answers the same instance, and it is also the one held
		// in the manager's map.
		assertSame(iss, ISSManager.getISS("given"));
		assertSame(iss, ISSManager.getManagedISSs().get("given"));
	}

	@Test
	public void belowTheThresholdProcessesRunInTheCallersThread() {

		// A null configuration gives an ISS with default settings.
		final ISS iss = ISSManager.getISS("sync", null);

		final ServiceRequest done = iss.delegate(named("done", null));
		assertEquals(ProcessState.FINISHED, done.getState());
		assertEquals("done", done.getResults().get("name"));
		assertFalse(done.isAsynchronousRequest());

		final ServiceRequest failed = iss.delegate(() -> {
			final ProcessResults results = new ProcessResults();
			results.setOnError(true);
			return results;
		});
		assertEquals(ProcessState.ERROR, failed.getState());

		// A process that answers null still counts as finished, with an empty result map rather
		// than none.
		final ServiceRequest nothing = iss.delegate(() -> null);
		assertEquals(ProcessState.FINISHED, nothing.getState());
		assertTrue(nothing.getResults().isEmpty());

		final ServiceStatistics stats = iss.getExecutionTimeStats();
		// All three requests count in the latest per-minute snapshot, the failed one and the null
		// one included; once delegate returns, none is still counted as being in the synchronous
		// service.
		assertEquals(3, stats.getStatsByMinute().get(stats.getStatsByMinute().size() - 1).getNumberOfRequests());
		assertEquals(0, iss.getNumberOfRequestsInSynchronousService());
	}

	@Test
	public void pastTheThresholdRequestsAreQueuedEstimatedAndRunByWorkers() throws InterruptedException {

		final Properties configuration = new Properties();
		// The minimum and maximum bracket the threshold of 2, so the two blocked callers below
		// fill it.
		configuration.setProperty("async.iss.asynchronicityThreshold", "2");
		configuration.setProperty("async.iss.minimumThreshold", "1");
		configuration.setProperty("async.iss.maximumThreshold", "2");
		final ISS iss = ISSManager.getISS("async", configuration);
		iss.delegate(() -> {
			try {
				Thread.sleep(20); // a waiting time to estimate from
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return null;
		});

		final CountDownLatch gate = new CountDownLatch(1);
		for (int i = 0; i < 2; i++) {
			// Each caller blocks at the gate inside delegate, so together they occupy both
			// synchronous slots.
			new Thread(() -> iss.delegate(named("caller", gate))).start();
		}
		waitUntil(() -> iss.getNumberOfRequestsInSynchronousService() == 2);

		final String[] ids = { "q1", "q2", "q3" };
		for (final String id : ids) {
			// With the slots full, each request with an ID returns at once as asynchronous.
			assertTrue(iss.delegate(named(id, gate), id).isAsynchronousRequest());
		}
		waitUntil(() -> iss.getWaitingProcessesCount() == 2); // the one worker took q1 and waits at the gate
		// q1 can be fetched while it is still executing, not only once it is done.
		assertEquals(ProcessState.EXECUTING, iss.fetchResults("q1").getState());
		assertEquals(ProcessState.QUEUED, iss.fetchResults("q3").getState());
		// Estimates grow with the place in the queue: q3, behind q2, is expected to take longer,
		// and both are above zero.
		assertTrue(iss.getEstimatedTimeOfExecution("q3") > iss.getEstimatedTimeOfExecution("q2"));
		assertTrue(iss.getEstimatedTimeOfExecution("q2") > 0);
		// Delegating under an ID that is still known answers the existing request; q2 later still
		// answers its own name, not "again".
		assertSame(iss.fetchResults("q2"), iss.delegate(named("again", null), "q2"));

		// Releasing the gate frees both callers and the worker at once; q2 and q3 then run after
		// q1.
		gate.countDown();
		for (final String id : ids) {
			waitUntil(() -> {
				final ServiceRequest request = iss.fetchResults(id);
				return (request != null) && (request.getState() == ProcessState.FINISHED) && id.equals(request.getResults().get("name"));
			});
			// Once a request is fetched in its finished state, the ISS no longer knows it.
			assertFalse(iss.existsRequest(id));
		}
	}

	@Test
	public void settersChangeTheConfiguration() {

		final ISS iss = ISSManager.getISS("reconfigured", null);
		// Each setter's value shows up under reconfigured.iss.<name>; the worker limit is stored
		// as maximumActiveWorkers.
		iss.setMinimumThreshold(2);
		iss.setMaximumThreshold(30);
		iss.setAsynchronicityThreshold(10);
		iss.setMinimumExecutionTime(100);
		iss.setMaximumExecutionTime(900);
		iss.setMaxActiveWorkers(4);

		final Properties configuration = iss.getConfiguration();
		assertEquals("2", configuration.getProperty("reconfigured.iss.minimumThreshold"));
		assertEquals("30", configuration.getProperty("reconfigured.iss.maximumThreshold"));
		assertEquals("10", configuration.getProperty("reconfigured.iss.asynchronicityThreshold"));
		assertEquals("100", configuration.getProperty("reconfigured.iss.minimumExecutionTime"));
		assertEquals("900", configuration.getProperty("reconfigured.iss.maximumExecutionTime"));
		assertEquals("4", configuration.getProperty("reconfigured.iss.maximumActiveWorkers"));
	}

	@Test
	public void aPersistedConfigurationComesBackWithTheISS() {

		final String id = "stored" + System.currentTimeMillis(); // nothing stored for it by an earlier run
		final Properties configuration = new Properties();
		configuration.setProperty(id + ".iss.asynchronicityThreshold", "7");
		configuration.setProperty(id + ".iss.maximumActiveWorkers", "5");
		// A stats property is included so that the persisted configuration is shown to cover more
		// than the iss keys: the whole configurations must compare equal.
		configuration.setProperty(id + ".stats.numberOfGroups", "3");
		final ISS iss = ISSManager.getISS(id, configuration);
		iss.persistConfiguration(id);

		// Dropping the ID from the manager's map makes getISS build a fresh ISS, which reads the
		// stored configuration.
		ISSManager.getManagedISSs().remove(id);
		final ISS again = ISSManager.getISS(id);

		assertNotSame(iss, again);
		assertEquals(iss.getConfiguration(), again.getConfiguration());
		assertEquals("7", again.getConfiguration().getProperty(id + ".iss.asynchronicityThreshold"));
	}

}

/*
 * Runs word counts through an ISS that is built from a two-property configuration, in three
 * phases. First it makes seven calls from the main thread. Then four concurrent threads make
 * twelve calls and note the IDs of the requests that came back asynchronous. Last, it polls each
 * noted ID until the request reaches FINISHED or ERROR. The noted IDs are shared through a
 * synchronized list, and all threads are joined before polling, so the list is complete. The
 * program ends by printing the mean execution time and the configuration, then persists the
 * configuration under its ID.
 */
package example;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import pt.bratevex.iss.IProcess;
import pt.bratevex.iss.ISS;
import pt.bratevex.iss.ISSManager;
import pt.bratevex.iss.ProcessResults;
import pt.bratevex.iss.ProcessState;
import pt.bratevex.iss.ServiceRequest;

/**
 * A program that uses the ISS: it delegates word counts, first from its own thread, then from a few threads at once so that some
 * requests pass the asynchronicity threshold and are queued for the ISS's workers.
 */
public class WordCountExample {

	/**
	 * Names the ISS and prefixes every configuration key, so the properties set in main read
	 * wordCount.iss.<name>.
	 */
	private static final String	ID	= "wordCount";

	/**
	 * Counts the words of a text; an empty text is reported as an error. It takes a little while, as a real service would.
	 */
	static class WordCount implements IProcess {

		private final String	text;

		WordCount(String text) {

			this.text = text;
		}

		public ProcessResults execute() {

			final ProcessResults results = new ProcessResults();

			try {

				// The 50 ms sleep gives each call a measurable time; an interrupt ends the sleep
				// early and restores the flag instead of failing the count.
				Thread.sleep(50);

			} catch (InterruptedException e) {

				Thread.currentThread().interrupt();
			}

			// isBlank treats whitespace-only text as empty, so "   " is an error just like "", and
			// that result carries no word count.
			if (this.text.isBlank()) {

				results.setOnError(true);
				results.setResult("error", "empty text");

			} else {

				// Trimming first keeps leading blanks from making an empty first token: " the lazy
				// dog" splits into 3 words, not 4.
				results.setResult("words", this.text.trim().split("\\s+").length);
			}

			return results;
		}
	}

	public static void main(String[] args) throws InterruptedException {

		final Properties configuration = new Properties();
		configuration.setProperty(ID + ".iss.asynchronicityThreshold", "2");
		configuration.setProperty(ID + ".iss.maximumThreshold", "3"); // self-tuning raises it no further

		final ISS iss = ISSManager.getISS(ID, configuration);

		System.out.println("== In this thread");
		// Each delegate call here returns before the next starts; the last, empty text shows the
		// error state.
		for (final String text : new String[] { "the quick brown fox", "jumps over", "the lazy dog", "and the dog", "sleeps on", "in the sun", "" }) {

			final ServiceRequest request = iss.delegate(new WordCount(text));
			System.out.println("\"" + text + "\": " + request.getState() + " " + request.getResults());
		}

		System.out.println("== From 4 threads at once");
		// Synchronized because the four threads add to it concurrently; main only reads it after
		// joining them all.
		final List<String> queued = Collections.synchronizedList(new ArrayList<String>());
		final List<Thread> threads = new ArrayList<Thread>();
		for (int t = 0; t < 4; t++) {

			final int thread = t;
			threads.add(new Thread(() -> {

				for (int i = 0; i < 3; i++) {

					final String id = "text-" + thread + "-" + i;
					// Thread 0's third text is empty, so one of the twelve requests ends in error,
					// whichever path it takes.
					final String text = (i == 2 && thread == 0) ? "" : "text number " + i + " of thread " + thread;
					// Each ID, text-<thread>-<i>, is unique across threads, so a queued request
					// can be fetched by it later.
					final ServiceRequest request = iss.delegate(new WordCount(text), id);
					// An asynchronous request has no results yet, so the estimate and the waiting
					// count are printed instead.
					if (request.isAsynchronousRequest()) {

						queued.add(id);
						System.out.println(id + ": " + request.getState() + ", estimated time of execution "
								+ iss.getEstimatedTimeOfExecution(id) + " ms, " + iss.getWaitingProcessesCount() + " waiting");
					} else {

						System.out.println(id + ": " + request.getState() + " " + request.getResults());
					}
				}
			}));
		}
		for (final Thread thread : threads) {

			thread.start();
		}
		// Joining before the fetch loop makes the list complete and stops further additions while
		// it is iterated.
		for (final Thread thread : threads) {

			thread.join();
		}

		System.out.println("== Queued requests, fetched");
		for (final String id : queued) {

			ServiceRequest request = iss.fetchResults(id);
			// The loop allows fetchResults to answer null or a request still QUEUED or EXECUTING,
			// and retries every 10 ms until the state is terminal.
			while (request == null || !(request.getState() == ProcessState.FINISHED || request.getState() == ProcessState.ERROR)) {

				Thread.sleep(10);
				request = iss.fetchResults(id);
			}
			System.out.println(id + ": " + request.getState() + " " + request.getResults() + ", still known: " + iss.existsRequest(id));
		}

		System.out.println("== Mean execution time: " + iss.getExecutionTimeStats().getMeanExecutionTime() + " ms");
		System.out.println("== Configuration: " + iss.getConfiguration());
		// Stores the live configuration under this ID; a later getISS with the same ID reads it
		// back, as the ISS tests check.
		iss.persistConfiguration(ID);
		System.out.println("== Configuration stored in the Java user Preferences, node ISS/" + ID);
	}

}

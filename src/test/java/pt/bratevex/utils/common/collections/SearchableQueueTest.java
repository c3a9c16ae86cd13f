/*
 * Checks that SearchableQueue gives values back in order of arrival, and that lookups follow each
 * removal: the taken key is gone and the rest move up one place.
 */
package pt.bratevex.utils.common.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SearchableQueueTest {

	@Test
	public void valuesLeaveInOrderOfArrivalAndAreFoundByKeyWithTheirPlace() {

		final SearchableQueue<String, Integer> queue = new SearchableQueue<String, Integer>();
		queue.offer("a", 1);
		queue.offer("b", 2);
		queue.offer("c", 3);

		assertEquals(1, queue.getPosition("a"));
		assertEquals(3, queue.getPosition("c"));
		assertEquals(0, queue.getPosition("z"));
		assertEquals(Integer.valueOf(2), queue.getValue("b"));

		assertEquals(Integer.valueOf(1), queue.remove());
		assertFalse(queue.containsKey("a"));
		// After the head leaves, b moves from place 2 to 1, and a answers 0 like any unknown key.
		assertEquals(0, queue.getPosition("a"));
		assertEquals(1, queue.getPosition("b"));
		assertEquals(2, queue.size());
		assertEquals(Integer.valueOf(2), queue.remove());
		assertEquals(Integer.valueOf(3), queue.remove());
		assertTrue(queue.isEmpty());
	}

}

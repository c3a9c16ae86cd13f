package pt.bratevex.utils.common.collections;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A first in, first out queue whose values are kept under a key, so that a queued value can be found, and its place in the queue
 * told, without taking it off. It is safe to use from several threads at once.
 * 
 * @param <K> the type of the keys
 * @param <V> the type of the queued values
 */
public class SearchableQueue<K, V> {

	/** The queued values by key, in their order of arrival. */
	private final Map<K, V>	entries	= new LinkedHashMap<K, V>();

	/**
	 * Tells if a value is queued under the given key.
	 * 
	 * @param key the key to seek
	 * @return <code>true</code> if a value is queued under the key or <code>false</code> otherwise
	 */
	public synchronized boolean containsKey(K key) {

		return this.entries.containsKey(key);
	}

	/**
	 * Answers the place of a key in the queue, counted from its head.
	 * 
	 * @param key the key to seek
	 * @return 1 for the head, 2 for the next one and so on, or 0 if the key is not queued
	 */
	public synchronized long getPosition(K key) {

		long position = 0;

		// A linear walk under the lock, so other calls wait while a long queue is counted.
		for (final K queuedKey : this.entries.keySet()) {

			position++;

			// Objects.equals lets a null key be sought too.
			if (Objects.equals(queuedKey, key)) {

				return position;
			}
		}

		// Positions start at 1, so 0 cannot be mistaken for a place.
		return 0;
	}

	/**
	 * Answers the value queued under the given key without taking it off the queue.
	 * 
	 * @param key the key to seek
	 * @return the value queued under the key or <code>null</code> if none is
	 */
	public synchronized V getValue(K key) {

		return this.entries.get(key);
	}

	/**
	 * Tells if the queue holds no value.
	 * 
	 * @return <code>true</code> if the queue is empty or <code>false</code> otherwise
	 */
	public synchronized boolean isEmpty() {

		return this.entries.isEmpty();
	}

	/**
	 * Adds a value at the tail of the queue, under its key.
	 * 
	 * @param key the key of the value
	 * @param value the value to queue
	 */
	public synchronized void offer(K key, V value) {

		// Offering again under a queued key replaces the value but keeps the key's original place.
		this.entries.put(key, value);
	}

	/**
	 * Takes the value at the head of the queue off and returns it.
	 * 
	 * @return the value that was at the head of the queue
	 * @throws java.util.NoSuchElementException if the queue is empty
	 */
	public synchronized V remove() {

		// Values iterate in arrival order, so the first is the head; next() throws on an empty
		// queue.
		final Iterator<V> head = this.entries.values().iterator();

		final V value = head.next();

		head.remove();

		return value;
	}

	/**
	 * Answers the number of queued values.
	 * 
	 * @return the size of the queue
	 */
	public synchronized int size() {

		return this.entries.size();
	}

}

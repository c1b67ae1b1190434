package com.academy.coupling.views.album;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map limited to a fixed number of entries; once full, adding a new one drops the entry that was
 * used least recently.
 */
public class LRUCache<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	private final int maxSize;

	public LRUCache(int maxSize) {
		// accessOrder true: get and put move an entry to the end, so the head is the eldest.
		super(maxSize + 1, 0.75f, true);
		this.maxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// This is checked after each insertion, so the map never holds more than maxSize entries;
		// with maxSize 0 it keeps none.
		return size() > maxSize;
	}
}

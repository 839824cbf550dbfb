package nl.melverio.shared.lib.ads;

import java.util.HashMap;

/**
 * A map that is copied on every put, so it can be read while another thread puts.
 */
public class CopyOnWriteHashMap<K, V> {
    private volatile HashMap<K, V> map = new HashMap<K, V>();

    public synchronized V put(K key, V value) {
        HashMap<K, V> copy = new HashMap<K, V>(map);
        V previous = copy.put(key, value);
        map = copy;
        return previous;
    }

    public V get(Object key) {
        return map.get(key);
    }
}

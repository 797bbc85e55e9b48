/*
 * Maps SerializedToken keys to lists of TokenValue, where adding to an existing key appends to its
 * list. Serialization goes through MapProxy: writeReplace writes the proxy holding the backing
 * HashMap, and the proxy's readResolve rebuilds a ListMultiMap from it on reading.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

class ListMultiMap implements Serializable {
    private static final long serialVersionUID = 20160629001L;
    private HashMap<SerializedToken, List<TokenValue>> entries;

    public ListMultiMap() {
        this.entries = new HashMap<>();
    }

    @SuppressWarnings("unused")
    private Object writeReplace() {
        return new MapProxy(this.entries);
    }

    public Set<SerializedToken> getKeys() {
        return this.entries.keySet();
    }

    /**
     * Returns null for a key that was never added.
     */
    public List<TokenValue> getValues(SerializedToken key) {
        return this.entries.get(key);
    }

    public boolean hasKey(SerializedToken key) {
        return this.entries.containsKey(key);
    }

    public ListMultiMap(HashMap<SerializedToken, List<TokenValue>> initialData) {
        this.entries = new HashMap<>();
        this.entries.putAll(initialData);
    }

    /**
     * A new key keeps the caller's list itself, not a copy, so later adds for that key append into
     * it, and that list must allow addAll.
     */
    public void add(SerializedToken key, List<TokenValue> data) {
        if (!this.entries.containsKey(key)) {
            this.entries.put(key, data);
        } else {
            this.entries.get(key).addAll(data);
        }
    }

    static class MapProxy implements Serializable {
        private static final long serialVersionUID = 20160629001L;
        private final HashMap<SerializedToken, List<TokenValue>> map;

        @SuppressWarnings("unused")
        private Object readResolve() {
            return new ListMultiMap(this.map);
        }

        private MapProxy(HashMap<SerializedToken, List<TokenValue>> mapToSerialize) {
            this.map = mapToSerialize;
        }
    }
}

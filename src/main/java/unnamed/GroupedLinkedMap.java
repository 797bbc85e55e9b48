/*
 * Pools values by key. Each key owns a node holding a stack of values, and the nodes form a
 * circular doubly linked list around a sentinel head. get moves its key's node just after the
 * sentinel and pops a value from it. put adds a node just before the sentinel for a new key.
 * removeLast walks backwards from the sentinel, popping from the first non-empty node and dropping
 * each empty node it passes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GroupedLinkedMap<K extends Poolable, V> {
    private final Node<K, V> head = new Node<>();
    private final Map<K, Node<K, V>> keyToNodes = new HashMap<>();

    /**
     * Places the node just before the sentinel, which is the end removeLast reads first. A fresh
     * node links to itself, so unlinking it first is a no-op.
     */
    private void insertHead(Node<K, V> value) {
        unlink(value);
        value.prev = head.prev;
        value.next = head;
        link(value);
    }

    private static <K, V> void unlink(Node<K, V> node) {
        node.prev.next = node.next;
        node.next.prev = node.prev;
    }

    private static <K, V> void link(Node<K, V> value) {
        value.next.prev = value;
        value.prev.next = value;
    }

    public void put(K key, V value) {
        Node<K, V> node = keyToNodes.get(key);
        if (node == null) {
            node = new Node<>(key);
            insertHead(node);
            keyToNodes.put(key, node);
        } else {
            key.a();
        }
        node.add(value);
    }

    @Override
    public String toString() {
        StringBuilder logs = new StringBuilder("GroupedLinkedMap( ");
        boolean first = false;
        for (Node<K, V> current = head.next; !current.equals(head); current = current.next) {
            first = true;
            logs.append('{').append(current.key).append(':').append(current.size()).append("}, ");
        }
        if (first) logs.delete(logs.length() - 2, logs.length());
        return logs.append(" )").toString();
    }

    /**
     * An unknown key gets an empty node registered at the front, so the call returns null and a
     * later removeLast drops that node.
     */
    public V get(K key) {
        Node<K, V> node = keyToNodes.get(key);
        if (node == null) {
            node = new Node<>(key);
            keyToNodes.put(key, node);
        } else {
            key.a();
        }
        moveToHead(node);
        V result = node.pop();
        return result;
    }

    public V removeLast() {
        Node<K, V> last = head.prev;
        while (!last.equals(head)) {
            V removed = last.pop();
            if (removed != null) {
                return removed;
            }
            // unlink leaves this node's own prev pointer intact, so the walk can still step to the
            // previous node.
            unlink(last);
            keyToNodes.remove(last.key);
            last.key.a();
            last = last.prev;
        }
        return null;
    }

    private void moveToHead(Node<K, V> node) {
        unlink(node);
        node.prev = head;
        node.next = head.next;
        link(node);
    }

    private static class Node<K, V> {
        private List<V> values;
        Node<K, V> prev = this;
        Node<K, V> next = this;
        final K key;

        Node() {
            this(null);
        }

        Node(K key) {
            this.key = key;
        }

        public void add(V value) {
            if (values == null)
                values = new ArrayList<>();
            values.add(value);
        }

        public V pop() {
            final int size = size();
            return size > 0 ? values.remove(size - 1) : null;
        }

        public int size() {
            return values != null ? values.size() : 0;
        }
    }
}

/**
 * <p>
 * Implementation of a rolling cache based on the ring buffer.
 */
public final class RingCache {

    /**
     * User-defined size of the ring buffer
     */
    private int capacity;

    /**
     * Number of items currently in the ring buffer
     */
    private int count;

    /**
     * Object value storage.
     */
    private Object[] values;

    /**
     * Object key storage.
     */
    private String[] keys;

    /**
     * Index of the most recently stored item (and its corresponding key)
     */
    private int head = -1;

    /**
     * Constructor
     * <p>
     * Creates a new instance with the given ring buffer capacity
     */
    public RingCache(int capacity) {
        this.capacity = capacity;
        this.values = new Object[this.capacity];
        this.keys = new String[this.capacity];
        this.count = 0;
        this.head = -1;
    }

    /**
     * Method to store a value into the cache
     * <p>If necessary, it starts replacing the oldest items in the case of overflow,
     * otherwise it just inserts another item.
     */
    public final void put(Object value, String key) {
        // head advances before the write, so it always points at the newest item and starts from
        // -1.
        head++;

        // On wrap, the oldest slot, at index 0, is overwritten.
        if (head >= capacity) {
            head = 0;
        }

        values[head] = value;
        keys[head] = key;

        // count stops at capacity, because once the buffer is full every slot stays occupied.
        if (count < capacity)
            count++;
    }

    /**
     * Returns a value from the cache using its key
     *
     * @param key to retrieve the item with from the cache
     * @return item with the given key or null if not found
     */
    public final Object get(String key) {
        // Slots are scanned from index 0, not in insertion order, and the first matching key found
        // is returned.
        for (int i = 0; i < count; i++) {
            if (keys[i].equals(key)) {
                return values[i];
            }
        }

        return null;
    }
}

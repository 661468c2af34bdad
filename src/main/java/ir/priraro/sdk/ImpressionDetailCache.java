package ir.priraro.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Size-bounded map in insertion order: once more than capacity entries exist, the oldest inserted
 * entry is dropped.
 */
class ImpressionDetailCache extends LinkedHashMap<String, ImpressionDetail> {
    private final int maxSize;

    ImpressionDetailCache(final int capacity) {
        this.maxSize = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, ImpressionDetail> eldest) {

        // returning true removes the eldest item once the maximum size is exceeded

        return size() > maxSize;
    }

}

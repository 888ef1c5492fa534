/*
 * Keeps one ArrayList per key in a LinkedHashMap, so keys come back in first-use order. add and
 * put both append through get, which creates the list on first use. The returned list is the
 * stored one, so a caller that changes it changes the index.
 */
package v4;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A list multimap in insertion order. get never returns null: a missing key gets an empty list.
 */
public class MetadataIndex {
    private final Map<Object, ArrayList> lists = new LinkedHashMap<>();

    /**
     * Even a plain read stores an empty list, so get on an unknown key adds it to keys() and makes
     * isEmpty false.
     */
    public ArrayList get(Object key) {
        ArrayList list = lists.get(key);
        if (list == null) {
            list = new ArrayList();
            lists.put(key, list);
        }
        return list;
    }

    public ArrayList getMetaList(Object key) {
        return get(key);
    }

    public void add(Object key, Object value) {
        get(key).add(value);
    }

    public void put(Object key, Object value) {
        add(key, value);
    }

    public Set keys() {
        return lists.keySet();
    }

    public Set getKeys() {
        return lists.keySet();
    }

    public boolean isEmpty() {
        return lists.isEmpty();
    }
}

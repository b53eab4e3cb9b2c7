package app.registry;

import app.convert.ConvertFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ConverterIndex {

    public final ArrayList keys = new ArrayList();

    public final HashMap entriesByKey = new HashMap();

    /**
     * Returns the live list for the key, creating it on first use. Keys keep first-use order, and
     * findConverters walks them in that order.
     */
    public synchronized List<TypedEntry<?, ?>> entriesFor(String key) {
        if (!keys.contains(key)) {
            keys.add(key);
        }
        List entries = (List) entriesByKey.get(key);
        if (entries == null) {
            entries = new ArrayList();
            entriesByKey.put(key, entries);
        }
        return entries;
    }

    /**
     * Collects distinct target types reachable in one step. An entry matches when its source
     * accepts fromType and its target fits toType. Example: with fromType Integer and toType
     * Object, a Number-to-String entry adds String once. The result is empty when nothing matches.
     */
    public synchronized ArrayList findConverters(Class fromType, Class toType) {
        ArrayList result = new ArrayList();
        int i = 0;
        while (i < keys.size()) {
            List lst = (List) entriesByKey.get((String) keys.get(i));
            if (lst != null) {
                Iterator it = lst.iterator();
                while (it.hasNext()) {
                    TypedEntry entry = (TypedEntry) it.next();
                    boolean matchFound = false;
                    if (entry.fromType.isAssignableFrom(fromType)
                            && toType.isAssignableFrom(entry.toType)) {
                        matchFound = true;
                    }
                    if (!matchFound) {
                        continue;
                    }
                    // Deduplicate by target type, so two entries producing the same type add it
                    // once.
                    matchFound = result.contains(entry.toType);
                    if (!matchFound) {
                        result.add(entry.toType);
                    }
                }
            }
            i++;
        }
        return result;
    }

    public static final class TypedEntry<T, R> {

        public final ConvertFunction<T, R> converter;

        public final Class<T> fromType;

        public final Class<R> toType;

        public TypedEntry(Class<T> fromType, Class<R> toType, ConvertFunction<T, R> converter) {
            this.fromType = fromType;
            this.toType = toType;
            this.converter = converter;
        }

    }

}

/*
 * Recursive structural comparison: identical references match, nulls or differing runtime classes
 * do not, value types use equals, and containers and plain objects recurse through elements or
 * instance fields. An IdentityHashMap of pairs under comparison stops cycles, so two
 * self-referencing graphs of the same shape compare equal instead of recursing forever.
 */
package com.belvinor.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Compares two object graphs field by field, for classes that do not override equals (e.g. the
 * cached and the fresh e-commerce refine categories). Strings, numbers, enums and other
 * value types use equals; lists and arrays compare in order; maps compare by key.
 */
public class DeepEquals {

    public static boolean deepEquals(Object a, Object b) {
        return deepEquals(a, b, new IdentityHashMap<Object, Object>());
    }

    private static boolean deepEquals(Object a, Object b, IdentityHashMap<Object, Object> visited) {
        if (a == b) {
            return true;
        }
        // Classes must match exactly, so an ArrayList never equals a LinkedList holding the same
        // elements.
        if (a == null || b == null || a.getClass() != b.getClass()) {
            return false;
        }
        Class<?> c = a.getClass();
        if (c.isPrimitive() || a instanceof String || a instanceof Number || a instanceof Boolean
                || a instanceof Character || c.isEnum()) {
            return a.equals(b);
        }
        // A pair already being compared is taken as equal, so cycles end.
        if (visited.get(a) == b) {
            return true;
        }
        // Recording the pair before recursing is what lets a cycle leading back to a hit the check
        // above.
        visited.put(a, b);
        if (c.isArray()) {
            // Array.get boxes primitive elements, so int[] entries reach the Integer equals
            // branch.
            int n = Array.getLength(a);
            if (n != Array.getLength(b)) {
                return false;
            }
            for (int i = 0; i < n; i++) {
                if (!deepEquals(Array.get(a, i), Array.get(b, i), visited)) {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof Set) {
            // Each element of a must match a distinct element of b, removed once used, so
            // duplicates must pair up; each trial gets a copy of visited so pairs recorded in a
            // failed trial cannot make later ones pass. Example: {x, y} against {y2, x2}: x fails
            // on y2, matches x2, leaving y2 for y.
            List<Object> rest = new ArrayList<Object>((Set<?>) b);
            if (((Set<?>) a).size() != rest.size()) {
                return false;
            }
            for (Object x : (Set<?>) a) {
                int i = 0;
                while (i < rest.size() && !deepEquals(x, rest.get(i), new IdentityHashMap<Object, Object>(visited))) {
                    i++;
                }
                if (i == rest.size()) {
                    return false;
                }
                rest.remove(i);
            }
            return true;
        }
        if (a instanceof Collection) {
            Collection<?> ca = (Collection<?>) a;
            Collection<?> cb = (Collection<?>) b;
            if (ca.size() != cb.size()) {
                return false;
            }
            // Other collections compare in iteration order; equal sizes keep ib from running out.
            Iterator<?> ia = ca.iterator();
            Iterator<?> ib = cb.iterator();
            while (ia.hasNext()) {
                if (!deepEquals(ia.next(), ib.next(), visited)) {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof Map) {
            Map<?, ?> ma = (Map<?, ?>) a;
            Map<?, ?> mb = (Map<?, ?>) b;
            if (ma.size() != mb.size()) {
                return false;
            }
            for (Map.Entry<?, ?> e : ma.entrySet()) {
                // Keys are found by the map's own lookup (equals and hashCode); only values are
                // compared deeply.
                if (!mb.containsKey(e.getKey()) || !deepEquals(e.getValue(), mb.get(e.getKey()), visited)) {
                    return false;
                }
            }
            return true;
        }
        for (Field f : allFields(c)) {
            try {
                if (!deepEquals(f.get(a), f.get(b), visited)) {
                    return false;
                }
            } catch (IllegalAccessException e) {
                return false;
            }
        }
        return true;
    }

    private static List<Field> allFields(Class<?> c) {
        List<Field> fields = new ArrayList<>();
        // Collects non-static, non-transient fields of the class and each superclass up to Object,
        // made accessible so private fields can be read.
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }
}

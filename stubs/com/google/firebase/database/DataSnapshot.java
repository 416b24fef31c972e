// Stand-in for firebase-database's DataSnapshot: an immutable view of one node of the in-memory tree (this is not the Firebase SDK).
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
        }
        return children;
    }

    public Object getValue() {
        return plain(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        try {
            return (T) to(value, type);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    // Maps become LinkedHashMaps, or ArrayLists when their keys are "0".."n-1".
    private static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = new LinkedHashMap<>();
        boolean list = true;
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            list &= e.getKey().equals(String.valueOf(map.size()));
            map.put((String) e.getKey(), plain(e.getValue()));
        }
        // Only keys exactly "0".."n-1" become a list; the SDK also turns sparser integer keys into
        // lists, filling the gaps with null.
        return list ? new ArrayList<>(map.values()) : map;
    }

    private static Object to(Object node, Type type) throws ReflectiveOperationException {
        if (type instanceof WildcardType) type = ((WildcardType) type).getUpperBounds()[0];
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : new Type[] {Object.class, Object.class};
        Class<?> c = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (node == null) return null;
        if (c == Object.class) return plain(node);
        if (c == String.class) return (String) node;
        if (c == Boolean.class || c == boolean.class) return (Boolean) node;
        if (c == Long.class || c == long.class) return ((Number) node).longValue();
        if (c == Integer.class || c == int.class) return ((Number) node).intValue();
        if (c == Double.class || c == double.class) return ((Number) node).doubleValue();
        if (c == Float.class || c == float.class) return ((Number) node).floatValue();
        Map<?, ?> map = (Map<?, ?>) node;
        if (c.isAssignableFrom(ArrayList.class)) {
            List<Object> list = new ArrayList<>();
            for (Object child : map.values()) list.add(to(child, args[0]));
            return list;
        }
        if (c.isAssignableFrom(HashMap.class)) {
            Map<Object, Object> result = new HashMap<>();
            for (Map.Entry<?, ?> e : map.entrySet()) result.put(e.getKey(), to(e.getValue(), args[1]));
            return result;
        }
        // Beans are filled only through public one-argument setters; unlike the SDK's mapper,
        // public fields and annotations such as PropertyName are ignored, and mismatched types
        // fail with ClassCastException rather than DatabaseException.
        Object bean = c.getConstructor().newInstance();
        for (Method m : c.getMethods()) {
            String name = m.getName();
            if (!name.startsWith("set") || name.length() == 3 || m.getParameterCount() != 1) continue;
            Object child = map.get(Character.toLowerCase(name.charAt(3)) + name.substring(4));
            if (child != null) m.invoke(bean, to(child, m.getGenericParameterTypes()[0]));
        }
        return bean;
    }
}

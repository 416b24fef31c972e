// Stand-in for firebase-database: an in-memory JSON tree (this is not the Firebase SDK).
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseDatabase {
    static final Comparator<String> ORDER = (a, b) -> {
        Integer x = index(a), y = index(b);
        return x != null ? (y != null ? Integer.compare(x, y) : -1) : y != null ? 1 : a.compareTo(b);
    };
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static FirebaseDatabase instance;
    private static Application app;
    private static long lastPushTime;
    private static long pushCount;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new ArrayList<>();
    private Object root;

    private static class Listener {
        final String[] path;
        final ValueEventListener listener;
        Object last;

        Listener(String[] path, ValueEventListener listener, Object last) {
            this.path = path;
            this.listener = listener;
            this.last = last;
        }
    }

    private FirebaseDatabase() {
        // Initial data comes from the JSON file named by the stubs.database property; nothing is
        // persisted or synced, unlike the SDK.
        String file = System.getProperty("stubs.database");
        if (file != null) {
            try {
                root = convert(fromJson(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))), 0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || app != current) {
            app = current;
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    synchronized Object read(String[] path) {
        Object node = root;
        for (String key : path) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    synchronized Task<Void> write(String[] base, Map<String, Object> values) {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            root = put(root, concat(base, e.getKey()), 0, convert(e.getValue(), now));
        }
        // Listeners compare whole values at their paths and are posted to the main looper after
        // the write; onCancelled is never called, as no security rules are checked.
        for (Listener l : listeners) {
            Object value = read(l.path);
            if (!Objects.equals(value, l.last)) {
                l.last = value;
                deliver(l.path, l.listener, value);
            }
        }
        return done(null);
    }

    synchronized void listen(String[] path, ValueEventListener listener, boolean keep) {
        Object value = read(path);
        if (keep) listeners.add(new Listener(path, listener, value));
        deliver(path, listener, value);
    }

    synchronized void unlisten(String[] path, ValueEventListener listener) {
        listeners.removeIf(l -> l.listener == listener && Arrays.equals(l.path, path));
    }

    private void deliver(String[] path, ValueEventListener listener, Object value) {
        DataSnapshot snapshot = new DataSnapshot(path.length == 0 ? null : path[path.length - 1], value);
        main.post(() -> listener.onDataChange(snapshot));
    }

    static <T> Task<T> done(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    static String[] concat(String[] base, String path) {
        List<String> keys = new ArrayList<>(Arrays.asList(base));
        for (String key : path.split("/")) if (!key.isEmpty()) keys.add(key);
        return keys.toArray(new String[0]);
    }

    static synchronized String pushKey() {
        long time = Math.max(System.currentTimeMillis(), lastPushTime);
        pushCount = time == lastPushTime ? pushCount + 1 : 0;
        lastPushTime = time;
        StringBuilder key = new StringBuilder();
        for (int i = 7; i >= 0; i--) key.append(PUSH_CHARS.charAt((int) (time >> (6 * i) & 63)));
        // Unlike the SDK, which keeps 12 random characters and increments them for pushes in the
        // same millisecond, four characters here hold a per-millisecond counter and only the last
        // eight are fresh random.
        for (int i = 3; i >= 0; i--) key.append(PUSH_CHARS.charAt((int) (pushCount >> (6 * i) & 63)));
        for (int i = 0; i < 8; i++) key.append(PUSH_CHARS.charAt(RANDOM.nextInt(64)));
        return key.toString();
    }

    private static Integer index(String key) {
        try {
            int n = Integer.parseInt(key);
            return String.valueOf(n).equals(key) ? n : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // Returns a copy of node with value set at path[i..]; untouched subtrees are shared, empty maps dropped.
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] path, int i, Object value) {
        if (i == path.length) return value;
        if (value == null && !(node instanceof Map)) return node;
        TreeMap<String, Object> map = node instanceof Map ? new TreeMap<>((SortedMap<String, Object>) node) : new TreeMap<>(ORDER);
        Object child = put(map.get(path[i]), path, i + 1, value);
        if (child == null) map.remove(path[i]);
        else map.put(path[i], child);
        return map.isEmpty() ? null : map;
    }

    // Turns a written value (map, list, bean, scalar, ServerValue) into tree nodes: TreeMap, String, Long, Double, Boolean.
    private static Object convert(Object value, long now) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 1e18 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        // TIMESTAMP becomes this device's clock at write time, not the server's clock as in the
        // SDK.
        if (value.equals(ServerValue.TIMESTAMP)) return now;
        Map<String, Object> fields = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) fields.put(String.valueOf(e.getKey()), e.getValue());
        } else if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) fields.put(String.valueOf(fields.size()), item);
        } else {
            // Only public no-argument get and is methods are read; unlike the SDK's mapper, public
            // fields and annotations such as Exclude are ignored.
            for (Method m : value.getClass().getMethods()) {
                String name = m.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix == 0 || name.length() == prefix || m.getParameterCount() != 0
                        || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) continue;
                try {
                    fields.put(Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), m.invoke(value));
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        TreeMap<String, Object> map = new TreeMap<>(ORDER);
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            Object child = convert(e.getValue(), now);
            if (child != null) map.put(e.getKey(), child);
        }
        return map.isEmpty() ? null : map;
    }

    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(fromJson(((JSONArray) json).get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}

// Stand-in for Cloud Firestore (com.google.firebase.firestore.FirebaseFirestore): one in-process
// store held in memory for the life of the process (nothing is saved). Writes go straight to the
// store; snapshot listeners hear, on the main looper, the current result when they are added and
// again whenever a write changes it. Returned Tasks are already complete; their listeners run on
// the main looper.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** Document path ("comments/K/chats/ID") -> fields; path order keeps each collection in id order. */
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Runnable> watchers = new ArrayList<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath.replaceAll("^/+|/+$", ""));
    }

    synchronized Map<String, Object> read(String documentPath) {
        Map<String, Object> data = documents.get(documentPath);
        return data == null ? null : new HashMap<>(data);
    }

    /** Documents directly in the collection, in id order. */
    synchronized List<QueryDocumentSnapshot> readCollection(String collectionPath) {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> entry : documents.tailMap(prefix).entrySet()) {
            if (!entry.getKey().startsWith(prefix)) break;
            if (entry.getKey().indexOf('/', prefix.length()) >= 0) continue;
            result.add(new QueryDocumentSnapshot(new DocumentReference(this, entry.getKey()), new HashMap<>(entry.getValue())));
        }
        return result;
    }

    /** Stores the document's fields; then every listener looks again. */
    void write(String documentPath, Map<String, Object> data) {
        List<Runnable> toTell;
        synchronized (this) {
            documents.put(documentPath, data);
            toTell = new ArrayList<>(watchers);
        }
        for (Runnable watcher : toTell) post(watcher);
    }

    ListenerRegistration watch(final Runnable watcher) {
        synchronized (this) {
            watchers.add(watcher);
        }
        post(watcher);
        return new ListenerRegistration() {
            @Override
            public void remove() {
                synchronized (FirebaseFirestore.this) {
                    watchers.remove(watcher);
                }
            }
        };
    }

    private void post(final Runnable watcher) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean registered;
            synchronized (this) {
                registered = watchers.contains(watcher);
            }
            if (registered) watcher.run();
        });
    }

    static String autoId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(chars.charAt(random.nextInt(chars.length())));
        return id.toString();
    }

    /** A Map, or an object read through its public getters; whole numbers are kept as Long, others as Double. */
    static Map<String, Object> toData(Object data) {
        Map<String, Object> result = new HashMap<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet())
                result.put(String.valueOf(entry.getKey()), value(entry.getValue()));
            return result;
        }
        for (Method method : data.getClass().getMethods()) {
            String name = method.getName();
            if (method.getParameterTypes().length != 0 || method.getDeclaringClass() == Object.class) continue;
            String field = name.startsWith("get") ? name.substring(3) : name.startsWith("is") ? name.substring(2) : null;
            if (field == null || field.isEmpty()) continue;
            try {
                result.put(Character.toLowerCase(field.charAt(0)) + field.substring(1), value(method.invoke(data)));
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }
        return result;
    }

    static Object value(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
        if (value instanceof Float) return ((Number) value).doubleValue();
        return value;
    }

    /** Firestore value order: null, booleans, numbers, dates, strings; values of one kind by value. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        int kind = kind(a) - kind(b);
        if (kind != 0) return kind;
        if (a == null) return 0;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Comparable) return ((Comparable<Object>) a).compareTo(b);
        return 0;
    }

    static int kind(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Date) return 3;
        if (value instanceof String) return 4;
        return 5;
    }
}

// Stand-in for Cloud Firestore (com.google.firebase.firestore.DocumentSnapshot): a copy of one
// document's fields at the time it was read.
package com.google.firebase.firestore;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {

    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.getId();
    }

    public Map<String, Object> getData() {
        return new HashMap<>(data);
    }

    public boolean contains(String field) {
        return data.containsKey(field);
    }

    public Object get(String field) {
        return data.get(field);
    }

    /**
     * A new valueType (it needs a no-argument constructor) with each field passed to its public
     * setter set<Field>.
     */
    public <T> T toObject(Class<T> valueType) {
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                String field = entry.getKey();
                String setter = "set" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
                // Only setters are looked up, so a public field with no setter stays unset,
                // whereas Firestore would also fill a public field.
                for (Method method : valueType.getMethods()) {
                    if (!method.getName().equals(setter) || method.getParameterTypes().length != 1) continue;
                    Object value = convert(entry.getValue(), method.getParameterTypes()[0]);
                    if (value != null || !method.getParameterTypes()[0].isPrimitive()) method.invoke(object, value);
                    break;
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of " + valueType.getName(), e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (!(value instanceof Number)) return value;
        Number number = (Number) value;
        // intValue wraps a long beyond int range (2^31 becomes -2^31) in this stub, whereas
        // Firestore throws for a number out of 32-bit range.
        if (type == int.class || type == Integer.class) return number.intValue();
        if (type == long.class || type == Long.class) return number.longValue();
        if (type == double.class || type == Double.class) return number.doubleValue();
        if (type == float.class || type == Float.class) return number.floatValue();
        return value;
    }
}

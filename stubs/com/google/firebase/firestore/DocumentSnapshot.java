// Stand-in for Cloud Firestore (com.google.firebase.firestore.DocumentSnapshot): a copy of one
// document's fields at the time it was read.
package com.google.firebase.firestore;

import java.lang.reflect.Method;
import java.util.Date;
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

    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    /** Null when the document does not exist. */
    public Map<String, Object> getData() {
        return data == null ? null : new HashMap<>(data);
    }

    public boolean contains(String field) {
        return data != null && data.containsKey(field);
    }

    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Long getLong(String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.longValue();
    }

    public Double getDouble(String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.doubleValue();
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    public Date getDate(String field) {
        return (Date) get(field);
    }

    /**
     * A new valueType (it needs a no-argument constructor) with each field passed to its public
     * setter set<Field>; null when the document does not exist.
     */
    public <T> T toObject(Class<T> valueType) {
        if (data == null) return null;
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                String field = entry.getKey();
                String setter = "set" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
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
        if (type == int.class || type == Integer.class) return number.intValue();
        if (type == long.class || type == Long.class) return number.longValue();
        if (type == double.class || type == Double.class) return number.doubleValue();
        if (type == float.class || type == Float.class) return number.floatValue();
        return value;
    }
}

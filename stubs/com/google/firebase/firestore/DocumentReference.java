// Stand-in for Cloud Firestore (com.google.firebase.firestore.DocumentReference): one document of the
// in-memory store (see FirebaseFirestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath.replaceAll("^/+|/+$", ""));
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(this, firestore.read(path)));
    }

    /** Replaces the whole document; data is a Map or an object with getters. */
    public Task<Void> set(Object data) {
        firestore.write(path, FirebaseFirestore.toData(data));
        return Tasks.forResult(null);
    }

    /** Changes the given fields; fails when the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> fields = firestore.read(path);
        if (fields == null)
            return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
        fields.putAll(FirebaseFirestore.toData(data));
        firestore.write(path, fields);
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new java.util.HashMap<>();
        data.put(field, value);
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2)
            data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        return update(data);
    }

    public Task<Void> delete() {
        firestore.write(path, null);
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotListener(final EventListener<DocumentSnapshot> listener) {
        return firestore.watch(new Runnable() {
            private boolean told;
            private Map<String, Object> last;

            @Override
            public void run() {
                Map<String, Object> now = firestore.read(path);
                if (told && (now == null ? last == null : now.equals(last))) return;
                told = true;
                last = now;
                listener.onEvent(new DocumentSnapshot(DocumentReference.this, now), null);
            }
        });
    }
}

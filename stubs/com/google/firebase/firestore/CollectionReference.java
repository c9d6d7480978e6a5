// Stand-in for Cloud Firestore (com.google.firebase.firestore.CollectionReference): a collection of
// the in-memory store (see FirebaseFirestore); a Query over all its documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    /** A new document with an automatic id. */
    public DocumentReference document() {
        return document(FirebaseFirestore.autoId());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path + "/" + documentPath.replaceAll("^/+|/+$", ""));
    }

    /** Adds a document with an automatic id; data is a Map or an object with getters. */
    public Task<DocumentReference> add(Object data) {
        DocumentReference document = document();
        firestore.write(document.getPath(), FirebaseFirestore.toData(data));
        return Tasks.forResult(document);
    }
}

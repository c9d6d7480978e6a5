// Stand-in for Firebase Storage (com.google.firebase.storage.FirebaseStorage): an object
// gs://<bucket>/<path> is the local file <root>/<bucket>/<path>. The root is the Java system
// property storage.root, else the environment variable STORAGE_ROOT, else stubs/storage under the
// working directory.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private final String bucket;

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    /** url: "gs://<bucket>"; the bucket host names the sub-folder. */
    public static FirebaseStorage getInstance(String url) {
        return new FirebaseStorage(url.replaceFirst("^gs://", "").replaceAll("/+$", ""));
    }

    public StorageReference getReference() {
        return new StorageReference(new File(root(), bucket), "gs://" + bucket, "");
    }

    static File root() {
        String root = System.getProperty("storage.root");
        if (root == null) root = System.getenv("STORAGE_ROOT");
        return new File(root != null ? root : "stubs/storage");
    }
}

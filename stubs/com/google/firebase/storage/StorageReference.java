// Stand-in for Firebase Storage (com.google.firebase.storage.StorageReference): reads the object
// from the local folder of its bucket (see FirebaseStorage). The returned Task reports to its
// listeners on the main looper, like the real one.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {

    private final File bucketDir;
    private final String bucketUrl;
    private final String path;

    StorageReference(File bucketDir, String bucketUrl, String path) {
        this.bucketDir = bucketDir;
        this.bucketUrl = bucketUrl;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String p = (path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(bucketDir, bucketUrl, p);
    }

    /** Fails when the object does not exist or is larger than maxDownloadSizeBytes. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File file = new File(bucketDir, path);
        if (!file.isFile())
            return Tasks.forException(new FileNotFoundException("Object does not exist at location " + bucketUrl + "/" + path));
        if (file.length() > maxDownloadSizeBytes)
            return Tasks.forException(new IOException("Object " + bucketUrl + "/" + path + " is larger than " + maxDownloadSizeBytes + " bytes"));
        try {
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}

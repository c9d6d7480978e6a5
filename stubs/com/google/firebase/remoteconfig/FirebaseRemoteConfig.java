// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig):
// fetch reads the values from the local file remote_config.properties (UTF-8, key=value lines) in
// the storage root folder (system property storage.root, else environment variable STORAGE_ROOT,
// else stubs/storage under the working directory). fetch fails when the file is absent.
// getString returns the activated values only (after activateFetched); "" for an unknown key.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
    private Properties fetched;
    private Properties activated = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        configSettings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(configSettings);
    }

    /** The cache expiration is ignored: every fetch reads the file. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        String root = System.getProperty("storage.root");
        if (root == null) root = System.getenv("STORAGE_ROOT");
        File file = new File(root != null ? root : "stubs/storage", "remote_config.properties");
        Properties values = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            values.load(reader);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            fetched = values;
        }
        return Tasks.forResult(null);
    }

    /** True when fetched values were there to activate. */
    public synchronized boolean activateFetched() {
        if (fetched == null) return false;
        activated = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        return activated.getProperty(key, "");
    }
}

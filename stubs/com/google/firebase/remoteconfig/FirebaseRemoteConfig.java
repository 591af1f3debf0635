package com.google.firebase.remoteconfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for Firebase Remote Config: answers the values its server would send, read from
 * remote_config_defaults.properties beside this class; a key it does not hold is "".
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Properties values = new Properties();

    private FirebaseRemoteConfig() {
        // A missing file fails class loading here, unlike Firebase.
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("remote_config_defaults.properties")) {
            values.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public String getString(String key) {
        return values.getProperty(key, "");
    }
}

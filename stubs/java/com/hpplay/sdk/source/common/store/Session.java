package com.hpplay.sdk.source.common.store;

import java.util.UUID;

/**
 * Stand-in for the cast SDK's session store: this sender's id, made once per process.
 */
public class Session {
    private static final Session instance = new Session();
    private final String uid = UUID.randomUUID().toString();

    public static Session getInstance() {
        return instance;
    }

    public String getUID() {
        return uid;
    }
}

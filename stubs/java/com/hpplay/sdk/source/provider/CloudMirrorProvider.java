package com.hpplay.sdk.source.provider;

import com.hpplay.sdk.source.api.CloudMirrorManager;
import com.hpplay.sdk.source.cloud.mirror.youme.CloudMirrorImpl;

/**
 * Stand-in for the cast SDK's provider: a new cloud mirror manager for each client.
 */
public class CloudMirrorProvider {

    public static CloudMirrorManager getCloudMirrorManager() {
        return new CloudMirrorImpl();
    }
}

// Stand-in for the Sigmob ad SDK's start options (app id and key).
package com.sigmob.windad;

public class WindAdOptions {

    /**
     * This stub keeps neither appId nor appKey, unlike Sigmob's options.
     */
    public WindAdOptions(String appId, String appKey, boolean usedMediation) {
    }
}

// Stand-in for ly.count.android.sdk.CountlyConfig (private Countly fork; setModuleId and the other
// calls here are not the served SDK's API): keeps the settings the app gives.
package ly.count.android.sdk;

import android.app.Application;

public class CountlyConfig {
    Application application;
    String serverURL;
    int moduleId;
    boolean requiresConsent;
    String[] enabledFeatureNames;
    boolean viewTracking;
    boolean loggingEnabled;

    public CountlyConfig setApplication(Application application) {
        this.application = application;
        return this;
    }

    public CountlyConfig setServerURL(String serverURL) {
        this.serverURL = serverURL;
        return this;
    }

    public CountlyConfig setModuleId(int moduleId) {
        this.moduleId = moduleId;
        return this;
    }

    public CountlyConfig setRequiresConsent(boolean requiresConsent) {
        this.requiresConsent = requiresConsent;
        return this;
    }

    public CountlyConfig setConsentEnabled(String[] featureNames) {
        this.enabledFeatureNames = featureNames;
        return this;
    }

    public CountlyConfig setViewTracking(boolean viewTracking) {
        this.viewTracking = viewTracking;
        return this;
    }

    public CountlyConfig setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
        return this;
    }
}

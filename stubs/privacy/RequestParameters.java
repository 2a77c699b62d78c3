// Stand-in for the consent SDK's consent request parameters (not served by the registries).
package privacy;

public class RequestParameters {
    public final boolean tagForUnderAgeOfConsent;
    public final DebugSettings debugSettings;
    public final String adMobAppId;

    public RequestParameters(Builder builder, String adMobAppId) {
        tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
        debugSettings = builder.debugSettings;
        this.adMobAppId = adMobAppId;
    }

    public static class Builder {
        public boolean tagForUnderAgeOfConsent;
        public DebugSettings debugSettings;
    }
}

// Stand-in for Google's ads SDK, which no registry here serves: only the members the app calls; no network.
package com.google.android.gms.ads;

/**
 * Holds only two settings and has no getters, unlike the public class, which also exposes
 * child-directed treatment and test device IDs.
 */
public class RequestConfiguration {
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE = 0;
    public static final String MAX_AD_CONTENT_RATING_MA = "MA";

    private final int tagForUnderAgeOfConsent;
    private final String maxAdContentRating;

    private RequestConfiguration(int tagForUnderAgeOfConsent, String maxAdContentRating) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
        this.maxAdContentRating = maxAdContentRating;
    }

    public Builder toBuilder() {
        return new Builder().setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent).setMaxAdContentRating(maxAdContentRating);
    }

    public static class Builder {
        private int tagForUnderAgeOfConsent = -1;
        private String maxAdContentRating = "";

        public Builder setTagForUnderAgeOfConsent(int tag) {
            tagForUnderAgeOfConsent = tag;
            return this;
        }

        public Builder setMaxAdContentRating(String rating) {
            maxAdContentRating = rating;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(tagForUnderAgeOfConsent, maxAdContentRating);
        }
    }
}

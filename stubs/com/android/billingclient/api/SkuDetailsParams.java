// Stand-in for Play Billing's SkuDetailsParams: a product type and the ids to look up.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {
    private final String skuType;
    private final List<String> skusList;

    private SkuDetailsParams(String skuType, List<String> skusList) {
        this.skuType = skuType;
        this.skusList = skusList;
    }

    public String getSkuType() { return skuType; }

    public List<String> getSkusList() { return skusList; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private String skuType;
        private List<String> skusList = new ArrayList<>();

        public Builder setType(String type) {
            skuType = type;
            return this;
        }

        public Builder setSkusList(List<String> skus) {
            skusList = new ArrayList<>(skus);
            return this;
        }

        /**
         * Builds even when no type was set, unlike Play Billing, which throws when the type or the
         * list is missing.
         */
        public SkuDetailsParams build() {
            return new SkuDetailsParams(skuType, skusList);
        }
    }
}

// Stand-in for the Pangle ad SDK's AdSlot: the request parameters of one ad load, made with
// AdSlot.Builder. The stub reads back only the code id and the express view size.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String codeId;
    private final float expressViewWidth;
    private final float expressViewHeight;
    private final int imageWidth;
    private final int imageHeight;
    private final int orientation;
    private final boolean supportDeepLink;
    private final int adCount;
    private final TTAdLoadType adLoadType;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        expressViewWidth = builder.expressViewWidth;
        expressViewHeight = builder.expressViewHeight;
        imageWidth = builder.imageWidth;
        imageHeight = builder.imageHeight;
        orientation = builder.orientation;
        supportDeepLink = builder.supportDeepLink;
        adCount = builder.adCount;
        adLoadType = builder.adLoadType;
    }

    public String getCodeId() {
        return codeId;
    }

    /** Accepted express view width in dp, 0 when not given. */
    public float getExpressViewAcceptedWidth() {
        return expressViewWidth;
    }

    /** Accepted express view height in dp, 0 when not given. */
    public float getExpressViewAcceptedHeight() {
        return expressViewHeight;
    }

    public static class Builder {
        private String codeId;
        private float expressViewWidth;
        private float expressViewHeight;
        private int imageWidth;
        private int imageHeight;
        private int orientation = TTAdConstant.VERTICAL;
        private boolean supportDeepLink;
        private int adCount = 1;
        private TTAdLoadType adLoadType = TTAdLoadType.LOAD;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressViewWidth = width;
            expressViewHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            imageWidth = width;
            imageHeight = height;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType adLoadType) {
            this.adLoadType = adLoadType;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}

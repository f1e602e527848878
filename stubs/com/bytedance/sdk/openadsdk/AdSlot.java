// Stand-in for the Pangle ad SDK's AdSlot: the request parameters of one ad load, made with
// AdSlot.Builder. The stub reads back only the code id and the express view size; the other
// parameters shape a real creative and are taken without effect.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String codeId;
    private final float expressViewWidth;
    private final float expressViewHeight;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        expressViewWidth = builder.expressViewWidth;
        expressViewHeight = builder.expressViewHeight;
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
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType adLoadType) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}

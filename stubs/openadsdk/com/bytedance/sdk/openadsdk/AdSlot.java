// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no package registry serves.
package com.bytedance.sdk.openadsdk;

/**
 * One ad request: which code id, how many ads and what size. Deep-link support and load type are
 * accepted and dropped, since they change nothing in the stand-in.
 */
public class AdSlot {
    final String codeId;
    final float expressWidth;
    final float expressHeight;
    final int imageWidth;
    final int imageHeight;
    final int adCount;

    private AdSlot(Builder builder) {
        codeId = builder.mCodeId;
        expressWidth = builder.mExpressWidth;
        expressHeight = builder.mExpressHeight;
        imageWidth = builder.mImageWidth;
        imageHeight = builder.mImageHeight;
        adCount = builder.mAdCount;
    }

    static boolean hasCodeId(AdSlot slot) {
        return slot != null && slot.codeId != null && !slot.codeId.isEmpty();
    }

    // A count that was never set (or is not positive) asks for one ad.
    int count() {
        return adCount > 0 ? adCount : 1;
    }

    public static class Builder {
        private String mCodeId;
        private float mExpressWidth;
        private float mExpressHeight;
        private int mImageWidth;
        private int mImageHeight;
        private int mAdCount;

        public Builder setCodeId(String codeId) {
            mCodeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            mExpressWidth = widthDp;
            mExpressHeight = heightDp;
            return this;
        }

        public Builder setImageAcceptedSize(int widthPx, int heightPx) {
            mImageWidth = widthPx;
            mImageHeight = heightPx;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            mAdCount = count;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}

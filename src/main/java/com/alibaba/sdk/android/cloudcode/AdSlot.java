/*
 * An immutable ad position built through the nested Builder, holding slot id, type and rotation
 * interval. Builder fields that are never set keep their defaults: null for id and type, and 0 for
 * the interval, which AdController treats as no reload.
 */
package com.alibaba.sdk.android.cloudcode;

/**
 * 广告位
 */
public class AdSlot {
    public final String slotId;
    public final AdSlotType slotType;
    /**
     * 轮播间隔，单位秒，0为不轮播
     */
    public final int loopInterval;

    private AdSlot(Builder builder) {
        slotId = builder.slotId;
        slotType = builder.slotType;
        loopInterval = builder.loopInterval;
    }

    public static class Builder {
        private String slotId;
        private AdSlotType slotType;
        private int loopInterval;

        public Builder slotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder slotType(AdSlotType slotType) {
            this.slotType = slotType;
            return this;
        }

        public Builder loopInterval(int loopInterval) {
            this.loopInterval = loopInterval;
            return this;
        }

        /**
         * Copies the builder's current values, so later Builder calls do not change slots that
         * were already built.
         */
        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}

// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no package registry serves.
package com.bytedance.sdk.openadsdk;

import java.util.Collections;
import java.util.List;

/** The dislike reasons offered for one ad. */
public class DislikeInfo {
    private final List<FilterWord> mFilterWords;

    DislikeInfo(List<FilterWord> filterWords) {
        mFilterWords = Collections.unmodifiableList(filterWords);
    }

    public List<FilterWord> getFilterWords() {
        return mFilterWords;
    }
}

/*
 * Rewarded-video listener: the common ad events plus reward arrival, reward verification and video
 * completion.
 */
package listener;

import android.os.Bundle;

public interface RewardAdCallback extends AdListener {

    void onRewardArrived(boolean verify, int rewardType, Bundle rewardBundle);

    void onRewardVerify(boolean verify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

    void onVideoComplete();
}

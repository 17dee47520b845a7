package listener;

import com.fh.lib.pangle.proxy.MultiFeedProxy;

import java.util.List;

/**
 * Feed loaders report a disliked single ad, or the list of rendered ads; a listener hears the one
 * its loader gives.
 */
public interface FeedAdListener extends AdListener {

    default void onDisLike(String reason) {
    }

    default void onLoadFeedAds(List<MultiFeedProxy> ads) {
    }
}

/*
 * A feed-ad listener that is also told when loading has finished.
 */
package listener;

public interface FeedListAdListener extends FeedAdListener {

    void onLoadFinish();
}

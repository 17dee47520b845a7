/*
 * Holds one ad's record, host page, container and type as fixed fields, plus splash and size
 * options that chainable setters add afterwards. Options that are never set stay false or 0.
 */
package request;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.fh.lib.pangle.http.model.AdvertModel;

/**
 * The parameters of one ad to show: its stored record, where to show it, and the ad type that
 * AdvertLoader dispatches on. Built by AdFactory.
 */
public class AdParams {

    private final AdvertModel model;
    private final FragmentActivity activity;
    private final ViewGroup container;
    private final int adType;
    /**
     * Splash only: whether the splash fills the screen and the height left below it, both set by
     * setSplash.
     */
    private boolean fullMode;
    private float bottomViewHeight;
    /**
     * setSize sets size and count; generic adverts pass a count of 0 and feeds pass the number of
     * ads asked for.
     */
    private float width;
    private float height;
    private int count;

    public AdParams(AdvertModel model, FragmentActivity activity, ViewGroup container, int adType) {
        this.model = model;
        this.activity = activity;
        this.container = container;
        // adType decides which loader handles the ad and cannot change after construction.
        this.adType = adType;
    }

    public AdvertModel getModel() {
        return model;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public int getAdType() {
        return adType;
    }

    public boolean isFullMode() {
        return fullMode;
    }

    public float getBottomViewHeight() {
        return bottomViewHeight;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getCount() {
        return count;
    }

    public AdParams setSplash(boolean fullMode, float bottomViewHeight) {
        this.fullMode = fullMode;
        this.bottomViewHeight = bottomViewHeight;
        return this;
    }

    /**
     * Returns this so AdFactory can chain it after the constructor.
     */
    public AdParams setSize(float width, float height, int count) {
        this.width = width;
        this.height = height;
        this.count = count;
        return this;
    }

    @Override
    public String toString() {
        // Prints every field, with the model given through its own toString.
        return "AdParams{adType=" + adType + ", model=" + model + ", fullMode=" + fullMode
                + ", bottomViewHeight=" + bottomViewHeight + ", width=" + width + ", height=" + height
                + ", count=" + count + "}";
    }
}

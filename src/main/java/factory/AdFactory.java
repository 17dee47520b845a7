package factory;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.fh.lib.pangle.config.ConstantConfig.AdTypes;
import com.fh.lib.pangle.http.model.AdvertModel;

import request.AdParams;

/**
 * Turns a stored ad record into the parameters AdvertLoader dispatches on. A record's own type is
 * its advert_param_2; a splash is always type 1 and a feed type 41.
 */
public class AdFactory {

    public static AdFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final AdFactory INSTANCE = new AdFactory();
    }

    public AdParams buildAdvert(AdvertModel model, FragmentActivity activity, ViewGroup container) {
        return new AdParams(model, activity, container, Integer.parseInt(model.getAdvert_param_2()))
                .setSize(model.getWidth(), model.getHeight(), 0);
    }

    public AdParams buildSplash(AdvertModel model, FragmentActivity activity, ViewGroup container,
                                boolean isFullMode, float bottomHeight) {
        return new AdParams(model, activity, container, AdTypes.AD_TYPE_SPLASH).setSplash(isFullMode, bottomHeight);
    }

    public AdParams buildFeed(AdvertModel model, FragmentActivity activity, ViewGroup container,
                              int width, int height, int count) {
        return new AdParams(model, activity, container, AdTypes.AD_TYPE_FEED).setSize(width, height, count);
    }
}

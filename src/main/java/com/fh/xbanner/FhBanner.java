/*
 * Shows a list of AdvertInfo items as swipeable pages in a BannerViewPager. Pages either loop over
 * Integer.MAX_VALUE virtual positions (auto-play or hand loop) or run through the real item count.
 * Each setBannerData overload and remove() stores the list, decides whether auto-play stays on,
 * and calls initViewPager, which throws away the old pager and builds a new one sized to the
 * tallest advert. XBannerPageAdapter builds each page in one of two ways: it inflates layoutResId
 * and passes the view to an XBannerAdapter, or it asks a HolderCreator for a ViewHolder. A holder
 * can report its advert removed, and that report triggers another rebuild. Auto-play is an
 * AutoSwitchTask posted on this view's handler; touches, attach/detach and visibility changes stop
 * it and post it again.
 */
package com.fh.xbanner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fh.lib.pangle.R;
import com.fh.lib.pangle.http.model.AdvertModel;
import com.fh.xbanner.callback.AdvertRemoveCallback;
import com.fh.xbanner.entity.AdvertInfo;
import com.fh.xbanner.holder.HolderCreator;
import com.fh.xbanner.holder.ViewHolder;
import com.fh.xbanner.listener.OnDoubleClickListener;
import com.fh.xbanner.transformers.BasePageTransformer;
import com.fh.xbanner.transformers.Transformer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FhBanner extends RelativeLayout implements BannerViewPager.AutoPlayDelegate, ViewPager.OnPageChangeListener {

    /**
     * When non-null, pages are built through getView/createView instead of inflating layoutResId;
     * only setBannerData(List, HolderCreator) assigns it.
     */
    private HolderCreator holderCreator;
    private static final String TAG = "FhBanner";
    /**
     * Velocity bound in handleAutoPlayActionUpOrCancel: a release faster than this in either
     * direction picks the page by its sign, whatever the scroll offset.
     */
    private static final int VEL_THRESHOLD = 400;
    @LayoutRes
    private int layoutResId = -1;
    private static final int NO_PLACE_HOLDER = -1;
    /**
     * Page count reported in loop mode; initViewPager starts near its middle so the user can
     * scroll a long way in either direction.
     */
    private static final int MAX_VALUE = Integer.MAX_VALUE; //ViewPager最大的Page个数
    private static final int LWC = LayoutParams.WRAP_CONTENT;
    private static final int RMP = LayoutParams.MATCH_PARENT;
    private static final int RWC = LayoutParams.WRAP_CONTENT;
    private XBannerAdapter mAdapter;
    private BannerViewPager mViewPager;
    private AutoSwitchTask mAutoSwitchTask;
    private List<AdvertInfo> mData;
    private boolean mIsOneImg = false;
    /**
     * Becomes true only here and in initCustomAttrs; setBannerData and remove clear it for zero or
     * one item, and nothing sets it back afterwards.
     */
    private boolean mIsAutoPlay = true;
    /**
     * initCustomAttrs always overwrites this with the autoPlayTime attribute, whose default there
     * is 3000 ms.
     */
    private int mAutoPlayTime = 5000;
    private boolean mIsAllowUserScroll = true;
    private Transformer mTransformer;
    private int mSlideScrollMode = ViewPager.OVER_SCROLL_ALWAYS;
    private int mPageChangeDuration = 1000;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * Virtual (not modulo) position from the last onPageScrolled, read when a drag is released and
     * when the banner hides.
     */
    private int mPageScrollPosition; //ViewPage滚动到的位置
    private float mPageScrollPositionOffset;//表示与当前选中的页面的距离百分比
    /**
     * Lets the first onInvisibleToUser skip the page-snapping step.
     */
    private boolean mIsFirstInvisible = true;
    /**
     * Loops pages like auto-play (MAX_VALUE count, middle start) but posts no switch task.
     */
    private boolean mIsHandLoop = false;
    private Bitmap mPlaceholderBitmap = null;
    private ImageView mPlaceholderImg;
    @DrawableRes
    private int mPlaceholderDrawableResId;
    private OnItemClickListener mOnItemClickListener;
    private Context context;
    private int mBannerBottomMargin = 0;
    private int mViewPagerMargin;
    private static final int LEFT = 0;
    private static final int CENTER = 1;
    private static final int RIGHT = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface INDICATOR_GRAVITY {
    }

    /**
     * Holds the virtual start position after initViewPager and the real index after each
     * onPageSelected.
     */
    private int currentPos = 0;

    public FhBanner(Context context) {
        this(context, null);
    }

    public FhBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order follows the integer values of the android:scaleType attribute, so the int read from it
     * indexes this array directly.
     */
    private static final ImageView.ScaleType[] sScaleTypeArray = {
            ImageView.ScaleType.MATRIX,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE
    };

    /**
     * Order matters: init sets the default margin that initCustomAttrs falls back on, and initView
     * needs the placeholder resource and scale type read from the attributes.
     */
    public FhBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initCustomAttrs(context, attrs);
        initView();
    }

    private void init(Context context) {
        this.context = context;
        // The task holds the banner weakly, so a pending post does not keep a discarded banner
        // reachable.
        mAutoSwitchTask = new AutoSwitchTask(this);
        mViewPagerMargin = BannerUtils.dp2px(context, 10.0F);
        mTransformer = Transformer.Default;
    }
    private void initCustomAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AdvBanner);
        if (null != ta) {
            // -1 means "not given"; initViewPager then substitutes the screen width.
            mHolderWidth = ta.getDimensionPixelSize(R.styleable.AdvBanner_holderWidth, -1);
            mHolderHeight = ta.getDimensionPixelSize(R.styleable.AdvBanner_holderHeight, 120);
            mIsAutoPlay = ta.getBoolean(R.styleable.AdvBanner_autoPlay, true);
            mAutoPlayTime = ta.getInteger(R.styleable.AdvBanner_autoPlayTime, 3000);
            mIsHandLoop = ta.getBoolean(R.styleable.AdvBanner_handLoop, false);
            mPageChangeDuration = ta.getInt(R.styleable.AdvBanner_changeDuration, mPageChangeDuration);
            mPlaceholderDrawableResId = ta.getResourceId(R.styleable.AdvBanner_holderDrawable, NO_PLACE_HOLDER);
            mViewPagerMargin = ta.getDimensionPixelSize(R.styleable.AdvBanner_vpMargin, mViewPagerMargin);
            //获取图片ScaleType属性
            int ordinal = ta.getInt(R.styleable.AdvBanner_android_scaleType, NO_PLACE_HOLDER);
            if (ordinal >= 0 && ordinal < sScaleTypeArray.length) {
                mScaleType = sScaleTypeArray[ordinal];
            }
            Log.d(TAG, "initCustomAttrs() mHolderWidth = " + mHolderWidth + "; mHolderHeight = " + mHolderHeight);
            ta.recycle();
        }
    }
    /**
     * These initializers run before the constructor body even though they appear below it, so the
     * attribute values are not overwritten.
     */
    private int mHolderWidth = -1;
    private int mHolderHeight;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_XY;

    private void initView() {
        setBannerPlaceholderDrawable();
    }

    /**
     * Rebuilds the pager from scratch on every data change, so pages, listeners and position all
     * start over.
     */
    private void initViewPager() {
        // Drops the previous pager so the banner never holds two pagers.
        if (mViewPager != null && this.equals(mViewPager.getParent())) {
            this.removeView(mViewPager);
            mViewPager = null;
        }
        currentPos = 0;
        mViewPager = new BannerViewPager(getContext());
        mViewPager.setAdapter(new XBannerPageAdapter());
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOverScrollMode(mSlideScrollMode);
        mViewPager.setIsAllowUserScroll(mIsAllowUserScroll);
        mViewPager.setPageTransformer(true, BasePageTransformer.getPageTransformer(mTransformer));
        Log.d(TAG, "instantiateItem() mViewPager = " + mViewPager);
        // Each rebuild applies the duration last set.
        setPageChangeDuration(mPageChangeDuration);
        // Only the first build substitutes the screen width; later builds reuse the stored value.
        if (mHolderWidth == -1) {
            mHolderWidth = getScreenWidthInPx();
        }
        LayoutParams layoutParams = new LayoutParams(mHolderWidth, mHolderHeight);
        layoutParams.setMargins(0, 0, 0, mBannerBottomMargin);
        if (null != mData && mData.size() > 0) {
            // 取所有广告中最大的高宽比，以适配最高的那张图
            float maxRatio = mHolderHeight * 1.0F / mHolderWidth;
            for (AdvertInfo info : mData) {
                AdvertModel model = info.getXBannerInfo();
                float ratio = model.getHeight() * 1.0F / model.getWidth();
                Log.d(TAG, "initViewPager() ratio = " + ratio + " ; model :" + model.getAdvert_title());
                if (ratio > maxRatio) {
                    maxRatio = ratio;
                }
            }
            Log.e(TAG, "initViewPager() maxRatio = " + maxRatio);
            mHolderHeight = (int) (mHolderWidth * maxRatio);
            layoutParams.width = mHolderWidth;
            layoutParams.height = mHolderHeight;
        }
        // Index 0 keeps the pager beneath the placeholder image added in the constructor until the
        // placeholder is removed.
        addView(mViewPager, 0, layoutParams);
        Log.d(TAG, "initViewPager() mHolderWidth = " + mHolderWidth + "; mHolderHeight = " + mHolderHeight);
        Log.d(TAG, "initViewPager() width = " + layoutParams.width + "; height = " + layoutParams.height);
        // Resizes the banner itself to the pager's computed size.
        ViewGroup.LayoutParams bannerParams = getLayoutParams();
        if (bannerParams != null) {
            bannerParams.width = layoutParams.width;
            bannerParams.height = layoutParams.height;
            setLayoutParams(bannerParams);
        }
        if (mIsAutoPlay && getRealCount() != 0) {
            // Starts on a virtual position whose real index is 0: with 2 items, MAX_VALUE/2 is
            // 1073741823, its remainder is 1, so the start is 1073741822, and 1073741822 % 2 = 0.
            currentPos = MAX_VALUE / 2 - MAX_VALUE / 2 % getRealCount();
            mViewPager.setCurrentItem(currentPos);
            // The release delegate is set only on the auto-play path.
            mViewPager.setAutoPlayDelegate(this);
            startAutoPlay();
        } else if (mIsHandLoop && getRealCount() != 0) {
            currentPos = MAX_VALUE / 2 - MAX_VALUE / 2 % getRealCount();
            mViewPager.setCurrentItem(currentPos);
        }
    }

    /**
     * 轮播图在不可见或者销毁的时候调用
     */
    private void onInvisibleToUser() {
        stopAutoPlay();
        // If the pager stopped part-way through a scroll (non-zero offset), stepping back and then
        // forward without animation lands it on a whole page again.
        if (!mIsFirstInvisible &&
                mIsAutoPlay &&
                null != mViewPager &&
                getRealCount() > 0 &&
                mPageScrollPositionOffset != 0F) {
            //重新setCurrentItem，以实现页面的回滚
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, false);
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, false);
        }
        mIsFirstInvisible = false;
    }

    /**
     * 设置轮播页面切换动画持续时间
     *
     * @param duration
     */
    public void setPageChangeDuration(int duration) {
        // Kept for each pager built later; a pager that exists takes it now.
        mPageChangeDuration = duration;
        if (null != mViewPager) {
            mViewPager.setScrollDuration(duration);
        }
    }

    /**
     * 移除占位图
     */
    private void removeBannerPlaceHolderDrawable() {
        if (mPlaceholderImg != null && this.equals(mPlaceholderImg.getParent())) {
            this.removeView(mPlaceholderImg);
            mPlaceholderImg = null;
        }
    }

    /**
     * 设置占位图
     */
    private void setBannerPlaceholderDrawable() {
        // Decodes again on every call, but an ImageView is created only when none is attached.
        if (mPlaceholderDrawableResId != NO_PLACE_HOLDER) {
            mPlaceholderBitmap = BitmapFactory.decodeResource(getResources(), mPlaceholderDrawableResId);
        }
        if (null != mPlaceholderBitmap && null == mPlaceholderImg) {
            mPlaceholderImg = new ImageView(getContext());
            mPlaceholderImg.setScaleType(mScaleType);
            mPlaceholderImg.setImageBitmap(mPlaceholderBitmap);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mPlaceholderImg, layoutParams);
        }
    }

    /**
     * 给子条目控件中增加单击点击事件处理
     *
     * @param view
     * @param position
     */
    private void setViewListener(View view, final int position) {
        // position is the real index; mData and the item listener are read at click time, so the
        // item passed is whatever the list holds at that index then.
        if (null != view) {
            view.setOnClickListener(new OnDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemClick(FhBanner.this, mData.get(position), v, position);
                    }
                }
            });
        }
    }

    /**
     * Width in pixels of the application's display metrics; used when no holderWidth attribute was
     * set.
     */
    public int getScreenWidthInPx() {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pressing inside the horizontal band from the pager's left edge to the screen width minus
        // that edge pauses auto-play; lifting, cancelling or an outside touch posts it again. The
        // event always continues to the children.
        if (null != mViewPager) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    float rawX = ev.getRawX();
                    final int left = mViewPager.getLeft();
                    if (rawX >= left && rawX < BannerUtils.getScreenWidth(getContext()) - left) {
                        stopAutoPlay();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    startAutoPlay();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // After a cancel, the parent may intercept touches again.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    startAutoPlay();
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    startAutoPlay();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * BannerViewPager 手动滑动后，处理释放手指后的事件
     * 当松开手时，是用当前页面，还是切换下一页，还是切换上一页，有这个方法决定
     *
     * @param xVelocity VelocityTracker追踪到的释放手指时的速度
     */
    @Override
    public void handleAutoPlayActionUpOrCancel(float xVelocity) {
        if (null != mViewPager) {
            if (mPageScrollPosition < mViewPager.getCurrentItem()) {
                //往左边滑动
                if (xVelocity > VEL_THRESHOLD || (mPageScrollPositionOffset < 0.7F && xVelocity > -VEL_THRESHOLD)) {
                    //往右边滑动速度VEL_THRESHOLD或者偏移量小于0.7，则滑回当前页面
                    mViewPager.setBannerCurrentItemInternal(mPageScrollPosition, true);
                } else {
                    //切换到下一个页面，所以当前页面位置加+1
                    mViewPager.setBannerCurrentItemInternal(mPageScrollPosition + 1, true);
                }
            } else if (mPageScrollPosition == mViewPager.getCurrentItem()) {
                //往右边滑动
                if (xVelocity < -VEL_THRESHOLD || (mPageScrollPositionOffset > 0.3F && xVelocity < VEL_THRESHOLD)) {
                    //往左边滑动速度-VEL_THRESHOLD，或者偏移量大于0.3，则切换到下一个页面，所以当前页面位置加+1
                    mViewPager.setBannerCurrentItemInternal(mPageScrollPosition + 1, true);
                } else {
                    //滑回当前页面
                    mViewPager.setBannerCurrentItemInternal(mPageScrollPosition, true);
                }
            } else {
                mViewPager.setBannerCurrentItemInternal(mPageScrollPosition, true);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Reattaching resumes auto-play; startAutoPlay does nothing if it is off.
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops the posted task, so no switch runs while off-window.
        onInvisibleToUser();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (null != mOnPageChangeListener) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Raw virtual values are kept for the release and hide logic; only the forwarded position
        // is reduced modulo the item count. For example, 1073741825 with 3 items is passed on as
        // 2.
        mPageScrollPosition = position;
        mPageScrollPositionOffset = positionOffset;
        if (null != mOnPageChangeListener && getRealCount() != 0) {
            mOnPageChangeListener.onPageScrolled(position % getRealCount(), positionOffset, positionOffsetPixels);
        }
    }

    /**
     * CurrentItemChanged
     *
     * @param currentPosition
     */
    @Override
    public void onPageSelected(int currentPosition) {
        // With no data there is no real position to report, so listeners are not told.
        if (getRealCount() == 0) {
            return;
        }
        currentPosition = getRealPosition(currentPosition);
        currentPos = currentPosition;
        if (null != mOnPageChangeListener) {
            mOnPageChangeListener.onPageSelected(currentPosition);
        }
    }

    /**
     * Returns the position unchanged when there is no data, avoiding a modulo by zero.
     */
    private int getRealPosition(int position) {
        final int realCount = getRealCount();
        if (realCount == 0) {
            return position;
        }
        return position % realCount;
    }

    /**
     * Android calls this when this view's or an ancestor's visibility changes, so hiding a parent
     * also pauses the banner.
     */
    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (VISIBLE == visibility) {
            //可见的时候开始轮播图
            startAutoPlay();
        } else if (GONE == visibility || INVISIBLE == visibility) {
            onInvisibleToUser();
        }
    }

    /**
     * Removes the advert from the stored list, which is the same object the caller passed to
     * setBannerData.
     */
    public void remove(AdvertInfo info) {
        Log.e("csjSDKLog", "FhBanner" + "remove() info : " + info);
        if (null != mData) {
            mData.remove(info);
        }
        // Empty list: auto-play is disabled and the banner hidden; hiding runs
        // onVisibilityChanged, which removes the posted task.
        if (mData.isEmpty()) {
            mIsAutoPlay = false;
            setVisibility(View.GONE);
            return;
        }
        if (mData.size() == 1) {
            mIsAutoPlay = false;
        }
        mIsOneImg = mData.size() == 1;
        // Rebuilding discards every page, including the holder that reported the removal.
        initViewPager();
        if (!mData.isEmpty()) {
            removeBannerPlaceHolderDrawable();
        } else {
            setBannerPlaceholderDrawable();
        }
    }

    /**
     * Adapter for the current pager; each page's view is its own key object, added to and removed
     * from the container directly.
     */
    public class XBannerPageAdapter extends PagerAdapter {

        private XBannerPageAdapter() {
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            Log.d(TAG, "instantiateItem() container = " + container);
            // No page view is produced while there is no data.
            if (getRealCount() == 0) {
                return null;
            }
            final int realPosition = getRealPosition(position);
            View newView;
            // Layout path: inflate layoutResId, then let XBannerAdapter fill it. Holder path: view
            // type from the advert model.
            if (holderCreator == null) {
                newView = LayoutInflater.from(getContext()).inflate(layoutResId, container, false);
                // Unlike the holder path, the click listener is captured here only if one was set
                // before the page was built.
                if (null != mOnItemClickListener && !mData.isEmpty()) {
                    newView.setOnClickListener(new OnDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            mOnItemClickListener.onItemClick(FhBanner.this, mData.get(realPosition), v, realPosition);
                        }
                    });
                }
                if (null != mAdapter && !mData.isEmpty()) {
                    mAdapter.loadBanner(FhBanner.this, mData.get(realPosition), newView, realPosition);
                }
            } else {
                newView = getView(container, realPosition);
            }
            container.addView(newView);
            return newView;
        }

        @Override
        public int getCount() {
            // Loop modes report MAX_VALUE pages so the real items repeat; otherwise exactly the
            // item count.
            return mIsAutoPlay || mIsHandLoop ? MAX_VALUE : getRealCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            super.finishUpdate(container);
        }
    }

    /**
     * Called once per inflated page on the layout path, with the real index and its advert.
     */
    public interface XBannerAdapter {
        void loadBanner(FhBanner banner, AdvertInfo model, View view, int position);
    }

    /**
     * A new ViewHolder is created for every page from the view type of that page's model; a null
     * holder throws NullPointerException with the message given.
     */
    private View getView(ViewGroup container, int realPosition) {
        final AdvertInfo data = mData.get(realPosition);
        ViewHolder holder = holderCreator.createViewHolder(holderCreator.getViewType(data.getXBannerInfo()));
        Objects.requireNonNull(holder, "Can not return a null holder");
        return createView(holder, realPosition, container);
    }

    /**
     * Forces each holder view to the banner's holder width and height, so every page matches the
     * pager's size.
     */
    private View createView(ViewHolder holder, int position, ViewGroup container) {
        View view = LayoutInflater.from(container.getContext()).inflate(holder.getLayoutId(), container, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (null == layoutParams) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = mHolderWidth;
        layoutParams.height = mHolderHeight;
        view.setLayoutParams(layoutParams);
        if (null != mData && mData.size() > 0) {
            setViewListener(view, position);
            // The holder gets the advert, its real index and a callback it can use to remove that
            // advert.
            holder.onBind(view, mData.get(position), position, new AdvertRemoveCallback() {
                @Override
                public void onRemove(AdvertInfo info) {
                    Log.e("csjSDKLog", "FhBanner -- onRemove()");
                    // A holder can remove its own advert, which rebuilds the whole pager. An ad that
                    // fails at once reports from inside the pager's measure pass, where a rebuilt
                    // pager would never be measured: the rebuild waits until that pass is over.
                    post(() -> remove(info));
                }
            });
        }
        return view;
    }

    /**
     * A null list becomes empty. Zero or one item turns auto-play off for good. The list is stored
     * by reference, and then the pager is rebuilt.
     */
    public void setBannerData(@LayoutRes int layoutResId, @NonNull List<AdvertInfo> models) {
        if (null == models) {
            models = new ArrayList<>();
        }
        if (models.isEmpty() || models.size() == 1) {
            mIsAutoPlay = false;
        }
        this.layoutResId = layoutResId;
        this.mData = models;
        mIsOneImg = models.size() == 1;
        initViewPager();
        // The placeholder goes once there is data and returns when the list is empty.
        if (!models.isEmpty()) {
            removeBannerPlaceHolderDrawable();
        } else {
            setBannerPlaceholderDrawable();
        }
    }


    /**
     * Same as setBannerData(int, List).
     */
    public void setBannerWithLayout(@LayoutRes int layoutResId, @NonNull List<AdvertInfo> models) {
        setBannerData(layoutResId, models);
    }

    /**
     * Holder path. The creator is stored before the rebuild so the new adapter uses it;
     * layoutResId keeps its earlier value.
     */
    public void setBannerData(@NonNull List<AdvertInfo> models, HolderCreator holderCreator) {
        this.holderCreator = holderCreator;
        if (null == models) {
            models = new ArrayList<>();
        }
        if (models.isEmpty() || models.size() == 1) {
            mIsAutoPlay = false;
        }
        this.mData = models;
        mIsOneImg = models.size() == 1;
        initViewPager();
        if (!models.isEmpty()) {
            removeBannerPlaceHolderDrawable();
        } else {
            setBannerPlaceholderDrawable();
        }
    }

    /**
     * Uses the library's default item layout.
     */
    public void setBannerData(@NonNull List<AdvertInfo> models) {
        setBannerData(R.layout.tt_xbanner_item, models);
    }

    /**
     * The old placeholder is removed first, because setBannerPlaceholderDrawable only builds an
     * image when none is present.
     */
    public void setBannerPlaceholderImg(@DrawableRes int resId, ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        mPlaceholderDrawableResId = resId;
        removeBannerPlaceHolderDrawable();
        setBannerPlaceholderDrawable();
    }

    @Deprecated
    public void setAdapter(XBannerAdapter adapter) {
        // Only stores the adapter; pages inflated afterwards use it.
        mAdapter = adapter;
    }

    public void loadImage(XBannerAdapter adapter) {
        // Same effect as setAdapter.
        mAdapter = adapter;
    }

    /**
     * Self-reposting step of auto-play: each run advances one page with animation and posts itself
     * again through startAutoPlay, until stopAutoPlay removes it.
     */
    public static class AutoSwitchTask implements Runnable {
        private final WeakReference<FhBanner> mXBanner;

        private AutoSwitchTask(FhBanner xBanner) {
            mXBanner = new WeakReference<>(xBanner);
        }

        @Override
        public void run() {
            FhBanner banner = mXBanner.get();
            if (null != banner) {
                if (null != banner.mViewPager) {
                    int currentItem = banner.mViewPager.getCurrentItem();
                    banner.mViewPager.setCurrentItem(currentItem + 1);
                }
                banner.startAutoPlay();
            }
        }
    }

    /**
     * Applies from the next post; a task already queued keeps its old delay.
     */
    public void setAutoPlayTime(int autoPlayTime) {
        mAutoPlayTime = autoPlayTime;
    }

    public void startAutoPlay() {
        // Removing any pending task first keeps at most one switch queued.
        stopAutoPlay();
        if (mIsAutoPlay) {
            postDelayed(mAutoSwitchTask, mAutoPlayTime);
        }
    }

    public void stopAutoPlay() {
        if (null != mAutoSwitchTask) {
            removeCallbacks(mAutoSwitchTask);
        }
    }

    public BannerViewPager getViewPager() {
        return mViewPager;
    }

    public interface OnItemClickListener {
        void onItemClick(FhBanner banner, AdvertInfo model, View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Number of real items; 0 when no list has been set.
     */
    public int getRealCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * 设置轮播图当前为第几页
     *
     * @param position 不包括辅助的假数据（即：用户理解的页面位置，从0开始）
     * @param smooth   是否平滑滚动
     */
    public void setBannerCurrentItem(int position, boolean smooth) {
        if (null != mViewPager && null != mData) {
            if (position <= getRealCount() - 1) {
                if (mIsAutoPlay || mIsHandLoop) {
                    int currentItem = mViewPager.getCurrentItem();
                    int realPosition = getRealPosition(currentItem);
                    int offset = position - realPosition;
                    if (offset < 0) {
                        for (int i = -1; i >= offset; i--) {
                            mViewPager.setCurrentItem(currentItem + i, smooth);
                        }
                    } else if (offset > 0) {
                        for (int i = 1; i <= offset; i++) {
                            mViewPager.setCurrentItem(currentItem + i, smooth);
                        }
                    }
                    startAutoPlay();
                } else {
                    mViewPager.setCurrentItem(position, smooth);
                }
            }
        }
    }
}

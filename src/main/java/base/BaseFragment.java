/*
 * A base fragment that inflates its subclass's layout and runs the setup hooks in a fixed order
 * once the view exists. It then fires startLazyLoad a single time, when the fragment is first both
 * resumed and not hidden. onAttach keeps the context and its activity for subclasses. Both
 * onResume and onHiddenChanged check visibility, because a fragment shown or hidden through the
 * fragment manager gets onHiddenChanged rather than a new onResume.
 */
package base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A page fragment: inflates getLayoutId(), then runs initArguments, initView, initData and
 * initListener; startLazyLoad runs once, the first time the page is visible.
 */
public abstract class BaseFragment extends Fragment {

    public FragmentActivity mContext;
    public Context context;
    /**
     * Set before startLazyLoad runs and never cleared, so the lazy load happens once per fragment
     * instance, even if the view is recreated.
     */
    private boolean lazyLoaded = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.mContext = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are read first, so initView and initData can use them.
        initArguments();
        initView(view);
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoadIfVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lazyLoadIfVisible();
    }

    private void lazyLoadIfVisible() {
        // A fragment added hidden is still resumed; isHidden keeps it from loading until
        // onHiddenChanged shows it.
        if (!lazyLoaded && isResumed() && !isHidden()) {
            lazyLoaded = true;
            startLazyLoad();
        }
    }

    @LayoutRes
    public abstract int getLayoutId();

    public void initArguments() {
    }

    public abstract void initView(View view);

    public void initData() {
    }

    public abstract void initListener();

    /** The page's first showing. */
    public void startLazyLoad() {
    }
}

/*
 * Shows one Banner as a clickable view, with a background image loaded through ImageLoader and a
 * title, or no title cover when the title is empty. The banner is handed in through setBanner,
 * written to the saved state in onSaveInstanceState and read back in onCreate. It is then read in
 * onActivityCreated, after onCreateView has found the views. A click anywhere on the root view
 * passes the banner to the host, which is cast to HomePageActivity.
 */
package com.dalvatra.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatra.R;
import com.dalvatra.activity.HomePageActivity;
import com.dalvatra.model.Banner;
import com.dalvatra.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BannerFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Bundle key shared by onSaveInstanceState and onCreate, so both must use the same string for
     * the saved banner to be found on restore.
     */
    private static final String BANNER_KEY = "banner";
    /**
     * Overlay that goes with the title and is set to GONE when the banner has no title text.
     */
    private ImageView bannerTitleCover;
    private Banner banner;
    private ImageView bannerBackground;
    private TextView bannerTitle;

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        // The banner from setBanner is only replaced when the bundle holds the key written by
        // onSaveInstanceState(Bundle).
        if (saveInstance != null && saveInstance.containsKey(BANNER_KEY)) {
            banner = (Banner) saveInstance
                    .getSerializable(BANNER_KEY);
        }
    }

    @Override
    public void onActivityCreated(Bundle saveInstance) {
        super.onActivityCreated(saveInstance);
        // banner must be non-null here, either from setBanner or restored in onCreate(Bundle). An empty
        // or null title hides the cover image rather than showing blank text.
        if (banner.getTitle() != null && banner.getTitle().length() > 0) {
            bannerTitle.setText(banner.getTitle());
        } else {
            bannerTitleCover.setVisibility(View.GONE);
        }
        // Loading runs through the library's shared instance into bannerBackground with the app's
        // default display options.
        ImageLoader.getInstance().displayImage(
                banner.getBackgroundUrl(), bannerBackground,
                ImageOptions.getDefault());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // container itself.
        View root = inflater.inflate(R.layout.layout_banner, container, false);
        // The whole banner area is the click target, so onClick below runs for a tap anywhere on
        // it.
        root.setOnClickListener(this);
        // The view fields are filled here, before onActivityCreated uses them to show the title
        // and image.
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        bannerBackground = (ImageView) root
                .findViewById(R.id.banner_background);
        bannerTitle = (TextView) root.findViewById(R.id.banner_title);
        bannerTitleCover = (ImageView) root.findViewById(R.id.banner_title_cover);
    }

    public Banner getBanner() {
        return banner;
    }

    /**
     * Takes effect only if called before the fragment is created from saved state, because
     * onCreate then replaces it with the saved copy.
     */
    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    @Override
    public void onAttach(Activity host) {
        super.onAttach(host);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate(Bundle) reads back. The banner is stored as a Serializable.
        outState.putSerializable(BANNER_KEY, banner);
    }

    @Override
    public void onClick(View view) {
        // The host comes from BaseFragment.onAttach. If it is null or not a HomePageActivity, the
        // cast or call throws, the exception is only printed and the click does nothing.
        try{
            ((HomePageActivity) activity).onBannerClicked(banner);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}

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

/**
 * Shows one Banner as a title over a background image. A click on the root view passes the banner
 * to the host, which must be a HomePageActivity.
 */
public class BannerFragment extends BaseFragment implements
        View.OnClickListener {
    private static final String BANNER_KEY = "banner";
    private ImageView bannerTitleCover;
    private Banner banner;
    private ImageView bannerBackground;
    private TextView bannerTitle;

    @Override
    public void a(Bundle saveInstance) {
        super.a(saveInstance);
        // The banner from setBanner is only replaced when the bundle holds the key written by
        // e(Bundle).
        if (saveInstance != null && saveInstance.containsKey(BANNER_KEY)) {
            banner = (Banner) saveInstance
                    .getSerializable(BANNER_KEY);
        }
    }

    @Override
    public void d(Bundle saveInstance) {
        super.d(saveInstance);
        // banner must be non-null here, either from setBanner or restored in a(Bundle). An empty
        // or null title hides the cover image rather than showing blank text.
        if (banner.getTitle() != null && banner.getTitle().length() > 0) {
            bannerTitle.setText(banner.getTitle());
        } else {
            bannerTitleCover.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(
                banner.getBackgroundUrl(), bannerBackground,
                ImageOptions.getDefault());
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_banner, container, false);
        root.setOnClickListener(this);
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

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    @Override
    public void a(Activity host) {
        super.a(host);
    }

    @Override
    public void h() {
        super.h();
    }

    @Override
    public void I() {
        super.I();
    }

    @Override
    public void J() {
        super.J();
    }

    @Override
    public void i() {
        super.i();
    }

    @Override
    public void j() {
        super.j();
    }

    @Override
    public void K() {
        super.K();
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        // Same key that a(Bundle) reads back. The banner is stored as a Serializable.
        outState.putSerializable(BANNER_KEY, banner);
    }

    @Override
    public void onClick(View view) {
        // A host that is not a HomePageActivity throws ClassCastException here. It is caught and
        // logged, so the click does nothing.
        try{
            ((HomePageActivity) activity).onBannerClicked(banner);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}

package com.dalvatra.activity;

class BannerAutoScroller implements Runnable {

    final HomePageActivity homePageActivity;

    BannerAutoScroller(HomePageActivity homePageActivity) {
        this.homePageActivity = homePageActivity;
    }

    @Override
    public void run() {
        int n = homePageActivity.bannerAdapter.getCount();
        if (n > 1) {
            // Steps one page forward and wraps to the start; with n = 3, page 2 goes to 0.
            int current = (homePageActivity.bannerPager.getCurrentItem() + 1) % n;
            homePageActivity.bannerPager.setCurrentItem(current, true);
        }
        // Reposts itself every time, so the loop only stops when the callback is removed from
        // the handler.
        homePageActivity.handler.postDelayed(this, HomePageActivity.bannerIntervalMs);
    }
}

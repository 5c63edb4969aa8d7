/*
 * Shows the user's reply notifications in a two-column pull-to-refresh grid. onCreate loads cached
 * replies from preferences, and onCreateView builds the grid and starts a refresh at once. Pulls
 * go through GridLoadMoreListener to loadReplies, whose NotificationListCallback handles the
 * reply. onDestroy stores the first 20 replies back to the cache. scheduleUnreadCheck runs
 * fetchUnreadCount one second later through UnreadCheckTask, and UnreadCountCallback passes the
 * count to the current tab home.
 */
package com.dalvatra.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dalvatra.AppManager;
import com.dalvatra.R;
import com.dalvatra.activity.BaseActivity;
import com.dalvatra.adapter.ReplyListAdapter;
import com.dalvatra.http.HttpClientHolder;
import com.dalvatra.model.Notification2;
import com.dalvatra.storage.PrefsObjectStore;
import com.dalvatra.ui.widget.PullToRefreshGridView;
import com.dalvatra.util.CommonUtils;
import com.dalvatra.util.NonNullRequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class MessageReplyFragment extends Fragment implements View.OnClickListener {
    /**
     * Reminder types. Only TYPE_1 is used here, both in the requests and in the cache key.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    private static final String TAG = "MessageReplyFragment";
    /**
     * Starts true, so the first load-more is allowed.
     */
    boolean hasMoreData = true;
    /**
     * Set in onAttach. It supplies preferences and screen density and serves as the callbacks'
     * activity.
     */
    BaseActivity host;
    List<Notification2> replies;
    /**
     * Ids of the first and last reply. With no cache, oldestId stays at Long.MAX_VALUE until a
     * reply list sets it.
     */
    long newestId = 0;
    long oldestId = Long.MAX_VALUE;
    /**
     * Boxed and null until onCreate(Bundle) sets it to false, so unboxing earlier would throw.
     */
    Boolean isLoading;
    ReplyListAdapter adapter;
    PullToRefreshGridView pullToRefreshGrid;
    private GridView gridView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity() returns the activity just attached. The cast requires a BaseActivity host.
        host = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        isLoading = false;
        // host must already be set by onAttach(Activity), because loading the cache reads preferences
        // through it.
        loadCachedReplies();
    }

    private void loadCachedReplies() {
        // A fresh list each time, so a missing or unreadable cache leaves the grid empty.
        replies = new ArrayList<Notification2>();
        Object cached = PrefsObjectStore.loadObject(
                host.getSharedPreferences("Preference", Context.MODE_PRIVATE),
                getCacheKey());
        if (cached != null) {
            try {
                List<Notification2> cachedReplies = (List<Notification2>) cached;
                replies.addAll(cachedReplies);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (replies.size() > 0) {
            // Entries are taken as newest first, so index 0 is the newest and the last index is
            // the oldest.
            oldestId = replies.get(replies.size() - 1).getNotificationId();
            newestId = replies.get(0).getNotificationId();
        }
        adapter = new ReplyListAdapter(replies);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppManager.log('d', "MessageReplyFragment", "onStart");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.layout_msg_reply, container,
                false);
        initViews(root);
        bindListeners();
        // Each new view starts a refresh before it is returned. The listener is already bound by
        // bindListeners at that point.
        pullToRefreshGrid.doPullRefreshing(true, 500);
        return root;
    }

    final void scheduleUnreadCheck() {
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one, such as the main thread. The task runs after 1000 ms.
        new Handler().postDelayed(new UnreadCheckTask(this), 1000);
    }

    final void fetchUnreadCount() {
        NonNullRequestParams params = new NonNullRequestParams();
        // Same reminder type as the list request and the cache key.
        params.put("reminder_type", TYPE_1);
        HttpClientHolder.getJson("notifications/unreadCount",
                params, new UnreadCountCallback(this, host));
    }

    @Override
    public void onActivityCreated(Bundle saveInstance) {
        super.onActivityCreated(saveInstance);
    }

    /**
     * 加载回复数据
     */
    void loadReplies(long newestId, long oldestId, boolean isRefresh) {

        // Refreshes send no max_id; loading more sends oldestId as max_id.
        isLoading = true;

        NonNullRequestParams params = new NonNullRequestParams();
        params.put("reminder_type", TYPE_1);
        if (!isRefresh)
            params.put("max_id", oldestId);
        HttpClientHolder.getJson("notifications/show", params,
                new NotificationListCallback(this, host, isRefresh));

    }

    public void initViews(View root) {
        pullToRefreshGrid = (PullToRefreshGridView) root
                .findViewById(R.id.msg_reply_content);
        pullToRefreshGrid.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
        pullToRefreshGrid.setPullRefreshEnabled(true);
        pullToRefreshGrid.setPullLoadEnabled(false);
        pullToRefreshGrid.setScrollLoadEnabled(true);
        gridView = pullToRefreshGrid.getRefreshableView();
        // 7 dp gaps: at density 3.0 that is 21 px.
        gridView.setHorizontalSpacing((int) (7 * CommonUtils.getScreenDensity(host)));
        gridView.setVerticalSpacing((int) (7 * CommonUtils.getScreenDensity(host)));
        gridView.setNumColumns(2);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setGravity(Gravity.CENTER);
        // Uses the adapter made in onCreate, so onCreate must have run first.
        gridView.setAdapter(adapter);

    }

    /**
     * Needs gridView, so it must run after initViews.
     */
    public void bindListeners() {
        gridView.setOnItemClickListener(new NotificationItemClickListener(this));
        pullToRefreshGrid
                .setOnRefreshListener(new GridLoadMoreListener(this));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        AppManager.log('d', TAG, "onResume");

    }

    @Override
    public void onPause() {
        super.onPause();

        AppManager.log('d', TAG, "onPause");

    }

    @Override
    public void onStop() {
        super.onStop();

        AppManager.log('d', TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The cache is written before super.onDestroy, and saveCachedReplies then clears replies.
        saveCachedReplies();
        super.onDestroy();
    }

    private void saveCachedReplies() {
        List<Notification2> cachedReplies = new ArrayList<Notification2>();
        // At most the first 20 replies are kept, matching the category cache limit.
        for (int i = 0; i < 20 && i < replies.size(); i++) {
            cachedReplies.add(replies.get(i));
        }
        PrefsObjectStore.saveObject(
                cachedReplies,
                host.getSharedPreferences("Preference", Context.MODE_PRIVATE),
                getCacheKey());
        replies.clear();
        cachedReplies.clear();
    }

    private String getCacheKey() {
        // Always "cacheMsgReply1", one key shared by every instance.
        return new StringBuffer().append("cacheMsgReply").append(TYPE_1)
                .toString();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



}

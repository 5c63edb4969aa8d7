/*
 * Lists the messages of one category and message type in a pull-to-refresh list. onCreate reads
 * the category and type from the arguments and fills messages from a preference cache kept per
 * category and type. onCreateView wraps the adapter in a swing-in animation adapter. Pulls call
 * loadMessages, whose CategoryListCallback refills or extends messages and re-reads the newest and
 * oldest ids. onDestroy stores the first 20 messages back to the cache, and the static uiHandler
 * takes MSG_REFRESH on the main looper.
 */
package com.dalvatra.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalvatra.AppManager;
import com.dalvatra.R;
import com.dalvatra.adapter.CategoryContentAdapter;
import com.dalvatra.handler.NotificationBlockHandler;
import com.dalvatra.handler.PrivateChatHandler;
import com.dalvatra.http.HttpClientHolder;
import com.dalvatra.model.Category;
import com.dalvatra.model.Message2;
import com.dalvatra.storage.PrefsObjectStore;
import com.dalvatra.ui.widget.PullToRefreshListView;
import com.dalvatra.ui.widget.listener.MoreActionListener;
import com.dalvatra.util.CommonUtils;
import com.dalvatra.util.NonNullRequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 不同栏目/子栏目内容，显示消息列表
 *
 */
public class CategoryContentFragment extends BaseFragment implements MoreActionListener {
    public static final int TYPE_HOT = 1;
    public static final int TYPE_NEWEST = 2;
    /**
     * Argument key for msgType. The category itself is read from the "modelData" argument.
     */
    public static final String MSG_TYPE_KEY = "msgType";
    static String TAG = "CategoryContent";
    /**
     * Shared by all instances. Each onAttach(Activity) replaces it with a handler for the newest
     * fragment, and onDetach() sets it to null, so callers must check for null before posting.
     */
    public static Handler uiHandler;
    /**
     * The only what value that CategoryHandler acts on. It starts a pull refresh and re-registers
     * push.
     */
    public static final int MSG_REFRESH = 1004;
    /**
     * Set by CategoryListCallback. A load-more that returns no messages sets it false, which stops
     * onPullUpToLoadMore until a later refresh sets it true again.
     */
    boolean hasMoreData;
    PullToRefreshListView messageListView;
    com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter animationAdapter;
    /**
     * Guards against overlapping requests. It is set by loadMessages and the refresh listener and
     * cleared in both CategoryListCallback outcomes.
     */
    boolean isLoading;
    /**
     * Ids of the first and last entries of messages, taken from the cache or the latest response.
     * The oldest id is sent as max_id when loading more.
     */
    long newestMessageId = 0;
    long oldestMessageId;
    /**
     * Created in loadCachedMessages and handed to the adapter there. Every change to it here is
     * followed by notifyDataSetChanged.
     */
    List<Message2> messages;
    Category category;
    CategoryContentAdapter messageAdapter;
    int msgType;
    /**
     * True until the first closing toggle, so the first onToggled(false) refreshes once and later
     * ones do nothing.
     */
    private boolean pendingInitialRefresh;
    private ListView refreshableListView;
    /**
     * Set by onShare and kept so that onActivityResult can pass results to its SSO handler.
     */
    private UMSocialService shareService;

    /**
     * Needs onAttach(Activity) to have run first, because loadCachedMessages reads preferences through
     * activity.
     */
    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        isLoading = false;
        pendingInitialRefresh = true;
        // Without arguments, category, msgType, messages and messageAdapter all stay unset.
        Bundle bundle = getArguments();
        if (bundle != null) {
            AppManager.log('d', TAG, "获取tablistener Bundle对象");

            // Must be present, because getCacheKey and the refresh listener call getCategoryId on
            // it.
            category = (Category) bundle.getSerializable("modelData");
            msgType = bundle.getInt(MSG_TYPE_KEY);
            loadCachedMessages();
        }
    }

    @Override
    public void onActivityCreated(Bundle saveInstance) {
        super.onActivityCreated(saveInstance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                                   Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_category_content, container,
                false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        messageListView = (PullToRefreshListView) root.findViewById(R.id.category_content_msg_list);
        // Dividers and the adapter go on the inner ListView, while refresh and scroll settings go
        // on the wrapper.
        refreshableListView = messageListView.getRefreshableView();
        // Both flags false, so image loading keeps running while the list scrolls or flings.
        messageListView.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), false, false));

        messageListView.setPullRefreshEnabled(true);
        messageListView.setPullLoadEnabled(false);
        messageListView.setScrollLoadEnabled(true);

        refreshableListView.setDivider(activity.getResources().getDrawable(R.drawable.content_divider_color));
        // 10 dp in pixels: at density 2.0 this is 20 px, and the int cast drops any fraction.
        refreshableListView.setDividerHeight((int) (10 * CommonUtils.getScreenDensity(activity)));

        // messageAdapter must already exist, so onCreate(Bundle) with arguments has to run before the
        // views are built.
        animationAdapter = new com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter(messageAdapter, 350L, 500L);
        // The animation adapter is bound to the list before it is set as the list's adapter in
        // place of messageAdapter.
        animationAdapter.setAbsListView(refreshableListView);
        refreshableListView.setAdapter(animationAdapter);

        // Pulls and scroll loads go to CategoryRefreshListener, which checks the loading flags
        // before calling loadMessages.
        messageListView.setOnRefreshListener(new CategoryRefreshListener(this));

    }

    @Override
    public void onAttach(Activity host) {
        super.onAttach(host);
        // Built on the host's main looper, so handleMessage runs on the UI thread and can touch
        // the list.
        uiHandler = new CategoryHandler(this, host.getMainLooper());
    }

    /**
     * isLoading stays true until CategoryListCallback clears it. Refreshes send no max_id; loading
     * more sends oldestId as max_id.
     */
    void loadMessages(int type, int categoryId, long newestId,
                      long oldestId, boolean isRefresh) {
        isLoading = true;
        // Example: a refresh for type 2 and category 7 sends only type and category_id, while a
        // load-more with oldestId 1500 also sends max_id 1500.
        NonNullRequestParams params = new NonNullRequestParams();
        params.put("type", type);
        params.put("category_id", categoryId);

        if (!isRefresh)
            params.put("max_id", oldestId);
        AppManager.log('d', TAG, params.toString());
        //获取消息列表
        HttpClientHolder.getJson("messages/category", params,
                new CategoryListCallback(this, activity, isRefresh));

    }

    private void loadCachedMessages() {
        // A fresh list each time, so a missing or unreadable cache leaves it empty and the adapter
        // starts with no rows.
        messages = new ArrayList<Message2>();
        Object cached = PrefsObjectStore.loadObject(
                activity.getSharedPreferences("Preference", Context.MODE_PRIVATE),
                getCacheKey());
        if (cached != null) {
            try {
                // The cast is unchecked. A cached object that is not a List throws here, is
                // printed, and leaves the list empty.
                List<Message2> cachedMessage = (List<Message2>) cached;
                messages.addAll(cachedMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Entries are taken as newest first, so index 0 gives the newest id and the last index
        // gives the oldest. With no cache, both ids stay 0.
        if (messages.size() > 0) {
            oldestMessageId = messages.get(messages.size() - 1).getMessageId();
            newestMessageId = messages.get(0).getMessageId();
        }
        messageAdapter = new CategoryContentAdapter(activity, this, messages);
    }

    /**
     * For category 12 and msgType 1 the key is "cachedCategory121".
     */
    private String getCacheKey() {
        return new StringBuffer().append("cachedCategory")
                .append(category.getCategoryId()).append(msgType).toString();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        AppManager.log('i', "category content-->", "on resume");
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
        // The cache is written before the image memory cache is cleared and the adapter emptied.
        // saveCachedMessages also clears messages itself.
        saveCachedMessages();
        ImageLoader.getInstance().clearMemoryCache();
        messageAdapter.clear();
        System.gc();
        super.onDestroy();
    }

    private void saveCachedMessages() {
        List<Message2> cachedMessage = new ArrayList<Message2>();
        // Only the first 20 entries are stored. A list of 35 saves indices 0 to 19, and a list of
        // 5 saves all 5.
        for (int i = 0; i < 20 && i < messages.size(); i++) {
            cachedMessage.add(messages.get(i));
        }
        PrefsObjectStore.saveObject(cachedMessage, activity.getSharedPreferences(
                        "Preference", Context.MODE_PRIVATE), getCacheKey()
        );
        messages.clear();
        cachedMessage.clear();
    }

    @Override
    public void onDetach() {
        // Any later post must check uiHandler for null first. A newer fragment's handler stays.
        if (uiHandler != null && ((CategoryHandler) uiHandler).fragment == this) {
            uiHandler = null;
        }
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareService is only set in onShare; before any share there is no handler to ask.
        if (shareService == null) {
            return;
        }
        // Looks up the SSO handler for this request code. Only a code that has one is forwarded to
        // it.
        UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onShare(Message2 msg) {
        //分享到
        String shareUrl = CommonUtils.buildShareUrl(msg);
        // Replaced on each share, so onActivityResult answers for the latest share.
        shareService = CommonUtils.createShareService(activity, shareUrl, null,
                null, msg);
        CommonUtils.shareWith(shareService, activity, CommonUtils.buildShareText(msg, activity, shareUrl));
    }

    @Override
    public void onPrivateChat(Message2 msg) {
        //与发布者私信
        if (msg.isOwner()) {
            activity.showToast("不能与自己私信");
        } else {
            // If reading the id throws, 0 is sent.
            long id = 0;
            try {
                id = msg.getMessageId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The response goes to PrivateChatHandler together with the original message.
            requestByMessageId(id, "users/getByMsgId", "message_id", msg);
        }
    }

    private void requestByMessageId(final long msgId, String url,
                                    String paramName, final Message2 msg) {
        // The loading dialog is shown before the request is sent.
        activity.showLoadingDialog();
        NonNullRequestParams params = new NonNullRequestParams();
        params.put(paramName, msgId);
        HttpClientHolder.getJson(url, params,
                new PrivateChatHandler(activity, msg));
    }

    @Override
    public void onReport(Message2 msg) {
        // Item 0 reports the user and item 1 reports the message, as handled in
        // ReportDialogListener.
        activity.showListDialog("选择",
                new String[]{"举报用户", "举报信息"}, true,
                new ReportDialogListener(this, msg));
    }

    @Override
    public void onBlock(Message2 msg) {
        new NotificationBlockHandler(activity, msg).toggleBlock();
    }

    @Override
    public void onDelete(Message2 msg) {
        AppManager.log('d', TAG, "msg is owner-->" + msg.isOwner());
        // The user's own messages go through a confirmation dialog first. Other messages are
        // removed at once without asking.
        if (msg.isOwner()) {
            activity.showListDialog("提示", new String[]{"删除", "取消"}, true,
                    new DeleteDialogListener(this, msg));
        } else {
            deleteMessage(msg);
        }
    }

    //发送删除消息请求，并立刻从List中移除
    void deleteMessage(Message2 msg) {
        // Removed from the list before the request is sent, so the row disappears without waiting
        // for the server. DeleteMessageCallback only logs the outcome.
        messages.remove(msg);
        messageAdapter.notifyDataSetChanged();
        NonNullRequestParams params = new NonNullRequestParams();
        params.put("message_id", msg.getMessageId());
        HttpClientHolder.postJson("messages/delete", params,
                new DeleteMessageCallback(this, activity));
    }

    @Override
    public void onItemChanged(Message2 msg) {
        // Every entry with the same id is replaced at its own index, keeping its position, and the
        // loop goes on after a match.
        if (messages != null && msg != null) {
            long messageId = msg.getMessageId();
            for (int i = 0; i < messages.size(); i++) {
                Message2 temp = messages.get(i);
                // A failing id read on one entry is printed, and the loop moves on to the next
                // entry.
                try {
                    if (messageId == temp.getMessageId()) {
                        messages.remove(i);
                        messages.add(i, msg);
                        messageAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onToggled(boolean open) {
        // Before onCreateView the list is null, so the toggle is ignored and pendingInitialRefresh
        // stays true for a later toggle.
        if (messageListView != null) {
            if (open) {
                // Opening always refreshes, whatever pendingInitialRefresh holds.
                messageListView.doPullRefreshing(true, 500);
            } else {
                //是否是第一次打开
                if (pendingInitialRefresh) {
                    messageListView.doPullRefreshing(true, 500);
                    pendingInitialRefresh = false;
                }
            }

        }
    }
}

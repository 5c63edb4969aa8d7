/*
 * Handles the JSON reply to the category request sent by CategoryContentFragment.loadMessages. A
 * refresh replaces the list and restarts the swing-in animation, while a load-more appends. In
 * both cases the adapter is notified and the newest and oldest ids are re-read from the ends of
 * the list. It then ends the pull state, updates hasMoreData and may set the host's title. On
 * failure it only clears the loading flag and ends the pull state.
 */
package com.dalvatra.fragment;

import com.dalvatra.activity.BaseActivity;
import com.dalvatra.activity.CategoryTabHomeNew;
import com.dalvatra.handler.BaseResponseHandler;
import com.dalvatra.model.json.JsonLists;
import com.dalvatra.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CategoryListCallback extends BaseResponseHandler {
    private final boolean isRefresh;
    final CategoryContentFragment fragment;

    CategoryListCallback(CategoryContentFragment fragment, BaseActivity activity, boolean isRefresh) {
        super(activity);
        this.fragment = fragment;
        this.isRefresh = isRefresh;
    }

    @Override
    public void onSuccessJson(JSONObject response) {
        // Cleared first, so a new pull is accepted even if parsing below throws.
        fragment.isLoading = false;
        try {

            JSONArray msgArray = response.getJSONArray("messages");
            if (msgArray != null && msgArray.length() > 0) {
                //如果是下拉刷新，则要先清空

                if (fragment.messages.size() > 0 && isRefresh) {
                    // The old list is cleared only when the reply has messages, so a refresh that
                    // returns nothing keeps what is shown.
                    fragment.messages.clear();
                }

                if (isRefresh) {
                    JsonLists.fillMessageList(
                            fragment.messages,
                            msgArray, true);
                    // The rows are animated again after the list has been replaced.
                    fragment.animationAdapter.reset();
                } else {
                    JsonLists.fillMessageList(
                            fragment.messages,
                            msgArray, false);
                }


                //刷新adapter
                fragment.messageAdapter.notifyDataSetChanged();
                //获取messages中最后一条的id，用于下次加载旧数据提交参数用
                fragment.oldestMessageId = fragment.messages
                        .get(fragment.messages.size() - 1).getMessageId();
                // Example: with id 900 first and id 501 last, oldest becomes 501 and newest
                // becomes 900.
                fragment.newestMessageId = fragment.messages.get(0)
                        .getMessageId();
            } else if (fragment.activity != null) {
                if (isRefresh) {
                    fragment.activity.showToast("没有新消息");
                } else {
                    fragment.activity
                            .showToast("没有更多消息");
                }

            }


            fragment.messageListView.onRefreshComplete();
            fragment.messageListView.reset();
            //更新上次刷新时间
            DateUtils.setRefreshLabel(fragment.messageListView);

            // A refresh always allows loading more again. A load-more keeps it allowed only if it
            // got messages, so an empty page sets it false.
            fragment.hasMoreData = true;
            if (!isRefresh) {
                fragment.hasMoreData = msgArray.length() > 0;
            }
            //如果没有更多数据，则再有拖动时就不执行数据拉取操作
            fragment.messageListView.setHasMoreData(fragment.hasMoreData);

            // A host that is not a CategoryTabHomeNew makes the cast below throw, and the catch
            // prints it.
            if (response.has("categoryName")) {
                String parentCategoryName = response.getString("categoryName");
                ((CategoryTabHomeNew) fragment.activity).setTitle(parentCategoryName);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailureJson(JSONObject response) {
        fragment.isLoading = false;
        // Ends the pull indicators so the user can pull again. The list and ids are left as they
        // were.
        fragment.messageListView.onRefreshComplete();
        fragment.messageListView.reset();
    }
}

/*
 * Applies a page of comments for NewDetailActivity, either replacing the list (refresh) or
 * appending to it. It keeps the message's comment count, the startId and endId cursors and the
 * header views in step. The refresh flag fixed at construction chooses the branch, and
 * isLoadingMore, set by CommentSubmitCallback, asks for a scroll to the end. Both outcomes hide
 * the loading header first.
 */
package com.dalvatra.activity;

import com.dalvatra.AppManager;
import com.dalvatra.handler.BaseResponseHandler;
import com.dalvatra.model.json.JsonLists;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommentsLoadCallback extends BaseResponseHandler {

    final NewDetailActivity newDetailActivity;
    private final boolean refresh;

    CommentsLoadCallback(NewDetailActivity newDetailActivity, BaseActivity activity, boolean refresh) {
        super(activity);
        this.newDetailActivity = newDetailActivity;
        this.refresh = refresh;
    }

    @Override
    public void onSuccessJson(JSONObject response) {
        newDetailActivity.toggleLoadingHeader(false);
        try {
            // getJSONArray throws when the key is missing or is not an array; the catch below then
            // only prints the trace, so the list and pendingRefresh stay unchanged.
            JSONArray array = response.getJSONArray("comments");
            if (array != null && array.length() > 0) {
                // 有评论 显示评论标题
                newDetailActivity.toggleNoCommentHeader(true);

                // The old list is cleared only when the reply has comments, so an empty refresh
                // keeps the comments already shown.
                if (newDetailActivity.comments.size() > 0 && refresh) {
                    // 刷新数据
                    newDetailActivity.comments.clear();
                }
                // On refresh the count becomes the page size; on append it grows by that size,
                // e.g. a count of 10 plus a page of 5 gives 15.
                if (refresh) {
                    // refresh
                    newDetailActivity.message.setCommentsCount(array.length());
                    JsonLists.fillAttachments(newDetailActivity.comments, array, true);
                } else {
                    // append
                    newDetailActivity.message.setCommentsCount(newDetailActivity.message.getCommentsCount() + array.length());
                    JsonLists.fillAttachments(newDetailActivity.comments, array, false);
                }

                newDetailActivity.commentAdapter.notifyDataSetChanged();
                // 设置 末尾id
                newDetailActivity.endId = newDetailActivity.comments.get(newDetailActivity.comments.size() - 1).getCommentId();
                newDetailActivity.startId = newDetailActivity.comments.get(0).getCommentId();

                if (newDetailActivity.isLoadingMore) {
                    newDetailActivity.isLoadingMore = false;
                    // 设置 listview 位置
                    int adapterCount = newDetailActivity.commentsList.getAdapter().getCount();
                    AppManager.log('i', newDetailActivity.tag, "adapter count-->" + adapterCount);
                    // Selects the last row of the list's own adapter, not of comments; e.g. a
                    // count of 6 selects index 5.
                    newDetailActivity.commentsList.setSelection(adapterCount - 1);
                }

                newDetailActivity.bindCounters();
                newDetailActivity.notifyMessageChanged();
            } else {
                // 没有新评论
                if (refresh) {
                    newDetailActivity.toggleNoCommentHeader(false);
                } else {
                    newDetailActivity.showToast("没有新评论");
                }
            }
            // A refresh always leaves pendingRefresh true. After a load-more it stays true only if
            // that page had comments, so an empty page sets it to false.
            newDetailActivity.pendingRefresh = true;
            if (!refresh) {
                // 加载更多
                newDetailActivity.pendingRefresh = array.length() > 0;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailureJson(JSONObject response) {
        newDetailActivity.toggleLoadingHeader(false);
    }
}

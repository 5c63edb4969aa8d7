/*
 * Handles one page of areas for AreaListActivity. It appends the areas to the owner's list,
 * records the last area's id as the paging cursor, decides whether more pages exist and switches
 * the footer. Success and failure both clear the owner's isLoading flag and end both pull
 * gestures, so AreaListRefreshListener can start the next request.
 */
package com.dalvatra.activity;

import com.dalvatra.handler.BaseResponseHandler;
import com.dalvatra.model.Area;
import com.dalvatra.model.json.JsonLists;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one page of areas/list, {"areas": [Area...]}: appends it, keeps the last area id as the
 * next since_id, and offers the create link when nothing was found.
 */
class AreaListLoadCallback extends BaseResponseHandler {

    final AreaListActivity owner;

    AreaListLoadCallback(AreaListActivity owner, BaseActivity activity) {
        super(activity);
        this.owner = owner;
    }

    @Override
    public void onSuccessJson(JSONObject response) {
        // Cleared before parsing, so the flag is reset even when the body below throws.
        owner.isLoading = false;
        try {
            JSONArray areas = response.getJSONArray("areas");
            JsonLists.fillAreas(owner.areaItems, areas, false);
            owner.areaAdapter.notifyDataSetChanged();
            // With an empty list sinceId keeps its old value; after a refresh, which zeroes it, it
            // stays 0.
            if (owner.areaItems.size() > 0) {
                Area last = owner.areaItems.get(owner.areaItems.size() - 1);
                owner.sinceId = last.getAreaId();
            }
            // Decided by this page alone: a page of 3 areas keeps paging on, and an empty page
            // turns it off even when earlier pages filled the list.
            owner.canLoadMore = areas.length() > 0;
            owner.areaList.setHasMoreData(owner.canLoadMore);
            // An empty result shows the "create area" link.
            owner.setFooterMode(owner.areaItems.size() > 0);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both catch blocks, so the list's refresh indicators stop even for a malformed
        // body.
        owner.areaList.onPullDownRefreshComplete();
        owner.areaList.onPullUpRefreshComplete();
    }

    @Override
    public void onFailureJson(JSONObject response) {
        owner.isLoading = false;
        owner.areaList.onPullDownRefreshComplete();
        owner.areaList.onPullUpRefreshComplete();
    }
}

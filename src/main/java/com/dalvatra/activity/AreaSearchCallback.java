/*
 * Serves AreaListActivity's autocomplete field by replacing the suggestion adapter's entries with
 * area names from a search response. Failures leave the current drop-down untouched.
 */
package com.dalvatra.activity;

import android.text.Editable;

import com.dalvatra.handler.BaseResponseHandler;
import com.dalvatra.model.Area;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the keyword drop-down with the names from areas/list. An answer for a keyword that has
 * since changed is dropped.
 */
class AreaSearchCallback extends BaseResponseHandler {

    final AreaListActivity owner;
    private final String keyword;

    AreaSearchCallback(AreaListActivity owner, BaseActivity activity, Editable keyword) {
        super(activity);
        this.owner = owner;
        // Copied to a String now because the Editable keeps changing as the user types; the
        // staleness check later compares against this snapshot.
        this.keyword = keyword.toString();
    }

    @Override
    public void onSuccessJson(JSONObject response) {
        // Example: a reply for "ab" that arrives after the user typed "abc" returns here without
        // touching the suggestions.
        if (!keyword.equals(owner.keywordInput.getText().toString())) {
            return;
        }
        try {
            List<Area> areas = Area.listFromJson(response.getJSONArray("areas"));
            owner.suggestAdapter.clear();
            for (Area area : areas) {
                owner.suggestAdapter.addItem(area.getAreaName());
            }
            owner.suggestAdapter.notifyDataSetChanged();
            // An empty result hides the drop-down instead of showing an empty one.
            if (areas.size() > 0) {
                owner.keywordInput.showDropDown();
            } else {
                owner.keywordInput.dismissDropDown();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailureJson(JSONObject response) {
    }
}

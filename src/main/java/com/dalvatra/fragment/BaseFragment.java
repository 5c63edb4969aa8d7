/*
 * Base class for the app's fragments. It keeps the attached host as a BaseActivity and tells a
 * CategoryTabHomeNew host through onFragmentResumed once the activity has been created. It also
 * supplies empty toggle and item-change callbacks for subclasses to override. The other lifecycle
 * overrides only pass through to the support Fragment.
 */
package com.dalvatra.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvatra.AppManager;
import com.dalvatra.activity.BaseActivity;
import com.dalvatra.activity.CategoryTabHomeNew;
import com.dalvatra.callback.ToggleCallback;
import com.dalvatra.model.Message2;

/**
 * Keeps a BaseActivity-typed reference to the host from onAttach(Activity) until onDetach() clears it. Also
 * serves as its own ToggleCallback, whose callbacks do nothing here.
 */
public class BaseFragment extends Fragment implements ToggleCallback {
    /**
     * Null before onAttach and after onDetach, so subclasses may use it only between those two
     * calls.
     */
    protected BaseActivity activity;
    /**
     * Set in onCreate, so getSelf returns null for a fragment that has not been created yet.
     */
    protected BaseFragment self;

    public BaseFragment getSelf() {
        return self;
    }

    @Override
    public void onCreate(Bundle saveInstance) {
        // Assigned before super.onCreate, so it is already set during the rest of the creation
        // callbacks.
        self = this;
        super.onCreate(saveInstance);
    }

    @Override
    public void onActivityCreated(Bundle saveInstance) {
        super.onActivityCreated(saveInstance);
        // instanceof is false when activity is null. Any exception from the host's
        // onFragmentResumed is printed and does not stop this fragment's start-up.
        if (activity instanceof CategoryTabHomeNew) {
            try {
                ((CategoryTabHomeNew) activity).onFragmentResumed();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                           Bundle savedInstanceState) {
        return super
                .onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity host) {
        // The cast throws ClassCastException when the host does not extend BaseActivity, so every
        // host of these fragments must be one.
        activity = (BaseActivity) host;
        AppManager.log('d', "BaseFragment", "onAttach");
        super.onAttach(host);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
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
    }

    /**
     * Returns the fragment itself, so callers reach the subclass's overrides of onToggled and
     * onItemChanged.
     */
    public ToggleCallback getDelegate(){
        return this;
    }

    @Override
    public void onToggled(boolean open) {

    }

    @Override
    public void onItemChanged(Message2 msg) {

    }
}

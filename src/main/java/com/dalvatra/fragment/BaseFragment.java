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
 * Keeps a BaseActivity-typed reference to the host from a(Activity) until g() clears it. Also
 * serves as its own ToggleCallback, whose callbacks do nothing here.
 */
public class BaseFragment extends Fragment implements ToggleCallback {
    protected BaseActivity activity;
    protected BaseFragment self;

    public BaseFragment getSelf() {
        return self;
    }

    /**
     * Returns the field, so the result is null before a(Activity) and after g().
     */
    public BaseActivity getActivity() {
        return activity;
    }

    @Override
    public void a(Bundle saveInstance) {
        self = this;
        super.a(saveInstance);
    }

    @Override
    public void d(Bundle saveInstance) {
        super.d(saveInstance);
        // Only CategoryTabHomeNew hosts are told. Their failures are logged so they cannot stop
        // this step.
        if (activity instanceof CategoryTabHomeNew) {
            try {
                ((CategoryTabHomeNew) activity).onFragmentResumed();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                                           Bundle savedInstanceState) {
        return super
                .a(inflater, container, savedInstanceState);
    }

    @Override
    public void a(Activity host) {
        // Every host must extend BaseActivity. Any other host fails here with ClassCastException.
        activity = (BaseActivity) host;
        AppManager.log('d', "BaseFragment", "onAttach");
        super.a(host);
    }

    @Override
    public void h() {
        super.h();
    }

    @Override
    public void g() {
        activity = null;
        super.g();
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
    }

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

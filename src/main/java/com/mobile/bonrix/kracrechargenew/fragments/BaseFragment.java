package com.mobile.bonrix.kracrechargenew.fragments;

import androidx.fragment.app.Fragment;

/**
 * A screen shown in its activity's container; each one sets up its host's app bar when shown.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        setToolbarForFragment();
    }

    public abstract void setToolbarForFragment();
}

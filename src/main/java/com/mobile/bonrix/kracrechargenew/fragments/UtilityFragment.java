/*
 * Utility bills menu with one wired tile, gas. Clicking it replaces R.id.container in the host
 * activity with UtilityGasBillFragment titled "Gas Bill".
 */
package com.mobile.bonrix.kracrechargenew.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mobile.bonrix.kracrechargenew.R;

/**
 * The utility bills that the app pays (gas); each opens its payment screen.
 */
public class UtilityFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_utility, container, false);
        view.findViewById(R.id.utility_gas).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Added to the back stack, so Back returns to this menu; GasBillTest counts exactly one
        // entry after the tap.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, UtilityGasBillFragment.newInstance("Gas Bill"))
                .addToBackStack(null)
                .commit();
    }
}

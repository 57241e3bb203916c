/*
 * Shows a static updates screen: onCreateView inflates updates_layout without attaching it to the
 * container, and the fragment loads no data of its own.
 */
package com.welvotra.foottv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvotra.foottv.R;

public class UpdatesFragment extends Fragment {

    public UpdatesFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.updates_layout, null);
    }

}

/*
 * Lists the pattern lock themes in a RecyclerView through a ThemeAdapter created with theme type
 * 1. It registers itself as a preference listener in onCreate and removes itself in onDestroy, so
 * the listener lives for the whole fragment, not only while its view exists. The view and the
 * ButterKnife binding are created in onCreateView and released in onDestroyView.
 */
package com.ak41.applock.module.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ak41.applock.R;
import com.ak41.applock.adapter.ThemeAdapter;
import com.ak41.applock.base.ThemeResources;
import com.ak41.applock.utils.PrefUtils;

public class ThemePatternFragment extends Fragment
        implements SharedPreferences.OnSharedPreferenceChangeListener{

    RecyclerView recyclerView;
    private Unbinder unbinder;
    int prefsMode = Context.MODE_PRIVATE;
    public static String PREFS_NAME = "MY_PREFS";
    ThemeAdapter adapter;
    /**
     * Passed to ThemeAdapter along with the pattern theme list; ThemePinFragment passes 2 with the
     * PIN list.
     */
    int themeType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefUtils.registerListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_pattern, container, false);
        // The recycler view is looked up directly from the inflated view before onViewCreated uses
        // it.
        recyclerView = view.findViewById(R.id.recycler_view);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        PrefUtils.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new adapter is built each time the view is created, since the view and its
        // RecyclerView are created again after onDestroyView.
        adapter = new ThemeAdapter(ThemeResources.getPatternThemes(), getActivity(), themeType);
        recyclerView.setAdapter(adapter);

        getActivity().getSharedPreferences(PREFS_NAME, prefsMode);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("use_pin".equals(key)){
        }

        if ("theme_pattern".equals(key)){
        }
    }
}

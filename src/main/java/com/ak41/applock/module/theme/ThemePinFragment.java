/*
 * Lists the PIN lock themes in a RecyclerView through a ThemeAdapter created with theme type 2,
 * mirroring ThemePatternFragment. The preference listener is registered in onCreate and removed in
 * onDestroy. The view, its RecyclerView reference and the ButterKnife binding follow onCreateView
 * and onDestroyView.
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

public class ThemePinFragment extends Fragment
        implements SharedPreferences.OnSharedPreferenceChangeListener{

    RecyclerView recyclerView;
    int prefsMode = Context.MODE_PRIVATE;
    public static String PREFS_NAME = "MY_PREFS";
    ThemeAdapter adapter;
    /**
     * Passed to ThemeAdapter with the PIN theme list; the pattern fragment uses 1.
     */
    int themeType = 2;
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefUtils.registerListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_pin, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Set here from the inflated view, so onViewCreated, which runs after this method returns,
        // can attach the adapter.
        recyclerView = view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public void onDestroy() {
        PrefUtils.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Releases the binding made in onCreateView; each new view gets a new binding there.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("use_pin".equals(key)){
        }

        if ("theme_pin".equals(key)){
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built after the view exists, since it needs the RecyclerView found in onCreateView.
        adapter = new ThemeAdapter(ThemeResources.getPinThemes(), getActivity(), themeType);
        recyclerView.setAdapter(adapter);

        getActivity().getSharedPreferences(PREFS_NAME, prefsMode);
    }
}

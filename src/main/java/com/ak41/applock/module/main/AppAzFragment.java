/*
 * Shows every app with its lock state and lets a tap lock or unlock it, keeping the database, the
 * adapter and the locked-apps list in step. A LockInfoLoadTask started in onStart and cancelled in
 * onStop loads the apps, and the result arrives in onLockInfoLoaded. A local broadcast receiver,
 * registered in onCreate and removed in onDestroy, applies changes sent from elsewhere, and each
 * tap sends a broadcast back with the changed LockInfo under comm_lock_info. The search menu
 * filters the adapter while expanded and resets it on collapse.
 */
package com.ak41.applock.module.main;

import androidx.core.view.MenuItemCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ak41.applock.R;
import com.ak41.applock.adapter.AppListAdapter;
import com.ak41.applock.bean.LockInfo;
import com.ak41.applock.database.LockDatabase;
import com.ak41.applock.utils.LockInfoLoadTask;
import com.ak41.applock.utils.OverlayPermissionWatcher;
import com.ak41.applock.utils.PrefUtils;

import java.util.List;

public class AppAzFragment extends Fragment implements AppListAdapter.ItemActionListener,
        LockInfoLoadTask.OnLockInfoLoadedListener {

    protected MainActivity activity;
    protected AppListAdapter adapter;

    private Unbinder unbinder;
    RecyclerView mRecyclerView;
    TextView tvEmpty;
    /**
     * Starts true; loadApps loads only while it is true, and a false value skips one load and sets
     * it back to true.
     */
    private boolean skipNextLoad = true;
    private AsyncTask loadTask;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Maps each filtered action to a code: 0 for an item unlocked in the locked list, 1
            // for a lock toggle, 2 for an install and 3 for a removal. Any other action gives -1,
            // and then nothing happens.
            int event;
            String action = intent.getAction();
            switch (action) {
                case "com.thinksimple.applocker.ACTION_TOGGLE_LOCK":
                    event = 1;
                    break;
                case "com.thinksimple.applocker.ACTION_APP_REMOVED":
                    event = 3;
                    break;
                case "com.thinksimple.applocker.ACTION_LOCKED_FRAGMENT_ITEM_CHANGED":
                    event = 0;
                    break;
                case "com.thinksimple.applocker.ACTION_APP_INSTALLED":
                    event = 2;
                    break;
                default:
                    event = -1;
                    break;
            }
            if (event == 0) {
                // The locked list removes and unlocks the app without storing that app's state in
                // the database, so this branch writes the unlocked state and refreshes the
                // matching row.
                LockInfo app = intent.getParcelableExtra("comm_lock_info");
                LockDatabase.getInstance().updateLockState(app.getPackageName(), false);
                adapter.updateApp(app);
            } else if (event == 1) {
                // This branch reads no extra and rebinds every row.
                adapter.notifyDataSetChanged();
            } else if (event == 2) {
                LockInfo app = intent.getParcelableExtra("comm_lock_info");
                adapter.addApp(app);
            } else if (event == 3) {
                LockInfo app = intent.getParcelableExtra("comm_lock_info");
                adapter.removeApp(app);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to MainActivity, whose tab layout and view pager the search
        // handlers hide and lock.
        activity = (MainActivity) getActivity();
        setHasOptionsMenu(true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.thinksimple.applocker.ACTION_LOCKED_FRAGMENT_ITEM_CHANGED");
        filter.addAction("com.thinksimple.applocker.ACTION_TOGGLE_LOCK");
        filter.addAction("com.thinksimple.applocker.ACTION_APP_INSTALLED");
        filter.addAction("com.thinksimple.applocker.ACTION_APP_REMOVED");
        // It is registered in onCreate rather than onStart, so changes keep arriving while the
        // fragment is stopped, until onDestroy unregisters it.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apps, container, false);
        // Fills mRecyclerView and tvEmpty through the generated binding; the returned Unbinder
        // clears them in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search_bar, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);

        // Configure the search info and add any event listeners...
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                adapter.filter(query);
                mRecyclerView.scrollToPosition(0);
                return true;
            }
        };

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Expanding attaches the query listener, hides the tabs and stops page swiping until
        // collapse restores them. Collapsing detaches the listener before resetting the adapter to
        // the full list.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchView.setOnQueryTextListener(null);
                activity.getTabLayout().setVisibility(View.VISIBLE);
                activity.getViewPager().setSwipeEnable(true);
                adapter.reset();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                searchView.setOnQueryTextListener(queryTextListener);
                activity.getTabLayout().setVisibility(View.GONE);
                activity.getViewPager().setSwipeEnable(false);
                adapter.filter(null);
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        loadApps();
    }

    @Override
    public void onStop() {
        // A running load task is cancelled once the fragment stops, and onStart starts a new one.
        cancelLoad();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new AppListAdapter(activity);
        // This fragment is the adapter's item listener, so taps land in onItemClick and long
        // presses in onItemLongClick.
        adapter.setItemActionListener(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onItemClick(View v, LockInfo app, int position) {
        // On Android 10 and later the toggle is refused until the app may draw over other apps;
        // the permission dialog is shown instead and no state changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(getContext())) {
            showOverlayPermissionDialog();
            return;
        }
        // Order: flip the in-memory object, persist the same value, tell the locked list with the
        // updated LockInfo, then rebind only this row.
        boolean currentLockState = app.isLocked();
        app.setLocked(!currentLockState);   // change in interface
        LockDatabase.getInstance().updateLockState(app.getPackageName(), !currentLockState);     // change in database
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.thinksimple.applocker.ACTION_AZ_FRAGMENT_ITEM_CHANGED")
                .putExtra("comm_lock_info", app));
        adapter.notifyItemChanged(position);

        // Locking Settings also locks the package installer and records the choice in
        // is_lock_setting. For example, tapping Settings while it is unlocked leaves Settings
        // locked, the installer locked and the pref true.
        if (app.getPackageName().equals("com.android.settings")) {
            LockDatabase.getInstance().updateLockState("com.google.android.packageinstaller", !currentLockState);
            PrefUtils.putBoolean("is_lock_setting", !currentLockState);
        }
    }

    @Override
    public boolean onItemLongClick(View v, LockInfo app, int position) {
        // A long press toggles exactly like a tap, and returning true consumes it.
        onItemClick(v, app, position);
        return true;
    }

    @Override
    public void onLockInfoLoaded(List<LockInfo> lockInfos) {
        // The field is cleared first so cancelLoad does not act on a task that has already
        // finished.
        loadTask = null;

        // Append the special category entries to the list
        lockInfos.add(LockInfo.createSensitiveCategory(activity));
        lockInfos.add(LockInfo.createGeneralCategory(activity));
        adapter.setApps(lockInfos);

        updateEmptyState();
    }

    private void loadApps() {
        if (skipNextLoad) {
            // Any earlier task is cancelled before a new one starts, and both views stay hidden
            // until onLockInfoLoaded calls updateEmptyState.
            cancelLoad();
            mRecyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.GONE);
            loadTask = new LockInfoLoadTask(this).execute();
        } else
            skipNextLoad = true;
    }

    private void updateEmptyState() {
        if (adapter.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        }
    }

    private void cancelLoad() {
        if (loadTask != null) {
            // cancel(true) may interrupt the running task; the reference is dropped either way, so
            // the next load starts a new task.
            if (!loadTask.isCancelled())
                loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void showOverlayPermissionDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_permission_overlay);

        Button btnOK = dialog.findViewById(R.id.btn_ok);
        // OK opens the system screen that grants this package overlay permission, starts an
        // OverlayPermissionWatcher and sets CLICK_GALLERY to true; the dialog itself stays open.
        btnOK.setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            startActivity(intent);
            Log.i("HNV7878", "overlay");
            OverlayPermissionWatcher watcher = new OverlayPermissionWatcher(getContext());
            watcher.startWatching();
            PrefUtils.putBoolean("CLICK_GALLERY", true);
        });

        // Any dismissal, whether or not OK was tapped, sets CLICK_GALLERY back to false.
        dialog.setOnDismissListener(dialogInterface -> {
            Log.i("HNV7878", "overlay");
            PrefUtils.putBoolean("CLICK_GALLERY", false);
        });

        dialog.show();
    }
}

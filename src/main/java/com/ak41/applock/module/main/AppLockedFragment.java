/*
 * Lists only locked apps; a tap unlocks an app and removes it from this list. Loading mirrors the
 * A–Z list: a LockInfoLoadTask starts in onStart, is cancelled in onStop and delivers its result
 * to onLockInfoLoaded. A local broadcast receiver keeps the list in step with taps in the A–Z
 * list, installs and removals, and each unlock here is broadcast back with the LockInfo under
 * comm_lock_info. While search is expanded, searchActive stops updateEmptyState from changing view
 * visibility, and collapsing recomputes it.
 */
package com.ak41.applock.module.main;

import androidx.core.view.MenuItemCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ak41.applock.R;
import com.ak41.applock.adapter.AppListAdapter;
import com.ak41.applock.bean.LockInfo;
import com.ak41.applock.database.LockDatabase;
import com.ak41.applock.utils.LockInfoLoadTask;

import java.util.ArrayList;
import java.util.List;

public class AppLockedFragment extends Fragment implements AppListAdapter.ItemActionListener,
        LockInfoLoadTask.OnLockInfoLoadedListener {
    RecyclerView mRecyclerView;
    protected AppListAdapter adapter;
    protected MainActivity activity;

    private Unbinder unbinder;
    /**
     * Starts true; a false value would skip one load in loadApps and be reset to true.
     */
    private boolean skipNextLoad = true;
    private AsyncTask loadTask;

    TextView tvEmpty;
    /**
     * True between search expand and collapse; while it is set, updateEmptyState leaves the views
     * alone.
     */
    private boolean searchActive;

    private List<LockInfo> lockedApps = new ArrayList<>();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int event;
            String action = intent.getAction();
            switch (action) {
                case "com.thinksimple.applocker.ACTION_TOGGLE_LOCK":
                    event = 1;
                    break;
                case "com.thinksimple.applocker.ACTION_APP_REMOVED":
                    event = 3;
                    break;
                case "com.thinksimple.applocker.ACTION_APP_INSTALLED":
                    event = 2;
                    break;
                case "com.thinksimple.applocker.ACTION_AZ_FRAGMENT_ITEM_CHANGED":
                    event = 0;
                    break;
                default:
                    event = -1;
                    break;
            }
            // Code 0 comes from a tap in the A–Z list: an app that is now unlocked leaves this
            // list and one that is now locked joins it, so locking an app there adds it here.
            if (event == 0) {
                LockInfo app = intent.getParcelableExtra("comm_lock_info");
                if (!app.isLocked())
                    adapter.removeApp(app);
                else
                    adapter.addApp(app);
                updateEmptyState();
            } else if (event == 1) {
                // All rows are rebound; this branch reads no LockInfo from the intent.
                adapter.notifyDataSetChanged();
            } else if (event == 2) {
                LockInfo app = intent.getParcelableExtra("comm_lock_info");
                // Installed apps appear here only if they arrive already locked.
                if (app.isLocked()) {
                    adapter.addApp(app);
                    updateEmptyState();
                }
            } else if (event == 3) {
                LockInfo app = intent.getParcelableExtra("comm_lock_info");
                // The removal is applied whether or not the app was shown here.
                adapter.removeApp(app);
                updateEmptyState();
            }
        }
    };

    private void updateEmptyState() {
        // Skipped while searching, so the filtered list is not replaced by the empty text.
        if (searchActive)
            return;
        if (adapter.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View v, LockInfo app, int position) {
        // Change lock state
        adapter.removeApp(app);
        app.setLocked(false);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.thinksimple.applocker.ACTION_LOCKED_FRAGMENT_ITEM_CHANGED")
                .putExtra("comm_lock_info", app));

        updateEmptyState();
        // Unlocking Settings writes the package installer's unlocked state directly.
        if (app.getPackageName().equals("com.android.settings"))
            LockDatabase.getInstance().updateLockState("com.google.android.packageinstaller", false);
    }

    @Override
    public boolean onItemLongClick(View v, LockInfo app, int position) {
        // A long press unlocks like a tap and is consumed.
        onItemClick(v, app, position);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_apps, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast to MainActivity is needed because the search handlers hide its tab layout and
        // stop its view pager.
        activity = (MainActivity) getActivity();
        setHasOptionsMenu(true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.thinksimple.applocker.ACTION_AZ_FRAGMENT_ITEM_CHANGED");
        filter.addAction("com.thinksimple.applocker.ACTION_TOGGLE_LOCK");
        filter.addAction("com.thinksimple.applocker.ACTION_APP_INSTALLED");
        filter.addAction("com.thinksimple.applocker.ACTION_APP_REMOVED");
        // It stays registered for the fragment's whole life, from onCreate to onDestroy, so
        // changes made in the A–Z list arrive even while this page is stopped.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attach adapter to recycler view
        adapter = new AppListAdapter(activity);
        adapter.setItemActionListener(this);
        mRecyclerView.setAdapter(adapter);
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
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchView.setOnQueryTextListener(null);
                activity.getTabLayout().setVisibility(View.VISIBLE);
                activity.getViewPager().setSwipeEnable(true);
                // After the reset to the full list, the flag is cleared first so updateEmptyState
                // recomputes visibility for changes made while searching.
                adapter.reset();
                searchActive = false;
                updateEmptyState();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                searchView.setOnQueryTextListener(queryTextListener);
                activity.getTabLayout().setVisibility(View.GONE);
                activity.getViewPager().setSwipeEnable(false);
                // The empty text is hidden on expand, and searchActive keeps updateEmptyState from
                // showing it again until collapse.
                tvEmpty.setVisibility(View.GONE);
                adapter.filter(null);
                searchActive = true;
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        loadApps();
    }

    @Override
    public void onStop() {
        cancelLoad();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    /**
     * Called when the list of locked apps has been loaded.
     */
    @Override
    public void onLockInfoLoaded(List<LockInfo> lockInfos) {
        // Cleared so cancelLoad ignores a finished task.
        loadTask = null;
        // The previous list object is emptied before the field takes the new list, which the
        // adapter also receives.
        lockedApps.clear();
        lockedApps = lockInfos;
        adapter.setApps(lockInfos);
        updateEmptyState();
    }

    private void loadApps() {
        if (skipNextLoad) {
            cancelLoad();
            mRecyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.GONE);
            // Passing true is the only difference from the A–Z list's load call; both views stay
            // hidden until onLockInfoLoaded.
            loadTask = new LockInfoLoadTask(this).execute(true);
        } else
            skipNextLoad = true;
    }

    private void cancelLoad() {
        // cancel(true) may interrupt the task; the reference is dropped either way.
        if (loadTask != null) {
            if (!loadTask.isCancelled())
                loadTask.cancel(true);
            loadTask = null;
        }
    }
}

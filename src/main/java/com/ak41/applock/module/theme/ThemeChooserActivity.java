/*
 * Hosts three tabs in a view pager: pattern themes, PIN themes and wallpapers, in that order. The
 * starting tab is the wallpaper one when the WALLPAPER extra is true; otherwise it is PIN or
 * pattern depending on use_pin. Activity results are passed on to every attached fragment.
 */
package com.ak41.applock.module.theme;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ak41.applock.R;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.module.wallpaper.WallpaperFragment;
import com.ak41.applock.utils.PrefUtils;
import com.ak41.applock.widget.MyViewPager;
import com.google.android.material.tabs.TabLayout;

public class ThemeChooserActivity extends BaseActivity {

    Toolbar toolbar;
    TabLayout tabLayout;
    MyViewPager viewPager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each fragment in the manager receives every result, whatever its request code, so each
        // fragment must filter its own codes.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_chooser);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            // The fragment and title arrays are indexed by the same position, so both must keep
            // the same length and order; getCount() reads only fragments.length.
            private Fragment[] fragments = new Fragment[]{
                    new ThemePatternFragment(),
                    new ThemePinFragment(), new WallpaperFragment()
            };

            private String[] titles = new String[]{
                    getString(R.string.pattern),
                    getString(R.string.pin),
                    getString(R.string.wallpaper)
            };

            @Override public int getCount() {
                return fragments.length;
            }

            @Override public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        // Index 2 is the wallpaper tab. With use_pin true, which is the default, index 1 (PIN) is
        // chosen; otherwise index 0 (pattern).
        if(getIntent().getBooleanExtra("WALLPAPER", false)){
            viewPager.setCurrentItem(2);
        }else {
            viewPager.setCurrentItem(PrefUtils.getBooleanDefaultTrue("use_pin") ? 1 : 0);
        }

        // Runs after the adapter is set, so the tab titles come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);


    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

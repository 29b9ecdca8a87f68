/*
 * Shows the bundled wallpapers as swipeable pages, one WallpaperImageFragment for each name in the
 * shared ThemeResources.pendingNames list. The page count follows that list's size, so an empty
 * list gives no pages. The pager opens on the page named by the "position" intent extra, which
 * defaults to 0.
 */
package com.ak41.applock.module.wallpaper;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ak41.applock.R;
import com.ak41.applock.base.ThemeResources;

import java.util.ArrayList;

public class WallpaperDisplayScreenActivity extends AppCompatActivity {

    /**
     * Index of the page to open first, read from the launching intent.
     */
    private int position;
    private ViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_display);
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            private ArrayList<Fragment> fragments = new ArrayList<Fragment>();


            @Override
            public int getCount() {
                return ThemeResources.pendingNames.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Each call builds one fragment for every name and appends it. The first pass
                // fills indexes 0..n-1 with fragments whose index equals their list slot. With
                // three names, getItem(2) on the first call builds fragments 0, 1 and 2 and
                // returns fragment 2.
                for (int count = 0; count < ThemeResources.pendingNames.size(); count++) {
                    WallpaperImageFragment fragment = new WallpaperImageFragment(count);
                    fragments.add(fragment);
                }
                // Each WallpaperImageFragment gets its own index into pendingNames. position is
                // below the count returned by getCount().
                return fragments.get(position);
            }

        });
        // Called after setAdapter so the page exists. ViewPager clamps an out-of-range index to
        // the nearest valid page.
        viewPager.setCurrentItem(position);
    }
}

/*
 * Builds the home screen as a ViewPager of four tabs, whose adapter makes each tab's fragment in
 * getItem and takes the count and the titles from TITLES. The order of TITLES must match the order
 * of the switch in getItem, or tabs get wrong titles.
 */
package com.welvotra.foottv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.welvotra.foottv.fragments.CalendarFragment;
import com.welvotra.foottv.fragments.RankFragment;
import com.welvotra.foottv.fragments.ScoresFragment;
import com.welvotra.foottv.fragments.UpdatesFragment;

/**
 * The launcher: four tabs, Live, Calendar, Rankings and Updates, one fragment each.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * String resource ids in tab order; their number, 4, is the pager's page count.
     */
    private static final int[] TITLES = {R.string.tab_live, R.string.tab_calendar, R.string.tab_rank, R.string.tab_updates};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager pager = findViewById(R.id.pager);
        // FragmentPagerAdapter asks getItem only for a page the fragment manager does not already
        // hold, so each case builds a new fragment.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new ScoresFragment();
                    case 1:
                        return new CalendarFragment();
                    case 2:
                        return new RankFragment();
                    // The default case catches position 3 and any later one; since getCount
                    // returns 4, only position 3 reaches it.
                    default:
                        return new UpdatesFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The position indexes TITLES directly, so only 0 to 3 are valid; any other would
                // throw ArrayIndexOutOfBoundsException.
                return getString(TITLES[position]);
            }
        });
    }
}

package ahmed.nadeem.temporal;

import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher activity. It shows the games, scores and profiles tabs in a page viewer, and its
 * options menu opens the help and performance fragments over the tabs.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        final ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new AdapterPager(getSupportFragmentManager(), tabLayout.getTabCount()));

        // Swiping a page selects its tab, and selecting a tab shows its page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // The scores tab shows the profile selected on the profiles tab, so it is
                // refreshed each time it is selected.
                if (tab.getPosition() == 1) {
                    TabFragmentScores.setProfile();
                    TabFragmentScores.getScores();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.help:
                fragment = new FragmentHelp();
                break;
            case R.id.performance:
                fragment = new FragmentPerformance();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // On the back stack, so that Back returns to the tabs.
        getFragmentManager().beginTransaction().replace(R.id.mainContainer, fragment)
                .addToBackStack(null).commit();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Help and Performance are framework fragments: Back takes them off first.
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}

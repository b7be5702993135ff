package ahmed.nadeem.temporal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The adapter for the main activity page viewer which contains three fragments.
 * An instance of the adapter is used for instructing the page viewer to display
 * a specific fragment or page at one time.
 */

public class AdapterPager extends FragmentStatePagerAdapter {

    int numberOfTabs;

    /**
     * The constructor for the fragment pager adapter.
     *
     * @param fm        the fragment manager to handle how fragments are placed
     * @param numOfTabs the integer of how many tabs we are expecting to display
     */

    public AdapterPager(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.numberOfTabs = numOfTabs;
    }

    /**
     * Depending on the position of the pager instance, the fragment tab at the
     * given position is returned to be displayed.
     *
     * @param position the index location of where the fragment is to be displayed
     * @return the corresponding tab fragment for the pager
     */

    public Fragment getItem(int position) {
        Fragment fragment;

        // Positions 0 to 2 map to the games, scores and profiles tabs. Any other position returns
        // null.
        switch (position) {
            case 0:
                fragment = new TabFragmentGames();
                break;
            case 1:
                fragment = new TabFragmentScores();
                break;
            case 2:
                fragment = new TabFragmentProfiles();
                break;
            default:
                fragment = null;
                break;
        }

        return fragment;
    }

    /**
     * A getter fucntion for the total number of pages to display
     *
     * @return the amount of pages to display
     */

    public int getCount() {
        // The count comes from the constructor, not from the switch. It should not exceed the
        // three positions that have fragments.
        return numberOfTabs;
    }

}

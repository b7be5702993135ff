/*
 * Uses the launcher activity under Robolectric as a person would: tapping tabs, typing profile
 * names, answering dialogs and opening menu items, then reading toasts, views and the profiles
 * preference file. Each test starts a fresh MainActivity with the Guest profile selected. Static
 * helpers such as withProfile, scoresShown and pressBackAndSave are also used by the game tests,
 * so that scores saved by a game can be read back on the scores tab. In this app's dialogs the
 * negative button answers YES or OK and the positive button answers NO.
 */
package ahmed.nadeem.temporal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher activity, its tabs and its menu, used as a person would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;
    private TabLayout tabs;

    @Before
    public void startApp() {
        // profileSelected is static, so it is reset before the activity reads it.
        TabFragmentProfiles.profileSelected = "Guest";
        main = Robolectric.setupActivity(MainActivity.class);
        tabs = main.findViewById(R.id.tabLayout);
        idle();
    }

    /** Starts the app and adds and selects a profile on its profiles tab, for the games' tests. */
    static MainActivityTest withProfile(String name) {
        // The runner does not build this instance, so its @Before method is called by hand.
        MainActivityTest app = new MainActivityTest();
        app.startApp();
        app.tapTab(2);
        app.addProfile(name);
        // The new profile is the only one, so it is row 0; selecting it makes the games save their
        // scores to it.
        app.selectProfile(0);
        return app;
    }

    /** The scores that the scores tab shows for the selected profile and a game. */
    String scoresShown(int scoresId) {
        // Selecting the scores tab makes MainActivity refresh the profile and scores shown, so the
        // text is read after that refresh.
        tapTab(1);
        return text(scoresId);
    }

    private static void idle() {
        // Runs queued main-looper tasks without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapTab(int position) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void addProfile(String name) {
        ((EditText) main.findViewById(R.id.editTextProfile)).setText(name);
        click(R.id.createNewBtn);
    }

    private ListView profileList() {
        return main.findViewById(R.id.profilesList);
    }

    private View selectProfile(int position) {
        ListView list = profileList();
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
        // The row view is returned so that its text colour can be checked.
        return list.getChildAt(position);
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** Presses Back and lets it go. */
    static void pressBack(Activity activity) {
        // Both the down and the up event are sent, as for a real key press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Presses Back in a practice game and answers YES to saving it. */
    static void pressBackAndSave(Activity game) {
        pressBack(game);
        assertEquals("Save game before you leave?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        // The game must stay open until the dialog is answered.
        assertFalse("the game waits for the answer", game.isFinishing());
        answer(DialogInterface.BUTTON_NEGATIVE); // YES
        assertTrue(game.isFinishing());
    }

    private void openMenu(int id) {
        shadowOf(main).clickMenuItem(id);
        idle();
    }

    private SharedPreferences profilePrefs() {
        // Profiles and their score sets live in this named file, not in the default preferences.
        return main.getSharedPreferences(TabFragmentProfiles.PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String[] listed(ListView list) {
        // Items are read from the adapter, so rows not laid out are still counted.
        String[] names = new String[list.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) list.getItemAtPosition(i);
        }
        return names;
    }

    @Test
    public void tabsShowTheirPagesAndSwipingSelectsTheTab() {
        assertEquals(3, tabs.getTabCount());
        assertEquals("Profiles", tabs.getTabAt(2).getText().toString());
        ViewPager pager = main.findViewById(R.id.pager);

        // The profiles page is not built while the first page is shown.
        assertNull(main.findViewById(R.id.createNewBtn));
        tapTab(2);
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(main.findViewById(R.id.createNewBtn));

        // Swiping to page 1 selects its tab through MainActivity's page listener.
        pager.setCurrentItem(1);
        idle();
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("Profile - Guest", text(R.id.profileIndicator));
    }

    @Test
    public void profilesAreListedSortedAndEmptyOrTakenNamesRefused() {
        tapTab(2);
        addProfile("");
        assertEquals("Please enter a profile name", ShadowToast.getTextOfLatestToast());
        addProfile("bob");
        assertEquals("bob - added to profiles", ShadowToast.getTextOfLatestToast());
        addProfile("Alice");
        // "ALICE" is refused as a duplicate of "Alice", so names are compared ignoring case.
        addProfile("ALICE");
        assertEquals("This profile already exists!", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Alice", "bob"), Arrays.asList(listed(profileList())));

        TextView row = (TextView) selectProfile(1);
        assertEquals("Switched to profile: bob", ShadowToast.getTextOfLatestToast());
        // Only the selected row is drawn in white.
        assertEquals(Color.WHITE, row.getCurrentTextColor());
        assertTrue(((TextView) profileList().getChildAt(0)).getCurrentTextColor() != Color.WHITE);
    }

    @Test
    public void deletingAsksFirstAndTakesTheProfilesScoresWithIt() {
        tapTab(2);
        click(R.id.deleteAll);
        assertEquals("There are no profiles to delete!", ShadowToast.getTextOfLatestToast());
        addProfile("Alice");
        addProfile("bob");
        click(R.id.deleteSelected);
        assertEquals("Select a profile to delete", ShadowToast.getTextOfLatestToast());

        selectProfile(1);
        // Scores go to the selected profile, under its name plus the game's name.
        TabFragmentProfiles.saveScore(40, "Memory");
        TabFragmentProfiles.saveScore(40, "Memory");
        TabFragmentProfiles.saveScore(55, "Memory");
        TabFragmentProfiles.saveScore(7, "Crossword");
        // Each score is stored with a four-digit counter prefix, so two 40s stay separate entries
        // in the set.
        assertEquals(new HashSet<>(Arrays.asList("0000:40", "0001:40", "0002:55")), profilePrefs().getStringSet("bobMemory", null));
        assertEquals(new HashSet<>(Arrays.asList("0000:7")), profilePrefs().getStringSet("bobCrossword", null));

        click(R.id.deleteSelected);
        answer(DialogInterface.BUTTON_POSITIVE); // NO
        assertEquals(2, profileList().getCount());
        click(R.id.deleteSelected);
        answer(DialogInterface.BUTTON_NEGATIVE); // YES
        assertEquals(Arrays.asList("Alice"), Arrays.asList(listed(profileList())));
        // Deleting a profile also removes its score keys and selects Guest again.
        assertFalse(profilePrefs().contains("bob"));
        assertFalse(profilePrefs().contains("bobMemory"));
        assertFalse(profilePrefs().contains("bobCrossword"));
        assertEquals("Guest", TabFragmentProfiles.profileSelected);

        click(R.id.deleteAll);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, profileList().getCount());
        // Deleting all profiles empties the whole file.
        assertTrue(profilePrefs().getAll().isEmpty());
    }

    @Test
    public void scoresTabShowsGuestInfoOrTheBestThreeOfTheSelectedProfile() {
        tapTab(1);
        assertEquals("Profile - Guest", text(R.id.profileIndicator));
        assertEquals(main.getString(R.string.profileInfoDesc), text(R.id.profileInfo));
        assertEquals(View.GONE, main.findViewById(R.id.memoryScores).getVisibility());

        tapTab(2);
        addProfile("amy");
        selectProfile(0);
        // Four scores, of which the three highest are listed in descending order with "\r\n" line
        // ends.
        for (int score : new int[] {50, 120, 90, 30}) {
            TabFragmentProfiles.saveScore(score, "Memory");
        }
        tapTab(1);
        assertEquals("Profile - amy", text(R.id.profileIndicator));
        assertEquals(View.VISIBLE, main.findViewById(R.id.memoryScores).getVisibility());
        assertEquals("1) 120 Points\r\n2) 90 Points\r\n3) 50 Points\r\n", text(R.id.memoryScores));
        assertEquals("None Found.", text(R.id.crosswordScores));
    }

    @Test
    public void newGameStartsTheModeChosenInTheDialogAndContinueWantsASave() {
        click(R.id.continueMemory);
        assertEquals("No save data for memory matcher", ShadowToast.getTextOfLatestToast());
        click(R.id.continueCrossword);
        assertEquals("No save data for crossword challenge", ShadowToast.getTextOfLatestToast());

        click(R.id.newMemory);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = dialog.getListView();
        assertEquals("Timed", options.getItemAtPosition(1));
        // The dialog's item 1 is the timed mode; the game built from the started Intent must open
        // in timed mode.
        options.performItemClick(options.getChildAt(1), 1, 1);
        answer(DialogInterface.BUTTON_NEGATIVE); // OK
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GameMemory.class.getName(), intent.getComponent().getClassName());
        GameMemory game = Robolectric.buildActivity(GameMemory.class, intent).setup().get();
        assertEquals("Timed Mode - Stage 1", ((TextView) game.findViewById(R.id.gameMode)).getText().toString());

        click(R.id.newCrossword);
        // OK with no item tapped starts the crossword in mode 0, practice.
        answer(DialogInterface.BUTTON_NEGATIVE);
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GameCrossword.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra(GameCrossword.chosenGameType, -1));
    }

    @Test
    public void helpShowsTheTextOfTheTopicPickedAndBackReturnsToTheTabs() {
        openMenu(R.id.help);
        Spinner topics = main.findViewById(R.id.helpSelect);
        assertEquals(main.getString(R.string.memoryHelp), text(R.id.helpInfo));
        // Spinner positions 3 and 4 are the scores and profiles topics; memory help is shown
        // first.
        topics.setSelection(3);
        idle();
        assertEquals(main.getString(R.string.scoresHelp), text(R.id.helpInfo));
        topics.setSelection(4);
        idle();
        assertEquals(main.getString(R.string.profilesHelp), text(R.id.helpInfo));

        // Back pops the help fragment off the back stack and keeps the activity open.
        main.onBackPressed();
        idle();
        assertNull(main.findViewById(R.id.helpSelect));
        assertFalse(main.isFinishing());
    }

    @Test
    public void performanceDrawsTheSelectedProfilesScoresOrSaysWhyNot() {
        openMenu(R.id.performance);
        assertEquals("Profile - Guest", text(R.id.profileName));
        // A Guest and a profile with no scores both hide the graph, each with its own explanation.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.graph).getVisibility());
        assertEquals(main.getString(R.string.performanceDescGuest), text(R.id.infoPerformance));
        main.onBackPressed();
        idle();

        tapTab(2);
        addProfile("amy");
        selectProfile(0);
        openMenu(R.id.performance);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.graph).getVisibility());
        assertEquals(main.getString(R.string.performanceDescEmpty), text(R.id.infoPerformance));
        main.onBackPressed();
        idle();

        // Eleven scores take the counter past 0009, and the graph must still keep the order they
        // were saved in.
        for (int score : new int[] {50, 70, 50, 9, 10, 11, 12, 13, 14, 15, 16}) {
            TabFragmentProfiles.saveScore(score, "Memory");
        }
        TabFragmentProfiles.saveScore(9, "Crossword");
        openMenu(R.id.performance);
        GraphView graph = main.findViewById(R.id.graph);
        assertEquals(View.VISIBLE, graph.getVisibility());
        assertEquals(main.getString(R.string.performanceDescInfo), text(R.id.infoPerformance));
        // One series per game: memory in red, crossword in blue, with a legend.
        assertEquals(2, graph.getSeries().size());
        LineGraphSeries<DataPoint> memory = (LineGraphSeries<DataPoint>) graph.getSeries().get(0);
        assertEquals("Memory", memory.getTitle());
        assertEquals(Color.RED, memory.getColor());
        // every score, in the order the scores were saved
        List<Double> history = new ArrayList<>();
        memory.getValues(0, 10).forEachRemaining(point -> history.add(point.getY()));
        assertEquals(Arrays.asList(50.0, 70.0, 50.0, 9.0, 10.0, 11.0, 12.0, 13.0, 14.0, 15.0, 16.0), history);
        assertEquals(Color.BLUE, graph.getSeries().get(1).getColor());
        assertTrue(graph.getLegendRenderer().isVisible());
    }

    @Test
    public void sortScoresIsNumericHighestFirstAndKeepsEqualValues() {
        // Scores are compared as numbers, highest first, so "100" comes before "25" and "9".
        assertEquals(Arrays.asList("100", "25", "9"),
                TabFragmentScores.sortScores(new HashSet<>(Arrays.asList("9", "100", "25"))));
        // "7" and "007" are equal in value but both kept, and the highest, "8", comes first.
        assertEquals(3, TabFragmentScores.sortScores(new HashSet<>(Arrays.asList("7", "007", "8"))).size());
        assertEquals("8", TabFragmentScores.sortScores(new HashSet<>(Arrays.asList("7", "007", "8"))).get(0));
    }
}

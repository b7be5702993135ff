/*
 * Shows the active profile and its three best Memory and Crossword scores, read from the
 * preferences file that TabFragmentProfiles writes. onCreateView stores the context and text views
 * in static fields, so the static setProfile and getScores can be called from outside but work
 * only after a view has been created. setProfile shows or hides the score views depending on
 * whether the profile is "Guest". getScores fills those views in the order that sortScores gives
 * the entries saveScore wrote.
 */
package ahmed.nadeem.temporal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;

public class TabFragmentScores extends Fragment {

    /**
     * These static fields hold the views of the most recent onCreateView and are null before it
     * runs.
     */
    private static Context context;

    private static TextView profileIndicator;
    private static TextView profileInfo;
    private static TextView memoryTitle;
    private static TextView memoryScores;
    private static TextView crosswordTitle;
    private static TextView crosswordScores;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View scoresView = inflater.inflate(R.layout.fragment_scores, container, false);

        context = scoresView.getContext();

        profileIndicator = scoresView.findViewById(R.id.profileIndicator);
        profileInfo = scoresView.findViewById(R.id.profileInfo);
        memoryTitle = scoresView.findViewById(R.id.memoryScoresTitle);
        memoryScores = scoresView.findViewById(R.id.memoryScores);
        crosswordTitle = scoresView.findViewById(R.id.crosswordScoresTitle);
        crosswordScores = scoresView.findViewById(R.id.crosswordScores);

        return scoresView;
    }

    public static void setProfile() {
        String profile = TabFragmentProfiles.profileSelected;
        profileIndicator.setText("Profile - " + profile);

        // A pattern of plain letters makes matches an exact whole-string comparison with "Guest".
        if (profile.matches("Guest")) {
            profileInfo.setText(R.string.profileInfoDesc);
            memoryTitle.setVisibility(View.GONE);
            memoryScores.setVisibility(View.GONE);
            crosswordTitle.setVisibility(View.GONE);
            crosswordScores.setVisibility(View.GONE);
        } else {
            profileInfo.setText(R.string.profileInfoDescShort);
            memoryTitle.setVisibility(View.VISIBLE);
            memoryScores.setVisibility(View.VISIBLE);
            crosswordTitle.setVisibility(View.VISIBLE);
            crosswordScores.setVisibility(View.VISIBLE);
        }
    }

    public static void getScores() {
        SharedPreferences scorePrefs = context.getSharedPreferences(TabFragmentProfiles.PREF_NAME, Context.MODE_PRIVATE);
        String profile = TabFragmentProfiles.profileSelected;

        // The null default tells a missing key, meaning no score has been saved for this profile
        // and mode, apart from a saved set.
        Set<String> scoresMemory = scorePrefs.getStringSet(profile + "Memory", null);

        if (scoresMemory != null) {
            // Clears the previous text first, because the loop appends.
            memoryScores.setText("");
            List<String> sortedMemory = sortScores(scoresMemory);
            int count = 1;
            for (String score : sortedMemory) {
                // Every entry is visited and printed to standard output, but only the first three
                // reach the screen: five entries give lines "1)" to "3)".
                if (count <= 3) {
                    memoryScores.append(count + ") " + TabFragmentProfiles.scoreOf(score) + " Points\r\n");
                }
                System.out.println("Memory Score: " + score);
                count++;
            }
        } else {
            memoryScores.setText("None Found.");
        }

        // Crossword scores go through the same steps as Memory.
        Set<String> scoresCrossword = scorePrefs.getStringSet(profile + "Crossword", null);

        if (scoresCrossword != null) {
            crosswordScores.setText("");
            List<String> sortedCrossword = sortScores(scoresCrossword);
            int count = 1;
            for (String score : sortedCrossword) {
                if (count <= 3) {
                    crosswordScores.append(count + ") " + TabFragmentProfiles.scoreOf(score) + " Points\r\n");
                }
                System.out.println("Crossword Score: " + score);
                count++;
            }
        } else {
            crosswordScores.setText("None Found.");
        }
    }

    /**
     * This sorts by score (the text after an entry's place), numerically, highest first.
     * {"9", "100", "25"} gives 100, 25, 9, where text order would give 9, 25, 100.
     */
    public static List<String> sortScores(Set<String> unsorted) {
        // Compare scores numerically, falling back to text order for non-numeric values
        NavigableSet<String> sorted = new TreeSet<>(new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                try {
                    int result = Long.compare(Long.parseLong(TabFragmentProfiles.scoreOf(first)),
                            Long.parseLong(TabFragmentProfiles.scoreOf(second)));
                    // Equal points fall back to the full entry text, because a TreeSet drops an
                    // element that compares as 0; "0000:50" and "0003:50" both stay, and after the
                    // reversal the later-saved "0003:50" comes first.
                    return result != 0 ? result : first.compareTo(second);
                } catch (NumberFormatException e) {
                    // If either side is not a number, the whole entries are compared as text.
                    return first.compareTo(second);
                }
            }
        });

        for (String score : unsorted) {
            sorted.add(score);
        }
        // A reversed view of the ascending set, so the highest score comes first.
        sorted = sorted.descendingSet();

        return new ArrayList<>(sorted);
    }
}

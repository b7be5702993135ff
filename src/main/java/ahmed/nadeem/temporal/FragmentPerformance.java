/*
 * Plots a profile's saved memory and crossword scores as two line series on one graph, or hides
 * the graph and explains why when neither game has scores. onCreateView finds the views and keeps
 * the context before it calls drawGraph. drawGraph takes the profile name from
 * TabFragmentProfiles.profileSelected and reads scores from the preferences file named by
 * TabFragmentProfiles.PREF_NAME.
 */
package ahmed.nadeem.temporal;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.util.Set;
import java.util.TreeSet;

/**
 * The custom fragment class for implementing the performance fragment in the main
 * activity. The View is used for the performance fragment to show the
 * graph of the score and the guidelines for using the graph.
 */

public class FragmentPerformance extends Fragment {

    private GraphView graph;
    private TextView information, profileNameText;
    private Context context;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_performance, container, false);
        context = currentView.getContext();
        information = currentView.findViewById(R.id.infoPerformance);
        profileNameText = currentView.findViewById(R.id.profileName);
        graph = currentView.findViewById(R.id.graph);
        drawGraph();
        return currentView;
    }

    /**
     * Relies on onCreateView having set context, profileNameText, information and graph first,
     * because it uses all four.
     */
    public void drawGraph() {
        String profile = TabFragmentProfiles.profileSelected;
        profileNameText.setText("Profile - " + profile);
        SharedPreferences prefs = context.getSharedPreferences(TabFragmentProfiles.PREF_NAME, Context.MODE_PRIVATE);

        // Each set is keyed by profile name plus game name, so profile "Guest" reads
        // "GuestMemory"; a null result means that game has no saved scores.
        Set<String> scoresMemory = prefs.getStringSet(profile + "Memory", null);
        if (scoresMemory != null) {
            DataPoint[] values = new DataPoint[scoresMemory.size()];
            int count = 0;
            // Each entry leads with its padded place, so sorted as text they follow the order the
            // scores were saved in; three stored scores plot at x = 0, 1 and 2.
            for (String score : new TreeSet<>(scoresMemory)) {
                // The x value is the entry's position in sorted order and the y value is the score
                // that scoreOf pulls from the entry; Integer.parseInt throws if that text is not a
                // whole number.
                values[count] = new DataPoint(count, Integer.parseInt(TabFragmentProfiles.scoreOf(score)));
                count++;
            }
            LineGraphSeries<DataPoint> memorySeries = new LineGraphSeries<>(values);
            memorySeries.setTitle("Memory");
            memorySeries.setColor(Color.RED);
            graph.addSeries(memorySeries);
        }

        Set<String> scoresCrossword = prefs.getStringSet(profile + "Crossword", null);
        if (scoresCrossword != null) {
            DataPoint[] values = new DataPoint[scoresCrossword.size()];
            int count = 0;
            // The crossword set is sorted and plotted the same way as the memory set, so both
            // series start at x = 0.
            for (String score : new TreeSet<>(scoresCrossword)) {
                values[count] = new DataPoint(count, Integer.parseInt(TabFragmentProfiles.scoreOf(score)));
                count++;
            }
            LineGraphSeries<DataPoint> crosswordSeries = new LineGraphSeries<>(values);
            crosswordSeries.setTitle("Crossword");
            crosswordSeries.setColor(Color.BLUE);
            graph.addSeries(crosswordSeries);
        }

        // The graph is hidden only when both sets are missing; if even one game has scores, the
        // else branch shows the graph with its legend.
        if (scoresMemory == null && scoresCrossword == null) {
            // As a regular expression, "Guest" matches only the whole string Guest, so a guest is
            // told that it has no saved scores, while any other profile gets the empty-history
            // message.
            if (profile.matches("Guest")) {
                graph.setVisibility(View.INVISIBLE);
                information.setText(R.string.performanceDescGuest);
            } else {
                graph.setVisibility(View.INVISIBLE);
                information.setText(R.string.performanceDescEmpty);
            }
        } else {
            // The series titles set above become the legend's labels, drawn along the bottom of
            // the graph.
            LegendRenderer legend = graph.getLegendRenderer();
            legend.setVisible(true);
            legend.setTextColor(Color.parseColor("#680033"));
            legend.setBackgroundColor(Color.LTGRAY);
            legend.setAlign(LegendRenderer.LegendAlign.BOTTOM);
            information.setText(R.string.performanceDescInfo);
        }
    }

}

/*
 * Inflates the help layout and changes the text below a spinner to match the topic the user picks.
 * The listener maps spinner positions 0 to 4 to the memory, crossword, saving, scores and profiles
 * help strings, so the spinner's entries must stay in that order for each choice to show its own
 * text.
 */
package ahmed.nadeem.temporal;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * The custom fragment class for implementing the help menu fragment in the main
 * activity. The View is used for the help menu layout to display different
 * information when the user selects given options.
 */

public class FragmentHelp extends Fragment {

    private TextView helpInfo;
    private Spinner helpOptions;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_help, container, false);
        helpInfo = currentView.findViewById(R.id.helpInfo);
        helpOptions = currentView.findViewById(R.id.helpSelect);
        // The listener writes into helpInfo, so both views are looked up first; any position
        // outside 0 to 4 falls to the default case and leaves the previous text on screen.
        helpOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0:
                        helpInfo.setText(R.string.memoryHelp);
                        break;
                    case 1:
                        helpInfo.setText(R.string.crosswordHelp);
                        break;
                    case 2:
                        helpInfo.setText(R.string.savingHelp);
                        break;
                    case 3:
                        helpInfo.setText(R.string.scoresHelp);
                        break;
                    case 4:
                        helpInfo.setText(R.string.profilesHelp);
                        break;
                    default:
                        break;
                }
            }

            // With nothing selected, the text already shown stays as it is.
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        return currentView;
    }

}

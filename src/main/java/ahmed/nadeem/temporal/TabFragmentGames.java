/*
 * Shows the games tab, which has a new-game button and a continue button for each of two games. A
 * continue button starts its game only if a marker key is found in the default SharedPreferences.
 * Otherwise it shows a toast. A new-game button opens a single-choice dialog. The checked index is
 * passed to the game activity under that game's chosenGameType key.
 */
package ahmed.nadeem.temporal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

public class TabFragmentGames extends Fragment  implements View.OnClickListener {

    private Context context;
    private String gameTypeKey;
    private SharedPreferences prefs;
    private Toast toast;

    public TabFragmentGames() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View gamesView = inflater.inflate(R.layout.fragment_games, container, false);
        context = gamesView.getContext();

        // One Toast is reused, and each message replaces its text before it is shown.
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

        Button continueMemoryGame = gamesView.findViewById(R.id.continueMemory);
        Button newMemoryGame = gamesView.findViewById(R.id.newMemory);
        Button continueCrosswordGame = gamesView.findViewById(R.id.continueCrossword);
        Button newCrosswordGame = gamesView.findViewById(R.id.newCrossword);

        continueMemoryGame.setOnClickListener(this);
        newMemoryGame.setOnClickListener(this);
        continueCrosswordGame.setOnClickListener(this);
        newCrosswordGame.setOnClickListener(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return gamesView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continueMemory:
                // -5 stands for "no key". GameMemory writes memoryStage only when a game is saved.
                int memory = prefs.getInt("memoryStage",-5);
                if (memory != -5) {
                    Intent mIntent = new Intent(context, GameMemory.class);
                    mIntent.putExtra("canMemoryContinue", true);
                    getActivity().startActivity(mIntent);
                }
                else {
                    toast.setText("No save data for memory matcher");
                    toast.show();
                }
                break;
            // showDialog only shows the dialog and returns. The key is therefore set before the OK
            // handler can run startGameWithIntent.
            case R.id.newMemory: showDialog(GameMemory.class);
                gameTypeKey = GameMemory.chosenGameType;
                break;
            case R.id.continueCrossword:
                // The save check for the other game uses its own key with the same -5 sentinel.
                int crossword = prefs.getInt("crosswordReveals",-5);
                if (crossword != -5) {
                    Intent cIntent = new Intent(context, GameCrossword.class);
                    cIntent.putExtra("canContinue", true);
                    getActivity().startActivity(cIntent);
                }
                else {
                    toast.setText("No save data for crossword challenge");
                    toast.show();
                }
                break;
            case R.id.newCrossword: showDialog(GameCrossword.class);
                gameTypeKey = GameCrossword.chosenGameType;
                break;
        }
    }

    /**
     * Opens a choice dialog with item 0 checked. Cancel closes it. OK starts gameClass with the
     * index of the checked item.
     */
    private void showDialog(final Class gameClass) {
        new AlertDialog.Builder(context, R.style.ThemedDialog)
                .setTitle("Choose a game type")
                .setSingleChoiceItems(R.array.game_options, 0, null)
                .setPositiveButton("Cancel", null)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index into R.array.game_options. GameMemory reads 1 as timed mode and 0
                        // as practice.
                        int selectedOption = ((AlertDialog) dialog).getListView()
                                .getCheckedItemPosition();
                        dialog.dismiss();
                        startGameWithIntent(selectedOption, gameClass);
                    }
                }).show();
    }

    private void startGameWithIntent(int selectedOption, Class gameClass) {
        Intent intent = new Intent(context, gameClass);
        // The extra key is the gameTypeKey field, which onClick sets for the chosen game.
        intent.putExtra(gameTypeKey,selectedOption);
        getActivity().startActivity(intent);
    }

}

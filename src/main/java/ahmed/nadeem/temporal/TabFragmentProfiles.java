/*
 * Manages named player profiles in one private preferences file and stores each profile's game
 * scores in the same file. onCreateView wires a name field, three buttons and a list, and onClick
 * sends each button to saveProfile or deleteProfileData. Both of these reload profileListArray
 * through getAllProfiles, which the adapter displays. Each profile is a String entry whose key and
 * value are both its name, while its scores sit beside it as string sets keyed by name plus game
 * mode. The static profileSelected, context and mode are shared with the scores tab, so saveScore
 * works only after onCreateView has set context and mode.
 */
package ahmed.nadeem.temporal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TabFragmentProfiles extends Fragment implements View.OnClickListener {
    public static final String PREF_NAME = "profilePrefs";
    /**
     * Name of the active profile, also read by TabFragmentScores; "Guest" stands for no chosen
     * profile, and it goes back to "Guest" after every add or delete.
     */
    public static String profileSelected = "Guest";

    /**
     * Static so the static saveScore can open the preferences file; it is null until onCreateView
     * has run once.
     */
    private static Context context;
    private static int mode;

    private EditText enteredProfileName;
    private ArrayList<String> profileListArray;
    private AdapterProfile profileAdapter;

    private View profilesView;
    private Toast toast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        profilesView = inflater.inflate(R.layout.fragment_profiles, container, false);

        context = profilesView.getContext();
        // One Toast is created here and given new text for each later message.
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        mode = Context.MODE_PRIVATE;

        enteredProfileName = profilesView.findViewById(R.id.editTextProfile);
        ListView profileListView = profilesView.findViewById(R.id.profilesList);
        Button addProfileBtn = profilesView.findViewById(R.id.createNewBtn);
        Button deleteSelectedBtn = profilesView.findViewById(R.id.deleteSelected);
        Button deleteAllBtn = profilesView.findViewById(R.id.deleteAll);

        addProfileBtn.setOnClickListener(this);
        deleteSelectedBtn.setOnClickListener(this);
        deleteAllBtn.setOnClickListener(this);

        profileListArray = new ArrayList<>();
        // The list is filled before the adapter is built, and the adapter is handed this same list
        // object, so the later clear and add calls in getAllProfiles are what it shows.
        getAllProfiles();
        profileAdapter = new AdapterProfile(context, profileListArray);
        profileListView.setAdapter(profileAdapter);

        profileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position becomes the adapter's selectedPos, which deleteProfileData
                // checks to tell whether a profile is selected.
                profileAdapter.setSelectedItem(position);
                profileSelected = String.valueOf(parent.getItemAtPosition(position));
                hideKeyboard((Activity) context, profilesView);
                toast.setText("Switched to profile: " + profileSelected);
                toast.show();
            }
        });

        return profilesView;
    }

    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.createNewBtn:
                saveProfile();
                // The list is re-read from preferences so the new name appears in its sorted place
                // before the redraw.
                getAllProfiles();
                profileAdapter.notifyDataSetChanged();
                break;
            case R.id.deleteSelected:
                deleteProfileData(false);
                break;
            case R.id.deleteAll:
                deleteProfileData(true);
                break;
        }
    }

    private void getAllProfiles() {
        profileListArray.clear();

        SharedPreferences profilePrefs = context.getSharedPreferences(PREF_NAME, mode);
        Map<String, ?> keys = profilePrefs.getAll();

        // Get only String profile names and add to profiles Array List
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            // Score sets live in the same file as Set values under name-plus-mode keys, so this
            // type test keeps only profile names.
            if (entry.getValue() instanceof String) {
                profileListArray.add((String) entry.getValue());
            }
        }
        Collections.sort(profileListArray); //sorted lexicographically (case sensitive)
    }

    private void saveProfile() {
        String profileName = enteredProfileName.getText().toString();

        // The pattern "" matches only an empty string, so a name made of spaces passes and is
        // stored.
        if (profileName.matches("")) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            toast.setText("Please enter a profile name");
            toast.show();
        } else {    //profileName not empty
            // profileExists ignores case, so with "Alex" saved, "alex" is refused.
            if (!profileExists(profileName)) {
                SharedPreferences.Editor profilePrefs = context.getSharedPreferences(PREF_NAME, mode).edit();

                // The name is both key and value: the key lets deletion remove it by name, and the
                // value is what getAllProfiles lists.
                profilePrefs.putString(profileName, profileName);
                profilePrefs.apply();

                enteredProfileName.setText("");
                // Sorting the new name into the list can shift row positions, so the selection is
                // cleared rather than left on a row that may now hold another name.
                profileSelected = "Guest";
                profileAdapter.setSelectedItem(-1);

                hideKeyboard((Activity) context ,profilesView);
                toast.setText(profileName + " - added to profiles");
                toast.show();
            } else {
                toast.setText("This profile already exists!");
                toast.show();
            }
        }
    }

    private void deleteProfileData(boolean isDeleteAll) {
        boolean canDelete = true;
        // This title serves the single delete; the delete-all branch replaces it.
        String title = "Profile: \"" + profileSelected + "\" will be deleted";

        if (isDeleteAll) {
            title = "All profiles will be deleted";
            // With an empty list there is nothing to clear, so the toast branch runs instead of
            // the dialog.
            if (profileListArray.size() == 0) {
                canDelete = false;
            }
        } else if (profileAdapter.selectedPos == -1) {
            canDelete = false;
        }

        if (canDelete) {
            new AlertDialog.Builder(context, R.style.ThemedDialog)
                    .setTitle(title)
                    .setMessage("Are you sure?")
                    .setPositiveButton("NO", null)
                    .setNegativeButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor profilePrefs = context.getSharedPreferences(PREF_NAME, mode).edit();

                            if (isDeleteAll) {
                                // clear empties the whole file, which removes every profile
                                // together with all their score sets.
                                profilePrefs.clear();
                            } else {
                                // Removes the name entry and both score sets, which saveScore keys
                                // as name plus "Memory" or "Crossword".
                                profilePrefs.remove(profileSelected);

                                profilePrefs.remove(profileSelected + "Memory");

                                profilePrefs.remove(profileSelected + "Crossword");
                            }
                            profilePrefs.apply();

                            // apply updates the in-memory preferences at once, so this re-read
                            // already sees the removal.
                            getAllProfiles();
                            profileSelected = "Guest";
                            profileAdapter.setSelectedItem(-1);
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            if (isDeleteAll) {
                toast.setText("There are no profiles to delete!");
            } else {
                // A blocked single delete reports an empty list differently from a list where no
                // row is selected.
                if (profileListArray.size() != 0) {
                    toast.setText("Select a profile to delete");
                } else {
                    toast.setText("There are no profiles to delete!");
                }
            }
            toast.show();
        }
    }

    /**
     * Adds one score to the set keyed by the active profile plus gameMode; with no profile chosen,
     * a Memory score lands under "GuestMemory".
     */
    public static void saveScore(int totalPts, String gameMode) {
        SharedPreferences scorePrefs = context.getSharedPreferences(PREF_NAME, mode);

        // The set returned by getStringSet must not be modified, so a copy is edited. A set keeps
        // no order and each value once, so each entry leads with its place in the order of saving,
        // padded to sort as text: the third score saved, 120, is "0002:120".
        Set<String> scores = new HashSet<>(scorePrefs.getStringSet(profileSelected + gameMode, new HashSet<String>()));

        // The set's size before the add is the new entry's place: with no scores yet, 85 points is
        // stored as "0000:85".
        scores.add(String.format(Locale.US, "%04d:%d", scores.size(), totalPts));

        SharedPreferences.Editor editScores = scorePrefs.edit();
        editScores.putStringSet(profileSelected + gameMode, scores);

        editScores.apply();
    }

    /**
     * The score of an entry that saveScore wrote, the text after its place.
     */
    public static String scoreOf(String entry) {
        // Takes the text after the first ':': "0002:120" gives "120", and "9", with no ':', makes
        // indexOf return -1, so the whole string comes back.
        return entry.substring(entry.indexOf(':') + 1);
    }

    /**
     * Scans the in-memory list, so the answer reflects the file as getAllProfiles last read it.
     */
    private boolean profileExists(String profile) {
        for (String name : profileListArray) {
            if (name.equalsIgnoreCase(profile)) {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard (Activity activity, View view) {
        InputMethodManager imManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the window that holds view, passing no flags.
        imManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }
}

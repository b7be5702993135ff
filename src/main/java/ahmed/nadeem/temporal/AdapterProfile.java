package ahmed.nadeem.temporal;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The adapter class for implementing the profile adapter that is used for the
 * list view inside profile fragment of the main activity. An instance of
 * the adapter is used for filling and setting up the selectable list of profiles
 * to choose from.
 */

public class AdapterProfile extends ArrayAdapter<String> {

    /**
     * -1 matches no position, so no row is highlighted.
     */
    public int selectedPos = -1;

    /**
     * Constructor for the AdapterProfile class. This is used for inflating a
     * new layout and filling the views within it with the parameter list.
     *
     * @param context  the context in which the method is called
     * @param profiles the list of all possible profiles to choose from
     */

    public AdapterProfile(Context context, ArrayList<String> profiles) {
        super(context, R.layout.profile_list, profiles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View currentView = LayoutInflater.from(getContext()).inflate(R.layout.profile_list, parent, false);
        String profile = getItem(position);
        TextView profileText = currentView.findViewById(R.id.profileText);
        profileText.setText(profile);

        // Each view is freshly inflated, so rows that are not selected keep the layout's default
        // colours.
        if (position == selectedPos) {
            profileText.setTextColor(Color.WHITE);
            currentView.setBackgroundResource(R.color.colorPrimary);
        }

        return currentView;
    }

    public void setSelectedItem(int listPosition) {
        selectedPos = listPosition;
        // Redrawing the list removes the highlight from the previous row.
        notifyDataSetChanged();
    }

}

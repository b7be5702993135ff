package ahmed.nadeem.temporal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The adapter class for implementing the keyboard grid. An instance of the
 * adapter is used to just structure the letters into approriate positions.
 */

public class AdapterKeyboard extends ArrayAdapter<String> {

    /**
     * The constructor for the AdapterKeyboard class. This is used for when a
     * new layout for text views must be created as well as filling it with
     * the 'keys' array.
     *
     * @param context the context in which the method is called
     * @param keys    the string arrays of letters to represent the keyboard
     */

    public AdapterKeyboard(Context context, String[] keys) {
        // The keys array is held by ArrayAdapter, and getItem(position) reads from it.
        super(context, R.layout.keyboard_grid, keys);
    }

    /**
     * This method creates a view for every character of the string array
     * representing the keyboard characters and returns it to be read by the
     * activity class.
     *
     * @param position    index location of the character for a view
     * @param convertView used for getting an appropriate layout for the keyboard
     * @param parent      the view group that contains the views
     * @return the view for the given character
     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored. The keyboard_grid
        // layout must contain letterText.
        View currentView = LayoutInflater.from(getContext()).inflate(R.layout.keyboard_grid, parent, false);
        String letter = getItem(position);
        TextView letterText = currentView.findViewById(R.id.letterText);
        letterText.setText(letter);
        return currentView;
    }
}

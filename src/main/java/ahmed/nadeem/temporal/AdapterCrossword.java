package ahmed.nadeem.temporal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The adapter class for implementing the crossword game. An instance of the
 * adapter is the custom adapter that deal with creating the text views as well
 * as the crossword logic.
 */

public class AdapterCrossword extends BaseAdapter {

    private char[][] board;
    private TextView[][] letterSquares;
    private int count;
    private Context context;
    private int rowPosition, columnPosition;
    int iPosFirst, iPosLast, jPosFirst, jPosLast;
    boolean isHorizontal = true;

    /**
     * The constructor for the AdapterCrossword class. This is used for when a
     * new layout for text views must be created as well as filling it with
     * the 'board' array.
     *
     * @param c       the context in which the method is called
     * @param content the string arrays of letters to represent the crossword
     *                board.
     */

    public AdapterCrossword(Context c, char[][] content) {
        this.context = c;
        count = 0;
        // The board is sized from the first row, so content must have at least one row, and no row
        // may be shorter than the first.
        board = new char[content.length][content[0].length];
        letterSquares = new TextView[content.length][content[0].length];
        for (int i = 0; i < board.length; i++) {
            for (int j = 0; j < board[i].length; j++) {
                board[i][j] = content[i][j];
                // count ends as rows times columns, and getCount reports it as the number of grid
                // cells.
                count++;
            }
        }
        rowPosition = 0;
        columnPosition = 0;
    }

    /**
     * This method creates a text view for every character of the character
     * array representing the puzzle. An associated tag is given to the view
     * and it is added to an accessible 2d array of all text views.
     *
     * @param position    index location of the character for a view
     * @param convertView used for getting an appropriate layout for the puzzle
     * @param parent      the view group that contains the views
     * @return the text view for the given character
     */

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = new TextView(context);
            textView.setLayoutParams(new AbsListView.LayoutParams(150, 130));
            textView.setBackgroundResource(R.drawable.tile_border);
        } else {
            textView = (TextView) convertView;
        }
        // The flat position maps to the grid in row-major order. With 5 columns, position 12 gives
        // column 2 and row (12 - 2) / 5 = 2.
        columnPosition = position % board[0].length;
        rowPosition = ((position - columnPosition) / board[0].length);
        char character = board[rowPosition][columnPosition];
        String letter = String.valueOf(character);
        // A '\0' cell is a blocked square and gets the solid colour instead of a tile border.
        if (character == '\0') {
            textView.setBackgroundResource(R.color.colorPrimary);
        }
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextSize(20);
        textView.setGravity(Gravity.CENTER);
        textView.setTag(letter);
        // The first view of each cell is kept here, then the ones shown in the window: the grid
        // also asks for a view of the first cell whenever it measures, and never shows it. The
        // other methods read this array, so a cell must have passed through getView before they
        // use it.
        boolean isNewCell = letterSquares[rowPosition][columnPosition] == null;
        if (isNewCell || textView.isAttachedToWindow()) {
            letterSquares[rowPosition][columnPosition] = textView;
        }

        // Saved answers are restored into the first view of each cell, so later rebinds do not
        // reload them.
        if (GameCrossword.isContinue && isNewCell) {
            SharedPreferences profile = PreferenceManager.getDefaultSharedPreferences(context);
            // The key is "userAns" followed by the row and then the column; row 2, column 3 gives
            // "userAns23".
            String letterStr = profile.getString("userAns" + rowPosition + columnPosition, "");
            // matches("") is true only for the empty default, which means nothing was saved for
            // this cell.
            if (!letterStr.matches("")) {
                textView.setText(letterStr);
            }
        }

        return textView;
    }

    /**
     * This method checks if the user inputted letter is correct or not.
     * If the letter is correct, the tile becomes green, else the tile becomes
     * red and the correct value displays on the screen.
     *
     * @param iPos          the row position of the text view
     * @param jPos          the column position of the text view
     * @param correctAnswer the correct answer that should have been inputed
     * @return 1 if the user is correct, 0 if the user is incorrect
     */

    public int finishCrossword(int iPos, int jPos, String correctAnswer) {
        int score = 0;
        TextView currentView = letterSquares[iPos][jPos];
        String userAnswer = currentView.getText().toString();
        // The comparison is exact and case-sensitive.
        if (correctAnswer.equals(userAnswer)) {
            score++;
            currentView.setBackgroundResource(R.drawable.correct_tile);
        } else {
            currentView.setBackgroundResource(R.drawable.incorrect_tile);
            // A wrong tile shows the correct answer in place of what the user typed.
            currentView.setText(correctAnswer);
        }
        return score;
    }

    /**
     * This method resets the background image for all text views back to the
     * tile border.
     */

    public void resetTextViews() {
        for (int i = 0; i < letterSquares.length; i++) {
            for (int j = 0; j < letterSquares[i].length; j++) {
                // Every cell must already have a view from getView.
                letterSquares[i][j].setBackgroundResource(R.drawable.tile_border);
            }
        }
    }

    /**
     * Actively changes the styling of backgrounds in the 2d grid layout.
     * This method should be called when user selects a tile.
     *
     * @param iPos        row position of the tile clicked
     * @param jPos        column position of the tile clicked
     * @param isHor       boolean of whether user is inputing horizontally
     * @param word        the word to highlight, across or down
     */

    public void highlightWord(int iPos, int jPos, boolean isHor, String word) {
        char character = board[iPos][jPos];
        isHorizontal = isHor;
        // Each occurrence of the tile's letter is tried as the point where the word crosses this
        // tile. For "CAT" and 'A' at index 1, left is "CA" and right is "AT", so one cell before
        // and one after are highlighted.
        int index = word.indexOf(character);
        while (index >= 0) {
            String left = word.substring(0, index + 1);
            String right = word.substring(index, word.length());
            int leftSize = left.length();
            int rightSize = right.length();
            // The word fits only if rightSize cells from iPos stay on the board and leftSize - 1
            // cells lie before it.
            if (!isHor && ((board.length - iPos) >= rightSize) && ((leftSize - 1) <= iPos)) {
                for (int i = iPos; i < (rightSize + iPos); i++) {
                    letterSquares[i][jPos].setBackgroundResource(R.drawable.selected_word);
                    // The first and last positions mark the span that getNextTextView wraps
                    // within. If several occurrences fit, the last one sets them.
                    iPosLast = i;
                }
                for (int i = iPos; i > (iPos - leftSize); i--) {
                    letterSquares[i][jPos].setBackgroundResource(R.drawable.selected_word);
                    iPosFirst = i;
                }
            } else if (isHor && ((board.length - jPos) >= rightSize) && ((leftSize - 1) <= jPos)) {
                for (int j = jPos; j < (rightSize + jPos); j++) {
                    letterSquares[iPos][j].setBackgroundResource(R.drawable.selected_word);
                    jPosLast = j;
                }
                for (int j = jPos; j > (jPos - leftSize); j--) {
                    letterSquares[iPos][j].setBackgroundResource(R.drawable.selected_word);
                    jPosFirst = j;
                }
            }
            index = word.indexOf(character, index + 1);
        }
    }

    /**
     * Allows the user to move around the viewable areas making mutliple word
     * input in one area a feasible method to do.
     *
     * @param iPos the row position of the tile
     * @param jPos the column position of the tile
     * @return the next location to move to
     */

    public TextView getNextTextView(int iPos, int jPos) {
        // Moving past the last cell of the highlighted word wraps back to its first cell. The new
        // cell is also stored as the game's selection.
        if (isHorizontal) {
            jPos++;
            if (jPos > jPosLast)
                jPos = jPosFirst;
        } else {
            iPos++;
            if (iPos > iPosLast)
                iPos = iPosFirst;
        }
        GameCrossword.iPosSelected = iPos;
        GameCrossword.jPosSelected = jPos;
        return letterSquares[iPos][jPos];
    }

    /**
     * Accesses the location at the specified position.
     *
     * @param iPos the row position of the tile
     * @param jPos the column position of the tile
     * @return the selected textView from the grid
     */

    public TextView getTextView(int iPos, int jPos) {
        return letterSquares[iPos][jPos];
    }

    /**
     * Accesses the item in the position.
     *
     * @param iPos row position of the tile
     * @param jPos column position of the tile
     * @return the character that is currently at that location.
     */

    public Object getItem(int iPos, int jPos) {
        return board[iPos][jPos];
    }

    /**
     * Gets the total number of tiles on the crossword board
     *
     * @return count the total count of tiles
     */

    public int getCount() {
        return count;
    }

    /**
     * The single-index getItem and getItemId return nothing useful; use getItem(row, column).
     */
    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    /**
     * Each cell is a view type of its own, so the grid hands a cell only its own views to reuse:
     * the views hold the typed letters and colours, and letterSquares maps each cell to one.
     */
    @Override
    public int getViewTypeCount() {
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}

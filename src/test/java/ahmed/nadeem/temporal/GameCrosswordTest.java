/*
 * Drives the crossword game under Robolectric as a player would: each test starts GameCrossword
 * from an Intent, waits for its word-placement thread and its delayed set-up, then taps board
 * cells and keyboard keys and reads back cell texts, tags and background drawables. Cells are
 * addressed by position in a 9 by 9 grid, row * 9 + column, and each cell's tag holds its answer
 * letter or BLOCKED. Saved games are exercised both through the game's Back-and-save dialog and by
 * writing the preference keys it reads directly. Timed scores are checked on the launcher's scores
 * tab through MainActivityTest.
 */
package ahmed.nadeem.temporal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The crossword, started with the Intents that the games tab sends. */
@RunWith(RobolectricTestRunner.class)
public class GameCrosswordTest {

    /**
     * Tag of a cell that holds no letter; continueOwnBoard also writes it as the saved value of
     * every cell that is not part of a word.
     */
    private static final String BLOCKED = "\0";
    private ActivityController<GameCrossword> controller;
    private GameCrossword game;

    @Before
    public void guest() {
        // profileSelected is static, so it outlives each test's activities and must be reset, or a
        // profile selected by an earlier test would receive this test's scores.
        TabFragmentProfiles.profileSelected = "Guest";
    }

    /**
     * Advances the main looper's clock by millis and runs every task and timer due by then;
     * wait(0) only runs what is already queued.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the game, lets its word placement thread end, then runs the delayed set-up. */
    private void start(Intent intent) throws InterruptedException {
        // A snapshot of the live threads, so that the ones the game starts during setup can be
        // told apart afterwards.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        controller = Robolectric.buildActivity(GameCrossword.class, intent).setup();
        game = controller.get();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only new threads with the default "Thread-N" name are joined, which leaves out
            // framework threads that Robolectric starts at the same time.
            if (!before.contains(thread) && thread.getName().matches("Thread-\\d+")) {
                thread.join(10_000);
                assertFalse("the words are placed in time", thread.isAlive());
            }
        }
        // The board is filled in by a delayed step after the thread ends; 600 ms of looper time
        // lets it run before any cell is read.
        wait(600);
    }

    /**
     * Mode 0 is practice (no clock shown) and mode 1 is timed, as the tests below check.
     */
    private static Intent newGame(int mode) {
        return new Intent(RuntimeEnvironment.getApplication(), GameCrossword.class)
                .putExtra(GameCrossword.chosenGameType, mode);
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /**
     * The board's child at that index; this equals the grid position only while every row is laid
     * out, which holds on the default screen but not in the scrolling test.
     */
    private TextView cell(int position) {
        return (TextView) ((GridView) game.findViewById(R.id.board)).getChildAt(position);
    }

    private static String answer(TextView cell) {
        return cell.getTag().toString();
    }

    /**
     * The resource id the background drawable was inflated from, which is how the tests tell
     * highlighted, word, correct, incorrect and blocked cells apart.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Scans forward over blocked cells; it relies on a letter cell existing at or after from,
     * since it has no upper bound.
     */
    private int firstLetterCell(int from) {
        int position = from;
        while (answer(cell(position)).equals(BLOCKED)) {
            position++;
        }
        return position;
    }

    private void tapCell(int position) {
        GridView board = game.findViewById(R.id.board);
        board.performItemClick(cell(position), position, position);
        wait(0);
    }

    private void pressKey(String letter) {
        GridView keyboard = game.findViewById(R.id.buttonGrid);
        // The key's index in the qwerty_buttons array is its child index in the keyboard grid, so
        // the letter must be one of that array's entries.
        int key = Arrays.asList(game.getResources().getStringArray(R.array.qwerty_buttons)).indexOf(letter);
        keyboard.performItemClick(keyboard.getChildAt(key), key, key);
        wait(0);
    }

    private void reveal() {
        game.findViewById(R.id.revealLetterBtn).performClick();
        wait(0);
    }

    /** Finishes the game and returns its result texts: score, words across, words down. */
    private String[] finish() {
        // After finishing, the otherButtons grid holds the score text at child 0, the across and
        // down word lists at children 1 and 2, and at child 3 the control that closes the game.
        game.findViewById(R.id.finishBtn).performClick();
        wait(0);
        GridLayout results = game.findViewById(R.id.otherButtons);
        String[] texts = new String[3];
        for (int i = 0; i < 3; i++) {
            texts[i] = ((TextView) results.getChildAt(i)).getText().toString();
        }
        // Each list is lowercase words each followed by ", ", including the last, and either list
        // may be empty.
        assertTrue(texts[1] + texts[2], (texts[1] + texts[2]).matches("Words Across: ([a-z]+, )*Words Down: ([a-z]+, )*"));
        return texts;
    }

    @Test
    public void practiceFillsAndRevealsLettersThenScoresTheBoard() throws InterruptedException {
        start(newGame(0));
        // A practice game hides the clock, and typing or revealing with no cell selected only
        // shows a toast.
        assertEquals(View.GONE, game.findViewById(R.id.timeLeft).getVisibility());
        pressKey("a");
        assertEquals("Select a cell", ShadowToast.getTextOfLatestToast());
        reveal();
        assertEquals("Select a cell to reveal", ShadowToast.getTextOfLatestToast());

        int first = firstLetterCell(0);
        // Tapping a letter cell shows the clue of a word through it and gives that cell the letter
        // highlight; typing the right letter fills it and leaves it with the word highlight,
        // because the cursor moves on.
        tapCell(first);
        assertTrue(text(R.id.hintSelect), text(R.id.hintSelect).matches("(Across|Down): .+"));
        assertEquals(R.drawable.highlighted_letter, background(cell(first)));
        pressKey(answer(cell(first)));
        assertEquals(answer(cell(first)), cell(first).getText().toString());
        assertEquals(R.drawable.selected_word, background(cell(first)));

        // Three times, the next empty letter cell after the first is found, tapped and revealed;
        // the counter falls 2, 1, 0 and then the reveal button is disabled.
        for (int i = 0; i < 3; i++) {
            int position = firstLetterCell(first + 1);
            while (cell(position).getText().length() > 0) {
                position = firstLetterCell(position + 1);
            }
            tapCell(position);
            reveal();
            assertEquals(answer(cell(position)), cell(position).getText().toString());
            assertEquals("Reveals Left: " + (2 - i), text(R.id.revealsLeft));
        }
        assertFalse(game.findViewById(R.id.revealLetterBtn).isEnabled());

        // Every filled cell holds a right letter here (one typed correctly, three revealed), so
        // the score must equal the count of filled cells.
        int filled = 0;
        for (int position = 0; position < 81; position++) {
            filled += cell(position).getText().length();
        }
        assertEquals("Your Score: " + filled, finish()[0]);
        ((GridLayout) game.findViewById(R.id.otherButtons)).getChildAt(3).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void timedAddsTheMinutesLeftAndSavesTheScoreToTheProfile() throws InterruptedException {
        MainActivityTest app = MainActivityTest.withProfile("amy");
        start(newGame(1));
        // 600 ms in start plus 119,400 ms here is exactly two minutes, after which the clock reads
        // 08:00.
        wait(119_400);
        assertEquals("Time Left: 08:00", text(R.id.timeLeft));
        tapCell(firstLetterCell(0));
        reveal();
        // One revealed correct letter plus the eight whole minutes left gives 9, which is also the
        // score stored for the profile.
        assertEquals("Your Score: " + (1 + 8), finish()[0]);
        assertEquals("1) 9 Points\r\n", app.scoresShown(R.id.crosswordScores));
    }

    @Test
    public void leavingATimedGameStopsItsClock() throws InterruptedException {
        MainActivityTest app = MainActivityTest.withProfile("amy");
        start(newGame(1));
        // In a timed game Back finishes the activity directly, with no save dialog.
        MainActivityTest.pressBack(game);
        assertTrue(game.isFinishing());
        controller.pause().stop().destroy();
        // Ten minutes of looper time pass after the activity is destroyed, and no score reaches
        // the profile, so the clock did not end and save the game on its own.
        wait(600_000);
        assertEquals("None Found.", app.scoresShown(R.id.crosswordScores));
    }

    /** The board's rows then its columns, a dot for each blocked cell; typed letters after. */
    private String board() {
        // Positions 0 to 80 read the rows; 81 to 161 read the columns, e.g. 81 maps to cell 0, 82
        // to cell 9 and 90 to cell 1, so column 0 is cells 0, 9, ..., 72.
        StringBuilder lines = new StringBuilder();
        StringBuilder typed = new StringBuilder();
        for (int position = 0; position < 162; position++) {
            int cell = position < 81 ? position : position % 9 * 9 + (position - 81) / 9;
            lines.append(answer(cell(cell)).equals(BLOCKED) ? "." : answer(cell(cell)));
            lines.append(position % 9 == 8 ? "|" : "");
            typed.append(position < 81 ? cell(cell).getText() + "," : "");
        }
        return lines + " " + typed;
    }

    private int blockedCells() {
        // Each blocked cell is printed once in its row and once in its column, hence the halving.
        return board().replaceAll("[^.]", "").length() / 2;
    }

    @Test
    public void backSavesThePracticeBoardAndContinueRestoresIt() throws InterruptedException {
        start(newGame(0));
        // The first save is replaced by the one made below.
        MainActivityTest.pressBackAndSave(game);
        // The save that is continued has fewer letters than the one before it, which it replaces.
        int earlierBlocked = blockedCells();
        // New games are started, at most 20, until one has more blocked cells than the first save,
        // so any letters the first save left behind would make board() differ after continuing.
        for (int tries = 0; tries < 20 && blockedCells() <= earlierBlocked; tries++) {
            start(newGame(0));
        }
        int first = firstLetterCell(0);
        tapCell(first);
        // "z" is typed as a wrong or right letter into the first cell and the cursor moves on, so
        // the reveal fills the next cell and uses one of the three reveals.
        pressKey("z");
        reveal();
        String board = board();
        MainActivityTest.pressBackAndSave(game);

        start(new Intent(RuntimeEnvironment.getApplication(), GameCrossword.class).putExtra("canContinue", true));
        assertEquals("Reveals Left: 2", text(R.id.revealsLeft));
        // Restoring must bring back every answer, blocked cell and typed letter, and tapping a
        // cell must still find its clue.
        assertEquals(board, board());
        tapCell(first);
        assertTrue(text(R.id.hintSelect), text(R.id.hintSelect).matches("(Across|Down): .+"));
        String[] results = finish();
        // Removing both headers leaves one list of words ending in ", "; split drops the trailing
        // empty string, and every word must appear in a row or column of the saved board.
        for (String word : (results[1] + results[2]).replaceAll("Words (Across|Down): ", "").split(", ")) {
            assertTrue(word + " in " + board, board.contains(word));
        }
    }

    /**
     * Saves a board of its own, as the game saves one, and continues it: "urn" across from the
     * corner, "bat" down, "cat" across through its a, and "dim" down into the far corner, whose
     * m was typed before saving.
     */
    private void continueOwnBoard() throws InterruptedException {
        // Keys are the row digit then the column digit, e.g. row 2, column 3 is "23"; every cell
        // is first saved as BLOCKED and the letters below overwrite theirs.
        SharedPreferences.Editor save = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (int position = 0; position < 81; position++) {
            save.putString("" + position / 9 + position % 9, BLOCKED);
        }
        // Each entry is the word, its start row and start column, then - for across or | for down;
        // "bat14|" fills cells 13, 22 and 31, and "cat23-" fills 21, 22 and 23, sharing the a at
        // cell 22.
        String[] words = {"urn00-", "bat14|", "cat23-", "dim68|"};
        int entry = 0;
        for (int w = 0; w < words.length; w++) {
            String word = words[w].substring(0, 3);
            boolean across = words[w].endsWith("-");
            for (int k = 0; k < 3; k++) {
                // charAt(3) - '0' turns the digit into a number; an across word steps the column
                // by k and a down word steps the row.
                int row = words[w].charAt(3) - '0' + (across ? 0 : k);
                int column = words[w].charAt(4) - '0' + (across ? k : 0);
                save.putString("" + row + column, word.substring(k, k + 1));
                // The entry counter runs over all twelve letter placements, so cell 22 gets two
                // entries, one for each of its words.
                save.putString("dirKey" + entry, "" + row + column).putBoolean("dirBool" + entry, across);
                save.putString("hintPositionsKey" + entry, "" + row + column).putString("hintPositionsVal" + entry++, word);
            }
            save.putString("hintsAndWordsKey" + w, "clue " + word).putString("hintsAndWordsVal" + w, word);
        }
        // The m at "userAns88" is the typed letter of cell 80, and three reveals are left; commit
        // writes synchronously, so the game reads all of it when it starts.
        save.putString("userAns88", "m").putInt("crosswordReveals", 3).commit();
        start(new Intent(RuntimeEnvironment.getApplication(), GameCrossword.class).putExtra("canContinue", true));
    }

    /**
     * Letter cells with either highlight, in ascending position order.
     */
    private List<Integer> highlighted() {
        List<Integer> positions = new ArrayList<>();
        for (int position = 0; position < 81; position++) {
            int background = background(cell(position));
            if (background == R.drawable.selected_word || background == R.drawable.highlighted_letter) {
                positions.add(position);
            }
        }
        return positions;
    }

    @Test
    public void aTappedCellHighlightsItsWordAndTypingWrapsWithinIt() throws InterruptedException {
        continueOwnBoard();
        // Cell 22 lies in both cat and bat; tapping it picks the across word first.
        tapCell(22);
        assertEquals("Across: clue cat", text(R.id.hintSelect));
        assertEquals(Arrays.asList(21, 22, 23), highlighted());
        pressKey("a");
        pressKey("t");
        // Typing at 22 moves to 23, and typing at 23, the word's end, wraps back to its start at
        // 21.
        assertEquals(R.drawable.highlighted_letter, background(cell(21)));

        tapCell(31);
        assertEquals("Down: clue bat", text(R.id.hintSelect));
        assertEquals(Arrays.asList(13, 22, 31), highlighted());
        pressKey("t");
        // In bat, typing at 31 wraps to 13, and typing in bat leaves cat's cells as they were.
        assertEquals(R.drawable.highlighted_letter, background(cell(13)));

        tapCell(80);
        assertEquals(Arrays.asList(62, 71, 80), highlighted());
        pressKey("m");
        // Typing over the saved m at 80 wraps to 62, and the t typed earlier at 31 is kept.
        assertEquals(R.drawable.highlighted_letter, background(cell(62)));
        assertEquals("t", cell(31).getText().toString());
    }

    @Test
    public void finishingMarksEveryLetterCellRightOrWrong() throws InterruptedException {
        continueOwnBoard();
        tapCell(0);
        // u is right at cell 0, x is wrong at cell 1, and the reveal fills cell 2.
        pressKey("u");
        pressKey("x");
        reveal();
        // Two reveals at 62 fill d and i at 62 and 71, using the last of the three.
        tapCell(62);
        reveal();
        reveal();
        assertFalse(game.findViewById(R.id.revealLetterBtn).isEnabled());

        String[] results = finish();
        // Right letters are u, n, d, i and the saved m at 80, so the score is 5.
        assertEquals("Your Score: 5", results[0]);
        assertEquals(R.drawable.correct_tile, background(cell(0)));
        // A wrong or empty letter cell is marked incorrect and shown its answer, e.g. r at cell 1
        // and t at cell 31.
        assertEquals(R.drawable.incorrect_tile, background(cell(1)));
        assertEquals("r", cell(1).getText().toString());
        assertEquals(R.drawable.correct_tile, background(cell(80)));
        assertEquals(R.drawable.incorrect_tile, background(cell(31)));
        assertEquals("t", cell(31).getText().toString());
        // "Words Across: " is 14 characters and "Words Down: " is 12; each word is listed under
        // its own direction.
        assertEquals(new HashSet<>(Arrays.asList("urn", "cat")), new HashSet<>(Arrays.asList(results[1].substring(14).split(", "))));
        assertEquals(new HashSet<>(Arrays.asList("bat", "dim")), new HashSet<>(Arrays.asList(results[2].substring(12).split(", "))));
    }

    /** Each cell shown: its letter, then # for the blocked colour or - for a letter cell. */
    private String shownCells(GridView board) {
        // Only the children laid out on screen are read, which on a short screen is part of the
        // board.
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < board.getChildCount(); i++) {
            TextView shown = (TextView) board.getChildAt(i);
            // The blocked colour is colorPrimary.
            cells.append(shown.getText()).append(background(shown) == R.color.colorPrimary ? "#" : "-");
        }
        return cells.toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h300dp-xxhdpi")
    public void cellsKeepTheirLettersAndColoursWhenTheBoardScrolls() throws InterruptedException {
        continueOwnBoard();
        GridView board = game.findViewById(R.id.board);
        String top = shownCells(board);
        // The top row is urn, still empty, then six blocked cells.
        assertTrue(top, top.startsWith("---######"));
        for (int row = 0; row < 9; row++) {
            board.scrollListBy(130);
            wait(0);
        }
        // After nine steps down, the last row is eight blocked cells then cell 80 with its saved
        // m.
        assertTrue(shownCells(board), shownCells(board).endsWith("########m-"));
        for (int row = 0; row < 9; row++) {
            board.scrollListBy(-130);
            wait(0);
        }
        // After scrolling back, every rebound cell shows the same letter and colour as before.
        assertEquals(top, shownCells(board));
    }
}

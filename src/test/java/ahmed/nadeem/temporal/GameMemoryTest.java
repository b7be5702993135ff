/*
 * Plays the memory matcher under Robolectric by tapping tiles in its tiles_layout grid, where a
 * visible tile is still in play, its tag is its image resource, and a found pair becomes
 * invisible. Tests advance the main looper's clock to let tiles turn back and be checked and to
 * let timed stages run out. A cleared stage replaces the grid with a "COMPLETE!" text and a button
 * that leads to the next stage or back to the menu. Saved practice stages and scores for a profile
 * are checked through the Back-and-save dialog and MainActivityTest.
 */
package ahmed.nadeem.temporal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The memory matcher, started with the Intents that the games tab sends. */
@RunWith(RobolectricTestRunner.class)
public class GameMemoryTest {

    private ActivityController<GameMemory> controller;
    private GameMemory game;

    @Before
    public void guest() {
        // profileSelected is static, so it is reset to keep scores from an earlier test's profile
        // out of this one.
        TabFragmentProfiles.profileSelected = "Guest";
    }

    /**
     * Advances the main looper's clock by millis, running every task due by then.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * setup runs the activity through create, start and resume, so the first stage's tiles are
     * built.
     */
    private void start(Intent intent) {
        controller = Robolectric.buildActivity(GameMemory.class, intent).setup();
        game = controller.get();
    }

    private static Intent newGame(int mode) {
        return new Intent(RuntimeEnvironment.getApplication(), GameMemory.class)
                .putExtra(GameMemory.chosenGameType, mode);
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private GridLayout grid() {
        return game.findViewById(R.id.tiles_layout);
    }

    /** The face-down tiles still in play, grouped by the image they hide. */
    private List<List<View>> pairs() {
        // Tiles are grouped by their image tag, so each list is one pair; HashMap order means
        // which pair comes first varies.
        Map<Object, List<View>> byImage = new HashMap<>();
        for (int i = 0; i < grid().getChildCount(); i++) {
            View tile = grid().getChildAt(i);
            if (tile.getVisibility() == View.VISIBLE) {
                byImage.computeIfAbsent(tile.getTag(), tag -> new ArrayList<>()).add(tile);
            }
        }
        return new ArrayList<>(byImage.values());
    }

    /** Taps both tiles of a pair, then waits until they have turned back and been checked. */
    private void match(List<View> pair) {
        pair.get(0).performClick();
        pair.get(1).performClick();
        // A pair is checked two seconds after its second tap, so three seconds covers the check.
        wait(3000);
    }

    private void clearStage() {
        for (List<View> pair : pairs()) {
            match(pair);
        }
    }

    private Button stageButton() {
        // Only a cleared or ended stage has the "COMPLETE!" text at child 0; its button is child
        // 1.
        assertEquals("COMPLETE!", ((TextView) grid().getChildAt(0)).getText().toString());
        return (Button) grid().getChildAt(1);
    }

    @Test
    public void practiceGoesThroughTwelveSixteenAndTwentyTiles() {
        start(newGame(0));
        assertEquals("Practice Mode - Stage 1", text(R.id.gameMode));
        assertEquals("Pairs Found: 0/6", text(R.id.pairsFound));
        assertEquals(View.GONE, game.findViewById(R.id.timeRemaining).getVisibility());
        assertEquals(12, grid().getChildCount());
        assertEquals(6, pairs().size());
        for (List<View> pair : pairs()) {
            assertEquals(2, pair.size());
            String image = game.getResources().getResourceEntryName((Integer) pair.get(0).getTag());
            // Each image is one of the tile_image0 to tile_image19 resources.
            assertTrue(image, image.matches("tile_image1?[0-9]"));
        }

        List<View> pair = pairs().get(0);
        pair.get(0).performClick();
        assertEquals(View.VISIBLE, pair.get(0).getVisibility());
        pair.get(1).performClick();
        wait(3000);
        assertEquals(View.INVISIBLE, pair.get(0).getVisibility());
        assertEquals(View.INVISIBLE, pair.get(1).getVisibility());
        assertEquals("Pairs Found: 1/6", text(R.id.pairsFound));

        // Sizes of stages 2 and 3; every stage lays the tiles out in 4 columns.
        int[] tiles = {16, 20};
        for (int stage = 0; stage < 2; stage++) {
            clearStage();
            assertEquals("Next Stage", stageButton().getText().toString());
            stageButton().performClick();
            assertEquals(tiles[stage], grid().getChildCount());
            assertEquals(4, grid().getColumnCount());
            assertEquals("Practice Mode - Stage " + (stage + 2), text(R.id.gameMode));
            assertEquals("Pairs Found: 0/" + tiles[stage] / 2, text(R.id.pairsFound));
        }
        clearStage();
        assertEquals("Practice Mode - Results", text(R.id.gameMode));
        assertEquals("Main Menu", stageButton().getText().toString());
        stageButton().performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void twoDifferentTilesAreNoPairHoweverSlowlyTheyAreTapped() {
        start(newGame(0));
        List<List<View>> pairs = pairs();
        View first = pairs.get(0).get(0);
        View other = pairs.get(1).get(0);

        // The two different tiles are tapped with the first face-down again before the second, and
        // then the first is tapped on its own twice; none of this counts as a pair.
        first.performClick();
        wait(3000);
        other.performClick();
        wait(3000);
        first.performClick();
        wait(3000);
        first.performClick();
        wait(3000);
        assertEquals("Pairs Found: 0/6", text(R.id.pairsFound));
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.VISIBLE, other.getVisibility());

        // The first tile with its true partner is a pair: only those two are hidden.
        first.performClick();
        wait(3000);
        pairs.get(0).get(1).performClick();
        wait(3000);
        assertEquals("Pairs Found: 1/6", text(R.id.pairsFound));
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertEquals(View.VISIBLE, other.getVisibility());
    }

    @Test
    public void timedStagesScorePairsTimesSecondsLeftAndTheTotalGoesToTheProfile() {
        MainActivityTest app = MainActivityTest.withProfile("amy");
        start(newGame(1));
        assertEquals("Timed Mode - Stage 1", text(R.id.gameMode));
        assertEquals(View.VISIBLE, game.findViewById(R.id.timeRemaining).getVisibility());
        // A pair every 3 s: the last is tapped at 15 s and checked at 17 s, with 43 s left.
        clearStage();
        // Stage 1 lasts 60 s: six pairs with 43 s left score 6 * 43 = 258.
        assertEquals("Your Score: " + 6 * 43, text(R.id.totalScore));
        assertEquals("Timed Mode - Results", text(R.id.gameMode));

        stageButton().performClick();
        assertEquals("Timed Mode - Stage 2", text(R.id.gameMode));
        // Stage 2 lasts 120 s; after 119 s one second is shown, and two more seconds end it with
        // no pairs and no points.
        wait(119_000);
        assertEquals("Time Left: 00:01", text(R.id.timeRemaining));
        wait(2000);
        assertEquals("Your Score: 0", text(R.id.totalScore));

        stageButton().performClick();
        match(pairs().get(0));
        // Stage 3 ends with one pair found, adding one point for a total of 259, which is saved to
        // the profile.
        wait(180_000);
        // A stage that runs out of time scores its pairs times one second.
        assertTrue(text(R.id.totalScore).startsWith("Total Score: " + (6 * 43 + 1)));
        assertEquals("Main Menu", stageButton().getText().toString());

        assertEquals("1) " + (6 * 43 + 1) + " Points\r\n", app.scoresShown(R.id.memoryScores));
    }

    @Test
    public void tilesFaceUpWhenTimeRunsOutCountNothingLaterAndLeavingStopsTheClock() {
        MainActivityTest app = MainActivityTest.withProfile("amy");
        start(newGame(1));
        // The pair is tapped at 58.5 s and checked at 60.5 s.
        wait(58_500);
        // checked at 60.5 s, after the stage has ended
        match(pairs().get(0));
        stageButton().performClick();
        // Stage 2 has 16 tiles, so its counter starts at 0/8.
        assertEquals("Pairs Found: 0/8", text(R.id.pairsFound));

        wait(119_500);
        // A tile tapped at 119.5 s is still face up when stage 2's 120 s run out.
        grid().getChildAt(0).performClick();
        wait(3000);
        stageButton().performClick();
        List<List<View>> pairs = pairs();
        pairs.get(0).get(0).performClick();
        pairs.get(1).get(0).performClick();
        // In stage 3 the second of two different tiles is no longer clickable once tapped.
        assertFalse("the second tile turns face up", pairs.get(1).get(0).isClickable());

        MainActivityTest.pressBack(game);
        assertTrue(game.isFinishing());
        controller.pause().stop().destroy();
        // 181 s pass after the activity is destroyed, and no score reaches the profile.
        wait(181_000);
        assertEquals("None Found.", app.scoresShown(R.id.memoryScores));
    }

    /**
     * Each tile's image in grid order, used to check that continuing restores the same layout.
     */
    private List<Object> tags() {
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < grid().getChildCount(); i++) {
            tags.add(grid().getChildAt(i).getTag());
        }
        return tags;
    }

    /**
     * Invisible tiles are the ones already matched, two per pair found.
     */
    private int hiddenTiles() {
        int hidden = 0;
        for (int i = 0; i < grid().getChildCount(); i++) {
            hidden += grid().getChildAt(i).getVisibility() == View.INVISIBLE ? 1 : 0;
        }
        return hidden;
    }

    @Test
    public void backSavesAPracticeStageAndContinueRestoresIt() {
        Intent resume = new Intent(RuntimeEnvironment.getApplication(), GameMemory.class)
                .putExtra("canMemoryContinue", true);
        start(newGame(0));
        match(pairs().get(0));
        List<Object> tiles = tags();
        MainActivityTest.pressBackAndSave(game);
        // -5 as the default tells a missing stage apart from a saved one; stage 1 is saved as 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(game).getInt("memoryStage", -5));

        start(resume);
        assertEquals("Practice Mode - Stage 1", text(R.id.gameMode));
        // Continuing restores the same stage, tile order, matched tiles and counter.
        assertEquals(tiles, tags());
        assertEquals(2, hiddenTiles());
        assertEquals("Pairs Found: 1/6", text(R.id.pairsFound));

        // a pair found after continuing is saved and restored with the first
        match(pairs().get(0));
        MainActivityTest.pressBackAndSave(game);
        start(resume);
        assertEquals("Pairs Found: 2/6", text(R.id.pairsFound));
        // The second save holds both pairs: two found and four tiles hidden.
        assertEquals(4, hiddenTiles());
    }
}

/*
 * Runs a memory-matching game in which the player turns tiles face up in twos and the player
 * clears a pair when both show the same picture. setTilesLayout fills the grid with shuffled pairs
 * of drawable ids, which are stored as tile tags. animateTile flips tiles and checks each pair.
 * goToNextStage shows a result screen whose button builds the next, larger grid. Stages go 12, 16
 * and then 20 tiles. Timed mode adds a countdown per stage and scores each stage as pairs times
 * seconds left. Practice mode can save to the default SharedPreferences on Back, and continueGame
 * restores that save.
 */
package ahmed.nadeem.temporal;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class GameMemory extends AppCompatActivity implements View.OnClickListener {

    private GridLayout tilesLayout;
    private TextView timeIndicator, pairsFound, stageIndicator, totalScore;
    /**
     * gridImageViews holds the tiles in grid order, and each tile's view id is its index. imageIDs
     * is parallel to it and holds each drawable id twice, shuffled. invisibleTiles gets one
     * drawable id per found pair.
     */
    private ArrayList<ImageView> gridImageViews;
    private ArrayList<Integer> imageIDs, invisibleTiles;
    /**
     * Tile and drawable id of the first tap of the current pair, compared on the second tap.
     */
    private ImageView previousImage;
    private float scale;
    private int gameType, previousImgID;

    private CountDownTimer cdt;

    /**
     * Intent extra key that TabFragmentGames uses to pass the chosen game type index.
     */
    public static final String chosenGameType = "";
    private final String IMAGE_STRING = "ahmed.nadeem.temporal:drawable/tile_image";
    /**
     * Values of gameType: 0 is practice, 1 is timed.
     */
    private final int practiceMode = 0, timedMode = 1;

    /**
     * timeRemaining holds the whole seconds left as last shown by the timer. points holds the
     * pairs found in the current stage and is multiplied into the timed score.
     */
    private int timeRemaining = 0, points = 0;

    /**
     * stageLength is the tile count of the stage, so stageLength / 2 pairs clear it. rowCount and
     * colCount give the grid shape for the next stage.
     */
    private int stageLength = 12, currentStage = 1,
            stageOneScore = 0, stageTwoScore = 0,
            tileTapCount = 0, pairs = 0, colCount = 4, rowCount = 3;

    /**
     * True while a result screen is shown; onKeyDown then offers no save.
     */
    private boolean stageIsFinished = false;

    boolean tilesEnabled = true;
    /**
     * Screen height in pixels; createTile uses larger tiles above 1920.
     */
    private int screenHeight = 1920;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory);

        tilesLayout = findViewById(R.id.tiles_layout);

        pairsFound = findViewById(R.id.pairsFound);
        timeIndicator = findViewById(R.id.timeRemaining);
        stageIndicator = findViewById(R.id.gameMode);
        totalScore = findViewById(R.id.totalScore);
        invisibleTiles = new ArrayList<>();

        scale = getResources().getDisplayMetrics().density;

        // Defaults to 0, practice. The continue intent sent by TabFragmentGames carries no game
        // type, so a continued game is always practice mode.
        gameType = getIntent().getIntExtra(chosenGameType,0);
        screenHeight = getScreenHeight();

        boolean isContinue = getIntent().getBooleanExtra("canMemoryContinue",false);

        if (gameType == timedMode) {
            stageIndicator.setText("Timed Mode - Stage 1");
        }

        if (isContinue) {
            continueGame();
        }
        else {
            setTilesLayout();
            pairsFound.setText("Pairs Found: " + pairs + "/" + stageLength / 2);
        }

    }

    private int getScreenHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /**
     * Rebuilds a practice stage from the keys written in onKeyDown. imageID is read for every
     * tile. invisID keys are written one per found pair, so only the first pairsFound of them
     * belong to this save; keys past those are left from earlier saves.
     */
    private void continueGame() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        gridImageViews = new ArrayList<>();
        imageIDs = new ArrayList<>();
        invisibleTiles = new ArrayList<>();

        // Each value falls back to the field's starting value when its key is missing.
        currentStage = prefs.getInt("memoryStage",currentStage);
        stageLength = prefs.getInt("stageLength",stageLength);
        pairs = prefs.getInt("pairsFound", pairs);

        stageIndicator.setText("Practice Mode - Stage " + currentStage);
        pairsFound.setText("Pairs Found: " + pairs + "/" + stageLength/2);

        // Rebuilds the tiles and their drawable ids in saved order, so each tile gets the tag it
        // had when saved.
        for(int x = 0; x < stageLength; x++) {
            imageIDs.add(prefs.getInt("imageID"+x,0));
            if (x < pairs)
                invisibleTiles.add(prefs.getInt("invisID"+x,0));

            gridImageViews.add(createTile(x));
        }

        for(int y = 0; y < gridImageViews.size(); y++) {
            ImageView image = gridImageViews.get(y);
            image.setTag(imageIDs.get(y));
            // A found pair stores its drawable id once, so this hides both tiles that carry it.
            if (invisibleTiles.contains(imageIDs.get(y)))
                image.setVisibility(View.INVISIBLE);
            tilesLayout.addView(image);
        }
    }

    /**
     * Builds a fresh stage from stageLength. It is called once from onCreate and later from the
     * Next Stage button, which sets the grid's row and column counts first.
     */
    private void setTilesLayout() {

        stageIsFinished = false;

        // Starts this stage's countdown; its length depends on currentStage.
        if (gameType == timedMode)
            setTimer();

        points = 0;

        tilesEnabled = true;
        // A tile left face up when the last stage ran out does not count as a first tap here.
        tileTapCount = 0;

        tilesLayout.removeAllViews();

        //Resets the lists needed to create tiles
        gridImageViews = new ArrayList<>();
        imageIDs = new ArrayList<>();
        invisibleTiles = new ArrayList<>();

        // Example: for stageLength 12, iterations 0 to 5 each add one picture twice, giving 12 ids
        // for 12 tiles.
        for(int x = 0; x < stageLength; x++) {

            ImageView imageView = createTile(x);

            //because each image will have a match, only half as many images as tiles need to be selected
            if (x < stageLength/2) {
                int imageID;

                //ensures that the image hasn't already been selected previously
                do {
                    // Picks one of the 20 drawables tile_image0 to tile_image19 and retries if
                    // that id is already in the stage. Stage 3 needs 10 distinct pictures, so a
                    // pick can always succeed.
                    int rand = new Random().nextInt(20);
                    imageID = getResources().getIdentifier(IMAGE_STRING + rand, null, null);
                } while (imageIDs.contains(imageID));

                imageIDs.add(imageID);

                //adds a pair of the image
                imageIDs.add(imageID);

            }
            //the tile is added to the list of tiles
            gridImageViews.add(imageView);
        }

        //the image IDs are shuffled
        Collections.shuffle(imageIDs);

        //tag is set to image -> image is then added to gridlayout
        for(int y = 0; y < gridImageViews.size(); y++) {
            ImageView image = gridImageViews.get(y);
            image.setTag(imageIDs.get(y));
            tilesLayout.addView(image);
        }
    }

    /**
     * Makes one face-down tile. Its view id is its grid index, which onClick uses to find it
     * again.
     */
    private ImageView createTile(int id) {

        //converts 5dp to pixels
        int dp_5 = (int) (5 * scale + 0.5f);

        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        if (screenHeight > 1920) {
            params.width = 250;
            params.height = 250;
        } else {
            params.width = 180;
            params.height = 180;
        }
        params.setGravity(Gravity.CENTER);
        params.setMargins(dp_5, dp_5, dp_5, dp_5);

        ImageView imageView = new ImageView(this);
        imageView.setId(id);
        imageView.setClickable(true);
        imageView.setBackgroundResource(R.drawable.button_border);
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(this);

        return imageView;
    }

    /**
     * Starts a countdown of 60, 120 or 180 seconds for stages 1, 2 and 3, ticking every 100 ms.
     */
    private void setTimer() {

        timeIndicator.setVisibility(View.VISIBLE);

        long milliseconds;

        switch (currentStage) {
            case 1: milliseconds = 60000;
                break;
            case 2: milliseconds = 120000;
                break;
            case 3: milliseconds = 180000;
                break;
            default: milliseconds = 60000;
                break;
        }

        cdt = new CountDownTimer(milliseconds, 100) {

            @Override
            public void onTick(long milliSec) {
                // Example: 65000 ms gives 1 minute and 65 - 60 = 5 seconds, shown as "01:05".
                String timeString = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(milliSec),
                        TimeUnit.MILLISECONDS.toSeconds(milliSec)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSec))
                );

                // Ticks come ten times a second, so the label and timeRemaining change only when
                // the rounded second changes. goToNextStage reads timeRemaining for the score.
                if (Math.round(milliSec / 1000.0f) != timeRemaining) {
                    timeRemaining = Math.round(milliSec / 1000.0f);
                    timeIndicator.setText("Time Left: " + timeString);
                }
            }

            @Override
            public void onFinish() {

                // When time runs out, the stage ends just as it does when all pairs are found. The
                // next stage's size is set before goToNextStage, because its Next Stage button
                // reads these fields.
                switch (currentStage) {
                    case 1: stageLength = 16;
                            rowCount = 4;
                            colCount = 4;
                            goToNextStage(false);
                        break;
                    case 2: stageLength = 20;
                            rowCount = 5;
                            colCount = 4;
                            goToNextStage(false);
                        break;
                    case 3: goToNextStage(true);
                        break;
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {

        // Finds the tile again by the index ID set in createTile.
        ImageView tileImage = findViewById(v.getId());

        if (tilesEnabled) {
            animateTile(tileImage);
        }
    }

    /**
     * Turns a tile face up and records it if it is the first of a pair. After 1.5 s it turns the
     * tile back over 0.5 s. When the second tile has turned back, the pair is judged and taps are
     * re-enabled.
     */
    private void animateTile(final ImageView tileImage) {

        final int imgID = (int) tileImage.getTag();

        // The first tap of a pair is kept for the pair check, which runs when the second tile
        // turns back, however long the player waited between the two taps.
        final boolean isSecondTap = tileTapCount == 1;
        final int tapStage = currentStage;
        if (!isSecondTap) {
            previousImgID = imgID;
            previousImage = tileImage;
        }

        //animates the tile
        for (final int id : imageIDs) {
            if (id == imgID) {
                ObjectAnimator.ofFloat(tileImage, "rotationY", 180, 0).setDuration(500).start();
                tileImage.setBackgroundResource(R.color.colorAccent);
                tileImage.setImageResource(id);
                tileImage.setClickable(false);
            }
        }

        // The second tap blocks further taps until its pair check re-enables them.
        if (tileTapCount >= 1)
            tilesEnabled = false;

        tileTapCount++;

        // Each tile stays face up for about 2 s: the 1500 ms delay plus the 500 ms turn.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tileImage.animate().rotationYBy(180).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        tileImage.setBackgroundResource(R.drawable.button_border);
                        tileImage.setImageResource(R.color.colorPrimary);
                        tileImage.setClickable(true);

                        // The pair check runs once, when the second tile turns back, if its stage
                        // has not ended meanwhile. Two taps on one tile are no pair.
                        if (isSecondTap && tapStage == currentStage) {
                            if (previousImgID == imgID && previousImage != tileImage) {
                                // One entry per pair is enough, because continueGame hides every
                                // tile that carries that drawable id.
                                invisibleTiles.add(imgID);
                                previousImage.setVisibility(View.INVISIBLE);
                                tileImage.setVisibility(View.INVISIBLE);
                                points++;
                                pairs++;
                                pairsFound.setText("Pairs Found: " + pairs + "/" + stageLength/2);
                            }
                            tilesEnabled = true;
                            tileTapCount = 0;
                        }

                        // Checked after every turn-back. Example: in the 12-tile stage, the sixth
                        // pair ends it.
                        if (pairs == stageLength/2) {
                            switch (currentStage) {
                                case 1: stageLength = 16;
                                        rowCount = 4;
                                        colCount = 4;
                                        goToNextStage(false);
                                    break;
                                case 2: stageLength = 20;
                                        rowCount = 5;
                                        colCount = 4;
                                        goToNextStage(false);
                                    break;
                                case 3: goToNextStage(true);
                                    break;
                            }
                        }
                    }
                }).start();
            }
        }, 1500);
    }

    /**
     * Ends the current stage. It swaps the grid for a result text and a button, and in timed mode
     * it stops the timer and records the stage score. The button either builds the next stage or
     * closes the activity.
     */
    private void goToNextStage(final boolean isFinished) {

        stageIsFinished = true;
        // Incremented first, so the score switch below uses the number of the stage that follows
        // the one just ended.
        currentStage++;

        tilesLayout.removeAllViews();
        // A single column stacks the result text above the button.
        tilesLayout.setColumnCount(1);
        tilesLayout.setRowCount(3);
        tilesLayout.setBackgroundResource(R.color.colorAccent);
        pairs = 0;

        if (gameType == timedMode) {

            cdt.cancel();
            totalScore.setVisibility(View.VISIBLE);

            // With no seconds left, the score falls back to the pair count instead of zero.
            if (timeRemaining == 0)
                timeRemaining = 1;

            switch (currentStage) {
                // Example: 6 pairs found with 23 seconds left scores 6 * 23 = 138.
                case 2: stageOneScore = points * timeRemaining;
                        totalScore.setText("Your Score: " + stageOneScore);
                    break;
                case 3: stageTwoScore = points * timeRemaining;
                        totalScore.setText("Your Score: " + stageTwoScore);
                     break;
                case 4: int stageThreeScore = points * timeRemaining;
                        int totalPts = (stageOneScore + stageTwoScore) + stageThreeScore;
                    totalScore.setText("Total Score: " + totalPts + "\r\n\r\n 1st Stage: " + stageOneScore +
                            " Pts\r\n 2nd Stage: " + stageTwoScore + " Pts\r\n 3rd Stage: " + stageThreeScore +
                            " Pts");
                    // The total is passed on with the label "Memory" unless the selected profile
                    // is "Guest".
                    if (!TabFragmentProfiles.profileSelected.matches("Guest"))
                        TabFragmentProfiles.saveScore(totalPts, "Memory");
                    break;
            }

            points = 0;

        }

        TextView scoreText = new TextView(this);
        scoreText.setText("COMPLETE!");
        scoreText.setTypeface(null, Typeface.BOLD);
        scoreText.setTextColor(Color.parseColor("#16c703"));
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        scoreText.setLayoutParams(setGridParam());
        tilesLayout.addView(scoreText);

        //Go to next stage/end game button
        Button nextStage = new Button(this);
        // isFinished is true only after stage 3, so the button then leads back to the menu.
        if (isFinished)
            nextStage.setText("Main Menu");
        else
            nextStage.setText("Next Stage");
        stageIndicator.setText(gameType == timedMode ? "Timed Mode - Results" : "Practice Mode - Results");
        nextStage.setGravity(Gravity.CENTER);
        nextStage.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        nextStage.setTextColor(Color.WHITE);
        nextStage.setBackgroundResource(R.drawable.button_border);
        nextStage.setLayoutParams(setGridParam());
        tilesLayout.addView(nextStage);

        nextStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinished)
                    finish();
                else {
                    // Applies the size chosen when the stage ended before the new tiles are added.
                    tilesLayout.setRowCount(rowCount);
                    tilesLayout.setColumnCount(colCount);
                    setTilesLayout();
                    pairsFound.setText("Pairs Found: " + pairs + "/" + stageLength / 2);
                    if (gameType == timedMode)
                        stageIndicator.setText("Timed Mode - Stage " + currentStage);
                    else
                        stageIndicator.setText("Practice Mode - Stage " + currentStage);
                    totalScore.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Layout for the result text and button: content-sized, centred, with 5dp margins.
     */
    private GridLayout.LayoutParams setGridParam() {
        //converts 5dp to pixels
        int dp_5 = (int) (5 * scale + 0.5f);

        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.height = GridLayout.LayoutParams.WRAP_CONTENT;
        params.width = GridLayout.LayoutParams.WRAP_CONTENT;
        params.setGravity(Gravity.CENTER);
        params.setMargins(dp_5, dp_5, dp_5, dp_5);

        return params;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Saving is offered only when not in timed mode and before a stage result is shown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && gameType != timedMode && !stageIsFinished) {
            new AlertDialog.Builder(GameMemory.this,R.style.ThemedDialog)
                    .setTitle("Save game before you leave?")
                    .setMessage("The previous save data for this game will be overwritten.")
                    .setPositiveButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GameMemory.super.onBackPressed();
                        }
                    })
                    .setNegativeButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Writes memoryStage, stageLength, pairsFound, imageID0 to
                            // imageID(n-1) and one invisID per found pair. continueGame reads the
                            // same keys, and TabFragmentGames treats memoryStage as the sign that
                            // a save exists.
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                            SharedPreferences.Editor continueEdit = prefs.edit();
                            continueEdit.putInt("memoryStage",currentStage);
                            continueEdit.putInt("stageLength",stageLength);
                            continueEdit.putInt("pairsFound",pairs);
                            for (int x = 0; x < imageIDs.size(); x++)
                                continueEdit.putInt("imageID"+x,imageIDs.get(x));
                            for (int y = 0; y < invisibleTiles.size(); y++)
                                continueEdit.putInt("invisID"+y,invisibleTiles.get(y));
                            continueEdit.apply();
                            dialog.dismiss();
                            GameMemory.super.onBackPressed();
                        }
                    })
                    .show();
            //the dialog's buttons handle leaving the activity
            return true;
        }
        // Other keys, and Back in timed mode or on a result screen, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // A timed game that is left does not end its stage, or save a score, after it is gone.
        if (cdt != null)
            cdt.cancel();
        super.onDestroy();
    }
}

package ahmed.nadeem.temporal;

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
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class GameCrossword extends AppCompatActivity {

    private final int practiceMode = 0;
    private final int timedMode = 1;
    public static final String chosenGameType = "";
    private int gameType;
    private String selectedWord;
    private int reveals = 3;
    private CountDownTimer cdt;
    private TextView timeIndicator;
    private int timeRemaining = 0;
    private HashMap<String,Boolean> directions;
    private HashMap<String,String> hintsAndWords;
    private HashMap<String,String> hintPositions;
    private char[][] board;
    private int boardSize;
    private boolean isHorizontal;
    private Toast toast;
    private TextView revealText;
    private Button revealBtn;
    private GridView buttonGrid;
    private String[] letterButtons;
    public static boolean isContinue = false;
    private TextView selectedCell;
    private boolean gameIsFinished = false;

    // display height in pixels, for different devices
    public static int screenHeight = 1920;
    public static int iPosSelected;
    public static int jPosSelected;
    private AdapterCrossword cAdapter;
    private Thread wordPlacement;

    private String words[] = {"acre","storm","pound","pear","rot","dim","anvil",
            "debt", "fear", "quad", "half", "tea", "blast", "melt",
            "royal", "hike", "ethic", "hot", "unit", "bank", "bend",
            "candy", "chaos", "envy", "master", "flask", "fresh",
            "dot", "duo", "cord", "yarn", "zero", "zinc", "gift",
            "wise", "vase", "inch", "jail", "thin", "avoid", "leaf",
            "onyx", "rich", "knob", "snow", "vinegar", "urn",
            "wager", "vet", "zombie"};

    private String hints[] = {"piece of land", "thunder", "currency",
            "green fruit", "decay", "dark", "iron smith", "money owed",
            "terror", "four", "partial", "beverage", "loud sound",
            "liquefy", "high status", "journey by foot",
            "moral principle", "warm", "whole", "treasury", "curve",
            "confection", "turmoil", "jealousy", "an expert",
            "liquid container", "new", "tiny mark", "couple", "rope",
            "knitting", "nil", "metallic mineral", "a present", "intelligent",
            "for flowers", "measurement", "prison", "skinny",
            "dodge", "found on plants", "black jewel",
            "opposite of poor", "handle", "blizzard", "salt and _______",
            "vase for ashes", "bet on something", "doctor of animals", "undead"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crossword);
        toast = Toast.makeText(GameCrossword.this, "", Toast.LENGTH_SHORT);

        // get specific game mode
        gameType = getIntent().getIntExtra(chosenGameType,practiceMode);
        isContinue = getIntent().getBooleanExtra("canContinue",false);

        // set view
        timeIndicator = findViewById(R.id.timeLeft);
        revealText = findViewById(R.id.revealsLeft);
        revealBtn = findViewById(R.id.revealLetterBtn);
        buttonGrid = findViewById(R.id.buttonGrid);
        screenHeight = getScreenHeight();

        if(gameType == timedMode){
            setTimer();
        }
        directions = new HashMap<>();
        hintsAndWords = new HashMap<>();
        hintPositions = new HashMap<>();

        board = new char[9][9];
        boardSize = board.length;

        if(!isContinue) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    // add both arrays to a hashmap
                    for (int x = 0; x < words.length; x++) {
                        hintsAndWords.put(hints[x], words[x]);
                    }

                    // convert hashmap to list
                    List<Map.Entry<String, String>> entries = new ArrayList<>(hintsAndWords.entrySet());

                    // randomize the list
                    Collections.shuffle(entries);

                    // place the first 10 words in the list that fit on the board
                    int currentWord = 0;
                    for (Map.Entry<String, String> entry : entries) {
                        if (currentWord < 10) {
                            String value = entry.getValue();
                            Log.v("words", value);
                            ArrayList<Integer> iPositions = new ArrayList<>();
                            ArrayList<Integer> jPositions = new ArrayList<>();
                            boolean intersect = false;
                            boolean placed;

                            if (currentWord == 0) {
                                // place first word randomly
                                placed = placeWordRandom(value);
                            } else {
                                for (int i = 0; i < boardSize; i++) {
                                    for (int j = 0; j < boardSize; j++) {
                                        // check which char occur in pickedWord
                                        if (value.contains(String.valueOf(board[i][j]))) {
                                            iPositions.add(i);
                                            jPositions.add(j);
                                            intersect = true;
                                        }
                                    }
                                }
                                // if the new word can intersect an existing word pos
                                if (intersect) {
                                    placed = placeIntersectedWord(value, iPositions, jPositions);
                                } else {
                                    placed = placeWordRandom(value);
                                }
                            }
                            // a word that fits nowhere is left out for the next one
                            if (placed) {
                                currentWord++;
                            }
                        }
                    }
                }
            };

            wordPlacement = new Thread(run);
            wordPlacement.start();
        }else{
            // retrieve the saved board prefs
            SharedPreferences saveData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

            // retrieve the reveals left
            reveals = saveData.getInt("crosswordReveals",3);
            if(reveals == 0){
                revealBtn.setEnabled(false);
                revealBtn.setBackgroundResource(R.drawable.button_disabled);
            }
            revealText.setText("Reveals Left: "+reveals);

            //retrieve all shared prefs
            for(int i = 0; i < boardSize; i++){
                for(int j = 0; j < boardSize; j++){
                    board[i][j] =saveData.getString(""+i+j,"o").charAt(0);
                }
            }

            // retrieve the positions of directions for each word, as many as were saved
            for(int x = 0; x < (boardSize*boardSize); x++){
                if(saveData.contains("dirKey"+x))
                    directions.put(saveData.getString("dirKey"+x,""),saveData.getBoolean("dirBool"+x,false));
                if(saveData.contains("hintPositionsKey"+x))
                    hintPositions.put(saveData.getString("hintPositionsKey"+x,""),saveData.getString("hintPositionsVal"+x,""));
            }

            // retrieve hintsAndWords
            for(int y = 0; y < words.length; y++){
                hintsAndWords.put(saveData.getString("hintsAndWordsKey"+y,""),saveData.getString("hintsAndWordsVal"+y,""));
            }
        }

        // initialize the crossword and keyboard buttons after half a second
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // the board and its maps are read only once the words are placed
                if (wordPlacement != null) {
                    try {
                        wordPlacement.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                GridView board = findViewById(R.id.board);
                cAdapter = new AdapterCrossword(GameCrossword.this, GameCrossword.this.board);
                board.setAdapter(cAdapter);
                board.setOnItemClickListener(new GridView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        //get the index of selected letter, then get both coordinates from index
                        iPosSelected = pos / boardSize;
                        jPosSelected = pos % boardSize;

                        char letter = GameCrossword.this.board[iPosSelected][jPosSelected];
                        TextView hintText = findViewById(R.id.hintSelect);

                        // if the cell isnt black and hint textview is not null
                        if(letter != '\u0000' && hintText != null){
                            // place the hint for selected word
                            boolean isHorizontal = directions.get(""+iPosSelected+jPosSelected);
                            selectedWord = hintPositions.get(""+iPosSelected+jPosSelected);

                            //search hintsAndWords hashmap
                            for(String key: hintsAndWords.keySet()){
                                if(hintsAndWords.get(key).equals(selectedWord)){
                                    if(isHorizontal){
                                        hintText.setText("Across: "+key);
                                    }else{
                                        hintText.setText("Down: "+key);
                                    }
                                }
                            }

                            selectedCell = cAdapter.getTextView(iPosSelected,jPosSelected);
                            cAdapter.resetTextViews();
                            cAdapter.highlightWord(iPosSelected, jPosSelected,isHorizontal,selectedWord);
                            selectedCell.setBackgroundResource(R.drawable.highlighted_letter);
                        }
                        Log.v("position","position i is :"+iPosSelected+"  pos j is :"+jPosSelected);
                        cAdapter.notifyDataSetChanged();

                    }
                });

                /*****************************************************************
                 * CREATE KEYBOARD *****************************************************
                 *****************************************************************/
                // get string array with letters for buttons
                letterButtons = getResources().getStringArray(R.array.qwerty_buttons);
                //set up the adapter to keyboard and then populate it
                AdapterKeyboard kAdapter = new AdapterKeyboard(GameCrossword.this, letterButtons);
                if(screenHeight > 1920){
                    buttonGrid.setVerticalSpacing(20);
                    buttonGrid.setHorizontalSpacing(10);
                    buttonGrid.setNumColumns(6);
                }else{
                    buttonGrid.setNumColumns(13);
                }
                buttonGrid.setAdapter(kAdapter);
                buttonGrid.setOnItemClickListener(new GridView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, final int pos, long id) {

                        char letter = GameCrossword.this.board[iPosSelected][jPosSelected];
                        final String key = String.valueOf(parent.getItemAtPosition(pos));

                        // if the cell isnt black then insert letter int textview
                        if(selectedCell != null && letter != '\u0000'){
                            selectedCell.setText(key);
                            selectedCell.setBackgroundResource(R.drawable.selected_word);
                            selectedCell = cAdapter.getNextTextView(iPosSelected, jPosSelected);
                            selectedCell.setBackgroundResource(R.drawable.highlighted_letter);
                        }else{
                            toast.setText("Select a cell");
                            toast.show();
                        }
                    }
                });

                /*******************************************************************
                 * reveal letter *****************************************************
                 *******************************************************************/
                revealBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //check a reveal is left and a cell is selected
                        if(reveals != 0 && selectedCell != null){
                            String currentLetter = selectedCell.getText().toString();
                            String correctAnswer = selectedCell.getTag().toString();
                            // if the letter is incorrect
                            if(!correctAnswer.equals(currentLetter)){
                                if(!correctAnswer.equals(String.valueOf('\u0000'))){
                                    reveals--;
                                    revealText.setText("Reveals Left: "+reveals);
                                    selectedCell.setText(correctAnswer);
                                    selectedCell.setBackgroundResource(R.drawable.selected_word);
                                    selectedCell = cAdapter.getNextTextView(iPosSelected, jPosSelected);
                                    selectedCell.setBackgroundResource(R.drawable.highlighted_letter);
                                }
                            }else{
                                toast.setText("This tile has the correct letter");
                                toast.show();
                            }
                        }else{
                            toast.setText("Select a cell to reveal");
                            toast.show();
                        }
                        if(reveals == 0){
                            revealBtn.setEnabled(false);
                            revealBtn.setBackgroundResource(R.drawable.button_disabled);
                        }
                    }
                });

                /*******************************************************************
                 * Finish crossword  *****************************************************
                 *******************************************************************/
                Button finishBtn = findViewById(R.id.finishBtn);
                finishBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishGame();
                    }
                });
            }
        },500);

    }

    private int getScreenHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        return screenSize.y;
    }

    //place first word anywhere on board; false if no valid position was found
    private boolean placeWordRandom(String word) {
        int wrdlength = word.length();
        boolean wordPlaced = false;
        int tries = 0;
        // randomly select position to place word
        //keep looping until valid word is placed, or the board has no room left for it
        do {
            int iPos = new Random().nextInt(boardSize - 1);
            int jPos = new Random().nextInt(boardSize - 1);
            // if word can be placed vertically
            if (boardSize - iPos >= wrdlength) {
                isHorizontal = false;
                if (isValidPos(iPos, jPos, wrdlength)) {
                    int count = 0;
                    // place letters of word in this position
                    for (int i = iPos; i < boardSize; i++) {
                        if (count < wrdlength) {
                            board[i][jPos] = word.charAt(count);
                            directions.put(""+i+jPos, false); // mark down
                            hintPositions.put(""+i+jPos,word); //save word for each letter
                        }
                        count++;
                    }
                    wordPlaced = true;
                }
            } else {
                if (boardSize - jPos >= wrdlength) {
                    isHorizontal = true;
                    if (isValidPos(iPos, jPos, wrdlength)) {
                        int count = 0;
                        // place letters of word in this position
                        for (int j = jPos; j < boardSize; j++) {
                            if (count < wrdlength) {
                                board[iPos][j] = word.charAt(count);
                                directions.put(""+iPos+j, true);
                                hintPositions.put(""+iPos+j,word);
                            }
                            count++;
                        }
                        wordPlaced = true;
                    }
                }
            }
            //keep looping until valid word is placed
        } while (wordPlaced == false && ++tries < 1000);
        return wordPlaced;
    }

    // check if there exists a letter in word that exists in board
    private boolean placeIntersectedWord(String word, ArrayList<Integer> iPosition,
                                      ArrayList<Integer> jPosition) {
        int iPos, jPos;
        boolean isPosFound = false;

        // for each possible position to intersect word
        for(int k = 0; k < iPosition.size() && (!isPosFound); k++){
            iPos = iPosition.get(k);
            jPos = jPosition.get(k);
            int index = word.indexOf(board[iPos][jPos]);
            String leftWord = word.substring(0, index + 1);
            String rightWord = word.substring(index, word.length());
            int leftWordLength = leftWord.length();
            int rightWordLength = rightWord.length();
            int count = 0;

            isHorizontal = directions.get(""+iPos+jPos); // horizontal or vertical ?

            // vertical condition
            if (isHorizontal && (boardSize - iPos) >= rightWordLength && (leftWordLength - 1) <= iPos) {
                if (isValidPos(iPos, jPos, leftWordLength, rightWordLength)) {
                    for (int row = iPos; row < iPos + rightWordLength; row++) {
                        board[row][jPos] = rightWord.charAt(count);
                        directions.put(""+row+jPos,false); // mark down
                        hintPositions.put(""+row+jPos,word);
                        count++;
                    }
                    for (int row2 = iPos, p = leftWordLength - 1; row2 > iPos - leftWordLength; row2--, p--) {
                        board[row2][jPos] = leftWord.charAt(p);
                        directions.put(""+row2+jPos,false); // mark down
                        hintPositions.put(""+row2+jPos,word);
                    }
                    isPosFound = true;
                }
            } else if ((!isHorizontal) && (boardSize - jPos >= rightWordLength) && ((leftWordLength - 1) <= jPos)) {
                // if position is valid, place it in position on board
                if (isValidPos(iPos, jPos, leftWordLength, rightWordLength)) {
                    for (int col = jPos; col < jPos + rightWordLength; col++) {
                        board[iPos][col] = rightWord.charAt(count);
                        directions.put(""+iPos+col,true); // mark across
                        hintPositions.put(""+iPos+col,word);
                        count++;
                    }
                    for (int col2 = jPos, p = leftWordLength - 1; col2 > jPos - leftWordLength; col2--, p--) {
                        board[iPos][col2] = leftWord.charAt(p);
                        directions.put(""+iPos+col2,true); // mark across
                        hintPositions.put(""+iPos+col2,word);
                    }
                    isPosFound = true;
                }
            }
        }

        // if a valid pos is not found, place word anywhere
        return isPosFound || placeWordRandom(word);
    }

    private boolean isValidPos(int iPos, int jPos, int leftWordLength,int rightWordLength){
        boolean isValid = true;

        //horizontal position
        if(isHorizontal){
            // if there is a word ending immediately after
            if(iPos+rightWordLength <= boardSize - 1 && board[iPos+rightWordLength][jPos] != '\u0000'){
                isValid = false;
            }
            // if there is a word ending immediately before
            if((iPos-leftWordLength) >= 0 && board[iPos - leftWordLength][jPos] != '\u0000'){
                isValid = false;
            }
            // iterate through the next couple of rows
            // top portion of word
            for(int i = iPos; i < (iPos+rightWordLength); i++){
                if(i != iPos) {
                    if (board[i][jPos] != '\u0000') {
                        isValid = false;
                    }
                    if ((jPos != boardSize-1) && board[i][jPos + 1] != '\u0000') {
                        isValid = false;
                    }
                    if (jPos != 0 && board[i][jPos - 1] != '\u0000') {
                        isValid = false;
                    }
                }
            }
            // bottom portion of word
            for(int i2 = iPos; i2 > iPos - leftWordLength; i2--){
                if(i2 != iPos) {
                    if (board[i2][jPos] != '\u0000') {
                        isValid = false;
                    }
                    if ((jPos != boardSize-1) && board[i2][jPos + 1] != '\u0000') {
                        isValid = false;
                    }
                    if (jPos != 0 && board[i2][jPos - 1] != '\u0000') {
                        isValid = false;
                    }
                }
            }
        }
        // vertical position
        else{
            // if there is a word ending immediately after
            if(jPos+rightWordLength <= boardSize - 1 && board[iPos][jPos+rightWordLength] != '\u0000'){
                isValid = false;
            }
            // if there is a word ending immediately before
            if((jPos-leftWordLength) >= 0 && board[iPos][jPos - leftWordLength] != '\u0000'){
                isValid = false;
            }
            // iterate through the next couple of cols
            // top portion of word
            for(int j = jPos; j < (jPos+rightWordLength); j++){
                if(j != jPos) {
                    if (board[iPos][j] != '\u0000') {
                        isValid = false;
                    }
                    if ((iPos != boardSize - 1) && board[iPos + 1][j] != '\u0000') {
                        isValid = false;
                    }
                    if (iPos != 0 && board[iPos - 1][j] != '\u0000') {
                        isValid = false;
                    }
                }
            }
            // bottom portion of word
            for(int j2 = jPos; j2 > jPos - leftWordLength; j2--){
                if(j2 != jPos) {
                    if (board[iPos][j2] != '\u0000') {
                        isValid = false;
                    }
                    if ((iPos != boardSize - 1) && board[iPos + 1][j2] != '\u0000') {
                        isValid = false;
                    }
                    if (iPos != 0 && board[iPos - 1][j2] != '\u0000') {
                        isValid = false;
                    }
                }
            }
        }
        return isValid;
    }

    private boolean isValidPos(int iPos, int jPos, int length){
        boolean isValid = true;

        //horizontal position
        if(isHorizontal){
            // if there is a word ending immediately after
            if(length+jPos < boardSize && board[iPos][length+jPos] != '\u0000'){
                isValid = false;
            }
            if(jPos > 0 && board[iPos][jPos-1] != '\u0000'){
                isValid = false;
            }
            // iterate through the next couple of rows
            for(int j = jPos; j < length+jPos; j++){
                if(board[iPos][j] != '\u0000'){
                    isValid = false;
                }
                if((iPos != boardSize - 1) && board[iPos+1][j] != '\u0000'){
                    isValid = false;
                }
                if((iPos !=0) && board[iPos-1][j] != '\u0000'){
                    isValid = false;
                }
            }
        }
        // vertical position
        else{
            // if there is a word ending immediately after
            if(length+iPos < boardSize && board[length+iPos][jPos] != '\u0000'){
                isValid = false;
            }
            if(iPos > 0 && board[iPos-1][jPos] != '\u0000'){
                isValid = false;
            }
            // iterate through the next couple of cols
            for(int i = iPos; i < length+iPos; i++){
                if(board[i][jPos] != '\u0000'){
                    isValid = false;
                }
                if((jPos != boardSize - 1) && (board[i][jPos+1] != '\u0000')){
                    isValid = false;
                }
                if((jPos !=0) && (board[i][jPos-1] != '\u0000')){
                    isValid = false;
                }
            }
        }
        return isValid;
    }

    private void setTimer(){
        timeIndicator.setVisibility(View.VISIBLE);
        cdt = new CountDownTimer(600000,100) { // 10 minutes = 600000
            @Override
            public void onTick(long millisUntilFinish) {

                // create readable time string
                String timeString = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinish),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinish) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinish)));
                // round the milliseconds to seconds
                int seconds = Math.round(millisUntilFinish/1000f);

                // only execute if the seconds are different
                if(seconds != timeRemaining){
                    timeRemaining = seconds;
                    timeIndicator.setText("Time Left: "+timeString);
                }
            }
            @Override
            public void onFinish() {
                // go to final results page
                finishGame();
            }
        }.start();
    }

    private void finishGame(){
        gameIsFinished = true;
        if(gameType == timedMode) {
            cdt.cancel();
        }

        // tally the score over every letter cell
        int score = 0;

        // change each panel
        for (int i = 0; i < boardSize; i++) {
            for (int j = 0; j < boardSize; j++) {
                if (board[i][j] != '\u0000') {
                    String currentLetter = String.valueOf(board[i][j]);
                    score += cAdapter.finishCrossword(i,j,currentLetter);
                }
            }
        }

        if(gameType == timedMode){
            if(score != 0){
                // add the number of minutes remaining
                score += timeRemaining/60;
            }
            // if user is logged in, save their scores
            if (!(TabFragmentProfiles.profileSelected.matches("Guest"))) {
                TabFragmentProfiles.saveScore(score, "Crossword");
            }
        }

        buttonGrid.setVisibility(View.GONE);
        ArrayList<String> acrossList = new ArrayList<>();
        ArrayList<String> downList = new ArrayList<>();

        Iterator<HashMap.Entry<String, String>> iter = hintPositions.entrySet().iterator();
        while (iter.hasNext()) {
            HashMap.Entry<String, String> entry = iter.next();
            String value = entry.getValue();
            boolean isHorizontal = directions.get(entry.getKey());

            if(isHorizontal){
                if(!acrossList.contains(value)){
                    acrossList.add(value);
                }
            }
            else{
                if(!downList.contains(value)){
                    downList.add(value);
                }
            }
            iter.remove();
        }

        // create buttons that finished game
        GridLayout otherButtons = findViewById(R.id.otherButtons);
        otherButtons.removeAllViews();
        otherButtons.setRowCount(4);
        otherButtons.setColumnCount(1);

        // first text view for score
        TextView scoreTextView = new TextView(this);
        scoreTextView.setText("Your Score: "+score);
        scoreTextView.setTypeface(null,Typeface.BOLD);
        scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        scoreTextView.setLayoutParams(setGridParam());
        otherButtons.addView(scoreTextView);

        // second text view for words accross
        String across = "Words Across: ";
        TextView acrossText = new TextView(this);
        for(String str: acrossList){
            across+=str+", ";
        }
        acrossText.setText(across);
        acrossText.setLayoutParams(setGridParam());
        otherButtons.addView(acrossText);

        // third  text view for words down
        String down = "Words Down: ";
        TextView downText = new TextView(this);
        downText.setGravity(Gravity.CENTER);
        for(String str: downList){
            down+=str+", ";
        }
        downText.setText(down);
        downText.setLayoutParams(setGridParam());
        otherButtons.addView(downText);


        // first button, main menu
        Button mainMenuBtn = new Button(this);
        mainMenuBtn.setText("Main Menu");
        mainMenuBtn.setGravity(Gravity.CENTER);
        mainMenuBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mainMenuBtn.setTextColor(Color.WHITE);
        mainMenuBtn.setBackgroundResource(R.drawable.button_border);
        mainMenuBtn.setLayoutParams(setGridParam());
        otherButtons.addView(mainMenuBtn);

        mainMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // get gridlayout params
    private GridLayout.LayoutParams setGridParam(){
        float scale = getResources().getDisplayMetrics().density;
        int dp_5 = (int) (5*scale + 0.5f);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.height = GridLayout.LayoutParams.WRAP_CONTENT;
        params.width = GridLayout.LayoutParams.WRAP_CONTENT;
        params.setGravity(Gravity.CENTER);
        params.setMargins(dp_5,dp_5,dp_5,dp_5);
        return params;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && gameType != timedMode && !gameIsFinished) {
            // if user presses back during practice mode, ask to save the game
            new AlertDialog.Builder(this,R.style.ThemedDialog).setTitle("Save game before you leave?").setMessage("The previous save data for this game will be overwritten.").setPositiveButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // don't save game
                    GameCrossword.super.onBackPressed();
                }
            }).setNegativeButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // save game
                    SharedPreferences saveData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    SharedPreferences.Editor gameData = saveData.edit();

                    //store reveals left
                    gameData.putInt("crosswordReveals", reveals);

                    // store user progress on the crossword
                    for(int i = 0; i < boardSize; i++){
                        for(int j = 0; j < boardSize; j++){
                            gameData.putString(""+i+j, String.valueOf(board[i][j])); // correct answer for letter
                            gameData.putString("userAns"+i+j, cAdapter.getTextView(i, j).getText().toString()); // users' input
                        }
                    }

                    // drop the positions of an earlier save, which may have had more of them
                    for(int x = 0; x < boardSize*boardSize; x++){
                        gameData.remove("dirKey"+x).remove("hintPositionsKey"+x);
                    }

                    // store positions of directions for each word
                    int count = 0;
                    for(HashMap.Entry<String, Boolean> entry: directions.entrySet()){
                        gameData.putString("dirKey"+count,entry.getKey());
                        gameData.putBoolean("dirBool"+count,entry.getValue());
                        count++;
                    }

                    // store hintsAndWords
                    count = 0;
                    for(HashMap.Entry<String, String> entry: hintsAndWords.entrySet()){
                        gameData.putString("hintsAndWordsKey"+count,entry.getKey());
                        gameData.putString("hintsAndWordsVal"+count,entry.getValue());
                        count++;
                    }

                    // store hintPositions
                    count = 0;
                    for(HashMap.Entry<String, String> entry: hintPositions.entrySet()){
                        gameData.putString("hintPositionsKey"+count,entry.getKey());
                        gameData.putString("hintPositionsVal"+count,entry.getValue());
                        count++;
                    }
                    gameData.apply();
                    dialog.dismiss();
                    GameCrossword.super.onBackPressed();
                }
            }).show();
            //the dialog's buttons handle leaving the activity
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // a timed game that is left does not finish, or save a score, after it is gone
        if (cdt != null) {
            cdt.cancel();
        }
        super.onDestroy();
    }

}

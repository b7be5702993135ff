package ahmed.nadeem.temporal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesStartTest {

    @Test
    public void memoryOpensOnTwelveFaceDownTiles() {
        GameMemory game = Robolectric.setupActivity(GameMemory.class);
        assertEquals(12, ((GridLayout) game.findViewById(R.id.tiles_layout)).getChildCount());
        assertEquals("Pairs Found: 0/6", ((TextView) game.findViewById(R.id.pairsFound)).getText().toString());
    }

    @Test
    public void crosswordLaysOutTheWholeBoardAndKeyboard() throws InterruptedException {
        GameCrossword game = Robolectric.setupActivity(GameCrossword.class);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(81, ((GridView) game.findViewById(R.id.board)).getChildCount());
        assertEquals(26, ((GridView) game.findViewById(R.id.buttonGrid)).getChildCount());
    }
}

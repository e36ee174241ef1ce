package mellatix.classic.kingbomber;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.fenbelia.updiem.InputName;
import com.fenbelia.updiem.KyLuc;

/**
 * The start: runs the game, the exit dialog on back, and the score board after a game over.
 */
public class MainActivity extends AndroidApplication {
    static final int INPUT_NAME = 1;

    /** 0 on the menu, 1 in a round. */
    public static int screenId = 0;
    /** 1 once the game-over screen has been shown. */
    public static int screenState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppState.running = true;
        initialize(new GameApp(this), new AndroidApplicationConfiguration());
        runOnUiThread(new PaymentRunnable(this));
    }

    @Override
    public void onBackPressed() {
        new ExitDialog(this).show();
    }

    /**
     * Asks for the player's name to submit the score.
     */
    void openInputName(int score) {
        Intent intent = new Intent(this, InputName.class);
        intent.putExtra("Diem", String.valueOf(score));
        startActivityForResult(intent, INPUT_NAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INPUT_NAME && resultCode == RESULT_OK)
            startActivity(new Intent(this, KyLuc.class));
    }
}

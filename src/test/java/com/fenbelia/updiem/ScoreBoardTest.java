/*
 * Robolectric tests of the score flow from the game over onward: showGameOver opens InputName with
 * the score, its OK and Cancel buttons submit or save the name, and KyLuc pages the score board.
 * Each test starts a local ScoreServer on a free port and points ServerConfig's score and page
 * URLs at it, so the activities and XmlFetcher talk to it over real HTTP; tearDown stops it and
 * any slow server a test made. Work finished off the main thread is awaited with waitFor.
 */
package com.fenbelia.updiem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import king.kingbombers.a2z.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import mellatix.classic.kingbomber.Play;
import mellatix.classic.kingbomber.entity.GameWorld;
import scoreserver.ScoreServer;

/** Submitting a score at game over and reading the score board, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ScoreBoardTest {
    /**
     * The toast text KyLuc is expected to show when it has no connection or its fetch fails,
     * compared exactly.
     */
    private static final String NO_CONNECTION = "Kết nối thất bại.Bạn vui lòng kiểm tra lại kết nối mạng.";
    private ScoreServer server;
    private HttpServer slow;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which getBaseUrl then carries.
        server = new ScoreServer(0);
        ServerConfig.scoreUrl = server.getBaseUrl() + "score.jsp";
        ServerConfig.pageUrl = server.getBaseUrl() + "GetDC?game_id=" + ServerConfig.gameId + "&page=";
    }

    @After
    public void tearDown() {
        server.stop();
        if (slow != null) slow.stop(0);
    }

    private void post(String name, int score, String email) throws Exception {
        // Puts a row on the server directly as a form body, with name and email URL-encoded;
        // setDoOutput turns the request into a POST.
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerConfig.scoreUrl).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("partner_id=1&game_id=" + ServerConfig.gameId + "&score=" + score + "&mark=x&name="
                + URLEncoder.encode(name, "UTF-8") + "&email=" + URLEncoder.encode(email, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the answer, so each post completes
        // before the next one starts.
        assertEquals(200, connection.getResponseCode());
    }

    private static String page(int number) {
        try {
            // The checked IOException is wrapped so that page can be called inside a
            // BooleanSupplier lambda.
            return new XmlFetcher().download(ServerConfig.pageUrl + number);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls for up to 5 seconds, each turn idling the main looper by 20 ms of simulated time
        // and calling Play.sleep(20), so that both posted UI work and background threads can move
        // on; the final assert fails the test if the condition never held.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Play.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The InputName that the game over opens. */
    private static Intent gameOver(Play play, int score) {
        // showGameOver reads GameWorld.score, so the score is set first.
        GameWorld.score = score;
        play.app.showGameOver();
        // Clears the started-activity queue of the game-over launch, so later
        // getNextStartedActivity checks see only the activities opened after it.
        shadowOf(play.activity).getNextStartedActivity();
        return shadowOf(play.activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void inputNameShowsTheSavedNameAndTheGoogleAccountOrSavedEmail() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("username_dautruong", Context.MODE_PRIVATE).edit()
            .putString("username", "Lan").putString("useremail", "lan@mail.vn").commit();
        Intent intent = gameOver(new Play(), 500);
        InputName input = Robolectric.buildActivity(InputName.class, intent).setup().get();
        assertEquals("Lan", ((EditText) input.findViewById(R.id.txtEdittext)).getText().toString());
        assertEquals("lan@mail.vn", ((EditText) input.findViewById(R.id.txtEdittextemail)).getText().toString());
        assertEquals("500", input.score);

        // With a Google account on the device, the rebuilt InputName is expected to show the
        // account name in place of the saved email.
        shadowOf(AccountManager.get(context)).addAccount(new Account("lan@gmail.com", "com.google"));
        input = Robolectric.buildActivity(InputName.class, intent).setup().get();
        assertEquals("lan@gmail.com", ((EditText) input.findViewById(R.id.txtEdittextemail)).getText().toString());
    }

    @Test
    public void okSubmitsTheScoreAndOpensTheScoreBoard() throws Exception {
        Play play = new Play();
        InputName input = Robolectric.buildActivity(InputName.class, gameOver(play, 1200)).setup().get();
        ((EditText) input.findViewById(R.id.txtEdittext)).setText("Minh");
        ((EditText) input.findViewById(R.id.txtEdittextemail)).setText("minh@mail.vn");
        input.findViewById(R.id.btn_ok).performClick();

        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        Intent result = shadowOf(input).getResultIntent();
        assertEquals("Minh", result.getStringExtra("username"));
        assertEquals("minh@mail.vn", result.getStringExtra("useremail"));
        // The submit is not finished when the click returns, so page 1 of the board's XML is
        // polled until the new row appears.
        waitFor(() -> page(1).contains("<name>Minh</name><score>1200</score><email>minh@mail.vn</email>"));

        // Hands the InputName result back to the game activity; on RESULT_OK,
        // MainActivity.onActivityResult opens KyLuc.
        shadowOf(play.activity).receiveResult(new Intent(play.activity, InputName.class), Activity.RESULT_OK, result);
        assertEquals(KyLuc.class.getName(), shadowOf(play.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSlowServerHoldsUpNeitherTheSubmitNorTheScoreBoard() throws Exception {
        CountDownLatch letAnswer = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        // A server on a free local port that holds each request until the latch opens or 3 seconds
        // pass, and records that it answered.
        slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            try {
                // On a timeout or an interrupt the answer is still sent; an interrupt only has its
                // flag restored.
                letAnswer.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            answered.set(true);
            byte[] body = "<results count=\"0\"></results>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        slow.start();
        String base = "http://127.0.0.1:" + slow.getAddress().getPort() + "/sc/";
        ServerConfig.scoreUrl = base + "score.jsp";
        ServerConfig.pageUrl = base + "GetDC?page=";

        InputName input = Robolectric.buildActivity(InputName.class, gameOver(new Play(), 900)).setup().get();
        input.findViewById(R.id.btn_ok).performClick();
        KyLuc board = Robolectric.buildActivity(KyLuc.class).setup().get();
        // Runs the main looper ten times with Play.sleep(30) between, about 300 ms in all, which
        // is well inside the server's 3-second hold.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Play.sleep(30);
        }
        // the main thread went on while the server had answered neither
        assertFalse(answered.get());
        letAnswer.countDown();
        // Once released, the board's fetch ends and it hides its progress dialog without closing.
        waitFor(() -> !board.progressDialog.isShowing());
        assertFalse(board.isFinishing());
    }

    @Test
    public void cancelSavesTheNameAndOpensNoScoreBoard() {
        Play play = new Play();
        InputName input = Robolectric.buildActivity(InputName.class, gameOver(play, 700)).setup().get();
        ((EditText) input.findViewById(R.id.txtEdittext)).setText("Hoa");
        input.findViewById(R.id.btn_cancel).performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(input).getResultCode());
        // Cancel still stores the typed name under the same preferences key that the first test
        // seeds.
        assertEquals("Hoa", input.getSharedPreferences("username_dautruong", Context.MODE_PRIVATE).getString("username", ""));
        shadowOf(play.activity).receiveResult(new Intent(play.activity, InputName.class), Activity.RESULT_CANCELED, shadowOf(input).getResultIntent());
        // A canceled result opens nothing, since MainActivity starts KyLuc only on RESULT_OK.
        assertNull(shadowOf(play.activity).getNextStartedActivity());
    }

    @Test
    public void theScoreBoardPagesByThirtyHighestFirst() throws Exception {
        // 35 rows with scores 100 to 3500; only even-numbered players get an email, so the board
        // shows rows both with and without one.
        for (int i = 1; i <= 35; i++)
            post("p" + i, i * 100, i % 2 == 0 ? "p" + i + "@mail.vn" : "");
        // a player's phone is in touch mode
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        KyLuc board = Robolectric.buildActivity(KyLuc.class).setup().get();
        ListView list = (ListView) board.findViewById(R.id.endlessListView);
        waitFor(() -> board.adapter.getCount() == 30);

        View first = board.adapter.getView(0, null, list);
        assertEquals("1. ", ((TextView) first.findViewById(R.id.playerOrder)).getText().toString());
        assertEquals("p35", ((TextView) first.findViewById(R.id.playername)).getText().toString());
        // Scores are shown with a dollar sign and thousands grouping, so 3500 becomes $3,500.
        assertEquals("$3,500", ((TextView) first.findViewById(R.id.playerscore)).getText().toString());
        // p35 was posted with an empty email, so its email view is gone.
        assertEquals(View.GONE, first.findViewById(R.id.playerEmail).getVisibility());
        View second = board.adapter.getView(1, null, list);
        assertEquals("p34@mail.vn", ((TextView) second.findViewById(R.id.playerEmail)).getText().toString());

        // Selecting the last row scrolls to the end, which is expected to load page 2 with the
        // remaining 5 rows.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> board.adapter.getCount() == 35);
        assertEquals("$100", ((TextView) board.adapter.getView(34, null, list).findViewById(R.id.playerscore)).getText().toString());
        // A second scroll to the end finds no more rows and ends with the finished-loading toast.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> "Đã tải xong dữ liệu".equals(ShadowToast.getTextOfLatestToast()));

        board.findViewById(R.id.close_but).performClick();
        assertTrue(board.isFinishing());
    }

    @Test
    public void theScoreBoardClosesWithoutAConnectionOrWhenTheFetchFails() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        // With no active network the board closes at once and shows the no-connection toast.
        shadowOf(manager).setActiveNetworkInfo(null);
        KyLuc board = Robolectric.buildActivity(KyLuc.class).setup().get();
        assertTrue(board.isFinishing());
        assertEquals(NO_CONNECTION, ShadowToast.getTextOfLatestToast());

        shadowOf(manager).setActiveNetworkInfo(connected);
        ShadowToast.reset();
        // Stopping the server makes the fetch fail; the board closes only after that fails, so the
        // test waits for it.
        server.stop();
        KyLuc failed = Robolectric.buildActivity(KyLuc.class).setup().get();
        waitFor(failed::isFinishing);
        assertTrue(ShadowToast.showedToast(NO_CONNECTION));
    }
}

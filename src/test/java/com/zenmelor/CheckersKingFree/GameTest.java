package com.zenmelor.CheckersKingFree;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's jobs, played through Main as a user would: taps on the board and the buttons, the
 * dialogs' buttons and the options menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	// the board row by row, as hex digits: 6 black man, 5 red man, a black king, 9 red king
	private static final String NEW_GAME = "60606060" + "06060606" + "60606060" + "00000000"
			+ "00000000" + "05050505" + "50505050" + "05050505";
	private static final int RED = 0xFFE02020, WIN = 0xFF30C030, LOSS = 0xFF802020;
	private static final int HINT = 0xFFCCCCCC, BORDER = 0xFF5A3A1A;

	private ActivityController<Main> controller;
	private GameView view;
	private GameEngine engine;

	@Before
	public void forgetLastGame() throws Exception {
		// Main keeps the last game in static fields, which outlive a test here
		for (String name : new String[] {"gameSave", "gameHLSave"}) {
			Field field = Main.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, "");
		}
	}

	// stores a game for Main to resume, its pieces given as x, y, value
	private static void store(int players, int userColor, int level, int lives, int... pieces) {
		int[][] board = new int[8][8];
		for (int i = 0; i < pieces.length; i += 3) {
			board[pieces[i]][pieces[i + 1]] = pieces[i + 2];
		}
		StringBuilder save = new StringBuilder();
		for (int[] column : board) {
			for (int value : column) save.append(value).append(';');
		}
		save.append(players + ";0;2;" + userColor + ";-1;-1;-1;0;" + level + ";" + lives + ";3;");
		RuntimeEnvironment.getApplication().getSharedPreferences("Main", 0).edit()
				.putString("cPrefTL", save.toString()).commit();
	}

	private static void setting(String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(key, value).commit();
	}

	private void start() throws Exception {
		controller = Robolectric.buildActivity(Main.class).setup();
		view = (GameView) ((ViewGroup) controller.get().findViewById(R.id.frame_layout)).getChildAt(0);
		Field field = GameView.class.getDeclaredField("gData");
		field.setAccessible(true);
		engine = (GameEngine) field.get(view);
	}

	// starts a new one-player game, moves red's man from (1,5) to (0,4) and waits for the reply
	private String startAndPlayAMove() throws Exception {
		start();
		tap(1, 5);
		tap(0, 4);
		settle();
		return board();
	}

	private String board() {
		StringBuilder s = new StringBuilder();
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) s.append(Integer.toHexString(engine.GetItemValue(x, y)));
		}
		return s.toString();
	}

	private Rect area(boolean bNoBorder) {
		Rect rc = new Rect();
		view.getGameArea(rc, bNoBorder);
		return rc;
	}

	private float cellX(int x) {
		Rect rc = area(!Prefs.getShowBorder(view.getContext()));
		return rc.left + (x + 0.5f) * rc.width() / 8;
	}

	private float cellY(int y) {
		Rect rc = area(!Prefs.getShowBorder(view.getContext()));
		return rc.top + (y + 0.5f) * rc.height() / 8;
	}

	private void tap(int x, int y) {
		touch(cellX(x), cellY(y));
	}

	// the buttons under the board: 0 Undo, 1 Redo, 2 Restart, 3 Quit
	private void press(int button) {
		touch(view.getWidth() * (2 * button + 1) / 8f, (area(false).bottom + view.getHeight()) / 2f);
	}

	private void touch(float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	// the colour that the view draws at (x,y)
	private int pixel(float x, float y) {
		return draw().getPixel((int) x, (int) y);
	}

	// the colour at the board's centre, where the result image shows
	private int resultPixel() {
		return pixel(area(true).exactCenterX(), area(true).exactCenterY());
	}

	private Bitmap draw() {
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		return bmp;
	}

	// waits for the game's worker threads (the computer's reply, the result's delay) and runs
	// what they post, until neither is left
	private static void settle() throws InterruptedException {
		boolean bWaited;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			bWaited = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getClass().getName().startsWith(GameView.class.getName())) {
					t.join();
					bWaited = true;
				}
			}
		} while (bWaited || !shadowOf(Looper.getMainLooper()).isIdle());
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String click(int which) {
		String text = ShadowAlertDialog.getLatestAlertDialog().getButton(which).getText().toString();
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return text;
	}

	@Test
	public void startShowsANewGameAndSizesTheAd() throws Exception {
		start();
		assertEquals(NEW_GAME, board());
		Bitmap screen = draw();
		assertEquals(RED, screen.getPixel((int) cellX(1), (int) cellY(5)));
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// the first draw gives the ad its room, and the game view's change of size re-applies it
		shadowOf(Looper.getMainLooper()).idle();
		RelativeLayout ad = controller.get().findViewById(R.id.adwhirl_layout);
		assertEquals((int) (53 * ad.getResources().getDisplayMetrics().density), ad.getHeight());
		assertEquals(Gravity.BOTTOM | Gravity.LEFT, ad.getGravity());
	}

	@Test
	public void onePlayerMoveGetsTheComputersReply() throws Exception {
		start();
		tap(0, 2);
		assertTrue(engine.IsUserSelectionEmpty());
		tap(1, 5);
		assertTrue(engine.IsGameItemHint(0, 4) && engine.IsGameItemHint(2, 4));
		tap(2, 4);
		assertEquals(0, engine.GetItemValue(1, 5));
		assertEquals(5, engine.GetItemValue(2, 4));
		settle();
		// a black man went from row 2 to row 3, and its destination is marked
		assertEquals(3, engine.GetYSelect());
		assertEquals(6, engine.GetItemValue(engine.GetXSelect(), 3));
		assertEquals("00500000" + "00050505" + NEW_GAME.substring(48), board().substring(32));
		assertEquals("6", board().substring(24, 32).replace("0", ""));
		assertEquals(11, board().substring(0, 24).replace("0", "").length());
		// in landscape, a tap in the margin left of the board keeps the selection
		RuntimeEnvironment.setQualifiers("+land");
		start();
		tap(1, 5);
		touch(1, cellY(5));
		assertFalse(engine.IsUserSelectionEmpty());
	}

	@Test
	public void captureIsCompulsoryAndJumpsGoOnToTheCrown() throws Exception {
		store(1, 1, 0, 3, 4, 4, 5, 7, 5, 5, 3, 3, 6, 1, 1, 6, 7, 1, 6);
		start();
		tap(7, 5);
		tap(6, 4);
		assertEquals(5, engine.GetItemValue(7, 5));
		tap(4, 4);
		tap(0, 0);
		assertEquals(9, engine.GetItemValue(0, 0));
		assertEquals(0, engine.GetItemValue(3, 3) + engine.GetItemValue(1, 1) + engine.GetItemValue(4, 4));
		settle();
	}

	@Test
	public void computerTakesItsWinAndEachLossCostsALife() throws Exception {
		setting("unlimited_retries", false);
		for (int lives = 2; lives > 0; lives--) {
			// red's one move is crowned in the corner, where one of black's four replies shuts it in
			store(1, 1, 2, lives, 2, 0, 6, 2, 2, 6, 1, 1, 5);
			start();
			tap(1, 1);
			tap(0, 0);
			settle();
			assertEquals(6, engine.GetItemValue(1, 1));
			assertEquals(LOSS, resultPixel());
			if (lives == 2) {
				assertEquals("Game Over", message());
				assertEquals("Retry", click(BUTTON_POSITIVE));
				assertEquals(1, engine.GetGameLifes());
				assertEquals(2, view.getGameLevel());
			} else {
				assertEquals("No More Moves", message());
				assertEquals("Game Over", click(BUTTON_POSITIVE));
				assertEquals(3, engine.GetGameLifes());
				assertEquals(0, view.getGameLevel());
			}
			assertEquals(NEW_GAME, board());
		}
	}

	@Test
	public void winShowsItsImageThenUnlocksTheNextLevel() throws Exception {
		// black's one move shuts it in, but red is on turn and must take it first
		store(1, 1, 0, 3, 2, 6, 5, 5, 7, 5, 7, 7, 5, 7, 5, 6);
		start();
		tap(2, 6);
		tap(1, 5);
		settle();
		assertNotEquals(WIN, resultPixel());
		tap(7, 7);
		tap(5, 5);
		settle();
		assertEquals(WIN, resultPixel());
		store(1, 1, 0, 3, 3, 3, 5, 2, 2, 6);
		start();
		tap(3, 3);
		tap(1, 1);
		settle();
		assertEquals(WIN, resultPixel());
		assertEquals("You Won! The next level is unlocked.", message());
		assertEquals("Continue", click(BUTTON_POSITIVE));
		assertEquals(1, view.getGameLevel());
		assertEquals(NEW_GAME, board());
		// level 1's board
		assertEquals(0xFF6A9AD8, pixel(cellX(0), cellY(4)));
	}

	@Test
	public void restartOffersOneOrTwoPlayersOrCancel() throws Exception {
		setting("unlimited_retries", false);
		String played = startAndPlayAMove();
		press(2);
		assertEquals("Restart Game?", message());
		assertEquals("Cancel", click(BUTTON_NEGATIVE));
		assertEquals(played, board());
		press(2);
		assertEquals("One Player", click(BUTTON_POSITIVE));
		assertEquals(NEW_GAME, board());
		assertEquals(2, engine.GetGameLifes());
		assertEquals(1, engine.GetNoPlayers());
		press(2);
		assertEquals("Two Players", click(BUTTON_NEUTRAL));
		assertEquals(2, engine.GetNoPlayers());
		assertEquals(2, engine.GetGameLifes());
	}

	@Test
	public void twoPlayersTakeTurnsAndTheWinnerIsNamed() throws Exception {
		setting("unlimited_retries", false);
		start();
		press(2);
		click(BUTTON_NEUTRAL);
		tap(1, 5);
		tap(0, 4);
		tap(3, 5);
		assertTrue(engine.IsUserSelectionEmpty());
		tap(0, 2);
		tap(1, 3);
		settle();
		assertEquals(NEW_GAME.substring(0, 16) + "00606060" + "06000000" + "50000000"
				+ "00050505" + NEW_GAME.substring(48), board());
		for (int side = 1; side <= 2; side++) {
			store(2, side, 0, 3, 3, 3, 5, 2, 2, 6);
			start();
			tap(4 - side, 4 - side);
			tap(3 * side - 2, 3 * side - 2);
			settle();
			assertEquals("Player" + side + " is the winner", message());
			// a new game keeps the one-player level and lives
			assertEquals("New Game", click(BUTTON_POSITIVE));
			assertEquals(0, view.getGameLevel());
			assertEquals(3, engine.GetGameLifes());
		}
		// red shuts itself in, but black is on turn and can move, so the game goes on
		store(2, 1, 0, 3, 1, 3, 5, 1, 1, 6, 2, 0, 6);
		start();
		tap(1, 3);
		tap(0, 2);
		assertNotEquals(LOSS, resultPixel());
	}

	@Test
	public void undoAndRedoTakeBackAndReplayMoves() throws Exception {
		// undo while the computer thinks (a second at level 4) waits and takes back both moves
		start();
		engine.SetGameLevel(4);
		tap(1, 5);
		tap(0, 4);
		Thread.sleep(200);
		press(0);
		settle();
		assertEquals(NEW_GAME, board());
		String played = startAndPlayAMove();
		// one player: the computer's reply goes with the move
		press(0);
		assertEquals(NEW_GAME, board());
		press(1);
		assertEquals(played, board());
		// two players: one move each
		press(2);
		click(BUTTON_NEUTRAL);
		tap(1, 5);
		tap(0, 4);
		String first = board();
		tap(0, 2);
		tap(1, 3);
		press(0);
		assertEquals(first, board());
		press(0);
		assertEquals(NEW_GAME, board());
		press(1);
		assertEquals(first, board());
	}

	@Test
	public void quitAsksAndYesKeepsTheGameForTheNextStart() throws Exception {
		String played = startAndPlayAMove();
		press(3);
		assertEquals("Quit Game?", message());
		assertEquals("No", click(BUTTON_NEGATIVE));
		assertFalse(controller.get().isFinishing());
		assertEquals(played, board());
		press(3);
		assertEquals("Yes", click(BUTTON_POSITIVE));
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		start();
		assertEquals(played, board());
	}

	@Test
	public void pauseStoresTheGameAndUndoAfterResumePutsTheCaptureBack() throws Exception {
		store(1, 1, 0, 3, 3, 3, 5, 2, 2, 6, 6, 0, 6);
		start();
		tap(3, 3);
		tap(1, 1);
		settle();
		String played = board();
		controller.pause().stop().destroy();
		start();
		assertEquals(played, board());
		press(0);
		assertEquals(5, engine.GetItemValue(3, 3));
		assertEquals(6, engine.GetItemValue(2, 2));
		assertEquals(6, engine.GetItemValue(6, 0));
		assertEquals(3, board().replace("0", "").length());
	}

	@Test
	public void settingsTakeEffectInTheGame() throws Exception {
		store(1, 1, 2, 3, 3, 3, 5, 2, 2, 6, 6, 0, 6);
		start();
		shadowOf(controller.get()).clickMenuItem(R.id.settings_menu);
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		Prefs prefs = Robolectric.buildActivity(Prefs.class, intent).setup().get();
		ListView list = prefs.getListView();
		assertEquals(4, list.getAdapter().getCount());

		tap(3, 3);
		assertEquals(HINT, pixel(cellX(1), cellY(1)));
		assertEquals(BORDER, pixel(area(true).left + 1, cellY(0)));
		// the boxes in order: auto-save, draw border, hints, unlimited retries
		for (int i = 0; i < 3; i++) {
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		}
		assertFalse(Prefs.getAutoSave(prefs) || Prefs.getShowBorder(prefs) || Prefs.getHints(prefs));
		assertEquals(0xFF7B52AB, pixel(cellX(1), cellY(1)));
		assertEquals(0xFF7B52AB, pixel(area(true).left + 1, cellY(0)));

		press(3);
		click(BUTTON_POSITIVE);
		controller.pause().stop().destroy();
		start();
		assertEquals(NEW_GAME, board());
		assertEquals(0, view.getGameLevel());
	}

	@Test
	public void helpShowsHowToPlayAndOkClosesIt() throws Exception {
		start();
		shadowOf(controller.get()).clickMenuItem(R.id.help_menu);
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		HelpDlg help = Robolectric.buildActivity(HelpDlg.class, intent).setup().get();
		assertTrue(((TextView) help.findViewById(R.id.text)).getText().toString().contains("capture"));
		help.findViewById(R.id.okbtn).performClick();
		assertTrue(help.isFinishing());
	}
}

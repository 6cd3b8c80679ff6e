/*
 * Draws a checkers board, a status bar and four buttons on a custom Android view, and turns taps
 * into moves on a GameEngine. A first tap on a board square selects a piece and a second tap on an
 * empty square asks the engine to move it. In one-player mode the computer's reply is computed on
 * a worker thread and handed back through mHandler to myUpdateViewProc, which repaints the move
 * and calls UpdateGameStatus. gResult holds the outcome (3 while play goes on) and drives a
 * two-step ending: a result image first, then a dialog about a second later. getGameArea supplies
 * the geometry that drawing, hit testing and partial invalidation all share.
 */
package com.zenmelor.CheckersKingFree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class GameView extends View {

   /**
    * Cast to Main for loading bitmaps, ads and quitting, so the view only works inside a Main
    * activity; any other host context fails at those casts.
    */
   private Context gContext;
   /**
    * Holds the board, selection, level and lives; it is also the lock the CPU worker thread holds
    * while it computes a reply.
    */
   private GameEngine gData;
   /**
    * Set only while onSizeChanged is calling AdRequest, so a resize raised during that call does
    * not request again.
    */
   private int gViewResizing;
   /**
    * Two-step ending flag: 0 means the result image has not been shown yet, 1 means the next
    * UpdateGameStatus call shows the dialog. Each new game resets it to 0.
    */
   private int gShowAnimation;
   /**
    * Nonzero while UpdateGameStatus runs; board taps are ignored and nested status updates return
    * false during that time.
    */
   private int gUIWaiting;
   /**
    * 3 while the game is running; 1 shows the win message, 2 the loss or Player2 message, and 0
    * "No More Moves".
    */
   private int gResult;
   /**
    * Last canvas passed to onDraw; when a different canvas arrives, the ad is set up again.
    */
   private Canvas gCanvas;
   /**
    * Filled by the engine on the worker thread and read by myUpdateViewProc on the UI thread after
    * the post.
    */
   private CBmove  gCpuMove;

   /**
    * Images come from Main.LoadBitmap. myBitmapW1 and myBitmapW2 are win boards that onDraw loads
    * lazily, and myBitmapBk is the board chosen by level.
    */
   private Bitmap myBitmapWh;
   private Bitmap myBitmapW1;
   private Bitmap myBitmapW2;
   private Bitmap myNewGame;
   private Bitmap myQuitGame;
   private Bitmap myUndoGame;
   private Bitmap myRedoGame;

private Bitmap myBitmapBk;
   private Bitmap wkBitmap;
   private Bitmap bmBitmap;
   private Bitmap rmBitmap;
   private Bitmap winBitmap;
   private Bitmap win2Bitmap;
   private Bitmap lossBitmap;
   private Bitmap myBorderBmp;

   /**
    * Created with the no-argument constructor on the thread that builds the view, so posted
    * runnables run on the UI thread.
    */
   final Handler mHandler = new Handler();

   /**
    * Runs on the UI thread after a CPU move or after the one-second wait. It invalidates the cells
    * of gCpuMove, highlights its destination as the CPU selection, then reports gResult. After the
    * wait it is this second UpdateGameStatus call that opens the dialog.
    */
   final Runnable myUpdateViewProc = new Runnable() {
      @Override
      public void run() {
         RedrawGameMove(gCpuMove);

         Point pt = new Point();
         pt.set(gCpuMove.to.x, gCpuMove.to.y);
         gData.SetCpuSelection(pt);

         UpdateGameStatus(gResult);
      }
   };

   /**
    * Computes the computer's reply off the UI thread, then posts the repaint back through
    * mHandler. The view is only touched from myUpdateViewProc. The engine is locked while the
    * reply is computed, so the UI's moves, undo, redo, new game and save wait for it.
    */
   protected void startLongRunningOperation() {

      Thread t = new Thread() {

         @Override
         public void run() {
            // The lock makes the worker wait for any UI code holding gData, and makes the UI's
            // moves, undo, redo, new game and save wait for the reply.
            synchronized (gData) { OnCpuPlayerEvent(); }


            // Posted after the lock is released, so the UI thread can read gData while it
            // repaints.
            mHandler.post(myUpdateViewProc);

         }

      };

      t.start();
   }

   /**
    * Used only to delay the result dialog: it sleeps one second on a worker thread and then posts
    * the same update runnable, which finds gShowAnimation set to 1.
    */
   protected void startWaitingOperation() {

      Thread t = new Thread() {

         @Override
         public void run() {

            SystemClock.sleep(1000);

            mHandler.post(myUpdateViewProc);

         }

      };

      t.start();
   }

   /**
    * Each listener tells the buttons apart by the constant they were registered with: BUTTON1 is
    * the main action, BUTTON3 the extra choice, and BUTTON2 cancels without changes.
    */
   private DialogInterface.OnClickListener restartDlgClickListener;
   private DialogInterface.OnClickListener resultDlgClickListener;
   private DialogInterface.OnClickListener quitDlgClickListener;

   /**
    * Constructor used when the view is inflated from a layout; the attributes go only to the
    * superclass.
    */
   public GameView(Context context,AttributeSet attrs) {
      super(context, attrs);

      gContext = context;
      InitGameView();
   }

   private void InitGameView() {

      gViewResizing = 0;
      gUIWaiting = 0;
      gCanvas = null;
      gResult = 3;
      gCpuMove = new CBmove();
      // The engine must exist before ReloadGameImages, which reads its level to pick the board
      // image.
      gData = new GameEngine();


      gData.SetNoPlayers(1);

      ReloadGameImages();

      // "Two Players" starts a fresh game without cost. "One Player" first calls LoseAGameLife, so
      // restarting a one-player game uses up a retry.
      restartDlgClickListener = new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            switch (which) {
               case DialogInterface.BUTTON3:
                  gData.SetNoPlayers(2);

                  gData.NewGame();
                  gResult = 3;
                  gShowAnimation = 0;
                  RedrawGameAll();
                  break;

               case DialogInterface.BUTTON1:

                  LoseAGameLife();

                  gData.SetNoPlayers(1);

                  gData.NewGame();
                  gResult = 3;
                  gShowAnimation = 0;
                  RedrawGameAll();
                  break;

               case DialogInterface.BUTTON2:
                  break;
            }
         }
      };

      resultDlgClickListener = new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            // Read before the switch so the win branch can step from the current level.
            int myLevel = gData.GetGameLevel();

            // Dialog shown at the end of a game. In one-player mode the main button moves up a level
            // after a win and takes a life after a loss; otherwise it only starts a new game.
            switch (which) {
               case DialogInterface.BUTTON1:

                  if ((gResult == 1) && (gData.GetNoPlayers() == 1)) {

                     // advance to the next level, wrapping around after the last one
                     myLevel++;
                     // Levels run from 0 to 4. A win at level 4 sets level 0, and the "Continue"
                     // text is shown only below level 4.
                     if (myLevel > 4) {
                        myLevel = 0;
                     }

                     gData.SetGameLevel(myLevel);
                     // Needed because the board background depends on the new level.
                     ReloadGameImages();

                  } else if ((gResult == 2) && (gData.GetNoPlayers() == 1)) {
                     LoseAGameLife();
                  }

                  gData.NewGame();

                  gResult = 3;
                  gShowAnimation = 0;
                  RedrawGameAll();
                  break;

               case DialogInterface.BUTTON2:
                  break;
            }
         }
      };

      // With auto-save on, the board is kept but both selections and the undo list are cleared.
      // Otherwise the engine is reset to a new game at level 0 before the activity quits.
      quitDlgClickListener = new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            switch (which) {

               case DialogInterface.BUTTON1:
                  if (Prefs.getAutoSave(gContext)) {

                     gData.ClearCpuSelection();
                     gData.ClearUserSelection();
                     gData.ClearGameMoveUndoList();

                  } else {


                     gData.NewGame();
                     gData.SetGameLevel(0);

                  }

                  ((Main)gContext).QuitApplication();
                  break;

               case DialogInterface.BUTTON2:
                  break;
            }
         }
      };
   }

   /**
    * Writes the engine state into the caller's arrays, used as out parameters; always returns 1.
    */
   public int PauseGame(String[] gameSave, String[] gameHLSave) {
      gData.SaveGame(gameSave, gameHLSave);

      return 1;
   }

   /**
    * Copies the restored result into gResult so a finished game still shows its result image, and
    * reloads images for the restored level.
    */
   public int ResumeGame(String gameSave, String gameHLSave) {

      gData.LoadGame(gameSave, gameHLSave);
      gResult = gData.GetGameResult();
      ReloadGameImages();


      return 1;
   }


   /**
    * Only the three board bitmaps that change with level are recycled. W1 and W2 are left recycled
    * so onDraw reloads them. Level mapping: 4 or more gives bkboard4, 3 gives bkboard3, 2 gives
    * bkboard2, 1 gives bkboard, and 0 or a negative level gives bkboard5.
    */
   public void ReloadGameImages() {
      int iLevel;

      iLevel = gData.GetGameLevel();

      if ((myBitmapW1 != null) && !myBitmapW1.isRecycled()) {
         myBitmapW1.recycle();
      }

      if ((myBitmapW2 != null) && !myBitmapW2.isRecycled()) {
         myBitmapW2.recycle();
      }

      if ((myBitmapBk != null) && !myBitmapBk.isRecycled()) {
         myBitmapBk.recycle();
      }

      myNewGame = ((Main)gContext).LoadBitmap(R.drawable.newg);
      myQuitGame = ((Main)gContext).LoadBitmap(R.drawable.quit);
      myUndoGame = ((Main)gContext).LoadBitmap(R.drawable.undo);
      myRedoGame = ((Main)gContext).LoadBitmap(R.drawable.redo);

      wkBitmap = ((Main)gContext).LoadBitmap(R.drawable.wking);
      bmBitmap = ((Main)gContext).LoadBitmap(R.drawable.blkman);
      rmBitmap = ((Main)gContext).LoadBitmap(R.drawable.redman);
      lossBitmap = ((Main)gContext).LoadBitmap(R.drawable.loss);
      winBitmap = ((Main)gContext).LoadBitmap(R.drawable.win);
      win2Bitmap = ((Main)gContext).LoadBitmap(R.drawable.crown);

      myBorderBmp = ((Main)gContext).LoadBitmap(R.drawable.border);

      myBitmapWh = ((Main)gContext).LoadBitmap(R.drawable.whboard);
      if (iLevel >= 4) {
         myBitmapBk = ((Main)gContext).LoadBitmap(R.drawable.bkboard4);
      } else if (iLevel == 3) {
         myBitmapBk = ((Main)gContext).LoadBitmap(R.drawable.bkboard3);
      } else if (iLevel == 2) {
         myBitmapBk = ((Main)gContext).LoadBitmap(R.drawable.bkboard2);
      } else if (iLevel == 1) {
         myBitmapBk = ((Main)gContext).LoadBitmap(R.drawable.bkboard);
      } else {
         myBitmapBk = ((Main)gContext).LoadBitmap(R.drawable.bkboard5);
      }
   }

   /**
    * Bitmap release is left entirely to Main; always returns 1.
    */
   public int destroyResources() {
      Log.d("CK","clean up resources");

      ((Main) gContext).RemoveAllBitmaps();

      return 1;
   }

   public int getGameLevel() {
      return gData.GetGameLevel();
   }

   /**
    * Fills rcArea with the board rectangle and always returns 1. Example: a portrait 480x800 view
    * with border uses 10 px, giving left 10, right 470, top 34, bottom 726. A landscape 800x480
    * view uses 4 px and a side margin of (800-480)/4 = 80, giving left 84, right 716, top 28,
    * bottom 476.
    */
   public int getGameArea(Rect rcArea, boolean bNoBorder){
      int dwBorder;

      int cx = getWidth();
      int cy = getHeight();

      if (bNoBorder) {
         dwBorder = 0;
      } else if (cy >= 600) {
         dwBorder = 10;
      } else {
         dwBorder = 4;
      }

      // the top 24 pixels hold the status bar; in portrait the bottom 64 hold the buttons
      if (cx < cy) {
         rcArea.left = dwBorder;
         rcArea.right = cx-dwBorder;
         rcArea.top =  dwBorder+24;
         rcArea.bottom = cy-64-dwBorder;
      } else {
         rcArea.left = (cx-cy)/4+dwBorder;
         rcArea.right = cx-(cx-cy)/4-dwBorder;
         rcArea.top = dwBorder+24;
         rcArea.bottom = cy-dwBorder;
      }

      return 1;
   }

   @Override
   public boolean onTouchEvent(MotionEvent mov) {
      boolean retval;
      // Only the initial press is handled; move and release events go to the default View
      // handling.
      if (mov.getAction() != MotionEvent.ACTION_DOWN) {
         retval = super.onTouchEvent(mov);

      } else {
         Rect rcArea = new Rect();

         boolean bUINoBorder = false;

         if (!Prefs.getShowBorder(gContext)) {
            bUINoBorder = true;
         }

         getGameArea(rcArea, bUINoBorder);
         // Cells are sized per axis from the bordered area, so they stretch to fill it and need
         // not be square.
         float cxunit = (float) rcArea.width() / (float) gData.GetXCount();
         float cyunit = (float) rcArea.height() / (float) gData.GetYCount();

         // The int cast truncates toward zero, so a touch less than one cell left of or above the
         // board still maps to column or row 0; one farther left gives -1, outside the board.
         int x = 	(int) ((mov.getX() - rcArea.left) / cxunit);
         int y = 	(int) ((mov.getY() - rcArea.top) / cyunit);


         // One-element array used as an out parameter for the engine's result.
         int[] gameResult = new int[1];
         gameResult[0] = gResult;


         if ((x < 0) || (x >= gData.GetXCount()) || (y >= gData.GetYCount())) {
            // touch outside the board: check the four buttons (undo, redo, restart, quit)
            int nWidth = 60;
            int iOffset = 0, iPos = 0, iVal = 0;


            // Portrait: the view width is split into four slots. iPos is the slot and iVal the
            // offset inside it. Example: width 480 gives nRange 120 and iOffset 30. A tap at x=280
            // gives iPos 2 and iVal 40, which hits Restart. A tap at x=250 gives iVal 10, which
            // misses.
            if (this.getHeight() > this.getWidth() && y >= gData.GetYCount()) {
               int nRange = this.getWidth() / 4;
               iOffset = (nRange - nWidth) / 2;
               iPos = (int) (mov.getX() / nRange);
               iVal = (int) (mov.getX() - iPos * nRange);
            } else if (this.getWidth() > this.getHeight() && x >= gData.GetXCount()) {
               int nRange = this.getHeight() / 4;
               iOffset = (nRange - nWidth) / 2;
               iPos = (int) (mov.getY() / nRange);
               iVal = (int) (mov.getY() - iPos * nRange);
            }

            if ((iPos == 0) && (iVal > iOffset) && (iVal < nWidth + iOffset)) {
               DoUserUndo();

            } else if ((iPos == 1) && (iVal > iOffset) && (iVal < nWidth + iOffset)) {
               DoUserRedo();

            } else if ((iPos == 2) && (iVal > iOffset) && (iVal < nWidth + iOffset)) {

               AlertDialog alertDialog = new AlertDialog.Builder(gContext).create();
               alertDialog.setTitle("Checkers King");
               alertDialog.setMessage("Restart Game?");
               alertDialog.setButton(DialogInterface.BUTTON1, "One Player", restartDlgClickListener);
               alertDialog.setButton(DialogInterface.BUTTON3, "Two Players", restartDlgClickListener);
               alertDialog.setButton(DialogInterface.BUTTON2, "Cancel", restartDlgClickListener);
               alertDialog.show();
            } else if ((iPos == 3) && (iVal > iOffset) && (iVal < nWidth + iOffset)) {

               AlertDialog alertDialog = new AlertDialog.Builder(gContext).create();
               alertDialog.setTitle("Checkers King");
               alertDialog.setMessage("Quit Game?");
               alertDialog.setButton(DialogInterface.BUTTON1, "Yes", quitDlgClickListener);
               alertDialog.setButton(DialogInterface.BUTTON2, "No", quitDlgClickListener);
               alertDialog.show();
            }

            retval = super.onTouchEvent(mov);

         } else {
            // Taps on the board do nothing while a status update is running or while the engine
            // reports it is the CPU's turn.
            if (gUIWaiting == 0) {
               if (gData.GetCpuPlayNow() == 0) {

                  // Counting the user's moves may also settle the result. When it changes, the
                  // whole view is repainted and the ending restarts from the image step.
                  int nMoves = gData.GetUserMoveCount(gameResult);

                  if (gResult != gameResult[0]) {
                     gResult = gameResult[0];

                     RedrawGameAll();


                     gShowAnimation = 0;
                  }

                  if (nMoves > 0) {
                     Point pt = new Point();

                     // In one-player mode the last CPU highlight is cleared, and the cell of the
                     // current user selection is invalidated so it is repainted.
                     if (gData.GetNoPlayers() == 1) {
                        gData.GetUserSelection(pt);
                        gData.ClearCpuSelection();
                        RedrawGameItem(pt.x, pt.y);
                     }

                     // First tap: only a non-empty square becomes the selection. Hints are then
                     // invalidated so the possible target squares get their marks.
                     if (gData.IsUserSelectionEmpty()) {
                        if (gData.GetItemValue(x, y) != 0) {
                           pt.set(x, y);
                           gData.SetUserSelection(pt);
                           RedrawGameItemHints();
                        }
                     } else {

                        // Invalidated before the selection changes so the old hint marks are
                        // erased on the next draw.
                        RedrawGameItemHints();

                        CBmove usrMove = new CBmove();

                        gData.GetUserSelection(pt);

                        if (gData.GetItemValue(x, y) == 0) {
                           // A nonzero return means the move was accepted; usrMove then lists the
                           // captured squares in del, with jumps entries.
                           if (gData.MoveUserSelectionTo( x, y, usrMove, gameResult) != 0) {
                              if (gResult != gameResult[0]) {
                                 gResult = gameResult[0];
                              }

                              for (int i1 = 0; i1 < usrMove.jumps; i1++) {
                                 RedrawGameItem(usrMove.del[i1].x, usrMove.del[i1].y);
                              }

                              // Only after an accepted move in one-player mode does the computer
                              // reply, in the background.
                              if (gData.GetNoPlayers() == 1)
                                 startLongRunningOperation();
                           }

                           // Cleared whether or not the move was accepted, so an illegal target
                           // drops the selection.
                           gData.ClearUserSelection();
                           RedrawGameItem(pt.x, pt.y);
                        } else if ((x == pt.x) && (y == pt.y)) {
                           gData.ClearUserSelection();
                        }
                     }

                     RedrawGameItem(x, y);
                  }
               }

               // Called on every board tap that is not ignored, so a result from the user's own
               // move reaches the image-then-dialog sequence.
               UpdateGameStatus(gResult);
            }

            retval = true;
         }
      }

      return retval;
   }

   /**
    * Runs on the worker thread under the gData lock. gameResult starts at 3 and gResult takes its
    * final value, so gResult ends at 3 unless the engine wrote a result. Returns true only in
    * one-player mode.
    */
   public boolean OnCpuPlayerEvent() {

      boolean retUpdated;
      int[] gameResult = new int[1];

      retUpdated = false;

      if (gData.GetNoPlayers() == 1) {

         gameResult[0] = 3;
         Log.d("CK", "res=" + gameResult[0]);

         if (gData.GetCpuPlayNow() == 1) {
            if (gData.MakeCpuAIMove(gCpuMove, gameResult) != 0) {
               gResult = gameResult[0];
            }
         }

         Log.d("CK", "res=" + gameResult[0]);

         gResult = gameResult[0];
         retUpdated = true;
      }

      return retUpdated;
   }

   /**
    * Repeats the status check for the stored result, then sets gShowAnimation back to 0.
    */
   public boolean ResumeGameStatus() {

      UpdateGameStatus(gResult);
      gShowAnimation = 0;

      return true;
   }

   /**
    * Returns false without effect when a status update is already running. For a finished game,
    * the first call marks the image as shown, starts the one-second wait and repaints. A later
    * call builds the result dialog. A result of 3 only clears the guard.
    */
   public boolean UpdateGameStatus(int gamestat) {
      boolean retval;
      String strButtonText;

      retval = false;

      Log.d("CK", "before: res=" + gamestat + ", wait=" + gUIWaiting);

      if (gUIWaiting == 0) {
         gUIWaiting = 1;


         Log.d("CK", "inside: res=" + gamestat + ", wait=" + gUIWaiting);
         if (gamestat != 3) {

            // first pass only shows the result image; the dialog follows after a delay
            if (gShowAnimation == 0) {
               gShowAnimation = 1;


               startWaitingOperation();

               RedrawGameAll();

               gUIWaiting = 0;
               return true;
            }

            AlertDialog alertDialog = new AlertDialog.Builder(gContext).create();
            strButtonText = "New Game";

            // Win text depends on mode and level. Below level 4 the button reads "Continue", and
            // the listener then steps to the next level.
            if (gamestat == 1) {
               alertDialog.setTitle("Checkers King");

               if (gData.GetNoPlayers() == 2) {
                  alertDialog.setMessage("Player1 is the winner");
               } else if (gData.GetGameLevel() > 4) {
                  alertDialog.setMessage("You Won!");
               } else if (gData.GetGameLevel() == 4) {
                  alertDialog.setMessage("You won! You are Checkers King.");
               } else {
                  alertDialog.setMessage("You Won! The next level is unlocked.");
                  strButtonText = "Continue";
               }
            } else if (gamestat == 2) {
               alertDialog.setTitle("Checkers King");
               if (gData.GetNoPlayers() == 2) {
                  alertDialog.setMessage("Player2 is the winner");
               } else if (gData.GetGameLifes() > 1) {
                  alertDialog.setMessage("Game Over");
                  strButtonText = "Retry";
               } else {
                  alertDialog.setMessage("No More Moves");
                  strButtonText = "Game Over";
               }
            } else if (gamestat == 0) {
               alertDialog.setTitle("Checkers King");
               alertDialog.setMessage("No More Moves");
            }

            // The main button's label varies, but its listener decides what to do from gResult and
            // the player count, not from the label.
            alertDialog.setButton(DialogInterface.BUTTON1, strButtonText, resultDlgClickListener);
            alertDialog.setButton(DialogInterface.BUTTON2, "Cancel", resultDlgClickListener);
            alertDialog.show();
         }

         gUIWaiting = 0;
         Log.d("CK", "after: res=" + gamestat + ", wait=" + gUIWaiting);
         retval = true;
      }


      return retval;
   }

   @Override
   protected void onDraw(Canvas cvs) {
      // Paint order: border image, board bitmap, status bar and buttons, every cell, and last the
      // result overlay, so the overlay sits on top.
      Paint myItemPaint = new Paint();
      myItemPaint.setColor(Color.GRAY);
      Paint myFramePaint = new Paint();
      myFramePaint.setColor(Color.BLACK);

      int x, xpos, ypos;
      int y;
      String strRetries = "Retries = ";
      int nWidth = 48;

      Rect rcArea = new Rect();
      // Measured without border so the border image fills the full area, while rcBoard below is
      // inset when the border is shown.
      getGameArea(rcArea, true);

      boolean bUINoBorder = false;

      if (!Prefs.getShowBorder(gContext)) {
         bUINoBorder = true;
      }

      // AdInit runs on the first draw and again whenever a different canvas object is passed in.
      if(gCanvas!=cvs)
      {
         gCanvas=cvs;
         ((Main)gContext).AdInit();
      }

      if (myBitmapBk != null) {
         Rect rcBoard = new Rect();
         getGameArea(rcBoard, bUINoBorder);

         if (!bUINoBorder) {
            myItemPaint.setColor(Color.GRAY);
            cvs.drawBitmap(myBorderBmp, null, rcArea, myItemPaint);
            // Black frame drawn one pixel outside the board on all four sides.
            cvs.drawLine(rcBoard.left - 1, rcBoard.top - 1, rcBoard.right + 1, rcBoard.top - 1, myFramePaint);
            cvs.drawLine(rcBoard.left - 1, rcBoard.top - 1, rcBoard.left - 1, rcBoard.bottom +1, myFramePaint);
            cvs.drawLine(rcBoard.right + 1, rcBoard.top - 1, rcBoard.right + 1, rcBoard.bottom +1, myFramePaint);
            cvs.drawLine(rcBoard.left - 1, rcBoard.bottom + 1, rcBoard.right + 1, rcBoard.bottom +1, myFramePaint);
         }


         // After a win the board is swapped for a win board: bkboard7 at level 4 or above,
         // bkboard6 below. It is loaded on demand and falls back to the level board if loading
         // returns null.
         if (gResult == 1) {
            if (gData.GetGameLevel() >= 4) {
               if ((myBitmapW2 == null) || (myBitmapW2.isRecycled()))
                  myBitmapW2 = ((Main)gContext).LoadBitmap(R.drawable.bkboard7);

               if (myBitmapW2 != null)
                  cvs.drawBitmap(myBitmapW2, null, rcBoard, myItemPaint);
               else {
                  cvs.drawBitmap(myBitmapBk, null, rcBoard, myItemPaint);
               }
            } else {
               if ((myBitmapW1 == null) || (myBitmapW1.isRecycled()))
                  myBitmapW1 = ((Main)gContext).LoadBitmap(R.drawable.bkboard6);

               if (myBitmapW1 != null) {
                  cvs.drawBitmap(myBitmapW1, null, rcBoard, myItemPaint);
               } else {
                  cvs.drawBitmap(myBitmapBk, null, rcBoard, myItemPaint);
               }
            }
         } else {
            cvs.drawBitmap(myBitmapBk, null, rcBoard, myItemPaint);
         }
      }

      int dx, dy;
      Rect rcDraw;
      if (this.getWidth() > this.getHeight()) {

         // The height under the status bar is split into four button slots of size dy.
         dx = this.getWidth() /4;
         dy = (this.getHeight()-rcArea.top)/4;

         int iOffsetX = (dx - nWidth)/2;
         int iOffsetY = ((this.getHeight() - rcArea.bottom) - nWidth)/2;
         xpos = rcArea.left + iOffsetX;
         ypos = rcArea.bottom + iOffsetY;
         // Centres the status row vertically in the bar. rcArea here has no border, so top is 24
         // and ypos is 12.
         ypos = rcArea.top / 2;

         int lRadius = 8;

         myItemPaint.setColor(Color.GRAY);
         cvs.drawRect(0, 0, rcArea.left, this.getHeight(), myItemPaint);

         Paint oldClr = new Paint();
         Paint clr = new Paint();
         oldClr.setColor(Color.LTGRAY);
         clr.setColor(Color.BLACK);
         cvs.drawRect(0, 0, this.getWidth(), rcArea.top, oldClr);
         cvs.drawLine(0, rcArea.top - 1, this.getWidth(), rcArea.top - 1, myFramePaint);

         int shadowOffset = 1;
         // A light circle offset by one pixel sits under each player disc as a shadow.
         cvs.drawCircle(xpos + shadowOffset, ypos + shadowOffset, lRadius, oldClr);
         cvs.drawCircle(xpos, ypos, lRadius, clr);
         if (gData.GetNoPlayers() == 2) {
            cvs.drawText("Player2", xpos + lRadius * 2, ypos + 4, myFramePaint);
         } else {
            cvs.drawText("Android", xpos + lRadius * 2, ypos + 4, myFramePaint);
         }

         int diff = 80;

         clr.setColor(Color.RED);
         cvs.drawCircle(xpos + diff + shadowOffset, ypos + shadowOffset, lRadius, oldClr);
         cvs.drawCircle(xpos + diff, ypos, lRadius, clr);
         if (gData.GetNoPlayers() == 2) {
            cvs.drawText("Player1", xpos + diff + lRadius * 2, ypos + 4, myFramePaint);
         } else {
            cvs.drawText("You", xpos + diff + lRadius * 2, ypos + 4, myFramePaint);
         }

         rcDraw = new Rect();
         // Lives are shown as 16 px crown icons stepped 19 px apart, starting 72 px left of the
         // board's right edge; the label starts 128 px left of that edge.
         if (!Prefs.getUnlimitRetries(gContext)) {
            int iSize = 16;
            rcDraw.set(rcArea.right-72, ypos-lRadius, rcArea.right-72+iSize, ypos + lRadius);
            for (int i = 0; i < gData.GetGameLifes(); i++) {
               cvs.drawBitmap(wkBitmap, null, rcDraw, myItemPaint);
               rcDraw.offset(19, 0);
            }

            cvs.drawText(strRetries, rcArea.right-128, ypos + lRadius / 2, myFramePaint);
         }

         // Buttons are centred in the column right of the board and stepped down by dy each.
         iOffsetX = ((this.getWidth()-rcArea.right) - nWidth)/2;
         iOffsetY = (dy - nWidth)/2;
         xpos = rcArea.right + iOffsetX;
         ypos = rcArea.top + iOffsetY;

         rcDraw.set(xpos, ypos, xpos+nWidth, ypos+nWidth);

         myItemPaint.setColor(Color.GRAY);
         cvs.drawRect(rcArea.right, rcArea.top, this.getWidth(), this.getHeight(), myItemPaint);

         cvs.drawBitmap(myUndoGame, null, rcDraw, myItemPaint);
         cvs.drawText("Undo", xpos+8, ypos+nWidth + 4, myFramePaint);

         rcDraw.top += dy;
         rcDraw.bottom += dy;
         cvs.drawBitmap(myRedoGame, null, rcDraw, myItemPaint);
         cvs.drawText("Redo", xpos+8, ypos+dy+nWidth + 4, myFramePaint);

         rcDraw.top += dy;
         rcDraw.bottom += dy;
         cvs.drawBitmap(myNewGame, null, rcDraw, myItemPaint);
         cvs.drawText("Restart", xpos+8, ypos+dy*2+nWidth + 4, myFramePaint);

         rcDraw.top += dy;
         rcDraw.bottom += dy;
         cvs.drawBitmap(myQuitGame, null, rcDraw, myItemPaint);
         cvs.drawText("  Quit", xpos + 8, ypos + dy * 3 + nWidth + 4, myFramePaint);
      } else {

         // Four slots of a quarter of the width each, the same division onTouchEvent uses to find
         // the tapped button.
         dx = this.getWidth()/4;

         int iOffsetX = (dx - nWidth)/2;
         int iOffsetY = ((this.getHeight() - rcArea.bottom) - nWidth)/2;
         xpos = rcArea.left + iOffsetX;
         ypos = rcArea.bottom + iOffsetY;
         int ytext = rcArea.top / 2;

         int lRadius = 8;
         Paint oldClr = new Paint();
         Paint clr = new Paint();

         oldClr.setColor(Color.LTGRAY);
         clr.setColor(Color.BLACK);
         cvs.drawRect(0, 0, this.getWidth(), rcArea.top, oldClr);

         cvs.drawLine(0, rcArea.top - 1, this.getWidth(), rcArea.top - 1, myFramePaint);

         int shadowOffset = 1;
         cvs.drawCircle(xpos + shadowOffset, ytext + shadowOffset, lRadius, oldClr);
         cvs.drawCircle(xpos, ytext, lRadius, clr);
         if (gData.GetNoPlayers() == 2) {
            cvs.drawText("Player2", xpos + lRadius * 2, ytext + 4, myFramePaint);
         } else {
            cvs.drawText("Android", xpos + lRadius * 2, ytext + 4, myFramePaint);
         }

         int diff = 80;

         clr.setColor(Color.RED);
         cvs.drawCircle(xpos + diff + shadowOffset, ytext + shadowOffset, lRadius, oldClr);
         cvs.drawCircle(xpos + diff, ytext, lRadius, clr);
         if (gData.GetNoPlayers() == 2) {
            cvs.drawText("Player1", xpos + diff + lRadius * 2, ytext + 4, myFramePaint);
         } else {
            cvs.drawText("You", xpos + diff + lRadius * 2, ytext + 4, myFramePaint);
         }

         rcDraw = new Rect();
         if (!Prefs.getUnlimitRetries(gContext)) {
            int iSize = 16;
            rcDraw.set(rcArea.right-72, ytext-lRadius, rcArea.right-72+iSize, ytext + lRadius);
            for (int i = 0; i < gData.GetGameLifes(); i++) {
               cvs.drawBitmap(wkBitmap, null, rcDraw, myItemPaint);
               rcDraw.offset(19, 0);
            }

            cvs.drawText(strRetries, rcArea.right-128, ytext + lRadius / 2, myFramePaint);

         }

         rcDraw.set(xpos, ypos, xpos+nWidth, ypos+nWidth);
         myItemPaint.setColor(Color.GRAY);
         // Grey background under the button strip, painted before the icons.
         cvs.drawRect(rcArea.left, rcArea.bottom, this.getWidth(), this.getHeight(), myItemPaint);

         cvs.drawBitmap(myUndoGame, null, rcDraw, myItemPaint);
         cvs.drawText("Undo", xpos + 8, ypos + nWidth + 4, myFramePaint);

         rcDraw.left += dx;
         rcDraw.right += dx;
         cvs.drawBitmap(myRedoGame, null, rcDraw, myItemPaint);
         cvs.drawText("Redo", xpos+dx+8, ypos+nWidth + 4, myFramePaint);

         rcDraw.left += dx;
         rcDraw.right += dx;
         cvs.drawBitmap(myNewGame, null, rcDraw, myItemPaint);
         cvs.drawText("Restart", xpos + dx*2 + 8, ypos + nWidth + 4, myFramePaint);

         rcDraw.left += dx;
         rcDraw.right += dx;
         cvs.drawBitmap(myQuitGame, null, rcDraw, myItemPaint);
         cvs.drawText("  Quit", xpos+dx*3+8, ypos+nWidth + 4, myFramePaint);
      }

      // Every cell is redrawn on every pass, whatever the invalidated region was.
      for (x = 0; x < gData.GetXCount(); x++) {
         for (y = 0; y < gData.GetYCount(); y++) {
            DrawGameItem(cvs, x, y, gData.GetItemValue(x, y));
         }
      }


      // Every result image is centred on the board and sized to winBitmap's own dimensions.
      if (gResult != 3) {
         dx = (rcArea.left + rcArea.right)/2;
         dy = (rcArea.top + rcArea.bottom)/2;

         rcDraw = new Rect();
         rcDraw.set(dx - winBitmap.getWidth()/2, dy - winBitmap.getHeight()/2,
                 winBitmap.getWidth()/2 + dx, winBitmap.getHeight()/2 + dy);

         if (gResult == 2) {
            cvs.drawBitmap(lossBitmap, null, rcDraw, myItemPaint);
         } else if  (gResult == 1) {
            if (gData.GetGameLevel() < 4) {
               cvs.drawBitmap(winBitmap, null, rcDraw, myItemPaint);
            } else {
               cvs.drawBitmap(win2Bitmap, null, rcDraw, myItemPaint);
            }
         }
      }
   }

   /**
    * Value bits: 2 draws a black piece, 1 a red one, 8 adds the king crown, and 0 is an empty
    * square. Squares where x and y differ in parity get the white square bitmap; the rest show the
    * board bitmap already drawn.
    */
   private void DrawGameItem(Canvas cvs, int x, int y, int value)
   {
      Rect rcArea = new Rect();

      boolean bUINoBorder = false;

      if (!Prefs.getShowBorder(gContext)) {
         bUINoBorder = true;
      }

      // The bordered area is used so cells line up with the board bitmap and with the touch
      // mapping.
      getGameArea(rcArea, bUINoBorder);
      float cxunit = (float) rcArea.width() / (float) gData.GetXCount();
      float cyunit = (float) rcArea.height() / (float) gData.GetYCount();
      float myunit;

      // The smaller cell side sets the radius of every dot, so dots stay round on stretched cells.
      if (cxunit < cyunit)
         myunit = cxunit;
      else
         myunit = cyunit;

      Paint itemColor = new Paint();

      if ((x % 2) != (y % 2)) {
         Rect rtRedraw = new Rect();
         rtRedraw.set((int) (x * cxunit) + rcArea.left, (int) (y * cyunit) + rcArea.top, (int) ((x + 1) * cxunit) + rcArea.left, (int) ((y + 1) * cyunit) + rcArea.top);

         itemColor.setColor(Color.WHITE);
         if (myBitmapWh != null) {
            cvs.drawBitmap(myBitmapWh, null, rtRedraw, itemColor);
         }
      }

      if (value != 0) {
         Paint hiliteColor = new Paint();
         hiliteColor.setColor(Color.GREEN);

         Paint outerColor = new Paint();

         // Bit 2 is tested first, so a value with both colour bits set draws as a black piece.
         if ((value & 2) != 0) {
            itemColor.setColor(Color.BLACK);
            outerColor.setColor(Color.GRAY);

         } else if ((value & 1) != 0) {
            itemColor.setColor(Color.RED);
            outerColor.setColor(Color.LTGRAY);

         }

         // The selected piece also gets a green dot of radius 0.4 × R = 0.16 × myunit; a 60 px
         // cell gives about 9.6 px.
         if ((x == gData.GetXSelect()) && (y == gData.GetYSelect())) {


            Rect rtRedraw = new Rect();
            int dwSize;

            // The piece image is a centred square with a side of 0.8 of the smaller cell side.
            // Example: a 58x86 cell gives dwSize (int)(0.8×58/2) = 23, so a 46 px square.
            if (cxunit > cyunit) {
               dwSize = (int) (0.8F * cyunit / 2.0F);
            } else {
               dwSize = (int) (0.8F * cxunit / 2.0F);
            }
            rtRedraw.set(
                    (int) ((x + 0.5F) * cxunit) + rcArea.left - dwSize,
                    (int) ((y + 0.5F) * cyunit) + rcArea.top - dwSize,
                    (int) ((x + 0.5F) * cxunit) + rcArea.left + dwSize,
                    (int) ((y + 0.5F) * cyunit) + rcArea.top + dwSize);
            if ((value & 2) != 0) {
               float R = 4 * myunit / 10;

               cvs.drawBitmap(bmBitmap, null, rtRedraw, itemColor);
               cvs.drawCircle((x + 0.5F) * cxunit + rcArea.left,
                       (y + 0.5F) * cyunit + rcArea.top,
                       0.4F * R, hiliteColor);
            } else {
               float R = 4 * myunit / 10;

               cvs.drawBitmap(rmBitmap, null, rtRedraw, itemColor);
               cvs.drawCircle((x + 0.5F) * cxunit + rcArea.left,
                       (y + 0.5F) * cyunit + rcArea.top,
                       0.4F * R, hiliteColor);
            }
         } else {
            Rect rtRedraw = new Rect();
            int dwSize;

            if (cxunit > cyunit) {
               dwSize = (int) (0.8F * cyunit / 2.0F);
            } else {
               dwSize = (int) (0.8F * cxunit / 2.0F);
            }
            rtRedraw.set(
                    (int) ((x + 0.5F) * cxunit) + rcArea.left - dwSize,
                    (int) ((y + 0.5F) * cyunit) + rcArea.top - dwSize,
                    (int) ((x + 0.5F) * cxunit) + rcArea.left + dwSize,
                    (int) ((y + 0.5F) * cyunit) + rcArea.top + dwSize);

            if ((value & 2) != 0) {
               cvs.drawBitmap(bmBitmap, null, rtRedraw, itemColor);
            } else {
               cvs.drawBitmap(rmBitmap, null, rtRedraw, itemColor);
            }
         }

         // king marker
         if ((value & 8) != 0) {
            int wksize = 16;

            Rect rcDraw = new Rect();
            // A fixed 16x16 crown centred on the cell, whatever the cell size.
            rcDraw.set((int) ((x+0.5F) * cxunit) - 8 + rcArea.left,
                    (int) ((y+0.5F) * cyunit) - 8 + rcArea.top, 0, 0);
            rcDraw.right = rcDraw.left + wksize;
            rcDraw.bottom = rcDraw.top + wksize;

            if (wkBitmap != null)
               cvs.drawBitmap(wkBitmap, null, rcDraw, itemColor);

         }
      } else {
         // empty square: mark it when it is a possible target of the selected piece
         if (Prefs.getHints(gContext) && gData.IsGameItemHint(x, y)) {
            Paint hintColor = new Paint();
            hintColor.setColor(Color.LTGRAY);

            // Hint dot radius 0.3 × R = 0.12 × myunit, smaller than the selection dot.
            float R = 4 * myunit / 10;
            cvs.drawCircle((x + 0.5F) * cxunit + rcArea.left,
                    (y + 0.5F) * cyunit + rcArea.top,
                    0.3F * R, hintColor);
         }
      }
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);

      if (gViewResizing == 0) {
         try {
            gViewResizing = 1;

            ((Main)gContext).AdRequest();
         } finally {
            gViewResizing = 0;
         }
      }
   }

   private void RearrangeLayout(int w, int h, int oldw, int oldh) {
   }

   /**
    * Does nothing when retries are unlimited. Otherwise it takes one life when more than one
    * remains (3 becomes 2). A value of -1 is left alone. At 1 or below, the level returns to 0,
    * lives are reset and images are reloaded.
    */
   private void LoseAGameLife() {
      if (!Prefs.getUnlimitRetries(gContext)) {
         int myLives = gData.GetGameLifes();

         if (myLives > 1) {
            gData.SetGameLifes(myLives - 1);
         } else if (myLives != -1) {
            // out of lives: back to the first level
            gData.SetGameLevel(0);
            gData.ResetGameLifes();
            ReloadGameImages();
         }
      }
   }

   /**
    * Invalidates only the rectangle of one cell; negative coordinates are ignored.
    */
   private void RedrawGameItem(int x, int y) {
      if ((x >= 0) && (y >= 0)) {
         Rect rcArea = new Rect();

         boolean bUINoBorder = false;

         if (!Prefs.getShowBorder(gContext)) {
            bUINoBorder = true;
         }

         getGameArea(rcArea, bUINoBorder);
         float cxunit = (float) rcArea.width() / (float) gData.GetXCount();
         float cyunit = (float) rcArea.height() / (float) gData.GetYCount();

         Rect rcRedraw = new Rect();
         rcRedraw.set((int) (x * cxunit) + rcArea.left, (int) (y * cyunit) + rcArea.top,
                 (int) ((x + 1) * cxunit) + rcArea.left, (int) ((y + 1) * cyunit) + rcArea.top);
         invalidate(rcRedraw);
      }
   }

   /**
    * Asks the engine for at most 8 hint squares into preallocated Points and invalidates each one
    * returned.
    */
   private void RedrawGameItemHints() {
      int nMaxHints = 8;

      if (Prefs.getHints(gContext)) {
         Point[] usrHintList = new Point[nMaxHints];

         for (int i = 0; i < nMaxHints; i++)
            usrHintList[i] = new Point();

         int nUsrHintCnt;


         nUsrHintCnt = gData.GetGameItemHints(nMaxHints, usrHintList);

         for (int i = 0; i < nUsrHintCnt; i++) {
            RedrawGameItem(usrHintList[i].x, usrHintList[i].y);
         }
      }
   }

   /**
    * Invalidates the start, end and every captured square of a move; null is ignored.
    */
   private void RedrawGameMove(CBmove usrMove) {
      if (usrMove != null) {
         RedrawGameItem(usrMove.from.x,usrMove.from.y);
         RedrawGameItem(usrMove.to.x,usrMove.to.y);
         for (int i1=0;i1<usrMove.jumps;i1++) {
            RedrawGameItem(usrMove.del[i1].x,usrMove.del[i1].y);
         }
      }
   }

   /**
    * Invalidates the whole view, but only when the engine reports at least one player.
    */
   private void RedrawGameAll() {
      if (gData.GetNoPlayers() > 0) {
         Rect rcRedraw = new Rect();
         rcRedraw.set(0, 0, this.getWidth(), this.getHeight());
         invalidate(rcRedraw);
      }
   }

   /**
    * Any pending selection is cleared first, with its cell and hints invalidated. The engine then
    * undoes and reports up to two moves into preallocated entries, and each reported move is
    * repainted.
    */
   private void DoUserUndo() {
      if (!gData.IsUserSelectionEmpty()) {
         Point pt = new Point();
         gData.GetUserSelection(pt);
         RedrawGameItem(pt.x, pt.y);
         RedrawGameItemHints();
         gData.ClearUserSelection();
      }

      CBmove[] usrMove = new CBmove[2];
      int nCount;

      for (int i = 0; i < 2; i++) {
         usrMove[i] = new CBmove();
      }

      nCount = gData.UndoGameMove(usrMove);
      for (int i = 0; i < nCount; i++) {
         RedrawGameMove(usrMove[i]);
      }
   }

   /**
    * Same as DoUserUndo, in the other direction: clears any selection, then repaints each move the
    * engine redid, up to two.
    */
   private void DoUserRedo() {
      if (!gData.IsUserSelectionEmpty()) {
         Point pt = new Point();
         gData.GetUserSelection(pt);
         RedrawGameItem(pt.x, pt.y);
         RedrawGameItemHints();
         gData.ClearUserSelection();
      }

      CBmove[] usrMove = new CBmove[2];
      int nCount;

      for (int i = 0; i < 2; i++) {
         usrMove[i] = new CBmove();
      }

      nCount = gData.RedoGameMove(usrMove);
      for (int i = 0; i < nCount; i++) {
         RedrawGameMove(usrMove[i]);
      }
   }
}

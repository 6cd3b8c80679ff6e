package com.zenmelor.CheckersKingFree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The rules that the game rests on: CBmovegen's legal moves and simplech's choice among them.
 */
public class RulesTest {
	private final CBmovegen gCBM = new CBmovegen();
	private final CBmove[] movelist = new CBmove[28];
	private final int[] isjump = new int[1];

	public RulesTest() {
		for (int i = 0; i < movelist.length; i++) movelist[i] = new CBmove();
	}

	// pieces given as x, y, value
	private static int[][] board(int... pieces) {
		int[][] board = new int[8][8];
		for (int i = 0; i < pieces.length; i += 3) {
			board[pieces[i]][pieces[i + 1]] = pieces[i + 2];
		}
		return board;
	}

	private String moves(int side, int[][] board) {
		int n = gCBM.getmovelist(side, movelist, board, isjump);
		String s = isjump[0] + ":";
		for (int i = 0; i < n; i++) s += movelist[i].ToString();
		return s;
	}

	@Test
	public void movesFollowTheRules() {
		// a king moves backward too, a man only forward
		assertEquals("0:3,3,4,4,9,9,0;3,3,2,4,9,9,0;3,3,4,2,9,9,0;3,3,2,2,9,9,0;6,6,7,5,5,5,0;6,6,5,5,5,5,0;",
				moves(2, board(3, 3, 9, 6, 6, 5)));
		// where a capture exists it is compulsory, and only captures are listed
		assertEquals("1:3,3,1,1,5,5,1,2,2,6;", moves(2, board(3, 3, 5, 2, 2, 6, 6, 6, 5)));
		// the jumps go on in one move
		assertEquals("1:0,0,4,4,6,6,2,1,1,5,3,3,5;", moves(1, board(0, 0, 6, 1, 1, 5, 3, 3, 5)));
		// a man crowned on the far row stops there, though a king could jump on
		assertEquals("1:4,2,2,0,5,9,1,3,1,6;", moves(2, board(4, 2, 5, 3, 1, 6, 1, 1, 6)));
	}

	@Test
	public void engineTakesTheWinningCaptureAndCannotMoveWithoutAMove() {
		simplech sch = new simplech();
		// black's first capture takes one of red's two men, its second both
		int[][] board = board(1, 2, 6, 5, 0, 6, 4, 1, 5, 2, 3, 5);
		assertEquals(1, sch.getmove(board, 2, 1.0F, new char[256], new int[1]));
		assertArrayEquals(board(1, 2, 6, 1, 4, 6), board);
		// black's one man is shut in
		board = board(0, 2, 6, 1, 3, 5, 2, 4, 5);
		assertEquals(2, sch.getmove(board, 2, 1.0F, new char[256], new int[1]));
		assertArrayEquals(board(0, 2, 6, 1, 3, 5, 2, 4, 5), board);
	}
}

package com.zenmelor.CheckersKingFree;

/**
 * The computer opponent: an alpha-beta search, deepened while time is left, over the legal moves
 * of CBmovegen. A position scores by its material, a king more than a man, and a side with no
 * move has lost. Color 2 plays the black pieces (color bit 2), color 1 the red.
 */
public class simplech {
	private static final int WIN = 10000;
	private static final int MAXPLY = 64;
	private CBmovegen gCBM = new CBmovegen();
	private CBmove[][] gMoveLists = new CBmove[MAXPLY + 1][];
	private long gDeadline;
	private int[] gPlayNow;
	private boolean gAborted;
	private int[] gIsJump = new int[1];

	public void copyboard8(int[][] dst, int[][] src) {
		for (int i = 0; i < 8; i++) {
			System.arraycopy(src[i], 0, dst[i], 0, 8);
		}
	}

	/*
	 * Searches for at most maxtime seconds, or until playnow[0] is set, and plays the move it
	 * chose on board. Returns 3 while the game goes on, 1 when the search proves that color wins,
	 * 2 when it proves that color loses; without a legal move it returns 2 and leaves board as it
	 * is.
	 */
	public int getmove(int[][] board, int color, float maxtime, char[] str, int[] playnow) {
		CBmove[] movelist = movelist(0);
		int nMoves = gCBM.getmovelist((color == 2) ? 1 : 2, movelist, board, gIsJump);
		if (nMoves == 0) return 2;

		gDeadline = System.currentTimeMillis() + (long) (maxtime * 1000);
		gPlayNow = playnow;
		gAborted = false;
		int value = 0;
		for (int depth = 1; (depth < MAXPLY / 2) && (nMoves > 1); depth++) {
			// the best move of the last depth is searched first, at index 0
			int alpha = -WIN - 1, best = 0;
			for (int i = 0; i < nMoves; i++) {
				makemove(board, movelist[i]);
				int v = -search(board, 3 - color, depth - 1, -WIN - 1, -alpha, 1);
				unmakemove(board, movelist[i]);
				if (gAborted) break;
				if (v > alpha) {
					alpha = v;
					best = i;
				}
			}
			if (gAborted) break;
			CBmove tmp = movelist[0];
			movelist[0] = movelist[best];
			movelist[best] = tmp;
			value = alpha;
			if (Math.abs(value) > WIN - MAXPLY) break;
		}
		makemove(board, movelist[0]);

		if (value > WIN - MAXPLY) return 1;
		if (value < MAXPLY - WIN) return 2;
		return 3;
	}

	// the score of the position for color, who is to move
	private int search(int[][] board, int color, int depth, int alpha, int beta, int ply) {
		if ((System.currentTimeMillis() > gDeadline) || (gPlayNow[0] != 0)) gAborted = true;
		if (gAborted) return 0;

		CBmove[] movelist = movelist(ply);
		int nMoves = gCBM.getmovelist((color == 2) ? 1 : 2, movelist, board, gIsJump);
		if (nMoves == 0) return ply - WIN;
		// past the depth only captures are searched on, so that no exchange is cut in half
		if (((depth <= 0) && (gIsJump[0] == 0)) || (ply >= MAXPLY)) return material(board, color);

		for (int i = 0; (i < nMoves) && (alpha < beta); i++) {
			makemove(board, movelist[i]);
			int v = -search(board, 3 - color, depth - 1, -beta, -alpha, ply + 1);
			unmakemove(board, movelist[i]);
			if (v > alpha) alpha = v;
		}
		return alpha;
	}

	// a man counts 100, a king 130; color's pieces count for it, the others against it
	private int material(int[][] board, int color) {
		int value = 0;
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				int piece = board[x][y];
				if (piece != 0) {
					int v = ((piece & 8) != 0) ? 130 : 100;
					value += ((piece & color) != 0) ? v : -v;
				}
			}
		}
		return value;
	}

	private void makemove(int[][] board, CBmove moveit) {
		board[moveit.from.x][moveit.from.y] = 0;
		board[moveit.to.x][moveit.to.y] = moveit.newpiece;
		for (int j = 0; j < moveit.jumps; j++) {
			board[moveit.del[j].x][moveit.del[j].y] = 0;
		}
	}

	private void unmakemove(int[][] board, CBmove moveit) {
		board[moveit.to.x][moveit.to.y] = 0;
		board[moveit.from.x][moveit.from.y] = moveit.oldpiece;
		for (int j = 0; j < moveit.jumps; j++) {
			board[moveit.del[j].x][moveit.del[j].y] = moveit.delpiece[j];
		}
	}

	// each ply keeps its own list, made on first use
	private CBmove[] movelist(int ply) {
		if (gMoveLists[ply] == null) {
			gMoveLists[ply] = new CBmove[28];
			for (int i = 0; i < 28; i++) {
				gMoveLists[ply][i] = new CBmove();
			}
		}
		return gMoveLists[ply];
	}
}

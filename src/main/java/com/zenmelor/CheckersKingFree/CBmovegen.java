package com.zenmelor.CheckersKingFree;

/**
 * Legal-move generator. Side 1 lists the moves of the black pieces (color bit 2), which move
 * toward row 7; side 2 those of the red pieces (color bit 1), which move toward row 0. A man
 * moves forward only, a king both ways. Captures are compulsory: where any exists only captures
 * are listed, each jump sequence whole, and isjump[0] is 1.
 */
public class CBmovegen {
	private static final int[] DX = {1, -1, 1, -1};
	private static final int[] DY = {1, 1, -1, -1};

	// fills movelist, never past its length, and returns how many moves it filled
	public int getmovelist(int side, CBmove[] movelist, int[][] board, int[] isjump) {
		int color = (side == 1) ? 2 : 1;
		int n = 0;
		CBmove moveit = new CBmove();

		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				if ((board[x][y] & color) != 0) {
					moveit.from.x = x;
					moveit.from.y = y;
					moveit.oldpiece = board[x][y];
					moveit.jumps = 0;
					n = addjumps(board, moveit, x, y, movelist, n);
				}
			}
		}
		isjump[0] = (n > 0) ? 1 : 0;
		if (n > 0) return n;

		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				int piece = board[x][y];
				for (int d = 0; d < 4; d++) {
					int tx = x + DX[d], ty = y + DY[d];
					if (((piece & color) != 0) && forward(piece, DY[d]) && onboard(tx, ty) && (board[tx][ty] == 0)) {
						moveit.from.x = x;
						moveit.from.y = y;
						moveit.to.x = tx;
						moveit.to.y = ty;
						moveit.oldpiece = piece;
						moveit.newpiece = crown(piece, ty);
						n = add(moveit, movelist, n);
					}
				}
			}
		}
		return n;
	}

	// extends the jump sequence of moveit, whose piece now stands at (x,y), by each jump it can
	// make. A sequence that can't go on, or whose man is crowned, ends there and is listed.
	private int addjumps(int[][] board, CBmove moveit, int x, int y, CBmove[] movelist, int n) {
		int j = moveit.jumps;
		boolean bJumped = false;

		for (int d = 0; d < 4; d++) {
			int mx = x + DX[d], my = y + DY[d];
			int tx = mx + DX[d], ty = my + DY[d];
			if (!forward(moveit.oldpiece, DY[d]) || !onboard(tx, ty) || (board[tx][ty] != 0)) continue;
			// the jumped piece must be the opponent's and not already taken in this sequence
			if (((board[mx][my] & (3 ^ (moveit.oldpiece & 3))) == 0) || captured(moveit, mx, my)) continue;

			bJumped = true;
			moveit.del[j].x = mx;
			moveit.del[j].y = my;
			moveit.delpiece[j] = board[mx][my];
			moveit.jumps = j + 1;
			int newpiece = crown(moveit.oldpiece, ty);
			if (newpiece != moveit.oldpiece) {
				moveit.to.x = tx;
				moveit.to.y = ty;
				moveit.newpiece = newpiece;
				n = add(moveit, movelist, n);
			} else {
				n = addjumps(board, moveit, tx, ty, movelist, n);
			}
		}
		moveit.jumps = j;
		if (!bJumped && (j > 0)) {
			moveit.to.x = x;
			moveit.to.y = y;
			moveit.newpiece = moveit.oldpiece;
			n = add(moveit, movelist, n);
		}
		return n;
	}

	private int add(CBmove moveit, CBmove[] movelist, int n) {
		if (n < movelist.length) {
			movelist[n++].SetData(moveit);
		}
		return n;
	}

	private boolean captured(CBmove moveit, int x, int y) {
		for (int i = 0; i < moveit.jumps; i++) {
			if ((moveit.del[i].x == x) && (moveit.del[i].y == y)) return true;
		}
		return false;
	}

	private boolean onboard(int x, int y) {
		return (x >= 0) && (x < 8) && (y >= 0) && (y < 8);
	}

	// a king moves both ways, a black man (bit 2) down the rows and a red man up
	private boolean forward(int piece, int dy) {
		return ((piece & 8) != 0) || ((dy > 0) == ((piece & 2) != 0));
	}

	// a man on the far row becomes a king: 5 becomes 9, 6 becomes 10
	private int crown(int piece, int y) {
		if (((piece & 4) != 0) && (y == (((piece & 2) != 0) ? 7 : 0))) return piece + 4;
		return piece;
	}
}

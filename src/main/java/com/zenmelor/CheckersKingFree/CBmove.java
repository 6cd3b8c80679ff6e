package com.zenmelor.CheckersKingFree;

/**
 * One move: the piece's squares, its value before and after (a crowned man changes value), and
 * each captured piece's square and value, so that the move can be undone and redone.
 */
public class CBmove {
	public coor from = new coor();
	public coor to = new coor();
	public int jumps = 0;
	public coor[] del = new coor[12];
	public int[] delpiece = new int[12];
	public int oldpiece = 0;
	public int newpiece = 0;

	public CBmove() {
		for (int i = 0; i < del.length; i++) {
			del[i] = new coor();
		}
	}

	public CBmove(CBmove moveit) {
		this();
		SetData(moveit);
	}

	public void SetData(CBmove moveit) {
		from.x = moveit.from.x;
		from.y = moveit.from.y;
		to.x = moveit.to.x;
		to.y = moveit.to.y;
		jumps = moveit.jumps;
		oldpiece = moveit.oldpiece;
		newpiece = moveit.newpiece;
		for (int i = 0; i < jumps; i++) {
			del[i].x = moveit.del[i].x;
			del[i].y = moveit.del[i].y;
			delpiece[i] = moveit.delpiece[i];
		}
	}

	// writes the move as one ';'-terminated token of ','-separated numbers: from, to, oldpiece,
	// newpiece, jumps, then square and value of each captured piece
	public String ToString() {
		String str = from.x + "," + from.y + "," + to.x + "," + to.y + "," + oldpiece + "," + newpiece + "," + jumps;
		for (int i = 0; i < jumps; i++) {
			str += "," + del[i].x + "," + del[i].y + "," + delpiece[i];
		}
		return str + ";";
	}

	// reads back a token written by ToString, without its ';'
	public void SetDataFromString(String str) {
		String[] val = str.split(",");
		from.x = Integer.parseInt(val[0]);
		from.y = Integer.parseInt(val[1]);
		to.x = Integer.parseInt(val[2]);
		to.y = Integer.parseInt(val[3]);
		oldpiece = Integer.parseInt(val[4]);
		newpiece = Integer.parseInt(val[5]);
		jumps = Integer.parseInt(val[6]);
		for (int i = 0; i < jumps; i++) {
			del[i].x = Integer.parseInt(val[7 + 3 * i]);
			del[i].y = Integer.parseInt(val[8 + 3 * i]);
			delpiece[i] = Integer.parseInt(val[9 + 3 * i]);
		}
	}
}

/*
 * Holds a mutable pair of integer x and y coordinates, both starting at zero.
 */
package com.zenmelor.CheckersKingFree;

public class coor {
	public int x = 0;
	public int y = 0;
}

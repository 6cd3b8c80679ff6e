package com.zenmelor.CheckersKingFree;

import android.graphics.Point;
import android.util.Log;

import java.util.Random;
import java.util.Vector;

public class GameEngine {
  /**
   * Marks no selection, and for gUndoIndex, that no move is undone.
   */
  private final int UNDEF=-1;
  private int gXCount,gYCount;
  private int gXSelect,gYSelect;
  private int gUndoIndex;
  private int gNoPlayers,gCpuPlays;
  private int gCpuColor,gUserColor;
  private int gGameOver,gGameLevel,gGameLives,gGameResult;
  private int[][] gTable;
  private CBmovegen gCBM;
  private simplech gSCH;
  private Vector<CBmove> gGameMoves;
  private Vector<Point> gGameHints ;
  public GameEngine(){
	  //initialize counts
	  gXCount=8;
	  gYCount=8;
	  gNoPlayers=1;
	  gCpuPlays=0;
	  gCpuColor=0;
	  gUserColor=0;
	  gGameOver=0;
	  gGameLevel=0;
	  gGameLives=3;
	  gGameResult=3;
	  //initialize coors/undo pointers
	  gXSelect=UNDEF;
	  gYSelect=UNDEF;
	  gUndoIndex=UNDEF;
	  //initialize members
	  gTable=null;
	  gCBM = new CBmovegen();
	  gSCH = new simplech();
	  gGameMoves=new Vector<CBmove>();
	  gGameHints =new Vector<Point>();
	  //initialize game
	  NewGame(); 
  }
  // returns x-board size
  public int GetXCount(){return gXCount;}
  // returns y-board size
  public int GetYCount(){return gYCount;}
  // returns x-user coor selection
  public int GetXSelect(){return gXSelect;}
  // returns y-user coor selection
  public int GetYSelect(){return gYSelect;}
  // returns number of players
  public int GetNoPlayers(){ return(gNoPlayers); }	 
  // returns 1 if CPU should play now
  public int GetCpuPlayNow(){ return(gCpuPlays); }	 
  // returns game level
  public int GetGameLevel(){ return(gGameLevel); }
  // set game level
  public int SetGameLevel(int iLevel){ 
	  gGameLevel=iLevel;  
	  return(gGameLevel); 
	}
//returns game lives
public int GetGameLifes(){ return(gGameLives); }
//set game lives
public int SetGameLifes(int iLives){ 
 gGameLives=iLives;  
 return(gGameLives); 
}
//reset game lives
public int ResetGameLifes(){ 
	 gGameLives=3;  
	 return(gGameLives); 
}
// set number of players
  public int SetNoPlayers(int NoPlayers){ 
	  gNoPlayers=NoPlayers; 
	  return(gNoPlayers); 
	}
  // returns value of game board at specified coor (x,y)
  public int GetItemValue(int x, int y){
	  if ((x>=0)&&(x<gXCount)&&(y>=0)&&(y<gYCount)){
		  return(gTable[x][y]);
		} else {
			// Off-board coordinates read as 0, the same as an empty square.
			return(0);
		}
	 }
  public int GetGameResult(){
	 return( gGameResult); 
  }
  public boolean IsGameOver(){
	  return(gGameOver!=0); 
  }
  public boolean IsUserSelectionEmpty(){ 
	  return( gXSelect==UNDEF); 
	}
  public boolean IsGameItemHint(int x, int y){ 
	  if ( gXSelect!=UNDEF){
		  int len=gGameHints.size();
		  for (int i=0;i<len;i++){
			  Point item=gGameHints.elementAt(i);
			  if((x==item.x)&&(y==item.y)){
                   return(true);
			  }
		  }
	  }
	  return(false);
	  }
	public int GetGameItemHints(int nMoveCnt, Point[] usrMoveList){ 
		int nUsrMoveCnt=0;
		int len=gGameHints.size();
	  for (int i=0;i<len;i++){
		  Point item=gGameHints.elementAt(i);
		  if(nMoveCnt>nUsrMoveCnt){
			  // usrMoveList entries must already exist; at most nMoveCnt hints are copied.
			  usrMoveList[nUsrMoveCnt].set(item.x, item.y);
			  nUsrMoveCnt++;
		  }
	  }
	  return(nUsrMoveCnt);
	}
public int ClearUserSelection(){
	  gXSelect=UNDEF;
	  gYSelect=UNDEF;
	  gGameHints.removeAllElements();
	  return(0);
	}
public int GetUserSelection(Point pt){
	int iRet=1;
	if(gXSelect==UNDEF){
		iRet=0;
	}else{ 
	  pt.set(gXSelect,gYSelect);
	}
	return(iRet);
}
/*
 * returns total move count for current user color
 */
public synchronized int GetUserMoveCount(int[] gameResult){
	int[] isjump=new int[1];
	int usrColor=gUserColor;
	int nMoves=0; 
	CBmove[] movlist=new CBmove[28];
	for(int i=0;i<28;i++){
		 movlist[i]=new CBmove();
	}
	if(gNoPlayers==1){
		 usrColor=gUserColor;
	}else if(gNoPlayers==2){
		usrColor=gUserColor;
	}
	if (( usrColor & 2)!=0){
		nMoves=gCBM.getmovelist(1,movlist, gTable,isjump);
	}else if (( usrColor& 1)!=0){
		nMoves=gCBM.getmovelist(2,movlist, gTable,isjump);
	}
	if (nMoves>0){
		// Having moves clears a game-over flag and sets result 3; having none sets result 0 and
		// leaves gGameOver as it is.
		if (gGameOver==1 ) gGameOver=0;
		gameResult[0]=3;
	} else{
  	gameResult[0]=0;
	}
	gGameResult=gameResult[0];
    return (nMoves);
}
/*
 * Set user selection of game piece at (x,y)
 * returns 1 if user selection possible (user color matches piece color)
 * 		  0 if not. does not change game move list
 * performs initial validation on user game selection
 * does not validate users game moves
 */
public int SetUserSelection(Point pt){
  int iRet=0;
  int value;
  if (gGameOver==1 ) return(0);
  if (gNoPlayers==1){
	    value=gTable[pt.x][pt.y];
	    // In one-player mode only CPU pieces are refused, so an empty square can be selected; it
	    // gets no hints.
	    if ((value&3)==gCpuColor){
	    	return(0);
	    }
	}else if (gNoPlayers==2){
		value=gTable[pt.x][pt.y];
	    if ((value&3)!=gUserColor) return(0);
	}
    gXSelect=pt.x;
    gYSelect=pt.y;
  int[] isjump=new int[1];
  int nMoves=0; 
  int nUsrMoveCnt=0; 
  final int nMaxHints=8;
  int usrColor=gUserColor;
  gGameHints.removeAllElements();
  CBmove[] movlist=new CBmove[28];
  for(int i=0;i<28;i++){
	 movlist[i]=new CBmove();
  }
  if(gNoPlayers==1){
		 usrColor=gUserColor;
	}else if(gNoPlayers==2){
		usrColor=gUserColor;
	}
  if (( usrColor & 2)!=0){
  	nMoves=gCBM.getmovelist(1,movlist, gTable,isjump);
  }else if (( usrColor& 1)!=0){
  	nMoves=gCBM.getmovelist(2,movlist, gTable,isjump);
  }
  if (nMoves>0){
    for (int i=0; i<nMoves; ++i){ 
       if ((movlist[i].from.x==pt.x)&&(movlist[i].from.y==pt.y)) {
            gGameHints.addElement(new Point(movlist[i].to.x,movlist[i].to.y)); 
    		nUsrMoveCnt++;
            // At most 8 destinations are kept as hints.
            if(nUsrMoveCnt>=nMaxHints) return(1);
       }
    }
  } 
  // Returns 1 even when the piece has no legal move, so an empty hint list does not mean refusal.
  iRet=1;
  return(iRet);
}
/*
 * Set CPU selection of game piece at (x,y)
 * returns 1 if CPU selection possible (square holds a piece)
 * 		  0 if not. does not change game move list
 * performs initial validation on CPU game selection. essentially copies the
 *      player move on the player selection steps
 */
public int SetCpuSelection(Point pt){
	  if (gGameOver==1 ) return(0);
	  if (gNoPlayers==1){
		    int value=gTable[pt.x][pt.y];
		    // In one-player mode the square must hold a piece of either color.
		    if ((value&3)==0) return(0);
		    }
	  gXSelect=pt.x;
	  gYSelect=pt.y;
	  return(1);
	}
public int ClearCpuSelection(){
	int value;
	if(gNoPlayers!=1){
	}else if(( gXSelect==UNDEF)||( gYSelect==UNDEF)){
	}else{
		value=gTable[gXSelect][gYSelect];
		// The selection is dropped only in one-player mode and only when it sits on a CPU piece.
		if ((value&3)==gCpuColor){
		  gXSelect=UNDEF;
		  gYSelect=UNDEF;
		}
	}
	 
  return(0);
}
/*
 * Moves current user selection to specificed game coor (x,y)
 * performs similar validation as SetUserSelection
 * but also performs game move validation 
 * returns move successful
 */
public synchronized int MoveUserSelectionTo(int x, int y, CBmove moveit, int[] gameResult){
	// The source is the stored selection, and its piece must pass the same ownership test as in
	// SetUserSelection.
	if (( gXSelect==UNDEF)||( gYSelect==UNDEF)) return(0);
	int value = gTable[gXSelect][gYSelect];
	if (gNoPlayers ==1){
		if ((value&3)==gCpuColor) return(0);
	}else if (gNoPlayers ==2){
		if ((value&3)!=gUserColor) return(0);
	}
	int[] isjump=new int[1];
	int nMoves=0; 
	CBmove[] movlist=new CBmove[28];
	for(int i=0;i<28;i++){
		 movlist[i]=new CBmove();
	}
	// Moves are generated for the selected piece's color bits, not for gUserColor.
	if ((value& 2)!=0){
		nMoves=gCBM.getmovelist(1,movlist, gTable,isjump);
	}else if ((value& 1)!=0){
		nMoves=gCBM.getmovelist(2,movlist, gTable,isjump);
	} 
    int iMoveNo=0;
    boolean bLegalMove=false;
	for (int i=0; i<nMoves; ++i){
	    if ((movlist[i].from.x==gXSelect)&&(movlist[i].from.y==gYSelect)){
	    	if((movlist[i].to.x==x)&&(movlist[i].to.y==y)){
	    		bLegalMove=true;
	    		iMoveNo=i;
	    		break;
	                 }
	                }
	             }
	if (bLegalMove==true){
    if (iMoveNo<nMoves){
        moveit.SetData(movlist[iMoveNo]);
        // The destination takes newpiece from the move record, the origin is cleared, then each
        // captured square in del is cleared.
        gTable[x][y]=moveit.newpiece;
        gTable[gXSelect][gYSelect]=0;	//clear old coor
      	for(int j=0;j<moveit.jumps;j++){
	  		int dx=moveit.del[j].x;
	  		int dy=moveit.del[j].y;
	  		gTable[dx][dy]=0; 
	  }
    }
    AddGameMoveToUndoList(new CBmove(moveit)); 
	//	 set player playing now to CPU
    if (gNoPlayers ==1){
        	// GetCpuPlayNow reports 1 until MakeCpuAIMove resets it.
        	gCpuPlays =1;
    }else if (gNoPlayers ==2){
    	    // XOR with 3 swaps the side to move between colors 1 and 2.
    	    gUserColor^=3;
            // make sure there are valid moves for new current player
            // otherwise game is over for current player because he cant move
            int nBkMoves=gCBM.getmovelist(1,movlist, gTable,isjump);
            int nWhMoves=gCBM.getmovelist(2,movlist, gTable,isjump);
    	    // gameResult is written only when the side now on turn has no moves: 1 for color bit 2,
    	    // 2 for color bit 1.
    	    if ( nBkMoves==0 && gUserColor==2 ){ 
  	            gameResult[0]=1;
    	        gGameOver=1; 
    	    }else if ( nWhMoves == 0 && gUserColor==1 ){
  	            gameResult[0]=2;
    	        gGameOver=1; }
    	    gGameResult=gameResult[0];
            }
          return(1);
    }
	// A refused move sets result 0 only when the selected color has no moves at all.
	if (nMoves==0) gameResult[0]=0;
	gGameResult=gameResult[0];
    return(0);
  }
/*
 * Makes AI best move for player specified by gCpuColor. If player cant move
 * then returns false
 * performs similar validation as SetUserSelection
 * but also performs game move validation 
 * returns move successful
 */
public int MakeCpuAIMove(CBmove moveit, int[] gameResult){
	// CPU should be playing
    if (gGameOver==1)  return(0);
    if (gNoPlayers ==1){
	    // construct a move string
	    char[] moveBuf = new char[256];
	    int[][] board8 = new int[8][8];
	    int[] playnow = new int[1];
	    int[] isjump=new int[1];
	    int value=gCpuColor;
	    int nMoves=0;
	    float aiTime = 0.25F;
        if (gGameLevel>0){
	        // Search time grows by 0.25 per level: levels 0 and 1 give 0.25, level 3 gives 0.75,
	        // level 5 gives 1.25.
	        aiTime = (float) (0.25+0.25*(gGameLevel-1));
        } 
        int k,j;
        int from_x,from_y,to_x,to_y;
	    final double start = System.currentTimeMillis();
        // The engine searches a copy, so gTable keeps the pre-move position for FindGameMove and
        // for the legal-move check.
        gSCH.copyboard8(board8,gTable);
        if ( (value & 2)!=0 ){
            // getmove numbers sides by color (2 for color bit 2), unlike getmovelist, which uses 1
            // for color bit 2.
            gameResult[0] = gSCH.getmove(board8,2,aiTime,moveBuf,playnow);
        }else if ( (value & 1)!=0) {
            gameResult[0] = gSCH.getmove(board8,1,aiTime,moveBuf,playnow);
        } 
       // getmove returns 3 while play goes on; its 1 and 2 are swapped into this class's result
       // codes. The game is flagged over, but the move is still played, and the move counts below
       // overwrite the result.
       if (gameResult[0] != 3) {
        	  if (gameResult[0] == 1) {
        	    gameResult[0] = 2;
        	    }else if (gameResult[0] == 2) {
        	    gameResult[0] = 1;
        	    } 
  	       gGameOver=1; 
        }
        // make the move
        coor cpuFrom=new coor();
        coor cpuTo=new coor();
        if (FindGameMove(gTable,board8,cpuFrom,cpuTo)==0){
            // If no move can be read from the engine board, the CPU is scored as having lost, with
            // result 1.
            gameResult[0]=1;
	        gGameOver=1; 
	        gGameResult=gameResult[0];
        	return(0);
        }
        k=0;
        // Spins until at least 100 ms have passed since the search began, unless the game has
        // already ended; k only counts spins.
        while (( System.currentTimeMillis() - start < 100 )&&(IsGameOver()==false))
        {
        	k++;
        } 
         CBmove[] movlist=new CBmove[28];
         for(k=0;k<28;k++){
	      movlist[k]=new CBmove();
         }
           if (( value & 2)!=0){
        	  nMoves=gCBM.getmovelist(1,movlist, gTable,isjump);
           }else if (( value& 1)!=0){
        	  nMoves=gCBM.getmovelist(2,movlist, gTable,isjump);
           } 
         int iMoveNo=0;
         boolean bLegalMove=false;
         if(nMoves>0){
        	 // The engine's move is used only above level 1, and only if it matches a legal move.
        	 // Otherwise the first capture in the list is taken, and failing that, an index from a
        	 // random int reduced modulo nMoves.
        	 if (gGameLevel>1){
	    	 for (k=0; k<nMoves; ++k){
	 	    	if ((movlist[k].from.x==cpuFrom.x)&&(movlist[k].from.y==cpuFrom.y)){
			    	if((movlist[k].to.x==cpuTo.x)&&(movlist[k].to.y==cpuTo.y)){
	 	    		bLegalMove=true;
	 	    		iMoveNo=k;
	 	    		break;
	 	                 }
	 	                }
	 	             }
        	 }
	    	 if(bLegalMove==false)
        	 {
	    		 for (int i=0; i<nMoves; ++i){
				    if (movlist[i].jumps!=0){
						iMoveNo=i;
						bLegalMove=true;
					    break;
				    }
		    	}
			}
    		if(bLegalMove==false)
    		{
    	        Random rn= new Random();
    	        iMoveNo=rn.nextInt(); 
    	        if (iMoveNo<0) iMoveNo=-iMoveNo;
   	    		iMoveNo=iMoveNo % nMoves; 
    	        bLegalMove=true;
    		}
         }
        if (bLegalMove==true){
        if (iMoveNo<nMoves){
            moveit.SetData(movlist[iMoveNo]);
            from_x = moveit.from.x;
            from_y = moveit.from.y;
            to_x = moveit.to.x;
            to_y = moveit.to.y;
            value = moveit.newpiece;
            gTable[to_x][to_y]=value;
            gTable[from_x][from_y]=0;	//clear old coor
            
          	for(j=0;j<moveit.jumps;j++){
    	  		int dx=moveit.del[j].x;
    	  		int dy=moveit.del[j].y;
    	  		gTable[dx][dy]=0; 
    	  }
        AddGameMoveToUndoList(new CBmove(moveit)); 
        }
	    // set current player to playing and check for game end
        if (gNoPlayers ==1){
        	gCpuPlays =0;
            // movlist is scratch here; only the counts matter. Side 1 counts moves for color bit
            // 2, side 2 for color bit 1.
            int nBkMoves=gCBM.getmovelist(1,movlist, gTable,isjump);
            int nWhMoves=gCBM.getmovelist(2,movlist, gTable,isjump);
            Log.d("CK","WhMoves="+nWhMoves);
            Log.d("CK","BkMoves="+nBkMoves);
    	    // The user (color bit 1) is now on turn: result 2 when it cannot move, else 3. A CPU
    	    // that shut itself in loses on its own next turn.
    	    if ( nWhMoves==0 ){
    	        	gameResult[0]= 2;
    	        	gGameOver=1; 
    	    } else 
    	        	gameResult[0]= 3;
            }
    	    gGameResult=gameResult[0];
          return(1);
    }
    else 
    { 
        // Reached only when the CPU has no legal move; the result is 1 whatever gCpuColor is.
        gameResult[0] = 1;
        gGameOver=1;
        gGameResult=gameResult[0];
        return(0);
    } 
 }
return(0);  }
public int FindGameMove(int[][] oldBoard, int[][] newBoard, coor ptFrom, coor ptTo){
	// Recovers the engine's move by comparing boards. The destination is a square that is empty in
	// oldBoard and filled in newBoard. The origin is a square filled before and empty after whose
	// color bits match the destination's; captured pieces also vanish but carry the other color,
	// so they are skipped. Returns 0 when no origin matches, including when the boards are equal.
	// Each break leaves only the inner loop.
	int iResult=0;
	int color1=0,color2=-1;
	for(int i=0;i<8;i++){
		for(int j=0;j<8;j++){
			if(oldBoard[i][j]==0)
			{
				if(newBoard[i][j]!=0){
					ptTo.x=i; ptTo.y=j;
					if((newBoard[i][j]&2)!=0) color2=2;
					else color2=1;
					break;
				}
			}
		}
	}
	for(int i=0;i<8;i++){
		for(int j=0;j<8;j++){
			if(oldBoard[i][j]!=0)
			{
				if(newBoard[i][j]==0){
					if((oldBoard[i][j]&2)!=0) color1=2;
					else color1=1;
					if(color1==color2){
						ptFrom.x=i; ptFrom.y=j; iResult=1;
						break;
					}
				}
			}
		}
	}
	return(iResult);
}
/*
 * clears the both global player move list and undo list and resets index
 */
public synchronized int ClearGameMoveUndoList(){
	 gUndoIndex=UNDEF;
	 gGameMoves.removeAllElements();
	return(0);
}
/*
 * adds current game move to the global player move list
 *  move has already been validated and moved from previous available undone moves
 *  if undone moves exist then they are eleminated and undone index is reset
 */
public int AddGameMoveToUndoList(CBmove moveit){
	 // gUndoIndex is the index of the first undone move. A new move drops that move and all after
	 // it. Example: with 6 moves and index 4, entries 5 and 4 are removed and the new move becomes
	 // entry 4.
	 if ( gUndoIndex!=UNDEF){
		int len=gGameMoves.size();
		if(len>0){
		// remove all undone move in list because they will be invalid
		 if ( gUndoIndex<len){
		   for(int i=len-1;i>=gUndoIndex;i--){
			   gGameMoves.removeElementAt(i);
		   }
		 }; 
		 // set index to end of current move list
		 gUndoIndex=UNDEF;
		 }
	 }
	 gGameMoves.addElement(moveit);
	return(0);
}
/*
 * undo moves  
 * adds moves to output buffer
 * if undone index reaches end of valid moves (index is 0) exit.
 */
public synchronized int UndoGameMove(CBmove[] moveit){

	int iUndoCnt=0;
	int len,j;
	int dx,dy;
	CBmove item;
	// check if undo index hasnt backed up to first move
    if ( gUndoIndex == 0 ) return(iUndoCnt);
 	// undo each jump/move in move structure, important to clear cpu sele
	len=gGameMoves.size();
	if(len>0){
	  // Runs before the board is restored, while the selected square still holds its piece.
	  ClearCpuSelection();
	  // set index to end of current move list
	  if ( gUndoIndex==UNDEF)
		 gUndoIndex=len-1;
	  else
		 gUndoIndex--;
	  // UNDEF means nothing is undone yet, so undo starts from the last move; otherwise it steps
	  // back one.
	  item=gGameMoves.elementAt( gUndoIndex);
	  moveit[iUndoCnt].SetData(item);
	  gTable[item.to.x][item.to.y]=0;
	  gTable[item.from.x][item.from.y]=item.oldpiece;
      for(j=0;j<item.jumps;j++){
	  		dx=item.del[j].x;
	  		dy=item.del[j].y;
	  		gTable[dx][dy]=item.delpiece[j];
	  }
	  iUndoCnt++;
	  // check if CPU is color about to undo
	  if (gNoPlayers ==1){
		  // In one-player mode the user moves first after NewGame, so user moves sit at even
		  // history indices and CPU replies at odd ones. When an odd index was just undone, the
		  // user move before it is undone too, which leaves the user on turn. moveit then needs
		  // two preallocated entries.
		  if (( gUndoIndex&1) == 1){
			  gUndoIndex--;
			  item=gGameMoves.elementAt( gUndoIndex);
			  moveit[iUndoCnt].SetData(item);
			  gTable[item.to.x][item.to.y]=0;
			  gTable[item.from.x][item.from.y]=item.oldpiece;
		      for(j=0;j<item.jumps;j++){
			  		dx=item.del[j].x;
			  		dy=item.del[j].y;
			  		gTable[dx][dy]=item.delpiece[j];
			  }
			  iUndoCnt++;
		  }
		// force CPU move as valid color
	    gCpuPlays =0;
	  }else if (gNoPlayers ==2){
  	    gUserColor^=3;
	  }
	}
	return(iUndoCnt);
}
/*
 * redo moves 
 * adds moves to output buffer
 * if undone index is -1 , the noone to redo (end of undo moves in list)
 */
public synchronized int RedoGameMove(CBmove[] moveit){
	int iUndoCnt=0;
	int len,j;
	int dx,dy;
	CBmove item;
	// UNDEF means no undone moves remain to redo.
	if ( gUndoIndex== UNDEF ) return(iUndoCnt);
 	// redo each jump/move in move structure
	len=gGameMoves.size();
	if ( gUndoIndex >=0 && gUndoIndex<len){
	   item=gGameMoves.elementAt( gUndoIndex);
	   moveit[iUndoCnt].SetData(item);
	  gTable[item.to.x][item.to.y]=item.newpiece;
	  gTable[item.from.x][item.from.y]=0;
      for(j=0;j<item.jumps;j++){
	  		dx=item.del[j].x;
	  		dy=item.del[j].y;
	  		gTable[dx][dy]=0;
	  }
	  gUndoIndex++;
	  // check if reach end of undone moves
	  if ( gUndoIndex>=len) gUndoIndex= UNDEF;
	  iUndoCnt++;
	// check if player color is the CPU
	  if (gNoPlayers ==1){
  	    // force CPU move as valid color
  	    gCpuPlays =1;
  	    // if there were undo moves
  	    if ( gUndoIndex!=UNDEF){
  		   // redo the following move too
  	       item=gGameMoves.elementAt( gUndoIndex);
  	       // The CPU reply stored after the redone user move is redone with it; with no stored
  	       // reply, gCpuPlays stays 1.
  	       moveit[iUndoCnt].SetData(item);
  	       gTable[item.to.x][item.to.y]=item.newpiece;
  	       gTable[item.from.x][item.from.y]=0;
  	       for(j=0;j<item.jumps;j++){
  		  		 dx=item.del[j].x;
  		  		 dy=item.del[j].y;
  		  		 gTable[dx][dy]=0;
  		  }
  	       gUndoIndex++;
    	  // check if reach end of undone moves
  	       if ( gUndoIndex>=len) gUndoIndex= UNDEF;
  	       iUndoCnt++;
	    // force CPU move as valid color
	       gCpuPlays =0; 
  	    } 
	  }else if (gNoPlayers ==2){
    	  gUserColor^=3;
	  }
	}
	return(iUndoCnt);
}
/*
 * restarts game
 */
public synchronized void NewGame(){
  gGameOver=0;
  gCpuPlays=0;
  gCpuColor=2;
  gUserColor=1;
  gGameResult=3;
  gXCount=8;
  gYCount=8;
  gXSelect=UNDEF;
  gYSelect=UNDEF;
  gUndoIndex=UNDEF;
  gGameMoves.removeAllElements();
  // The board is allocated once; later games clear and reuse it.
  if (gTable==null){
	  gTable = new int[gXCount][gYCount];
	}
	//	 clear gGameBoard  
	for(int i=0;i<gXCount;i++){
	  for(int j=0;j<gYCount;j++){
	    gTable[i][j]=0;
	   }
	}
	//	 initialize gGame Tables
	gTable[0][0]=6;
	gTable[2][0]=6;
	gTable[4][0]=6;
	gTable[6][0]=6;
	gTable[1][1]=6;
	gTable[3][1]=6;
	gTable[5][1]=6;
	gTable[7][1]=6;
	gTable[0][2]=6;
	gTable[2][2]=6;
	gTable[4][2]=6;
	gTable[6][2]=6;
	gTable[1][7]=5;
	gTable[3][7]=5;
	gTable[5][7]=5;
	gTable[7][7]=5;
	gTable[0][6]=5;
	gTable[2][6]=5;
	gTable[4][6]=5;
	gTable[6][6]=5;
	gTable[1][5]=5;
	gTable[3][5]=5;
	gTable[5][5]=5;
	gTable[7][5]=5;
 }
	
/*
 * load game
 * 
 */	 	 
public int LoadGame(String gameSave, String gameHLSave) {
	  String sTmp;
	  int i,j,value,strPos;
	  int start;
	  int iToken;
	  CBmove item;
	  strPos=0;
	//  	 load game table
	  for(i=0;i<gXCount;i++){
	    for(j=0;j<gYCount;j++){
	       start=strPos;
	   	   // The first 64 ';'-terminated fields fill gTable with x outer and y inner, matching
	   	   // SaveGame. A missing or non-numeric field makes Integer.parseInt throw
	   	   // NumberFormatException.
	   	   for(;strPos<gameSave.length();strPos++){
	   	  	if ( gameSave.charAt(strPos)==';'){
	   	  	   break;}
	   	  }
		sTmp=gameSave.substring(start,strPos); 
		strPos++;
	    gTable[i][j]=Integer.parseInt(sTmp);
	   }
	  }
	  iToken=0;
	  while( strPos<gameSave.length() )
	  {
		   start=strPos;
	   	   for(;strPos<gameSave.length();strPos++){
	   	  	if ( gameSave.charAt(strPos)==';')
	   	  	   break;
	   	  }
		   sTmp=gameSave.substring(start,strPos); 
		   value=Integer.parseInt(sTmp);
		 	  strPos++;
		   // The remaining fields follow SaveGame's order. An out-of-range value is ignored and
		   // the current setting kept; fields past the eleventh are parsed but unused.
		   switch (iToken){
		 	  case 0:
		 	     if (( value==1 )||( value==2 ))
		 	    gNoPlayers=value;
		 	     break;
		 	  case 1:
		 	     if (( value==0)||( value==1))
		 	    gCpuPlays=value;
		 	     break;
		 	  case 2:
		 	  if (( value==2 )||( value==1))
		 	    gCpuColor=value;
		 	     break;
		 	  case 3:
		 	  if (( value==2 )||( value==1))
		 	    gUserColor=value;
		 	     break;
		 	  case 4:
		 	  // The bounds admit gXCount itself and UNDEF, so a saved empty selection is restored.
		 	  if (( value <= gXCount)&&(value>=UNDEF))
		 	    gXSelect=value;
		 	     break;
		 	  case 5:
		 	  if (( value <= gYCount)&&(value>=UNDEF))
		 	    gYSelect=value;
		 	     break;
		 	  case 6:
		 		  // The undo index is taken without a range check.
		 		  gUndoIndex=value;
		 	  	 break;
		 	  case 7:
		 		 if ((value >= 0)&&(value<=1))gGameOver=value;
		 	     break;
		 	  case 8:
		 	     if (( value>=0)&&( value<=5))
		 	    gGameLevel=value;
		 	     break;
		 	  case 9:
		 	     if (( value>=-1)&&( value<=3))
		 	    gGameLives=value;
		 	     break;
		 	  case 10:
		 	     if (( value>=0)&&( value<=3))
		 	   	gGameResult=value;
		 	     break;
		   }
		   iToken++;
	  }
	  // restore move history from game history move list
	  strPos = 0;
	  //	 clear: note input string may not be full size
	  gGameMoves.removeAllElements();
	  //	create new game move element then read in string up to semi colon
	  while (strPos<gameHLSave.length()){
		  // Each ';'-terminated token becomes one move through SetDataFromString.
		  start=strPos;
		  for(;strPos<gameHLSave.length();strPos++){
			   	  	if ( gameHLSave.charAt(strPos)==';')
			   	  	   break;
		   }
			   sTmp=gameHLSave.substring(start,strPos); 
			strPos++;
	  	// read in valid move string and initialize new element in move List
		item=new CBmove();
	  	item.SetDataFromString(sTmp);
	  	// add element to move list
	 	gGameMoves.addElement(item);
	  }
	 
	  return(1);
	}

/*
 * save game
 * note caller safety note : string may not be full length
 */
public synchronized int SaveGame(String[] gameSave, String[] gameHLSave){

	//	 save game table
	  String newSave="";
	  int i,j=0;
	  int len;
	  CBmove item=null;
	  for(i=0;i<gXCount;i++){
	    for(j=0;j<gYCount;j++){
	    	newSave+=Integer.toString( gTable[i][j])+";" ;
	   }
	  }
	 	  // The order here must match the token numbers in LoadGame.
	 	  newSave+=Integer.toString(gNoPlayers )+";";
	 	  newSave+=Integer.toString(gCpuPlays )+";";
	 	  newSave+=Integer.toString(gCpuColor )+";";
	 	  newSave+=Integer.toString(gUserColor )+";";
	 	  newSave+=Integer.toString(gXSelect )+";";
	 	  newSave+=Integer.toString(gYSelect )+";";
	 	  newSave+=Integer.toString(gUndoIndex )+";";
	 	  newSave+=Integer.toString(gGameOver)+";";
	 	  newSave+=Integer.toString(gGameLevel)+";";
	 	  newSave+=Integer.toString(gGameLives)+";";
	 	  newSave+=Integer.toString(gGameResult)+";";
	 	  gameSave[0]=newSave;
	//	 save players game move list and undo list
	  String newHLSave="";
	// save move history into game history move list
	  len=gGameMoves.size();
	  // The whole history is saved, including undone moves past gUndoIndex, so redo still works
	  // after LoadGame. LoadGame splits on ';', so each ToString result must form one such token.
	  for(i=0;i<len;i++){
	   item=gGameMoves.elementAt(i);
	  newHLSave+=item.ToString();
	  }
	  gameHLSave[0]=newHLSave;
	return(1);
	 	 }}

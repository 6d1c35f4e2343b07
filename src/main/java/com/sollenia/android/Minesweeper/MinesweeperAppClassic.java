/*
 * Configures the shared app base with this edition's menu and scores activity classes at
 * construction.
 */
package com.sollenia.android.Minesweeper;

import com.sollenia.android.Minesweeper.library.MinesweeperApp;

public class MinesweeperAppClassic extends MinesweeperApp {

		public MinesweeperAppClassic(){
			menuActivityClass = MenuActivityClassic.class;
			scoresActivityClass = ScoresActivityClassic.class;
		}

}

/*
 * Points the shared application's main and scores activity slots at the classic menu and scores
 * screens.
 */
package com.sollenia.android.Minesweeper.classic.base;

import com.sollenia.android.Minesweeper.base.MinesweeperApplication;

public class MinesweeperAppClassic extends MinesweeperApplication {

	{
		mainActivity = MenuActivityClassic.class;
		scoresActivity = ScoresActivityClassic.class;
	}
}

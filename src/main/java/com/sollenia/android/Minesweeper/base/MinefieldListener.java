/*
 * Callbacks from Minefield: game end, flag changes, mine placement and layout acceptance.
 */
package com.sollenia.android.Minesweeper.base;

public interface MinefieldListener {

    public void onGameFinished();

    public boolean isValidLayout(Minefield minefield);

    public void onFlagChanged();

    public void onMinesPlaced();
}

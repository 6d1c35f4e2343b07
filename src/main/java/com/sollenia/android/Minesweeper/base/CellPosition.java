/*
 * Row and column of a cell on a Minefield; equality compares only row and column, not the owning
 * field, and a null argument gives false.
 */
package com.sollenia.android.Minesweeper.base;

public class CellPosition {
    final Minefield owner;
    public byte row;
    public byte column;

    public CellPosition(Minefield minefield, byte row, byte column) {
        owner = minefield;
        this.row = row;
        this.column = column;
    }

    @Override
    public boolean equals(Object obj) {
        CellPosition cellPosition = CellPosition.class.cast(obj);
        return cellPosition != null && cellPosition.row == row && cellPosition.column == column;
    }
}

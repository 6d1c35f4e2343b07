/*
 * Runs one Minesweeper game: cells is what the player sees, mines is the layout, and handleTap
 * logs each input to history before routing it to toggleFlag, revealCell or chordCell. Mines are
 * laid on the first reveal or flag. Wins come from safeRemaining and isSolved, and both outcomes
 * reach the listener through endGame. start and pause bank play time, and saveState and loadState
 * turn the game into a compressed Base64 string and back.
 */
package com.sollenia.android.Minesweeper.base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

public class Minefield {
    public boolean won;
    public byte rows;
    public byte columns;
    public short totalMines;
    public boolean minesPlaced;
    public boolean finished;
    /**
     * Mines minus flags; every flag lowers it, even below zero. placeMines lays this many mines,
     * and at the first placement in play this still equals totalMines because flags are only set
     * after that placement.
     */
    public short minesRemaining;
    // Cell codes: -2 hidden, -3 flagged, -1 exploded mine, -4 wrong flag, -5 revealed mine, 0..8 opened
    public byte cells[][];
    public MinefieldListener listener;
    private boolean questionMarks;
    private boolean timing;
    private boolean mines[][];
    /**
     * Starts at rows*columns and drops by one per opened cell, reaching totalMines once all safe
     * cells are open: on a 9x9 board with 10 mines, 81 - 71 = 10.
     */
    private short safeRemaining;
    /**
     * Banked play time; while timing is true, the stretch since startTime is added on top.
     */
    private int elapsedMillis;
    private long startTime;
    private EventRecorder history;

    /**
     * Sizes are narrowed to byte, so rows and columns must be at most 127.
     */
    public Minefield(int rows, int columns, int totalMines) {
        loaded = false;
        this.rows = (byte) rows;
        this.columns = (byte) columns;
        this.totalMines = (short) totalMines;
        minesPlaced = false;
        finished = false;
        minesRemaining = this.totalMines;

        cells = new byte[this.rows][this.columns];
        mines = new boolean[this.rows][this.columns];
        safeRemaining = (short) (this.rows * this.columns);
        elapsedMillis = 0;
        timing = false;
        resetCells();

        history = new EventRecorder();
        history.init(rows, columns);
    }

    /**
     * Counts flagged (-3) neighbours, and chordCell compares this count with the cell's number.
     */
    private byte countFlags(Vector neighbors) {
        byte count = 0;
        for (Iterator iterator = neighbors.iterator(); iterator.hasNext(); ) {
            CellPosition position = (CellPosition) iterator.next();
            byte value = cells[position.row][position.column];
            if (value == -3)
                count++;
        }
        return count;
    }

    private void toggleFlag(byte row, byte column) {
        // Out-of-field coordinates: no cell is kept free of mines
        ensureMinesPlaced((byte) -10, (byte) -10);
        byte value = cells[row][column];
        // Codes other than hidden or flagged return before the listener call or the win check.
        if (value != -2)
            if (value == -3) {
                setCell(row, column, (byte) -2);
                minesRemaining++;
            } else {
                return;
            }
        else {
            setCell(row, column, (byte) -3);
            minesRemaining--;
        }
        if (listener != null)
            listener.onFlagChanged();
        checkWin();
    }

    private void setCell(byte row, byte column, byte value) {
        cells[row][column] = value;
    }

    /**
     * Marks, without recursion, the zero-count region around (row, column) and its numbered
     * border. Each popped cell is marked, but only cells with no adjacent mine push their
     * neighbours, and the mask skips repeats.
     */
    private void floodMark(byte row, byte column, boolean mask[][]) {
        Vector stack = new Vector();
        stack.add(new CellPosition(this, row, column));
        for (; stack.size() > 0; ) {
            CellPosition position = (CellPosition) stack.remove(stack.size() - 1);
            if (mask[position.row][position.column])
                continue;
            mask[position.row][position.column] = true;

            Vector neighbors = neighbors(position.row, position.column);
            if (countMines(neighbors) != 0)
                continue;
            stack.addAll(neighbors);
        }
    }

    /**
     * Draws random cells, skipping cells already mined and those in the clipped box around (atRow,
     * atColumn). For toggleFlag's (-10, -10) the box spans -11 to -9, which is off the board, so
     * no cell is excluded; a first tap at (0, 0) keeps rows and columns 0 to 1 clear.
     */
    private void placeMines(int atRow, int atColumn) {
        Random random = new Random();
        // The first clicked cell and its neighbours stay free of mines
        int _rMin = atRow != 0 ? atRow - 1 : atRow;
        int _rMax = atRow != rows - 1 ? atRow + 1 : atRow;
        int _cMin = atColumn != 0 ? atColumn - 1 : atColumn;
        int _cMax = atColumn != columns - 1 ? atColumn + 1 : atColumn;
        for (short placed = 0; placed < minesRemaining; ) {
            int row = random.nextInt(rows);
            int column = random.nextInt(columns);
            if (mines[row][column])
                continue;
            if (row < _rMin || row > _rMax || column < _cMin || column > _cMax) {
                mines[row][column] = true;
                placed++;
            }
        }

    }

    /**
     * Mines are placed with this cell as the clear centre, so a first reveal never hits one. The
     * cascade result is ignored because the cascade starts from a zero cell's neighbours and grows
     * only from zero cells, so it never meets a mine.
     */
    private void revealCell(byte row, byte column) {
        if (cells[row][column] != -2)
            return;
        ensureMinesPlaced(row, column);
        if (mines[row][column]) {
            setCell(row, column, (byte) -1);
            markMines();
            endGame(false);
        } else {
            Vector neighbors = neighbors(row, column);
            byte count = countMines(neighbors);
            setCell(row, column, count);
            safeRemaining--;
            if (count == 0)
                revealCells(neighbors);
            checkWin();
        }
    }

    private void endGame(boolean won) {
        finished = true;
        this.won = won;

        if (listener != null)
            listener.onGameFinished();
    }

    /**
     * Uses the list as a stack and skips non-hidden entries such as flags and duplicates. A mine
     * becomes -1 and sets clickedMine, after which zero cells stop adding neighbours; ending the
     * game is left to the caller.
     */
    private boolean revealCells(Vector remaining) {
        boolean clickedMine = false;
        while (remaining.size() > 0) {
            CellPosition position = (CellPosition) remaining.remove(remaining.size() - 1);
            if (cells[position.row][position.column] != -2)
                continue;
            if (mines[position.row][position.column]) {
                setCell(position.row, position.column, (byte) -1);
                clickedMine = true;
                continue;
            }
            Vector neighbors = neighbors(position.row, position.column);
            byte count = countMines(neighbors);
            setCell(position.row, position.column, count);
            safeRemaining--;
            if (count == 0 && !clickedMine)
                remaining.addAll(neighbors);
        }
        return clickedMine;
    }

    private byte countMines(Vector neighbors) {
        byte count = 0;
        for (Iterator iterator = neighbors.iterator(); iterator.hasNext(); ) {
            CellPosition position = (CellPosition) iterator.next();
            if (mines[position.row][position.column])
                count = (byte) (count + 1);
        }

        return count;
    }

    /**
     * When exactly as many neighbours are flagged as the cell's number, every other hidden
     * neighbour opens. For a 2 with two flags the rest open; if a flag sits on a safe cell, a mine
     * among the rest is hit and the game is lost.
     */
    private void chordCell(byte row, byte column) {
        byte value = cells[row][column];
        if (value <= 0)
            return;
        Vector neighbors = neighbors(row, column);
        byte flags = countFlags(neighbors);
        if (value != flags) {
            return;
        }
        boolean clickedMine = revealCells(neighbors);
        if (clickedMine) {
            markMines();
            endGame(false);
        } else {
            checkWin();
        }
    }

    /**
     * Counts neighbours showing a revealed mine (-5), an exploded mine (-1) or a flag (-3).
     */
    private byte countUnknown(Vector neighbors) {
        byte count = 0;
        for (Iterator iterator = neighbors.iterator(); iterator.hasNext(); ) {
            CellPosition position = (CellPosition) iterator.next();
            byte value = cells[position.row][position.column];
            if (value == -5 || value == -1 || value == -3)
                count = (byte) (count + 1);
        }

        return count;
    }

    /**
     * Neighbours clipped to the board: 3 at a corner, 5 on an edge and 8 inside. Each call builds
     * fresh objects, so callers may consume the list.
     */
    private Vector neighbors(byte row, byte column) {
        byte rMax = (byte) ((row != rows - 1) ? (row + 1) : row);
        byte rMin = (byte) (row != 0 ? (row - 1) : row);
        byte cMax = (byte) ((column != (this.columns - 1)) ? (column + 1) : column);
        byte cMin = (byte) (column != 0 ? (column - 1) : column);
        Vector list = new Vector();
        for (byte r = rMin; r <= rMax; r++) {
            for (int c = cMin; c <= cMax; c++) {
                if (r == row && c == column)
                    continue;
                CellPosition position = new CellPosition(this, r, (byte) c);
                list.add(position);
            }

        }

        return list;
    }

    /**
     * Runs once per game. With a listener, layouts are redrawn until isValidLayout accepts one,
     * and the grid is cleared first because placeMines only adds mines; without a listener,
     * onMinesPlaced is not called.
     */
    private void ensureMinesPlaced(byte firstRow, byte firstColumn) {
        if (minesPlaced)
            return;
        placeMines(firstRow, firstColumn);
        if (listener != null) {
            while (!listener.isValidLayout(this)) {
                for (byte r = 0; r < rows; r++) {
                    for (byte c = 0; c < columns; c++) {
                        mines[r][c] = false;
                    }

                }

                placeMines(firstRow, firstColumn);
            }
            listener.onMinesPlaced();
        }
        minesPlaced = true;
    }

    private void resetCells() {
        for (byte r = 0; r < rows; r++) {
            for (byte c = 0; c < columns; c++)
                cells[r][c] = -2;

        }
    }

    /**
     * After a loss, hidden mines become -5 and flags on safe cells become -4, while correct flags
     * and opened cells stay as they are.
     */
    private void markMines() {
        for (byte r = 0; r < rows; r++) {
            for (byte c = 0; c < columns; c++) {
                byte value = cells[r][c];
                if (value == -2) {
                    if (mines[r][c])
                        setCell(r, c, (byte) -5);
                    continue;
                }
                if (value == -3 && !mines[r][c])
                    setCell(r, c, (byte) -4);
            }

        }
    }

    private void checkWin() {
        if (isSolved()) {
            endGame(true);
        }
    }

    /**
     * Requires that only mines are left unopened and that none shows as exploded or revealed.
     * Flags are not required, so mines left hidden still win.
     */
    private boolean isSolved() {
        if (safeRemaining != totalMines)
            return false;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                byte value = cells[r][c];
                if (mines[r][c] && value != -3 && value != -2)
                    return false;
            }

        }
        return true;
    }

    public void start() {
        if (timing)
            return;
        history.resume();
        startTime = System.currentTimeMillis();
        timing = true;
    }

    /**
     * isFlagCmd is true for a long press when questionMarks is false and for a tap when it is
     * true; the other gesture reveals. Chording needs a tap on a number in either mode, since a
     * long press makes isChordCmd false.
     */
    public void handleTap(byte row, byte column, boolean isTap) {
        if (isTap)
            history.recordTap(row, column);
        else
            history.recordLongPress(row, column);
        byte value = cells[row][column];
        boolean isFlagCmd = questionMarks == isTap;
        boolean isChordCmd = isTap && value > 0;
        if (isFlagCmd) {
            if ((value == -2 || value == -3))
                toggleFlag(row, column);
            else if (isChordCmd)
                chordCell(row, column);

        } else if (value == -2)
            revealCell(row, column);
        else if (isChordCmd)
            chordCell(row, column);
    }

    /**
     * Replaces the banked time and stops the clock without touching history, so start must follow
     * to resume timing.
     */
    public void setElapsedTime(int elapsed) {
        elapsedMillis = elapsed;
        timing = false;
    }

    /**
     * Must run on a freshly built field of the same size: exactly rows*columns cell bytes are
     * read, and minesRemaining and safeRemaining are only decremented from their constructor
     * values. won starts true and is cleared by any -1 or -5 cell. Each flag, right or wrong,
     * lowers minesRemaining, so 10 mines with 3 flags leaves 7. A failure is caught, and whatever
     * was read before it is kept.
     */
    public void loadState(String state) {
        loaded = true;

        byte data[] = DeflateUtil.decompress(Base64Coder.decode(state));
        ByteArrayInputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(data);
            DataInputStream is = new DataInputStream(inputStream);
            int elapsed = is.readInt();
            setElapsedTime(elapsed);
            won = true;
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    byte cell = is.readByte();
                    boolean isMine = false;
                    // -6 and -7 mark a hidden or flagged cell that holds a mine
                    if (cell == -6) {
                        isMine = true;
                        cell = -2;
                    } else if (cell == -7) {
                        isMine = true;
                        cell = -3;
                    }
                    cells[i][j] = cell;
                    if (cell == -3 || cell == -4)
                        minesRemaining--;
                    // A saved mine, or any opened cell, means the mines were placed (a flag lays
                    // them too); an opened cell also counts as revealed.
                    minesPlaced |= isMine;
                    if (cell != -2 && cell != -3) {
                        minesPlaced = true;
                        safeRemaining--;
                    }
                    if (cell == -5 || cell == -1) {
                        finished = true;
                        won = false;
                        isMine = true;
                    }
                    mines[i][j] = isMine;
                }


            }
            // Without a loss marker, the game counts as finished only if it is already solved.
            if (!finished)
                finished = isSolved();
            history = new EventRecorder(is);
            history.markRestored();

        } catch (Exception exception) {

        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException ioexception) {
            }
        }
    }

    /**
     * Each change is logged, so the history records which gesture flags for later inputs.
     */
    public void setQuestionMarks(boolean useQM) {
        questionMarks = useQM;

        if (questionMarks) {
            history.recordQuestionMarksOn();
        } else {
            history.recordQuestionMarksOff();
        }
    }

    public void pause() {
        if (timing) {
            history.pause();
            elapsedMillis += System.currentTimeMillis() - startTime;
            timing = false;
        }
    }

    /**
     * Capped at 999000 ms, so 1,200,000 ms reads as 999000.
     */
    public int getElapsedTime() {
        int elapsed = elapsedMillis;
        if (timing) {
            elapsed += System.currentTimeMillis() - startTime;
        }
        return elapsed <= 999000 ? elapsed : 999000;
    }

    /**
     * Writes a 4-byte elapsed time, then one byte per cell in row order, then the history, and
     * compresses and Base64-encodes the result. Hidden or flagged mines are written as -6 or -7 so
     * the layout survives, while -1 and -5 already imply a mine.
     */
    public String saveState() {
        ByteArrayOutputStream byteStream = null;
        try {
            byteStream = new ByteArrayOutputStream(4 + rows * columns);
            DataOutputStream stream = new DataOutputStream(byteStream);
            stream.writeInt(getElapsedTime());
            for (byte row = 0; row < rows; row = (byte) (row + 1)) {
                for (byte column = 0; column < columns; column = (byte) (column + 1)) {
                    byte value = cells[row][column];
                    if (mines[row][column]) {
                        if (value == -2)
                            value = -6;
                        else if (value == -3)
                            value = -7;
                    }
                    stream.writeByte(value);
                }

            }

            stream.write(history.toCompressedBytes());
            stream.flush();
            byte data[] = byteStream.toByteArray();
            return Base64Coder.encode(DeflateUtil.compress(data), false);
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        } finally {
            try {
                if (byteStream != null)
                    byteStream.close();
            } catch (IOException ioexception) {
            }
        }
    }

    /**
     * Returns the first numbered cell, in row order, whose count of flag or shown-mine neighbours
     * differs from its number, or null if there is none. A 2 beside one flag and one hidden mine
     * is returned.
     */
    public CellPosition findMistake() {
        for (byte r = 0; r < rows; r++) {
            for (byte c = 0; c < columns; c++) {
                byte value = cells[r][c];
                byte unknown = countUnknown(neighbors(r, c));
                if (value > 0 && value != unknown) {
                    return new CellPosition(this, r, c);
                }
            }

        }

        return null;
    }

    /**
     * Counts the reveals needed to open every safe cell: one per zero-count region, which opens
     * together with its numbered border as floodMark marks it, plus one per safe cell outside all
     * regions.
     */
    public int countOpenings() {
        boolean mask[][] = new boolean[rows][columns];
        int count = 0;
        for (byte r = 0; r < rows; r++) {
            for (byte c = 0; c < columns; c++) {
                if (mines[r][c] || mask[r][c])
                    continue;
                Vector neighbors = neighbors(r, c);
                if (countMines(neighbors) == 0) {
                    count++;
                    floodMark(r, c, mask);

                }
            }

        }

        for (byte r = 0; r < rows; r++) {
            for (byte c = 0; c < columns; c++) {
                if (!mines[r][c] && !mask[r][c])
                    count++;
            }

        }

        return count;
    }

    public boolean isQuestionMarks() {
        return questionMarks;
    }

    public boolean isTiming() {
        return timing;
    }

    public byte[] getHistoryBytes() {
        return history.toCompressedBytes();
    }

    /**
     * Packs the mines row by row, eight cells per byte, with the first cell in the top bit; a 9x9
     * board needs ceil(81/8) = 11 bytes. A partial last byte carries one trailing shift, so
     * shifting by 7 - ofs left-aligns it: with ofs 1, the bit moves from position 1 to 7.
     */
    public byte[] packMines() {
        byte mask[] = new byte[(int) Math.ceil(((double) rows * columns) / 8D)];
        int pos = 0;
        int ofs = 0;
        int tmp = 0;
        for (byte r = 0; r < rows; r++) {
            for (byte c = 0; c < columns; c++) {
                int cell = mines[r][c] ? 1 : 0;
                tmp |= cell;
                if (ofs >= 7) {
                    mask[pos++] = (byte) tmp;
                    ofs = 0;
                    tmp = 0;
                } else {
                    ofs++;
                    tmp <<= 1;
                }
            }

        }
        if (ofs > 0) {
            mask[pos] = (byte) (tmp << (7 - ofs));
        }

        return mask;
    }

    /**
     * False from the constructor and true once loadState has been called.
     */
    public boolean loaded;
}

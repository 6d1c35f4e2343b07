/*
 * Checks the rule classes without a screen. state builds a saved game in Minefield's own format,
 * so boards can be written as strings, loaded through loadState and then played through handleTap.
 * GameActivityTest reuses state for its saved games. The recorder and seek bar tests read the
 * bytes and callbacks directly.
 */
package com.sollenia.android.Minesweeper.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the game screen: Minefield, EventRecorder, ExtSeekBar. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	/** Mines in column 2 wall off the two sides; (1,7) is a third mine, (0,1) is open. */
	private static final String[] WALL = {".2*.....", "..*....*"};

	/**
	 * A state as Minefield.saveState writes it, one string per row: F flagged mine, * hidden mine,
	 * f flag on a safe cell, . hidden, a digit an opened cell; 1234 ms elapsed.
	 */
	static String state(String... rows) {
		// The layout is an int time, then one byte per cell row by row, then an empty event
		// history. The result is deflated and Base64-encoded, as loadState expects.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeInt(1234);
			for (String row : rows) {
				for (char c : row.toCharArray()) {
					out.writeByte(switch (c) { case 'F' -> -7; case '*' -> -6; case 'f' -> -3; case '.' -> -2; default -> c - '0'; });
				}
			}
			out.write(new EventRecorder().toCompressedBytes());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return Base64Coder.encode(DeflateUtil.compress(bytes.toByteArray()), false);
	}

	private static Minefield field(String... rows) {
		// The mine count passed is always 3, and every board loaded here holds exactly three
		// mines.
		Minefield field = new Minefield(rows.length, rows[0].length(), 3);
		field.loadState(state(rows));
		return field;
	}

	private static void tap(Minefield field, int row, int column, boolean isTap) {
		field.handleTap((byte) row, (byte) column, isTap);
	}

	@Test
	public void revealCascadeFlagsChordWinAndStateRoundTrip() throws Exception {
		Minefield field = field(WALL);
		// Each 8-cell row of WALL fills one byte: row 0 has its mine at column 2, giving 0x20, and
		// row 1 adds column 7, giving 0x20 | 0x01.
		assertArrayEquals(new byte[] {0x20, 0x21}, field.packMines());
		// 9 cells: the ninth goes to the high bit of a second byte
		assertArrayEquals(new byte[] {(byte) 0x81, (byte) 0x80}, field("*..", "...", ".**").packMines());
		// The two zero regions and (0,7), the one safe number that borders no zero, add up to 3.
		assertEquals(3, field.countOpenings());
		// Opening (1,0) cascades over the left side only, because the mines in column 2 stop it.
		tap(field, 1, 0, true);
		assertEquals(0, field.cells[0][0]);
		assertEquals(2, field.cells[1][1]);
		assertEquals(-2, field.cells[0][3]);
		tap(field, 0, 3, true);
		tap(field, 0, 3, true); // a number without its flags: no chord
		tap(field, 0, 3, false); // long press on an open cell: nothing
		assertEquals(2, field.cells[0][3]);
		assertEquals(-2, field.cells[0][4]);
		tap(field, 0, 4, false);
		assertEquals(2, field.minesRemaining);
		// The first long press flagged (0,4) and left 2 of 3 mines; this second press takes the
		// flag off again, so the flags at (0,2) and (1,2) bring the count to 1.
		tap(field, 0, 4, false);
		tap(field, 0, 2, false);
		tap(field, 1, 2, false);
		assertEquals(-3, field.cells[1][2]);
		assertEquals(1, field.minesRemaining);
		// With both neighbouring mines flagged, the 2 at (0,3) opens its hidden neighbours and the
		// zeros cascade to column 6. (0,7) borders no zero and stays hidden.
		tap(field, 0, 3, true); // chord: flags match
		assertEquals(0, field.cells[1][5]);
		assertEquals(1, field.cells[1][6]);
		assertEquals(-2, field.cells[0][7]);
		assertFalse(field.finished);

		Minefield copy = new Minefield(2, 8, 3);
		copy.loadState(field.saveState());
		// The round trip keeps the cells, the mines, the remaining count and the saved time.
		assertTrue(Arrays.deepEquals(field.cells, copy.cells));
		assertArrayEquals(field.packMines(), copy.packMines());
		assertEquals(1, copy.minesRemaining);
		assertEquals(1234, copy.getElapsedTime());
		byte[] history = events(field.getHistoryBytes());
		byte[] restored = events(copy.getHistoryBytes());
		// The restored history is the original history followed by a restore mark.
		assertArrayEquals(history, Arrays.copyOf(restored, history.length));
		assertEquals(12, restored[history.length]); // the restore mark
		// Opening (0,7), the last safe cell, wins the copy, and the won state also survives a
		// save.
		tap(copy, 0, 7, true);
		assertTrue(copy.finished && copy.won);
		Minefield won = new Minefield(2, 8, 3);
		won.loadState(copy.saveState());
		assertTrue(won.finished && won.won);

		Minefield none = new Minefield(8, 8, 10);
		// A null state leaves a fresh game.
		none.loadState(null);
		assertFalse(none.minesPlaced || none.finished);
	}

	@Test
	public void lossShowsMinesAndWrongFlagsAndFindsWrongNumber() throws Exception {
		Minefield field = field(WALL);
		tap(field, 0, 3, true);
		tap(field, 1, 2, false);
		tap(field, 1, 4, false); // wrong flag
		// The flag at (1,2) and the wrong one at (1,4) make two, which matches the 2, so the chord
		// opens the mine at (0,2).
		tap(field, 0, 3, true); // chord opens the mine at (0,2)
		assertEquals(-1, field.cells[0][2]);
		assertEquals(-3, field.cells[1][2]);
		assertEquals(-4, field.cells[1][4]);
		assertEquals(-5, field.cells[1][7]);
		assertTrue(field.finished && !field.won);
		// Every opened number in WALL matches its mines, so there is no mistake to find.
		assertNull(field.findMistake());
		Minefield copy = new Minefield(2, 8, 3);
		copy.loadState(field.saveState());
		assertTrue(copy.finished && !copy.won);
		assertEquals(1, copy.minesRemaining);

		// Here (0,1) shows 3 though only two mines border it. Opening the mine at (1,2) ends the
		// game, and findMistake points at that cell.
		Minefield wrong = field(".3*.....", "..*....*");
		tap(wrong, 1, 2, true);
		CellPosition mistake = wrong.findMistake();
		assertEquals(0, mistake.row);
		assertEquals(1, mistake.column);
	}

	private static byte[] events(byte[] compressed) throws IOException {
		return new GZIPInputStream(new ByteArrayInputStream(compressed)).readAllBytes();
	}

	@Test
	public void recorderLayoutRangeAndPausedTime() throws Exception {
		EventRecorder recorder = new EventRecorder();
		recorder.init(8, 16);
		recorder.recordTap(3, 4);
		recorder.recordLongPress(5, 6);
		recorder.recordQuestionMarksOn();
		recorder.markRestored();
		// 128 and -129 lie just outside a signed byte, and both throw.
		assertThrows(RuntimeException.class, () -> recorder.recordTap(128, 0));
		assertThrows(RuntimeException.class, () -> recorder.recordLongPress(0, -129));
		// Each event is a kind byte, a two-byte time delta and its operands. The init event
		// carries 8 and 16, the tap and long press carry their cells, and the other two events
		// carry nothing.
		byte[] bytes = events(recorder.toCompressedBytes());
		// Reading the bytes back into a new recorder and writing them out again gives the same
		// events.
		assertArrayEquals(bytes, events(new EventRecorder(new ByteArrayInputStream(recorder.toCompressedBytes())).toCompressedBytes()));
		for (int i : new int[] {1, 2, 6, 7, 11, 12, 16, 17, 19, 20}) {
			bytes[i] = 0; // the deltas
		}
		assertArrayEquals(new byte[] {0, 0, 0, 8, 16, 8, 0, 0, 3, 4, 9, 0, 0, 5, 6, 10, 0, 0, 12, 0, 0}, bytes);

		EventRecorder timed = new EventRecorder();
		timed.recordTap(1, 1);
		// The time between pause and resume is left out of the deltas.
		timed.pause();
		Thread.sleep(300);
		timed.resume();
		timed.recordTap(1, 1);
		Thread.sleep(300);
		timed.recordTap(1, 1);
		ByteBuffer deltas = ByteBuffer.wrap(events(timed.toCompressedBytes()));
		// Without init, the second tap's delta sits at offset 6 and the third tap's at offset 11.
		// The second delta skips the 300 ms spent paused, while the third includes the plain 300
		// ms sleep.
		assertTrue(deltas.getShort(6) < 100);
		assertTrue(deltas.getShort(11) >= 300);
	}

	@Test
	public void seekBarReclampsOnNewLimits() {
		ExtSeekBar bar = new ExtSeekBar(RuntimeEnvironment.getApplication());
		int[] changes = {0};
		bar.setOnExtSeekBarValueChangedListener(() -> changes[0]++);
		bar.setValue(50);
		// Raising the minimum above the value pulls it up to 60 and counts as a change; setMax(80)
		// leaves 60 in range and adds no change.
		bar.setMin(60);
		assertEquals(60, bar.getValue());
		bar.setMax(80);
		assertEquals(2, changes[0]);
		SeekBar slider = (SeekBar) bar.findViewById(Id.seekBar);
		// Progress counts from the minimum, so 60 is progress 0 and progress 15 is 75.
		assertEquals(0, slider.getProgress());
		shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 15, true);
		assertEquals(75, bar.getValue());
		// Lowering the maximum below 75 pulls the value to 70, the fourth change after the
		// slider's.
		bar.setMax(70);
		assertEquals(70, bar.getValue());
		assertEquals(4, changes[0]);
	}
}

/*
 * Records game events into an in-memory binary log laid out as the table below. Each record is one
 * code byte, a 16-bit time since the previous event, then zero or two signed parameter bytes
 * depending on the code. Each public record method maps to one code and calls recordEvent, which
 * clamps the timing and checks parameter ranges. pause and resume shift the time base so that idle
 * spans are not counted. The log can be exported as gzip bytes or seeded from such bytes through
 * the stream constructor.
 */
package com.sollenia.android.Minesweeper.base;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// Bytes 	Description
//--------------------------------------------------
// 	0 		Event code
// 	1-2 	Delta time back from previous event (ms, at most 32767)
// 	3-4	    Params values (0 to 2 bytes)
//--------------------------------------------------

public class EventRecorder {

	private int lastParamA;
	private int lastParamB;
	private int lastParamC;
	private int lastParamD;
	/**
	 * rawEvents holds the uncompressed log; eventStream writes into it.
	 */
	private ByteArrayOutputStream rawEvents;
	private DataOutputStream eventStream;
	/**
	 * -1 until the first event, which therefore gets delta 0.
	 */
	private long lastEventTime = -1;
	private long pausedAt = -1;

	/**
	 * Codes 0, 1, 2, 8 and 9 carry two parameter bytes, and codes 3 to 7 and 10 to 12 carry none;
	 * any other code throws.
	 */
	private int paramCount(byte event) {
		switch (event) {
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 10:
		case 11:
		case 12:
			return 0;
		case 0:
		case 1:
		case 2:
		case 8:
		case 9:
			return 2;
		}
		throw new RuntimeException("Params number not defined for event "
				+ event);
	}

	private void recordEvent(byte event, int paramA, int paramB) {
		long currentTime = System.currentTimeMillis();
		long delta = 0;
		// A 40-second gap gives 40000, which is clamped to 32767 so it fits the signed short.
		if (lastEventTime > 0) {
			delta = Math.min(currentTime - lastEventTime, Short.MAX_VALUE);
		}
		// Parameters must fit a signed byte, -128 to 127. The checks run before lastEventTime
		// moves, so a rejected event leaves the timing untouched.
		if (paramA > Byte.MAX_VALUE || paramA < Byte.MIN_VALUE) {
			throw new RuntimeException(
					String
							.format(
									"The value of arg0 exceeds Byte range (event = %s, arg0 = %s, arg1 = %s)",
									event, paramA, paramB));
		}
		if (paramB > Byte.MAX_VALUE || paramB < Byte.MIN_VALUE) {
			throw new RuntimeException(
					String
							.format(
									"The value of arg1 exceeds Byte range (event = %s, arg0 = %s, arg1 = %s)",
									event, paramA, paramB));
		}
		lastEventTime = currentTime;
		try {
			eventStream.writeByte(event);
			// DataOutputStream writes the short high byte first.
			eventStream.writeShort((int) delta);
			int paramsNumber = paramCount(event);
			if (paramsNumber > 0) {
				eventStream.writeByte(paramA);
				if (paramsNumber > 1) {
					eventStream.writeByte(paramB);
					if (paramsNumber > 2) {
						throw new RuntimeException(
								String
										.format(
												"Cant write more then 2 params (event = %s, paramsCount = %s)",
												event, paramsNumber));
					}
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only allowed on an empty log. The decompressed bytes are copied verbatim in 1024-byte
	 * chunks, so later events follow them. lastEventTime is not restored, so the first event after
	 * an import gets delta 0.
	 */
	private void importStream(InputStream stream) {
		if (rawEvents.size() > 0) {
			throw new RuntimeException("Attempt to import when stream is not empty");
		}
		GZIPInputStream gzip = null;
		try {
			gzip = new GZIPInputStream(stream);
			final int bufSize = 1024;
			byte [] buf = new byte[bufSize];
			int readCount;
			do {
				readCount = gzip.read(buf, 0, bufSize);
				if (readCount != -1) {
					eventStream.write(buf, 0, readCount);
				}
			} while (readCount != -1);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (gzip != null) {
				try {
					// Errors from closing are swallowed.
					gzip.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void resetParams() {
		this.lastParamB = -1;
		this.lastParamA = -1;
		this.lastParamC = -1;
		this.lastParamD = -1;
	}

	public EventRecorder() {
		this.rawEvents = new ByteArrayOutputStream();
		this.eventStream = new DataOutputStream(rawEvents);
		resetParams();
	}

	public EventRecorder(InputStream compressedStream) {
		// Runs the default setup first so the streams exist before importing.
		this();
		importStream(compressedStream);
	}

	public void recordRestartGame() {
		recordEvent((byte) 3, 0, 0);
	}

	public void recordNewCustomGame(int xPlus8, int yPlus8) {
		recordEvent((byte) 0, xPlus8, yPlus8);
	}

	public void recordRestartLevel() {
		recordEvent((byte) 4, 0, 0);
	}

	public void recordFirstReveal(int index, int mines) {
		recordEvent((byte) 1, index, mines);
	}

	public void recordLeaveToSettings() {
		recordEvent((byte) 5, 0, 0);
	}

	public void recordLoss(int index, int minesLeft) {
		recordEvent((byte) 2, index, minesLeft);
	}

	public void recordLeaveToScores() {
		recordEvent((byte) 6, 0, 0);
	}

	public void recordWin() {
		recordEvent((byte) 7, 0, 0);
	}

	/**
	 * Starts the record of a new game with its size (event 0).
	 */
	public void init(int rows, int columns) {
		recordNewCustomGame(rows, columns);
	}

	public void recordTap(int row, int column) {
		recordEvent((byte) 8, row, column);
	}

	public void recordLongPress(int row, int column) {
		recordEvent((byte) 9, row, column);
	}

	public void recordQuestionMarksOn() {
		recordEvent((byte) 10, 0, 0);
	}

	public void recordQuestionMarksOff() {
		recordEvent((byte) 11, 0, 0);
	}

	/**
	 * Follows the events imported from a saved game.
	 */
	public void markRestored() {
		recordEvent((byte) 12, 0, 0);
	}

	/**
	 * The time until resume() does not count in the next event's delta.
	 */
	public void pause() {
		pausedAt = System.currentTimeMillis();
	}

	/**
	 * Moves lastEventTime forward by the paused span. Does nothing without a pause before it.
	 */
	public void resume() {
		// Example: with the last event at 1000, a pause at 5000 and a resume at 9000,
		// lastEventTime becomes 5000. An event at 10000 then records 5000 rather than 9000.
		if (pausedAt >= 0) {
			if (lastEventTime > 0) {
				lastEventTime += System.currentTimeMillis() - pausedAt;
			}
			pausedAt = -1;
		}
	}

	/**
	 * Compresses the whole log without clearing it, so it can be called repeatedly. close() writes
	 * the gzip trailer before the bytes are read. The result is in the form the InputStream
	 * constructor accepts.
	 */
	public byte[] toCompressedBytes() {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(result);
			gzip.write(rawEvents.toByteArray());
			gzip.flush();
			gzip.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return result.toByteArray();
	}

}

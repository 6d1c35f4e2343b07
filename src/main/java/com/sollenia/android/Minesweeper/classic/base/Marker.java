/*
 * Empty class with no members or behavior of its own.
 */
package com.sollenia.android.Minesweeper.classic.base;

class Marker {
}

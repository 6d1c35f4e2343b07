/*
 * Declares an empty activity that takes all of its behaviour from BaseActivity.
 */
package com.sollenia.android.Minesweeper;

import com.sollenia.android.Minesweeper.base.BaseActivity;

public class ErrorReportActivity extends BaseActivity {
}

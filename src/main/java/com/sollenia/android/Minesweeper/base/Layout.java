/*
 * Maps layout resource names to fixed int values that the compiler copies into every class reading
 * them, so a changed value needs those classes recompiled. Values run consecutively from
 * 0x7f030000 at about to 0x7f030014 at scores_table, in the same order as the names, so here value
 * order and name order match.
 */
package com.sollenia.android.Minesweeper.base;

/**
 * Layout resource ids.
 */
public final class Layout
{
    public static final int about=0x7f030000;

    public static final int adappter_ad_activity=0x7f030001;

    public static final int adappter_attrs=0x7f030002;

    public static final int cross_ref_activity=0x7f030003;

    public static final int custom_params=0x7f030004;

    public static final int error_report=0x7f030005;

    public static final int ext_seek_bar=0x7f030006;

    public static final int game=0x7f030007;

    public static final int help=0x7f030008;

    public static final int html_text=0x7f030009;

    public static final int loading=0x7f03000a;

    public static final int menu=0x7f03000b;

    public static final int menu_body=0x7f03000c;

    public static final int menu_cross_ref=0x7f03000d;

    public static final int new_game=0x7f03000e;

    public static final int prof_version_link=0x7f03000f;

    public static final int scores=0x7f030010;

    public static final int scores_info=0x7f030011;

    public static final int scores_list_item=0x7f030012;

    public static final int scores_submit=0x7f030013;

    public static final int scores_table=0x7f030014;

}

/*
 * Stand-in for the maker's library class com.lafonapps.common.preferences.CommonConfig
 * (not served): the configuration fields that MainApplication sets at start (ad and
 * statistics keys, switches) and the feedback address that FeedbackSender reads.
 * The services they configure are not rebuilt; the names are the ones the code calls.
 */
package com.lafonapps.common.preferences;

public class CommonConfig {

    public static CommonConfig a = new CommonConfig();

    public String b, c, d, e, f, g, h, i, j, k, l, m, n, o;
    public String p, q, r, s, t, u, v;
    public String w, x, y, z, A, B, C;
    public String Y, Z;
    public String[] M;
    public int N;
    public boolean O, Q, R, S, T, U;

    /** The address feedback mails go to: the stand-in's own, in the reserved example domain. */
    public String X = "feedback@example.com";
}

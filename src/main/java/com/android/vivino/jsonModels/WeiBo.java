package com.android.vivino.jsonModels;

/**
 * The Weibo upload reply.
 */
public class WeiBo {
}

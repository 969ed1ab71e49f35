package com.android.vivino.jsonModels;

/**
 * The QQ user-info reply.
 */
public class QQUser {
}

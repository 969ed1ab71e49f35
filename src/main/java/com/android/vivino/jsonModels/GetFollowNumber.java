package com.android.vivino.jsonModels;

/**
 * The follow-number reply.
 */
public class GetFollowNumber {
}

package com.android.vivino.jsonModels;

/**
 * The WeChat user-info reply.
 */
public class WeiXinUser {
}

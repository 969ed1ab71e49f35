package com.android.vivino.jsonModels;

/**
 * The WeChat access-token reply.
 */
public class WeiXinToken {
}

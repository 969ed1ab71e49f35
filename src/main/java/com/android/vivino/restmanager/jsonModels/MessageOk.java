package com.android.vivino.restmanager.jsonModels;

/**
 * A plain acknowledgement reply.
 */
public class MessageOk {
}

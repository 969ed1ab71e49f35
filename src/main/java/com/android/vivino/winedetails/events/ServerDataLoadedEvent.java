package com.android.vivino.winedetails.events;

/**
 * Posted when the reference tables have been loaded from the server.
 */
public final class ServerDataLoadedEvent {
}

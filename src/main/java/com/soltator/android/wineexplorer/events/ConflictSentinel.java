/*
 * An empty final class with no members, so only its type carries meaning.
 */
package com.soltator.android.wineexplorer.events;

public final class ConflictSentinel {
}

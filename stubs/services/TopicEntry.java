// Stand-in for Firebase messaging's topic entry: the sync state it belongs to.
package services;

import sync.SyncState;

public class TopicEntry {
    public final SyncState state;

    public TopicEntry(SyncState state) {
        this.state = state;
    }
}

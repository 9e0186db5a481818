package syncdata

/** A part of the sync settings that CloudSyncSdkParam can hand out; the app registers none. */
class SyncState

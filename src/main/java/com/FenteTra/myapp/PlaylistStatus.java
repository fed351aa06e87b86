package com.FenteTra.myapp;

/**
 * What a playlist manager last did or is doing; its name is what the managers store in their
 * shared preferences and broadcast as EXTRA_STATUS.
 */
enum PlaylistStatus {
    /**
     * Stored in preferences and broadcast by name, so renaming a constant changes the stored
     * value.
     */
    UNKNOWN, LOADING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, CANCELLED_LOADING,
    EXPANDING, EXPANDED, ERROR_EXPANDING, CANCELLED_EXPANDING, SAVING, SAVED, ERROR_SAVING
}

/*
 * Five states whose lowercase constants make name() return them as written.
 */
package norterex;

public enum EntryState {
    versioned, unversioned, missing, ignored, skipped
}

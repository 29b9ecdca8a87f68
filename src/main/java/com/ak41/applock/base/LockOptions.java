/*
 * Holds no state: the constructor accepts a lock-on-each-exit flag and keeps nothing from it.
 */
package com.ak41.applock.base;

public class LockOptions {
    public LockOptions(boolean lockOnEachExit) {
    }
}

package com.ak41.applock.service;

/**
 * Runs launchUnlock after a delay on the main looper, and holds the service until then.
 */
class LockServiceTask implements Runnable {
    final LockService service;
    final String packageName;

    LockServiceTask(LockService csp, String pv) {
        service = csp;
        packageName = pv;
    }

    @Override
    public void run() {
        service.launchUnlock(packageName);
    }
}

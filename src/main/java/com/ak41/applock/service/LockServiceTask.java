/*
 * Runnable that calls the service's launchUnlock for one package, so the polling thread can post
 * the call with a delay.
 */
package com.ak41.applock.service;

class LockServiceTask implements Runnable {
    final LockService service;
    final String packageName;

    LockServiceTask(LockService service, String packageName) {
        this.service = service;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        service.launchUnlock(packageName);
    }
}

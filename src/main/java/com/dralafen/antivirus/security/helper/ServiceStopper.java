/*
 * Runnable that stops the given CleanerService; it is posted with a delay once cleaning has
 * finished.
 */
package com.dralafen.antivirus.security.helper;

class ServiceStopper implements Runnable {
    final CleanerService service;

    ServiceStopper(CleanerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopSelf();
    }
}

/*
 * Turns the service's downloadImages call into a Runnable. Each run makes one call on the captured
 * service instance.
 */
package com.mirotec.fitnessbuilder.service;

final class DownloadImagesRunnable implements Runnable {
    private final DownloadImagesService service;

    private DownloadImagesRunnable(DownloadImagesService service) {
        this.service = service;
    }

    public static Runnable create(DownloadImagesService service) {
        return new DownloadImagesRunnable(service);
    }

    @Override public void run() {
        service.downloadImages();
    }
}

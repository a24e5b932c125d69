/*
 * Runnable that sends one prebuilt search request through the service's client when its scheduled
 * time comes.
 */
package ssdp;

final class SearchSender implements Runnable {
    final SsdpService ssdpService;
    final String request;

    SearchSender(SsdpService ssdpService, String request) {
        this.ssdpService = ssdpService;
        this.request = request;
    }

    @Override
    public final void run() {
        SsdpService.getClient(this.ssdpService).send(this.request);
    }
}

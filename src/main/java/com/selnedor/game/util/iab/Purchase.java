package com.selnedor.game.util.iab;

/**
 * An in-app purchase; only its developer payload is read.
 */
public class Purchase {
    /**
     * The only data kept; it is returned as given.
     */
    private final String developerPayload;

    public Purchase(final String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}

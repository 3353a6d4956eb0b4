package com.lantano.stubs;

import java.io.File;

/**
 * Starts the backend stand-ins standalone: the mediation backend on a folder of app
 * configurations and the own-ads server on a folder of creatives, and prints the settings that
 * point an app at them.
 */
public final class StandIns {

    private StandIns() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: StandIns <app-config folder> <creatives folder> [backend port] [own-ads port]");
            System.exit(2);
        }
        MediationBackend backend = new MediationBackend(new File(args[0]),
                args.length > 2 ? Integer.parseInt(args[2]) : 0).start();
        OwnAdsServer ownAds = new OwnAdsServer(new File(args[1]),
                args.length > 3 ? Integer.parseInt(args[3]) : 0).start();
        System.out.println("-Dlantano.mediation.url=" + backend.baseUrl());
        System.out.println("-Dlantano.ads.ssp.url=" + ownAds.sspUrl());
        System.out.println("-Dlantano.ads.cross.url=" + ownAds.crossCustomUrl());
        System.out.println("Serving until stopped (Ctrl-C).");
        Thread.currentThread().join();
    }
}

// Stands in for the market-data vendor's REST and websocket service: the command that starts it.
package com.belrolin.sip.polygon.stub;

import java.io.File;

/**
 * {@code Main <dataDir> <port>} serves the data folder on localhost until the process ends.
 */
public final class Main {
    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: Main <dataDir> <port>");
            System.exit(2);
        }
        final File dataDir = new File(args[0]);
        if (!dataDir.isDirectory()) {
            System.err.println("not a folder: " + dataDir.getAbsolutePath());
            System.exit(2);
        }
        final StubServer server = StubServer.start(dataDir, Integer.parseInt(args[1]));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                server.close();
            } catch (Exception e) {
                // the process is ending
            }
        }));
        System.out.println("Serving " + dataDir.getAbsolutePath() + " at " + server.baseUrl() + " and " + server.socketUrl());
        Thread.currentThread().join();
    }
}

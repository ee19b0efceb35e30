package com.PelleRix.Doris;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Makes sure the server stand-in (stubs/server/AppServer.java) answers on this machine before a
 * test fetches from the app's hosts: when it is not running, starts it for the life of this JVM.
 * The hosts file and trust store it makes are the ones pom.xml names in the tests' JVM options.
 */
public final class TestServer {
    private TestServer() {
    }

    public static synchronized void ensure() throws Exception {
        if (answers()) {
            return;
        }
        File settings = new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile();
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        final Process server = new ProcessBuilder(java, "stubs/server/AppServer.java", "443",
                "stubs/server/data", settings.getPath()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        StringBuilder log = new StringBuilder();
        for (String line; (line = out.readLine()) != null; log.append(line).append('\n')) {
            if (line.equals("ready")) {
                Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
                return;
            }
        }
        // it stopped: another JVM may have just taken the port
        for (int i = 0; i < 40 && !answers(); i++) {
            Thread.sleep(250);
        }
        if (!answers()) {
            throw new IOException("server stand-in did not start:\n" + log);
        }
    }

    private static boolean answers() {
        if (!new File(System.getProperty("javax.net.ssl.trustStore")).exists()) {
            return false;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("img.example", 443), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

/*
 * Starts a local Python server and keeps its temporary state directory, so tests can seed and
 * inspect the files it serves. The directory path is stored in a system property, which doubles as
 * the started-once flag. file, read and write all go through state(), so whichever runs first also
 * starts the server. await advances Robolectric's main looper while the server replies on other
 * threads.
 */
package com.samsung.configurator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the server stand-in (stubs/server) once per JVM in its own process, on this machine.
 * The build's hosts file points App.URL_ROOT's host at it. Tests read and write its state folder.
 */
public final class StandIn {
    private static final String STATE = "standin.state";

    private StandIn() {
    }

    /**
     * synchronized keeps two callers from launching two servers before the property is set.
     */
    public static synchronized File state() {
        if (System.getProperty(STATE) == null) {
            try {
                File dir = Files.createTempDirectory("stand-in").toFile();
                String keys = System.getProperty("standin.dir", "target/stand-in");
                Process process = new ProcessBuilder("python3", "stubs/server/server.py", "--state", dir.getPath(),
                        "--cert", keys + "/server.pem", "--bind", System.getProperty("standin.address", "127.0.0.1")).redirectErrorStream(true).start();
                BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
                String line;
                // Echoes the server's startup output until it prints the ready line. Reaching end
                // of stream first means the process exited.
                while ((line = out.readLine()) != null && !line.equals("ready")) {
                    System.out.println(line);
                }
                if (line == null) throw new IllegalStateException("the server stand-in did not start");
                // Keeps draining the merged output so that the server never blocks on a full pipe.
                new Thread(() -> { try { while (out.readLine() != null) { } } catch (IOException ignored) { } }).start();
                // The shutdown hook destroys the server process when the JVM exits.
                Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
                System.setProperty(STATE, dir.getPath());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return new File(System.getProperty(STATE));
    }

    public static File file(String name) {
        return new File(state(), name);
    }

    public static void write(String name, String text) throws IOException {
        Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static String read(String name) throws IOException {
        return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
    }

    /** Lets time pass on the main looper until the condition holds; the stand-in answers on other threads. */
    public static void await(BooleanSupplier condition) {
        // The deadline is 20000 ms. Each round advances looper time by 100 ms and sleeps 20 ms of
        // real time so that network threads can deliver.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

/*
 * Starts the content server (the stand-in for the app's remote content storage) in a process of
 * its own when a test run starts, and stops it when the run ends; registered as a JUnit listener in
 * the pom's surefire configuration. Its own process keeps it clear of the security providers
 * Robolectric installs in the test JVM, which the JDK's TLS server cannot work with.
 */
package contentserver;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class StartContentServer extends RunListener {

    private Process server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        int port = Integer.getInteger("content.port", 443);
        if (answers(port)) {
            // as one started with the README's command: it serves the same data
            System.out.println("content server: using the one already on port " + port);
            return;
        }
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        command.add("-cp");
        command.add(new File(ContentServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
        for (String key : new String[]{"content.data", "content.keystore", "content.port"}) {
            if (System.getProperty(key) != null) {
                command.add("-D" + key + "=" + System.getProperty(key));
            }
        }
        command.add(ContentServer.class.getName());
        command.add("--until-stdin-closes");
        File log = Paths.get(System.getProperty("content.keystore", "target/content-server/server.p12"))
                .resolveSibling("server.log").toFile();
        server = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        for (int i = 0; i < 150 && !answers(port); i++) {
            if (!server.isAlive()) {
                throw new IllegalStateException("content server did not start, see " + log);
            }
            Thread.sleep(100);
        }
    }

    @Override
    public void testRunFinished(Result result) {
        if (server != null) {
            server.destroy();
        }
    }

    private static boolean answers(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

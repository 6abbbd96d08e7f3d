// Stand-in for the game's SDK server (not rebuilt): a small HTTP and HTTPS server on free loopback
// ports. It serves the files under stubs/www by their path (game info, custom ad JSON, placeholder
// images), answers gamelog.php with "1" and keeps the URL of every request it answered; a test may
// set another answer for a path in answers. The code keeps its URLs: the JVM's proxy settings
// (http.proxyHost, https.proxyHost and their ports) point them here. Its HTTPS key and certificate,
// for the address that the code names, are made by the JDK's keytool when it starts.
package com.obnevel.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SdkServerStub {
    /** The address that the code names; the certificate is made for it, nothing connects to it. */
    private static final String HOST = "203.0.113.20";
    private final HttpServer server;
    private final HttpsServer httpsServer;
    private final ServerSocket tunnel;
    private final SSLContext ssl;
    private final File root;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final Map<String, String> answers = new ConcurrentHashMap<>();

    public SdkServerStub(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        ssl = makeSslContext();
        httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        httpsServer.createContext("/", this::handle);
        httpsServer.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        startDaemon(this::acceptTunnels);
    }

    /** A key and certificate for HOST, made by keytool, that this server shows and the JVM trusts. */
    private static SSLContext makeSslContext() throws IOException {
        String password = "sdk-server-stub";
        File store = File.createTempFile("sdk-server-stub", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + HOST, "-ext", "san=ip:" + HOST, "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", password)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password.toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password.toCharArray());
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Answers each CONNECT as an HTTPS proxy does and joins the connection to the HTTPS server. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                String end = "\r\n\r\n";
                for (int matched = 0, b; matched < end.length() && (b = in.read()) >= 0; ) {
                    matched = b == end.charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                // The CONNECT target is read past and ignored, so every tunnel joins this HTTPS
                // server, whatever host it names; a real proxy connects to that host.
                Socket https = new Socket(InetAddress.getLoopbackAddress(), httpsServer.getAddress().getPort());
                pipe(client, https);
                pipe(https, client);
            } catch (IOException e) {
                // this connection failed; the next one is taken
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        startDaemon(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException e) {
                // the other side closed
            } finally {
                try {
                    from.close();
                    to.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        });
    }

    private static void startDaemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Points the JVM's HTTP and HTTPS proxies at this server, so the code's URLs reach it, and has
     * HTTPS trust its certificate, as a device trusts the real server's.
     */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        System.setProperty("https.proxyHost", server.getAddress().getHostString());
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        String query = exchange.getRequestURI().getRawQuery();
        String url = (exchange instanceof HttpsExchange ? "https://" : "http://")
                + exchange.getRequestHeaders().getFirst("Host") + path;
        requests.add(query == null ? url : url + "?" + query);
        byte[] body;
        int status = 200;
        File file = new File(root, path);
        if (answers.containsKey(path) || path.endsWith("/gamelog.php")) {
            body = answers.getOrDefault(path, "1").getBytes(StandardCharsets.UTF_8);
        } else if (file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "text/plain");
        } else {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

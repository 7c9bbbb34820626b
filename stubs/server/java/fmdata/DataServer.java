/*
 * Stand-in for the station-data server behind https://fm-data.example/version/VersionData_2.o,
 * which can't be had: an HTTPS server on this machine that answers GET of that path with an
 * encrypted station file (by default stubs/server/VersionData_2.o). The host name is mapped to
 * 127.0.0.1 by stubs/server/hosts, and its self-signed certificate is made by certificate.sh.
 */
package fmdata;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DataServer {

    public static final String PATH = "/version/VersionData_2.o";

    private final HttpsServer server;
    private volatile byte[] body;
    private volatile int requests;

    public DataServer(File keyStore, int port) throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(PATH, exchange -> {
            requests++;
            byte[] answer = body;
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** What GET of the data path answers from now on; null answers 404. */
    public void serve(byte[] body) {
        this.body = body;
        requests = 0;
    }

    public void serve(File file) throws IOException {
        serve(Files.readAllBytes(file.toPath()));
    }

    /** How many requests reached the data path since the last serve. */
    public int requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    /** java stubs/server/java/fmdata/DataServer.java target/stub-server/keystore.jks [port] */
    public static void main(String[] args) throws Exception {
        DataServer server = new DataServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 443);
        server.serve(new File("stubs/server/VersionData_2.o"));
        System.out.println("serving https://fm-data.example" + PATH);
    }
}

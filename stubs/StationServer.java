// Stand-in for the radio stations' servers, which can't be had: serves each station's
// playlist and files, its live stream and its SHOUTcast v1 status page (/7.html) on 127.0.0.1.
// Run: java stubs/StationServer.java [--port N] [--root DIR]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Serves the station folders under a root: files on the base port, one stream port per station. */
public final class StationServer {
    private static final String HOST = "127.0.0.1";
    private static final int CHUNK = 800;
    private static final long CHUNK_MILLIS = 100;

    private final Path root;
    private final long startMillis = System.currentTimeMillis();
    private final List<Station> stations = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "station-server");
        t.setDaemon(true);
        return t;
    });
    private volatile long delayMillis;
    private volatile boolean stopped;

    private StationServer(Path root) {
        this.root = root.toAbsolutePath().normalize();
    }

    /** Starts the base port and one stream port per station folder (basePort + 1 + index). */
    public static StationServer start(int basePort, Path root) throws IOException {
        StationServer server = new StationServer(root);
        try {
            server.bind(basePort);
        } catch (IOException | RuntimeException e) {
            server.stop();
            throw e;
        }
        return server;
    }

    /** Stops all ports and closes open streams. */
    public void stop() {
        stopped = true;
        for (HttpServer s : servers) {
            s.stop(0);
        }
        executor.shutdownNow();
    }

    /** Delays every answer of the base port by this long. */
    public void setDelayMillis(long ms) {
        delayMillis = ms;
    }

    /** Stream port of a station, e.g. "Radio106836". */
    public int port(String station) {
        for (Station s : stations) {
            if (s.folder.equals(station)) {
                return s.port;
            }
        }
        throw new IllegalArgumentException("no station " + station);
    }

    public static void main(String[] args) throws IOException {
        int port = 8000;
        Path root = Paths.get("stubs/station");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--root")) {
                root = Paths.get(args[i + 1]);
            }
        }
        StationServer server = start(port, root);
        for (Station s : server.stations) {
            System.out.println(s.folder + " http://" + HOST + ":" + s.port + "/stream");
        }
    }

    private void bind(int basePort) throws IOException {
        List<Path> folders;
        try (Stream<Path> list = Files.list(root)) {
            folders = list.filter(p -> Files.isDirectory(p)
                    && p.getFileName().toString().matches("Radio\\d{6}"))
                    .sorted().collect(Collectors.toList());
        }
        HttpServer base = create(basePort);
        base.createContext("/", this::serveFile);
        for (int k = 0; k < folders.size(); k++) {
            Station station = new Station(folders.get(k), basePort + 1 + k);
            stations.add(station);
            create(station.port).createContext("/", ex -> serveStation(station, ex));
        }
    }

    private HttpServer create(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        s.setExecutor(executor);
        servers.add(s);
        s.start();
        return s;
    }

    /** Base port: a file under the root, by path. */
    private void serveFile(HttpExchange ex) throws IOException {
        try (ex) {
            if (delayMillis > 0) {
                Thread.sleep(delayMillis);
            }
            String method = ex.getRequestMethod();
            if (!method.equals("GET") && !method.equals("HEAD")) {
                ex.sendResponseHeaders(405, -1);
                return;
            }
            Path file = root.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] data = Files.readAllBytes(file);
            ex.getResponseHeaders().set("Content-Type", contentType(file));
            if (method.equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Length", Integer.toString(data.length));
                ex.sendResponseHeaders(200, -1);
            } else {
                ex.sendResponseHeaders(200, data.length);
                ex.getResponseBody().write(data);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Station port: /7.html is the status page, any other path the live stream. */
    private void serveStation(Station station, HttpExchange ex) throws IOException {
        try (ex) {
            if (ex.getRequestURI().getPath().equals("/7.html")) {
                byte[] body = station.status().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", contentType(station.audio));
            // Only icy-br and icy-name are sent and the Icy-MetaData request header is ignored, so
            // unlike a SHOUTcast server, which adds icy-metaint and interleaves song titles in the
            // stream when asked, clients get titles only from /7.html.
            ex.getResponseHeaders().set("icy-br", Integer.toString(station.bitrate));
            ex.getResponseHeaders().set("icy-name", station.name);
            // A length of 0 makes the JDK HttpServer send an HTTP/1.1 chunked response, whereas a
            // SHOUTcast v1 server answers with an ICY 200 OK status line and raw audio.
            ex.sendResponseHeaders(200, 0);
            station.connect(ex.getRemoteAddress().getAddress().getHostAddress());
            try {
                stream(station, ex.getResponseBody());
            } finally {
                station.disconnect();
            }
        }
    }

    /** Sends the station's audio in a loop until the client goes away or the server stops. */
    private void stream(Station station, OutputStream out) {
        try {
            byte[] data = Files.readAllBytes(station.audio);
            int at = 0;
            // The same track.wav is sent in a loop at 800 bytes per 100 ms, whatever the bitrate
            // header says.
            while (!stopped) {
                int n = Math.min(CHUNK, data.length - at);
                out.write(data, at, n);
                out.flush();
                at = (at + n) % data.length;
                Thread.sleep(CHUNK_MILLIS);
            }
        } catch (IOException e) {
            // the listener left
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "pls": return "audio/x-scpls";
            case "m3u": return "audio/x-mpegurl";
            case "wav": return "audio/wav";
            case "mp3": return "audio/mpeg";
            case "html": return "text/html";
            default: return "application/octet-stream";
        }
    }

    /** One station: its settings from station.properties and its listener counts. */
    private final class Station {
        final String folder;
        final int port;
        final Path audio;
        final String name;
        final int bitrate;
        final int maxListeners;
        final int songSeconds;
        final String[] songs;
        private final Set<String> addresses = new HashSet<>();
        private int current;
        private int peak;

        Station(Path dir, int port) throws IOException {
            Properties p = new Properties();
            try (InputStream in = Files.newInputStream(dir.resolve("station.properties"))) {
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            this.folder = dir.getFileName().toString();
            this.port = port;
            this.audio = dir.resolve("track.wav");
            this.name = p.getProperty("name", folder);
            this.bitrate = Integer.parseInt(p.getProperty("bitrate", "64"));
            this.maxListeners = Integer.parseInt(p.getProperty("maxListeners", "32"));
            this.songSeconds = Integer.parseInt(p.getProperty("songSeconds", "180"));
            this.songs = p.getProperty("songs", name).split("\\|");
        }

        synchronized void connect(String address) {
            current++;
            peak = Math.max(peak, current);
            addresses.add(address);
        }

        synchronized void disconnect() {
            current--;
        }

        /** The SHOUTcast v1 status page. */
        synchronized String status() {
            long elapsed = (System.currentTimeMillis() - startMillis) / 1000;
            // The song is picked from the fixed songs list by time since the server started, not
            // from anything being streamed.
            String song = songs[(int) (elapsed / Math.max(1, songSeconds) % songs.length)];
            return "<html><meta http-equiv=\"Pragma\" content=\"no-cache\"></head><body>"
                    + current + "," + (stopped ? 0 : 1) + "," + peak + "," + maxListeners + ","
                    + addresses.size() + "," + bitrate + "," + song + "</body></html>";
        }
    }
}

// Stand-in for the video data web API (https://www.googleapis.com/youtube/v3/...) and its
// thumbnail host, which can't be reached here: a JDK-only HTTPS server on 127.0.0.1:443 that
// computes its answers from the data file named by the system property video.data.file
// (stubs/videos.tsv). The JVM reaches it through -Djdk.net.hosts.file=stubs/hosts and trusts
// it through stubs/tls.jks.
package videodata;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class VideoDataServer {
    static final String THUMBS = "https://i.ytimg.com/vi/";

    static final class Channel {
        String id, title, description, subscribers;
    }

    static final class Video {
        String id, channelId, categoryId, title, description, publishedAt;
        long views, likes, dislikes;
        boolean live;
        double lat = Double.NaN, lng = Double.NaN;
    }

    final Map<String, Channel> channels = new LinkedHashMap<>();
    final List<Video> videos = new ArrayList<>();

    /** Starts the server once per JVM, whatever class loader asks. */
    public static synchronized void start() throws Exception {
        if (System.getProperty("video.data.server.port") != null) {
            return;
        }
        VideoDataServer server = new VideoDataServer(System.getProperty("video.data.file", "stubs/videos.tsv"));
        KeyStore keys = KeyStore.getInstance("JKS");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/tls.jks"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        ServerSocket socket = tls.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = socket.accept();
                    Thread worker = new Thread(() -> server.serve(client));
                    worker.setDaemon(true);
                    worker.start();
                } catch (Exception e) {
                    return;
                }
            }
        }, "video-data-server");
        accept.setDaemon(true);
        accept.start();
        System.setProperty("video.data.server.port", String.valueOf(socket.getLocalPort()));
    }

    VideoDataServer(String dataFile) throws Exception {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f[0].equals("channel")) {
                Channel c = new Channel();
                c.id = f[1];
                c.title = f[2];
                c.description = f[3];
                c.subscribers = f[4];
                channels.put(c.id, c);
            } else if (f[0].equals("video")) {
                Video v = new Video();
                v.id = f[1];
                v.channelId = f[2];
                v.categoryId = f[3];
                v.title = f[4];
                v.description = f[5];
                v.publishedAt = f[6];
                v.views = Long.parseLong(f[7]);
                v.likes = Long.parseLong(f[8]);
                v.dislikes = Long.parseLong(f[9]);
                v.live = f[10].equals("1");
                if (f.length > 11) {
                    String[] at = f[11].split(",");
                    v.lat = Double.parseDouble(at[0]);
                    v.lng = Double.parseDouble(at[1]);
                }
                videos.add(v);
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String requestLine = in.readLine();
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
            }
            // Query text that reaches a URL unencoded may hold spaces, so the target runs to the last space.
            String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(' '));
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> params = new HashMap<>();
            for (String pair : (q < 0 ? "" : target.substring(q + 1)).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            byte[] body;
            String type = "application/json; charset=UTF-8";
            int status = 200;
            if (path.startsWith("/vi/")) {
                body = thumbnail(path);
                type = "image/jpeg";
            } else {
                String json = answer(path, params);
                if (json == null) {
                    status = 404;
                    json = "{\"error\":{\"code\":404,\"message\":\"Not Found\"}}";
                }
                body = json.getBytes(StandardCharsets.UTF_8);
            }
            OutputStream out = s.getOutputStream();
            // Each connection answers one request and is then closed, whatever the method, whereas
            // the real API's servers keep connections alive.
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            out.flush();
        } catch (Exception e) {
            // A connection that fails ends on its own; the server keeps accepting.
        }
    }

    String answer(String path, Map<String, String> p) {
        // The key and part parameters are never read: every resource comes with its snippet and,
        // for videos, statistics, whereas the real API requires part, returns only the parts it
        // names, and refuses requests without a valid key.
        int max = Math.min(50, Integer.parseInt(p.getOrDefault("maxResults", "5")));
        switch (path) {
            case "/youtube/v3/videos": {
                List<Video> found;
                // The chart is ordered by views alone, and regionCode and videoCategoryId are
                // ignored, while the real API filters the chart by them.
                if ("mostPopular".equals(p.get("chart"))) {
                    found = sorted(videos, "viewCount");
                } else {
                    List<String> ids = Arrays.asList(p.getOrDefault("id", "").split(","));
                    found = videos.stream().filter(v -> ids.contains(v.id)).collect(Collectors.toList());
                }
                return items(found.stream().limit(max).map(this::videoResource).collect(Collectors.toList()));
            }
            case "/youtube/v3/search":
                return search(p, max);
            case "/youtube/v3/channels": {
                List<String> ids = Arrays.asList(p.getOrDefault("id", "").split(","));
                return items(channels.values().stream().filter(c -> ids.contains(c.id)).map(this::channelResource).collect(Collectors.toList()));
            }
            case "/youtube/v3/playlistItems": {
                String playlist = p.getOrDefault("playlistId", "");
                List<Video> uploads = sorted(videos.stream().filter(v -> playlist.equals(uploadsOf(v.channelId))).collect(Collectors.toList()), "date");
                List<String> items = new ArrayList<>();
                for (int i = 0; i < Math.min(max, uploads.size()); i++) {
                    Video v = uploads.get(i);
                    items.add("{\"kind\":\"youtube#playlistItem\",\"id\":" + str(playlist + i) + ",\"snippet\":" + snippet(v, ",\"playlistId\":" + str(playlist)
                            + ",\"position\":" + i + ",\"resourceId\":{\"kind\":\"youtube#video\",\"videoId\":" + str(v.id) + "}")
                            + ",\"contentDetails\":{\"videoId\":" + str(v.id) + ",\"videoPublishedAt\":" + str(v.publishedAt) + "}}");
                }
                return items(items);
            }
            default:
                return null;
        }
    }

    private String search(Map<String, String> p, int max) {
        List<String> words = words(p.getOrDefault("q", ""));
        Predicate<Video> keep = v -> words.stream().allMatch(w -> text(v).contains(w));
        String related = p.get("relatedToVideoId");
        if (related != null) {
            Video seed = videos.stream().filter(v -> v.id.equals(related)).findFirst().orElse(null);
            keep = keep.and(v -> seed != null && !v.id.equals(seed.id) && v.categoryId.equals(seed.categoryId));
        }
        if ("live".equalsIgnoreCase(p.get("eventType"))) {
            keep = keep.and(v -> v.live);
        }
        String location = p.get("location");
        if (location != null) {
            String[] at = location.split(",");
            double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
            // The real API rejects a location search that names no radius; here 1000 km is assumed
            // instead.
            String radius = p.getOrDefault("locationRadius", "1000km");
            double km = Double.parseDouble(radius.replaceAll("[a-z]", ""))
                    * (radius.endsWith("mi") ? 1.609344 : radius.endsWith("km") ? 1 : radius.endsWith("ft") ? 0.0003048 : 0.001);
            keep = keep.and(v -> !Double.isNaN(v.lat) && distanceKm(lat, lng, v.lat, v.lng) <= km);
        }
        String order = p.getOrDefault("order", "relevance");
        List<Video> found = videos.stream().filter(keep).collect(Collectors.toList());
        if (order.equals("relevance")) {
            found.sort(Comparator.comparingLong((Video v) -> words.stream().filter(w -> v.title.toLowerCase().contains(w)).count()).reversed()
                    .thenComparing(Comparator.comparingLong((Video v) -> v.views).reversed()));
        } else {
            found = sorted(found, order);
        }
        List<String> items = new ArrayList<>();
        for (Video v : found) {
            items.add("{\"kind\":\"youtube#searchResult\",\"id\":{\"kind\":\"youtube#video\",\"videoId\":" + str(v.id) + "},\"snippet\":" + snippet(v, "") + "}");
        }
        // A type of channel or playlist still gets video results here, while the real API returns
        // only the named kind; channels are added whenever type is not video.
        if (!"video".equals(p.get("type")) && related == null && location == null && p.get("eventType") == null) {
            for (Channel c : channels.values()) {
                String text = (c.title + " " + c.description).toLowerCase();
                if (!words.isEmpty() && words.stream().allMatch(text::contains)) {
                    items.add("{\"kind\":\"youtube#searchResult\",\"id\":{\"kind\":\"youtube#channel\",\"channelId\":" + str(c.id)
                            + "},\"snippet\":{\"channelId\":" + str(c.id) + ",\"title\":" + str(c.title) + ",\"description\":" + str(c.description)
                            + ",\"thumbnails\":{\"medium\":{\"url\":" + str(THUMBS + c.id + "/mqdefault.jpg") + "}},\"channelTitle\":" + str(c.title) + "}}");
                }
            }
        }
        return items(items.subList(0, Math.min(max, items.size())));
    }

    static List<Video> sorted(List<Video> list, String order) {
        // Any order other than date or rating, title included, sorts by views here, whereas the
        // real API sorts title alphabetically.
        Comparator<Video> by = order.equals("date") ? Comparator.comparing((Video v) -> v.publishedAt)
                : order.equals("rating") ? Comparator.comparingLong((Video v) -> v.likes) : Comparator.comparingLong((Video v) -> v.views);
        return list.stream().sorted(by.reversed()).collect(Collectors.toList());
    }

    static List<String> words(String q) {
        return Arrays.stream(q.toLowerCase().split("[^\\p{L}\\p{N}]+")).filter(w -> !w.isEmpty()).collect(Collectors.toList());
    }

    String text(Video v) {
        Channel c = channels.get(v.channelId);
        return (v.title + " " + v.description + " " + (c == null ? "" : c.title)).toLowerCase();
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    static String uploadsOf(String channelId) {
        return "UU" + channelId.substring(2);
    }

    String snippet(Video v, String extra) {
        Channel c = channels.get(v.channelId);
        return "{\"publishedAt\":" + str(v.publishedAt) + ",\"channelId\":" + str(v.channelId) + ",\"title\":" + str(v.title)
                + ",\"description\":" + str(v.description) + ",\"thumbnails\":{\"medium\":{\"url\":" + str(THUMBS + v.id + "/mqdefault.jpg")
                + ",\"width\":320,\"height\":180}},\"channelTitle\":" + str(c == null ? "" : c.title) + ",\"categoryId\":" + str(v.categoryId)
                + ",\"liveBroadcastContent\":" + str(v.live ? "live" : "none") + extra + "}";
    }

    String videoResource(Video v) {
        return "{\"kind\":\"youtube#video\",\"id\":" + str(v.id) + ",\"snippet\":" + snippet(v, "")
                + ",\"statistics\":{\"viewCount\":" + str("" + v.views) + ",\"likeCount\":" + str("" + v.likes)
                + ",\"dislikeCount\":" + str("" + v.dislikes) + "}}";
    }

    String channelResource(Channel c) {
        List<Video> own = videos.stream().filter(v -> v.channelId.equals(c.id)).collect(Collectors.toList());
        return "{\"kind\":\"youtube#channel\",\"id\":" + str(c.id) + ",\"snippet\":{\"title\":" + str(c.title) + ",\"description\":" + str(c.description)
                + ",\"thumbnails\":{\"medium\":{\"url\":" + str(THUMBS + c.id + "/mqdefault.jpg") + "}}},\"contentDetails\":{\"relatedPlaylists\":{\"uploads\":"
                + str(uploadsOf(c.id)) + "}},\"statistics\":{\"viewCount\":" + str("" + own.stream().mapToLong(v -> v.views).sum())
                + ",\"subscriberCount\":" + str(c.subscribers) + ",\"hiddenSubscriberCount\":false,\"videoCount\":" + str("" + own.size()) + "}}";
    }

    static String items(List<String> items) {
        // There is no paging: pageToken is ignored, no nextPageToken is sent, and totalResults
        // counts only the returned items, unlike the real API, where it counts the whole result
        // set.
        return "{\"kind\":\"youtube#listResponse\",\"pageInfo\":{\"totalResults\":" + items.size() + ",\"resultsPerPage\":" + items.size()
                + "},\"items\":[" + String.join(",", items) + "]}";
    }

    static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                b.append('\\').append(ch);
            } else if (ch < 0x20) {
                b.append(String.format("\\u%04x", (int) ch));
            } else {
                b.append(ch);
            }
        }
        return b.append('"').toString();
    }

    /** A small solid-colour picture, its colour taken from the id, for every thumbnail URL. */
    static byte[] thumbnail(String path) throws Exception {
        // The picture served is 32 by 18 pixels, though the snippet gives the medium thumbnail as
        // 320 by 180, as the real API does.
        BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 18; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}

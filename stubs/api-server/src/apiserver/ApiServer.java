// Part of the stand-in for the shop's HTTP API server (stubs/api-server): the HTTP side. It turns
// R/<module>/?c=<type>&a=<action> requests into Router calls and serves placeholder pages to WebViews
// and a placeholder image to image paths.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import javax.imageio.ImageIO;

public final class ApiServer {
    /** Every file of actions; adding one is one line here. */
    private static final List<Consumer<Router>> ACTIONS = List.of(
            StartActions::register,
            LoginActions::register,
            CatalogueActions::register,
            CartActions::register,
            AddressActions::register,
            OrderActions::register,
            ArrangeActions::register,
            MeasureActions::register,
            AccountActions::register,
            ProductActions::register,
            RequestActions::register);

    private static final Set<String> MODULES = Set.of("app", "activity", "eapi", "e", "wx", "appstatic");
    private static final Set<String> PAGE_MODULES = Set.of("app", "e", "wx", "appstatic");

    /** What every image path (.png, .jpg, .gif, .webp) answers: a small PNG of one light grey. */
    private static final byte[] PLACEHOLDER_IMAGE = placeholderImage();

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;
    private final Router router = new Router();

    private ApiServer(int port, State state) throws IOException {
        this.state = state;
        ACTIONS.forEach(r -> r.accept(router));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on port (0 = any free port) with the data file of system property apiserver.data. */
    public static ApiServer start(int port) {
        try {
            Path data = Path.of(System.getProperty("apiserver.data", "stubs/api-server/data/catalogue.json"));
            return new ApiServer(port, State.load(data));
        } catch (IOException e) {
            throw new IllegalStateException("api server could not start: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code "sent" to phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (state) {
            return state.lastSmsCode(phone);
        }
    }

    /** Opens a session for the user of phone, as a right login does, and returns its LoginToken. */
    public String logIn(String phone) {
        synchronized (state) {
            return state.newSession(state.userByPhone(phone));
        }
    }

    /** A copy of the record of the user of phone (its lists included) as the server holds it now. */
    public Map<String, Object> user(String phone) {
        synchronized (state) {
            return Json.map(Json.parse(Json.write(state.userByPhone(phone), "")));
        }
    }

    /** Adds a copy of record to the list key (Orders, AfterSales...) of the user of phone, as the actions keep them. */
    public void addToUser(String phone, String key, Map<String, Object> record) {
        synchronized (state) {
            State.userList(state.userByPhone(phone), key).add(Json.parse(Json.write(record, "")));
        }
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop API stand-in at http://127.0.0.1:" + s.port());
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String[] seg = path.replaceAll("^/+|/+$", "").split("/+");
            String module = seg[0];
            if (!MODULES.contains(module)) {
                send(ex, 404, "text/plain; charset=utf-8", "no such module: " + path);
                return;
            }
            Map<String, String> params = new HashMap<>();
            Map<String, List<Multipart.Upload>> files = new HashMap<>();
            Multipart.parseQuery(ex.getRequestURI().getRawQuery(), params);
            Multipart.parseBody(ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type"), params, files);
            // c/a from the query, else from the path (/module[/index.php]/c/a), else from the body
            String c = params.get("c"), a = params.get("a");
            int from = seg.length > 1 && seg[1].equals("index.php") ? 2 : 1;
            if ((c == null || c.isEmpty() || a == null) && seg.length >= from + 2) {
                c = seg[from];
                a = String.join("/", List.of(seg).subList(from + 1, seg.length));
            }
            boolean isGet = ex.getRequestMethod().equalsIgnoreCase("GET");
            if (isGet && path.toLowerCase().matches(".*\\.(png|jpe?g|gif|webp)")) {
                send(ex, 200, "image/png", PLACEHOLDER_IMAGE);
                return;
            }
            if (isGet && PAGE_MODULES.contains(module) && (c == null || a == null || !router.has(c, a))) {
                String p = path.replace("&", "&amp;").replace("<", "&lt;");
                send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p
                        + "</title></head><body><h3>" + p + "</h3><p>Placeholder page of the shop's API stand-in.</p></body></html>");
                return;
            }
            Req q = new Req(module, c == null ? "" : c, a == null ? "" : a, params, files, state);
            Map<String, Object> envelope;
            synchronized (state) {
                envelope = router.answer(q);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String root = "http://" + (host == null ? "127.0.0.1:" + port() : host);
            send(ex, 200, "application/json; charset=utf-8", Json.write(envelope, root));
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static byte[] placeholderImage() {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, 0xE0E0E0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}

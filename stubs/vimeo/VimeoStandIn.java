package vimeo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Vimeo API server, which can't be reached here: one HTTP server on loopback that
 * serves the calls unnamed.VimeoApiClient makes, and keeps what it is sent.
 * <ul>
 * <li>POST /oauth/authorize/password (basic client credentials; form grant_type=password, username,
 * password): a bearer token and the account's free upload space, user.upload_quota.space.free.</li>
 * <li>POST /me/videos (bearer token; form type=streaming): a new upload ticket, answered with its
 * upload_link_secure and complete_uri.</li>
 * <li>PUT /upload/{ticket}: keeps the file and takes its size off the account's free space.</li>
 * <li>GET {complete_uri} (bearer token): 200 once the ticket's file has arrived, 400 before.</li>
 * </ul>
 * A refused call gets an error code and {"error": text}. Accounts are added with
 * {@link #addAccount}. The app reaches it when the preference vimeo_api_base_url (default
 * R.string.vimeo_api_base_url) is {@link #baseUrl()}. Run alone:
 * {@code java vimeo.VimeoStandIn [port [email password freeBytes]]}.
 */
public final class VimeoStandIn {

    private static final class Account {
        final String password;
        long free;
        final List<byte[]> videos = new ArrayList<>();

        Account(String password, long free) {
            this.password = password;
            this.free = free;
        }
    }

    private static final class Ticket {
        final Account owner;
        byte[] file;

        Ticket(Account owner) {
            this.owner = owner;
        }
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Ticket> tickets = new HashMap<>();

    /** Starts serving on the loopback address; port 0 takes a free one. */
    public VimeoStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public synchronized void addAccount(String email, String password, long freeBytes) {
        accounts.put(email, new Account(password, freeBytes));
    }

    /** The files uploaded to the account, oldest first. */
    public synchronized List<byte[]> videos(String email) {
        return new ArrayList<>(accounts.get(email).videos);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        VimeoStandIn standIn = new VimeoStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        if (args.length > 3) {
            standIn.addAccount(args[1], args[2], Long.parseLong(args[3]));
        }
        System.out.println("Vimeo stand-in at " + standIn.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                if (method.equals("POST") && path.equals("/oauth/authorize/password")) {
                    authorize(exchange, form(body));
                } else if (method.equals("POST") && path.equals("/me/videos")) {
                    createTicket(exchange, form(body));
                } else if (method.equals("PUT") && path.startsWith("/upload/")) {
                    upload(exchange, tickets.get(path.substring("/upload/".length())), body);
                } else if (method.equals("GET") && path.startsWith("/tickets/")) {
                    status(exchange, tickets.get(path.substring("/tickets/".length())));
                } else {
                    error(exchange, 404, "no such call");
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void authorize(HttpExchange exchange, Map<String, String> form) throws IOException {
        String client = exchange.getRequestHeaders().getFirst("Authorization");
        if (client == null || !client.toLowerCase().startsWith("basic ")
                || !new String(Base64.getDecoder().decode(client.substring(6).trim()),
                StandardCharsets.UTF_8).contains(":")) {
            error(exchange, 401, "client credentials are missing");
            return;
        }
        if (!"password".equals(form.get("grant_type"))) {
            error(exchange, 400, "unsupported grant type");
            return;
        }
        Account account = accounts.get(form.get("username"));
        if (account == null || !account.password.equals(form.get("password"))) {
            error(exchange, 401, "wrong e-mail or password");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        send(exchange, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\","
                + "\"user\":{\"upload_quota\":{\"space\":{\"free\":" + account.free + "}}}}");
    }

    private void createTicket(HttpExchange exchange, Map<String, String> form) throws IOException {
        Account account = bearer(exchange);
        if (account == null) {
            error(exchange, 401, "not logged in");
            return;
        }
        if (!"streaming".equals(form.get("type"))) {
            error(exchange, 400, "unsupported upload type");
            return;
        }
        String id = UUID.randomUUID().toString();
        tickets.put(id, new Ticket(account));
        String host = exchange.getRequestHeaders().getFirst("Host");
        send(exchange, 201, "{\"upload_link_secure\":\"http://" + host + "/upload/" + id + "\","
                + "\"complete_uri\":\"/tickets/" + id + "\"}");
    }

    private void upload(HttpExchange exchange, Ticket ticket, byte[] file) throws IOException {
        if (ticket == null) {
            error(exchange, 404, "no such ticket");
        } else if (file.length > ticket.owner.free) {
            error(exchange, 413, "not enough space");
        } else {
            ticket.file = file;
            ticket.owner.free -= file.length;
            ticket.owner.videos.add(file);
            send(exchange, 200, "{}");
        }
    }

    private void status(HttpExchange exchange, Ticket ticket) throws IOException {
        if (ticket == null) {
            error(exchange, 404, "no such ticket");
        } else if (bearer(exchange) != ticket.owner) {
            error(exchange, 401, "not logged in");
        } else if (ticket.file == null) {
            error(exchange, 400, "nothing uploaded");
        } else {
            send(exchange, 200, "{\"status\":\"complete\",\"size\":" + ticket.file.length + "}");
        }
    }

    private Account bearer(HttpExchange exchange) {
        String value = exchange.getRequestHeaders().getFirst("Authorization");
        if (value == null || !value.toLowerCase().startsWith("bearer ")) {
            return null;
        }
        return tokens.get(value.substring(7).trim());
    }

    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static void error(HttpExchange exchange, int code, String text) throws IOException {
        send(exchange, code, "{\"error\":\"" + text + "\"}");
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

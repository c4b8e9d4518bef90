/*
 * Answers the SDK's /v1/ calls over HTTPS from in-memory maps, started once per JVM. get_api_token
 * issues "Api" tokens, which register_anonymous and login_anonymous require; those calls issue
 * "Bearer" access tokens, and get_open_id maps such a token back to its account's open id. Setting
 * down makes every call return 503, and tests read the last body sent to each call through
 * lastBody.
 */
package stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the account service at https://api.sdk-service.example/v1/ (a sign-in service,
 * not rebuilt). It listens on 127.0.0.1:443; the JVM reaches it through -Djdk.net.hosts.file=stubs/hosts
 * and trusts its certificate through stubs/truststore.p12. It keeps its own state: the API tokens it
 * issued, the guests it registered and every account's access token and open id.
 */
public final class AccountServiceStub {

    private static AccountServiceStub instance;

    private final Set<String> apiTokens = ConcurrentHashMap.newKeySet();
    /** guest name to password */
    private final Map<String, String> guestPasswords = new ConcurrentHashMap<>();
    /** account name to open id */
    private final Map<String, String> openIds = new ConcurrentHashMap<>();
    /** access token to account name */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    /** path to the last request body it got there */
    private final Map<String, JsonObject> lastBodies = new ConcurrentHashMap<>();

    /** While true the service is out of order: every call gets 503. */
    public volatile boolean down;

    private AccountServiceStub() {
    }

    /** Starts the stand-in once per JVM. */
    public static synchronized AccountServiceStub start() throws Exception {
        if (instance == null) {
            AccountServiceStub stub = new AccountServiceStub();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("stubs/keystore.p12")) {
                keyStore.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/v1/", stub::handle);
            server.start();
            instance = stub;
        }
        return instance;
    }

    /** What the user-center page's login would have done: an account user with its token. */
    public void addAccount(String accountName, String accessToken, String openId) {
        openIds.put(accountName, openId);
        accessTokens.put(accessToken, accountName);
    }

    /** The last JSON body the SDK sent to a call such as "get_api_token". */
    public JsonObject lastBody(String call) {
        return lastBodies.get(call);
    }

    public boolean issuedApiToken(String token) {
        return apiTokens.contains(token);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String call = exchange.getRequestURI().getPath().substring("/v1/".length());
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(raw);
        String text = raw.toString(StandardCharsets.UTF_8);
        JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        lastBodies.put(call, body);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        JsonObject reply = new JsonObject();
        int status = 200;
        switch (down ? "" : call) {
            case "":
                status = 503;
                break;
            case "get_api_token":
                String apiToken = newToken();
                apiTokens.add(apiToken);
                reply.addProperty("access_token", apiToken);
                reply.addProperty("token_type", "Api");
                reply.addProperty("expire", 7200);
                break;
            case "register_anonymous":
                if (!apiTokenValid(auth)) {
                    status = 401;
                    break;
                }
                String name = "guest_" + (guestPasswords.size() + 1);
                String password = newToken().substring(0, 12);
                guestPasswords.put(name, password);
                openIds.put(name, UUID.randomUUID().toString());
                reply.addProperty("anonymous_name", name);
                reply.addProperty("anonymous_password", password);
                issueAccessToken(name, reply);
                break;
            case "login_anonymous":
                if (!apiTokenValid(auth)) {
                    status = 401;
                    break;
                }
                String guest = body.has("anonymous_name") ? body.get("anonymous_name").getAsString() : "";
                String secret = body.has("anonymous_password") ? body.get("anonymous_password").getAsString() : "";
                if (!secret.equals(guestPasswords.get(guest))) {
                    status = 403;
                    break;
                }
                accessTokens.values().remove(guest);
                issueAccessToken(guest, reply);
                break;
            case "get_open_id":
                String account = auth != null && auth.startsWith("Bearer ")
                        ? accessTokens.get(auth.substring("Bearer ".length()).trim()) : null;
                if (account == null) {
                    status = 401;
                    break;
                }
                reply.addProperty("open_id", openIds.get(account));
                break;
            default:
                status = 404;
        }
        reply.addProperty("code", status == 200 ? 0 : status);
        if (status != 200) {
            reply.addProperty("message", status == 503 ? "service unavailable" : status == 404 ? "no such call" : status == 403 ? "wrong name or password" : "token refused");
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private boolean apiTokenValid(String auth) {
        return auth != null && auth.startsWith("Api ") && apiTokens.contains(auth.substring(4));
    }

    private void issueAccessToken(String account, JsonObject reply) {
        String token = newToken();
        accessTokens.put(token, account);
        reply.addProperty("access_token", token);
        reply.addProperty("token_type", "Bearer");
        reply.addProperty("expire", "7200");
        reply.addProperty("open_id", openIds.get(account));
    }

    private static String newToken() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}

// A stand-in for the app's backend, which cannot be had: a small HTTP server on this machine
// (loopback only) that answers the app's REST API from the JSON files in stubs/backend/data and
// keeps what the app posts or puts in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend. Catalogue answers come from the data files; carts, user
 * vintages, reviews, places, settings and menu scans live in memory until stop(). Cart totals,
 * price calculations and explore searches are computed from the request and the data. Checkout
 * and premium subscription answer 402 unless a test calls setPaid(true).
 */
public final class BackendStandIn {

    public static final int DEFAULT_PORT = 8321;

    private static final Gson GSON = new Gson();

    private static boolean paid;

    private static HttpServer server;

    private static Path dataDir;

    private static final Map<Long, JsonObject> carts = new LinkedHashMap<>();
    private static final Map<Long, JsonObject> userVintages = new LinkedHashMap<>();
    private static final Map<Long, JsonObject> reviews = new LinkedHashMap<>();
    private static final Map<Long, JsonObject> places = new LinkedHashMap<>();
    private static final Map<Long, JsonObject> createdVintages = new LinkedHashMap<>();
    private static final Map<Long, Integer> priceClicks = new HashMap<>();
    private static final List<Integer> menuScans = new ArrayList<>();
    private static final Set<Integer> polledMenuScans = new HashSet<>();
    private static final Map<String, Integer> nextFailures = new HashMap<>();
    private static JsonObject user;
    private static JsonObject lastOrder;
    private static long nextId;

    private BackendStandIn() {
    }

    /**
     * Starts the stand-in: `mvn -q -B compile exec:java -Dexec.mainClass=backend.BackendStandIn`,
     * with an optional port as `-Dexec.args=PORT`.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Backend stand-in listening on http://localhost:" + port + "/");
    }

    /**
     * Listens on the loopback address; the data files are read from stubs/backend/data, or from
     * the folder named by the system property backend.data.
     */
    public static synchronized void start(int port) throws IOException {
        dataDir = Paths.get(System.getProperty("backend.data", "stubs/backend/data"));
        carts.clear();
        userVintages.clear();
        reviews.clear();
        places.clear();
        createdVintages.clear();
        priceClicks.clear();
        menuScans.clear();
        polledMenuScans.clear();
        nextFailures.clear();
        user = data("user").getAsJsonObject().deepCopy();
        lastOrder = null;
        nextId = 5000;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendStandIn::handle);
        server.start();
    }

    public static void stop() {
        HttpServer stopping;
        // Stopped outside the lock: stop waits for a request in progress, which needs the lock.
        synchronized (BackendStandIn.class) {
            stopping = server;
            server = null;
            paid = false;
        }
        if (stopping != null) {
            stopping.stop(0);
        }
    }

    /**
     * For tests only: whether checkout and premium subscription go through.
     */
    public static synchronized void setPaid(boolean paidPurchases) {
        paid = paidPurchases;
    }

    /**
     * For tests only: the prefill of the next checkout, as a returning customer's last order
     * with its stored card would give it.
     */
    public static synchronized void setPrefill(String json) {
        lastOrder = JsonParser.parseString(json).getAsJsonObject();
    }

    /**
     * For tests only: the next request to this path (as "api/toplists/5") answers this error
     * status, as from a backend that fails it once.
     */
    public static synchronized void failNext(String path, int status) {
        nextFailures.put(path, status);
    }

    /**
     * For tests only: how many clicks the app has reported on a price.
     */
    public static synchronized int priceClicks(long priceId) {
        return priceClicks.getOrDefault(priceId, 0);
    }

    // ---- HTTP plumbing

    private static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    private static Reply error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return new Reply(status, body);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] requestBody = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            synchronized (BackendStandIn.class) {
                reply = route(exchange.getRequestMethod(), path, query, requestBody, contentType);
            }
        } catch (RuntimeException e) {
            reply = error(400, "Bad request: " + e);
        }
        if (reply.body == null) {
            exchange.sendResponseHeaders(reply.status, -1);
            exchange.close();
            return;
        }
        byte[] bytes = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> result = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return result;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            result.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return result;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String param(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() || values.get(0).isEmpty() ? null : values.get(0);
    }

    private static List<Long> ids(Map<String, List<String>> query, String name) {
        List<Long> result = new ArrayList<>();
        List<String> values = query.get(name);
        if (values != null) {
            for (String value : values) {
                result.add(Long.parseLong(value));
            }
        }
        return result;
    }

    private static Double number(Map<String, List<String>> query, String name) {
        String value = param(query, name);
        return value == null ? null : Double.valueOf(value);
    }

    // ---- data

    private static JsonElement data(String name) {
        try {
            String text = new String(Files.readAllBytes(dataDir.resolve(name + ".json")), StandardCharsets.UTF_8);
            return JsonParser.parseString(text).getAsJsonObject().get("data");
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stand-in data " + name, e);
        }
    }

    private static List<JsonObject> list(String name) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : data(name).getAsJsonArray()) {
            result.add(element.getAsJsonObject());
        }
        return result;
    }

    private static JsonObject byId(List<JsonObject> items, long id) {
        for (JsonObject item : items) {
            if (item.get("id").getAsLong() == id) {
                return item;
            }
        }
        return null;
    }

    private static JsonObject vintage(long id) {
        JsonObject created = createdVintages.get(id);
        return created != null ? created : byId(list("vintages"), id);
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    private static boolean servesCountry(JsonObject item, String key, String country) {
        if (country == null) {
            return true;
        }
        for (JsonElement c : item.getAsJsonArray(key)) {
            if (c.getAsString().equalsIgnoreCase(country)) {
                return true;
            }
        }
        return false;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    // ---- routes

    private static final Pattern USER_STYLE = Pattern.compile("api/users/(\\d+)/wine-styles/(\\d+)");
    private static final Pattern ADD_WINE = Pattern.compile("api/users/(\\d+)/vintages/(\\d+)");
    private static final Pattern USER_VINTAGE = Pattern.compile("api/user-vintages/(\\d+)(?:/(price|location|wishlist|vintage|reviews))?");
    private static final Pattern WISHLIST = Pattern.compile("api/users/([^/]+)/wishlist");
    private static final Pattern USER = Pattern.compile("api/users/([^/]+)(?:/(wine-styles|places|settings|subscriptions))?");
    private static final Pattern VINTAGE = Pattern.compile("api/vintages/(\\d+)(/checkout-prices)?");
    private static final Pattern WINERY = Pattern.compile("api/wineries/(\\d+)");
    private static final Pattern NEW_VINTAGE = Pattern.compile("api/wines/(\\d+)/vintages/(\\d+)");
    private static final Pattern PRICE = Pattern.compile("api/prices/(\\d+)/(calculation|clicks)");
    private static final Pattern CART = Pattern.compile("api/carts/(\\d+)(/checkout)?");
    private static final Pattern CART_ITEM = Pattern.compile("api/carts/(\\d+)/items/(\\d+)");
    private static final Pattern TOPLIST = Pattern.compile("api/toplists/(\\d+)");
    private static final Pattern MENU_SCAN = Pattern.compile("api/menu-scans/(\\d+)");

    private static Reply route(String method, String path, Map<String, List<String>> query, byte[] body, String contentType) {
        boolean get = "GET".equals(method);
        Integer failure = nextFailures.remove(path);
        if (failure != null) {
            return error(failure, "Failing " + path);
        }
        switch (path) {
            case "api/countries": return ok(data("countries"));
            case "api/currencies": return ok(data("currencies"));
            case "api/wine-style-levels": return ok(data("wine_style_levels"));
            case "api/grapes": return ok(data("grapes"));
            case "api/foods": return ok(data("foods"));
            case "api/wine-styles": return ok(data("wine_styles"));
            case "api/wine-types": return ok(data("wine_types"));
            case "api/volumes": return ok(data("volumes"));
            case "api/wine-critics": return ok(data("wine_critics"));
            case "api/keywords": return ok(data("keywords"));
            case "api/explore": return ok(explore(query));
            case "api/price-range": return priceRange(param(query, "currency"));
            case "api/carts/items": return addItemToCart(json(body), param(query, "shipping_country"), param(query, "shipping_state"));
            case "api/purchase-orders/prefill": return lastOrder == null ? error(404, "No earlier order") : ok(lastOrder);
            case "api/express-shipping": return expressShipping(param(query, "shipping_country"));
            case "api/deals": return ok(deals(param(query, "shipping_country")));
            case "api/promos": return ok(promos(param(query, "shipping_country")));
            case "api/merchants": return ok(merchants(query));
            case "api/toplists": return ok(topLists(param(query, "type"), param(query, "country")));
            case "api/recommendations": return ok(recommendations(query));
            case "api/price-availability": return ok(priceAvailability(query));
            case "api/menu-scans": return addMenuScan();
            default: break;
        }
        Matcher m;
        if ((m = USER_STYLE.matcher(path)).matches()) {
            JsonObject style = byStyle(Long.parseLong(m.group(2)));
            return style == null ? error(404, "No such style") : ok(style);
        }
        if ((m = ADD_WINE.matcher(path)).matches()) {
            return addWine(Long.parseLong(m.group(2)), json(body));
        }
        if ((m = USER_VINTAGE.matcher(path)).matches()) {
            return userVintage(Long.parseLong(m.group(1)), m.group(2), body, contentType);
        }
        if ((m = WISHLIST.matcher(path)).matches()) {
            return wishlist(m.group(1));
        }
        if ((m = USER.matcher(path)).matches()) {
            // The one user answers to its id or its seo name.
            if (!m.group(1).matches("\\d+") && !m.group(1).equals(user.get("seo_name").getAsString())) {
                return error(404, "No such user");
            }
            return user(m.group(2), get, body);
        }
        if ((m = VINTAGE.matcher(path)).matches()) {
            long id = Long.parseLong(m.group(1));
            if (m.group(2) != null) {
                return ok(checkoutPrices(id, param(query, "shipping_country")));
            }
            JsonObject vintage = vintage(id);
            return vintage == null ? error(404, "No such vintage") : ok(vintage);
        }
        if ((m = WINERY.matcher(path)).matches()) {
            JsonObject winery = byId(list("wineries"), Long.parseLong(m.group(1)));
            return winery == null ? error(404, "No such winery") : ok(winery);
        }
        if ((m = NEW_VINTAGE.matcher(path)).matches()) {
            return createVintage(Long.parseLong(m.group(1)), m.group(2));
        }
        if ((m = PRICE.matcher(path)).matches()) {
            long priceId = Long.parseLong(m.group(1));
            if ("clicks".equals(m.group(2))) {
                priceClicks.merge(priceId, 1, Integer::sum);
                return new Reply(204, null);
            }
            return calculatePrice(priceId, param(query, "quantity"), param(query, "assume_premium"));
        }
        if ((m = CART.matcher(path)).matches()) {
            JsonObject cart = carts.get(Long.parseLong(m.group(1)));
            if (cart == null) {
                return error(404, "No such cart");
            }
            if (m.group(2) != null) {
                return checkout(cart, json(body));
            }
            return get ? ok(cart) : updateCart(cart, json(body));
        }
        if ((m = CART_ITEM.matcher(path)).matches()) {
            JsonObject cart = carts.get(Long.parseLong(m.group(1)));
            return cart == null ? error(404, "No such cart") : updateCartItem(cart, Long.parseLong(m.group(2)), json(body));
        }
        if ((m = TOPLIST.matcher(path)).matches()) {
            JsonObject topList = byId(list("toplists"), Long.parseLong(m.group(1)));
            return topList == null ? error(404, "No such list") : ok(withItems(topList));
        }
        if ((m = MENU_SCAN.matcher(path)).matches()) {
            int id = Integer.parseInt(m.group(1));
            if (!menuScans.contains(id)) {
                return error(404, "No such scan");
            }
            if (polledMenuScans.add(id)) {
                // The first poll finds the photo still being matched.
                return new Reply(204, null);
            }
            JsonObject scan = new JsonObject();
            scan.addProperty("id", id);
            scan.addProperty("status", "matched");
            return ok(scan);
        }
        return error(404, "Unknown endpoint " + method + " " + path);
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ---- user, user vintages, reviews, places

    private static JsonObject byStyle(long styleId) {
        for (JsonObject style : list("user_wine_styles")) {
            if (style.get("style_id").getAsLong() == styleId) {
                JsonObject copy = style.deepCopy();
                copy.add("user_id", user.get("id"));
                return copy;
            }
        }
        return null;
    }

    private static Reply user(String part, boolean get, byte[] body) {
        if (part == null) {
            return ok(user);
        }
        switch (part) {
            case "wine-styles":
                JsonArray styles = new JsonArray();
                for (JsonObject style : list("user_wine_styles")) {
                    styles.add(byStyle(style.get("style_id").getAsLong()));
                }
                return ok(styles);
            case "places":
                JsonObject place = json(body);
                place.addProperty("id", ++nextId);
                if (place.has("street") || place.has("country")) {
                    JsonObject address = new JsonObject();
                    address.add("street", place.remove("street"));
                    address.add("country", place.remove("country"));
                    place.add("address", address);
                }
                places.put(nextId, place);
                return ok(place);
            case "settings":
                for (Map.Entry<String, JsonElement> setting : json(body).entrySet()) {
                    user.getAsJsonObject("settings").add(setting.getKey(), setting.getValue());
                }
                return ok(user);
            default:
                if (get) {
                    return ok(user.get("subscription"));
                }
                if (!paid) {
                    return error(402, "Your card was not charged: payment is not available.");
                }
                JsonObject subscription = user.getAsJsonObject("subscription");
                JsonObject request = json(body);
                subscription.addProperty("name", "Premium");
                subscription.addProperty("can_trial", false);
                subscription.add("customer_id", request.get("stripe_token"));
                return ok(subscription);
        }
    }

    /**
     * The user's wishlisted wines, found by the user's id or SEO name: those of the data file, then
     * those wishlisted since the start.
     */
    private static Reply wishlist(String idOrSeo) {
        if (!idOrSeo.equals(user.get("id").getAsString()) && !idOrSeo.equals(user.get("seo_name").getAsString())) {
            return error(404, "No such user");
        }
        JsonArray wishlist = new JsonArray();
        for (JsonObject userVintage : list("wishlist")) {
            JsonObject copy = userVintage.deepCopy();
            copy.add("vintage", vintage(copy.get("vintage_id").getAsLong()));
            wishlist.add(copy);
        }
        for (JsonObject userVintage : userVintages.values()) {
            if (userVintage.has("wishlisted_at") && !userVintage.get("wishlisted_at").isJsonNull()) {
                wishlist.add(userVintage);
            }
        }
        return ok(wishlist);
    }

    private static Reply addWine(long vintageId, JsonObject body) {
        JsonObject vintage = vintage(vintageId);
        if (vintage == null) {
            return error(404, "No such vintage");
        }
        JsonObject userVintage = new JsonObject();
        userVintage.addProperty("id", ++nextId);
        userVintage.addProperty("vintage_id", vintageId);
        userVintage.add("vintage", vintage);
        userVintage.add("label_id", body.get("label_id"));
        userVintage.add("personal_note", body.get("personal_note"));
        userVintage.add("price", body.get("price"));
        userVintage.add("place", body.get("place"));
        userVintage.addProperty("created_at", now());
        userVintages.put(nextId, userVintage);
        return ok(userVintage);
    }

    private static Reply userVintage(long id, String part, byte[] body, String contentType) {
        JsonObject userVintage = userVintages.get(id);
        if (userVintage == null) {
            return error(404, "No such user vintage");
        }
        if (part == null) {
            return ok(userVintage);
        }
        switch (part) {
            case "price":
                userVintage.add("price", json(body).get("price"));
                return ok(userVintage);
            case "location":
                userVintage.add("place", json(body).get("place"));
                return ok(userVintage);
            case "wishlist":
                boolean wishlisted = json(body).get("wishlisted").getAsBoolean();
                userVintage.add("wishlisted_at", wishlisted ? GSON.toJsonTree(now()) : JsonNull.INSTANCE);
                return ok(userVintage);
            case "vintage":
                long vintageId = Long.parseLong(param(parseQuery(new String(body, StandardCharsets.UTF_8)), "vintage_id"));
                JsonObject vintage = vintage(vintageId);
                if (vintage == null) {
                    return error(404, "No such vintage");
                }
                userVintage.addProperty("vintage_id", vintageId);
                userVintage.add("vintage", vintage);
                return ok(userVintage);
            default:
                Map<String, List<String>> form = parseQuery(new String(body, StandardCharsets.UTF_8));
                JsonObject review = new JsonObject();
                review.addProperty("id", ++nextId);
                review.addProperty("rating", Float.parseFloat(param(form, "rating")));
                review.addProperty("note", param(form, "note"));
                review.addProperty("user_vintage_id", id);
                review.add("vintageId", userVintage.get("vintage_id"));
                review.addProperty("created_at", now());
                reviews.put(nextId, review);
                userVintage.addProperty("review_id", nextId);
                return ok(review);
        }
    }

    private static Reply createVintage(long wineId, String year) {
        for (JsonObject vintage : list("vintages")) {
            if (vintage.get("wine_id").getAsLong() == wineId) {
                JsonObject created = vintage.deepCopy();
                created.addProperty("id", ++nextId);
                created.addProperty("year", year);
                created.addProperty("name", vintage.getAsJsonObject("wine").get("name").getAsString() + " " + year);
                created.remove("statistics");
                createdVintages.put(nextId, created);
                return ok(created);
            }
        }
        return error(404, "No such wine");
    }

    // ---- prices

    private static JsonObject price(long id) {
        return byId(list("prices"), id);
    }

    private static JsonObject merchant(long id) {
        return byId(list("merchants"), id);
    }

    /**
     * The nearest orderable quantity: at least the minimum, then in steps of the increment.
     */
    private static int orderable(JsonObject price, Integer requested) {
        int minimum = price.get("minimum_bottle_count").getAsInt();
        int increment = price.get("increment").getAsInt();
        int quantity = requested == null ? minimum : Math.max(minimum, requested);
        int extra = (quantity - minimum) % increment;
        return extra == 0 ? quantity : quantity + increment - extra;
    }

    private static double shipping(JsonObject merchant, double subtotal, boolean express, boolean premium) {
        JsonObject shipping = merchant.getAsJsonObject("shipping");
        if (express) {
            return shipping.get("express_amount").getAsDouble();
        }
        if (premium || subtotal >= shipping.get("free_from").getAsDouble()) {
            return 0;
        }
        return shipping.get("amount").getAsDouble();
    }

    private static Reply calculatePrice(long priceId, String quantity, String assumePremium) {
        JsonObject price = price(priceId);
        if (price == null) {
            return error(404, "No such price");
        }
        JsonObject merchant = merchant(price.get("merchant_id").getAsLong());
        int count = orderable(price, quantity == null ? null : Integer.valueOf(quantity));
        double amount = price.get("amount").getAsDouble();
        double subtotal = round(amount * count);
        double shippingAmount = shipping(merchant, subtotal, false, "true".equals(assumePremium));
        JsonObject volume = byId(list("volumes"), price.get("bottle_type_id").getAsLong());

        JsonObject calculation = new JsonObject();
        calculation.addProperty("id", priceId);
        calculation.add("bottle_type_id", price.get("bottle_type_id"));
        calculation.addProperty("quantity", count);
        calculation.add("minimum_bottle_count", price.get("minimum_bottle_count"));
        calculation.add("increment", price.get("increment"));
        calculation.addProperty("price", amount);
        calculation.addProperty("price_per_liter", round(amount * 1000 / volume.get("volume_ml").getAsDouble()));
        calculation.addProperty("subtotal_amount", subtotal);
        calculation.addProperty("shipping_amount", shippingAmount);
        calculation.add("currency", price.get("currency"));
        calculation.addProperty("shipping_message", shippingAmount == 0 ? "Free shipping"
                : "Free shipping from " + merchant.getAsJsonObject("shipping").get("free_from").getAsString());
        JsonArray otherSizes = new JsonArray();
        for (JsonObject other : list("prices")) {
            if (other.get("vintage_id").equals(price.get("vintage_id")) && other.get("merchant_id").equals(price.get("merchant_id"))
                    && !other.get("bottle_type_id").equals(price.get("bottle_type_id"))) {
                otherSizes.add(other);
            }
        }
        calculation.add("other_sizes", otherSizes);
        return ok(calculation);
    }

    private static JsonObject checkoutPrices(long vintageId, String country) {
        Map<Long, JsonObject> byMerchant = new LinkedHashMap<>();
        for (JsonObject price : list("prices")) {
            if (price.get("vintage_id").getAsLong() != vintageId) {
                continue;
            }
            JsonObject merchant = merchant(price.get("merchant_id").getAsLong());
            if (!servesCountry(merchant, "ships_to", country)) {
                continue;
            }
            JsonObject entry = byMerchant.get(merchant.get("id").getAsLong());
            if (entry == null) {
                entry = new JsonObject();
                entry.add("merchant", merchant);
                entry.add("prices", new JsonArray());
                byMerchant.put(merchant.get("id").getAsLong(), entry);
            }
            entry.getAsJsonArray("prices").add(price);
        }
        JsonObject result = new JsonObject();
        result.add("merchants_with_prices", array(new ArrayList<>(byMerchant.values())));
        return result;
    }

    // ---- carts and checkout

    private static Reply addItemToCart(JsonObject body, String country, String state) {
        JsonObject price = price(body.get("price_id").getAsLong());
        if (price == null) {
            return error(404, "No such price");
        }
        long merchantId = price.get("merchant_id").getAsLong();
        JsonObject cart = null;
        for (JsonObject existing : carts.values()) {
            if (existing.get("merchant_id").getAsLong() == merchantId) {
                cart = existing;
            }
        }
        if (cart == null) {
            cart = new JsonObject();
            cart.addProperty("id", ++nextId);
            cart.addProperty("merchant_id", merchantId);
            cart.add("merchant", merchant(merchantId));
            cart.add("items", new JsonArray());
            cart.addProperty("express_shipping", false);
            carts.put(nextId, cart);
        }
        cart.addProperty("shipping_country", country);
        cart.addProperty("shipping_state", state);
        Integer requested = body.has("bottle_count") && !body.get("bottle_count").isJsonNull() ? body.get("bottle_count").getAsInt() : null;
        JsonObject item = null;
        for (JsonElement element : cart.getAsJsonArray("items")) {
            if (element.getAsJsonObject().getAsJsonObject("price").get("id").equals(price.get("id"))) {
                item = element.getAsJsonObject();
            }
        }
        if (item == null) {
            item = new JsonObject();
            item.addProperty("id", ++nextId);
            item.add("price", price);
            item.add("vintage", vintage(price.get("vintage_id").getAsLong()));
            item.addProperty("quantity", 0);
            cart.getAsJsonArray("items").add(item);
        }
        item.addProperty("quantity", orderable(price, item.get("quantity").getAsInt() + (requested == null ? 0 : requested)));
        computeTotals(cart);
        return ok(cart);
    }

    /**
     * An item's new price and bottle count, made orderable; a count of 0 removes the item.
     */
    private static Reply updateCartItem(JsonObject cart, long itemId, JsonObject body) {
        JsonArray items = cart.getAsJsonArray("items");
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            if (item.get("id").getAsLong() != itemId) {
                continue;
            }
            int count = body.get("bottle_count").getAsInt();
            if (count == 0) {
                items.remove(i);
            } else {
                JsonObject price = price(body.get("price_id").getAsLong());
                if (price == null) {
                    return error(404, "No such price");
                }
                item.add("price", price);
                item.addProperty("quantity", orderable(price, count));
            }
            computeTotals(cart);
            return ok(cart);
        }
        return error(404, "No such item");
    }

    private static Reply updateCart(JsonObject cart, JsonObject body) {
        cart.add("shipping_country", body.get("shipping_country"));
        cart.add("shipping_state", body.get("shipping_state"));
        cart.add("express_shipping", body.get("express_shipping"));
        cart.remove("coupon_discount");
        if (body.has("coupon_code") && !body.get("coupon_code").isJsonNull()) {
            String code = body.get("coupon_code").getAsString();
            JsonObject coupon = new JsonObject();
            JsonObject known = null;
            for (JsonObject c : list("coupons")) {
                if (c.get("code").getAsString().equalsIgnoreCase(code)) {
                    known = c;
                }
            }
            coupon.addProperty("code", known != null ? known.get("code").getAsString() : "");
            coupon.addProperty("message", known != null ? known.get("percent").getAsInt() + "% off the bottles"
                    : "The code " + code + " is not valid");
            coupon.addProperty("percent", known != null ? known.get("percent").getAsInt() : 0);
            cart.add("coupon_discount", coupon);
        }
        computeTotals(cart);
        return ok(cart);
    }

    /**
     * Bottles times prices, less the coupon's percent, plus the merchant's shipping (free from
     * its threshold and with the user's premium or pro subscription, express at its express
     * price); price_with_premium as if the user had premium. A cart shipping to a country
     * the merchant does not serve, or to the US without a state, is invalid.
     */
    private static void computeTotals(JsonObject cart) {
        JsonObject merchant = cart.getAsJsonObject("merchant");
        int bottles = 0;
        double subtotal = 0;
        for (JsonElement element : cart.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            int quantity = item.get("quantity").getAsInt();
            bottles += quantity;
            subtotal += quantity * item.getAsJsonObject("price").get("amount").getAsDouble();
            item.addProperty("valid", true);
        }
        JsonObject coupon = cart.getAsJsonObject("coupon_discount");
        if (coupon != null) {
            subtotal -= subtotal * coupon.get("percent").getAsInt() / 100.0;
        }
        subtotal = round(subtotal);
        boolean express = cart.has("express_shipping") && cart.get("express_shipping").getAsBoolean();
        double shippingAmount = shipping(merchant, subtotal, express, premiumMember());
        double premiumShipping = shipping(merchant, subtotal, express, true);

        String country = cart.has("shipping_country") && !cart.get("shipping_country").isJsonNull() ? cart.get("shipping_country").getAsString() : null;
        String state = cart.has("shipping_state") && !cart.get("shipping_state").isJsonNull() ? cart.get("shipping_state").getAsString() : null;
        String invalidCode = country == null ? "no_shipping_country"
                : !servesCountry(merchant, "ships_to", country) ? "no_shipping_country"
                : "us".equalsIgnoreCase(country) && state == null ? "no_shipping_state" : null;

        cart.addProperty("total_bottle_count", bottles);
        cart.addProperty("subtotal_amount", subtotal);
        cart.addProperty("shipping_amount", shippingAmount);
        cart.addProperty("total_amount", round(subtotal + shippingAmount));
        cart.add("currency", merchant.get("currency"));
        JsonObject premium = new JsonObject();
        premium.addProperty("total_bottle_count", bottles);
        premium.addProperty("subtotal_amount", subtotal);
        premium.addProperty("total_amount", round(subtotal + premiumShipping));
        cart.add("price_with_premium", premium);
        cart.addProperty("valid", invalidCode == null && bottles > 0);
        cart.addProperty("invalid_code", invalidCode);
        cart.addProperty("shipping_message", shippingAmount == 0 ? "Free shipping"
                : "Free shipping from " + merchant.getAsJsonObject("shipping").get("free_from").getAsString());
    }

    /** Whether the user's subscription, premium or pro, ships for free. */
    private static boolean premiumMember() {
        String subscription = user.getAsJsonObject("subscription").get("name").getAsString();
        return subscription.equals("Premium") || subscription.equals("Pro");
    }

    /**
     * The order's total: the cart's bottles with the shipping the order chose, express when it
     * assumes express, free from the threshold or with the user's premium or pro subscription.
     */
    private static Reply checkout(JsonObject cart, JsonObject order) {
        if (!paid) {
            return error(402, "Your card was not charged: payment is not available.");
        }
        double subtotal = cart.get("subtotal_amount").getAsDouble();
        double shippingAmount = shipping(cart.getAsJsonObject("merchant"), subtotal, order.get("assume_express_shipping").getAsBoolean(), premiumMember());
        JsonObject placed = new JsonObject();
        placed.addProperty("id", ++nextId);
        placed.addProperty("total_amount", round(subtotal + shippingAmount));
        lastOrder = new JsonObject();
        lastOrder.add("shipping", order.get("shipping"));
        carts.remove(cart.get("id").getAsLong());
        return ok(placed);
    }

    private static Reply expressShipping(String country) {
        for (JsonObject express : list("express_shipping")) {
            if (express.get("country").getAsString().equalsIgnoreCase(country)) {
                return ok(express);
            }
        }
        // No express shipping to this country: an empty answer, which the app reads as no offer.
        return new Reply(204, null);
    }

    // ---- market lists and search

    private static JsonArray deals(String country) {
        JsonArray result = new JsonArray();
        for (JsonObject deal : list("deals")) {
            if (servesCountry(deal, "countries", country)) {
                JsonObject price = price(deal.get("price_id").getAsLong());
                JsonObject answer = new JsonObject();
                answer.add("price", price);
                answer.add("vintage", vintage(price.get("vintage_id").getAsLong()));
                result.add(answer);
            }
        }
        return result;
    }

    private static JsonArray promos(String country) {
        JsonArray result = new JsonArray();
        for (JsonObject promo : list("promos")) {
            if (servesCountry(promo, "countries", country)) {
                result.add(promo);
            }
        }
        return result;
    }

    private static JsonArray merchants(Map<String, List<String>> query) {
        String name = param(query, "q");
        String country = param(query, "shipping_country");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject merchant : list("merchants")) {
            if (servesCountry(merchant, "ships_to", country)
                    && (name == null || merchant.get("name").getAsString().toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)))) {
                found.add(merchant);
            }
        }
        return array(page(found, query));
    }

    private static List<JsonObject> page(List<JsonObject> items, Map<String, List<String>> query) {
        int start = Math.min(items.size(), number(query, "start") == null ? 0 : number(query, "start").intValue());
        int end = number(query, "limit") == null ? items.size() : Math.min(items.size(), start + number(query, "limit").intValue());
        return items.subList(start, end);
    }

    private static JsonObject withItems(JsonObject topList) {
        JsonObject copy = topList.deepCopy();
        JsonArray items = new JsonArray();
        for (JsonElement id : copy.getAsJsonArray("vintage_ids")) {
            JsonObject item = new JsonObject();
            item.add("vintage", vintage(id.getAsLong()));
            items.add(item);
        }
        copy.add("items", items);
        return copy;
    }

    private static JsonArray topLists(String type, String country) {
        JsonArray result = new JsonArray();
        for (JsonObject topList : list("toplists")) {
            if ((type == null || type.equals(topList.get("type").getAsString())) && servesCountry(topList, "countries", country)) {
                result.add(withItems(topList));
            }
        }
        return result;
    }

    /**
     * The cheapest bottle price of a vintage, or null when nobody sells it.
     */
    private static Double cheapest(long vintageId) {
        Double cheapest = null;
        for (JsonObject price : list("prices")) {
            if (price.get("vintage_id").getAsLong() == vintageId && price.get("bottle_type_id").getAsLong() == 1) {
                double amount = price.get("amount").getAsDouble();
                cheapest = cheapest == null ? amount : Math.min(cheapest, amount);
            }
        }
        return cheapest;
    }

    private static double rating(JsonObject vintage) {
        return vintage.has("statistics") ? vintage.getAsJsonObject("statistics").get("ratings_average").getAsDouble() : 0;
    }

    /**
     * Whether one of the ids is wanted; no wanted ids means any.
     */
    private static boolean anyOf(List<Long> wanted, List<Long> ids) {
        return wanted.isEmpty() || !Collections.disjoint(wanted, ids);
    }

    /**
     * Filters the catalogue's vintages by wine style, wine type, grape, bottle price, rating,
     * country, food and region (those of the wine's style), year and merchant (one that has a
     * price for it), then sorts them by price or rating and pages them.
     */
    private static JsonObject explore(Map<String, List<String>> query) {
        List<Long> styles = ids(query, "wine_style_ids[]");
        List<Long> types = ids(query, "wine_type_ids[]");
        List<Long> grapes = ids(query, "grape_ids[]");
        List<String> countries = query.getOrDefault("country_codes[]", new ArrayList<>());
        List<Long> foods = ids(query, "food_pairing_ids[]");
        List<Long> years = ids(query, "wine_years[]");
        List<Long> merchants = ids(query, "merchant_id");
        List<Long> regions = ids(query, "region_ids[]");
        Double minPrice = number(query, "price_range_min");
        Double maxPrice = number(query, "price_range_max");
        Double minRating = number(query, "min_rating");
        Double maxRating = number(query, "max_rating");
        boolean withPrice = "true".equals(param(query, "with_price"));
        List<JsonObject> wineStyles = list("wine_styles");
        List<JsonObject> prices = list("prices");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject vintage : list("vintages")) {
            JsonObject wine = vintage.getAsJsonObject("wine");
            JsonObject style = byId(wineStyles, wine.get("style_id").getAsLong());
            Double price = cheapest(vintage.get("id").getAsLong());
            List<Long> wineGrapes = new ArrayList<>();
            for (JsonElement grape : wine.getAsJsonArray("grape_ids")) {
                wineGrapes.add(grape.getAsLong());
            }
            List<Long> styleFoods = new ArrayList<>();
            for (JsonElement food : style.getAsJsonArray("food")) {
                styleFoods.add(food.getAsJsonObject().get("id").getAsLong());
            }
            List<Long> sellers = new ArrayList<>();
            for (JsonObject offer : prices) {
                if (offer.get("vintage_id").equals(vintage.get("id"))) {
                    sellers.add(offer.get("merchant_id").getAsLong());
                }
            }
            if ((styles.isEmpty() || styles.contains(wine.get("style_id").getAsLong()))
                    && (types.isEmpty() || types.contains(wine.get("type_id").getAsLong()))
                    && anyOf(grapes, wineGrapes) && anyOf(foods, styleFoods) && anyOf(merchants, sellers)
                    && (countries.isEmpty() || countries.contains(style.get("country").getAsString()))
                    && (years.isEmpty() || years.contains(vintage.get("year").getAsLong()))
                    && (regions.isEmpty() || regions.contains(style.getAsJsonObject("region").get("id").getAsLong()))
                    && (price != null || (!withPrice && minPrice == null && maxPrice == null))
                    && (minPrice == null || price >= minPrice) && (maxPrice == null || price <= maxPrice)
                    && (minRating == null || rating(vintage) >= minRating) && (maxRating == null || rating(vintage) <= maxRating)) {
                found.add(vintage);
            }
        }
        String orderBy = param(query, "order_by");
        if (orderBy != null) {
            Comparator<JsonObject> comparator = "price".equals(orderBy)
                    ? Comparator.comparingDouble(v -> cheapest(v.get("id").getAsLong()) == null ? Double.MAX_VALUE : cheapest(v.get("id").getAsLong()))
                    : Comparator.comparingDouble(BackendStandIn::rating);
            found.sort("desc".equals(param(query, "order")) ? comparator.reversed() : comparator);
        }
        JsonArray matches = new JsonArray();
        for (JsonObject vintage : page(found, query)) {
            JsonObject match = new JsonObject();
            match.add("vintage", vintage);
            matches.add(match);
        }
        JsonObject result = new JsonObject();
        result.addProperty("records_matched", found.size());
        result.add("matches", matches);
        return result;
    }

    private static Reply priceRange(String currency) {
        for (JsonObject range : list("price_ranges")) {
            if (range.get("currency").getAsString().equals(currency)) {
                return ok(range);
            }
        }
        return error(404, "No price range for " + currency);
    }

    private static JsonArray recommendations(Map<String, List<String>> query) {
        Double minPrice = number(query, "price_range_min");
        Double maxPrice = number(query, "price_range_max");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject vintage : list("vintages")) {
            Double price = cheapest(vintage.get("id").getAsLong());
            if (price != null && (minPrice == null || price >= minPrice) && (maxPrice == null || price <= maxPrice)) {
                found.add(vintage);
            }
        }
        found.sort(Comparator.comparingDouble(BackendStandIn::rating).reversed());
        return array(page(found, query));
    }

    /**
     * The market price of each vintage: its cheapest bottle price from a merchant that ships to
     * the shipping country, in that merchant's currency, as a "vc" price; no price when no
     * merchant ships it there.
     */
    private static JsonObject priceAvailability(Map<String, List<String>> query) {
        JsonObject vintages = new JsonObject();
        String country = param(query, "shipping_country");
        List<JsonObject> prices = list("prices");
        List<JsonObject> merchants = list("merchants");
        for (long id : ids(query, "vintage_ids[]")) {
            JsonObject cheapest = null;
            for (JsonObject price : prices) {
                if (price.get("vintage_id").getAsLong() == id && price.get("bottle_type_id").getAsLong() == 1
                        && servesCountry(byId(merchants, price.get("merchant_id").getAsLong()), "ships_to", country)
                        && (cheapest == null || price.get("amount").getAsDouble() < cheapest.get("amount").getAsDouble())) {
                    cheapest = price;
                }
            }
            JsonObject entry = new JsonObject();
            if (cheapest != null) {
                JsonObject marketPrice = new JsonObject();
                marketPrice.add("id", cheapest.get("id"));
                marketPrice.addProperty("type", "vc");
                marketPrice.add("amount", cheapest.get("amount"));
                marketPrice.add("discounted_from", cheapest.get("discount_from_price"));
                entry.add("currency", cheapest.get("currency"));
                entry.add("price", marketPrice);
            }
            vintages.add(String.valueOf(id), entry);
        }
        JsonObject result = new JsonObject();
        result.addProperty("market", country);
        result.add("vintages", vintages);
        return result;
    }

    private static Reply addMenuScan() {
        JsonObject scan = new JsonObject();
        scan.addProperty("id", ++nextId);
        menuScans.add((int) nextId);
        return ok(scan);
    }
}

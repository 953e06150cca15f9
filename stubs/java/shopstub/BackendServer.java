/*
 * Stand-in, not the real thing. It replaces the services this app talks to over HTTP, which can't be had:
 *   - the shop's HTTP API (AppConfig.HOST_URL = http://127.0.0.1:8765/api?task=<action>&k=v...), replies as
 *     the app's callers read them, worked out from an in-memory store seeded from stubs/shop-data.json;
 *   - the chat database (Firebase Realtime Database REST: GET/PUT/POST on /chat/<path>.json);
 *   - the Paytm checksum service (/API/paytm.cshtml?task=GenerateChecksum&...);
 *   - the courier's tracking page (/tracking/awb/<AWB>);
 *   - the image host (/img/<anything> answers one small placeholder PNG).
 * Text messages (OTP) are printed to System.out instead of being sent: an SMS gateway is not rebuilt.
 * Run alone with main(); tests and the start command call start() (once per JVM).
 */
package shopstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 8765; // the port of AppConfig.HOST_URL
    public static final String BASE = "http://" + HOST + ":" + PORT;
    /** System property naming another seed file; default stubs/shop-data.json under the working directory. */
    public static final String DATA_PROPERTY = "shopstub.data";
    private static final String MERCHANT_KEY = "stub-merchant-key";
    private static final List<String> ARRAY_REPLIES = Arrays.asList("add_Billing_Address", "write_review",
            "place_Order", "buy_now_place_Order", "place_Order_paytm", "buy_now_place_Order_paytm");
    private static final List<String> FINAL_STATUSES = Arrays.asList("Canceled", "Delivered", "Rejected");

    private static boolean started;
    private static HttpServer server;
    private static byte[] png;
    private static final Object LOCK = new Object();

    // The store
    private static JSONObject seed;
    private static final Map<String, JSONObject> products = new LinkedHashMap<>();
    private static Map<String, JSONObject> metals, materials, categories, types, brands, offers, states, districts, countries;
    private static List<JSONObject> users, addresses, cart, reviews;
    private static final List<JSONObject> orders = new ArrayList<>();
    private static final Map<String, List<String>> wishlists = new HashMap<>();
    private static final Map<String, JSONObject> buyNow = new HashMap<>();
    private static final Map<String, String> appliedCoupon = new HashMap<>();
    private static JSONObject chat = new JSONObject();
    private static long chatKey, nextUser, nextAddress, nextCart, nextOrder;

    /** A request the shop refuses; answered as {"status":"False","msg":...}. */
    private static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** Price of a product with a chosen metal and material (whole rupees). */
    private static class Price {
        JSONObject metal, material;
        long metalAmt, materialAmt, taxable, tax, net, strike;
        String offer;
    }

    public static synchronized void start() {
        if (started) return;
        try {
            HttpServer s;
            try {
                s = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            } catch (BindException e) {
                started = true; // another class loader or process already serves this address
                System.out.println("[shopstub] " + BASE + " already in use; using the server running there");
                return;
            }
            load(System.getProperty(DATA_PROPERTY, "stubs/shop-data.json"));
            png = placeholderPng();
            s.createContext("/", BackendServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "shopstub-http");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread inherits the daemon flag of the thread that starts it, so a test JVM can exit.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in backend could not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        if (server == null) return;
        System.out.println("[shopstub] stand-in backend listening on " + BASE + " (api: " + BASE + "/api?task=...)");
        Thread.currentThread().join();
    }

    /** The OTP last sent to this mobile (kept in system properties so every class loader of the JVM sees it). */
    public static String lastOtp(String mobile) {
        return System.getProperty("shopstub.otp." + mobile);
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (path.startsWith("/img/")) {
                type = "image/png";
                body = png;
            } else if (path.startsWith("/chat/")) {
                String in = readAll(ex.getRequestBody());
                synchronized (LOCK) {
                    body = utf8(chat(ex.getRequestMethod(), path, in));
                }
            } else if (path.equalsIgnoreCase("/API/paytm.cshtml")) {
                type = "text/plain; charset=utf-8";
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                if ("GenerateChecksum".equals(v(q, "task"))) {
                    body = utf8(sha256(v(q, "userid") + "|" + v(q, "orderid") + "|" + v(q, "amount") + "|" + MERCHANT_KEY));
                } else {
                    code = 404;
                    body = utf8("unknown task");
                }
            } else if (path.startsWith("/tracking/awb/")) {
                type = "text/html; charset=utf-8";
                synchronized (LOCK) {
                    body = utf8(tracking(decode(path.substring("/tracking/awb/".length()))));
                }
            } else if (path.equals("/api")) {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                String task = q.isEmpty() ? "" : q.values().iterator().next();
                Object reply;
                synchronized (LOCK) {
                    try {
                        reply = api(task, q);
                    } catch (Fail f) {
                        reply = fail(f.getMessage());
                    }
                }
                if (ARRAY_REPLIES.contains(task)) reply = new JSONArray().put(reply);
                body = utf8(reply.toString());
            } else {
                code = 404;
                type = "text/plain; charset=utf-8";
                body = utf8("not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = utf8("{\"status\":\"False\",\"msg\":\"Server error, please try again.\"}");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        ex.close();
    }

    /** Splits on & and the first =, decodes %XX only ('+' stays '+'); the first value of a name wins. */
    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            m.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return m;
    }

    static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                    && Character.digit(s.charAt(i + 2), 16) >= 0) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                int cp = s.codePointAt(i);
                byte[] bs = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
                b.write(bs, 0, bs.length);
                i += Character.charCount(cp) - 1;
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- shop API

    private static Object api(String task, Map<String, String> q) throws Exception {
        String u = v(q, "userid");
        switch (task) {
            // catalogue
            case "main_banner": return list(seed.getJSONArray("banners"));
            case "getCollection": return list(seed.getJSONArray("collections"));
            case "getCategory": return list(where(seed.getJSONArray("categories"), "col_id", v(q, "collection_id")));
            case "getProductType": return list(seed.getJSONArray("productTypes"));
            case "getSubCategory": return list(where(seed.getJSONArray("subcategories"), "cat_id", v(q, "cat_id")));
            case "getWeddingSubCategory": return list(where(seed.getJSONArray("subcategories"), "cat_id", "Wedding"));
            case "getUphaarSubCategory": return list(where(seed.getJSONArray("subcategories"), "cat_id", "Uphaar"));
            case "getGoldCoinSubCategory": return list(where(seed.getJSONArray("subcategories"), "cat_id", "Gold Coin"));
            case "offer_list": return list(seed.getJSONArray("offers"));
            case "getBrand": return list(seed.getJSONArray("brands"));
            case "getMetal": return list(seed.getJSONArray("metals"));
            case "getProductList": return productList(q, u);
            // product detail
            case "getProductDetail": return list(new JSONArray().put(productView(product(v(q, "job_no")), u)));
            case "metal_Customization":
                return options(product(v(q, "job_no")), "metals", "metal_id", metals, "id", "metal", "purity", "color");
            case "material_Customization":
                return options(product(v(q, "job_no")), "materials", "material_id", materials, "id", "material_type", "quality", "color");
            case "getCustomizedPrice": {
                Price r = price(product(v(q, "job_no")), v(q, "metal_id"), v(q, "material_id"));
                return ok("Price updated").put("Net_Payable", s(r.net)).put("grandtotal", s(r.taxable))
                        .put("tax", s(r.tax)).put("strike_price", s(r.strike)).put("offer", r.offer);
            }
            case "getsize": return sizes(product(v(q, "job_no")));
            case "review_list": return reviewList(v(q, "job_no"));
            case "write_review": return writeReview(q, u);
            case "checkPincode": {
                JSONArray data = where(seed.getJSONArray("pincodes"), "pincode", v(q, "pincode").trim());
                if (v(q, "pincode").trim().isEmpty() || data.length() == 0)
                    return fail("We do not deliver to this pincode yet.").put("data", new JSONArray());
                return list(data);
            }
            // wishlist
            case "addWishlist": {
                user(u);
                product(v(q, "job_no"));
                List<String> w = wishlist(u);
                if (w.contains(v(q, "job_no"))) return ok("Already in your wishlist");
                w.add(v(q, "job_no"));
                return ok("Added to your wishlist");
            }
            case "removeWishlistItem": {
                user(u);
                wishlist(u).remove(v(q, "job_no"));
                return ok("Removed from your wishlist");
            }
            case "clearWishlist": {
                user(u);
                wishlist(u).clear();
                return ok("Your wishlist is now empty");
            }
            case "getWishlist": {
                user(u);
                JSONArray data = new JSONArray();
                for (String job : wishlist(u)) data.put(productView(products.get(job), u));
                return list(data);
            }
            // cart
            case "addToCart": return addToCart(q, u);
            case "buy_now": {
                JSONObject item = item(q, u);
                buyNow.put(u, item);
                return ok("Proceed to checkout");
            }
            case "getCart": return getCart(u);
            case "removeCartItem": {
                JSONObject row = cartRow(v(q, "cartid"));
                cart.remove(row);
                return ok("Item removed from your cart");
            }
            case "clearWholeCart": {
                user(u);
                cart.removeAll(cartOf(u));
                return ok("Your cart is now empty");
            }
            case "updateCartQuantity": {
                JSONObject row = cartRow(v(q, "cartid"));
                int n = (int) d(v(q, "quantity"));
                if (n < 1 || !v(q, "quantity").trim().matches("\\d+")) throw new Fail("Quantity must be at least 1");
                row.put("Quantity", s(n));
                return ok("Quantity updated");
            }
            // addresses
            case "countryList": return list(seed.getJSONArray("countries"));
            case "stateList": return list(where(seed.getJSONArray("states"), "country_id", v(q, "country_id")));
            case "districtList": return list(where(seed.getJSONArray("districts"), "State_Id", v(q, "State_Id")));
            case "add_Billing_Address": return addAddress(q, u);
            case "billing_address_list": return addressList(u, "Billing");
            case "shipping_address_list": return addressList(u, "Shipping");
            // checkout and orders
            case "apply_coupon": {
                user(u);
                String code = v(q, "couponcode").trim();
                if (code.isEmpty()) return fail("Please enter a coupon code").put("discount_amount", "0");
                for (JSONObject c : objects(seed.getJSONArray("coupons"))) {
                    if (c.getString("code").equalsIgnoreCase(code)) {
                        appliedCoupon.put(u, c.getString("code"));
                        return ok("Coupon applied. You save \u20B9 " + c.getString("discount"))
                                .put("discount_amount", c.getString("discount"));
                    }
                }
                return fail("Invalid coupon code").put("discount_amount", "0");
            }
            case "place_Order": return placeOrder(q, u, false, false);
            case "buy_now_place_Order": return placeOrder(q, u, true, false);
            case "place_Order_paytm": return placeOrder(q, u, false, true);
            case "buy_now_place_Order_paytm": return placeOrder(q, u, true, true);
            case "Paytm_Gateway_Status": return gatewayStatus(q);
            case "orderList": return orderList(u);
            case "cancelOrder": return cancelOrder(u, v(q, "orderid"));
            // account
            case "login": {
                JSONObject user = byMobile(v(q, "mobile"));
                if (user == null) throw new Fail("This mobile number is not registered");
                if (!user.getString("password").equals(v(q, "password"))) throw new Fail("Incorrect password");
                return ok("Login successful").put("data", new JSONArray().put(userShort(user)));
            }
            case "register": return register(q);
            case "sendOtp": {
                String mobile = v(q, "mobile").trim();
                if (!mobile.matches("\\d{10}")) throw new Fail("Please enter a valid 10 digit mobile number");
                String otp = String.valueOf(1000 + new SecureRandom().nextInt(9000));
                System.setProperty("shopstub.otp." + mobile, otp);
                System.out.println("[shopstub] SMS to " + mobile + ": your OTP is " + otp);
                return ok("OTP sent to " + mobile);
            }
            case "verifyOtp": {
                String mobile = v(q, "mobile").trim(), otp = lastOtp(mobile);
                if (otp == null || !otp.equals(v(q, "otp").trim())) return fail("Invalid OTP").put("CustomerCode", "");
                System.clearProperty("shopstub.otp." + mobile);
                JSONObject user = byMobile(mobile);
                return ok("OTP verified").put("CustomerCode", user == null ? "" : user.getString("CustomerCode"));
            }
            case "checkMobile":
                return byMobile(v(q, "mobile")) != null ? ok("This mobile number is registered")
                        : fail("This mobile number is not registered");
            case "getUserDetails": {
                JSONObject user = user(u), r = new JSONObject();
                for (String k : new String[]{"CustomerCode", "F_Name", "L_Name", "Email_Id", "mobile", "image", "dob",
                        "gender", "landline", "address", "pan", "aadhar", "anniversary"}) r.put(k, user.getString(k));
                return list(new JSONArray().put(r));
            }
            case "updateProfile": return updateProfile(q, user(u));
            case "updatePassword": {
                JSONObject user = user(u);
                if (v(q, "password").length() < 4) throw new Fail("Password must have at least 4 characters");
                user.put("password", v(q, "password"));
                return ok("Your password has been changed. Please sign in.");
            }
            default:
                throw new Fail("Unknown task: " + task);
        }
    }

    private static JSONObject productList(Map<String, String> q, String u) throws Exception {
        String search = v(q, "search").trim();
        double min = d(v(q, "min_price")), max = d(v(q, "max_price"));
        List<JSONObject> hits = new ArrayList<>();
        final Map<JSONObject, Long> net = new HashMap<>();
        for (JSONObject p : products.values()) {
            if (!in(v(q, "col_id"), p.getString("col_id")) || !in(v(q, "cat_id"), p.getString("cat_id"))
                    || !in(v(q, "s_cat_id"), p.getString("s_cat_id")) || !in(v(q, "pro_id"), p.getString("pro_id"))
                    || !in(v(q, "brand_id"), p.getString("brand_id")) || !in(v(q, "offer_id"), p.getString("Offer_id"))
                    || !in(v(q, "metal_id"), p.getString("metal_id"))) continue;
            JSONObject view = productView(p, u);
            long price = Long.parseLong(view.getString("Net_Payable"));
            if ((min > 0 && price < min) || (max > 0 && price > max)) continue;
            if (!none(search) && !Arrays.asList("All", "RANG", "PLTOH", "PHTOL").contains(search)) {
                String text = (view.getString("Sub_Cat_Name") + " " + view.getString("designno") + " " + view.getString("Category_Name")
                        + " " + view.getString("Prod_type") + " " + view.getString("Brand_Name") + " " + view.getString("Matel")).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String word : search.toLowerCase(Locale.ROOT).split("\\s+")) all &= text.contains(word);
                if (!all) continue;
            }
            net.put(view, price);
            hits.add(view);
        }
        if (search.equals("PLTOH")) hits.sort((a, b) -> Long.compare(net.get(a), net.get(b)));
        if (search.equals("PHTOL")) hits.sort((a, b) -> Long.compare(net.get(b), net.get(a)));
        int page = Math.max(1, (int) d(v(q, "page"))), size = (int) d(v(q, "page_size"));
        if (size < 1) size = 10;
        int from = Math.min(hits.size(), (page - 1) * size), to = Math.min(hits.size(), from + size);
        return list(new JSONArray(hits.subList(from, to)));
    }

    private static JSONObject productView(JSONObject p, String u) throws Exception {
        Price r = price(p, "0", "0");
        JSONObject v = new JSONObject()
                .put("job_no", p.getString("job_no")).put("designno", p.getString("designno"))
                .put("Sub_Cat_Name", p.getString("name"))
                .put("Category_Name", categories.get(p.getString("cat_id")).getString("Category_Name"))
                .put("Prod_type", types.get(p.getString("pro_id")).getString("pro_ename"))
                .put("Brand_Name", brands.get(p.getString("brand_id")).getString("brand_name"))
                .put("Matel", r.metal.getString("metal")).put("color", r.metal.getString("color"))
                .put("purity", r.metal.getString("purity")).put("nwt", p.getString("nwt"))
                .put("Net_Payable", s(r.net)).put("strike_price", s(r.strike)).put("offer", r.offer)
                .put("Taxable", s(r.taxable)).put("Tax_Amt", s(r.tax)).put("shipping_amt", s(shipping(r.net)))
                .put("Customize", p.getString("Customize"))
                .put("wish_flag", wishlists.containsKey(u) && wishlist(u).contains(p.getString("job_no")) ? "1" : "0");
        JSONArray im = p.getJSONArray("images");
        for (int i = 0; i < im.length(); i++) v.put("img" + (i + 1), im.getString(i));
        if (im.length() == 1) v.put("img2", im.getString(0));
        return v;
    }

    /** Price with the chosen metal and material; "0"/""/"null" means the product's own. Gross minus the flat offer, plus tax. */
    private static Price price(JSONObject p, String metalId, String materialId) throws Exception {
        String m = pick(p, "metals", "metal_id", metalId), t = pick(p, "materials", "material_id", materialId);
        if (m == null || t == null) throw new Fail("This option is not available for this product");
        Price r = new Price();
        r.metal = metals.get(m);
        r.material = materials.get(t);
        r.metalAmt = Math.round(d(p.getString("nwt")) * d(r.metal.getString("rate")));
        r.materialAmt = r.material == null ? 0 : Math.round(d(r.material.getString("price")));
        long gross = r.metalAmt + r.materialAmt + Math.round(d(p.getString("making")));
        JSONObject offer = offers.get(p.getString("Offer_id"));
        long off = offer == null ? 0 : Math.round(d(offer.getString("Value")));
        double rate = d(seed.getJSONObject("settings").getString("tax_percent")) / 100;
        r.taxable = gross - off;
        r.tax = Math.round(r.taxable * rate);
        r.net = r.taxable + r.tax;
        r.strike = Math.round(gross * (1 + rate));
        r.offer = off == 0 ? "" : Math.round(100.0 * (r.strike - r.net) / r.strike) + "% OFF";
        return r;
    }

    private static String pick(JSONObject p, String listKey, String defKey, String id) throws JSONException {
        String def = p.getString(defKey);
        if (none(id) || id.equals(def)) return def;
        JSONArray opts = p.optJSONArray(listKey);
        for (int i = 0; opts != null && i < opts.length(); i++) if (opts.getString(i).equals(id)) return id;
        return null;
    }

    private static long shipping(long amount) throws JSONException {
        JSONObject st = seed.getJSONObject("settings");
        return amount == 0 || amount >= d(st.getString("free_shipping_above")) ? 0 : Math.round(d(st.getString("shipping_fee")));
    }

    private static JSONObject options(JSONObject p, String listKey, String defKey, Map<String, JSONObject> table, String... keys) throws Exception {
        JSONArray ids = p.optJSONArray(listKey), data = new JSONArray();
        if (ids == null || ids.length() == 0) return fail("This product cannot be customised").put("data", data);
        for (int i = 0; i < ids.length(); i++) {
            JSONObject src = table.get(ids.getString(i)), row = new JSONObject();
            for (String k : keys) row.put(k, src.getString(k));
            data.put(row.put("status", ids.getString(i).equals(p.getString(defKey)) ? "Ready" : "Available"));
        }
        return list(data);
    }

    private static JSONObject sizes(JSONObject p) throws Exception {
        JSONArray sizes = p.optJSONArray("sizes"), data = new JSONArray();
        if (sizes == null || sizes.length() == 0) return fail("One size").put("data", data);
        for (int i = 0; i < sizes.length(); i++)
            data.put(new JSONObject().put("value", sizes.getString(i)).put("status", sizes.getString(i).equals(p.getString("size")) ? "Ready" : "Available"));
        return list(data);
    }

    private static JSONObject reviewList(String job) throws Exception {
        product(job);
        JSONArray data = new JSONArray();
        for (int i = reviews.size() - 1; i >= 0; i--) {
            JSONObject r = reviews.get(i), by = find(users, "CustomerCode", r.getString("userid"));
            if (!r.getString("job_no").equals(job)) continue;
            data.put(new JSONObject().put("F_name", by == null ? "Customer" : by.getString("F_Name"))
                    .put("L_name", by == null ? "" : by.getString("L_Name")).put("stars", r.getString("stars"))
                    .put("msg", r.getString("msg")).put("timing", r.getString("timing")).put("title", r.getString("title"))
                    .put("userimg", by == null ? img("user.png") : by.getString("image")));
        }
        return list(data);
    }

    private static JSONObject writeReview(Map<String, String> q, String u) throws Exception {
        user(u);
        product(v(q, "job_no"));
        int stars = (int) d(v(q, "star_count"));
        if (stars < 1 || stars > 5) throw new Fail("Please give a rating from 1 to 5 stars");
        if (v(q, "review_title").trim().isEmpty() || v(q, "review_message").trim().isEmpty())
            throw new Fail("Please write a title and a review");
        reviews.add(new JSONObject().put("userid", u).put("job_no", v(q, "job_no")).put("title", v(q, "review_title"))
                .put("msg", v(q, "review_message")).put("stars", s(stars))
                .put("timing", new java.text.SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new java.util.Date())));
        return ok("Thank you! Your review has been posted.");
    }

    // ---------------------------------------------------------------- cart and orders

    /** A cart or buy-now item from job_no, metal_id, material_id, size (the client's Net_Payable is not trusted). */
    private static JSONObject item(Map<String, String> q, String u) throws Exception {
        user(u);
        JSONObject p = product(v(q, "job_no"));
        price(p, v(q, "metal_id"), v(q, "material_id"));
        String size = v(q, "size");
        JSONArray sizes = p.optJSONArray("sizes");
        if (sizes == null) size = "";
        else if (none(size)) size = p.getString("size");
        else if (!strings(sizes).contains(size)) throw new Fail("Please choose a valid size");
        return new JSONObject().put("userid", u).put("job_no", p.getString("job_no"))
                .put("metal_id", pick(p, "metals", "metal_id", v(q, "metal_id")))
                .put("material_id", pick(p, "materials", "material_id", v(q, "material_id")))
                .put("size", size).put("customization", v(q, "customization")).put("Quantity", "1");
    }

    private static JSONObject addToCart(Map<String, String> q, String u) throws Exception {
        JSONObject item = item(q, u);
        for (JSONObject row : cartOf(u)) {
            if (row.getString("job_no").equals(item.getString("job_no")) && row.getString("metal_id").equals(item.getString("metal_id"))
                    && row.getString("material_id").equals(item.getString("material_id")) && row.getString("size").equals(item.getString("size"))) {
                row.put("Quantity", s(Long.parseLong(row.getString("Quantity")) + 1));
                return ok("Product is already in your cart; quantity increased");
            }
        }
        cart.add(item.put("cartid", s(nextCart++)));
        return ok("Product added to your cart");
    }

    private static JSONObject getCart(String u) throws Exception {
        user(u);
        List<JSONObject> rows = cartOf(u);
        JSONArray data = new JSONArray();
        long sub = 0, tax = 0, qty = 0;
        for (JSONObject row : rows) {
            JSONObject p = products.get(row.getString("job_no"));
            Price r = price(p, row.getString("metal_id"), row.getString("material_id"));
            long n = Long.parseLong(row.getString("Quantity"));
            sub += r.taxable * n;
            tax += r.tax * n;
            qty += n;
            data.put(new JSONObject().put("cartid", row.getString("cartid")).put("Job_No", p.getString("job_no"))
                    .put("Matel", r.metal.getString("metal")).put("Sub_Cat_Name", p.getString("name"))
                    .put("Price", s(r.net)).put("Net_Payable", s(r.net * n)).put("Default_Img", p.getJSONArray("images").getString(0))
                    .put("Quantity", s(n)).put("Slugify", p.getString("designno")).put("strike_price", s(r.strike * n))
                    .put("offer", r.offer).put("size", row.getString("size")));
        }
        return list(data).put("subtotal", s(sub)).put("tax", s(tax)).put("grand_total", s(sub + tax))
                .put("shipping", s(shipping(sub + tax))).put("qty", s(qty));
    }

    private static JSONObject placeOrder(Map<String, String> q, String u, boolean fromBuyNow, boolean online) throws Exception {
        user(u);
        List<JSONObject> items = fromBuyNow ? (buyNow.containsKey(u) ? Collections.singletonList(buyNow.get(u)) : Collections.<JSONObject>emptyList()) : cartOf(u);
        if (items.isEmpty()) throw new Fail(fromBuyNow ? "Please choose a product first" : "Your cart is empty");
        address(u, v(q, "billing_address_id"), "billing");
        address(u, v(q, "shipping_address_id"), "shipping");
        // coupon_code carries the code the user applied; it counts only for the coupon apply_coupon accepted last.
        long discount = 0;
        String code = appliedCoupon.remove(u);
        if (code != null && code.equalsIgnoreCase(v(q, "coupon_code").trim())) {
            JSONObject c = find(objects(seed.getJSONArray("coupons")), "code", code);
            discount = Math.round(d(c.getString("discount")));
        }
        JSONObject head = new JSONObject().put("userid", u).put("payment_type", online ? "ONLINE" : "COD")
                .put("shipping_type", v(q, "shipping_type")).put("billing_address_id", v(q, "billing_address_id"))
                .put("shipping_address_id", v(q, "shipping_address_id")).put("paid", online ? "No" : "Yes")
                .put("source", fromBuyNow ? "buy_now" : "cart").put("discount", s(discount));
        String no = "ORD" + nextOrder++;
        JSONObject order = buildOrder(no, head, items, online ? "Payment Pending" : "Placed", "0");
        orders.add(order);
        if (!online) clearSource(order);
        return ok(online ? "Order created. Please complete the payment." : "Your order has been placed successfully.")
                .put("orderid", no).put("amount", order.getString("total"));
    }

    private static JSONObject buildOrder(String no, JSONObject head, List<JSONObject> items, String status, String awb) throws Exception {
        JSONArray lines = new JSONArray();
        long sub = 0, tax = 0;
        for (JSONObject it : items) {
            JSONObject p = products.get(it.getString("job_no"));
            Price r = price(p, it.getString("metal_id"), it.getString("material_id"));
            long n = Long.parseLong(it.getString("Quantity"));
            sub += r.taxable * n;
            tax += r.tax * n;
            boolean diamond = r.material != null && r.material.getString("material_type").equals("Diamond");
            String stoneAmt = s(r.materialAmt * n), stoneWt = r.material == null ? "0" : num(d(r.material.getString("wt")) * n);
            lines.put(new JSONObject().put("OrderNo", no).put("job_no", p.getString("job_no")).put("Sub_Cat_Name", p.getString("name"))
                    .put("Quan", s(n)).put("img1", p.getJSONArray("images").getString(0)).put("designno", p.getString("designno"))
                    .put("Metal_Amt", s(r.metalAmt * n)).put("Metal_Wt", num(d(p.getString("nwt")) * n))
                    .put("Diamond_Amt", diamond ? stoneAmt : "0").put("Diamond_wt", diamond ? stoneWt : "0")
                    .put("CS_Amt", diamond ? "0" : stoneAmt).put("CS_Wt", diamond ? "0" : stoneWt)
                    .put("purity", r.metal.getString("purity")).put("Matel", r.metal.getString("metal"))
                    .put("Amount", s(r.net * n)).put("OrderStatus", status).put("AWB", awb).put("size", it.getString("size")));
        }
        long ship = shipping(sub + tax), total = Math.max(0, sub + tax + ship - Math.round(d(head.optString("discount"))));
        return head.put("OrderNo", no).put("lines", lines).put("subtotal", s(sub)).put("tax", s(tax))
                .put("shipping", s(ship)).put("total", s(total));
    }

    private static void clearSource(JSONObject order) throws JSONException {
        String u = order.getString("userid");
        if (order.getString("source").equals("buy_now")) buyNow.remove(u);
        else cart.removeAll(cartOf(u));
    }

    private static JSONObject gatewayStatus(Map<String, String> q) throws Exception {
        JSONObject order = find(orders, "OrderNo", v(q, "orderid"));
        if (order == null) return new JSONObject().put("status", "0").put("msg", "Unknown order " + v(q, "orderid"));
        JSONObject pay = new JSONObject();
        for (String k : new String[]{"txnid", "TXNAMOUNT", "STATUS", "RESPCODE", "RESPMSG", "GATEWAYNAME", "BANKTXNID", "BANKNAME", "checksumhash"})
            pay.put(k, v(q, k));
        order.put("payment", pay);
        boolean success = v(q, "STATUS").equals("TXN_SUCCESS");
        if (!order.getString("paid").equals("Yes")) {
            for (JSONObject line : objects(order.getJSONArray("lines"))) line.put("OrderStatus", success ? "Placed" : "Payment Failed");
            if (success) {
                order.put("paid", "Yes");
                clearSource(order);
            }
        }
        return new JSONObject().put("status", success ? "1" : "0")
                .put("msg", success ? "Payment received for order " + order.getString("OrderNo") : none(v(q, "RESPMSG")) ? "Payment failed" : v(q, "RESPMSG"));
    }

    /** The courier's tracking page (TrackOrder shows it): the status of each order line shipped under this AWB. */
    private static String tracking(String awb) throws JSONException {
        StringBuilder page = new StringBuilder("<html><body><h3>Shipment " + awb + "</h3>");
        for (JSONObject o : orders) {
            for (JSONObject line : objects(o.getJSONArray("lines"))) {
                if (line.getString("AWB").equals(awb)) {
                    page.append("<p>").append(o.getString("OrderNo")).append(" ").append(line.getString("Sub_Cat_Name"))
                            .append(": ").append(line.getString("OrderStatus")).append("</p>");
                }
            }
        }
        return page.append("</body></html>").toString();
    }

    private static JSONObject orderList(String u) throws Exception {
        user(u);
        JSONArray data = new JSONArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.get(i);
            if (!o.getString("userid").equals(u) || !o.getString("paid").equals("Yes")) continue;
            for (JSONObject line : objects(o.getJSONArray("lines"))) data.put(line);
        }
        return list(data);
    }

    /** orderid is the order line's job_no: the newest line of this user with that job_no that can still be cancelled. */
    private static JSONObject cancelOrder(String u, String job) throws Exception {
        user(u);
        boolean seen = false;
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.get(i);
            if (!o.getString("userid").equals(u) || !o.getString("paid").equals("Yes")) continue;
            for (JSONObject line : objects(o.getJSONArray("lines"))) {
                if (!line.getString("job_no").equals(job) && !o.getString("OrderNo").equals(job)) continue;
                seen = true;
                if (FINAL_STATUSES.contains(line.getString("OrderStatus"))) continue;
                line.put("OrderStatus", "Canceled");
                return ok("Your order " + o.getString("OrderNo") + " has been cancelled");
            }
        }
        throw new Fail(seen ? "This order can no longer be cancelled" : "Order not found");
    }

    // ---------------------------------------------------------------- addresses and account

    private static JSONObject addAddress(Map<String, String> q, String u) throws Exception {
        user(u);
        String flag = v(q, "flag");
        String[] kinds = flag.equals("1") ? new String[]{"Billing"} : flag.equals("2") ? new String[]{"Shipping"}
                : flag.equals("3") ? new String[]{"Shipping", "Billing"} : null;
        if (kinds == null) throw new Fail("Please choose whether this is a billing or a shipping address");
        if (v(q, "title").trim().isEmpty() || v(q, "name").trim().isEmpty() || v(q, "address").trim().isEmpty())
            throw new Fail("Please fill in title, name and address");
        if (!v(q, "mobile").trim().matches("\\d{10}")) throw new Fail("Please enter a valid 10 digit mobile number");
        if (where(seed.getJSONArray("pincodes"), "pincode", v(q, "pincode").trim()).length() == 0)
            throw new Fail("We do not deliver to this pincode yet.");
        JSONObject district = districts.get(v(q, "district_id")), state = states.get(v(q, "state_id"));
        if (district == null || state == null || countries.get(v(q, "country_id")) == null
                || !district.getString("State_Id").equals(state.getString("State_Id"))
                || !state.getString("country_id").equals(v(q, "country_id")))
            throw new Fail("Please select country, state and district");
        List<String> ids = new ArrayList<>();
        for (String kind : kinds) {
            String id = s(nextAddress++);
            ids.add(id);
            addresses.add(new JSONObject().put("id", id).put("userid", u).put("type", kind).put("Title", v(q, "title").trim())
                    .put("Name", v(q, "name").trim()).put("Address", v(q, "address").trim()).put("country_id", v(q, "country_id"))
                    .put("state_id", v(q, "state_id")).put("district_id", v(q, "district_id"))
                    .put("pincode", v(q, "pincode").trim()).put("mobile", v(q, "mobile").trim()));
        }
        return ok("Address saved").put("id", ids.get(0)).put("id2", ids.get(ids.size() - 1));
    }

    private static JSONObject addressList(String u, String kind) throws Exception {
        user(u);
        JSONArray data = new JSONArray();
        for (JSONObject a : addresses) {
            if (!a.getString("userid").equals(u) || !a.getString("type").equals(kind)) continue;
            data.put(new JSONObject().put("id", a.getString("id")).put("Title", a.getString("Title")).put("Name", a.getString("Name"))
                    .put("Address", a.getString("Address")).put("district", districts.get(a.getString("district_id")).getString("district_name"))
                    .put("state", states.get(a.getString("state_id")).getString("State_Name"))
                    .put("country", countries.get(a.getString("country_id")).getString("name"))
                    .put("pincode", a.getString("pincode")).put("mobile", a.getString("mobile")));
        }
        return list(data);
    }

    private static void address(String u, String id, String what) throws JSONException {
        JSONObject a = find(addresses, "id", id);
        if (a == null || !a.getString("userid").equals(u)) throw new Fail("Please choose a " + what + " address");
    }

    private static JSONObject register(Map<String, String> q) throws Exception {
        String name = v(q, "name").trim(), mobile = v(q, "mobile").trim();
        if (name.isEmpty() || none(name)) throw new Fail("Please enter your name");
        if (!mobile.matches("\\d{10}")) throw new Fail("Please enter a valid 10 digit mobile number");
        if (v(q, "password").length() < 4) throw new Fail("Password must have at least 4 characters");
        if (byMobile(mobile) != null) throw new Fail("This mobile number is already registered");
        int sp = name.indexOf(' ');
        JSONObject user = new JSONObject().put("CustomerCode", "C" + nextUser++)
                .put("F_Name", sp < 0 ? name : name.substring(0, sp)).put("L_Name", sp < 0 ? "" : name.substring(sp + 1).trim())
                .put("Email_Id", v(q, "email").trim()).put("mobile", mobile).put("password", v(q, "password"))
                .put("image", img("user.png")).put("dob", "null").put("gender", "").put("landline", "").put("address", "")
                .put("pan", "").put("aadhar", "").put("anniversary", "null");
        users.add(user);
        return ok("Registration successful").put("data", new JSONArray().put(userShort(user)));
    }

    private static JSONObject updateProfile(Map<String, String> q, JSONObject user) throws Exception {
        String name = v(q, "name").trim(), mobile = v(q, "mobile").trim();
        if (name.isEmpty() || none(name)) throw new Fail("Please enter your name");
        if (!mobile.matches("\\d{10}")) throw new Fail("Please enter a valid 10 digit mobile number");
        JSONObject other = byMobile(mobile);
        if (other != null && other != user) throw new Fail("This mobile number is already registered");
        int sp = name.indexOf(' ');
        user.put("F_Name", sp < 0 ? name : name.substring(0, sp)).put("L_Name", sp < 0 ? "" : name.substring(sp + 1).trim())
                .put("Email_Id", v(q, "email").trim()).put("mobile", mobile).put("address", v(q, "address").trim())
                .put("landline", v(q, "landline").trim()).put("pan", v(q, "pan").trim()).put("aadhar", v(q, "aadhar").trim())
                .put("gender", v(q, "gender").trim()).put("dob", date(v(q, "dob"))).put("anniversary", date(v(q, "anniversary")));
        return ok("Profile updated");
    }

    private static String date(String d) {
        d = d.trim();
        return none(d) ? "null" : d.contains("T") ? d : d + "T00:00:00";
    }

    private static JSONObject userShort(JSONObject user) throws JSONException {
        JSONObject r = new JSONObject();
        for (String k : new String[]{"CustomerCode", "F_Name", "L_Name", "Email_Id", "mobile"}) r.put(k, user.getString(k));
        return r;
    }

    private static JSONObject user(String code) throws JSONException {
        JSONObject user = find(users, "CustomerCode", code);
        if (user == null) throw new Fail("Please sign in again");
        return user;
    }

    private static JSONObject byMobile(String mobile) throws JSONException {
        return mobile.trim().isEmpty() ? null : find(users, "mobile", mobile.trim());
    }

    private static JSONObject product(String job) {
        JSONObject p = products.get(job);
        if (p == null) throw new Fail("Product not found");
        return p;
    }

    private static JSONObject cartRow(String id) throws JSONException {
        JSONObject row = find(cart, "cartid", id);
        if (row == null) throw new Fail("This item is no longer in your cart");
        return row;
    }

    private static List<JSONObject> cartOf(String u) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : cart) if (row.getString("userid").equals(u)) rows.add(row);
        return rows;
    }

    private static List<String> wishlist(String u) {
        return wishlists.computeIfAbsent(u, k -> new ArrayList<>());
    }

    // ---------------------------------------------------------------- chat tree (Firebase REST meaning)

    private static String chat(String method, String rawPath, String body) throws Exception {
        // Only the raw path chooses the node; query parameters of the Firebase REST API such as
        // orderBy, limitToFirst or shallow are never read, so a filtered or shallow read answers
        // the whole subtree here, where the real database would filter or shallow it.
        String p = rawPath.substring("/chat".length());
        if (p.endsWith(".json")) p = p.substring(0, p.length() - 5);
        List<String> keys = new ArrayList<>();
        for (String k : p.split("/")) if (!k.isEmpty()) keys.add(decode(k));
        switch (method) {
            case "GET": {
                Object n = chat;
                for (String k : keys) n = n instanceof JSONObject ? ((JSONObject) n).opt(k) : null;
                return text(n);
            }
            case "PUT": {
                Object value = body.trim().isEmpty() ? null : new JSONTokener(body).nextValue();
                setChat(keys, value);
                return text(value);
            }
            case "POST": {
                // Push keys here are a plain counter, "-K" and twelve zero-padded digits (the
                // first is -K000000000001), that starts again in each JVM because the chat tree is
                // held in memory. Real Firebase push IDs are 20-character keys built from a
                // timestamp and random characters.
                String key = String.format("-K%012d", ++chatKey); // new keys sort after older ones
                keys.add(key);
                setChat(keys, body.trim().isEmpty() ? null : new JSONTokener(body).nextValue());
                return new JSONObject().put("name", key).toString();
            }
            // PATCH and DELETE both come here and change nothing, although the Firebase REST API
            // uses them to update children and to remove a node. The error object is still sent
            // with status 200, because handle keeps that code.
            default:
                return new JSONObject().put("error", "method not supported").toString();
        }
    }

    private static void setChat(List<String> keys, Object value) throws JSONException {
        // A written value is stored as parsed, so an empty object or a child set to null stays in
        // the tree and a GET of its parent shows it as {} or null. Firebase stores nothing for
        // either.
        boolean remove = value == null || value == JSONObject.NULL;
        if (keys.isEmpty()) {
            // A PUT of a string, number or boolean at the root empties the tree here, where
            // Firebase would store that value at the root.
            chat = value instanceof JSONObject ? (JSONObject) value : new JSONObject();
            return;
        }
        JSONObject n = chat;
        for (String k : keys.subList(0, keys.size() - 1)) {
            Object c = n.opt(k);
            if (!(c instanceof JSONObject)) {
                if (remove) return;
                c = new JSONObject();
                n.put(k, c);
            }
            n = (JSONObject) c;
        }
        // Removing the last child leaves its parent as an empty object, and a GET one level higher
        // still lists that parent as {}. Firebase deletes parents that become empty, so for /a/b
        // with no sibling, a read of the root gives null there and {"a":{}} here.
        if (remove) n.remove(keys.get(keys.size() - 1));
        else n.put(keys.get(keys.size() - 1), value);
    }

    private static String text(Object v) {
        if (v == null || v == JSONObject.NULL || (v instanceof JSONObject && ((JSONObject) v).length() == 0)) return "null";
        return v instanceof String ? JSONObject.quote((String) v) : v.toString();
    }

    // ---------------------------------------------------------------- loading and small helpers

    private static void load(String path) throws Exception {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        prefixImages(seed);
        for (JSONObject p : objects(seed.getJSONArray("products"))) products.put(p.getString("job_no"), p);
        metals = index("metals", "id");
        materials = index("materials", "id");
        categories = index("categories", "cat_id");
        types = index("productTypes", "pro_id");
        brands = index("brands", "brand_id");
        offers = index("offers", "Offer_id");
        countries = index("countries", "id");
        states = index("states", "State_Id");
        districts = index("districts", "district_id");
        users = objects(seed.getJSONArray("users"));
        addresses = objects(seed.getJSONArray("addresses"));
        cart = objects(seed.getJSONArray("cart"));
        reviews = objects(seed.getJSONArray("reviews"));
        JSONObject w = seed.getJSONObject("wishlists");
        for (java.util.Iterator<String> it = w.keys(); it.hasNext(); ) {
            String u = it.next();
            wishlists.put(u, strings(w.getJSONArray(u)));
        }
        nextUser = Math.max(1000, maxId(users, "CustomerCode")) + 1;
        nextAddress = maxId(addresses, "id") + 1;
        nextCart = maxId(cart, "cartid") + 1;
        List<JSONObject> seeded = objects(seed.getJSONArray("orders"));
        for (JSONObject o : seeded) {
            List<JSONObject> items = objects((JSONArray) o.remove("items"));
            o.put("paid", "Yes").put("source", "cart").put("discount", "0");
            orders.add(buildOrder(o.getString("OrderNo"), o, items, o.getString("OrderStatus"), o.getString("AWB")));
        }
        nextOrder = Math.max(1000, maxId(seeded, "OrderNo")) + 1;
    }

    /** Image fields hold server URLs; bare names become http://127.0.0.1:8765/img/<name>. */
    private static void prefixImages(Object node) throws JSONException {
        if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) prefixImages(((JSONArray) node).get(i));
        } else if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (String k : strings(o.names() == null ? new JSONArray() : o.names())) {
                Object v = o.get(k);
                if (v instanceof String && (k.equals("Image") || k.equals("img") || k.equals("image"))) o.put(k, img((String) v));
                else if (k.equals("images")) for (int i = 0; i < ((JSONArray) v).length(); i++) ((JSONArray) v).put(i, img(((JSONArray) v).getString(i)));
                else prefixImages(v);
            }
        }
    }

    private static String img(String name) {
        return name.isEmpty() || name.startsWith("http") ? name : BASE + "/img/" + name;
    }

    private static Map<String, JSONObject> index(String kind, String key) throws JSONException {
        Map<String, JSONObject> m = new LinkedHashMap<>();
        for (JSONObject o : objects(seed.getJSONArray(kind))) m.put(o.getString(key), o);
        return m;
    }

    private static long maxId(List<JSONObject> rows, String key) throws JSONException {
        long max = 0;
        for (JSONObject r : rows) max = Math.max(max, (long) d(r.getString(key).replaceAll("\\D", "")));
        return max;
    }

    private static List<JSONObject> objects(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static List<String> strings(JSONArray a) throws JSONException {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getString(i));
        return l;
    }

    private static JSONObject find(List<JSONObject> rows, String key, String value) throws JSONException {
        for (JSONObject r : rows) if (r.getString(key).equals(value)) return r;
        return null;
    }

    /** Rows whose key matches the filter (a comma list; "0", "" and "null" mean all). */
    private static JSONArray where(JSONArray rows, String key, String filter) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject r : objects(rows)) if (in(filter, r.optString(key))) out.put(r);
        return out;
    }

    private static boolean in(String filter, String value) {
        boolean any = false;
        for (String part : filter.split(",")) {
            if (none(part.trim())) continue;
            any = true;
            if (part.trim().equals(value)) return true;
        }
        return !any;
    }

    private static boolean none(String s) {
        return s == null || s.isEmpty() || s.equals("0") || s.equals("null");
    }

    private static String v(Map<String, String> q, String key) {
        String s = q.get(key);
        return s == null ? "" : s;
    }

    private static double d(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String s(long n) {
        return String.valueOf(n);
    }

    private static String num(double x) {
        return BigDecimal.valueOf(x).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static JSONObject ok(String msg) throws JSONException {
        return new JSONObject().put("status", "True").put("msg", msg);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("status", "False").put("msg", msg);
    }

    private static JSONObject list(JSONArray data) throws JSONException {
        return ok(data.length() == 0 ? "No records found" : "Success").put("data", data);
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-256").digest(utf8(text))) hex.append(String.format("%02x", x));
        return hex.toString();
    }

    /** One 64x64 gold-coloured PNG for every image URL. */
    private static byte[] placeholderPng() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, 0xD4AF37);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

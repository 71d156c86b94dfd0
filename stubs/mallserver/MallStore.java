// Stand-in for the mall API server, which can't be had: the in-memory state, seeded from
// stubs/mall-data.json, and one handler per act the app sends. Callers hold the store's lock.
package mallserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class MallStore {
    static final long MINUTE = 60_000L;
    static final long DAY = 24 * 60 * MINUTE;
    static final long PAY_WINDOW = 5 * MINUTE;
    static final long CAPTCHA_TTL = 10 * MINUTE;
    static final int PAGE_SIZE = 10;

    private static final Set<String> NEEDS_USER = new HashSet<>(Arrays.asList(
            "user_update", "upload_upload", "address_getAddressById", "address_add", "address_update",
            "address_delete", "coupon_getList", "coupon_delete", "mallorder_add", "mallorder_addAddress",
            "mallorder_getList", "mallorder_abort", "mallorder_getInfo", "mallorder_getDeliverMessages",
            "payment_getInfo"));

    // ---- wire and state types (Gson writes the non-transient fields under their own names) ----

    static final class Reply {
        int code = 200;
        String message = "成功";
        Object data;
        Object datalist;
        transient Integer login; // user id to open a session for

        static Reply fail(int code, String message) {
            Reply r = new Reply();
            r.code = code;
            r.message = message;
            return r;
        }
    }

    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Part {
        String name, filename, type;
        byte[] bytes;
    }

    static final class User {
        int id;
        String phone, nickname, logo, gender, sign, state, city, region;
        transient String pwd;
    }

    static final class Address {
        int id;
        String receiver, phone, state, city, region, address;
        int primary;
        transient int userId;

        Address copy() {
            return MallServer.GSON.fromJson(MallServer.GSON.toJson(this), Address.class);
        }
    }

    static final class Coupon {
        int id;          // this user's coupon (list, delete, pick)
        int coupon_id;   // the template (what the pay screen sends as cid)
        String showName;
        int coupon_amount, promoter_amount;
        long coupon_startdate, coupon_enddate; // unix ms
        boolean expired, used;
        transient int userId;

        boolean usableFor(double amount, long now) {
            return !used && coupon_enddate >= now && coupon_startdate <= now && promoter_amount <= amount;
        }
    }

    static final class Category {
        int id;
        String name;
        List<String> price;
    }

    static final class Master {
        int id;
        String name, photo, intro;
        List<String> awards;
    }

    static final class Product {
        int id, cateId, stock;
        Integer master;
        String name, shipFrom, description;
        double price;
        Map<String, String> attrs;
        List<String> images;
    }

    static final class CouponTemplate {
        int coupon_id, amount, promoter, startDays, endDays;
        String name;
        boolean used;
    }

    static final class SeedUser {
        String phone, pwd, nickname, gender, sign, state, city, region;
        List<Address> addresses;
    }

    static final class Seed {
        List<Category> categories;
        List<Master> masters;
        List<Product> products;
        List<CouponTemplate> coupons;
        List<SeedUser> users;
    }

    static final class Order {
        int id, userId, productId;
        String orderId, name, image, status = "waitforpay";
        double price;
        long createdAt;
        Address address;
        String ptype, pendingPtype, carrier, carrierCode, carrierPhone, waybill;
        double payPrice;
        Coupon coupon, pendingCoupon;
        List<String[]> steps = new ArrayList<>(); // {time, context, location}, oldest first
    }

    static final class Captcha {
        String code;
        int type;
        long at;
    }

    // ---- state ----

    String base = "/";
    private final Seed seed;
    private final Map<Integer, Product> products = new LinkedHashMap<>();
    private final Map<Integer, Master> masters = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<Address> addresses = new ArrayList<>();
    private final List<Coupon> coupons = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Captcha> captchas = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    final Map<String, Part> uploads = new HashMap<>();
    final Set<String> images = new HashSet<>(); // the seed's image paths, the only ones served
    private final Random random = new Random();
    private int nextUser = 1, nextAddress = 1, nextCoupon = 1001, nextOrder = 1, nextUpload = 1;

    private MallStore(Seed seed) {
        this.seed = seed;
        for (Product p : seed.products) {
            products.put(p.id, p);
            images.addAll(p.images);
        }
        for (Master m : seed.masters) {
            masters.put(m.id, m);
            images.add(m.photo);
        }
        for (SeedUser su : seed.users) {
            User u = newUser(su.phone, su.pwd);
            u.nickname = orEmpty(su.nickname);
            u.gender = su.gender == null ? "男" : su.gender;
            u.sign = orEmpty(su.sign);
            u.state = orEmpty(su.state);
            u.city = orEmpty(su.city);
            u.region = orEmpty(su.region);
            if (su.addresses != null) {
                for (Address a : su.addresses) {
                    a.id = nextAddress++;
                    a.userId = u.id;
                    addresses.add(a);
                }
            }
        }
    }

    static MallStore load(String dataFile) throws IOException {
        try (Reader in = new InputStreamReader(readSeed(dataFile), StandardCharsets.UTF_8)) {
            return new MallStore(MallServer.GSON.fromJson(in, Seed.class));
        }
    }

    /** dataFile, else stubs/mall-data.json under the working directory. */
    private static InputStream readSeed(String dataFile) throws IOException {
        return Files.newInputStream(new File(dataFile != null ? dataFile : "stubs/mall-data.json").toPath());
    }

    // ---- dispatch ----

    Reply handle(String act, JsonObject p, Integer uid, Part file) {
        Reply r = new Reply();
        try {
            User u = uid == null ? null : users.get(uid);
            if (NEEDS_USER.contains(act) && u == null) {
                throw new Refused(600, "登录已失效，请重新登录");
            }
            switch (act == null ? "" : act) {
                case "captcha_getCaptcha": sendCaptcha(p); break;
                case "captcha_setCaptcha": checkCaptcha(phone(p), need(p, "captcha", "请输入验证码"), 0); break;
                case "user_register": register(p); break;
                case "user_login": u = login(p); r.data = u; r.login = u.id; break;
                case "user_modifyPass": findBack(p); break;
                case "user_update": r.data = update(u, p); break;
                case "feedback_add": feedback(u, p); break;
                case "upload_upload": r.data = upload(file); break;
                case "mall_getAttributes": r.data = r.datalist = seed.categories; break;
                case "mall_getMallList": r.data = productPage(p); break;
                case "mall_getInfo": r.data = productDetail(num(p, "id")); break;
                case "address_getAddressById": r.data = r.datalist = addressesOf(u); break;
                case "address_add": r.data = addAddress(u, p); break;
                case "address_update": r.data = updateAddress(u, p); break;
                case "address_delete": addresses.remove(address(u, num(p, "id"))); break;
                case "coupon_getList": r.data = r.datalist = couponList(u, str(p, "amount")); break;
                case "coupon_delete": coupons.remove(coupon(u, num(p, "id"))); break;
                case "mallorder_add": r.data = orderJson(addOrder(u, num(p, "productId"))); break;
                case "mallorder_addAddress": r.data = orderAddress(u, p); break;
                case "mallorder_getList": r.data = r.datalist = orderList(u, p); break;
                case "mallorder_abort": abort(order(u, str(p, "oid"))); break;
                case "mallorder_getInfo": r.data = orderDetail(order(u, str(p, "oid"))); break;
                case "mallorder_getDeliverMessages": r.data = logistics(order(u, str(p, "oid"))); break;
                case "payment_getInfo": r.data = payment(u, p); break;
                default: throw new Refused(404, "未知的操作：" + act);
            }
        } catch (Refused e) {
            return Reply.fail(e.code, e.getMessage());
        }
        return r;
    }

    // ---- accounts ----

    private void sendCaptcha(JsonObject p) {
        String phone = phone(p);
        int type = num(p, "type");
        if (type != 1 && type != 2) {
            throw new Refused(400, "验证码类型错误");
        }
        if (type == 1 && byPhone(phone) != null) {
            throw new Refused(403, "该手机号已注册");
        }
        if (type == 2 && byPhone(phone) == null) {
            throw new Refused(404, "该手机号未注册");
        }
        Captcha c = new Captcha();
        c.code = String.format(Locale.US, "%04d", random.nextInt(10000));
        c.type = type;
        c.at = now();
        captchas.put(phone, c);
        SmsGateway.send(phone, c.code);
    }

    /** type 0 accepts a code sent for either purpose. */
    private void checkCaptcha(String phone, String code, int type) {
        Captcha c = captchas.get(phone);
        if (c == null || now() - c.at > CAPTCHA_TTL || (type != 0 && c.type != type) || !c.code.equals(code)) {
            throw new Refused(403, "验证码错误或已过期");
        }
    }

    private void register(JsonObject p) {
        String phone = phone(p);
        if (byPhone(phone) != null) {
            throw new Refused(403, "该手机号已注册");
        }
        checkCaptcha(phone, str(p, "captcha"), 1);
        newUser(phone, password(p, "pwd"));
        captchas.remove(phone);
    }

    private User login(JsonObject p) {
        User u = byPhone(need(p, "phone", "请输入手机号"));
        if (u == null) {
            throw new Refused(404, "该手机号未注册");
        }
        if (!u.pwd.equals(str(p, "pwd"))) {
            throw new Refused(403, "密码错误");
        }
        return u;
    }

    private void findBack(JsonObject p) {
        String phone = phone(p);
        User u = byPhone(phone);
        if (u == null) {
            throw new Refused(404, "该手机号未注册");
        }
        checkCaptcha(phone, str(p, "captcha"), 2);
        u.pwd = password(p, "pwd");
        captchas.remove(phone);
    }

    /** Changes only the fields sent; a new pwd needs the right oldpwd. */
    private User update(User u, JsonObject p) {
        String gender = str(p, "gender");
        if (gender != null && !gender.equals("男") && !gender.equals("女")) {
            throw new Refused(400, "性别只能是男或女");
        }
        if (str(p, "pwd") != null) {
            if (!u.pwd.equals(str(p, "oldpwd"))) {
                throw new Refused(403, "原密码错误");
            }
            u.pwd = password(p, "pwd");
        }
        u.logo = pick(p, "logo", u.logo);
        u.nickname = pick(p, "nickname", u.nickname);
        u.gender = pick(p, "gender", u.gender);
        u.sign = pick(p, "sign", u.sign);
        u.state = pick(p, "state", u.state);
        u.city = pick(p, "city", u.city);
        u.region = pick(p, "region", u.region);
        return u;
    }

    private void feedback(User u, JsonObject p) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("phone", u == null ? "" : u.phone);
        f.put("contact", orEmpty(str(p, "contact")));
        f.put("content", need(p, "content", "请填写反馈内容"));
        f.put("time", time(now()));
        feedback.add(f);
    }

    List<Map<String, String>> feedbackCopy() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> f : feedback) {
            copy.add(new LinkedHashMap<>(f));
        }
        return copy;
    }

    private Map<String, String> upload(Part file) {
        if (file == null || file.bytes.length == 0) {
            throw new Refused(400, "请选择要上传的文件");
        }
        String name = file.filename == null ? "" : file.filename.toLowerCase();
        String ext = name.endsWith(".png") ? ".png" : ".jpg";
        file.type = ext.equals(".png") ? "image/png" : "image/jpeg";
        String path = "upload/" + (nextUpload++) + ext;
        uploads.put(path, file);
        return Collections.singletonMap("imgUrl", base + path);
    }

    private User newUser(String phone, String pwd) {
        User u = new User();
        u.id = nextUser++;
        u.phone = phone;
        u.pwd = pwd;
        u.nickname = u.logo = u.sign = u.state = u.city = u.region = "";
        u.gender = "男";
        users.put(u.id, u);
        long now = now();
        for (CouponTemplate t : seed.coupons) {
            Coupon c = new Coupon();
            c.id = nextCoupon++;
            c.coupon_id = t.coupon_id;
            c.userId = u.id;
            c.showName = t.name;
            c.coupon_amount = t.amount;
            c.promoter_amount = t.promoter;
            c.coupon_startdate = now + t.startDays * DAY;
            c.coupon_enddate = now + t.endDays * DAY;
            c.used = t.used;
            coupons.add(c);
        }
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    // ---- products ----

    private Map<String, Object> productPage(JsonObject p) {
        int cate = num(p, "cateId");
        int page = Math.max(1, num(p, "page"));
        double[] range = priceRange(str(p, "price"));
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Product pr : products.values()) {
            if ((cate == 0 || pr.cateId == cate) && (range == null || (pr.price >= range[0] && pr.price <= range[1]))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", pr.id);
                m.put("name", pr.name);
                m.put("price", money(pr.price));
                m.put("goods_icon", abs(pr.images.get(0)));
                m.put("availablenum", pr.stock);
                hits.add(m);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("page", page);
        data.put("total", hits.size());
        int from = Math.min((page - 1) * PAGE_SIZE, hits.size());
        data.put("list", new ArrayList<>(hits.subList(from, Math.min(from + PAGE_SIZE, hits.size()))));
        return data;
    }

    /** "a-b", both ends included; null, "" or "全部" is no filter. */
    private static double[] priceRange(String s) {
        if (s == null || s.trim().isEmpty() || s.equals("全部")) {
            return null;
        }
        String[] ab = s.split("-");
        try {
            return new double[]{Double.parseDouble(ab[0].trim()), Double.parseDouble(ab[1].trim())};
        } catch (RuntimeException e) {
            throw new Refused(400, "价格区间格式错误");
        }
    }

    private Map<String, Object> productDetail(int id) {
        Product pr = products.get(id);
        if (pr == null) {
            throw new Refused(404, "商品不存在");
        }
        Map<String, Object> pro = new LinkedHashMap<>();
        pro.put("name", pr.name);
        pro.put("price", pr.price);
        pro.put("pricestr", "¥" + money(pr.price));
        pro.put("defpic", abs(pr.images.get(0)));
        pro.put("shipping_address", pr.shipFrom);
        pro.put("availablenum", pr.stock);
        pro.put("description", pr.description);
        List<String> imgs = new ArrayList<>();
        for (String i : pr.images) {
            imgs.add(abs(i));
        }
        List<Map<String, String>> attrs = new ArrayList<>();
        for (Map.Entry<String, String> e : pr.attrs.entrySet()) {
            Map<String, String> a = new LinkedHashMap<>();
            a.put("attrkey", e.getKey());
            a.put("attrvalue", e.getValue());
            attrs.add(a);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("suss", true);
        d.put("pro", pro);
        d.put("proimg", imgs);
        d.put("proattr", attrs);
        Master m = pr.master == null ? null : masters.get(pr.master);
        if (m != null) {
            Map<String, Object> pm = new LinkedHashMap<>();
            pm.put("name", m.name);
            pm.put("intro", m.intro);
            pm.put("photo", abs(m.photo));
            pm.put("awards", m.awards);
            d.put("promaster", pm);
        }
        return d;
    }

    // ---- addresses ----

    private List<Address> addressesOf(User u) {
        List<Address> list = new ArrayList<>();
        for (Address a : addresses) {
            if (a.userId == u.id) {
                list.add(a);
            }
        }
        return list;
    }

    private Address address(User u, int id) {
        for (Address a : addresses) {
            if (a.id == id && a.userId == u.id) {
                return a;
            }
        }
        throw new Refused(404, "地址不存在");
    }

    private Address addAddress(User u, JsonObject p) {
        Address a = new Address();
        String msg = "请填写完整的收货信息";
        a.receiver = need(p, "receiver", msg);
        a.phone = need(p, "phone", msg);
        a.state = need(p, "state", msg);
        a.city = need(p, "city", msg);
        a.region = need(p, "region", msg);
        a.address = need(p, "address", msg);
        a.id = nextAddress++;
        a.userId = u.id;
        addresses.add(a);
        setPrimary(u, a, num(p, "primary"));
        return a;
    }

    private Address updateAddress(User u, JsonObject p) {
        Address a = address(u, num(p, "id"));
        a.receiver = pick(p, "receiver", a.receiver);
        a.phone = pick(p, "phone", a.phone);
        a.state = pick(p, "state", a.state);
        a.city = pick(p, "city", a.city);
        a.region = pick(p, "region", a.region);
        a.address = pick(p, "address", a.address);
        if (p.has("primary")) {
            setPrimary(u, a, num(p, "primary"));
        }
        return a;
    }

    /** primary 1 makes a the user's one default. */
    private void setPrimary(User u, Address a, int primary) {
        if (primary == 1) {
            for (Address other : addressesOf(u)) {
                other.primary = 0;
            }
        }
        a.primary = primary == 1 ? 1 : 0;
    }

    // ---- coupons ----

    private List<Coupon> couponsOf(User u) {
        long now = now();
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : coupons) {
            if (c.userId == u.id) {
                c.expired = c.coupon_enddate < now;
                list.add(c);
            }
        }
        return list;
    }

    /** All of the user's coupons, or with an amount only those usable for it. */
    private List<Coupon> couponList(User u, String amount) {
        if (amount == null || amount.trim().isEmpty()) {
            return couponsOf(u);
        }
        double a;
        try {
            a = Double.parseDouble(amount.trim());
        } catch (NumberFormatException e) {
            throw new Refused(400, "金额格式错误");
        }
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : couponsOf(u)) {
            if (c.usableFor(a, now())) {
                list.add(c);
            }
        }
        return list;
    }

    private Coupon coupon(User u, int id) {
        for (Coupon c : couponsOf(u)) {
            if (c.id == id) {
                return c;
            }
        }
        throw new Refused(404, "礼券不存在");
    }

    /** The user's coupon whose coupon_id (what the pay screen sends) or id is n. */
    private Coupon couponForPay(User u, int n, double price) {
        for (Coupon c : couponsOf(u)) {
            if ((c.coupon_id == n || c.id == n) && c.usableFor(price, now())) {
                return c;
            }
        }
        throw new Refused(403, "礼券不可用");
    }

    // ---- orders ----

    private static String status(Order o) {
        if (o.status.equals("waitforpay") && now() - o.createdAt >= PAY_WINDOW) {
            return "timeout";
        }
        return o.status;
    }

    private Order order(User u, String orderId) {
        Order o = orderId == null ? null : orders.get(orderId);
        if (o == null || (u != null && o.userId != u.id)) {
            throw new Refused(404, "订单不存在");
        }
        return o;
    }

    private Order addOrder(User u, int productId) {
        Product pr = products.get(productId);
        if (pr == null) {
            throw new Refused(404, "商品不存在");
        }
        if (pr.stock <= 0) {
            throw new Refused(403, "该商品已售罄");
        }
        Order o = new Order();
        o.id = nextOrder++;
        o.createdAt = now();
        o.orderId = "M" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(o.createdAt))
                + String.format(Locale.US, "%06d", o.id);
        o.userId = u.id;
        o.productId = pr.id;
        o.name = pr.name;
        o.price = pr.price;
        o.image = pr.images.get(0);
        for (Address a : addressesOf(u)) {
            if (a.primary == 1) {
                o.address = a.copy();
            }
        }
        orders.put(o.orderId, o);
        return o;
    }

    private Map<String, Object> orderJson(Order o) {
        User u = users.get(o.userId);
        boolean usable = false;
        for (Coupon c : couponsOf(u)) {
            usable |= c.usableFor(o.price, now());
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("orderId", o.orderId);
        m.put("productId", o.productId);
        m.put("status", status(o));
        m.put("name", o.name);
        m.put("price", o.price);
        m.put("imgUrl", abs(o.image));
        m.put("createTime", time(o.createdAt));
        m.put("address", o.address);
        m.put("usefulcoupons", usable ? 1 : 0);
        m.put("deliver_no", o.waybill);
        m.put("delivercompanyid", o.carrierCode);
        m.put("orderType", 1);
        m.put("aucid", 0);
        return m;
    }

    private Map<String, String> orderAddress(User u, JsonObject p) {
        Order o = order(u, str(p, "oid"));
        requireUnpaid(o);
        o.address = address(u, num(p, "addid")).copy();
        Map<String, String> m = new LinkedHashMap<>();
        m.put("oid", o.orderId);
        m.put("addid", String.valueOf(o.address.id));
        return m;
    }

    private void requireUnpaid(Order o) {
        String s = status(o);
        if (s.equals("timeout")) {
            throw new Refused(403, "订单已超时");
        }
        if (!s.equals("waitforpay")) {
            throw new Refused(403, "订单已支付");
        }
    }

    /** Newest first; status "" or absent means all. */
    private List<Map<String, Object>> orderList(User u, JsonObject p) {
        String status = str(p, "status");
        int offset = Math.max(0, num(p, "offset"));
        int max = num(p, "max") > 0 ? num(p, "max") : PAGE_SIZE;
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId == u.id && (status == null || status.isEmpty() || status.equalsIgnoreCase(status(o)))) {
                mine.add(0, o);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = offset; i < Math.min(offset + max, mine.size()); i++) {
            list.add(orderJson(mine.get(i)));
        }
        return list;
    }

    private void abort(Order o) {
        String s = status(o);
        if (!s.equals("waitforpay") && !s.equals("timeout")) {
            throw new Refused(403, "已支付的订单不能取消");
        }
        orders.remove(o.orderId);
    }

    private Map<String, Object> orderDetail(Order o) {
        boolean paid = !o.status.equals("waitforpay");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("orderId", o.orderId);
        m.put("name", o.name);
        m.put("imgUrl", abs(o.image));
        m.put("price", money(o.price));
        m.put("status", status(o));
        m.put("createTime", time(o.createdAt));
        m.put("couponName", o.coupon == null ? "" : o.coupon.showName);
        m.put("payType", paid ? payTypeName(o.ptype) : "未支付");
        m.put("payPrice", money(paid ? o.payPrice : 0));
        m.put("address", o.address);
        return m;
    }

    private Map<String, Object> logistics(Order o) {
        if (o.waybill == null) {
            throw new Refused(404, "暂无物流信息");
        }
        List<Map<String, String>> steps = new ArrayList<>();
        for (String[] s : o.steps) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("time", s[0]);
            m.put("ftime", s[0]);
            m.put("context", s[1]);
            m.put("location", s[2]);
            steps.add(0, m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", o.status.equals("complete") ? "3" : "0");
        m.put("company", o.carrier);
        m.put("nu", o.waybill);
        m.put("phone", o.carrierPhone);
        m.put("list", steps);
        return m;
    }

    /** The pay parameters; the billing stand-ins answer unpaid, so this moves nothing. */
    private Map<String, String> payment(User u, JsonObject p) {
        Order o = order(u, str(p, "oid"));
        if (!"mall".equals(str(p, "otype"))) {
            throw new Refused(400, "订单类型错误");
        }
        String ptype = orEmpty(str(p, "ptype"));
        boolean wechat = ptype.toLowerCase().contains("wx");
        if (!wechat && !ptype.equals("alipay")) {
            throw new Refused(400, "不支持的支付方式");
        }
        requireUnpaid(o);
        if (o.address == null) {
            throw new Refused(403, "请先选择收货地址");
        }
        int cid = num(p, "cid");
        Coupon c = cid == 0 ? null : couponForPay(u, cid, o.price);
        o.pendingPtype = wechat ? "wxpay" : "alipay";
        o.pendingCoupon = c;
        String total = money(Math.max(0, o.price - (c == null ? 0 : c.coupon_amount)));
        String nonce = Long.toHexString(random.nextLong());
        Map<String, String> m = new LinkedHashMap<>();
        if (wechat) {
            // The WeChat fields are fixed placeholders rather than a registered app and merchant,
            // and the sign is an MD5 of this map's toString text plus the total. WeChat Pay
            // instead signs the sorted key=value pairs together with the merchant key.
            m.put("appid", "YOUR_WECHAT_APP_ID");
            m.put("partnerid", "1900000109");
            m.put("prepayid", "wx" + o.orderId + nonce.substring(0, 6));
            m.put("noncestr", nonce);
            m.put("timestamp", String.valueOf(now() / 1000));
            m.put("sign", md5(m.toString() + total));
        } else {
            String data = "partner=\"2088000000000000\"&out_trade_no=\"" + o.orderId + "\"&subject=\"" + o.name
                    + "\"&total_fee=\"" + total + "\"&notify_url=\"" + base + "notify\"&service=\"mobile.securitypay.pay\"";
            m.put("paydata", data + "&sign=\"" + md5(data) + "\"&sign_type=\"RSA\"");
        }
        return m;
    }

    // ---- test hooks (called through MallServer under the lock) ----

    private Order hookOrder(String orderId) {
        Order o = orderId == null ? null : orders.get(orderId);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        return o;
    }

    void pay(String orderId, String ptype, String couponId) {
        Order o = hookOrder(orderId);
        if (!status(o).equals("waitforpay")) {
            throw new IllegalStateException("order " + orderId + " is " + status(o));
        }
        Coupon c = o.pendingCoupon;
        if (couponId != null) {
            c = couponId.isEmpty() || couponId.equals("0") ? null
                    : couponForPay(users.get(o.userId), Integer.parseInt(couponId), o.price);
        } else if (c != null && !c.usableFor(o.price, now())) {
            throw new IllegalStateException("coupon " + c.id + " is no longer usable");
        }
        o.ptype = ptype != null ? ptype : o.pendingPtype != null ? o.pendingPtype : "alipay";
        o.coupon = c;
        o.payPrice = Math.max(0, o.price - (c == null ? 0 : c.coupon_amount));
        if (c != null) {
            c.used = true;
        }
        o.status = "paid";
    }

    void ship(String orderId) {
        Order o = hookOrder(orderId);
        if (!o.status.equals("paid")) {
            throw new IllegalStateException("order " + orderId + " is " + status(o));
        }
        Product pr = products.get(o.productId);
        String from = pr == null ? "" : pr.shipFrom;
        long now = now();
        o.carrier = "顺丰速运";
        o.carrierCode = "shunfeng";
        o.carrierPhone = "95338";
        o.waybill = String.format(Locale.US, "SF%010d", 1_000_000L + o.id);
        o.steps.add(new String[]{time(now - 120 * MINUTE), "【" + from + "】顺丰速运已收取快件", from});
        o.steps.add(new String[]{time(now - 60 * MINUTE), "快件已从【" + from + "】发出，正在发往下一站", from});
        o.steps.add(new String[]{time(now), "快件已到达【杭州转运中心】", "杭州"});
        o.status = "shipped";
    }

    void complete(String orderId) {
        Order o = hookOrder(orderId);
        if (!o.status.equals("shipped")) {
            throw new IllegalStateException("order " + orderId + " is " + status(o));
        }
        String where = o.address == null ? "" : o.address.city;
        o.steps.add(new String[]{time(now()), "快件已签收，签收人：本人，感谢使用顺丰速运", where});
        o.status = "complete";
    }

    void age(String orderId, int minutes) {
        hookOrder(orderId).createdAt -= minutes * MINUTE;
    }

    // ---- helpers ----

    static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static int num(JsonObject p, String key) {
        String s = str(p, key);
        if (s == null || s.trim().isEmpty()) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new Refused(400, "参数错误：" + key);
        }
    }

    private static String need(JsonObject p, String key, String message) {
        String s = str(p, key);
        if (s == null || s.trim().isEmpty()) {
            throw new Refused(400, message);
        }
        return s.trim();
    }

    /** The sent value, empty or not, else (not sent) the old one. */
    private static String pick(JsonObject p, String key, String old) {
        String s = str(p, key);
        return s == null ? old : s.trim();
    }

    private static String phone(JsonObject p) {
        String s = str(p, "phone");
        if (s == null || !s.matches("^1\\d{10}$")) {
            throw new Refused(400, "手机号格式错误");
        }
        return s;
    }

    private static String password(JsonObject p, String key) {
        String s = str(p, key);
        if (s == null || !s.matches("^\\w{6,16}$")) {
            throw new Refused(400, "密码须为6-16位字母、数字或下划线");
        }
        return s;
    }

    private static String payTypeName(String ptype) {
        return "alipay".equalsIgnoreCase(ptype) ? "支付宝" : "微信支付";
    }

    private String abs(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format(Locale.US, "%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

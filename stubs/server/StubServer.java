// A stand-in for the app's backend server, which cannot be had: it answers the requests the app
// makes (named as the app's code writes them) from an in-memory store loaded from a JSON data file,
// and serves the images under upload/. Endpoints and answers: stubs/README.md.
//   java -cp <gson.jar> stubs/server/StubServer.java stubs/data.json 8575
package server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

public class StubServer {
	private static final String JSON = "application/json; charset=utf-8";
	private static final String TEXT = "text/plain; charset=utf-8";
	private static final String HTML = "text/html; charset=utf-8";
	private static final int SIZE = 12;
	/** Request string (CONST.getRequestStr) -> collection of data.json. */
	private static final Map<String, String> ENTITY = Map.of("News", "news", "Company", "companies",
			"Pro", "products", "Group", "groups", "Blog", "blogs", "Show", "shows", "Needs", "needs");
	/** Fields of a user that User_Modify may change. */
	private static final Set<String> USER_FIELDS = Set.of("realname", "sex", "postcode", "company", "phone",
			"tel", "email", "address", "qq", "web", "des", "area", "maplat", "maplng");
	private static final Map<HttpServer, StubServer> RUNNING = Collections.synchronizedMap(new WeakHashMap<>());

	private final JsonObject mData;
	private final Path mUploadDir;
	/** Images uploaded while running, by name ("upload/..."); kept in memory only. */
	private final Map<String, byte[]> mUploads = new HashMap<>();

	private StubServer(Path dataFile) throws IOException {
		mData = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
		Path dir = dataFile.toAbsolutePath().getParent();
		mUploadDir = dir.resolve("upload").normalize();
	}

	/** Starts a stub on 127.0.0.1 (port 0 = any free port) with the data of dataFile. */
	public static HttpServer start(int port, Path dataFile) {
		try {
			StubServer stub = new StubServer(dataFile);
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			server.createContext("/", stub::handle);
			server.start();
			RUNNING.put(server, stub);
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		Path data = Paths.get(args.length > 0 ? args[0] : "stubs/data.json");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8575;
		HttpServer server = start(port, data);
		System.out.println("stub server on http://127.0.0.1:" + server.getAddress().getPort() + "/ with " + data);
	}

	/** For tests only, no request does it: the payment service's part, marks an order paid. */
	public static boolean markPaid(HttpServer server, String ordernum) {
		return RUNNING.get(server).setOrders(ordernum, "payStatus", "1");
	}

	private synchronized boolean setOrders(String ordernum, String key, String value) {
		List<JsonObject> orders = where("orders", o -> s(o, "ordernum").equals(ordernum));
		orders.forEach(o -> o.addProperty(key, value));
		return !orders.isEmpty();
	}

	// ------------------------------------------------------------ HTTP

	private static class Answer {
		final int mCode;
		final String mType;
		final byte[] mBody;

		Answer(int code, String type, byte[] body) {
			mCode = code;
			mType = type;
			mBody = body;
		}

		Answer(int code, String type, String body) {
			this(code, type, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Answer a;
		try {
			Map<String, String> p = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), p);
			if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
				parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), p);
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null) {
				host = "127.0.0.1:" + ex.getLocalAddress().getPort();
			}
			synchronized (this) {
				a = answer(ex.getRequestURI().getPath(), p, "http://" + host + "/");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			a = new Answer(500, TEXT, e.toString());
		}
		ex.getResponseHeaders().set("Content-Type", a.mType);
		ex.sendResponseHeaders(a.mCode, a.mBody.length == 0 ? -1 : a.mBody.length);
		if (a.mBody.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(a.mBody);
			}
		}
		ex.close();
	}

	/** Query or form text: key=value pairs, %XX as UTF-8 bytes, '+' as space. */
	private static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				b.write(' ');
			} else if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c > 0xFF) {
				b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
			} else {
				b.write(c);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	private Answer answer(String path, Map<String, String> p, String base) {
		int upload = path.indexOf("/upload/");
		if (upload >= 0) {
			return image(path.substring(upload + 1));
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		switch (name) {
		case "Weather": return weather(v(p, "city"));
		case "saveImei": return saveImei(p);
		case "Channel_List": return channels(p, base);
		case "City_List": return page(where("cities", c -> s(c, "type").equals(v(p, "type"))), p, c -> view(c, base));
		case "Adv_List": return v(p, "cid").equals(cid()) ? page(records("adverts"), p, a -> view(a, base)) : json(new JsonArray());
		case "Adv_Page": return content(find("adverts", v(p, "id")));
		case "BlogRe_List": return page(comments("blogs", v(p, "id")), p, c -> comment(c, base));
		case "Pro_Add": return proAdd(p);
		case "Shop_ProList": return page(where("products", o -> !v(p, "uid").isEmpty() && s(o, "uid").equals(v(p, "uid"))), p, o -> view(o, base));
		case "Cart_Add": return cartAdd(p);
		case "Cart_List": return v(p, "cid").equals(cid()) ? page(where("cart", c -> s(c, "uid").equals(v(p, "uid"))), p, c -> cart(c, base)) : json(new JsonArray());
		case "Cart_Num": return cartNum(p);
		case "Cart_Del": return code(remove("cart", find("cart", v(p, "id"))) ? 1 : 0);
		case "Order_Add": return orderAdd(p);
		case "Order_List": return page(newest(where("orders", o -> s(o, "uid").equals(v(p, "uid")))), p, o -> order(o, base));
		case "Order_Status": return orderStatus(p);
		case "Alipay_Send": return alipay(v(p, "str"));
		case "Address_List": return page(where("addresses", a -> s(a, "uid").equals(v(p, "uid"))), p, a -> a);
		case "Address_Add": return addressAdd(p);
		case "User_Login": return login(p, base);
		case "User_Reg": return register(p);
		case "User_Pwd": return password(p);
		case "User_Json": return find("users", v(p, "id")) == null ? empty() : json(view(find("users", v(p, "id")), base));
		case "User_List": return v(p, "cid").equals(cid()) ? page(where("users", u -> s(u, "type").equals("company")), p, u -> view(u, base)) : json(new JsonArray());
		case "User_Modify": return modify(p);
		case "User_Logo": return userLogo(v(p, "id"));
		case "User_upLogo": return upload(v(p, "id"), v(p, "data"), "logo");
		case "User_companyLogo": return upload(v(p, "uid"), v(p, "str"), "companylogo");
		case "Fav_Add": return favAdd(p);
		case "Fav_List": return page(newest(where("favourites", f -> s(f, "uid").equals(v(p, "id")))), p, f -> mark(f, base));
		case "Fav_Del": return delete("favourites", v(p, "uid"), v(p, "id"));
		case "Share_Add": return shareAdd(p);
		case "Share_List": return v(p, "cid").equals(cid()) ? page(newest(where("shares", f -> s(f, "uid").equals(v(p, "id")))), p, f -> mark(f, base)) : json(new JsonArray());
		case "Dis_Add": return disAdd(p);
		case "Dis_Count": return code(comments(kind(v(p, "type")), v(p, "id")).size());
		case "DisAll_List": return page(comments(kind(v(p, "type")), v(p, "id")), p, c -> comment(c, base));
		case "Dis_List": return page(newest(where("comments", c -> s(c, "uid").equals(v(p, "uid")))), p, c -> myComment(c, base));
		default: break;
		}
		int us = name.indexOf('_');
		String coll = us > 0 ? ENTITY.get(name.substring(0, us)) : null;
		if (coll != null) {
			String id = v(p, "id");
			Set<String> tree = subtree(id);
			Predicate<JsonObject> filter = o -> (v(p, "area").isEmpty() || s(o, "area").equals(v(p, "area")))
					&& (!coll.equals("needs") || v(p, "type").isEmpty() || s(o, "needsType").equals(v(p, "type")));
			Function<JsonObject, JsonObject> view = o -> view(coll, o, base);
			switch (name.substring(us + 1)) {
			case "List": return page(where(coll, filter.and(o -> s(o, "chid").equals(id))), p, view);
			case "ListSon": return page(where(coll, filter.and(o -> tree.contains(s(o, "chid")))), p, view);
			case "ListSonTj": return page(recommended(where(coll, filter.and(o -> tree.contains(s(o, "chid")))), v(p, "str")), p, view);
			case "SchAll": return page(id.equals(cid()) ? where(coll, filter.and(o -> matches(o, v(p, "str")))) : List.of(), p, view);
			case "Json": return find(coll, id) == null ? empty() : json(view.apply(find(coll, id)));
			case "Content": return content(find(coll, id));
			default: break;
			}
		}
		return new Answer(404, TEXT, "unknown request " + name);
	}

	// ------------------------------------------------------------ answers

	private static Answer json(JsonElement e) {
		return new Answer(200, JSON, new GsonBuilder().disableHtmlEscaping().create().toJson(e));
	}

	private static Answer code(int code) {
		return new Answer(200, TEXT, String.valueOf(code));
	}

	private static Answer empty() {
		return new Answer(200, TEXT, "");
	}

	/** One page of items: size (default 12) a page, page 1-based; past the last page "[]". */
	private static Answer page(List<JsonObject> items, Map<String, String> p, Function<JsonObject, JsonObject> view) {
		int size = num(v(p, "size"), SIZE);
		size = size > 0 ? size : SIZE;
		long from = (long) (Math.max(1, num(v(p, "page"), 1)) - 1) * size;
		JsonArray a = new JsonArray();
		for (long i = from; i < items.size() && i < from + size; i++) {
			a.add(view.apply(items.get((int) i)));
		}
		return json(a);
	}

	private static Answer html(int code, String title, String body) {
		return new Answer(code, HTML, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>");
	}

	/** The body page of an item (X_Content, Adv_Page). */
	private static Answer content(JsonObject o) {
		if (o == null) {
			return html(404, "没有找到", "");
		}
		return html(200, s(o, "title"), "<div>" + esc(s(o, "content")).replace("\n", "<br>") + "</div>");
	}

	/** The billing page: shows the order and whether it is paid. Nothing here marks it paid (only markPaid). */
	private Answer alipay(String ordernum) {
		List<JsonObject> orders = where("orders", o -> s(o, "ordernum").equals(ordernum));
		if (ordernum.isEmpty() || orders.isEmpty()) {
			return html(404, "订单不存在", "");
		}
		StringBuilder b = new StringBuilder("<ul>");
		double total = 0;
		for (JsonObject o : orders) {
			b.append("<li>").append(esc(s(o, "title"))).append(" ￥").append(esc(s(o, "price"))).append(" × ")
					.append(esc(s(o, "num"))).append("</li>");
			total += dbl(s(o, "price")) * num(s(o, "num"), 0);
		}
		boolean paid = orders.stream().allMatch(o -> s(o, "payStatus").equals("1"));
		b.append("</ul><p>合计：￥").append(total).append("</p><p id=\"status\">").append(paid ? "已支付" : "未支付（unpaid）")
				.append("</p><p>This stand-in server takes no payment.</p>");
		return html(200, "订单 " + ordernum, b.toString());
	}

	private Answer image(String name) {
		byte[] bytes = mUploads.get(name);
		if (bytes == null) {
			Path file = mUploadDir.resolve(name.substring("upload/".length())).normalize();
			try {
				bytes = file.startsWith(mUploadDir) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			} catch (IOException e) {
				bytes = null;
			}
		}
		if (bytes == null) {
			return new Answer(404, TEXT, "no image " + name);
		}
		return new Answer(200, name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
	}

	private Answer weather(String city) {
		JsonObject all = mData.getAsJsonObject("weather");
		String key = all.has(city) ? city : city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
		if (!all.has(key)) {
			return empty();
		}
		JsonObject c = new JsonObject();
		c.addProperty("city", key);
		JsonObject w = new JsonObject();
		w.add("city", c);
		w.add("weather0", all.getAsJsonObject(key).deepCopy());
		return json(w);
	}

	private Answer saveImei(Map<String, String> p) {
		if (v(p, "imei").isEmpty()) {
			return code(0);
		}
		if (!where("imei", o -> s(o, "imei").equals(v(p, "imei"))).isEmpty()) {
			return code(-1);
		}
		add("imei", obj("imei", v(p, "imei"), "soft", v(p, "soft"), "cid", v(p, "id")));
		return code(1);
	}

	private Answer channels(Map<String, String> p, String base) {
		JsonArray list;
		if (p.containsKey("cid")) {
			list = v(p, "cid").equals(cid()) ? mData.getAsJsonArray("channels") : new JsonArray();
		} else {
			JsonObject ch = channel(mData.getAsJsonArray("channels"), v(p, "id"));
			list = ch == null ? new JsonArray() : ch.getAsJsonArray("son");
		}
		JsonArray a = new JsonArray();
		list.forEach(c -> a.add(view(c.getAsJsonObject(), base)));
		return json(a);
	}

	// ------------------------------------------------------------ actions

	private Answer proAdd(Map<String, String> p) {
		String uid = v(p, "obj.uid"), title = v(p, "obj.title"), chid = v(p, "obj.chid");
		if (!v(p, "obj.cid").equals(cid()) || find("users", uid) == null || title.isEmpty()
				|| !chid.isEmpty() && channel(mData.getAsJsonArray("channels"), chid) == null) {
			return code(0);
		}
		String id = nextId("products");
		String logo = "";
		String data = v(p, "obj.logo");
		if (!data.isEmpty() && !data.equals("null")) {
			logo = store("p" + id, data);
			if (logo == null) {
				return code(0);
			}
		}
		String content = v(p, "obj.content");
		JsonObject o = obj("id", id, "chid", chid, "uid", uid, "title", title,
				"des1", content.length() > 30 ? content.substring(0, 30) : content, "logo", logo,
				"price1", v(p, "obj.price1"), "price2", v(p, "obj.price2"), "hot", "0", "top", "0",
				"regtime", now(), "area", "", "content", content);
		JsonArray products = new JsonArray();
		products.add(o);
		products.addAll(array("products"));
		mData.add("products", products); // newest first, as in the data file
		return code(1);
	}

	private Answer cartAdd(Map<String, String> p) {
		String uid = v(p, "obj.uid"), proid = v(p, "obj.proid"), isGroup = v(p, "obj.isGroup");
		if (!v(p, "obj.cid").equals(cid()) || find("users", uid) == null
				|| find(isGroup.equals("1") ? "groups" : "products", proid) == null) {
			return code(0);
		}
		if (!where("cart", c -> s(c, "uid").equals(uid) && s(c, "proid").equals(proid)
				&& s(c, "isGroup").equals(isGroup)).isEmpty()) {
			return code(-1);
		}
		add("cart", obj("id", nextId("cart"), "uid", uid, "proid", proid, "isGroup", isGroup, "num", "1", "regtime", now()));
		return code(1);
	}

	private Answer cartNum(Map<String, String> p) {
		JsonObject c = find("cart", v(p, "id"));
		int n = num(v(p, "num"), 0);
		if (c == null || n < 1) {
			return code(0);
		}
		c.addProperty("num", String.valueOf(n));
		return code(1);
	}

	/** Turns the user's cart into orders under one new order number, answered as text ("" = failed). */
	private Answer orderAdd(Map<String, String> p) {
		String uid = v(p, "obj.uid"), addr = v(p, "obj.addr");
		List<JsonObject> cart = where("cart", c -> s(c, "uid").equals(uid));
		if (!v(p, "obj.cid").equals(cid()) || addr.isEmpty() || cart.isEmpty()) {
			return empty();
		}
		String ordernum = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%03d", num(nextId("orders"), 0));
		for (JsonObject c : cart) {
			JsonObject it = goods(c);
			add("orders", obj("id", nextId("orders"), "ordernum", ordernum, "uid", uid, "proid", s(c, "proid"),
					"isGroup", s(c, "isGroup"), "title", s(it, "title"), "price", s(it, "price2"), "num", s(c, "num"),
					"addr", addr, "regtime", now(), "payStatus", "0", "sendStatus", "0"));
			remove("cart", c);
		}
		return new Answer(200, TEXT, ordernum);
	}

	/** Confirms receipt of a sent order. */
	private Answer orderStatus(Map<String, String> p) {
		JsonObject o = find("orders", v(p, "id"));
		if (o == null || !s(o, "uid").equals(v(p, "uid")) || !s(o, "sendStatus").equals("1")) {
			return code(0);
		}
		o.addProperty("sendStatus", "2");
		return code(1);
	}

	private Answer addressAdd(Map<String, String> p) {
		String uid = v(p, "uid"), address = v(p, "address");
		if (find("users", uid) == null || address.isEmpty()) {
			return code(0);
		}
		if (!where("addresses", a -> s(a, "uid").equals(uid) && s(a, "address").equals(address)).isEmpty()) {
			return code(-1);
		}
		add("addresses", obj("id", nextId("addresses"), "uid", uid, "name", v(p, "name"), "phone", v(p, "phone"), "address", address));
		return code(1);
	}

	/** Deletes the user's own record of a collection. */
	private Answer delete(String coll, String uid, String id) {
		JsonObject o = find(coll, id);
		return code(o != null && s(o, "uid").equals(uid) && remove(coll, o) ? 1 : 0);
	}

	/** Answers the user as JSON, or 0 for a wrong name or password. */
	private Answer login(Map<String, String> p, String base) {
		List<JsonObject> u = where("users", o -> s(o, "name").equals(v(p, "name")) && s(o, "pwd").equals(v(p, "pwd")));
		if (v(p, "name").isEmpty() || u.isEmpty()) {
			return code(0);
		}
		return json(view(u.get(0), base));
	}

	private Answer register(Map<String, String> p) {
		String name = v(p, "name"), type = v(p, "type").isEmpty() ? "local" : v(p, "type");
		if (name.isEmpty() || v(p, "pwd").isEmpty() || !type.equals("local") && !type.equals("company")) {
			return code(0);
		}
		if (!where("users", o -> s(o, "name").equals(name)).isEmpty()) {
			return code(-1);
		}
		JsonObject u = obj("id", nextId("users"), "name", name, "pwd", v(p, "pwd"), "type", type, "logo", "", "companylogo", "");
		USER_FIELDS.forEach(k -> u.addProperty(k, k.startsWith("map") ? "0" : ""));
		add("users", u);
		return code(1);
	}

	private Answer password(Map<String, String> p) {
		JsonObject u = find("users", v(p, "id"));
		if (u == null || !s(u, "pwd").equals(v(p, "old")) || v(p, "new").isEmpty()) {
			return code(0);
		}
		u.addProperty("pwd", v(p, "new"));
		return code(1);
	}

	/** Changes the given fields of user id. */
	private Answer modify(Map<String, String> p) {
		JsonObject u = find("users", v(p, "id"));
		if (u == null) {
			return code(0);
		}
		p.forEach((k, val) -> {
			if (USER_FIELDS.contains(k)) {
				u.addProperty(k, val);
			}
		});
		return code(1);
	}

	/** The user's head portrait as Base64 text, "" when there is none. */
	private Answer userLogo(String id) {
		String logo = s(find("users", id), "logo");
		if (logo.isEmpty()) {
			return empty();
		}
		Answer img = image(logo);
		return img.mCode == 200 ? new Answer(200, TEXT, Base64.getEncoder().encodeToString(img.mBody)) : empty();
	}

	/** Keeps an uploaded image (Base64) and sets it as the user's field. */
	private Answer upload(String uid, String data, String field) {
		JsonObject u = find("users", uid);
		String name = u == null ? null : store("u" + uid, data);
		if (name == null) {
			return code(0);
		}
		u.addProperty(field, name);
		return code(1);
	}

	private Answer favAdd(Map<String, String> p) {
		String uid = v(p, "uid"), id = v(p, "id"), type = v(p, "type");
		if (find("users", uid) == null || item(type, id) == null) {
			return code(0);
		}
		if (!where("favourites", f -> s(f, "uid").equals(uid) && s(f, "pid").equals(id)
				&& kind(s(f, "type")).equals(kind(type))).isEmpty()) {
			return code(-1);
		}
		add("favourites", obj("id", nextId("favourites"), "uid", uid, "pid", id, "type", type, "regtime", now()));
		return code(1);
	}

	private Answer shareAdd(Map<String, String> p) {
		if (find("users", v(p, "uid")) == null || item(v(p, "type"), v(p, "id")) == null) {
			return code(0);
		}
		add("shares", obj("id", nextId("shares"), "uid", v(p, "uid"), "pid", v(p, "id"), "type", v(p, "type"),
				"content", v(p, "content"), "regtime", now()));
		return code(1);
	}

	private Answer disAdd(Map<String, String> p) {
		if (find("users", v(p, "uid")) == null || item(v(p, "type"), v(p, "id")) == null || v(p, "content").isEmpty()) {
			return code(0);
		}
		String id = nextId("comments");
		String logo = "";
		if (!v(p, "logo").isEmpty()) {
			logo = store("d" + id, v(p, "logo"));
			if (logo == null) {
				return code(0);
			}
		}
		add("comments", obj("id", id, "pid", v(p, "id"), "type", v(p, "type"), "uid", v(p, "uid"),
				"title", "", "content", v(p, "content"), "logo", logo, "regtime", now()));
		return code(1);
	}

	// ------------------------------------------------------------ views

	/** A copy for answering: no password, image names made absolute URLs of this server. */
	private static JsonObject view(JsonObject o, String base) {
		JsonObject c = o.deepCopy();
		c.remove("pwd");
		for (String k : new ArrayList<>(c.keySet())) {
			JsonElement e = c.get(k);
			if (k.toLowerCase().endsWith("logo") && e.isJsonPrimitive()) {
				String name = e.getAsString();
				if (!name.isEmpty() && !name.contains("://")) {
					c.addProperty(k, base + name);
				}
			} else if (e.isJsonArray()) {
				JsonArray a = new JsonArray();
				e.getAsJsonArray().forEach(x -> a.add(x.isJsonObject() ? view(x.getAsJsonObject(), base) : x));
				c.add(k, a);
			}
		}
		return c;
	}

	/** A show's status follows its end date. */
	private static JsonObject view(String coll, JsonObject o, String base) {
		JsonObject c = view(o, base);
		if (coll.equals("shows")) {
			c.addProperty("status", s(o, "endtime").compareTo(LocalDate.now().toString()) < 0 ? "已结束" : "未结束");
		}
		return c;
	}

	private JsonObject cart(JsonObject c, String base) {
		JsonObject it = goods(c);
		JsonObject v = view(c, base);
		v.addProperty("title", s(it, "title"));
		v.addProperty("price", s(it, "price2"));
		v.addProperty("logo", absolute(s(it, "logo"), base));
		return v;
	}

	private JsonObject order(JsonObject o, String base) {
		JsonObject v = view(o, base);
		v.addProperty("logo", absolute(s(goods(o), "logo"), base));
		return v;
	}

	/** A favourite or share, with the title and logo of its item. */
	private JsonObject mark(JsonObject f, String base) {
		JsonObject it = item(s(f, "type"), s(f, "pid"));
		JsonObject v = view(f, base);
		v.addProperty("title", s(it, "title"));
		v.addProperty("logo", absolute(s(it, "logo"), base));
		return v;
	}

	/** A comment on an item (also a reply of a BBS post): ptitle/btitle are the item's title. */
	private JsonObject comment(JsonObject c, String base) {
		JsonObject v = view(c, base);
		String title = s(item(s(c, "type"), s(c, "pid")), "title");
		v.addProperty("ptitle", title);
		v.addProperty("btitle", title);
		if (s(c, "logo").isEmpty()) {
			v.addProperty("logo", absolute(s(find("users", s(c, "uid")), "logo"), base));
		}
		return v;
	}

	/** One of the user's own comments: title is the title of the item commented on. */
	private JsonObject myComment(JsonObject c, String base) {
		JsonObject v = comment(c, base);
		v.addProperty("title", v.get("ptitle").getAsString());
		return v;
	}

	private static String absolute(String name, String base) {
		return name.isEmpty() || name.contains("://") ? name : base + name;
	}

	// ------------------------------------------------------------ store

	private String cid() {
		return s(mData, "cid");
	}

	private JsonArray array(String coll) {
		if (!mData.has(coll)) {
			mData.add(coll, new JsonArray());
		}
		return mData.getAsJsonArray(coll);
	}

	/** A copy of the list of records of a collection. */
	private List<JsonObject> records(String coll) {
		List<JsonObject> l = new ArrayList<>();
		array(coll).forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	private boolean remove(String coll, JsonObject o) {
		return o != null && array(coll).remove(o);
	}

	private List<JsonObject> where(String coll, Predicate<JsonObject> f) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : records(coll)) {
			if (f.test(o)) {
				l.add(o);
			}
		}
		return l;
	}

	private JsonObject find(String coll, String id) {
		List<JsonObject> l = where(coll, o -> s(o, "id").equals(id));
		return id.isEmpty() || l.isEmpty() ? null : l.get(0);
	}

	private void add(String coll, JsonObject o) {
		array(coll).add(o);
	}

	private String nextId(String coll) {
		int max = 0;
		for (JsonObject o : records(coll)) {
			max = Math.max(max, num(s(o, "id"), 0));
		}
		return String.valueOf(max + 1);
	}

	/** The item of an app type (TYPE_CONST value such as news, image, product, blog) and id. */
	private JsonObject item(String type, String id) {
		return find(kind(type), id);
	}

	/** The product or group (isGroup 1) of a cart entry or order. */
	private JsonObject goods(JsonObject c) {
		return find(s(c, "isGroup").equals("1") ? "groups" : "products", s(c, "proid"));
	}

	/** The collection of an app type, mapped as CONST.getRequestStr maps it (unknown: news). */
	private static String kind(String type) {
		switch (type.toLowerCase()) {
		case "company": return "companies";
		case "product": case "fixedmenu": return "products";
		case "group": return "groups";
		case "needs": return "needs";
		case "blog": return "blogs";
		case "show": return "shows";
		default: return "news";
		}
	}

	private List<JsonObject> comments(String coll, String pid) {
		return where("comments", c -> kind(s(c, "type")).equals(coll) && s(c, "pid").equals(pid));
	}

	private static JsonObject channel(JsonArray list, String chid) {
		for (JsonElement e : list) {
			JsonObject c = e.getAsJsonObject();
			JsonObject found = s(c, "chid").equals(chid) ? c : c.has("son") ? channel(c.getAsJsonArray("son"), chid) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The channel and all its sub-channels. */
	private Set<String> subtree(String chid) {
		Set<String> ids = new HashSet<>();
		ids.add(chid);
		JsonObject c = channel(mData.getAsJsonArray("channels"), chid);
		if (c != null && c.has("son")) {
			c.getAsJsonArray("son").forEach(e -> ids.addAll(subtree(s(e.getAsJsonObject(), "chid"))));
		}
		return ids;
	}

	/** str=hot / top: the items flagged so; str=new: all, newest first. */
	private static List<JsonObject> recommended(List<JsonObject> l, String str) {
		if (str.equals("new")) {
			return newest(l);
		}
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject o : l) {
			if ((str.equals("hot") || str.equals("top")) && s(o, str).equals("1")) {
				r.add(o);
			}
		}
		return r;
	}

	private static List<JsonObject> newest(List<JsonObject> l) {
		List<JsonObject> r = new ArrayList<>(l);
		r.sort(Comparator.comparing((JsonObject o) -> s(o, "regtime")).thenComparing(o -> num(s(o, "id"), 0)).reversed());
		return r;
	}

	private static boolean matches(JsonObject o, String word) {
		String w = word.trim().toLowerCase();
		return !w.isEmpty() && (s(o, "title") + "\n" + s(o, "des") + "\n" + s(o, "des1")).toLowerCase().contains(w);
	}

	/** Keeps an uploaded image in memory; null when data is not Base64 of an image. */
	private String store(String prefix, String data) {
		byte[] bytes;
		String d = data.trim();
		try {
			bytes = Base64.getMimeDecoder().decode(d.replace(' ', '+'));
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (bytes.length < 4 || !(bytes[0] == (byte) 0x89 && bytes[1] == 'P' || bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8)) {
			return null;
		}
		String name = "upload/" + prefix + "_" + (mUploads.size() + 1) + (bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
		mUploads.put(name, bytes);
		return name;
	}

	// ------------------------------------------------------------ helpers

	private static String v(Map<String, String> p, String key) {
		String val = p.get(key);
		return val == null ? "" : val;
	}

	private static String s(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() || !o.get(key).isJsonPrimitive() ? "" : o.get(key).getAsString();
	}

	private static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

// Stand-in for the app's backend (its /appServer/*.action calls, the apk download and the SMS
// gateway) and for the parcel-tracking service, neither of which can be had here. JDK only.
package com.synonia.huodaole.server;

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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * A small server on loopback that does the backend's work on its own data, read at start from a
 * plain data file (see stubs/server/data.txt for its lines). Requests are the app's form posts;
 * replies are the JSON that its DAOs parse. The SMS gateway prints each code it "sends".
 *
 * Run: java com.synonia.huodaole.server.StandInServer DATA_FILE [PORT]
 */
public class StandInServer {

	static class User {
		int id;
		String phone;
		String passwordMd5;
		int type;
		int cash;
	}

	private final Map<String, User> users = new LinkedHashMap<>();
	private final List<Map<String, Object>> machines = new ArrayList<>();
	private final List<Map<String, Object>> orders = new ArrayList<>();
	private final List<Map<String, Object>> sendExpresses = new ArrayList<>();
	private final Map<String, Map<String, Object>> parcels = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Random random = new Random();
	private final HttpServer http;
	private int versionCode;
	private String versionName;
	private String apkPath;
	private byte[] apk;
	private int nextUserId = 1;
	private int nextSendId = 1;

	public StandInServer(Path data, int port) throws IOException {
		load(data);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(Paths.get(args[0]),
				args.length > 1 ? Integer.parseInt(args[1]) : 8181);
		System.out.println("stand-in server at " + server.url());
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code the gateway sent to the phone, or null. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	private void load(Path data) throws IOException {
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "version":
				versionCode = Integer.parseInt(f[1]);
				versionName = f[2];
				apkPath = f[3];
				apk = Files.readAllBytes(data.resolveSibling(f[4]));
				break;
			case "user":
				User u = new User();
				u.id = nextUserId++;
				u.phone = f[1];
				u.passwordMd5 = md5(f[2]);
				u.type = Integer.parseInt(f[3]);
				u.cash = Integer.parseInt(f[4]);
				users.put(u.phone, u);
				break;
			case "machine":
				machines.add(record("machineCode", f[1], "address", f[2], "city", f[3], "picurl", "",
						"latitude", Double.parseDouble(f[4]), "longitude", Double.parseDouble(f[5])));
				break;
			case "order":
				orders.add(record("orderCategory", Integer.parseInt(f[1]), "state", Integer.parseInt(f[2]),
						"userMobile", f[3], "courierMobile", f[4], "barCode", f[5], "orderNo", f[6],
						"expressCorpId", Integer.parseInt(f[7]), "expressCorpName", f[8], "createTime", f[9],
						"endTime", f[10].isEmpty() ? null : f[10], "address", f[11], "boxNo", f[12],
						"verifyCode", f[13], "receiveName", f[14], "witDeviceSn", f[15]));
				break;
			case "parcel":
				parcels.put(f[1] + "|" + f[2], record("status", Integer.parseInt(f[3]), "errCode", 0,
						"message", "", "mailNo", f[2], "expSpellName", f[1], "expTextName", f[4],
						"data", new ArrayList<Object>()));
				break;
			case "event":
				@SuppressWarnings("unchecked")
				List<Object> events = (List<Object>) parcels.get(f[1] + "|" + f[2]).get("data");
				events.add(record("time", f[3], "context", f[4]));
				events.sort(Comparator.comparing((Object e) -> (String) ((Map<?, ?>) e).get("time")).reversed());
				break;
			default:
				throw new IOException("unknown line in data file: " + line);
			}
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (apkPath != null && path.endsWith(apkPath)) {
				sendApk(exchange);
				return;
			}
			Map<String, String> form = form(exchange.getRequestBody());
			String action = path.substring(path.lastIndexOf('/') + 1);
			Object reply;
			synchronized (this) {
				reply = "".equals(action) ? track(form) : act(action, form);
			}
			if (reply == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = json(reply).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} catch (RuntimeException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/** The apk, from the byte that the Range header asks for. */
	private void sendApk(HttpExchange exchange) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		int from = 0;
		if (range != null && range.startsWith("bytes=")) {
			// Only the first byte of the Range header is read; an end such as bytes=100-199 is
			// ignored and the reply runs to the last byte. A standard HTTP server would send only
			// the requested span.
			from = Integer.parseInt(range.substring(6, range.indexOf('-')));
		}
		exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		if (from > 0) {
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
		}
		exchange.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from);
		if (!"HEAD".equals(exchange.getRequestMethod())) {
			exchange.getResponseBody().write(apk, from, apk.length - from);
		}
		exchange.close();
	}

	private Object act(String action, Map<String, String> form) {
		switch (action) {
		case "version.action":
			return ok(record("apkUrl", apkPath, "versionName", versionName, "versionCode", versionCode));
		case "smsCode.action":
			return smsCode(form.get("tomobile"), Integer.parseInt(form.get("type")));
		case "checkCode.action":
			String code = codes.get(form.get("tomobile"));
			return code != null && code.equals(form.get("code")) ? ok("") : fail("验证码错误");
		case "mobileLogin.action":
			return setPassword(form, false);
		case "updatePassword.action":
			return setPassword(form, true);
		case "userLogin.action":
			User user = users.get(form.get("loginName"));
			if (user == null || !md5(user.phone + user.passwordMd5).equals(form.get("authCode"))) {
				return fail("手机号码或密码错误");
			}
			return ok(record("userType", user.type, "userId", user.id));
		case "getUserCash.action":
			for (User u : users.values()) {
				if (String.valueOf(u.id).equals(form.get("userId"))) {
					return ok(u.cash);
				}
			}
			return fail("用户不存在");
		case "insertSendExpress.action":
			return insertSendExpress(form);
		case "deleteSendExpress.action":
			return sendExpresses.removeIf(e -> e.get("id").toString().equals(form.get("sendExpressId")))
					? ok("") : fail("订单不存在");
		case "getSendExpress.action":
			return page(sendExpresses, e -> e.get("userId").toString().equals(form.get("userId")), form);
		case "queryUserOrder.action":
			return page(orders, orderFilter("userMobile", form), form);
		case "queryExpressOrder.action":
			return page(orders, orderFilter("courierMobile", form), form);
		case "selectMachineByDistance.action":
			return nearMachines(Double.parseDouble(form.get("latitude")), Double.parseDouble(form.get("longitude")));
		default:
			return null;
		}
	}

	private Object smsCode(String phone, int type) {
		boolean registered = users.containsKey(phone);
		if (type == 1 && registered) {
			return ok("1");
		}
		if (type == 2 && !registered) {
			return ok("0");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return type == 1 ? record("code", 0, "message", "验证码已发送，请注意查收", "result", "0") : ok("1");
	}

	/** Registers (mobileLogin) or changes the password of (updatePassword) the phone's user. */
	private Object setPassword(Map<String, String> form, boolean registered) {
		String phone = form.get("frommobile");
		String code = codes.get(phone);
		if (code == null || !md5(phone + code).equals(form.get("authCode"))) {
			return fail("验证码错误");
		}
		User user = users.get(phone);
		if (registered != (user != null)) {
			return fail(registered ? "该手机尚未注册" : "该手机已被注册");
		}
		if (user == null) {
			user = new User();
			user.id = nextUserId++;
			user.phone = phone;
			user.type = 1;
			users.put(phone, user);
		}
		user.passwordMd5 = md5(form.get("password"));
		codes.remove(phone);
		Map<String, Object> reply = ok(record("userType", user.type, "userId", user.id));
		reply.put("message", registered ? "密码修改成功" : "注册成功");
		return reply;
	}

	private Object insertSendExpress(Map<String, String> form) {
		Map<String, Object> e = new LinkedHashMap<>(form);
		int id = nextSendId++;
		e.put("id", id);
		e.put("orderNo", "SE" + new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + String.format("%04d", id));
		e.put("state", 1);
		e.put("type", Integer.parseInt(form.get("type")));
		sendExpresses.add(0, e);
		return ok(e.get("orderNo"));
	}

	private Predicate<Map<String, Object>> orderFilter(String who, Map<String, String> form) {
		int type = Integer.parseInt(form.get("type"));
		int state = Integer.parseInt(form.get("state"));
		return o -> o.get(who).equals(form.get("phone")) && (Integer) o.get("orderCategory") == type
				&& (state == 0 || (Integer) o.get("state") == state);
	}

	private Object page(List<Map<String, Object>> all, Predicate<Map<String, Object>> filter, Map<String, String> form) {
		List<Object> found = new ArrayList<>();
		for (Map<String, Object> item : all) {
			if (filter.test(item)) {
				found.add(item);
			}
		}
		int page = Integer.parseInt(form.get("page"));
		int size = Integer.parseInt(form.get("size"));
		int from = Math.min(page * size, found.size());
		Map<String, Object> reply = ok(new ArrayList<>(found.subList(from, Math.min(from + size, found.size()))));
		reply.put("count", found.size());
		return reply;
	}

	private Object nearMachines(double latitude, double longitude) {
		List<Map<String, Object>> near = new ArrayList<>();
		for (Map<String, Object> m : machines) {
			Map<String, Object> copy = new LinkedHashMap<>(m);
			copy.put("distance", distanceKm(latitude, longitude, (Double) m.get("latitude"), (Double) m.get("longitude")));
			near.add(copy);
		}
		near.sort(Comparator.comparing(m -> (Double) m.get("distance")));
		return ok(near);
	}

	/** Great-circle distance in km (haversine, earth radius 6371 km). */
	static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The tracking service: fields com and nu. */
	private Object track(Map<String, String> form) {
		Map<String, Object> parcel = parcels.get(form.get("com") + "|" + form.get("nu"));
		if (parcel == null) {
			return record("status", 0, "errCode", 1, "message", "单号不存在或已过期", "mailNo", form.get("nu"));
		}
		return parcel;
	}

	private static Map<String, Object> ok(Object result) {
		return record("code", 0, "message", "", "result", result);
	}

	private static Map<String, Object> fail(String message) {
		return record("code", 1, "message", message, "result", "");
	}

	private static Map<String, Object> record(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/** The form's fields as the app sends them: name=value pairs joined by &, values percent-decoded. */
	private static Map<String, String> form(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		Map<String, String> form = new HashMap<>();
		for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String json(Object value) {
		StringBuilder out = new StringBuilder();
		if (value == null) {
			out.append("null");
		} else if (value instanceof Map) {
			out.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				out.append(out.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			for (Object item : (List<?>) value) {
				out.append(out.length() > 1 ? "," : "").append(json(item));
			}
			out.append(']');
		} else if (value instanceof Number) {
			out.append(value);
		} else {
			out.append('"');
			for (char c : value.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					out.append('\\').append(c);
				} else if (c < 0x20) {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
			out.append('"');
		}
		return out.toString();
	}
}

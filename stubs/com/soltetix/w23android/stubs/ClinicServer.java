// A stand-in for the clinic web API, which can't be had here; used by the tests only.
// It is not the real server: a small in-memory HTTPS service on 127.0.0.1:8083. Its key is the
// build's target/clinic-server.p12, which the test JVM also takes as its trust store.
package com.soltetix.w23android.stubs;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.net.ssl.*;

public final class ClinicServer {
	public static final int PORT = 8083;
	private static final String BASE = "/w23a-web/";
	private static final Gson GSON = new GsonBuilder().serializeNulls().create();
	private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"([^\"]*)\"|[^;\\s]+)", Pattern.CASE_INSENSITIVE);

	public static class Upload {
		public final Map<String, String> fields;
		public final String fileName;
		public final byte[] file;

		Upload(Map<String, String> fields, String fileName, byte[] file) {
			this.fields = Collections.unmodifiableMap(fields);
			this.fileName = fileName;
			this.file = file;
		}
	}

	/** Thrown inside handlers to answer with an error code. */
	private static final class Fail extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String msg) {
			super(msg, null, false, false);
			this.code = code;
		}
	}

	private final HttpsServer server;
	private final ExecutorService executor;
	private final Map<String, String> accounts = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>();
	private final Map<String, List<JsonObject>> patientsByManager = new HashMap<>();
	private final Set<Long> deleted = new HashSet<>();
	private final List<Upload> uploads = new ArrayList<>();
	private long nextId = 1;

	private ClinicServer() throws IOException {
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "ClinicServer");
			t.setDaemon(true);
			return t;
		});
		server = HttpsServer.create();
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		server.createContext(BASE, this::handle);
		server.setExecutor(executor);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
	}

	/** TLS with the key in the key store that the test JVM trusts. */
	private static SSLContext tls() throws IOException {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public static ClinicServer start() {
		try {
			ClinicServer s = new ClinicServer();
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Copies of the manager's patients, deleted ones included, each with a boolean "deleted". */
	public synchronized List<JsonObject> patients(String managerUserName) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : list(managerUserName)) {
			JsonObject c = p.deepCopy();
			c.addProperty("deleted", deleted.contains(p.get("id").getAsLong()));
			out.add(c);
		}
		return out;
	}

	public synchronized List<Upload> uploads() {
		return new ArrayList<>(uploads);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
				send(ex, 405, answer(405, "Method not allowed", JsonNull.INSTANCE), null);
				return;
			}
			byte[] body = readAll(ex.getRequestBody());
			String[] cookie = new String[1];
			JsonObject res;
			try {
				res = answer(0, "success", dispatch(ex, body, cookie));
			} catch (Fail f) {
				res = answer(f.code, f.getMessage(), JsonNull.INSTANCE);
			}
			send(ex, 200, res, cookie[0]);
		} catch (RuntimeException e) {
			send(ex, 200, answer(500, String.valueOf(e), JsonNull.INSTANCE), null);
		} finally {
			ex.close();
		}
	}

	private synchronized JsonElement dispatch(HttpExchange ex, byte[] body, String[] setCookie) throws Fail {
		String path = ex.getRequestURI().getPath();
		switch (path) {
		case "/w23a-web//unauth/user/register": {
			JsonObject o = json(body);
			String user = str(o, "userName"), pass = str(o, "password");
			if (user.isEmpty() || pass.isEmpty()) throw new Fail(10000, "Parameter error");
			if (accounts.containsKey(user)) throw new Fail(10001, "Account already exists");
			accounts.put(user, pass);
			return account(user, pass);
		}
		case "/w23a-web//unauth/user/login": {
			JsonObject o = json(body);
			String user = str(o, "userName"), pass = str(o, "password");
			if (!accounts.containsKey(user)) throw new Fail(10002, "Account does not exist");
			if (!accounts.get(user).equals(pass)) throw new Fail(10003, "Wrong password");
			String token = UUID.randomUUID().toString().replace("-", "");
			sessions.put(token, user);
			setCookie[0] = "W23SESSION=" + token + "; Path=/w23a-web";
			return account(user, pass);
		}
		case "/w23a-web//doctorPatient/saveDoctionPatientInfoOfCreatePatient": {
			String manager = manager(ex);
			JsonObject p = json(body);
			if (str(p, "userName").isEmpty()) throw new Fail(10000, "Parameter error");
			p.addProperty("id", nextId++);
			patientsByManager.computeIfAbsent(manager, k -> new ArrayList<>()).add(p);
			return p.deepCopy();
		}
		case "/w23a-web//doctorPatient/findDoctionPatientInfosOfPage": {
			String manager = manager(ex);
			JsonObject o = json(body);
			int pageSize;
			try {
				pageSize = o.has("pageSize") && !o.get("pageSize").isJsonNull() ? o.get("pageSize").getAsInt() : 20;
			} catch (RuntimeException e) {
				throw new Fail(10000, "Parameter error");
			}
			JsonArray arr = new JsonArray();
			for (JsonObject p : list(manager)) {
				if (arr.size() >= pageSize) break;
				if (!deleted.contains(p.get("id").getAsLong())) arr.add(p.deepCopy());
			}
			return arr;
		}
		case "/w23a-web//doctorPatient/updateDoctionPatientInfosOfDeletedByCondition": {
			String manager = manager(ex);
			JsonObject o = json(body);
			if (!o.has("ids") || !o.get("ids").isJsonArray()) throw new Fail(10000, "Parameter error");
			Set<Long> ids = new HashSet<>();
			try {
				for (JsonElement e : o.getAsJsonArray("ids")) ids.add(e.getAsLong());
			} catch (RuntimeException e) {
				throw new Fail(10000, "Parameter error");
			}
			int count = 0;
			for (JsonObject p : list(manager)) {
				long id = p.get("id").getAsLong();
				if (ids.contains(id) && deleted.add(id)) count++;
			}
			return number("count", count);
		}
		case "/w23a-web//bloodGlucose/saveBloodGlucoseInfoOfLogic": {
			manager(ex);
			uploads.add(multipart(ex.getRequestHeaders().getFirst("Content-Type"), body));
			return number("id", uploads.size());
		}
		default:
			throw new Fail(404, "Not found");
		}
	}

	/** The account behind the request's W23SESSION cookie, or a 20008 failure. */
	private String manager(HttpExchange ex) throws Fail {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers != null) {
			for (String h : headers) {
				for (String c : h.split(";")) {
					c = c.trim();
					if (c.startsWith("W23SESSION=")) {
						String user = sessions.get(c.substring("W23SESSION=".length()));
						if (user != null) return user;
					}
				}
			}
		}
		throw new Fail(20008, "Login expired, please log in again");
	}

	private static Upload multipart(String contentType, byte[] body) throws Fail {
		Matcher m = BOUNDARY.matcher(contentType == null ? "" : contentType);
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data") || !m.find()) {
			throw new Fail(10000, "Parameter error");
		}
		String boundary = m.group(2) != null ? m.group(2) : m.group(1);
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = {'\r', '\n', '\r', '\n'};
		Map<String, String> fields = new LinkedHashMap<>();
		String fileName = null;
		byte[] file = null;
		int pos = indexOf(body, delim, 0);
		if (pos < 0) throw new Fail(10000, "Parameter error");
		pos += delim.length;
		while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			int hEnd = indexOf(body, crlf2, pos);
			if (hEnd < 0) break;
			String headers = new String(body, pos, hEnd - pos, StandardCharsets.UTF_8);
			int start = hEnd + 4;
			int end = indexOf(body, next, start);
			if (end < 0) break;
			String disposition = "";
			for (String line : headers.split("\r\n")) if (line.toLowerCase().startsWith("content-disposition:")) disposition = line;
			Matcher n = NAME.matcher(disposition), f = FILENAME.matcher(disposition);
			if (f.find()) {
				fileName = f.group(1);
				file = Arrays.copyOfRange(body, start, end);
			} else if (n.find()) {
				fields.put(n.group(1), new String(body, start, end - start, StandardCharsets.UTF_8));
			}
			pos = end + next.length;
		}
		if (file == null) throw new Fail(10000, "Parameter error");
		return new Upload(fields, fileName, file);
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static JsonObject json(byte[] body) throws Fail {
		try {
			JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
			if (e.isJsonObject()) return e.getAsJsonObject();
		} catch (RuntimeException ignored) {
		}
		throw new Fail(10000, "Parameter error");
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	private List<JsonObject> list(String manager) {
		List<JsonObject> l = patientsByManager.get(manager);
		return l != null ? l : Collections.<JsonObject>emptyList();
	}

	private static JsonObject number(String key, Number value) {
		JsonObject d = new JsonObject();
		d.addProperty(key, value);
		return d;
	}

	private static JsonObject account(String user, String pass) {
		JsonObject d = new JsonObject();
		d.addProperty("userName", user);
		d.addProperty("password", pass);
		return d;
	}

	private static JsonObject answer(int code, String msg, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		o.add("data", data);
		return o;
	}

	private static void send(HttpExchange ex, int status, JsonObject res, String setCookie) throws IOException {
		byte[] out = GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		if (setCookie != null) ex.getResponseHeaders().add("Set-Cookie", setCookie);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
		return buf.toByteArray();
	}
}

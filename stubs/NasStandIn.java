// NAS stand-in, not part of the app: a small server on this machine that plays the NAS web API that
// NasClient calls (SYNO.API.Info, SYNO.API.Auth login, SYNO.FileStation.Upload and .Download), with one
// account, a sid per login, and the files kept under a folder. JSON replies carry success, data and
// error.code (the codes of NasErrorCode). Run: java stubs/NasStandIn.java PORT FOLDER ACCOUNT PASSWORD
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class NasStandIn {

	private static final Set<String> sids = ConcurrentHashMap.newKeySet();
	private static Path root;
	private static String account;
	private static String password;

	public static void main(String[] args) throws IOException {
		root = Paths.get(args[1]).toAbsolutePath().normalize();
		account = args[2];
		password = args[3];
		Files.createDirectories(root);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", NasStandIn::handle);
		server.start();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			String api = query.getOrDefault("api", "");
			if (api.equals("SYNO.API.Info")) {
				// The query parameter is ignored: every Info request gets the same four APIs with
				// fixed versions. The real SYNO.API.Info answers only for the APIs named in query.
				json(exchange, "{\"success\":true,\"data\":{" + info("SYNO.API.Auth", "auth.cgi", 7) + ","
						+ info("SYNO.FileStation.List", "entry.cgi", 2) + "," + info("SYNO.FileStation.Upload", "entry.cgi", 2)
						+ "," + info("SYNO.FileStation.Download", "entry.cgi", 2) + "}}");
			} else if (api.equals("SYNO.API.Auth") && "login".equals(query.get("method"))) {
				if (!account.equals(query.get("account")) || !password.equals(query.get("passwd"))) {
					error(exchange, 400);
					return;
				}
				String sid = UUID.randomUUID().toString();
				sids.add(sid);
				json(exchange, "{\"success\":true,\"data\":{\"sid\":\"" + sid + "\"}}");
			} else if (api.equals("SYNO.FileStation.Upload") || api.equals("SYNO.FileStation.Download")) {
				if (!sids.contains(query.get("_sid"))) {
					error(exchange, 119);
				} else if (api.equals("SYNO.FileStation.Upload")) {
					upload(exchange);
				} else {
					download(exchange, query.get("path"));
				}
			} else {
				// Any Auth method other than login, logout included, ends here with 102. The real
				// Auth API also supports logout, and sids here are never removed.
				error(exchange, api.isEmpty() ? 101 : 102);
			}
		} catch (RuntimeException e) {
			error(exchange, 100);
		} finally {
			exchange.close();
		}
	}

	private static String info(String api, String path, int maxVersion) {
		return "\"" + api + "\":{\"path\":\"" + path + "\",\"minVersion\":1,\"maxVersion\":" + maxVersion + "}";
	}

	private static void upload(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		// ISO-8859-1 maps every byte to one char, so the file part goes back to bytes unchanged
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> fields = new HashMap<>();
		String fileName = null;
		String fileContent = null;
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4, part.length() - 2);
			String name = attribute(headers, "name");
			if ("file".equals(name)) {
				fileName = attribute(headers, "filename");
				fileContent = content;
			} else {
				fields.put(name, content);
			}
		}
		if (fileName == null || fields.get("path") == null) {
			error(exchange, 1802);
			return;
		}
		Path folder = resolve(fields.get("path"));
		if (!Files.isDirectory(folder)) {
			if (!"true".equals(fields.get("create_parents"))) {
				error(exchange, 408);
				return;
			}
			Files.createDirectories(folder);
		}
		Path target = folder.resolve(Paths.get(fileName).getFileName().toString());
		if (Files.exists(target) && !"true".equals(fields.get("overwrite"))) {
			error(exchange, 1805);
			return;
		}
		Files.write(target, fileContent.getBytes(StandardCharsets.ISO_8859_1));
		json(exchange, "{\"success\":true,\"data\":{\"blSkip\":false,\"file\":\"" + target.getFileName()
				+ "\",\"pid\":" + ProcessHandle.current().pid() + ",\"progress\":100}}");
	}

	private static void download(HttpExchange exchange, String path) throws IOException {
		Path file = path == null ? null : resolve(path);
		if (file == null || !Files.isRegularFile(file)) {
			byte[] page = "<html><body>404 Not Found</body></html>".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			exchange.sendResponseHeaders(404, page.length);
			exchange.getResponseBody().write(page);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(200, Files.size(file));
		Files.copy(file, exchange.getResponseBody());
	}

	/** A NAS path under the folder, or the folder itself where the path would leave it. */
	private static Path resolve(String path) {
		Path resolved = root.resolve(path.replaceFirst("^/+", "")).normalize();
		return resolved.startsWith(root) ? resolved : root;
	}

	private static String attribute(String headers, String name) {
		int start = headers.indexOf(" " + name + "=\"");
		return start < 0 ? null : headers.substring(start + name.length() + 3, headers.indexOf('"', start + name.length() + 3));
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	private static void error(HttpExchange exchange, int code) throws IOException {
		json(exchange, "{\"success\":false,\"error\":{\"code\":" + code + "}}");
	}

	private static void json(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
	}
}

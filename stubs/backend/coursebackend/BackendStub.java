// 课程后台和微信支付服务器的替身：在 127.0.0.1:80（HTTP）和 :443（HTTPS）上回答 App 用到的每个主机名（见 stubs/hosts）。
// 数据来自 stubs/backend/data.json；HTTPS 证书由 keytool 生成在信任库（javax.net.ssl.trustStore）那个文件里，客户端因此信任它。
// 单独启动：main；测试和 README 的启动命令调用 ensureStarted()，它在另一个 JVM 里启动替身（每个 JVM 一次），已在运行的替身直接沿用。
package coursebackend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendStub {

	public static final int HTTP_PORT = 80;
	public static final int HTTPS_PORT = 443;
	/** 每个应答都带这个头，ensureStarted 据此认出已在运行的替身 */
	static final String MARK = "X-Course-Backend";
	private static final String PASSWORD = "changeit";
	private static final Pattern PAGE = Pattern.compile("/(course|study|trial|banner)/(\\d+)\\.html");

	private static CourseBackend backend;
	private static WxPayServer pay;
	private static byte[] png;
	private static boolean started;

	private BackendStub() {
	}

	/** 单独启动替身（阻塞）。需要的 -D 参数同测试：jdk.net.hosts.file、javax.net.ssl.trustStore、javax.net.ssl.trustStorePassword */
	public static void main(String[] args) throws Exception {
		File keystore = new File(System.getProperty("javax.net.ssl.trustStore", new File(workDir(), "truststore.jks").getPath()));
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(new File(stubsDir(), "backend/data.json").toPath()), StandardCharsets.UTF_8));
		pay = new WxPayServer();
		backend = new CourseBackend(data, pay);
		png = makePng();
		KeyStore ks = loadKeystore(keystore);
		if (ks == null || !ks.containsAlias("coursebackend-trusted")) {
			keystore.delete();
			makeKeystore(keystore);
			ks = loadKeystore(keystore);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password().toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", exchange -> handle(exchange, true));
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 50);
		http.createContext("/", exchange -> handle(exchange, false));
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		log("课程后台替身已启动：http://127.0.0.1:" + HTTP_PORT + "  https://127.0.0.1:" + HTTPS_PORT);
		Thread.currentThread().join();
	}

	/**
	 * 保证替身在运行（每个 JVM 只启动一次）：端口上已有替身就沿用；否则在另一个 JVM 里启动它（同一 class path 和 -D 参数），
	 * 等到端口应答，本 JVM 退出时结束它。另一个 JVM 避开 Robolectric 装入 Conscrypt 后 JDK 的 TLS 服务端失效的问题。
	 */
	public static synchronized void ensureStarted() {
		if (started || running()) {
			started = true;
			return;
		}
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-Djava.awt.headless=true");
		for (String key : new String[] { "jdk.net.hosts.file", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword" }) {
			if (System.getProperty(key) != null) {
				cmd.add("-D" + key + "=" + System.getProperty(key));
			}
		}
		cmd.add("-cp");
		cmd.add(classPath());
		cmd.add(BackendStub.class.getName());
		File logFile = new File(workDir(), "backend.log");
		try {
			final Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(logFile)).start();
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(200)) {
				if (running()) {
					started = true;
					return;
				}
				if (!p.isAlive()) {
					break;
				}
			}
			p.destroy();
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("课程后台替身启动失败", e);
		}
		throw new IllegalStateException("课程后台替身没有在端口 " + HTTP_PORT + "/" + HTTPS_PORT + " 上启动，见 " + logFile);
	}

	/**
	 * 测试读“手机短信”用：替身最近发给该手机号的验证码（它记在 sms.log 里，和信任库在同一目录），没有则 null。
	 */
	public static String lastSmsCode(String mobile) {
		String code = null;
		try {
			for (String line : Files.readAllLines(new File(workDir(), "sms.log").toPath(), StandardCharsets.UTF_8)) {
				String[] parts = line.split(" ");
				if (parts.length == 2 && parts[0].equals(mobile)) {
					code = parts[1];
				}
			}
		} catch (IOException e) {
			return null;
		}
		return code;
	}

	/**
	 * 测试用：此后对列出的调用（action，或 action.method）替身都回答后台维护时网关给的页面（200，HTML 而不是 JSON）；不列调用则恢复。
	 * 调用记在 maintenance.txt 里（和 sms.log 同一目录）。
	 */
	public static void maintenance(String... calls) throws IOException {
		File file = new File(workDir(), "maintenance.txt");
		if (calls.length == 0) {
			file.delete();
		} else {
			Files.write(file.toPath(), utf8(String.join("\n", calls)));
		}
	}

	private static boolean inMaintenance(String action, String method) {
		try {
			List<String> calls = Files.readAllLines(new File(workDir(), "maintenance.txt").toPath(), StandardCharsets.UTF_8);
			return calls.contains(action) || calls.contains(action + "." + method);
		} catch (IOException e) {
			return false;
		}
	}

	static synchronized void sms(String mobile, String code) {
		log("短信：发给 " + mobile + " 的验证码是 " + code);
		try (FileWriter w = new FileWriter(new File(workDir(), "sms.log"), StandardCharsets.UTF_8, true)) {
			w.write(mobile + " " + code + "\n");
		} catch (IOException e) {
			log("短信记录写不进去：" + e);
		}
	}

	static void log(String msg) {
		System.out.println(CourseBackend.format(new Date(), "HH:mm:ss") + " [coursebackend] " + msg);
	}

	// ---------------------------------------------------------------- 请求分发

	private static void handle(HttpExchange ex, boolean secure) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = params(ex);
			Matcher page = PAGE.matcher(path);
			if (path.startsWith("/app/") && path.endsWith(".do") && !path.equals("/app/sso.do")) {
				String action = path.substring(5, path.length() - 3);
				String method = String.valueOf(params.get("method"));
				if (inMaintenance(action, method)) {
					send(ex, 200, "text/html;charset=UTF-8", utf8("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>系统维护中</title></head>"
							+ "<body><h1>系统维护中，请稍后再试</h1></body></html>"));
					return;
				}
				String json = backend.call(action, params);
				if ("loginAction".equals(action) && method.matches("login|autoLogin|loginThirdParty") && "1".equals(JSON.parseObject(json).getString("code"))) {
					// 单点登录：登录成功后转到学习站点，由它写下 route 和 BFSUTC（域名含 sso 的 Cookie）
					ex.getResponseHeaders().add("Location", (secure ? "https://" : "http://") + backend.data.getString("ssoDomain")
							+ "/app/sso.do?ticket=" + backend.ticket(json));
					send(ex, 303, "text/plain", new byte[0]);
				} else {
					send(ex, 200, "application/json;charset=UTF-8", utf8(json));
				}
			} else if (path.equals("/app/sso.do")) {
				String[] answer = backend.redeem(params.get("ticket"));
				if (answer == null) {
					send(ex, 200, "application/json;charset=UTF-8", utf8(CourseBackend.fail("登录已失效，请重新登录")));
				} else {
					String domain = "; Domain=" + backend.data.getString("ssoDomain") + "; Path=/";
					ex.getResponseHeaders().add("Set-Cookie", "route=" + "node1" + domain);
					ex.getResponseHeaders().add("Set-Cookie", "BFSUTC=" + answer[1] + domain);
					send(ex, 200, "application/json;charset=UTF-8", utf8(answer[0]));
				}
			} else if (path.equals("/app/latest")) {
				send(ex, 200, "text/plain;charset=ISO-8859-1", latest(ex).getBytes(StandardCharsets.ISO_8859_1));
			} else if (path.equals("/app/download/" + backend.data.getJSONObject("update").getString("file"))) {
				send(ex, 200, "application/vnd.android.package-archive", updatePackage());
			} else if (path.equals("/pay/unifiedorder")) {
				send(ex, 200, "text/xml;charset=UTF-8", utf8(pay.unifiedOrder(body(ex))));
			} else if (path.equals("/pay/orderquery")) {
				send(ex, 200, "text/xml;charset=UTF-8", utf8(pay.orderQuery(body(ex))));
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", png);
			} else if (page.matches()) {
				page(ex, page.group(1), Integer.parseInt(page.group(2)));
			} else {
				send(ex, 404, "text/plain;charset=UTF-8", utf8("没有这个页面：" + path));
			}
		} catch (RuntimeException e) {
			e.printStackTrace(System.out);
			send(ex, 500, "text/plain;charset=UTF-8", utf8(String.valueOf(e)));
		}
	}

	/** 课程介绍页、学习页（要登录且拥有课程）、试学页、轮播图的链接页 */
	private static void page(HttpExchange ex, String kind, int id) throws IOException {
		String title, text;
		int status = 200;
		if ("banner".equals(kind)) {
			JSONObject banner = null;
			for (Object o : backend.data.getJSONArray("banners")) {
				banner = ((JSONObject) o).getIntValue("id") == id ? (JSONObject) o : banner;
			}
			if (banner == null) {
				send(ex, 404, "text/plain;charset=UTF-8", utf8("没有这个页面"));
				return;
			}
			title = banner.getString("desc");
			text = banner.getString("text");
		} else {
			JSONObject course = backend.course(id);
			if (course == null || "trial".equals(kind) && !course.getBooleanValue("trial")) {
				send(ex, 404, "text/plain;charset=UTF-8", utf8("没有这个课程"));
				return;
			}
			title = course.getString("name");
			if ("course".equals(kind)) {
				text = "主讲：" + backend.teacherNames(course) + "。价格：" + (course.getIntValue("price") == 0 ? "免费" : "￥" + course.getIntValue("price"));
			} else if ("trial".equals(kind)) {
				text = "试学：" + title + " 第一节";
			} else if (backend.sessionOwns(cookie(ex, "BFSUTC"), id)) {
				text = "正在学习：" + title;
			} else {
				status = 403;
				text = "请先登录并购买（或领取）本课程";
			}
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + text + "</p><img src=\"/img/" + kind + "/" + id + ".png\"></body></html>";
		send(ex, status, "text/html;charset=UTF-8", utf8(html));
	}

	/** 升级检查读的 properties 文本，键名按 HomeActivity：“<pre>version”、url、desc */
	private static String latest(HttpExchange ex) {
		JSONObject update = backend.data.getJSONObject("update");
		String host = ex.getRequestHeaders().getFirst("Host");
		StringBuilder sb = new StringBuilder("<pre>version=").append(update.getString("version")).append('\n');
		sb.append("url=https://").append(host == null ? "www.courseapp.example" : host).append("/app/download/").append(update.getString("file")).append('\n');
		sb.append("desc=");
		for (char c : update.getString("desc").toCharArray()) {
			sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return sb.append("\n</pre>\n").toString();
	}

	/** 升级包：一个 zip，里面记着版本和说明 */
	private static byte[] updatePackage() throws IOException {
		JSONObject update = backend.data.getJSONObject("update");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(utf8(update.getString("version") + "\n" + update.getString("desc") + "\n"));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().add("Content-Type", type);
		ex.getResponseHeaders().add("Cache-Control", "no-cache, no-store");
		ex.getResponseHeaders().add(MARK, "1");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** 查询串和表单（application/x-www-form-urlencoded）里的参数 */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		String form = "POST".equals(ex.getRequestMethod()) && !ex.getRequestURI().getPath().startsWith("/pay/") ? body(ex) : "";
		for (String s : ((query == null ? "" : query) + "&" + form).split("&")) {
			int eq = s.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(s.substring(0, eq), "UTF-8"), URLDecoder.decode(s.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static String cookie(HttpExchange ex, String name) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		for (String header : headers == null ? new ArrayList<String>() : headers) {
			for (String part : header.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(name)) {
					return kv[1];
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- 启动用的工具

	/** 端口 80 上是否已经是替身在应答；端口被别的程序占着时报错 */
	private static boolean running() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + HTTP_PORT + "/app/latest").openConnection();
			c.setConnectTimeout(2000);
			c.setReadTimeout(5000);
			c.getResponseCode();
			if (c.getHeaderField(MARK) == null) {
				throw new IllegalStateException("端口 " + HTTP_PORT + " 已被别的程序占用，课程后台替身无法启动");
			}
			c.disconnect();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 用 keytool 生成证书库（没有或缺受信任证书条目时）：一个自签名证书，SAN 列出 hosts 文件里的每个主机名。同一文件里再存一份这个证书作为受信任证书，
	 * 客户端把它当信任库（Robolectric 里的 Conscrypt 只认受信任证书条目）。
	 */
	private static void makeKeystore(File file) throws IOException, InterruptedException {
		Set<String> names = new LinkedHashSet<String>();
		for (String line : Files.readAllLines(new File(stubsDir(), "hosts").toPath(), StandardCharsets.UTF_8)) {
			String[] parts = line.trim().split("\\s+");
			for (int i = 1; i < parts.length && !parts[0].startsWith("#"); i++) {
				names.add("dns:" + parts[i]);
			}
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		File cert = new File(file.getPath() + ".cer");
		keytool(file, "-genkeypair", "-alias", "coursebackend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=www.courses.example", "-ext", "SAN=" + String.join(",", names), "-keypass", password());
		keytool(file, "-exportcert", "-alias", "coursebackend", "-file", cert.getPath());
		keytool(file, "-importcert", "-noprompt", "-alias", "coursebackend-trusted", "-file", cert.getPath());
		cert.delete();
		log("已生成证书库 " + file);
	}

	private static KeyStore loadKeystore(File file) throws Exception {
		if (!file.exists()) {
			return null;
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			ks.load(in, password().toCharArray());
		}
		return ks;
	}

	private static void keytool(File store, String... args) throws IOException, InterruptedException {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
		cmd.addAll(java.util.Arrays.asList(args));
		cmd.addAll(java.util.Arrays.asList("-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", password()));
		if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) {
			throw new IOException("keytool 生成证书库失败：" + store);
		}
	}

	private static String password() {
		return System.getProperty("javax.net.ssl.trustStorePassword", PASSWORD);
	}

	/** stubs/ 目录：hosts 文件所在的目录，没有设置时取当前目录下的 stubs */
	private static File stubsDir() {
		String hosts = System.getProperty("jdk.net.hosts.file");
		return hosts != null ? new File(hosts).getAbsoluteFile().getParentFile() : new File("stubs").getAbsoluteFile();
	}

	/** 替身的工作目录（日志、短信记录）：信任库所在的目录 */
	private static File workDir() {
		String store = System.getProperty("javax.net.ssl.trustStore");
		File dir = store != null ? new File(store).getAbsoluteFile().getParentFile() : new File(System.getProperty("java.io.tmpdir"), "coursebackend");
		dir.mkdirs();
		return dir;
	}

	/** 本 JVM 的 class path，再加上替身和 fastjson 所在的位置（在 Robolectric 或 Maven 插件里 class path 可能不全） */
	private static String classPath() {
		Set<String> parts = new LinkedHashSet<String>();
		for (Class<?> c : new Class<?>[] { BackendStub.class, JSON.class }) {
			try {
				parts.add(new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
			} catch (Exception | Error e) {
				// 取不到位置时只用 java.class.path
			}
		}
		parts.add(System.getProperty("java.class.path"));
		return String.join(File.pathSeparator, parts);
	}

	private static byte[] makePng() throws IOException {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x4a90d9));
		g.fillRect(0, 0, 160, 120);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}

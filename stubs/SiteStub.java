/*
 * Stand-in for the three web sites that the spider scrapes (www.ndrc.gov.cn, www.chinawutong.com,
 * index.0256.cn), for machines that cannot reach them. It is an HTTP proxy target: start it, then
 * run the program with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=<port>, and the requests arrive
 * here with absolute URLs, answered by host and path from small data made in this file.
 *
 *     java stubs/SiteStub.java 8888
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves pages made up in this file for the scraped sites, in place of their real content: notice
 * lists, a freight home page and a price report that needs a session cookie. Every row comes from
 * the fixed arrays and arithmetic here, and the price dates count back from today.
 */
public class SiteStub {
	static final String[] CATEGORIES = {"zcfbl", "gfxwj", "zcfbgg", "zcfbghwb", "zcfbtz"};
	/** The first five hold a keyword of Policy's, the last five none. */
	static final String[] SUBJECTS = {"交通运输", "铁路货运", "物流枢纽", "港口建设", "城市更新",
			"价格监测", "能源统计", "电力市场", "粮食储备", "招标投标"};
	static final LocalDate NOTICE_BASE = LocalDate.of(2026, 11, 30);
	static final int NOTICES = 30, PAGE = 20;
	static final String[] CITIES = {"北京", "上海", "广州", "深圳"};
	static final String[] TRUCKS = {"4.2米", "6.8米", "9.6米", "13米"};
	static final int PRICE_WEEKS = 60;

	static final Set<String> sessions = ConcurrentHashMap.newKeySet();
	static final AtomicInteger nextSession = new AtomicInteger();

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("stand-in listening on port " + server.getAddress().getPort());
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", SiteStub::handle);
		server.start();
		return server;
	}

	static void handle(HttpExchange ex) throws IOException {
		// Through a proxy the request line holds the absolute URL.
		String host = String.valueOf(ex.getRequestURI().getHost());
		String path = ex.getRequestURI().getPath();
		String page = null;
		if (host.equals("www.ndrc.gov.cn")) {
			page = policyList(path);
		} else if (host.equals("www.chinawutong.com") && path.equals("/")) {
			page = freightHome();
		} else if (host.equals("index.0256.cn") && path.equals("/pricex.htm")) {
			String session = "S" + nextSession.incrementAndGet();
			sessions.add(session);
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
			page = "<html><body><form id=\"queryForm\" method=\"post\" action=\"request_report_for_pub_price.action\">"
					+ input("type", "0") + input("marketId", "0") + input("cateId", "0")
					+ input("startLine", "") + input("endLine", "") + "</form></body></html>";
		} else if (host.equals("index.0256.cn") && path.equals("/request_report_for_pub_price.action")
				&& ex.getRequestMethod().equals("POST")) {
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie == null || !sessions.contains(cookie.replaceAll(".*JSESSIONID=([^;]*).*", "$1"))) {
				send(ex, 403, "<html><body>no session</body></html>");
				return;
			}
			page = priceReport(form(ex.getRequestBody()));
		}
		if (page == null) {
			send(ex, 404, "<html><body>404</body></html>");
		} else {
			send(ex, 200, page);
		}
	}

	/** /zcfb/<category>/index.html, index_1.html, ...: PAGE notices a page, newest first. */
	static String policyList(String path) {
		Matcher m = Pattern.compile("/zcfb/(\\w+)/index(?:_(\\d+))?\\.html").matcher(path);
		if (!m.matches() || !Arrays.asList(CATEGORIES).contains(m.group(1))) {
			return null;
		}
		int from = (m.group(2) == null ? 0 : Integer.parseInt(m.group(2))) * PAGE;
		if (from >= NOTICES) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<html><body><ul class=\"list\">\n");
		for (int k = from; k < Math.min(from + PAGE, NOTICES); k++) {
			LocalDate d = NOTICE_BASE.minusDays(k);
			sb.append("<li><a href=\"./").append(d.format(DateTimeFormatter.ofPattern("yyyyMM")))
					.append("/t").append(d.format(DateTimeFormatter.BASIC_ISO_DATE)).append("_").append(k)
					.append(".html\" target=\"_blank\">关于做好").append(SUBJECTS[k % SUBJECTS.length])
					.append("工作的通知（第").append(k).append("号）</a><span>")
					.append(d).append("</span></li>\n");
		}
		return sb.append("</ul></body></html>").toString();
	}

	/** The home page: #rf01 freight rates (t1 route, t4 price) and #rf04 domestic logistics. */
	static String freightHome() {
		StringBuilder sb = new StringBuilder("<html><body><div id=\"rf01\"><dl><dd>线路</dd><dd>车型</dd><dd>时效</dd><dd>运价</dd></dl><ul>\n");
		int row = 0;
		for (String from : CITIES) {
			for (String to : CITIES) {
				if (from.equals(to)) {
					continue;
				}
				// Even rows per kilo in quarters, odd rows per ton.
				String price = row % 2 == 0 ? (row + 1) * 0.25 + "元/公斤" : (150 + 10 * row) + "元/吨";
				sb.append("<li><span class=\"t1\">").append(from).append("→").append(to)
						.append("</span><span class=\"t2\">整车</span><span class=\"t3\">").append(1 + row % 3)
						.append("天</span><span class=\"t4\">").append(price)
						.append("</span><span class=\"t5\">详情</span><span class=\"t6\">联系</span><span class=\"t7\">收藏</span></li>\n");
				row++;
			}
		}
		sb.append(trailing(4)).append("</ul></div>\n<div id=\"rf04\"><dl>");
		for (String head : new String[] {"出发", "到达", "车长", "车型", "载重", "运价", "时效", "发布"}) {
			sb.append("<dd>").append(head).append("</dd>");
		}
		sb.append("</dl><ul>\n");
		for (int i = 0; i < CITIES.length; i++) {
			String[] cells = {CITIES[i], CITIES[(i + 1) % CITIES.length], TRUCKS[i], "厢式",
					(10 + 5 * i) + "吨", (2000 + 300 * i) + "元", (1 + i) + "天", NOTICE_BASE.minusDays(i).toString()};
			sb.append("<li>");
			for (String cell : cells) {
				sb.append("<span>").append(cell).append("</span>");
			}
			sb.append("</li>\n");
		}
		return sb.append(trailing(3)).append("</ul></div></body></html>").toString();
	}

	static String trailing(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append("<li><a href=\"#\">更多</a></li>\n");
		}
		return sb.toString();
	}

	/**
	 * One price a week for the posted route, from today back PRICE_WEEKS weeks, newest first; page
	 * pageNumber of them, PAGE rows a page, with the #pageForm that asks for the next one. A page past
	 * the last row, or of a route without prices, holds one "no data" cell.
	 */
	static String priceReport(Map<String, String> form) {
		String start = form.getOrDefault("startLine", ""), end = form.getOrDefault("endLine", "");
		String pageNumber = form.getOrDefault("pageNumber", "1");
		int i = Arrays.asList(CITIES).indexOf(start), j = Arrays.asList(CITIES).indexOf(end);
		int from = (Integer.parseInt(pageNumber) - 1) * PAGE;
		int weeks = i >= 0 && j >= 0 && i != j ? PRICE_WEEKS : 0;
		StringBuilder sb = new StringBuilder("<html><body><table>\n<tr><th>起点</th><th>终点</th><th>类别</th><th>价格</th><th>日期</th></tr>\n");
		for (int w = from; w < Math.min(from + PAGE, weeks); w++) {
			sb.append("<tr><td>").append(start).append("</td><td>").append(end).append("</td><td>整车</td><td>")
					.append(300 + 20 * i + 10 * j + w % 7).append("</td><td>").append(LocalDate.now().minusWeeks(w)).append("</td></tr>\n");
		}
		if (from >= weeks) {
			sb.append("<tr><td colspan=\"5\">暂无数据</td></tr>\n");
		}
		return sb.append("</table><form id=\"pageForm\" method=\"post\">").append(input("pageNumber", pageNumber))
				.append(input("type", form.getOrDefault("type", ""))).append(input("cateId", form.getOrDefault("cateId", "")))
				.append(input("startLine", start)).append(input("endLine", end)).append("</form></body></html>").toString();
	}

	static String input(String name, String value) {
		return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + value + "\">";
	}

	static Map<String, String> form(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(body.toByteArray(), "UTF-8").split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		return form;
	}

	static void send(HttpExchange ex, int status, String page) throws IOException {
		byte[] bytes = page.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}

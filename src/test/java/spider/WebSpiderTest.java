package spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.SiteStub;

/**
 * Runs each scrape as WebSpider joins it, against the stand-in of stubs/ reached through the
 * JVM's proxy settings, and reads the files written in the month folder.
 */
public class WebSpiderTest {
	static HttpServer stub;
	/**
	 * Relative to the working directory and named from the date at class load, e.g. 202611; read()
	 * resolves every file name under it.
	 */
	static File month = new File(new SimpleDateFormat("yyyyMM").format(new Date()));

	@BeforeClass
	public static void startStub() throws IOException {
		// Port 0 lets the system pick a free port, which is then read back from the bound address.
		stub = SiteStub.start(0);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", Integer.toString(stub.getAddress().getPort()));
	}

	@AfterClass
	public static void stopStub() {
		stub.stop(0);
	}

	static String read(String name) throws IOException {
		// Throws if the scraper wrote no such file, failing the test.
		return new String(Files.readAllBytes(new File(month, name).toPath()), StandardCharsets.UTF_8);
	}

	@Test(timeout = 60000)
	public void policyWritesKeywordNoticesOfEveryListPage() throws IOException {
		WebSpider.Spider0();
		for (String name : new String[] {"发展改革委令", "规范性文件", "公告", "规划文本"}) {
			// Notice 2 has subject index 2, a keyword subject, and stands on the first page of
			// every category.
			assertTrue(name, read(name + ".txt").contains("关于做好物流枢纽工作的通知（第2号）"));
		}
		String notices = read("通知.txt");
		// Notice 22 stands on the second list page, index_1.html.
		assertTrue(notices.contains("http://www.ndrc.gov.cn/zcfb/zcfbtz/202611/t20261108_22.html\r\n"
				+ "关于做好物流枢纽工作的通知（第22号）\r\n2026/11/08\r\n"));
		// Subject index 5 holds no keyword, so its notices must be filtered out.
		assertFalse(notices.contains("价格监测"));
	}

	@Test(timeout = 60000)
	public void roadWritesRatesPerTonAndDomesticRows() throws IOException {
		WebSpider.Spider1();
		String text = read("物通网物流信息.txt");
		assertTrue(text.startsWith("线路                              运价\r\n"));
		// 0.25元/公斤 on the site.
		assertTrue(text.contains("北京→上海                           250元/吨\r\n"));
		// Row 1 is odd, so it is per ton on the site: 150 + 10 × 1 = 160.
		assertTrue(text.contains("北京→广州                           160元/吨\r\n"));
		// Domestic row i = 3: from 深圳 to CITIES[0], truck TRUCKS[3].
		assertTrue(text.contains("深圳                         北京          13米"));
		// The trailing 更多 link rows must not become lines.
		assertFalse(text.contains("更多"));
	}

	@Test(timeout = 120000)
	public void logisticsWritesTheLastYearOfEachRoute() throws IOException {
		WebSpider.Spider2();
		// An ISO date string, so a string comparison orders dates correctly.
		String cutoff = LocalDate.now().minusYears(1).toString();
		String[] routes = {"北京-上海", "上海-北京", "北京-广州", "广州-北京", "广州-上海", "上海-广州"};
		for (String route : routes) {
			String text = read("公路物流运价（" + route + "）.txt");
			Matcher m = Pattern.compile("\\d{4}-\\d{2}-\\d{2}").matcher(text);
			int rows = 0;
			for (; m.find(); rows++) {
				assertTrue(route + " " + m.group(), m.group().compareTo(cutoff) > 0);
			}
			// 52 weeks back and this week: the third result page is read too.
			assertEquals(route, 53, rows);
		}
	}

	@Test(timeout = 30000)
	public void logisticsStopsAtARowWithoutPrices() throws IOException {
		// This test calls Logistics directly, so the folder may not exist yet when it runs alone.
		month.mkdirs();
		Logistics.setPath(month.getPath());
		Logistics.getArticle2("http://index.0256.cn/pricex.htm", null, "北京", "天津");
		String text = read("公路物流运价（北京-天津）.txt");
		assertTrue(text.startsWith("起点      终点      类别      价格      日期\r\n"));
		// The no-data cell must end the scrape, not be written as a row.
		assertFalse(text.contains("暂无数据"));
	}
}

/*
 * Collects policy titles, links and dates from one category's numbered list pages and writes the
 * matching ones to a text file for that category. getArticle0 opens the file and then loops:
 * getDocument fetches a page, getNextUrls0 fills the three static arrays, the entries are written,
 * and Initialize clears them. The loop ends only when a fetch throws, which sets isOver and resets
 * pageNum. Both fields are static and shared, so categories must be crawled one at a time.
 */
package spider;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class Policy {
	static String path = null;//存放所有政策标题、地址和日期的文本路径 
	/**
	 * Next list page number, starting at "index_1.html". Reset to 1 when a page fails to load.
	 */
	static int pageNum=1;
	/**
	 * Set by a failed fetch and cleared by getArticle0 once it stops.
	 */
	static boolean isOver = false;
	
	static String[] urls = new String[20];//存放政策的url
	static String[] titles = new String[20];//存放政策的标题
	static String[] date = new String[20];//存放政策的日期

	
	static PrintStream ps = null;
	
	public static void setPath(String path0){
		path = path0;
	}
	public static Document getDocument(String url){//用于连接政策网页并返回doc对象
		Document doc = null;
		try {
				doc = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.64 Safari/537.31")
				.timeout(8000).get();
		} catch (IOException e) {
			System.out.println("网页不存在！");
			pageNum=1;
			isOver=true;
		}
		return doc;
	}
	public static void getNextUrls0(String courl,String url,Document doc){
		String d = doc.toString();

		// Group 1 is the subdirectory, group 2 the file name and group 3 the link text; the href
		// must start with ./ to match.
		String regex = "<a href=\".\\/(.*?)\\/(.*?)\" target=\"_blank\">(" +
                ".*?)<\\/a>";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(d);
		int j = 0;
		// At most 20 matches are examined per page, so j never passes the 20-slot arrays, and kept
		// entries are packed from index 0.
		for(int i = 0; matcher.find() && i < 20;i++){
			boolean isCover = matcher.group(3).indexOf("交通") !=-1
					||matcher.group(3).indexOf("铁路") !=-1
					||matcher.group(3).indexOf("集装箱") !=-1
					||matcher.group(3).indexOf("物流") !=-1
					||matcher.group(3).indexOf("公路") !=-1
					||matcher.group(3).indexOf("港口") !=-1
					||matcher.group(3).indexOf("联运") !=-1
					||matcher.group(3).indexOf("流通") !=-1
					||matcher.group(3).indexOf("商贸") !=-1
					||matcher.group(3).indexOf("电子商务") !=-1
					||matcher.group(3).indexOf("电商") !=-1			
					||matcher.group(3).indexOf("消费") !=-1
					||matcher.group(3).indexOf("城市") !=-1
					||matcher.group(3).indexOf("规划") !=-1;//在这里设置筛选的关键词				
			if(isCover){
				urls[j] = courl + url + matcher.group(1) + "/" + matcher.group(2);
				titles[j] = matcher.group(3);
				// Characters 1 to 8 of the file name become the date, then slashes are inserted,
				// so ABCDEFGH becomes ABCD/EF/GH. A file name shorter than nine characters makes
				// substring throw, and nothing here catches it.
				date[j] = matcher.group(2).substring(1, 9);//提取日期填入date
				StringBuffer stringBuffer2 = new StringBuffer(date[j]);
				stringBuffer2.insert(4, "/");
				stringBuffer2.insert(7, "/");
				date[j] = stringBuffer2.toString();
				j++;
			}
		}

	}
	public static void Initialize(){//初始化数组的所有元素
		for(int i = 0;i < 20;i++){
			urls[i] = null;
			titles[i] = null;
			date[i] = null;
		}
	}
	
	//逐页抓取政策列表，直到网页不存在为止
	public static void getArticle0(String courl,String url,String index,Document doc){
		File file = null;
		try {
			switch(url){
			case "zcfbl/"://发展改革委令
				file = new File(path + File.separator + "发展改革委令" + ".txt");
				if(!file.exists()){
					file.createNewFile();
				}
				break;
			case "gfxwj/"://规范性文件
				file = new File(path + File.separator + "规范性文件" + ".txt");
				if(!file.exists()){
					file.createNewFile();
				}
				break;
			case "zcfbgg/"://公告
				file = new File(path + File.separator + "公告" + ".txt");
				if(!file.exists()){
					file.createNewFile();
				}
				break;
			case "zcfbghwb/"://规划文本
				file = new File(path + File.separator + "规划文本" + ".txt");
				if(!file.exists()){
					file.createNewFile();
				}				
				break;
			default://通知
				file = new File(path + File.separator + "通知" + ".txt");
				if(!file.exists()){
					file.createNewFile();
				}			
			}
			// PrintStream truncates the file, so each run rewrites the category's list. The
			// default branch also covers zcfbtz/.
			ps = new PrintStream(file, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return;//输出文件无法创建时跳过这一类
		}
		while(true){		
			doc = getDocument(courl + url + index);
			if(isOver == true){
				isOver = false;
				ps.close();
				break;
			}else{
				System.out.println(courl + url + index);
			}
			getNextUrls0(courl,url,doc);				
			// Stops at the first null, which marks the end of this page's packed entries.
			for(int i = 0;i <= 19 && urls[i] != null;i++){
				ps.append(urls[i]+"\r\n");
				ps.append(titles[i]+"\r\n");
				ps.append(date[i]+"\r\n");
			}
			Initialize();//写出本页结果后清空数组，供下一页使用
			// Starting from index.html with pageNum 1, the following pages are index_1.html,
			// index_2.html and so on.
			index = "index_" + pageNum + ".html";
			pageNum++;
		}
	}

}

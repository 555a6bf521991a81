/*
 * Scrapes two rate blocks from one home page and writes them to a single text file. getArticle
 * fetches the page once, then getContent formats the block with id rf01 and getContent1 the block
 * with id rf04. Each pads names with spaces so the later columns line up. A missing page or block
 * yields null, which println writes as the text null.
 */
package spider;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Road {
	static String path1 = null;
	
	public static void setPath(String path){
		path1 = path;
	}
	public static Document getDocument(String url){
		Document doc = null;
		try {
				
				doc = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.64 Safari/537.31").timeout(5000).get();
				
		} catch (IOException e) {
			e.printStackTrace();
		}
		return doc;
	}
	
	/**
	 * Returns null when the page was not fetched or has no element with id rf01.
	 */
	public static String getContent(Document doc){//获取 rf01 区块中的运价信息
		String li = "";
		String space;
		if(doc!=null && doc.getElementById("rf01")!=null){
		
		Element wutongE = doc.getElementById("rf01");
		Elements wutong0 = wutongE.select("dl").select("dd");
		// The header line uses the first and fourth dd. The loop skips the last four li items, so
		// a list of four or fewer gives no rows.
		String dl = wutong0.get(0).text()+ "                              "+wutong0.get(3).text();			
		Elements wutong1 = wutongE.select("li");//wutong1 是所有 li 标签的集合
		for(int i = 0;i<wutong1.size()-4;i++){
			// After these class removals, each li must still have at least two spans: the name,
			// then the price.
			wutong1.get(i).getElementsByClass("t2").remove();//去除不要的信息
			wutong1.get(i).getElementsByClass("t3").remove();
			wutong1.get(i).getElementsByClass("t5").remove();
			wutong1.get(i).getElementsByClass("t6").remove();
			wutong1.get(i).getElementsByClass("t7").remove();//这五行可以去除不要的信息
			Elements wutong2 = wutong1.get(i).select("span");//wutong2是 li 标签里的 span 标签
			space = "";
			// Padding is the header length minus the name length plus 30, so a 2-character header
			// and a 4-character name give 28 spaces.
			for(int j = 0;j<wutong0.get(0).text().length()-wutong2.get(0).text().length()+30;j++){
				space = space + " ";
			}
			String wu = null;
			if((wu = wutong2.get(1).text()).indexOf("公斤")!=-1){
				// Strips the per-kilogram unit, multiplies by 1000 and truncates to an int, so 0.5
				// gives 500 and 0.0015 gives 1. Any other text left over makes parseFloat throw,
				// and that is not caught.
				wu = Integer.toString((int)(Float.parseFloat(wu.replaceAll("元/公斤", ""))*1000))+"元/吨";
			}//按公斤计价的换算成按吨计价
			
			String line = wutong2.get(0).text()+space+wu;
			li = li + line + "\r\n";
		}
		return dl + "\r\n" + li + "\r\n";
		}else{
			return null;
		}
	}
	public static String getContent1(Document doc){//获取国内物流信息
		String li = "";
		String space;
		if(doc!=null && doc.getElementById("rf04")!=null){
		Element wutongE = doc.getElementById("rf04");// 返回 id 为 rf04 的标签，主要内容出现在li中
		Elements wutong0 = wutongE.select("dl").select("dd");//wutong0 是rf04 标签里所有 dd 标签的集合
		 String daoshu = wutong0.get(0).text()+ "                    "+wutong0.get(1).text()+ "       "+wutong0.get(2).text()+ "      "+wutong0.get(3).text()+ "       "+wutong0.get(4).text()+ "        "+wutong0.get(5).text()+ "     "+wutong0.get(6).text()+ "    "+wutong0.get(7).text();
		Elements wutong1 = wutongE.select("li");//wutong1 是所有 li 标签的集合
		// Skips the last three li items. Each remaining li needs eight spans to match the eight dd
		// headers.
		for(int i = 0;i<wutong1.size()-3;i++){
			Elements wutong2 = wutong1.get(i).select("span");//wutong2是 li 标签里的 span 标签
			space = "";
			// The length gap is doubled, so a 2-character header and a 3-character name give
			// 2*(2-3)+25 = 23 spaces. space1 pads the third column the same way with an offset of
			// 8.
			for(int j = 0;j<2*(wutong0.get(0).text().length()-wutong2.get(0).text().length())+25;j++){
				space = space + " ";
			}
			String space1="";
			for(int j=0;j<wutong0.get(2).text().length()-wutong2.get(2).text().length()+8;j++){
				space1=space1+" ";
			}
			String line = wutong2.get(0).text()+space+wutong2.get(1).text()+ "          "+wutong2.get(2).text()+space1+wutong2.get(3).text()
					+ "       "+wutong2.get(4).text()+ "        "+wutong2.get(5).text()+ "     "+wutong2.get(6).text()+ "    "+wutong2.get(7).text();
			li = li + line + "\r\n";
		}
		return daoshu + "\r\n" + li + "\r\n";
		}else{
			return null;
		}
	}
	
	public static void getArticle(String firstUrl1,Document doc){//一条道路运输信息的主要内容
		
		doc = getDocument(firstUrl1);
		
		String content = getContent(doc);
		String content1 = getContent1(doc);
		
		 File file1 = new File( path1+File.separator+"物通网物流信息.txt");
	    try{
			// Overwrites the file on each run.
			PrintStream ps1 = new PrintStream(file1, "UTF-8");
			ps1.println(content);
			ps1.println(content1);
			ps1.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}

}

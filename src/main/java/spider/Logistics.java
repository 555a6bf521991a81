/*
 * Fetches road freight rates for one start and end city pair and writes them to a text file.
 * getArticle2 sets the order: getDocument loads the price page and keeps its response in rs for
 * the cookies, and SimuInput copies the query form into datas. getDocument2 then posts datas with
 * those cookies, and getContent reads the result rows, paging through SimuInput2 and getDocument2.
 * rs, datas, pageNum and path2 are static and shared by every call, so getDocument2 depends on an
 * earlier getDocument and a filled datas.
 */
package spider;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Logistics {
	static String path2 = null;//存放物流运价文本的输出路径
	static Connection.Response rs = null;//存放第一次连接的响应，其 cookies 供第二次连接使用
	/**
	 * Form fields to post next. SimuInput or SimuInput2 builds it, and it is set to null after a
	 * successful post.
	 */
	static Map<String,String> datas = null;
	/**
	 * Last page number requested. getArticle2 resets it to 1 for each route and SimuInput2
	 * increments it.
	 */
	static int pageNum=1; 
	
	public static void setPath(String path){
		path2 = path;
	}
	public static Document getDocument(String url){
		Document doc = null;
		try {
				Connection con = Jsoup.connect(url);
		        con.header("User-Agent",
		         "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.64 Safari/537.31")
				 .timeout(8000).get();
		        
		        // The kept Response supplies the parsed body here and the cookies that
		        // getDocument2 sends. On IOException, null is returned and rs keeps its earlier
		        // value.
		        rs = con.execute();//  一次连接，获取到一个对象
		        doc = Jsoup.parse(rs.body());
		        
		} catch (IOException e) {
			e.printStackTrace();
		}
		return doc;
	}
	public static Document getDocument2(String url){
		Document document=null;
		// The url argument is replaced here, so every call posts to this site root whatever the
		// caller passed.
		url="http://index.0256.cn" ; 
		 try{
             Connection con=Jsoup.connect(url+"/request_report_for_pub_price.action"); // 第二次连接
             con.header("Accept", "text/html, */*; q=0.01"); 
             con.header("Accept-Encoding", "gzip, deflate"); 
             con.header("Accept-Language", "zh-CN,zh;q=0.9");
             
             con.header("User-Agent",
            		 
    				 "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Safari/537.36");
                
    	     con.header("Host",
                     		"index.0256.cn");
    	     con.header("Origin",
                     		"http://index.0256.cn");
    	     con.header("Referer",
         		"http://index.0256.cn/pricex.htm");
                
                           
             // rs must already be set by getDocument. Any failure, including a null rs, ends in
             // the catch below, which prints the message and returns null.
             Connection.Response data = con.ignoreContentType(true).followRedirects(true).method(Connection.Method.POST).data(datas).cookies(rs.cookies()).timeout(10000).execute();//以 POST 提交表单数据
             document=Jsoup.parse(data.body());
             datas=null;
	     } catch (Exception e) {
             System.out.println(e.getMessage());
	     }  
		return document;
	}
	public static void SimuInput(Document doc,String start,String end){
		
		List<Element> et=doc.select("#queryForm");
		datas=new HashMap<>();
				// getAllElements covers the form itself and every descendant. Named fields first
				// get fixed or city values, then each non-empty name is copied into datas; a later
				// duplicate name overwrites an earlier one. With no #queryForm on the page, get(0)
				// throws.
				for(Element e:et.get(0).getAllElements()){
					if(e.attr("name").equals("type")){
						e.attr("value", "-1");
					}
					if(e.attr("name").equals("marketId")){
						e.attr("value", "1");
					}
					if(e.attr("name").equals("cateId")){
						e.attr("value", "7");
					}
					if(e.attr("name").equals("startLine")){
						e.attr("value", start);
					}
					if(e.attr("name").equals("endLine")){
						e.attr("value", end);
					}
					if(e.attr("name").length()>0){
				    datas.put(e.attr("name"), e.attr("value"));
					}
				}
	}
	public static void SimuInput2(Document doc,String start,String end){
		List<Element> et=doc.select("#pageForm");
		datas=new HashMap<>();
				for(Element e:et.get(0).getAllElements()){
					// Incremented once for each pageNumber field, so after the reset in
					// getArticle2 the first page turn requests page 2.
					if(e.attr("name").equals("pageNumber")){
						pageNum=pageNum+1;
						e.attr("value", Integer.toString(pageNum));
					}
					if(e.attr("name").equals("type")){
						e.attr("value", "-1");
					}
					if(e.attr("name").equals("cateId")){
						e.attr("value", "7");
					}
					if(e.attr("name").equals("startLine")){
						e.attr("value", start);
					}
					if(e.attr("name").equals("endLine")){
						e.attr("value", end);
					}
					if(e.attr("name").length()>0){
				    datas.put(e.attr("name"), e.attr("value"));
					}
				}
				System.out.println(datas.toString());
	}
	/**
	 * Appends rows whose fifth cell sorts after the cutoff as a string. It pages forward until a
	 * row fails that test or a page cannot be read on, then writes everything to one file.
	 */
	public static void getContent(Document doc,String start,String end){
		Calendar calr = Calendar.getInstance();
		
		String day=Integer.toString(calr.get(Calendar.DAY_OF_MONTH));
		if(calr.get(Calendar.DAY_OF_MONTH)<10){
			day="0"+day;//day 补足两位，例如 9 要写成 09
		}
		String month=Integer.toString(calr.get(Calendar.MONTH)+1);
		if(calr.get(Calendar.MONTH)+1<10){
			month="0"+month;//month 同样补足两位
		}
		String date=Integer.toString(calr.get(Calendar.YEAR)-1)+"-"+month+"-"+
					day;//截止日期：一年前的今天，早于此日期的记录不再输出
		        
		System.out.println(date);
		
		 // One file per route, named from start and end inside path2. It is written only once,
		 // after paging stops.
		 File file2 = new File( path2+File.separator+"公路物流运价（"+start+"-"+end+"）.txt");
		String content="";
		 Elements table = null;
		 Elements table0=null;
    
		while(true){
			try{
			// Rows of every table on the page are gathered. Row 0 is taken as the header and is
			// added again at the top of each page's chunk.
			table= doc.select("table").select("tr");
			
			 content = content + table.get(0).text().replaceAll(" ", "      ")+ "\r\n";		
			int i = 1;
			for(;i < table.size();i++){
				String data0 = table.get(i).text();
				table0=table.get(i).select("td");
				String date0=table0.get(4).text();
				// Plain string comparison, which orders same-format yyyy-MM-dd values by date. The
				// first row that is not after the cutoff stops all paging.
				if(date0.compareTo(date)>0){
					 content = content + data0 + "\r\n";			
					}else{
						break;
					}
		    }
			if(i >= table.size()){//本页记录都在截止日期之后，翻到下一页继续
				SimuInput2(doc, start, end);
				doc=getDocument2("http://index.0256.cn");
				// continue skips the write below; the loop only leaves through the break after
				// writing.
				continue;
			}
			}catch(Exception e){
				// 没有记录、记录不足五列、没有翻页表单或提交失败时不再翻页，写出已取得的内容
			}
			try{
				PrintStream ps2 = new PrintStream(file2, "UTF-8");
				ps2.println(content);	
				ps2.close();
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		}
	}
	public static void getArticle2(String url,Document doc,String start,String end) {
		// pageNum is static, so it must be reset before each route. The doc argument is ignored
		// and replaced by the fetched page.
		pageNum=1;
		doc = getDocument(url);//url = http://index.0256.cn/pricex.htm 
        SimuInput(doc,start,end);	
        doc=getDocument2(url);
        getContent(doc,start,end);// 物流价格主函数
	}

}

/*
 * Runs three scrapers on a timer. main schedules a task every five hours from start-up, and the
 * task calls Test only on Mondays. Test then starts one thread each for the policy lists, road
 * rates and freight prices. Each thread writes into a directory named by the current year and
 * month.
 */
package spider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.jsoup.nodes.Document;

public class WebSpider {
	
	public static void main(String[] args) {
		
		TimerTask task = new TimerTask(){
			@Override
			public void run(){ 
				Calendar calr = Calendar.getInstance(); 
				// Mondays only; on other days the task does nothing.
				if(calr.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY){
					Test();
				}		
			}
		};
		// 5 × 3600 × 1000 = 18,000,000 ms, well within int range. A Monday therefore gets several
		// runs, each rewriting the same files.
		long period = 1000*3600*5;
		Timer timer = new Timer();
		timer.schedule(task,0,period);
	}
	
	public static void Test(){
		
		Thread t0 = new Thread(new Runnable(){
			public void run(){
				Spider0();
			}
		});
		Thread t1 = new Thread(new Runnable(){
			public void run(){
				Spider1();
			}
		});
		
		Thread t2 = new Thread(new Runnable(){
			public void run(){
				Spider2();
			}
		});
	
		t0.start();
		t1.start();
		t2.start();
	}
	

	
	/* 发表政策爬取的主函数，爬取政策信息并存入txt文件 */
	public static void Spider0(){
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		String date = sdf.format(d);//刚刚我们获取了当前的月份
		// A relative path, so the yyyyMM folder is created under the working directory; mkdirs
		// does nothing if it already exists.
		new File(date).mkdirs();//以月份命名的输出目录
		Policy.setPath(date);
		
		Document doc = null;
		String courl = "http://www.ndrc.gov.cn/zcfb/";
		
		String firstUrl01 = "zcfbl/";
		// Categories run in sequence on this thread because Policy keeps its page counter, flag
		// and arrays in shared static fields.
		Policy.getArticle0(courl, firstUrl01, "index.html", doc);//发展改革委令
		
		String firstUrl02 = "gfxwj/";
		Policy.getArticle0(courl, firstUrl02, "index.html", doc);//规范性文件
		
		String firstUrl03 = "zcfbgg/";
		Policy.getArticle0(courl, firstUrl03, "index.html", doc);//公告
		
		String firstUrl04 = "zcfbghwb/";
		Policy.getArticle0(courl, firstUrl04, "index.html", doc);
		
		String firstUrl05 = "zcfbtz/";
		Policy.getArticle0(courl, firstUrl05, "index.html", doc);
	}
	
	public static void Spider1(){
		Date d0 = new Date();
		SimpleDateFormat sdf0 = new SimpleDateFormat("yyyyMM");
		String date0 = sdf0.format(d0);//刚刚我们获取了当前的月份
		new File(date0).mkdirs();
		Road.setPath(date0);
		
		String firstUrl1 = "http://www.chinawutong.com/";
		Document doc1 = null;
		Road.getArticle(firstUrl1,doc1);// 道路运输主函数
	}
	
public static void Spider2(){
		
		Date d2 = new Date();
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMM");
		String date2 = sdf2.format(d2);//刚刚我们获取了当前的月份
		new File(date2).mkdirs();
		Logistics.setPath(date2);
		
		Document doc2 = null;
		String firstUrl2 = "http://index.0256.cn/pricex.htm";
		// Six routes run in sequence. Each call resets the shared page counter and writes its own
		// file named from the city pair.
		Logistics.getArticle2(firstUrl2, doc2,"北京","上海");
		Logistics.getArticle2(firstUrl2, doc2,"上海","北京");
		Logistics.getArticle2(firstUrl2, doc2,"北京","广州");
		Logistics.getArticle2(firstUrl2, doc2,"广州","北京");
		Logistics.getArticle2(firstUrl2, doc2,"广州","上海");
		Logistics.getArticle2(firstUrl2, doc2,"上海","广州");
	}
}

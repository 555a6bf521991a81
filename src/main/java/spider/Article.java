/*
 * Holds scraped page values in plain fields: a URL, content and next URL, each also kept as an
 * array. The getters return the stored array references, so changes made through them show up
 * here.
 */
package spider;

public class Article {
	private String content = null;
	/**
	 * Only five slots, so setContents needs an index from 0 to 4; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[]contents = new String[5];
	
	private String url = null;
	private String[] urls = new String[10];
	private String nextUrl = null;
	private String[] nextUrls = new String[10];
	
	public void setUrl(String url){
		this.url = url;
	}
	public void setUrls(String[] urls){
		this.urls = urls; 
	}
	public void setContent(String content){
		this.content = content;
	}
	public void setContents(String content,int i){
		this.contents[i] = content;
	}
	public void setNextUrl(String nextUrl){
		this.nextUrl = nextUrl;
	}
	public void setNextUrls(String[] nextUrls){
		this.nextUrls = nextUrls;
	}
	
	public String getUrl(){
		return url;
	}
	public String[]getUrls(){
        return urls;			
	}
	public String getContent(){
		return content;
	}
	public String[] getContents(){
		return contents;
	}
	public String getNextUrl(){
		return nextUrl;
	}
	public String[] getNextUrls(){
        return nextUrls;	
	}
}

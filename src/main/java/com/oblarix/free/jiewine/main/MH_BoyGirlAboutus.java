/*
 * Shows a list of apps in a WebView page, filled from an XML feed or, when offline, from the last
 * saved list. Once the bundled page finishes loading, a worker thread downloads the feed and hands
 * the bytes to the Handle SAX parser, which refills the static list. LoadListData then turns that
 * list into a JSON string in the static datas field and posts to mHandler. On the main thread,
 * LoadMenu passes datas to the page's about() script and dismisses the spinner shown in onCreate.
 * datas is read from preferences in onResume and written back in onStop, so the last list survives
 * restarts.
 */
package com.oblarix.free.jiewine.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.oblarix.free.jiewine.MainActivity;
import com.oblarix.free.jiewine.R;
import com.oblarix.free.jiewine.node.AboutItem;
import com.oblarix.free.jiewine.tool.CommonTool;
import com.oblarix.free.jiewine.util.Progress;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class MH_BoyGirlAboutus extends MainActivity{
	private Handle mHandle = null;
	/**
	 * Static and touched by both the parser thread and the serializer thread; startDocument
	 * empties it at the start of each parse, so it holds only the latest feed's apps.
	 */
	private static ArrayList<AboutItem> list = new ArrayList<AboutItem>();

    private WebView mWebView;
	/**
	 * Placeholder list with a single item, shown when no real list is available.
	 */
	private final String definition = "[{\"list\":[{\"name\":\"加载中...\",\"info\":\"\",\"img\":\"\",\"url\":\"\"}],\"type\":\"软件\"}]";

	/**
	 * JSON text of the list shown on the page; it is set by the serializer thread or loaded from
	 * preferences, and LoadMenu replaces it with the placeholder when it is empty.
	 */
	private static String datas = null;
	private Progress mProgress ;
	
	public MH_BoyGirlAboutus(){
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restores the previously saved list so that an offline start can still show it.
		loadDatas();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Persists whatever datas holds, including the placeholder if that was what was shown.
		saveDatas();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProgress = new Progress(this);

		mProgress.setProgressStyle(Progress.STYLE_SPINNER);
		mProgress.setMessage(getText(R.string.toast_msg));
		mProgress.show();
		
		setContentView(R.layout.aboutus);
		AdView adView = (AdView)findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
		
		mHandle = new Handle(this);
		
		initView();
		
        // Offline, no download starts, so the handler message is posted right away; LoadMenu then
        // shows the saved or placeholder list and dismisses the spinner.
        if(!CommonTool.hasInternet(this)) {
        	Toast.makeText(this, getText(R.string.net_error), Toast.LENGTH_LONG).show();
        	mHandler.sendMessage(mHandler.obtainMessage());
        } 
    }
	
    @Override
	public void initView() {
        super.initView();

        mWebView = (WebView)findViewById(R.id.webview);
        // The completion of this page load is what starts the download (see onProgressChanged
        // below).
        mWebView.loadUrl("file:///android_asset/docroot/about.db");
        
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
        //webview 设置
        final WebSettings webSettings = mWebView.getSettings();
        
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		
        /* 当打开网页的时候调用URL */
        mWebView.setWebViewClient(new WebViewClient() {
        	// Links in the page are expected to carry, after a fixed prefix, a JSON object whose
        	// quotes are written as %22; e.g. a remainder of {%22url%22:%22x%22} parses to
        	// {"url":"x"}, and x is opened with ACTION_VIEW. Returning true keeps the WebView from
        	// navigating itself, even when the JSON fails to parse or has no url.
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		String newurl = url.substring("http://story.app.example/".length());
        		try {
					final JSONObject jsonObject = new JSONObject(newurl.replaceAll("%22", "\""));
					
					if(!jsonObject.isNull("url") && !"".equals(jsonObject.getString("url"))) {
						Uri uri = Uri.parse(jsonObject.getString("url"));
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
               return true;
           }
        });
        
        mWebView.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int progress) {
				// Only the full load triggers the download, so the page's about() function exists
				// by the time LoadMenu calls it.
				if (progress == 100) {			
			         //开启线程
			        if(CommonTool.hasInternet(MH_BoyGirlAboutus.this)) {
			        	// the list downloads off the main thread
			        	new Thread() {
			        		public void run() {
			        			// HttpGet parses the feed synchronously, so LoadListData
			        			// serializes the list only after parsing ends; after a failed
			        			// download it serializes whatever the static list still holds.
			        			HttpGet();
			        			LoadListData();
			        		}
			        	}.start();
			        } 
				}
			}
        });

	}
	
    //网络访问
	private void HttpGet(){
		HttpURLConnection ucon = null;
		
		try{
			URL myURL = new URL("http://api.app.example/apps_android.xml");			
			ucon = (HttpURLConnection) myURL.openConnection();
			ucon.setConnectTimeout(10*1000);
			ucon.connect();
			
			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			// The buffer grows as needed; 50 is only its starting capacity.
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			
			int i = 0;
			for ( ; ; ) {
				if( (i = bis.read()) == -1) {
					break;
				}
				baf.append((byte) i);
			}
			
        	// The whole body is buffered first and then parsed from memory.
        	mHandle.parserData(new ByteArrayInputStream(baf.toByteArray()));
			
			bis.close();
			is.close();
		} catch(Exception e) {
			// On failure the spinner is dismissed here, because otherwise only LoadMenu dismisses
			// it.
			if(ucon != null) {
				ucon.disconnect();
			}
			
			if(mProgress != null){
				mProgress.dismiss();
			}
			
		} finally {
			if(ucon != null) {
				ucon.disconnect();
			}
		}		
	
	}
	
    /**
     * Runs LoadMenu on the main thread, where the WebView may be touched; both the offline path
     * and LoadListData post here.
     */
    final Handler mHandler = new Handler(){  
    	public void handleMessage(Message msg){  
    		super.handleMessage(msg);  
    		LoadMenu();
    	}  
    };  
    
    private void LoadMenu(){
    	// An empty list serializes to exactly the first string checked, so, for example, a feed
    	// with no app elements shows the placeholder item instead of an empty list.
    	if("[{\"list\":[],\"type\":\"软件\"}]".equals(datas) || "".equals(datas) || datas == null) {
    		datas = definition;
    	} else {
    		// Real newline characters in item text become HTML line breaks for the page.
    		datas = datas.replace("\n", "<br>");
    	}
    	
		// datas goes through CommonTool.jsString before being placed inside the single-quoted
		// argument of the page's about() function.
		String javascript = "javascript:" + "about('" + CommonTool.jsString(datas) + "');";
		mWebView.loadUrl(javascript);
		
		mProgress.dismiss();
    }
    
    private void saveDatas(){
        final SharedPreferences.Editor sharedata = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		sharedata.putString("localdata", datas);
		sharedata.commit();
	}

	private void loadDatas() {
		final SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		datas = sharedata.getString("localdata", null);
	}
	
	private void LoadListData(){

		new Thread(){
			public void run(){
		    	try {
		    		// built apart from the field, so a stop meanwhile saves the last whole list
		    		String datas = "[{\"list\":[";
		    		
					for(int i = 0; i < list.size(); i++) {
						// Only the first item gets no leading comma; e.g. two items give
						// [{"list":[{...},{...}],"type":...}].
						if(datas.equals("[{\"list\":[")) {
							datas += "{\"name\":\"" + list.get(i).name + "\",\"info\":\"" + list.get(i).info 
							+ "\",\"img\":\"" + list.get(i).icon + "\",\"url\":\"" + list.get(i).url + "\"";
						} else {
							datas += ",{\"name\":\"" + list.get(i).name + "\",\"info\":\"" + list.get(i).info 
							+ "\",\"img\":\"" + list.get(i).icon + "\",\"url\":\"" + list.get(i).url + "\"";
						}
						
						datas += "}";
					}
					
					datas += "],\"type\":\"软件\"}]";
					// Publishing only the finished string means saveDatas never sees a half-built
					// list.
					MH_BoyGirlAboutus.datas = datas;
					
		    		mHandler.sendMessage(mHandler.obtainMessage());
					
		    	} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}.start();
	}
	
	private static AboutItem ai = null;
	
	/**
	 * SAX callbacks that turn each app element into an AboutItem: url, icon and name come from the
	 * element's attributes, and info comes from its text.
	 */
	class Handle extends DefaultHandler{
		private Context context;
		
		boolean infoS = false;
		
		public Handle(Context context){
			this.context = context;
		}
		
		public void parserData(InputStream buf){
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);// the handler compares localName
		    SAXParser sp;
			try {
				sp = spf.newSAXParser();
			    XMLReader xr = sp.getXMLReader();
			    xr.setContentHandler(this);
			    // external entities are never resolved
			    xr.setEntityResolver(new EntityResolver() {
			    	public InputSource resolveEntity(String publicId, String systemId) {
			    		return new InputSource(new StringReader(""));
			    	}
			    });
			    
			    // Because a character stream is given, the feed is decoded as UTF-8 whatever
			    // encoding the XML declaration names.
			    final InputStreamReader isr = new InputStreamReader(buf,"utf-8");
			    final InputSource is = new InputSource(isr);
			    xr.parse(is);
			    
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void startDocument() throws SAXException {
			// Clearing at the start of each document keeps a repeated download from appending
			// duplicates.
			list.clear();
			
			super.startDocument();
		}
		
		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);
			
			if("app".equals(localName)) {
				infoS = true;
				
				// The item is added to the list at once and is then filled further by characters()
				// through the shared ai field.
				ai = new AboutItem();
				ai.url = attributes.getValue("url");
				ai.icon = attributes.getValue("icon");
				ai.name = attributes.getValue("name");
				
				list.add(ai);
			}
			
		}
		
		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			super.endElement(uri, localName, name);
			
			if("app".equals(localName)) {
				// Text that comes after the closing app tag is no longer added to the item.
				infoS = false;
			}
			
		}
		
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			
			// characters() can deliver one text node in several chunks, so each chunk is appended
			// rather than assigned.
			if( infoS && ch != null && ch.length > 0 ) {
				ai.info += new String(ch,start,length);
			}
		}
	}
	
}

/*
 * Base screen for the tabbed pages. It records itself in Constant.thisActivity so the bottom radio
 * tabs can tell which page is showing. initView loads the banner ad and wires tab switching, and
 * initGG adds a rotating image banner; both look views up by id, so they need a content view
 * holding those ids. initGG fetches ad JSON (and sometimes a version file) on worker threads, and
 * the responses return through HttpClientCallBack on the UI thread. Ad images are downloaded into
 * the static gglist shared by all instances, then a Timer rotates them every 8 seconds, and
 * tapping one opens its link.
 */
package com.oblarix.free.jiewine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.oblarix.free.jiewine.main.MH_BoyGirl;
import com.oblarix.free.jiewine.main.MH_BoyGirlAboutus;
import com.oblarix.free.jiewine.main.MH_BoyGirlDetail;
import com.oblarix.free.jiewine.main.MH_BoyGirlList;
import com.oblarix.free.jiewine.main.MH_BoyGirlMark;
import com.oblarix.free.jiewine.main.MH_BoyGirlMarkList;
import com.oblarix.free.jiewine.tool.Constant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab底部
 */
public class MainActivity extends Activity implements AdListener,
		ViewSwitcher.ViewFactory {
	
	/**底部tab标识*/
	public static int TabNum = 0;

	/** 广告图片切换 */
	private ImageSwitcher mSwitcher;

	/** 广告位一 */
	public AdView adView;

	/**
	 * Static, so all screens share it; created once by initlist and locked in HttpClientCallBack,
	 * so only one screen at a time downloads images while later screens reuse them.
	 */
	public static List<ggNode> gglist;

	/** 提示框*/
	Toast msgToast;
	/**
	 * Screen width in pixels, read in onCreate; makeView sizes the banner from it.
	 */
	public int width = 0;
	/**
	 * Index of the next ad to show; after each switch it points one past the shown item, which the
	 * click handler reads as i - 1.
	 */
	private int i = 0;
	/** 空数据后已重新请求的次数 */
	private int retries = 0;
	private LinearLayout layout;
	public RadioGroup group;
	public RadioButton radio_button0, radio_button1, radio_button2;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		width = getWindowManager().getDefaultDisplay().getWidth();
		// Registers as the current page; the tab listener decides from it which page to finish or
		// start.
		Constant.thisActivity = this;
	}

	protected void onResume() {
		super.onResume();
		// Registering again on resume makes the reference point back to this page after another
		// page registered itself.
		Constant.thisActivity = this;
	}

	public void initView() {
		// 获取标记为adView的视图引用
		adView = (AdView) this.findViewById(R.id.adView);
		// 触发广告加载：
		adView.setAdListener(this);
		adView.loadAd(new AdRequest());

		radio_button0 = (RadioButton) findViewById(R.id.radio_button0);
		radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
		radio_button2 = (RadioButton) findViewById(R.id.radio_button2);

		// Preselects the tab for the current page's group: browse pages tab 0, marked pages tab 1,
		// about tab 2; this runs before the listener is set, so it triggers no navigation.
		if (Constant.thisActivity instanceof MH_BoyGirl
				|| Constant.thisActivity instanceof MH_BoyGirlList
				|| Constant.thisActivity instanceof MH_BoyGirlDetail) {
			radio_button0.setChecked(true);

		} else if (Constant.thisActivity instanceof MH_BoyGirlMark
				|| Constant.thisActivity instanceof MH_BoyGirlMarkList) {
			radio_button1.setChecked(true);

		} else if (Constant.thisActivity instanceof MH_BoyGirlAboutus) {
			radio_button2.setChecked(true);
		}
		group = (RadioGroup) findViewById(R.id.main_radio);

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_button0:
					if (Constant.thisActivity instanceof MH_BoyGirl
							|| Constant.thisActivity instanceof MH_BoyGirlList||
							Constant.thisActivity instanceof MH_BoyGirlDetail) {
						break;
					} else {
						// Leaving the marked or about page for tab 0 only finishes the current
						// page and starts none.
						Constant.thisActivity.finish();

					}
					break;

				case R.id.radio_button1:
					if (Constant.thisActivity instanceof MH_BoyGirlMark
							|| Constant.thisActivity instanceof MH_BoyGirlMarkList) {
						break;
					} else {

						// Going from About to Mark finishes About first; from a browse page, Mark
						// is started on top without finishing anything.
						if (Constant.thisActivity instanceof MH_BoyGirlAboutus) {
							Constant.thisActivity.finish();

						}

						Intent it1 = new Intent(MainActivity.this,
								MH_BoyGirlMark.class);
						startActivity(it1);
					}
					break;
				case R.id.radio_button2:
					if (Constant.thisActivity instanceof MH_BoyGirlAboutus) {
						break;
					} else {
						// Mirrors the Mark case: a marked page is finished before About is
						// started.
						if (Constant.thisActivity instanceof MH_BoyGirlMark
								|| Constant.thisActivity instanceof MH_BoyGirlMarkList) {
							Constant.thisActivity.finish();
						}
						Intent it = new Intent(MainActivity.this,
								MH_BoyGirlAboutus.class);
						startActivity(it);
					}
					break;

				default:
					break;
				}
			}
		});
	}

	public void onDismissScreen(Ad arg0) {
		Log.e("onDismissScreen",
				"--全屏onPresentScreen提出的活动已被驳回，控制返回到您的应用程序--" + arg0);
	}

	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		Log.e("onFailedToReceiveAd", "--当loadAd已经失败--" + arg0 + "---" + arg1);
	}

	public void onLeaveApplication(Ad arg0) {
		Log.e("onLeaveApplication", "--所谓广告触摸时将推出一个新的应用程序-" + arg0);
	}

	public void onPresentScreen(Ad arg0) {
		Log.e("onPresentScreen",
				"--当一个活动中创建您的应用程序前，一个全屏幕的广告UI呈现在他们感人的广告用户调用--"
						+ arg0);
	}

	public void onReceiveAd(Ad arg0) {
		Log.e("onReceiveAd", "--当AdView.loadAd已成功发送。--" + arg0);
	}

	protected void onDestroy() {
		super.onDestroy();
		// the ad rotation ends with the screen
		timer.cancel();
	}
	public static synchronized void initlist() {
		if (gglist == null) {
			gglist = new ArrayList<MainActivity.ggNode>();
		}
		// Counts initlist calls across the process; initGG requests the version file only when the
		// count is exactly 2, e.g. the first screen makes it 1 (no check), the second makes it 2
		// (check), and the callback then makes it 3.
		TabNum++;
	}

	public void initGG() {
		initlist();
		layout = (LinearLayout) findViewById(R.id.mainLayout);
		mSwitcher = new ImageSwitcher(this);
		this.layout.addView(mSwitcher);
		mSwitcher.setFactory(this);
		mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.zoom_enter));
		mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.zoom_exit));
		// Without a connection no request is made and the switcher stays hidden, since makeView
		// sets it to GONE.
		if (isNetworkAvailable(this)) {
			//请求广告数据
			GetHttpBuf("http://push.adserver.example/api/ad/getad/pid/357/tid/11",
					"2");
			//版本更新查看
			if (TabNum == 2) {
				GetHttpBuf(
						"http://push.adserver.example/json_xml/version/95.json",
						"1");
			}
		}
	}

	public void HttpClientCallBack(final String buf, final String id) {
		MainActivity.this.runOnUiThread(new Runnable() {
			public void run() {

				// id "1" is the version response; any other id goes to ad handling.
				if (id.equals("1")) {
					//版本更新
					TabNum++;
					updateVer(buf);
				} else if (buf.equals("")) {
					//返回空数据时重新请求，至多三次
					if (retries++ < 3) {
						GetHttpBuf(
								"http://push.adserver.example/api/ad/getad/pid/357/tid/11",
								"2");
					}
				} else {
					// the ad images load off the main thread, one screen at a time
					new Thread() {
						public void run() {
							synchronized (gglist) {
								try {
									// An empty list means this screen parses and downloads the
									// ads; otherwise it reuses images loaded by an earlier screen
									// and only starts its timer.
									if (gglist.size() < 1) {
										updateAds(buf);
									} else {
										timer.schedule(adTask, 1000, 8000);// 8s刷新一次广告
									}
								} catch (IllegalStateException e) {
									// the screen was closed meanwhile and its timer cancelled
								}
							}
						}
					}.start();
				}
			}
		});
	}

	/**
	 * 更新广告
	 * @param buf
	 */
	private void updateAds(String buf) {

		// Each "msg" entry with an "img" array adds one node built from that array's first object;
		// a missing url or src stays an empty string.
		if (!buf.equals("") && buf != null) {
			try {
				JSONObject json = new JSONObject(buf);
				if (json.has("msg")) {
					JSONArray jArray = json.getJSONArray("msg");
					for (int i = 0; i < jArray.length(); i++) {

						JSONObject jsonImg = jArray.getJSONObject(i);
						if (jsonImg.has("img")) {

							JSONArray imgjs1 = jsonImg.getJSONArray("img");

							JSONObject subObj = imgjs1.getJSONObject(0);
							String url = "";
							String src = "";
							if (subObj.has("url")) {
								url = subObj.getString("url");
							}
							if (subObj.has("src")) {
								src = subObj.getString("src");
							}
							ggNode node = new ggNode(url, src,
									loadImageFromUrl(src));
							gglist.add(node);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The timer starts only when at least one node exists; a JSON error partway through
			// keeps the nodes added before it.
			if (gglist.size() > 0)
				timer.schedule(adTask, 1000, 8000);// 8s刷新一次广告

		}
	}

	/**
	 * 从网络加载广告图片
	 * @param url
	 * @return
	 */
	private Drawable loadImageFromUrl(String url) {

		Drawable d = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL picUrl = new URL(url);
			conn = (HttpURLConnection) picUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(20 * 1000);
			conn.connect();
			is = conn.getInputStream();
			// Reads exactly Content-Length bytes, asking for at most min(10240, remaining) per
			// read, e.g. 25000 bytes arrive as 10240, 10240, 4520; an unknown length (-1) decodes
			// nothing and returns null.
			int length = conn.getContentLength();
			if (length != -1) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] temp = new byte[10 * 1024];
				int readLen = 0;
				int destPos = 0;
				while (destPos < length
						&& (readLen = is.read(temp, 0,
								Math.min(temp.length, length - destPos))) > 0) {
					out.write(temp, 0, readLen);
					destPos += readLen;
				}
				byte[] imgData = out.toByteArray();
				d = new BitmapDrawable(BitmapFactory.decodeByteArray(imgData,
						0, imgData.length));
			}
		} catch (SocketTimeoutException e) {

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				if (conn != null)
					conn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// null on timeout, I/O error or unknown length.
		return d;
	}

	/**
	 * 请求广告数据
	 * @param _url
	 * @param id
	 */
	public void GetHttpBuf(final String _url, final String id) {
		// Each call builds its own client with plain http on port 80, UTF-8 parameters, a 10 s
		// connect timeout and up to 3 retries of requests not yet fully sent.
		Thread mthread = new Thread() {
			public void run() {
				try {
					SchemeRegistry schemeRegistry = new SchemeRegistry();
					SocketFactory sf = PlainSocketFactory.getSocketFactory();
					schemeRegistry
							.register(new Scheme("http", sf, 80));
					HttpParams params = new BasicHttpParams();
					HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
					HttpProtocolParams.setContentCharset(params, "UTF-8");
					HttpProtocolParams.setHttpElementCharset(params, "UTF-8");
					HttpProtocolParams.setUseExpectContinue(params, false);
					HttpConnectionParams.setConnectionTimeout(params, 10000);
					ClientConnectionManager ccm = new ThreadSafeClientConnManager(
							params, schemeRegistry);

					DefaultHttpClient httpClient = new DefaultHttpClient(ccm,
							params);
					httpClient
							.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
									3, false));

					HttpGet request = new HttpGet(_url);
					try {
						HttpResponse response = httpClient.execute(request);

						// Only status 200 reaches the callback; other statuses and exceptions are
						// just logged, so the empty-body retry in HttpClientCallBack never sees
						// them.
						if (response.getStatusLine().getStatusCode() == 200) {
							String buf = EntityUtils.toString(
									response.getEntity(), "utf-8");
							// Runs on this worker thread; the callback itself moves the work to
							// the UI thread.
							HttpClientCallBack(buf, id);// 回调方法
						}
					} catch (Exception e) {

						e.printStackTrace();

					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		};
		mthread.start();
	}
	String url = "";
	String jsdes = "";
	String jsver = "";
	/**
	 * Compares the installed versionName with "ver" by exact string equality, so any difference
	 * shows the dialog, provided the JSON also has "url".
	 */
	private void updateVer(String ver) {
		if (!ver.equals("") && ver != null) {
			try {
				final String vName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				JSONObject json = new JSONObject(ver);
				if (json.has("ver")) {
					jsver = json.getString("ver");
					if (!vName.equals(jsver)) {
						if (json.has("url")) {
							if (json.has("des")) {
								jsdes = json.getString("des");
							}
							// A missing or empty "des" is replaced by a message listing the
							// current and offered versions.
							if (jsdes.equals("")) {
								jsdes = getText(R.string.up_dangqian) + vName + "\n" + getText(R.string.up_xin)
										+ jsver;
							}
							final String urlString = json.getString("url");
							new AlertDialog.Builder(this)
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setTitle(getText(R.string.up_title))
									.setMessage(jsdes)
									.setPositiveButton(getText(R.string.up_enter),new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int whichButton) {
											// Opens the JSON url with whatever app handles
											// ACTION_VIEW.
											Uri uri = Uri.parse(urlString);
											Intent intent = new Intent(Intent.ACTION_VIEW,uri);
											startActivity(intent);
										}
									})
									.setNegativeButton(getText(R.string.up_canel),new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int whichButton) {
										}
									}).show();
						}
					}
				}
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the Timer thread, 1 s after scheduling and then every 8 s, and moves to the UI
	 * thread to swap the image; with 3 ads it shows 0, 1, 2, then i = 3 exceeds 2 and wraps to 0.
	 */
	TimerTask adTask = new TimerTask() {
		public void run() {
			MainActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					if (i > gglist.size() - 1) {
						i = 0;
					}
					mSwitcher.setImageDrawable(gglist.get(i).img);
					mSwitcher.setVisibility(View.VISIBLE);
					i++;
				}
			});
		}
	};
	/**
	 * 广告类
	 *
	 */
	class ggNode {
		public String src;
		/**
		 * Link opened on tap; an empty string makes the tap do nothing.
		 */
		public String url;
		/**
		 * Null when the download failed.
		 */
		public Drawable img;

		public ggNode() {

		}

		public ggNode(String url, String src, Drawable img) {
			this.src = src;
			this.url = url;
			this.img = img;
		}
	}

	/**
	 * 判断是否可联网
	 * @param cx
	 * @return
	 */
	public static boolean isNetworkAvailable(Context cx) {

		ConnectivityManager cm = (ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// false when there is no active network.
		return info != null && info.isConnected();
	}

	/**
	 * One Timer per screen, scheduled from updateAds or HttpClientCallBack and cancelled in
	 * onDestroy; once cancelled, schedule throws IllegalStateException.
	 */
	Timer timer = new Timer();

	public View makeView() {
		ImageView imageView = new ImageView(this);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Keeps a 640:100 ratio with integer division, e.g. width 1080 gives 108000 / 640 = 168
		// px.
		int height = width * 100 / 640;
		imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		// Hidden until adTask sets the first image.
		mSwitcher.setVisibility(View.GONE);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// adTask increments i after showing an item, so i - 1 is the item on screen, e.g.
				// after item 0 is shown, i is 1.
				String url = gglist.get(i - 1).url;
				if (!url.equals("")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					MainActivity.this.startActivity(intent);
				}
			}

		});

		return imageView;
	}

}

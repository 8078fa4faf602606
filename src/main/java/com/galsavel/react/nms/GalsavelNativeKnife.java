/*
 * React Native module exposed to JavaScript under the knife module name; it offers app info, title
 * re-encoding, logging and RSS parsing, and returns its results through callbacks. init extends
 * the base setup by loading this package's PackageInfo and a random UUID that stays fixed for this
 * module instance. getAppInfo reads and advances the open counter persisted by Util, so Util.init
 * must have run before it.
 */
package com.galsavel.react.nms;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.galsavel.Util;
import com.galsavel.lang.Streams;
import com.galsavel.lang.Strings;
import com.galsavel.react.AGalsavelNativeModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GalsavelNativeKnife extends AGalsavelNativeModule {

	private static SoftReference<WritableMap> REFER_APP_INFO = null;

	private static Map<Map<String, Object>, String> CACHED_FILE_PATH = new HashMap<Map<String, Object>, String>();

	protected PackageInfo packageInfo;

	/**
	 * Fixed for one module instance and differs between instances, unlike the identifier that Util
	 * keeps in its properties file.
	 */
	protected String invokeUuid;

	public GalsavelNativeKnife(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@Override
	protected void init() {
		// super.init fills applicationInfo, whose package name is read below, so it must run
		// first.
		super.init();
		ReactApplicationContext reactContext = getReactApplicationContext();
		PackageManager manager = reactContext.getPackageManager();
		try {
			// If the lookup fails, packageInfo stays null and getAppInfo leaves out the
			// packageInfo map.
			packageInfo = manager.getPackageInfo(applicationInfo.packageName, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		invokeUuid = UUID.randomUUID().toString();
	}

	@Override
	public String getName() {
		return INativeModules.NATIVE_MODULES_KNIFE;
	}

	@ReactMethod
	public void getAppInfo(Callback callback) {
		WritableMap writableMap = Arguments.createMap();
		String deviceId;
		if (telephonyManager != null) {
			try {
				deviceId = telephonyManager.getDeviceId();
			} catch (SecurityException ex) {
				// Newer Android versions, or no phone-state permission: the stored random identifier.
				deviceId = Util.getAppRandomIdentifer();
			}
			try {
				telephonyManager.getLine1Number();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			// With no telephony service the stored random identifier is used too.
			deviceId = Util.getAppRandomIdentifer();
		}
		writableMap.putString("deviceId", deviceId);
		writableMap.putString("baseHost", baseApiHost);
		if (packageInfo != null) {
			WritableMap packageInfos = Arguments.createMap();
			packageInfos.putString("versionName", packageInfo.versionName);
			packageInfos.putString("versionCode", String.valueOf(packageInfo.versionCode));
			packageInfos.putString("firstInstallTime", String.valueOf(packageInfo.firstInstallTime));
			packageInfos.putString("lastUpdateTime", String.valueOf(packageInfo.lastUpdateTime));
			writableMap.putMap("packageInfo", packageInfos);
		}
		// Every getAppInfo call advances the persisted counter; for example, a stored 4 reports
		// "5", and a second call in the same run reports "6".
		writableMap.putString("openCount", String.valueOf(Util.getAppOpenCounter()));
		writableMap.putString("uuid", invokeUuid);
		// The map is still built and the counter still advanced when callback is null.
		if (callback != null) {
			callback.invoke(writableMap);
		}
	}

	@ReactMethod
	public void convert(ReadableArray rootArray, String from, String to, Callback callback) {
		WritableArray wa = Arguments.createArray();
		// A null rootArray produces an empty array for the callback.
		if (rootArray != null) {
			int size = rootArray.size();
			for (int i = 0; i < size; i++) {
				ReadableMap readableMap = rootArray.getMap(i);
				WritableMap writableMap = Arguments.createMap();
				// Copies every key with getString, so the entries are expected to hold strings;
				// the title written below replaces the copied one.
				readFrom(writableMap, readableMap);
				String title = readableMap.getString("title");
				if (Strings.isNotBlank(title)) {
					try {
						writableMap.putString("title", new String(title.getBytes(from), to));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						writableMap.putString("title", title);// 异常，直接输入原来的数据
					}
				}
				wa.pushMap(writableMap);
			}
		}
		callback.invoke(wa);
	}

	void readFrom(WritableMap writableMap, ReadableMap readableMap) {
		ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
		while (iterator.hasNextKey()) {
			String key = iterator.nextKey();
			writableMap.putString(key, readableMap.getString(key));
		}
	}

	@ReactMethod
	public void d(String msg) {
		// A null tag becomes the default tag through createTag.
		debug(null, msg);
	}

	@ReactMethod
	public void debug(String tag, String msg) {
		Log.d(createTag(tag), msg);
	}

	@ReactMethod
	public void info(String tag, String msg) {
		// Info messages are written at debug level through debug, with the same tag rule.
		debug(tag, msg);
	}

	@ReactMethod
	public void warn(String tag, String msg) {
		// A null tag falls back to "GalsaVelLog", but a blank non-null tag is passed through as is.
		Log.w(tag == null ? "GalsaVelLog" : tag, msg);
	}

	@ReactMethod
	public void error(String tag, String msg) {
		// Uses the same tag rule as warn: only a null tag is replaced.
		Log.e(tag == null ? "GalsaVelLog" : tag, msg);
	}

	@ReactMethod
	public void trace(String tag, String msg) {
		Log.v(createTag(tag), msg);
	}

	/**
	 * Null, empty or whitespace-only tags such as "  " become "GalsaVelLog"; any other tag is kept
	 * unchanged.
	 */
	String createTag(String tag) {
		if (Strings.isBlank(tag)) {
			return "GalsaVelLog";
		}
		return tag;
	}

	/**
	 * Parse an RSS xml string and pass the items of its first channel to callback.
	 * 
	 * @param xml
	 *            the xml text
	 * @param callback
	 *            receives the array of items that have a title
	 * @param fail
	 *            receives the xml and 0 (parser setup failed) or 1 (parse failed)
	 */
	@ReactMethod
	public void parseRss(String xml, Callback callback, Callback fail) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// These settings keep the parser from loading general or parameter entities from
			// outside the given text; if the parser does not support them, parsing goes on with
			// its default settings.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			if (fail != null) {
				// Code 0 tells fail that the parser could not be created, as opposed to 1 for text
				// that did not parse.
				fail.invoke(xml, 0);
			}
			return;
		}
		Document document = null;
		try {
			// The text is read as characters, so an encoding named in the XML declaration is not
			// applied to it again.
			document = builder.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			e.printStackTrace();
			if (fail != null) {
				fail.invoke(xml, 1);
			}
			return;
		}
		// getElementsByTagName searches all descendants, so a channel at any depth matches, and
		// only the first one in document order is used.
		NodeList channel = document.getDocumentElement().getElementsByTagName("channel");
		WritableArray arrayNode = Arguments.createArray();
		if (channel != null && channel.getLength() > 0) {
			Node node = channel.item(0);
			NodeList childs = null;
			if (node != null) {
				childs = node.getChildNodes();
			}
			if (childs != null && childs.getLength() > 0) {
				// Every direct child of the channel is tried: whitespace text nodes and the
				// channel's own title or link elements yield maps without a title key and are
				// dropped, and so are items that have no title.
				for (int i = 0; i < childs.getLength(); i++) {
					Node item = childs.item(i);
					WritableMap _rssItem = rssItem(item);
					if (_rssItem.hasKey("title")) {
						arrayNode.pushMap(_rssItem);
					}
				}
			}
		}
		if (callback != null) {
			callback.invoke(arrayNode);
		}
	}

	/**
	 * Collects the text of the direct children named title, link, comments, pubDate and guid. A
	 * later duplicate overwrites an earlier one, names must match exactly, and a null item gives
	 * an empty map.
	 */
	WritableMap rssItem(Node item) {
		WritableMap map = Arguments.createMap();
		if (item != null) {
			NodeList childs = item.getChildNodes();
			if (childs != null && childs.getLength() > 0) {
				for (int i = 0; i < childs.getLength(); i++) {
					Node node = childs.item(i);
					if (node != null) {
						String name = node.getNodeName();
						if (name != null) {
							if ("title".equals(name)) {
								map.putString("title", node.getTextContent());
							}
							if ("link".equals(name)) {
								map.putString("link", node.getTextContent());
							}
							if ("comments".equals(name)) {
								map.putString("comments", node.getTextContent());
							}
							if ("pubDate".equals(name)) {
								map.putString("pubDate", node.getTextContent());
							}
							if ("guid".equals(name)) {
								map.putString("guid", node.getTextContent());
							}
						}
					}
				}
			}
		}
		return map;
	}

	/**
	 * Writes the properties over the file's previous contents; a failure to open or store is only
	 * printed, and the finally block closes the stream in either case.
	 */
	void _writeFile(final Properties properties, File file) {
		FileOutputStream fop = null;
		try {
			try {
				fop = new FileOutputStream(file);
				properties.store(fop, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			Streams.safeClose(fop);
		}
	}
}

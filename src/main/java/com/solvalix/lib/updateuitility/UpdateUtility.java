/*
 * Asks a remote service whether a newer app version exists and reacts to its reply. checkForUpdate
 * builds the request with getUpdateUrl, fetches it with Utility.startReadHttpRequest, and parses
 * the body with the small recursive-descent parser here, which works on a CharBuffer whose
 * position moves forward as characters are consumed. The reply leads to an update dialog, an
 * opened link, or PushUtility.checkForPush. Parsed values come back as Hashtable, Vector or
 * String; bare tokens such as true or 3 stay strings. A per-action request counter is kept in
 * SharedPreferences.
 */
package com.solvalix.lib.updateuitility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.nio.CharBuffer;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class UpdateUtility {

	/**
	 * Compared with the reply's show_type and update_type strings.
	 */
	public static final String UPDATE_SHOW_TYPE_ALERT = "0";
	public static final String UPDATE_SHOW_TYPE_WEB = "1";
	public static final String UPDATE_TYPE_NORMAL = "0";
	public static final String UPDATE_TYPE_FORCE = "1";

	static final int appid = 1;
	static final int dt = 3;
	static  final int ct = 1;
	/**
	 * Filled by getUpdateUrl; if the package lookup fails they keep their earlier values, null at
	 * first.
	 */
	static String versionName = null;
	static String packageName = null;

	/**
	 * Counter stored under the key code in a preferences file of the same name; a missing value
	 * reads as -1, so successive calls return 0, 1, 2.
	 */
	static long nextCount(String code, Activity activity) {
		long current = activity.getSharedPreferences(code, Activity.MODE_PRIVATE).getLong(code, -1);
		current++;
		activity.getSharedPreferences(code, Activity.MODE_PRIVATE).edit().putLong(code, current).commit();;
			return current;
	}
	@SuppressWarnings("unused")
	static final String[] StringArray = new String[] {

	};

	/**
	 * Each call advances the counter for the action, so merely building the URL counts as one
	 * request.
	 */
	public static String getUpdateUrl(String action, Activity activity) {
					String did = ((TelephonyManager) activity
							.getSystemService(Context.TELEPHONY_SERVICE))
							.getDeviceId();					
				    String lang = localeToLang(activity.getResources()
							.getConfiguration().locale);
					PackageManager pm = activity.getPackageManager();
					try {
						PackageInfo info = pm.getPackageInfo(
								activity.getPackageName(), 0);
						packageName = info.packageName;
						versionName = info.versionName;
					} catch (PackageManager.NameNotFoundException e1) {
						e1.printStackTrace();
					}

		String url = "http://www.apppush.example/sys/appush/?c=" + action
				+ "&appid=" + packageName + "&dt=" + dt + "&did=" + did
				+ "&lang=" + lang + "&ver=" + versionName+ "&ct=" + nextCount(action,activity);
		return url.trim();
	}
  
	/**
	 * Any exception, such as a parse error or a missing status key, falls back to the push check,
	 * so it still runs whenever no update is shown.
	 */
	public static void checkForUpdate(final Activity activity) {
		String url = getUpdateUrl("update", activity);
		if (Utility.isAppDebugable(activity)) {
			Log.d("UpdateUtility", url);
		}
		Utility.startReadHttpRequest(url, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					if (Utility.isAppDebugable(activity)) {
						Log.d("UpdateUtility", msg.obj.toString());
					}
					Dictionary<Object, Object> dic = parseText(msg.obj
							.toString());
					// Only "true" in any letter case means an update is offered.
					boolean status = Boolean
							.parseBoolean(dic.get("status").toString());
					if (status) {
						String showType = UpdateUtility.toString(dic.get("show_type"));
						String showUrl =UpdateUtility.toString( dic.get("show_url"));	
						// "0" shows a dialog; any other value, including a missing one that
						// toString turns into "null", opens show_url.
						if (showType.equals(UpdateUtility.UPDATE_SHOW_TYPE_ALERT)) {
							showUpdateDialog(activity, dic);
						} else {
							activity.startActivity(new Intent(
									Intent.ACTION_VIEW, Uri.parse(showUrl)));
						}
					} else {
						PushUtility.checkForPush(activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
					PushUtility.checkForPush(activity);
				}
			}

		});
	}

	public static void showUpdateDialog(final Activity activity,
			Dictionary<Object, Object>  item) {
		String type = toString(item.get("update_type"));
		// a forced update offers no "later" button
		int cancelButton = UpdateUtility.UPDATE_TYPE_FORCE.equals(type) ? 0
				: R.string.update_later;

		String description = toString(item.get("update_description"));
		String title = toString(item.get("title"));
		final String updateUrl =toString( item.get("update_url"));
		
		Utility.newYesNoDialog(activity, title,
				description, android.R.drawable.ic_dialog_info,
				R.string.goto_store, cancelButton, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The positive button opens update_url; any other button leads on to the
						// push check.
						if (DialogInterface.BUTTON1 == which) {
							activity.startActivity(new Intent(
									Intent.ACTION_VIEW, Uri.parse(updateUrl)));
						} else {
							PushUtility.checkForPush(activity);
						}
					}
				}).show();
	}

	/**
	 * Exact equality: zh_CN and zh give zh_cn, zh_TW gives zh_tw, ja_JP and ja give jp, and
	 * anything else, zh_HK included, gives en.
	 */
	private static String localeToLang(Locale locale) {
		if (locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE)) {
			return "zh_cn";
		} else if (locale.equals(Locale.TAIWAN)
				|| locale.equals(Locale.TRADITIONAL_CHINESE)) {
			return "zh_tw";
		} else if (locale.equals(Locale.JAPAN)
				|| locale.equals(Locale.JAPANESE)) {
			return "jp";
		}
		return "en";
	}

	public static Dictionary<Object, Object> parseText(String text)
			throws Exception {
		CharBuffer charBuffer = CharBuffer.wrap(text);
		return parseText(charBuffer);
	}

	@SuppressWarnings("rawtypes")
	private static Dictionary<Object, Object> parseText(CharBuffer charBuffer)
			throws Exception {
		return parseDictionary(charBuffer);
	}

	/**
	 * Stray commas are skipped, keys may be quoted or bare, and a repeated key keeps its last
	 * value; {"status":true,"n":3} maps status to "true" and n to "3".
	 */
	private static Dictionary<Object, Object> parseDictionary(
			CharBuffer charBuffer) throws Exception {
		consumeChar('{', charBuffer);
		consumeSpace(charBuffer);
		Dictionary<Object, Object> dic = new Hashtable<Object,Object>();
		while (true) {
			consumeSpace(charBuffer);
			switch (charBuffer.charAt(0)) {
			case ',':
				consumeChar(',', charBuffer);
				break;
			case '}':
				consumeChar('}', charBuffer);
				return dic;
			default:
				Object key = parseExpression(charBuffer);
				consumeChar(':', charBuffer);
				Object value = parseExpression(charBuffer);
				dic.put(key, value);
			}
		}
	}

	private static void consumeChar(char c, CharBuffer charBuffer)
			throws Exception {
		consumeSpace(charBuffer);
		// get advances the position; running out of input throws instead of returning.
		char c2 = charBuffer.get();
		if (c != c2) {
			throw new Exception("a char:" + c + " required, in charBuffer "
					+ charBuffer);
		}
	}

	private static Object parseExpression(CharBuffer charBuffer)
			throws Exception {
		consumeSpace(charBuffer);
		// charAt(0) peeks at the current position without consuming it.
		int firstChar = charBuffer.charAt(0);
		switch (firstChar) {
		case '[':
			return parseArray(charBuffer);
		case '{':
			return parseDictionary(charBuffer);
		case '"':
			return parseString(charBuffer);
		default:
			return parseIdentifier(charBuffer);
		}
	}

	/**
	 * Reads letters, digits, '-', '.' and '+', so -1.5e+3 stays the string "-1.5e+3"; any other
	 * first character yields "" with nothing consumed.
	 */
	private static Object parseIdentifier(CharBuffer charBuffer) {
		StringBuffer sb = new StringBuffer();
		char c = charBuffer.charAt(0);
		while (Character.isLetterOrDigit(c) || c == '-' || c == '.' || c == '+') {
			sb.append(charBuffer.get());
			c = charBuffer.charAt(0);
		}
		return sb.toString();

	}

	/**
	 * Recurses once per whitespace character.
	 */
	private static void consumeSpace(CharBuffer charBuffer) {
		switch (charBuffer.charAt(0)) {
		case ' ':
		case '\n':
		case '\r':
		case '\t':
			charBuffer.get();
			consumeSpace(charBuffer);
		}
	}

	private static String parseString(CharBuffer charBuffer) throws Exception {
		consumeChar('"', charBuffer);
		StringBuffer sb = new StringBuffer();
		while (true) {
			char c = charBuffer.charAt(0);
			switch (c) {
			case '\\':
				sb.append(parseEscapeChar(charBuffer));
				break;
			case '"':
				consumeChar('"', charBuffer);
				return sb.toString();
			default:
				sb.append(charBuffer.get());
				break;
			}
		}
	}

	/**
	 * Only the listed escapes are accepted; others such as \b throw.
	 */
	private static char parseEscapeChar(CharBuffer charBuffer) throws Exception {
		consumeChar('\\', charBuffer);
		char c = charBuffer.get();
		switch (c) {
		case 't':
			// tab
			return '\t';
		case 'r':
			// carriage return
			return '\r';
		case 'n':
			// newline character
			return '\n';
		case '/':
			// forward slash
			return '/';
		case '"':
			// double quote
			return '"';
		case '\\':
			// backslash
			return '\\';
		case 'u':
			return (char) (parseHex(charBuffer));
		default:
				throw new Exception("Wrong escape char:\\"
						+ charBuffer);
		}

	}

	private static int parseHex(CharBuffer charBuffer) {
		StringBuffer sb = new StringBuffer();
		sb.append(charBuffer.get());
		sb.append(charBuffer.get());
		sb.append(charBuffer.get());
		sb.append(charBuffer.get());
		return Integer.parseInt(sb.toString(), 16);
	}

	/**
	 * An element follows each comma directly, so "[1,]" yields "1" and "", the latter from
	 * parseIdentifier meeting ']'.
	 */
	@SuppressWarnings("rawtypes")
	private static Object parseArray(CharBuffer charBuffer) throws Exception {
		consumeChar('[', charBuffer);
        Vector<Object> v = new Vector<Object>();
        while (true) {
            consumeSpace(charBuffer);
            switch (charBuffer.charAt(0)) {
            case ',':
                consumeChar(',', charBuffer);
                v.add(parseExpression(charBuffer));
                break;
            case ']':
                consumeChar(']', charBuffer);
                return v;
            default:
                v.add(parseExpression(charBuffer));
                break;
            }
        }
    }

	/**
	 * Returns 0 for any unparsable input, null included.
	 */
	static int parseInt(String s){
		int value = 0;
		try{
			value = Integer.parseInt(s);
		}catch (Exception ex) {
		
		}
		return value ;
	}
	
	static String toString(Object v){
		// A null value becomes the text "null".
		return v + "";
	}
}

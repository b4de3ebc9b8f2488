/*
 * Debug-only helpers that gate analytics tracing, server selection and crash reporting on flags
 * kept in PreferenceUtil and AppData. OnApplicationLoaded is the entry point: unless the
 * IGNORE_EXCEPTION_HANDLER property is true, it installs a global handler. In debug builds with
 * mailing enabled, that handler collects the logcat dump and the stack trace, opens a mail, and
 * then passes the crash on. The analytics helpers build a text report only when isCalletroMember
 * reads true, and setCalletroMember can store that flag only when getIsInDebugMode finds
 * BuildConfig.DEBUG true through reflection. Server types are kept in both preferences and
 * AppData, and each defaults to 1.
 */
package com.calletro.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.calletro.analytics.AnalyticsAgentUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class APDebugUtil {
	
	public static final String TAG = "APDebugUtil";
	
	public final static String SHOW_DEBUG_DIALOG = "show_debug_dialog";
	
	/**
	 * Preference key read by isCalletroMember and written by setCalletroMember.
	 */
	public final static String CALLETRO_MEMBER = "calletro_member";
	public final static String LOCAL_DATASOURCE_URL = "local_datasource_url";
	public final static String THIRD_PARTY_SERVER_KEY = "third_party_server_key";
	/**
	 * Preference key checked by setDeafultUncaughtExceptionHandler; when it has never been stored
	 * it counts as true.
	 */
	public final static String ENABLE_MAILING_EXCEPTIONS = "enable_mailing_exceptions";
	
	/**
	 * AppData property keys read as booleans in OnApplicationLoaded.
	 */
	public final static String IGNORE_MANIFEST_CHECKER = "ignore_manifest_checker";
	public final static String IGNORE_EXCEPTION_HANDLER = "ignore_exception_handler";
	/**
	 * Preference key read by shouldLoadReactNativeLocalBundle; when it is absent the result is
	 * false.
	 */
	public static final String ENABLE_REACT_NATIVE_LOAD_LOCAL_BUNDLE = "enable_rn_local_bundle";
	
	/**
	 * Installs the crash handler unless IGNORE_EXCEPTION_HANDLER is true; the handler setup still
	 * checks debug mode and the mailing preference itself.
	 */
	public static void OnApplicationLoaded(Context context) {
		
		AppData.getBooleanProperty(IGNORE_MANIFEST_CHECKER);
		
		// To set a default exception handler which will log exceptions and report them to a specific mail.
		boolean ignoreExceptionHandler = AppData.getBooleanProperty(IGNORE_EXCEPTION_HANDLER);
		if (!ignoreExceptionHandler) {
			setDeafultUncaughtExceptionHandler();
		}
	}
	/**
	 * Builds the report and, when getAnalyticsEventData returns text, shows it through
	 * printMessage, which logs it and, for team members, also copies it to the clipboard and shows
	 * a toast.
	 */
	public static void displayAnalyticsEventData(AnalyticsAgentUtil.DataTypes dataType,List analyticsProviders, String value,String func,Map<String, String> properties) {
		String data = getAnalyticsEventData(dataType, analyticsProviders,value,func,properties);
		if(StringUtil.isNotEmpty(data)){
			printMessage(data);
		}
	}
	
	/**
	 * Overload without properties; it passes null, which getAnalyticsEventData turns into an empty
	 * property section.
	 */
	public static void displayAnalyticsEventData(AnalyticsAgentUtil.DataTypes dataType,List analyticsProviders, String value,String func) {
		displayAnalyticsEventData(dataType, analyticsProviders, value, func, null);
	}
	
	public static void logAnalyticsEventData(AnalyticsAgentUtil.DataTypes dataType,List analyticsProviders, String value,String func) {
		logAnalyticsEventData(dataType, analyticsProviders, value, func, null);
	}
	
	/**
	 * Same report as displayAnalyticsEventData, but it is only written to the debug log, with no
	 * clipboard or toast.
	 */
	public static void logAnalyticsEventData(AnalyticsAgentUtil.DataTypes dataType,List analyticsProviders, String value,String func,Map<String, String> properties) {
		 String data = getAnalyticsEventData(dataType, analyticsProviders, value, func, properties);
		 if(StringUtil.isNotEmpty(data)){
			 APLogger.debug(TAG,data);
		 }
	}
	
	/**
	 * Returns null for non-members. Otherwise the text lists the data type, the value and each
	 * property, then a Providers section naming every provider class that declares a method called
	 * func; each name is followed by " , ".
	 */
	public static String getAnalyticsEventData(AnalyticsAgentUtil.DataTypes dataType,List analyticsProviders, String value,String func,Map<String, String> properties) {
	
		if(!isCalletroMember()){
			return null;
		}
		StringBuilder eventData = new StringBuilder();
		eventData.append("Data type: ");
		// dataType must be non-null because toString is called on it; a null value is simply
		// printed as null.
		eventData.append(dataType.toString() + "\n");
		eventData.append("Data value: ");
		eventData.append(value + "\n");
		
		eventData.append("Data property"+"\n");
		if (properties != null){
			for(Map.Entry<String, String> entry : properties.entrySet()){
				if(entry.getValue() != null){
					// Each entry becomes "key" followed directly by the key and the value; a null
					// value is written as the text null.
					eventData.append("key" + entry.getKey() + entry.getValue() + "\n");
				}else{
					eventData.append("key" + entry.getKey() + "null" + "\n");
				}
			}
		}
		
		StringBuilder providerFunc = new StringBuilder();
		providerFunc.append("Providers:\n");
		if (analyticsProviders != null) {
			// A set, so a class with several overloads named func, or several instances of one
			// class, is listed only once.
			Set<String> funcSupportProviders = new HashSet<>();
			Iterator iterator = analyticsProviders.iterator();
			while (iterator.hasNext()) {
				Object provider = iterator.next();
				try {
					// getDeclaredMethods sees only methods declared on the provider's own class,
					// so a func that exists only in a superclass is not matched.
					Method[] methods = provider.getClass().getDeclaredMethods();
					for (Method method : methods) {
						if (method.getName().equals(func))
							funcSupportProviders.add(provider.getClass().getSimpleName());
					}
				} catch (Exception e) {
					// A provider whose methods cannot be read is skipped, and the remaining
					// providers are still checked.
					APLogger.debug(TAG,"fail to find providers" + "\n");
				}
			}
			
			// HashSet iteration order is unspecified, so the provider names can come out in any
			// order.
			Iterator<String> iterProvider = funcSupportProviders.iterator();
			while (iterProvider.hasNext()){
				providerFunc.append(iterProvider.next());
				providerFunc.append(" ");
				providerFunc.append(",");
				providerFunc.append(" ");
			}
			if (!funcSupportProviders.isEmpty()){
				APLogger.debug(TAG,"for func="+func+"support providers="+providerFunc);
			}else{
				APLogger.debug(TAG,"no support providers for func="+func);
			}
		}else{
			// With a null provider list, the report still ends with the bare "Providers:" line.
			APLogger.debug(TAG,"the analytics providers never init");
		}
		return  eventData.toString() +providerFunc.toString();
	}
	
	/**
	 * returns true if the user is a team member
	 * @return true if the user is a team member
	 */
	public static boolean isCalletroMember() {
		// False until setCalletroMember has stored true.
		return PreferenceUtil.getInstance().getBooleanPref(CALLETRO_MEMBER, false);
	}


	/**
	 * sets the team member property to true (debug only)
	 */
	public static void setCalletroMember() {
		// Only debug builds store the flag; in other builds the call does nothing and
		// isCalletroMember keeps returning whatever is stored.
		if (getIsInDebugMode()) {
			PreferenceUtil.getInstance().setBooleanPref(CALLETRO_MEMBER, true);
		}
	}
	/**
	 * returns true if the app's BuildConfig.DEBUG flag is set
	 */
	public static boolean getIsInDebugMode() {
		boolean isInDebugMode = false;
		
		// Loads <package>.BuildConfig by name and reads its DEBUG field; getBoolean(null) is valid
		// because the field is static. Any failure, such as the class not existing under
		// OSUtil.getPackageName(), gives false.
		try {
			// Class for BuildConfig 
			Class buildConfig = Class.forName(OSUtil.getPackageName()	+ ".BuildConfig");
			
			// DEBUG field from BuildConfig 
			Field fieldDebug = buildConfig.getField("DEBUG");
			isInDebugMode = fieldDebug.getBoolean(null);
		} catch (Exception e) {
			isInDebugMode = false;
		}
		
		return isInDebugMode;
	}
	
	/**
	 * print message to log; for team members also copy it to the clipboard and show it as a toast.
	 * @param msg
	 */
	public static void printMessage(String msg){
		// For team members, this must run on a thread with a Looper, as Toast.makeText requires
		// one; the message is logged in every case.
		if (isCalletroMember()) {
			
			ClipboardManager clipboard = (ClipboardManager) AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("properties copied", msg);
            clipboard.setPrimaryClip(clip);

            Toast.makeText(AppContext.get(), msg,Toast.LENGTH_LONG).show();
		}
		APLogger.debug(TAG,msg);
	}
	
	/**
	 * set the server_type
	 * @param serverType map of the server properties, or null to load them from the preferences
	 */
	public static void setServerProperties(HashMap<String, Integer> serverType) {
		PreferenceUtil pref = PreferenceUtil.getInstance();
		// With null, the stored preferences (1 when unset) are loaded into AppData. Otherwise the
		// map must hold both keys, since each value is unboxed to an int and written to
		// preferences before AppData.
		if( serverType == null) {
			serverType = new HashMap<String, Integer>();
			serverType.put("server_type", pref.getIntPref("server_type", 1));
			serverType.put("stars_server_type", pref.getIntPref("stars_server_type", 1));
		} else {
			pref.setIntPref("server_type", serverType.get("server_type"));
			pref.setIntPref("stars_server_type", serverType.get("stars_server_type"));
		}
		
		// AppData holds the values as strings, for example 2 becomes "2", which
		// getPropertiesServerData parses back.
		AppData.setProperty("server_type", String.valueOf(serverType.get("server_type")));
		AppData.setProperty("stars_server_type", String.valueOf(serverType.get("stars_server_type")));
	}
	
	/**
	 * get the servertype
	 * @return HashMap of the server property.
	 */
	public static HashMap<String, Integer> getPropertiesServerData() {
		HashMap<String, Integer> serverData = new HashMap<String, Integer>(3);
		String serverType = AppData.getProperty("server_type");
		String starsServerType = AppData.getProperty("stars_server_type");
		
		// Each entry falls back to 1 when the AppData string is empty or not a number; for
		// example, "abc" gives 1 and "3" gives 3.
		serverData.put("server_type", (!StringUtil.isEmpty(serverType) && StringUtil.isANumber(serverType) ? Integer.parseInt(serverType) : 1));
		serverData.put("stars_server_type", (!StringUtil.isEmpty(starsServerType) && StringUtil.isANumber(starsServerType) ? Integer.parseInt(starsServerType) : 1));
		
		return serverData;
	}


	/**
	 * Set RuntimeException handler onto application thread
	 */
	public static void setDeafultUncaughtExceptionHandler() {
		// Mailing is on unless the preference was stored as false, and the handler is installed
		// only in debug builds.
		boolean enableMail = PreferenceUtil.getInstance().getBooleanPref(ENABLE_MAILING_EXCEPTIONS, true);
 		if (getIsInDebugMode() && enableMail) {
			// The previous default handler is captured so that the crash still reaches it after
			// the mail is prepared.
			final Thread.UncaughtExceptionHandler defHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

				@Override
				public void uncaughtException(Thread thread, Throwable throwable) {
					
					String LOGCAT_CMD = "logcat -d";
					StringBuilder log = new StringBuilder();
					
					try {
						// logcat -d prints the current buffer and exits, so the read loop ends;
						// the lines are joined with no separator.
						Process process = Runtime.getRuntime().exec(LOGCAT_CMD);
				        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				        String line;
			            while((line = bufferedReader.readLine()) != null){
			            	log.append(line);
			            }
				        
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						
						// The mail body holds the stack trace and OSUtil.getDeviceData; the logcat
						// text is only written to the log, not mailed.
						throwable.printStackTrace(pw);
						
						Context context = AppContext.get();
						// The recipient comes from the string resource named debug_mail_address.
						String mailAddress = context.getResources().getString(OSUtil
								.getStringResourceIdentifier("debug_mail_address"));
						String packageName = OSUtil.getPackageName();

						String[] mailRecipients = new String[] { mailAddress };
						String mailSubject = "crash log - " + packageName;
						String mailText = sw.toString() + "\n" + OSUtil.getDeviceData(context);
						OSUtil.launchMail(context, mailRecipients, mailSubject, mailText, false);
			            
						Log.e("TestApplication", "Uncaught exception is: " + log.toString());
					} catch (IOException ioEx) {
						Log.d("TestApplication", ioEx.getMessage());
				    }
					// Hands the crash to the handler that was in place before this one.
					defHandler.uncaughtException(thread, throwable);
				}
			});
		}
	}
	
	/**
	 * Controlled by the ENABLE_REACT_NATIVE_LOAD_LOCAL_BUNDLE preference, which defaults to false.
	 */
	public static boolean shouldLoadReactNativeLocalBundle() {
	    return PreferenceUtil.getInstance().getBooleanPref(ENABLE_REACT_NATIVE_LOAD_LOCAL_BUNDLE, false);
    }
}

/*
 * Base class for analytics agents. Most methods are empty hooks for session, event, timed-event,
 * player and real-time callbacks, which concrete agents override. initializeAnalyticsAgent must
 * run first, because it injects the shared AnalyticsStorage from the component held by
 * AnalyticsComponentHolder, and the event methods that merge default properties read that storage.
 * setParams parses a configuration map into a lowercase blacklist. isNotBlacklisted checks event
 * names against it, and getConfiguration hands back the raw value so the configuration can be
 * re-applied later.
 */
package com.calletro.analytics;

import android.app.Activity;
import android.content.Context;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;
import com.calletro.util.RemotePropertiesUtil;
import com.calletro.util.StringUtil;

import sdk.main.analytics.di.AnalyticsComponentHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the protocol for core analytics.
 */
public abstract class BaseAnalyticsAgent {

    /**
     * Configuration key whose value is the delimiter-separated list of event names to suppress;
     * setParams reads it and getConfiguration writes it back.
     */
    public static final String BLACKLISTED_EVENTS_KEY = "blacklisted_events";
    public static final String BLACKLISTED_EVENTS_DELIMITER = ";";

    /**
     * Holds the runtime subclass's fully qualified name, not BaseAnalyticsAgent's, because
     * getClass() is evaluated per instance.
     */
    public String clazz = this.getClass().getName();

    /**
     * Raw blacklist string kept unparsed so getConfiguration can return exactly what setParams
     * received.
     */
    public String originalsListEvents;
    /**
     * Lowercased blacklist entries; stays null until setParams sees the blacklist key, and
     * isNotBlacklisted treats null as blocking nothing.
     */
    public Set<String> blackListEvents;

    /**
     * Filled by initializeAnalyticsAgent; it is null until then, so calling the default-merging
     * event methods earlier would fail on the storage call.
     */
    @Inject
    public AnalyticsStorage storage;

    /**
     * Injects the storage field through the component in AnalyticsComponentHolder; the context
     * argument is not used here.
     */
    public void initializeAnalyticsAgent(Context context) {
        AnalyticsComponentHolder.getInstance().getComponent().inject(this);
    }


    /**
     *  This method is called when the App is started
     *  @param context App context
     */
    public void startTrackingSession(Context context) {}

    /**
     *  This method is called when the app is stopped.
     *  @param context App context
     */
    public void stopTrackingSession(Context context){}

    /**
     *  This method is called when the app is paused.
     *  @param context App context
     */
    public void pauseTracking(Context context){}

    /**
     *  This method is called when the App is resumed
     *  @param context App context
     */
    public void resumeTracking(Context context){}

    public void sendStandardProperties(JSONObject json){}

    public void sendUserProperties(JSONObject json) throws JSONException {}

    /**
     * Creates tracking for the App.
     *
     */
    public void createTracking(Context context){}

    /**
     * Flush all events from the app
     */
    public void flushEvents(Context context){}

    public void sendUserID(String string){}

    public void trackCampaignParamsFromUrl(String campaign_id){}



    /**
     * Sets a screen view with the given name.
     * @param activity
     * @param name
     */
    public void setScreenView(Activity activity, String name){}




    /*
    **
    *** Events section
    **
    */

    public void logEvent(String eventName){}
    /**
     * Base behaviour adds the storage's default properties to the caller's map in place, so an
     * overriding subclass that calls super sees the defaults in its own map.
     */
    public void logEvent(String eventName, TreeMap<String, String> parameters) {

        if (parameters == null) {
            parameters = new TreeMap<>();
        }

        // If getDefaultMapProperties throws, putAll never runs, so the map keeps only the caller's
        // entries and the event still proceeds.
        try {
            parameters.putAll(storage.getDefaultMapProperties());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /*
    **
    *** Video events section
    **
    */

    //// StartTimedEvents ////

    public void startTimedEvent(String name){}
    /**
     * Same in-place merge of default properties as logEvent, applied when a timed event starts.
     */
    public void startTimedEvent(String name, TreeMap<String, String> parameters) {

        if (parameters == null) {
            parameters = new TreeMap<>();
        }

        try {
            parameters.putAll(storage.getDefaultMapProperties());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void logVideoEvent(String eventName, TreeMap<String, String> parameters) {
    }


    //// Endatimed Events ////
    public void endTimedEvent(String name){}
    /**
     * Same in-place merge of default properties as logEvent, applied when a timed event ends.
     */
    public void endTimedEvent(String name, TreeMap<String, String> parameters) {

        if (parameters == null) {
            parameters = new TreeMap<>();
        }

        try {
            parameters.putAll(storage.getDefaultMapProperties());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Events that draw on top of the normail Analytics for events that sent in the player and not from UI.
     * Generally, they have the same workflow as Analytics.
     */
    //// Player logs ////
    public void logPlayEvent(long timePassed) {
    }

    public void logPauseEvent(long timePassed) {
    }


    public void logStopEvent(long timePassed) {
    }

    public void logVideoEndEvent(long timePassed) {
    }


    public void logBufferingStartEvent() { }

    public void logBufferingEndEvent() { }


    public void logSeekStartEvent(long timePassed) {
    }


    public void logSeekEndEvent(int timePassed) {
    }


    //// Player UI logs ////
    public void logFullscreenPressed(int fullscreenOn) {
    }

    public void logPauseButtonPressed() {
    }

    public void logResumeButtonPressed() {
    }

    public void logPlayerEnterBackground() {
    }

    //// Player info ////
    public void generalPlayerInfoEvent(Map<String, String> parameters) {

        // Accepts any Map, unlike the TreeMap-typed event methods, but merges the storage defaults
        // the same way.
        if (parameters == null) {
            parameters = new TreeMap<>();
        }

        try {
            parameters.putAll(storage.getDefaultMapProperties());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void handlePlayerError(String error) {
    }

    //// Real time interaction ////
    public void logRealTimeInteractionEvent(String eventName) {
    }

    public void logRealTimeInteractionEvent(String eventName, Map<String, String> parameters) {
    }

    public void analyticsSwitch(boolean analyticsOn) {
    }

    /**
     * Analytics params configuration.
     * @param map matched event name and event params.
     */
    public void setParams(Map map) {
        // A map without the blacklist key leaves the previous blacklist unchanged, so repeated
        // calls only replace it when the key is present.
        if(null != map && map.containsKey(BLACKLISTED_EVENTS_KEY)) {
            // toString accepts a non-String value from the raw Map and stores its textual form.
            originalsListEvents = map.get(BLACKLISTED_EVENTS_KEY).toString();
            String[] blackListEventsArray = StringUtil.toArray(originalsListEvents, BLACKLISTED_EVENTS_DELIMITER);
            // Lowercasing every entry here, and the looked-up name in isNotBlacklisted, makes
            // matching case-insensitive. For example, if "Play;Pause" splits into two entries, the
            // set holds "play" and "pause", and "PLAY" is then blocked.
            List<String> normalized = listToLowercase(Arrays.asList(blackListEventsArray));
            // A HashSet drops duplicate entries and gives constant-time lookups for
            // isNotBlacklisted.
            blackListEvents = new HashSet<>(normalized);
        }
    }

    /**
     * Convert all strings to lowercase
     * @param eventNames
     * @return
     */
    public List<String> listToLowercase(List<String> eventNames) {
        // Builds a new list in the input's order and leaves the input untouched; this matters
        // because Arrays.asList is backed by the split array.
        List<String> lowercased = new ArrayList<>();

        for(String eventName: eventNames) {
            lowercased.add(eventName.toLowerCase());
        }

        return lowercased;
    }

    /**
     * Check if event name is black listed. Case not sensitive.
     * @param eventName
     * @return
     */
    public boolean isNotBlacklisted(String eventName) {

        // Returns true when no blacklist has been set or the name is empty according to
        // StringUtil.isNotEmpty, so only a non-empty name found in the set is rejected.
        if (blackListEvents != null && StringUtil.isNotEmpty(eventName) && blackListEvents.contains(eventName.toLowerCase())) {
            return false;
        }

        return true;
    }

    /**
     * Return params configuration.
     * @return
     */
    public Map<String, String> getConfiguration() {
        // Returns an empty map when no blacklist string has been stored, so the result is never
        // null.
        Map<String, String> configMap = new HashMap<>();
        if (StringUtil.isNotEmpty(originalsListEvents)) {
            configMap.put(BLACKLISTED_EVENTS_KEY, originalsListEvents);
        }
        return configMap;
    }

    /**
     * Collect extra parameters from remote data whose names are among the supported params.
     * @param supportedParams Params what analytics provider supports for current event.
     * @return result mappings for specified params names and values from remote data.
     */
    public Map<String, String> getExtraParameters(Set<String> supportedParams) {

        // TreeMap keeps the returned parameters sorted by name.
        Map<String, String> result = new TreeMap<>();
        Map<String, String> extraMap = getParamsForMatch();

        // Filters the remote parameters down to the supported names; for example, remote {a=1,
        // b=2} with supported {b} gives {b=2}.
        for (String s : extraMap.keySet()) {

            // A null supportedParams matches nothing, so the result is then an empty map.
            if (supportedParams != null && supportedParams.contains(s)) {
                result.put(s, extraMap.get(s));
            }
        }

        return result;
    }

    /**
     * Copies the remote matching parameters into a fresh sorted map so the caller iterates over
     * its own copy, not the map RemotePropertiesUtil returned.
     */
    private Map<String, String> getParamsForMatch() {

        TreeMap<String, String> result = new TreeMap<>();
        result.putAll(RemotePropertiesUtil.getParametersForMatching());

        return result;
    }

}

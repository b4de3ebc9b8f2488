/*
 * Names the kinds of analytics data and carries an AnalyticsStorage that
 * AnalyticsStorageComponent.inject fills in; the field stays null until that injection has run.
 */
package com.calletro.analytics;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

import javax.inject.Inject;

public class AnalyticsAgentUtil {

    /**
     * The kinds of analytics data that the agents send.
     */
    public enum DataTypes {
        EVENT,
        TIMED_EVENT,
        END_TIMED_EVENT,
        VIDEO_EVENT,
        PLAYER_INFO,
        SCREEN_VIEW,
        USER_PROPERTIES,
        STANDARD_PROPERTIES
    }

    @Inject
    public AnalyticsStorage analyticsStorage;
}

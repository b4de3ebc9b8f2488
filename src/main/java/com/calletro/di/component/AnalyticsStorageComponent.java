/*
 * Declares injection into AnalyticsAgentUtil, whose @Inject AnalyticsStorage field it fills, and
 * into BaseAnalyticsAgent.
 */
package com.calletro.di.component;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.analytics.BaseAnalyticsAgent;

public interface AnalyticsStorageComponent {

  void inject(AnalyticsAgentUtil analyticsAgentUtil);

  void inject(BaseAnalyticsAgent baseAnalyticsAgent);
}

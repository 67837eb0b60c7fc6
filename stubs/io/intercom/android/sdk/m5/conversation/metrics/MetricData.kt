// Stands in for the Intercom Android SDK's io.intercom.android.sdk.m5.conversation.metrics.MetricData.
package io.intercom.android.sdk.m5.conversation.metrics

class MetricData

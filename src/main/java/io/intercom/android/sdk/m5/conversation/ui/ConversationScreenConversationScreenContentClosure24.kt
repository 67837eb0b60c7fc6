/*
 * Shared single-instance callback for MetricData; the metric passed in is dropped, nothing
 * recorded.
 */
package io.intercom.android.sdk.m5.conversation.ui

import io.intercom.android.sdk.m5.conversation.metrics.MetricData

internal object ConversationScreenConversationScreenContentClosure24 : (MetricData) -> Unit {
    override fun invoke(metricData: MetricData) = Unit
}

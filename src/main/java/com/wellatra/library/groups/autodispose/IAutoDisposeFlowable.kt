/*
 * Implementers hand out a FlowableSubscriber for their element type T.
 */
package com.wellatra.library.groups.autodispose

import io.reactivex.FlowableSubscriber

interface IAutoDisposeFlowable<T> {
    fun getFlowableSubscriber(): FlowableSubscriber<T>
}

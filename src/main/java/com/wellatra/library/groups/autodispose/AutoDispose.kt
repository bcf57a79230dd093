/*
 * Builds a converter that wraps an upstream Flowable in an AutoDisposeFlowable tied to a lifecycle
 * owner, which may be null.
 */
package com.wellatra.library.groups.autodispose

import androidx.lifecycle.LifecycleOwner
import io.reactivex.FlowableConverter

object AutoDispose {
    @JvmStatic fun <T> autoDispose(lifecycleOwner: LifecycleOwner?):FlowableConverter<T, AutoDisposeFlowable<T>>{
        return FlowableConverter {
            AutoDisposeFlowable(it,lifecycleOwner)
        }
    }
}

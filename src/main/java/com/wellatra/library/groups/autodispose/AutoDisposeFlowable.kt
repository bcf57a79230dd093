/*
 * Binds a Flowable subscription to an Android lifecycle. On subscription, AutoDisposeFlowable puts
 * a delegate between the upstream and the real subscriber. The delegate passes every signal
 * straight through and registers itself as an observer of the owner's lifecycle. On ON_DESTROY it
 * disposes or cancels the downstream subscriber. With a null owner nothing is registered, and the
 * stream behaves like the plain upstream.
 */
package com.wellatra.library.groups.autodispose

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.Flowable
import io.reactivex.FlowableSubscriber
import io.reactivex.disposables.Disposable
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class AutoDisposeFlowable<T>(private val upStream: Flowable<T>, private val lifecycleOwner: LifecycleOwner?):Flowable<T>(){
    override fun subscribeActual(subscriber: Subscriber<in T>?) {
        // The cast requires the downstream subscriber to implement FlowableSubscriber. The
        // delegate is created here, so each subscription registers its own lifecycle observer.
        upStream.subscribe(
            AutoDisposeFlowableDelegate(
                subscriber as FlowableSubscriber<T>,
                lifecycleOwner
            )
        )
    }

    class AutoDisposeFlowableDelegate<T>(
        private val delegateObserver:FlowableSubscriber<T>,owner: LifecycleOwner?) : FlowableSubscriber<T>, LifecycleObserver,IAutoDisposeFlowable<T> {

        init {
            // A failure while registering is only printed. The subscription then goes on without
            // any lifecycle binding, so nothing disposes it on destroy.
            try {
                owner?.lifecycle?.addObserver(this)
            }catch (e:Exception){
                e.printStackTrace()
            }catch (e:Error){
                e.printStackTrace()
            }
        }

        // Releases the downstream subscriber once the owner is destroyed
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Removing the observer first means this delegate gets no further lifecycle
                // events.
                source.lifecycle.removeObserver(this)
                // A subscriber that is neither Disposable nor Subscription is left running after
                // destroy.
                delegateObserver.let {
                    if (it is Disposable) {
                        if (!it.isDisposed)
                            it.dispose()
                    }else if(it is Subscription) {
                        it.cancel()
                    }
                }
            }
        }

        override fun getFlowableSubscriber(): FlowableSubscriber<T> {
           return delegateObserver
        }

        override fun onComplete() {
            delegateObserver.onComplete()
        }

        override fun onError(throwable: Throwable?) {
            delegateObserver.onError(throwable)
        }

        override fun onNext(t: T) {
            delegateObserver.onNext(t)
        }

        override fun onSubscribe(subscription: Subscription) {
            // The upstream Subscription goes directly downstream, so requests and cancels from the
            // subscriber reach the upstream without passing through this delegate.
            delegateObserver.onSubscribe(subscription)
        }
    }
}

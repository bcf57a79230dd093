/*
 * Singleton that records when the React Native side reports its component as mounted, and forwards
 * that event to one registered listener.
 */
package com.youdao.hlyd.kendao.app.login.module

class RNLifeCycleManager private constructor() {
    private enum class Singleton {
        INSTANCE;

        val instance = RNLifeCycleManager()
    }

    companion object {
        @JvmStatic
        fun getInstance(): RNLifeCycleManager {
            return Singleton.INSTANCE.instance
        }
    }
    lateinit var lifecycleManager: RNLifeCycleManager
        private set
    private var rnLifeCycleListener: RNLifeCycleListener? = null

    /**
     * There is a single slot: a new listener replaces the previous one.
     */
    fun setRnLifeCycleListener(rnLifeCycleListener: RNLifeCycleListener?) {
        this.rnLifeCycleListener = rnLifeCycleListener
    }

    interface RNLifeCycleListener {
        fun componentDidMount()
    }
    /**
     * Stays true once set; release clears only the listener, not this flag.
     */
    var isComponentDidMount = false
        private set

    fun componentDidMount() {
        isComponentDidMount = true
        rnLifeCycleListener?.componentDidMount()
    }

    fun release() {
        rnLifeCycleListener = null
    }
}

/*
 * Property delegate that holds its value through a WeakReference, so a read returns null once the
 * referent has been garbage-collected. The optional initializer runs once, at construction.
 * Assigning null drops the reference.
 */
package com.wellatra.library.groups.common.weak

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 弱引用，用法
 * private var weak: String? by Weak()
 * 注意加上private
 */
public class Weak<T : Any>(initializer: (() -> T)? = null) : ReadWriteProperty<Any?, T?> {

    private var weakReference: WeakReference<T>? = null

    init {
        initializer?.invoke()?.let {
            weakReference = WeakReference(it)
        }
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        return weakReference?.get()
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        weakReference = value?.let { WeakReference(it) }
    }
}

/*
 * Records the time the app was last active, at most once every 20 minutes, and calls
 * ActiveHelper.postAppActiveInfo each time it records. The timestamp is kept in memory and
 * mirrored to private SharedPreferences. start() loads the stored value, then a two-second timer
 * compares it with the clock whenever SystemUtil.isLatestWeek() returns true.
 */
package com.wellatra.library.groups.common.util

import android.content.Context
import android.content.SharedPreferences
import com.wellatra.library.groups.common.ApplicationWrapper
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * App定时记录激活时间，每2秒检查一次。
 */
object ActiveRecordUtil {
    private const val SP_NAME = "active_record"
    private const val KEY_ACTIVE = "key_active"

    private val sp: SharedPreferences by lazy {
        ApplicationWrapper.aInstance.application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    /*
     *上一次记录的激活时间
	 */
    private var lastTime: Long = 0

    /*
     *记录激活时间定时器
	 */
    private var disposable: Disposable? = null

    /*
     *获取上次记录的激活时间
	 */
    val last: Long
        get() {
            // Zero means nothing has been loaded yet, so the stored value (default 0) is read. If
            // nothing was ever stored, the preferences are reread on every access.
            if (lastTime == 0L) {
                lastTime = sp.getLong(KEY_ACTIVE, 0)
            }
            return lastTime
        }

    /*
     * 定时记录激活时间，并发送激活注册信息通知
	 */
    fun start() {
        // Disposing any running timer first keeps repeated start() calls from stacking up timers.
        stop()
        last//初始化，从缓存读取上次记录的时间
        disposable =
                Flowable.interval(0, 2, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread()).subscribe(
                        Consumer<Long> {
                            DebugLog.e("监听 激活时间 状态")
                            //如果系统时间出现异常（时间不正确），则不发送激活注册信息
                            if (SystemUtil.isLatestWeek()) {
                                val currTime = System.currentTimeMillis()
                                // The threshold 20*60*1000 is 1,200,000 ms. With lastTime 0 the
                                // first tick, which runs at delay 0, passes. A move from 1,000,000
                                // to 2,300,000 also passes, because the difference is 1,300,000.
                                if (currTime - lastTime > 20 * 60 * 1000) {//变化超过20分钟，就更新发送一次
                                    DebugLog.e("发送激活注册信息，起始激活时间(ms)：【$lastTime】，当前激活时间(ms)：【$currTime】")
                                    lastTime = currTime
                                    // commit writes synchronously, so the new time is persisted
                                    // before the notice is posted.
                                    sp.edit().putLong(KEY_ACTIVE, currTime).commit()//更新记录
                                    //发送激活信息通知
                                    ActiveHelper.postAppActiveInfo()
                                }
                            }
                        },
                        Consumer<Throwable> { CMAppHelper.reportError(it) }
                )
    }

    /*
     * 取消订阅记录激活时间
	 */
    private fun stop() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

}

/*
 * Drives the RNManager native module through callNativeEvent inside a fresh application from
 * HostSupport, and checks what each call resolves, sends to WeChat, shows as a toast or logs
 * toward JavaScript. A proxy IWXAPI put into HlydWechat.api stands for an installed WeChat and
 * records every request. A loopback HTTP server serves the five-byte thumbnail that a share is
 * expected to download into thumbData. setUp also clears the statics that the agreement test
 * reads, and tearDown stops the server and drops the property that test sets.
 */
package com.youdao.hlyd.rnmodule

import android.os.Bundle
import android.widget.Toast
import cn.jiguang.plugins.push.JPushModule
import com.baidu.mobstat.StatService
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.sun.net.httpserver.HttpServer
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.youdao.hlyd.HostSupport
import com.youdao.hlyd.MainApplication
import com.youdao.hlyd.wechat.HlydWechat
import com.youdao.hlyd.wxapi.WXEntryActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class RNManagerTest {
    private lateinit var app: MainApplication
    private lateinit var rnManager: RNManager
    /**
     * Requests the fake WeChat received, in order; tests call single() so exactly one request must
     * have been sent.
     */
    private val sent = mutableListOf<BaseReq>()
    private val resolved = mutableListOf<Any?>()
    /**
     * One promise shared by every call, so resolved holds the whole sequence of resolve values
     * across a test.
     */
    private val promise = Promise { resolved += it }
    /**
     * Comparing thumbData byte for byte with this array shows the share fetched it from the
     * server's URL rather than using the URL text.
     */
    private val thumbnail = byteArrayOf(1, 2, 3, 4, 5)
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        app = HostSupport.freshApp()
        rnManager = app.reactNativeHost.reactApplicationContext.getNativeModule(RNManager::class.java)!!
        // Port 0 lets the system pick a free port; media() reads it back from server.address, so
        // no fixed port is assumed.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/thumb.png") { exchange ->
                exchange.sendResponseHeaders(200, thumbnail.size.toLong())
                exchange.responseBody.use { it.write(thumbnail) }
            }
            start()
        }
        // Cleared so the agreement test's null assertions depend only on its own calls.
        StatService.appChannel = null
        JPushModule.registeredApplication = null
    }

    @After
    fun tearDown() {
        server.stop(0)
        // The agreement test sets this system property, and system properties outlive a single
        // test.
        System.clearProperty("robolectric.validateReceiverExportFlags")
    }

    /** Plays the WeChat app, which is absent here: an installed WeChat that records what it is sent. */
    private fun installWeChat() {
        // sendReq records the request and reports success, isWXAppInstalled reports true, and
        // every other method returns null, which only suits methods that return an object or
        // nothing.
        val api = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, method, args ->
            when (method.name) {
                "sendReq" -> { sent += args[0] as BaseReq; true }
                "isWXAppInstalled" -> true
                else -> null
            }
        }
        HlydWechat.api = api as IWXAPI
    }

    /**
     * The params map becomes a ReadableMap whose toHashMap gives a new copy on each read.
     */
    private fun call(name: String, params: Map<String, Any?> = emptyMap()) =
        rnManager.callNativeEvent(name, ReadableMap { HashMap(params) }, promise)

    /**
     * The title and description are non-ASCII text that must reach the message unchanged;
     * thumbData is a URL here, yet the tests expect the downloaded bytes.
     */
    private fun media() = hashMapOf<String, Any?>("title" to "标题", "description" to "描述",
        "thumbData" to "http://127.0.0.1:${server.address.port}/thumb.png")

    @Test
    fun isWXAppInstalledResolvesOneOnlyWithWeChat() {
        HlydWechat.regToWx(app)
        call("isWXAppInstalled")
        installWeChat()
        call("isWXAppInstalled")
        // The first call resolves null even after regToWx; only once the proxy is installed does
        // the same call resolve 1.
        assertEquals(listOf(null, 1), resolved)
    }

    @Test
    fun wxShareSendsAWebpage() {
        installWeChat()
        // With only a webpage object, scene 1 is expected in req.scene and mediaObject must be a
        // WXWebpageObject.
        call("wxShare", mapOf("scene" to 1, "WXMediaMessage" to media(), "WXWebpageObject" to hashMapOf("webpageUrl" to "https://h5.app.example/a")))
        val req = sent.single() as SendMessageToWX.Req
        assertEquals(1, req.scene)
        assertEquals("https://h5.app.example/a", (req.message.mediaObject as WXWebpageObject).webpageUrl)
        assertEquals("标题", req.message.title)
        assertEquals("描述", req.message.description)
        assertArrayEquals(thumbnail, req.message.thumbData)
    }

    @Test
    fun wxShareSendsAMiniProgramWhenBothArePresent() {
        installWeChat()
        val miniProgram = hashMapOf<String, Any?>("webpageUrl" to "https://h5.app.example/m", "miniProgramType" to 2,
            "userName" to "gh_123", "path" to "pages/index", "withShareTicket" to true)
        // Both objects are given, and the expected mediaObject is the mini program, so it wins
        // over the webpage; miniProgramType 2 must arrive as miniprogramType.
        call("wxShare", mapOf("scene" to 0, "WXMediaMessage" to media(), "WXMiniProgramObject" to miniProgram,
            "WXWebpageObject" to hashMapOf("webpageUrl" to "https://h5.app.example/a")))
        val req = sent.single() as SendMessageToWX.Req
        val mp = req.message.mediaObject as WXMiniProgramObject
        assertEquals(listOf("https://h5.app.example/m", 2, "gh_123", "pages/index", true),
            listOf(mp.webpageUrl, mp.miniprogramType, mp.userName, mp.path, mp.withShareTicket))
        assertArrayEquals(thumbnail, req.message.thumbData)
    }

    @Test
    fun wxShareWithAMissingFieldToastsAndSendsNothing() {
        installWeChat()
        // scene is left out: the call must not throw, must send nothing and must show a long
        // failure toast instead.
        call("wxShare", mapOf("WXMediaMessage" to media(), "WXWebpageObject" to hashMapOf("webpageUrl" to "https://h5.app.example/a")))
        assertTrue(sent.isEmpty())
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast())
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
    }

    @Test
    fun wxLoginResolvesThenAsksForUserInfo() {
        installWeChat()
        call("wxLogin")
        // Resolved with 1 right after sending, before any reply from WeChat arrives.
        assertEquals(listOf<Any?>(1), resolved)
        val req = sent.single() as SendAuth.Req
        assertEquals("snsapi_userinfo", req.scope)
        assertEquals("HLYD", req.state)
    }

    @Test
    fun wxLoginReplyReachesJavaScriptAndClosesTheEntry() {
        HlydWechat.regToWx(app)
        // Plays WeChat: its reply to the login, sent through the open SDK's own channel to the app's entry activity.
        val reply = SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "auth-code-1"; state = "HLYD" }
        // Robolectric records the activity start instead of running it, so the test takes that
        // intent and builds WXEntryActivity from it.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp"
            bundle = Bundle().apply { reply.toBundle(this); putString("wx_token_key", "com.tencent.mm.openapi.token") }
        })
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).create().get()
        // The stub context logs each JavaScript module call under this tag; single() requires
        // exactly one event.
        val event = ShadowLog.getLogsForTag(ReactApplicationContext.JS_LOG_TAG).single().msg
        assertEquals("RCTDeviceEventEmitter.emit \"WXLoginCBCode\"", event.substringBefore(" {"))
        // The JSON follows the quoted event name and a space; parsing it avoids depending on key
        // order.
        val sentMap = JSONObject(event.substringAfter("\" "))
        assertEquals(listOf(0, "auth-code-1"), listOf(sentMap.getInt("errCode"), sentMap.getString("code")))
        assertTrue(entry.isFinishing)
    }

    @Test
    fun passAgreementStartsTheThirdPartySdksOnlyWhenPassed() {
        // Android 14's rule for receivers, which Robolectric checks only when asked
        System.setProperty("robolectric.validateReceiverExportFlags", "true")
        // With pass false, none of JPush, the statistics service or the WeChat refresh receiver
        // may start.
        call("passAgreement", mapOf("pass" to false))
        assertNull(JPushModule.registeredApplication)
        assertNull(StatService.appChannel)
        assertFalse(listensForWeChatRefresh())

        call("passAgreement", mapOf("pass" to true))
        assertSame(app, JPushModule.registeredApplication)
        assertEquals("General", StatService.appChannel)
        assertEquals(10, StatService.sessionTimeOut)
        assertTrue(StatService.autoTrace)
        assertSame(app, StatService.startedContext)
        assertTrue(listensForWeChatRefresh())
    }

    /**
     * Registration is seen through the receivers Robolectric keeps for the app, matched by the
     * WeChat refresh action.
     */
    private fun listensForWeChatRefresh() = shadowOf(app).registeredReceivers
        .any { it.intentFilter.hasAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP") }
}

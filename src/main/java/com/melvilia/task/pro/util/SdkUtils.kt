/*
 * Collects the helpers and a few shared singletons of an ad and task SDK into one Kotlin object,
 * with every member exposed as a static method for Java callers. Device identifiers come from
 * telephony, system settings and a file on external storage, pass through getDeviceUtdid and
 * getDeviceInfoJson, and end up in buildSignedUrl and buildSignedQuery, which produce the signed
 * query that getRequest or postForm sends. Analytics packets pass through buildUploadPayload,
 * trimPacket and canUpload, which check size limits, choose plain or encrypted output and queue
 * upload messages. The getXConfig and putXConfig helpers all share the private SharedPreferences
 * file "dy_ad_config". The loading dialog and the lazily created stores live in mutable fields
 * shared by every caller.
 */
package com.melvilia.task.pro.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast

import com.melvilia.ta.utdid2.device.UTDevice
import com.melvilia.task.pro.adapter.TypeAdapter
import com.melvilia.task.pro.adapter.TypeAdapterRegistry
import com.melvilia.task.pro.apk.ApkUtils
import com.melvilia.task.pro.cache.CacheInitializer
import com.melvilia.task.pro.codec.IntArrayCodec
import com.melvilia.task.pro.collections.ArrayCollection
import com.melvilia.task.pro.common.AdIdBinder
import com.melvilia.task.pro.common.AdIdInfo
import com.melvilia.task.pro.common.AdServiceConnection
import com.melvilia.task.pro.common.PacketLimits
import com.melvilia.task.pro.db.DbColumn
import com.melvilia.task.pro.dialog.BottomSheetDialog
import com.melvilia.task.pro.dialog.UserIdCallback
import com.melvilia.task.pro.dialog.UserIdInputDialog
import com.melvilia.task.pro.entity.CursorRow
import com.melvilia.task.pro.entity.EntityMeta
import com.melvilia.task.pro.entity.FieldBinding
import com.melvilia.task.pro.envelope.ConfigManager
import com.melvilia.task.pro.envelope.PayloadCipher
import com.melvilia.task.pro.envelope.ReportClient
import com.melvilia.task.pro.error.ErrorReporter
import com.melvilia.task.pro.event.EventTracker
import com.melvilia.task.pro.function.Transform
import com.melvilia.task.pro.http.FormBody
import com.melvilia.task.pro.http.HttpCallHelper
import com.melvilia.task.pro.http.HttpClient
import com.melvilia.task.pro.http.HttpManager
import com.melvilia.task.pro.http.HttpManagerImpl
import com.melvilia.task.pro.http.HttpRequest
import com.melvilia.task.pro.http.HttpUrl
import com.melvilia.task.pro.httputil.TimeoutUtils
import com.melvilia.task.pro.jvm.AppendHelper
import com.melvilia.task.pro.jvm.ClassReference
import com.melvilia.task.pro.keys.KeyProvider
import com.melvilia.task.pro.loading.LoadingDialog
import com.melvilia.task.pro.login.LoginPhoneClickListener
import com.melvilia.task.pro.login.LoginWxClickListener
import com.melvilia.task.pro.net.CallbackAdapter
import com.melvilia.task.pro.net.ResponseCallback
import com.melvilia.task.pro.ordering.NaturalOrderComparator
import com.melvilia.task.pro.permission.PermissionChecker
import com.melvilia.task.pro.prefs.PreferenceUtils
import com.melvilia.task.pro.protocol.ProtocolStreamWrapper
import com.melvilia.task.pro.protocol.ProtocolWriter
import com.melvilia.task.pro.reflect.KClass
import com.melvilia.task.pro.report.ReportHelper
import com.melvilia.task.pro.stats.StatsInitializer
import com.melvilia.task.pro.store.CacheStore
import com.melvilia.task.pro.store.StatsStore
import com.melvilia.task.pro.support.ThrowableSupport
import com.melvilia.task.pro.tables.DataTables
import com.melvilia.task.pro.text.PathUtils
import com.melvilia.task.pro.ua.UaManager
import com.melvilia.task.pro.upload.DelayedHandler
import com.melvilia.task.pro.upload.NetworkChecker
import com.melvilia.task.pro.upload.UploadScheduler
import com.melvilia.task.pro.user.UserInfo
import com.mob.MobSDK
import com.calvirio.shuwukong.AdApp
import com.umeng.commonsdk.framework.UMLogDataProtocol
import com.umeng.commonsdk.proguard.ac
import com.umeng.commonsdk.proguard.ak
import com.umeng.commonsdk.proguard.j
import com.youzhuanhezi0805.R

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.lang.reflect.GenericArrayType
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.Comparator
import java.util.HashMap
import java.util.HashSet
import java.util.NoSuchElementException
import java.util.TreeMap
import java.util.concurrent.TimeUnit

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no per-instance state: each field below is a process-wide mutable global, so a value
 * written by one caller is seen by every other.
 */
object SdkUtils {

    @JvmField
    var appContext: Context? = null

    /**
     * Created by getHttpManager on its first call and reused after that; because it is a public
     * JvmField, other code may also assign it directly.
     */
    @JvmField
    var httpManager: HttpManager? = null

    /**
     * While this is null, getCacheStore calls CacheInitializer.initialize and then returns the
     * field as it stands, so it stays null unless something assigns it.
     */
    @JvmField
    var cacheStore: CacheStore? = null

    /**
     * getStatsStore handles this field the same way, calling StatsInitializer.initialize while it
     * is null.
     */
    @JvmField
    var statsStore: StatsStore? = null

    /**
     * Holds the one dialog shared by showLoadingDialog and dismissLoadingDialog; showing a new one
     * dismisses the previous one first, so only one is tracked at a time.
     */
    @JvmField
    var loadingDialog: LoadingDialog? = null

    @JvmField
    var counter: Int = 0

    /**
     * Sets bit bitIndex when setting is true and otherwise clears it through clearBit; for b =
     * 0x01 and bitIndex 3, true gives 0x09 and false leaves 0x01.
     */
    @JvmStatic
    fun withBitSet(b: Byte, bitIndex: Int, setting: Boolean): Byte =
        (if (setting) b.toInt() or (1 shl bitIndex) else clearBit(b.toInt(), bitIndex)).toByte()

    /**
     * Copies every column of the cursor's current row as a string keyed by column name; a
     * duplicate column name keeps the last value, and the cursor is neither moved nor closed.
     */
    @JvmStatic
    fun cursorToRow(cursor: Cursor): CursorRow {
        return CursorRow().apply {
            for (i in 0 until cursor.columnCount) {
                values[cursor.getColumnName(i)] = cursor.getString(i)
            }
        }
    }

    /**
     * Returns the marker that a suspend function returns to signal that it suspended instead of
     * producing a value.
     */
    @JvmStatic
    fun coroutineSuspended(): Any = COROUTINE_SUSPENDED

    /**
     * Reports free bytes on primary external storage as available blocks times block size, or 0
     * when storage is not mounted; 1000 free blocks of 4096 bytes give 4096000.
     */
    @JvmStatic
    fun getAvailableExternalStorage(): Long {
        val state = Environment.getExternalStorageState()

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            val externalStorageDirectory = Environment.getExternalStorageDirectory()

            val statFs = StatFs(externalStorageDirectory.absolutePath)
            val blockSize: Long = statFs.blockSizeLong
            val availableBlocks: Long = statFs.availableBlocksLong
            return availableBlocks * blockSize
        }
        return 0L
    }

    /**
     * Builds the JSON string of device identifiers that buildSignedUrl sends as "device_ids"; an
     * exception anywhere in the outer block makes it return an empty string.
     */
    @JvmStatic
    fun getDeviceInfoJson(context: Context): String {
        try {
            // Reads the IMEI and device ID for SIM slots 0 and 1; on older API levels or on
            // failure each helper returns an empty string instead of throwing.
            val imei0 = getImeiBySlot(context, 0)
            val imei1 = getImeiBySlot(context, 1)
            val deviceId0 = getDeviceIdBySlot(context, 0)
            val deviceId1 = getDeviceIdBySlot(context, 1)
            var defaultImei: String? = ""
            try {
                // Reads the default device ID separately; a SecurityException or any other failure
                // is logged and the value stays empty.
                defaultImei = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
            } catch (e: Exception) {
                e.printStackTrace()
            }

            var defaultImei2: String? = ""
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // The imei property exists only from API 26, so on older devices this value stays
                // empty.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    defaultImei2 = tm.imei
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // A set drops identical values reported by different calls, such as the same IMEI read
            // both per slot and as the default.
            val deviceIds = HashSet<String?>()
            if (!TextUtils.isEmpty(deviceId0)) deviceIds.add(deviceId0)
            if (!TextUtils.isEmpty(deviceId1)) deviceIds.add(deviceId1)
            if (!TextUtils.isEmpty(imei0)) deviceIds.add(imei0)
            if (!TextUtils.isEmpty(imei1)) deviceIds.add(imei1)
            if (!TextUtils.isEmpty(defaultImei)) deviceIds.add(defaultImei)
            if (!TextUtils.isEmpty(defaultImei2)) deviceIds.add(defaultImei2)

            val jsonObject = JSONObject()
            var i = 0
            // Keys are consecutive numbers starting at "1", following the set's iteration order
            // rather than insertion order; the fixed keys "5", "6" and "7" are then put for utdid,
            // Android ID and OAID.
            for (item in deviceIds) {
                i++
                jsonObject.put(i.toString(), item)
            }
            val utdid = getDeviceUtdid(context)
            if (!TextUtils.isEmpty(utdid)) {
                jsonObject.put("5", utdid)
            }
            val androidId = getAndroidId(context)
            if (!TextUtils.isEmpty(androidId)) {
                jsonObject.put("6", androidId)
            }

            // The OAID comes only from the "oaid" entry in dy_ad_config; this method does not
            // fetch it.
            val oaid = getStringConfig(context, "oaid", "")
            if (!TextUtils.isEmpty(oaid)) {
                jsonObject.put("7", oaid)
            }
            return jsonObject.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Resolves a persistent device id by trying the preference first, then the file on external
     * storage, then UTDevice. It keeps the preference and the file in step and returns the value
     * encoded by SignUtils, with a "1" inserted after the ninth character.
     */
    @JvmStatic
    fun getDeviceUtdid(context: Context): String? {

        // Getting this path also creates its directory, so it runs before any read or write of the
        // id file.
        val deviceIdFile = getDeviceIdFilePath()
        var utdid = getStringConfig(context, "utdid", "")
        if (TextUtils.isEmpty(utdid)) {
            // 判断/com.melvilia.sdk/目录下是否已经包含utdid
            utdid = EncodingUtils.decode(readFileText(deviceIdFile, "UTF-8"))

            // 文件中没有utdid
            if (TextUtils.isEmpty(utdid)) {
                val oaid = getStringConfig(context, "oaid", "")
                // This point is reached only when neither the preferences nor the file held a
                // value.
                utdid = UTDevice.getUtdid(context)
                val data = EncodingUtils.encode(utdid)
                val written = writeDeviceIdFile(data)
                // On API 29 and later, if the file could not be written and an OAID is stored, the
                // lowercase MD5 of the OAID replaces the UTDevice value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!TextUtils.isEmpty(oaid) && !written) {
                        utdid = SignUtils.md5(oaid).lowercase()
                    }
                }
            }
            // Stores whatever was resolved under "utdid", including the OAID hash; an empty value
            // is stored as well, and later calls go through the file lookup again.
            putStringConfig(context, "utdid", utdid)
        } else {
            // SharedPreferences 里有 utdid，但是 sdk 目录下的文件被删除了，这里再写入到文件
            val fileHasUtdid = !TextUtils.isEmpty(EncodingUtils.decode(readFileText(deviceIdFile, "UTF-8")))
            // Rewrites the file copy when the preferences still hold the id but the file is
            // missing or empty.
            if (!fileHasUtdid) {
                writeDeviceIdFile(EncodingUtils.encode(utdid))
            }
        }
        var result = SignUtils.encodeDeviceId(utdid)
        if (!TextUtils.isEmpty(result)) {
            // For example, an encoded value "ABCDEFGHIJK" becomes "ABCDEFGHI1JK"; a value of nine
            // characters or fewer is returned unchanged.
            if (result.length > 9) {
                val prefix = result.substring(0, 9)
                result = PathUtils.concat3(prefix, "1", result.substring(9))
            }
        }
        return result
    }

    /**
     * Returns 0 for a null context; otherwise it delegates to NetworkChecker with the application
     * context.
     */
    @JvmStatic
    fun getProcessMemory(context: Context?): Long =
        if (context == null) 0L else NetworkChecker.getUsedMemory(context.applicationContext)

    /**
     * Calls CacheInitializer.initialize on every call while the field is still null, then returns
     * the field as it is.
     */
    @JvmStatic
    fun getCacheStore(): CacheStore? {
        if (cacheStore == null) {
            CacheInitializer.initialize()
        }
        return cacheStore
    }

    /**
     * Creates a HttpManagerImpl on the first call and returns that same instance afterwards.
     */
    @JvmStatic
    fun getHttpManager(): HttpManager? {
        if (httpManager == null) {
            httpManager = HttpManagerImpl()
        }
        return httpManager
    }

    /**
     * Shows a dialog that asks for a user id. Its callback saves the id under "user_id", sets it
     * on the UserInfo singleton and recreates the activity so the screen is rebuilt with the new
     * id.
     */
    @JvmStatic
    fun requestUserId(activity: Activity) {
        UserIdInputDialog(activity, object : UserIdCallback {
            override fun onUserId(userId: String) {
                PreferenceUtils.putString("user_id", userId)
                UserInfo.getInstance().userId = userId
                activity.recreate()
            }
        }).show()
    }

    /**
     * Calls StatsInitializer.initialize while the field is null, then returns the field as it
     * stands.
     */
    @JvmStatic
    fun getStatsStore(): StatsStore? {
        if (statsStore == null) {
            StatsInitializer.initialize()
        }
        return statsStore
    }

    /**
     * Reads from the ConfigManager store, not from dy_ad_config; a null context returns
     * defaultValue.
     */
    @JvmStatic
    fun getConfigString(context: Context?, key: String, defaultValue: String?): String? {
        if (context == null) {
            return defaultValue
        }
        return ConfigManager.getInstance(context.applicationContext).configStore
            .getString(key, defaultValue)
    }

    /**
     * Formats a server reply as "(status)message" and falls back to "status_code" when "status" is
     * empty; {"status_code":"500","message":"busy"} gives "(500)busy", and text that is not JSON
     * is returned unchanged.
     */
    @JvmStatic
    fun formatResponseError(json: String): String {
        try {
            val jsonObject = JSONObject(json)
            var status = ""
            try {
                // Parses the same text a second time; the outer parse already succeeded, so this
                // one sees the same input.
                val statusJson = JSONObject(json)
                status = statusJson.optString("status")
                if (TextUtils.isEmpty(status)) {
                    status = statusJson.optString("status_code")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                status = ""
            }
            return StringBuilder()
                .append("(").append(status).append(")")
                .append(jsonObject.optString("message"))
                .toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            return json
        }
    }

    /**
     * Reads the whole file into a string in the named charset; returns null when the file cannot
     * be opened or read, or when the charset is unknown.
     */
    @JvmStatic
    fun readFileText(fileName: String, charSet: String): String? {
        var content: String? = null
        // 读取文件
        var inputBuffer: ByteArray? = null
        try {
            FileInputStream(fileName).use { fs ->
                inputBuffer = ByteArray(fs.available())
                fs.read(inputBuffer)
            }
        } catch (e: Exception) {
            inputBuffer = null
            e.printStackTrace()
        }
        // 将读取到的byte传化成String
        try {
            // After a failed read the buffer is null, so the !! throws here and the catch leaves
            // content as null.
            content = String(inputBuffer!!, Charset.forName(charSet))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return content
    }

    /**
     * Shows "(code)message" as a short toast using AdApp's application context; any failure is
     * only logged.
     */
    @JvmStatic
    fun showDebugToast(code: String?, message: String?) {
        try {
            val info = String.format("(%s)%s", code, message)
            val toast = Toast.makeText(AdApp.instance.applicationContext, info, Toast.LENGTH_SHORT)
            toast.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a client whose connect timeout defaults to 30 seconds and whose call timeout defaults
     * to 15; each default is passed through TimeoutUtils.checkTimeout under the name "timeout".
     */
    @JvmStatic
    fun createHttpClient(): HttpClient {
        val builder = HttpClient.HttpClientBuilder()
        val TIMEOUT = 15L
        builder.connectTimeout = TimeoutUtils.checkTimeout("timeout", 30L, TimeUnit.SECONDS)
        builder.callTimeout = TimeoutUtils.checkTimeout("timeout", TIMEOUT, TimeUnit.SECONDS)
        return HttpClient(builder)
    }

    /**
     * 生成特殊的URL  拼接字符串
     */
    @JvmStatic
    fun buildQueryString(str: String?, symbol: String?): String {
        // Copies each key of the JSON object into a TreeMap, so keys come out sorted, and joins
        // the pairs as key=value with symbol between them; {"b":2,"a":"x"} with "&" gives
        // "a=x&b=2". Invalid JSON leaves the result empty.
        val allParamBuf = StringBuffer()
        try {
            val jsonObject = JSONObject(str)
            // Serializes the object and parses it again; the second parse sees the same content.
            val string = jsonObject.toString()
            var params: MutableMap<String, String>? = null
            try {
                val parsed = JSONObject(string)
                val keys = parsed.keys()
                params = TreeMap()
                while (keys.hasNext()) {
                    val key = keys.next()
                    params[key] = parsed.getString(key)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                params = null
            }

            var isFirstParam = true
            // If the inner parse failed, params is null, the !! throws, and the outer catch
            // returns what was built so far, which is empty.
            for (entry in params!!.entries) {
                allParamBuf.append(if (isFirstParam) "" else symbol)
                    .append(entry.key).append("=")
                    .append(entry.value)
                isFirstParam = false
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return allParamBuf.toString()
    }

    /**
     * Logs at info level only when the system property debug.umeng.rtlog equals "1". The property
     * is read by reflection on the hidden SystemProperties class, and any failure of that lookup
     * counts as "0".
     */
    @JvmStatic
    fun logIfDebug(tag: String, msg: String) {
        var debug: String?
        try {
            debug = Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java, String::class.java)
                .invoke(null, "debug.umeng.rtlog", "0") as String?
        } catch (th: Throwable) {
            debug = "0"
        }

        if ("1" == debug) {
            Log.i(tag, msg)
        }
    }

    /**
     * Returns the bytes left for a packet body: maxSize minus reservedSize minus the byte length
     * of the built header, so a 1000 limit, 100 reserved and a 300-byte header leave 600. A null
     * header subtracts nothing, and a null context returns 0.
     */
    @JvmStatic
    fun getRemainingPacketSpace(context: Context?): Long {
        if (context == null) {
            return 0L
        }
        val ctx = context.applicationContext
        var space = (PacketLimits.maxSize - PacketLimits.reservedSize).toLong()
        val header = ReportHelper.buildHeader(ctx)
        if (header != null) {
            space -= header.toString().toByteArray().size.toLong()
        }
        return space
    }

    /**
     * Removes the "ekv", "gkv" and "error" entries from content.analytics and builds a packet
     * holding only content and header; the removal also changes src's own content object.
     */
    @JvmStatic
    fun trimPacket(context: Context, space: Long, src: JSONObject): JSONObject? {
        var dst: JSONObject? = JSONObject()
        try {
            // When src has no "content" key the result is an empty JSONObject, not null.
            if (src.has("content")) {
                val oriContent = src.getJSONObject("content")
                if (oriContent.has("analytics")) {
                    val oriAnalytics = oriContent.getJSONObject("analytics")
                    if (oriAnalytics.has("ekv")) oriAnalytics.remove("ekv")
                    if (oriAnalytics.has("gkv")) oriAnalytics.remove("gkv")
                    if (oriAnalytics.has("error")) oriAnalytics.remove("error")
                    oriContent.put("analytics", oriAnalytics)
                }
                dst!!.put("content", oriContent)
                if (src.has("header")) {
                    dst.put("header", src.getJSONObject("header"))
                }
                // If the trimmed packet is still larger than space, the method returns null after
                // calling a series of methods on the analytics store instance for this context,
                // clearing its field a and logging the overload; any exception returns the packet
                // as built so far.
                if (dst.toString().toByteArray().size > space) {
                    dst = null
                    com.umeng.analytics.pro.g.a(context).c()
                    com.umeng.analytics.pro.g.a(context).b()
                    com.umeng.analytics.pro.g.a(context).b(true, false)
                    com.umeng.analytics.pro.g.a(context).a.clear()
                    logIfDebug("MobclickRT", "--->>> u-app packet overload !!! ")
                }
            }
        } catch (th: Throwable) {
        }
        return dst
    }

    /**
     * Returns the path of the id file and creates the SDK directory on external storage first; a
     * mkdirs failure is not reported, so later writes to the path can still fail.
     */
    @JvmStatic
    fun getDeviceIdFilePath(): String {
        val path = Environment.getExternalStorageDirectory().absolutePath + "/com.melvilia.sdk/"
        try {
            val folder = File(path)
            if (!folder.exists()) {
                folder.mkdirs()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return PathUtils.concat2(path, "dy")
    }

    @JvmStatic
    fun postForm(params: Map<String, String>?, url: String, callback: ResponseCallback?) {
        // Every call builds a new HttpClient.
        val client = createHttpClient()
        val urlStr = ApkUtils.formatUrl(url)
        val requestBuilder = HttpRequest.HttpRequestBuilder()
        val names = ArrayList<String>()
        val values = ArrayList<String>()
        if (params != null && !params.isEmpty()) {
            for (key in params.keys) {
                val value = params[key]
                // Percent-encodes each key and value with the form encode set before building
                // FormBody; names and values are kept in parallel lists, so their indices must
                // match.
                names.add(
                    HttpUrl.Encoder.canonicalize(
                        HttpUrl.defaultEncoder, key, 0, 0,
                        " \"':;<=>@[]^`{}|/\\?#&!\$(),~", false, false, true, false, null, 91
                    )
                )
                values.add(
                    HttpUrl.Encoder.canonicalize(
                        HttpUrl.defaultEncoder, value, 0, 0,
                        " \"':;<=>@[]^`{}|/\\?#&!\$(),~", false, false, true, false, null, 91
                    )
                )
            }
        }
        requestBuilder.method("POST", FormBody(names, values))
        requestBuilder.url(urlStr)
        val request = requestBuilder.build()
        // The request is sent asynchronously, so the adapted callback runs when the call
        // completes, after this method has returned.
        val call = HttpCallHelper.factory.newCall(client, request, false)
        call.enqueue(CallbackAdapter(callback))
    }

    /**
     * Appends the signed device and task parameters to strUrl; null or empty input is returned
     * unchanged.
     */
    @JvmStatic
    fun buildSignedUrl(context: Context, strUrl: String?): String? {
        if (TextUtils.isEmpty(strUrl)) {
            return strUrl
        }
        val url = ApkUtils.formatUrl(strUrl)
        val maps = HashMap<String, String?>()

        val mediaId = SdkSettings.getInstance().mediaId
        val userId = SdkSettings.getInstance().userId
        val taskId = SdkSettings.getInstance().taskId
        val taskSettings = SdkSettings.getInstance()
        // A taskType of -1 means not yet loaded, so it is read once from dy_ad_config and cached
        // on the settings singleton; an empty channel is loaded and cached the same way.
        if (taskSettings.taskType == -1) {
            taskSettings.taskType = getIntConfig(taskSettings.context, "task_type", 0)
        }
        val taskType = taskSettings.taskType

        val channelSettings = SdkSettings.getInstance()
        if (TextUtils.isEmpty(channelSettings.channel)) {
            channelSettings.channel = getStringConfig(channelSettings.context, "channel", "")
        }
        val channel = channelSettings.channel
        val extra = SdkSettings.getInstance().extra

        // The full device id JSON is one of the fields that buildSignedQuery includes in the
        // signature.
        val deviceIds = getDeviceInfoJson(context)

        maps.put("media_id", mediaId)
        maps.put("device_type", "2")
        maps.put("show_type", "" + taskType)
        if (!TextUtils.isEmpty(userId)) {
            maps.put("user_id", userId)
        }
        if (!TextUtils.isEmpty(taskId)) {
            maps.put("task_id", taskId)
        }

        maps.put("device_ids", deviceIds)
        if (!TextUtils.isEmpty(channel)) {
            maps.put("app_channel", channel)
        }
        if (!TextUtils.isEmpty(extra)) {
            maps.put("extra", extra)
        }

        val separator: String = if (url.contains("?")) {
            "&"
        } else {
            "?"
        }
        val buffer = PathUtils.newBuilder(url, separator)
        buffer.append(buildSignedQuery(maps, SdkSettings.getInstance().secret))
        return buffer.toString()
    }

    /**
     * Records one occurrence of eventID with no extra attributes through the EventTracker
     * singleton.
     */
    @JvmStatic
    fun trackEvent(context: Context, eventID: String?) {
        EventTracker.Holder.INSTANCE.onEvent(context, eventID, null, -1L, 1)
    }

    /**
     * Deletes the ua.db file, gives UaManager the application context if it has none, then resets
     * the manager; the context is set before reset is called, and any failure is ignored.
     */
    @JvmStatic
    fun clearUaDatabase(ctx: Context?) {
        if (ctx == null) return
        try {
            val file = ctx.getDatabasePath("ua.db")
            if (file != null && file.exists()) {
                file.delete()
            }
            if (UaManager.appContext == null) {
                UaManager.appContext = ctx.applicationContext
            }
            UaManager.Holder.INSTANCE.reset()
        } catch (th: Throwable) {
        }
    }

    /**
     * Uses the same toast path as showDebugToast, without a code prefix.
     */
    @JvmStatic
    fun showToast(info: String?) {
        try {
            val toast = Toast.makeText(AdApp.instance.applicationContext, info, Toast.LENGTH_SHORT)
            toast.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies the first entry of DataTables.tables into a fixed 3854-element int buffer, decodes it
     * with IntArrayCodec and places the result at the start of a fixed 15416-byte array. Bytes
     * past the decoded length stay zero. Any exception, such as a table or result larger than its
     * buffer, returns null.
     */
    @JvmStatic
    fun decodeResourceBytes(): ByteArray? {
        try {
            val bytes = ByteArray(15416)
            val tempCodes = IntArray(3854)
            var index = 0
            // 只取第一张数据表，解码后放入固定长度的缓冲区
            for (i in 0 until 1) {
                val codes = DataTables.tables[i] as IntArray
                System.arraycopy(codes, 0, tempCodes, index, codes.size)
                index += codes.size
            }
            val decodeBytes = IntArrayCodec.decode(tempCodes)
            System.arraycopy(decodeBytes, 0, bytes, 0, decodeBytes.size)
            return bytes
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Uses the target's addAll when elements is a Collection and otherwise adds one element at a
     * time; returns true if the target changed, so adding [1,2] to a set holding 1 returns true.
     */
    @JvmStatic
    fun <T> addAllTo(collection: MutableCollection<in T>, elements: Iterable<T>): Boolean {
        if (elements is Collection<*>) {
            @Suppress("UNCHECKED_CAST")
            return collection.addAll(elements as Collection<T>)
        }
        var result = false
        for (element in elements) {
            if (collection.add(element)) {
                result = true
            }
        }
        return result
    }

    @JvmStatic
    fun collectAnnotatedFields(cls: Class<*>?, cols: HashMap<String, FieldBinding>) {

        if (Any::class.java == cls) {

            return
        }

        try {

            cls!!.declaredFields.forEach {

                val modifiers = it.modifiers
                // Static and transient fields are skipped.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {

                    return@forEach
                }
                val column = it.getAnnotation(DbColumn::class.java)
                column?.let { col ->

                    var loaded = true
                    val typeClass = it.type
                    // A field is kept only if an adapter is already registered under its type's
                    // class name, or if its type implements TypeAdapter and can be instantiated;
                    // in that case the new instance is registered and reused for later fields.
                    if (TypeAdapterRegistry.adapters.containsKey(typeClass.name) == false) {
                        if (TypeAdapter::class.java.isAssignableFrom(typeClass)) {
                            try {
                                val typeAdapter = typeClass.newInstance() as TypeAdapter<*>
                                TypeAdapterRegistry.adapters[typeClass.name] = typeAdapter
                            } catch (th: Throwable) {
                                loaded = false
                            }
                        } else {
                            loaded = false
                        }
                    }
                    if (loaded) {
                        val entityField = FieldBinding(cls, it, col)
                        if (!cols.containsKey(entityField.columnName)) {
                            cols[entityField.columnName] = entityField
                        }
                    }
                }
            }
            // The recursion climbs the class hierarchy; any exception, including a null cls,
            // silently stops the walk and keeps what was collected so far.
            collectAnnotatedFields(cls.superclass, cols)
        } catch (th: Throwable) {
        }
    }

    /**
     * Dismisses any tracked dialog before creating one for activity; the user can cancel the new
     * dialog, but the field keeps it until dismissLoadingDialog runs.
     */
    @JvmStatic
    fun showLoadingDialog(activity: Activity) {
        try {
            if (loadingDialog != null) {
                loadingDialog!!.dismiss()
            }
            loadingDialog = LoadingDialog(activity)
            loadingDialog!!.setCancelable(true)
            loadingDialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wraps the array in ArrayCollection and copies it into a new ArrayList, so later changes to
     * the list leave the array untouched.
     */
    @JvmStatic
    fun <T> Array<out T>.toMutableArrayList(): List<T> = ArrayList(ArrayCollection(this, false))

    /**
     * asList returns a list backed by the array, so a write through either one shows in both.
     */
    @JvmStatic
    fun <T> Array<T>.arrayAsList(): List<T> = this.asList()

    /**
     * Assembles, signs, size-checks and encrypts one analytics envelope, then hands it off.
     * Returns data on success, or the result of ReportHelper.buildError with a numeric code at
     * each failure point.
     */
    @JvmStatic
    fun buildUploadPayload(context: Context, header: JSONObject?, body: JSONObject?): JSONObject? {
        // Without permission the result is just {"exception":101} and nothing else is built.
        if (!PermissionChecker.Holder.INSTANCE.isAllowed(context)) {
            var denied: JSONObject? = null
            try {
                denied = JSONObject()
                denied.put("exception", 101)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return denied
        }
        val helper = ReportHelper()
        val ctx: Context? = context.applicationContext
        var fallback: JSONObject? = null
        // With a null application context or a null body nothing is attempted, and the method ends
        // with error 110 on a null packet.
        if (ctx != null && body != null) {
            try {
                // Starts from a fresh header built for ctx, merges the caller's header into it,
                // then copies each non-null top-level key of body next to it.
                val data: JSONObject? = ReportHelper.buildHeader(ctx)
                if (data != null && header != null) {
                    helper.mergeHeader(data, header)
                }
                if (data != null) {
                    for (key in body.keys()) {
                        if (key != null && key is String) {
                            if (body.opt(key) != null) {
                                try {
                                    data.put(key, body.opt(key))
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                }
                var signature: String? = null
                var version: String? = null
                // The signature holds one tag==version pair per section, joined by "&=": p for
                // push, s for share, ad/t/a for analytics, d for dplus and i for inner. Data with
                // only "analytics", a header sdk_version of "9.1" and no "st" gives "a==9.1".
                if (data != null) {
                    val buf = StringBuilder()
                    if (data.length() > 0) {
                        if (data.has("push")) {
                            version = "p"
                            val pushVersion = data.optJSONObject("header").optString("p_sdk_v")
                            if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(pushVersion)) {
                                buf.append(version).append("==").append(pushVersion).append("&=")
                            }
                        }
                        if (data.has("share")) {
                            version = "s"
                            val shareVersion = data.optJSONObject("header").optString("s_sdk_v")
                            if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(shareVersion)) {
                                buf.append(version).append("==").append(shareVersion).append("&=")
                            }
                        }
                        if (data.has("analytics")) {
                            // Analytics is tagged "ad" when dplus data is present, "t" when the
                            // header has "st", and "a" otherwise.
                            val key: String = if (data.has("dplus")) {
                                "ad"
                            } else if (data.optJSONObject("header").has("st")) {
                                "t"
                            } else {
                                "a"
                            }
                            val analyticsVersion = data.optJSONObject("header").optString("sdk_version")
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(analyticsVersion)) {
                                buf.append(key).append("==").append(analyticsVersion).append("&=")
                            }
                        }
                        if (data.has("dplus")) {
                            val dplusVersion = data.optJSONObject("header").optString("sdk_version")
                            // When analytics is also present, the analytics branch has already
                            // written "ad", and the contains check keeps it from being added
                            // twice.
                            if (data.has("analytics")) {
                                if (!buf.toString().contains("ad")) {
                                    version = "ad"
                                    if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(dplusVersion)) {
                                        buf.append(version).append("==").append(dplusVersion)
                                            .append("&=")
                                    }
                                }
                            } else {
                                version = "d"
                                if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(dplusVersion)) {
                                    buf.append(version).append("==").append(dplusVersion)
                                        .append("&=")
                                }
                            }
                        }
                        if (data.has("inner")) {
                            version = "i"
                            val innerVersion = data.optJSONObject("header").optString("i_sdk_v")
                            if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(innerVersion)) {
                                buf.append(version).append("==").append(innerVersion).append("&=")
                            }
                        }
                    }
                    signature = buf.toString()
                    // If no recognized section carries a version, the packet fails with error 101.
                    if (TextUtils.isEmpty(signature)) {
                        return helper.buildError(101, data)
                    }
                    // Drops the trailing separator, so "p==1.0&=a==9.1&=" becomes
                    // "p==1.0&=a==9.1".
                    if (signature.endsWith("&=")) {
                        signature = signature.substring(0, signature.length - 2)
                    }
                }
                if (data != null) {
                    try {
                        // Serializes the id-tracking object through the protocol writer into a
                        // byte buffer, Base64-encodes it and stores it in the header as
                        // "id_tracking"; any failure leaves the header without it.
                        val client = ReportClient.getInstance(ctx)
                        if (client != null) {
                            client.refresh()
                            val tracking: j = client.getIdTracking()
                            val factory: ak = ac.a()
                            val out = ByteArrayOutputStream()
                            val writer: ProtocolWriter = factory.a(ProtocolStreamWrapper(out))
                            out.reset()
                            tracking.write(writer)
                            val idTracking = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)
                            if (!TextUtils.isEmpty(idTracking)) {
                                val headerJson = data.getJSONObject("header")
                                headerJson.put("id_tracking", idTracking)
                                data.put("header", headerJson)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
                // A plain JSON packet over maxSize increments the "serial" counter in the
                // umeng_general_config preferences and fails with error 113.
                if (data != null && PacketLimits.isOverLimit(data.toString().toByteArray().size, PacketLimits.maxSize)) {
                    val preferences: SharedPreferences? = getUmengPrefs(ctx)
                    if (preferences != null) {
                        val lastSerial = preferences.getInt("serial", 1)
                        preferences.edit().putInt("serial", lastSerial + 1).commit()
                    }
                    return helper.buildError(113, data)
                }
                var buffer: PayloadCipher? = null
                if (data != null) {
                    val bytes = data.toString().toByteArray()
                    // The "codex" setting picks the format: "0" forces plain, "1" forces
                    // encrypted, and anything else, including a missing or non-numeric value,
                    // follows ReportHelper.encryptEnabled.
                    val codex = getConfigString(ctx, "codex", null)
                    var limit = -1
                    try {
                        if (!TextUtils.isEmpty(codex)) {
                            limit = Integer.valueOf(codex)
                        }
                    } catch (e: NumberFormatException) {
                        ErrorReporter.report(ctx, e)
                    }
                    // For example, codex "2" gives plain output when encryptEnabled is false and
                    // encrypted output when it is true; a non-numeric codex is also reported to
                    // ErrorReporter.
                    if (limit == 0 || !(limit == 1 || ReportHelper.encryptEnabled)) {
                        buffer = PayloadCipher.createPlain(ctx, KeyProvider.getAppKey(ctx), bytes)
                    } else {
                        buffer = PayloadCipher.createEncrypted(ctx, KeyProvider.getAppKey(ctx), bytes)
                    }
                    // A cipher that cannot be built fails with error 111.
                    if (buffer == null) {
                        return helper.buildError(111, data)
                    }
                }
                // The built payload is checked again against maxEncryptedSize and fails with error
                // 114 if it is larger.
                if (buffer != null && PacketLimits.isOverLimit(buffer.data.size, PacketLimits.maxEncryptedSize)) {
                    return helper.buildError(114, data)
                }
                // The header's app_version and the signature are passed along with the payload;
                // any nonzero code from writeEnvelope becomes the error code.
                version = if (data != null) data.optJSONObject("header").optString("app_version") else null
                val code = helper.writeEnvelope(ctx, buffer, signature, version)
                return if (code != 0) helper.buildError(code, data) else data
            } catch (th: Throwable) {
                ErrorReporter.report(ctx, th)
                if (header != null) {
                    val withHeader = JSONObject()
                    fallback = withHeader
                    try {
                        withHeader.put("header", header)
                    } catch (e: JSONException) {
                    }
                }
                try {
                    val ob = fallback ?: JSONObject()
                    fallback = ob
                    for (key in body.keys()) {
                        if (key != null && key is String) {
                            if (body.opt(key) != null) {
                                try {
                                    ob.put(key, body.opt(key))
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    ErrorReporter.report(ctx, e)
                }
            }
        }
        return helper.buildError(110, fallback)
    }

    /**
     * Closes closeable. When cause is set, a failure to close is attached to cause as a suppressed
     * exception instead of replacing it; otherwise the failure propagates.
     */
    @JvmStatic
    fun closeSuppressed(closeable: Closeable?, cause: Throwable?): Unit = when {

        closeable == null -> Unit

        cause == null -> closeable.close()

        else -> try { closeable.close() } catch (th: Throwable) { ThrowableSupport.implementations.addSuppressed(cause, th) }
    }

    /**
     * Returns the real size for a Collection and default for any other Iterable.
     */
    @JvmStatic
    fun <T> collectionSizeOrDefault(collection: Iterable<T>, default: Int): Int =
        if (collection is Collection<*>) collection.size else default

    /**
     * Bit 2 of mask resets fromIndex to 0 and bit 4 sets toIndex to the array size, so mask 6
     * fills the whole array; other bits have no effect.
     */
    @JvmStatic
    fun fill(array: Array<Any?>, element: Any?, fromIndex: Int, toIndex: Int, mask: Int) {
        var from = fromIndex
        var to = toIndex
        if ((mask and 2) != 0) {
            from = 0
        }
        if ((mask and 4) != 0) {
            to = array.size
        }
        Arrays.fill(array, from, to, element)
    }

    /**
     * Builds a GET URL by appending URI-encoded key=value pairs, skipping empty keys and null
     * values, then sends the request asynchronously through a new client.
     */
    @JvmStatic
    fun getRequest(params: Map<String, String>?, url: String, callback: ResponseCallback?) {
        val client = createHttpClient()
        val urlStr = ApkUtils.formatUrl(url)
        val builder = StringBuilder(urlStr)
        if (!urlStr.contains("?")) {
            builder.append("?")
        } else if (!urlStr.endsWith("&")) {
            builder.append("&")
        }
        if (params != null && !params.isEmpty()) {
            for (key in params.keys) {
                val value = params[key]
                if (!TextUtils.isEmpty(key) && value != null) {
                    builder.append(Uri.encode(key, "UTF-8"))
                    builder.append("=")
                    builder.append(Uri.encode(value, "UTF-8"))
                    builder.append("&")
                }
            }
        }
        // Removes the trailing "&" left by the loop, then a bare "?" when no pair followed it.
        if (builder[builder.length - 1] == '&') {
            builder.deleteCharAt(builder.length - 1)
        }
        if (builder[builder.length - 1] == '?') {
            builder.deleteCharAt(builder.length - 1)
        }
        val fullUrl = builder.toString()
        val requestBuilder = HttpRequest.HttpRequestBuilder()
        requestBuilder.url(fullUrl)
        requestBuilder.method("GET", null)
        val request = requestBuilder.build()
        HttpCallHelper.factory.newCall(client, request, false).enqueue(CallbackAdapter(callback))
    }

    /**
     * Creates a new entity through its no-argument constructor and fills each mapped column from
     * the cursor's current row; columns without a binding, or whose adapter reads null, are
     * skipped.
     */
    @JvmStatic
    @Throws(IllegalAccessException::class, InstantiationException::class, InvocationTargetException::class)
    fun <T> cursorToEntity(meta: EntityMeta<T>, cursor: Cursor): T {
        val entity = meta.entityClass.newInstance()
        val bindings = meta.columns
        for (i in 0 until cursor.columnCount) {
            val binding = bindings[cursor.getColumnName(i)]
            if (binding != null) {
                val value = binding.adapter.read(cursor, i)
                if (value != null) {
                    val setter = binding.setter
                    try {
                        // A setter method is used when present, otherwise direct field access; a
                        // failure on one column is ignored and the remaining columns still load.
                        if (setter != null) {
                            setter.invoke(entity, value)
                        } else {
                            binding.field.set(entity, value)
                        }
                    } catch (th: Throwable) {
                    }
                }
            }
        }
        return entity
    }

    /**
     * Maps a primitive class to its boxed wrapper, such as int to Integer, and returns
     * non-primitive classes unchanged; kClass must be a ClassReference or the cast throws.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> javaObjectType(kClass: KClass<T>): Class<T> {
        var type: Class<*> = (kClass as ClassReference).jClass
        if (!type.isPrimitive) {
            return type as Class<T>
        }
        when (type.name) {
            "double" -> type = java.lang.Double::class.java
            "int" -> type = java.lang.Integer::class.java
            "byte" -> type = java.lang.Byte::class.java
            "char" -> type = java.lang.Character::class.java
            "long" -> type = java.lang.Long::class.java
            "void" -> type = java.lang.Void::class.java
            "boolean" -> type = java.lang.Boolean::class.java
            "float" -> type = java.lang.Float::class.java
            "short" -> type = java.lang.Short::class.java
        }
        return type as Class<T>
    }

    /**
     * Returns true only when the network is available, no delayed upload is pending and
     * NetworkChecker does not block this business type; as a side effect it also queues upload
     * messages.
     */
    @JvmStatic
    fun canUpload(context: Context?, type: UMLogDataProtocol.UMBusinessType): Boolean {
        var canUpload = false
        if (context != null) {
            val ctx = context.applicationContext
            val isConnect = NetworkChecker.isNetworkAvailable(ctx)
            val netType = NetworkChecker.getNetworkType(ctx)
            if (isConnect) {
                if (UploadScheduler.isDelayed()) {
                    val delayTime = UploadScheduler.getDelayTime()
                    val delayHandler = DelayedHandler.delayHandler
                    if (delayHandler != null) {
                        // While uploads are delayed, posts message 770 after getDelayTime unless
                        // one is already queued, so repeated calls do not stack delays.
                        if (delayHandler.hasMessages(770)) {
                            logIfDebug("MobclickRT", "--->>> MSG_DELAY_PROCESS has exist. do nothing.")
                        } else {
                            logIfDebug("MobclickRT", "--->>> MSG_DELAY_PROCESS not exist. send it.")
                            val message = delayHandler.obtainMessage()
                            message.what = 770
                            delayHandler.sendMessageDelayed(message, delayTime)
                        }
                    }
                } else if (!NetworkChecker.isUploadBlocked(ctx, type)) {
                    canUpload = true
                }
            }
            // Whatever the result, a connected device with a positive network type and uploads
            // enabled triggers message 273, again only when none is already queued.
            if (isConnect && netType > 0 && UploadScheduler.uploadEnabled) {
                val uploadHandler = UploadScheduler.uploadHandler
                if (uploadHandler != null && !uploadHandler.hasMessages(273)) {
                    val message = uploadHandler.obtainMessage()
                    message.what = 273
                    uploadHandler.sendMessage(message)
                }
            }
        }
        return canUpload
    }

    /**
     * Returns a shared empty list or a singleton list for 0 or 1 elements, and the same instance
     * for larger lists.
     */
    @JvmStatic
    fun <T> optimizeReadOnlyList(elements: List<T>): List<T> = when (elements.size) {
        0 -> emptyList()
        1 -> listOfSingle(elements[0])
        else -> elements
    }

    /**
     * Works like showDebugToast but formats code as an integer.
     */
    @JvmStatic
    fun showNumberedToast(code: Int, message: String?) {
        try {
            val info = String.format("(%d)%s", code, message)
            val toast: Toast = Toast.makeText(AdApp.instance.applicationContext, info, Toast.LENGTH_SHORT)
            toast.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds every element in iteration order and returns destination so calls can be chained.
     */
    @JvmStatic
    fun <T, C : MutableCollection<in T>> Iterable<T>.toCollection(destination: C): C {
        for (element in this) {
            destination.add(element)
        }
        return destination
    }

    /**
     * Writes the elements to buffer between prefix and postfix. With limit ≥ 0 only that many
     * elements are written, followed by truncated: [a,b,c] with separator ",", limit 2 and
     * truncated "..." gives "a,b,...".
     */
    @JvmStatic
    fun <T, A : Appendable> Iterable<T>.joinTo(buffer: A,
                                                separator: CharSequence,
                                                prefix: CharSequence,
                                                postfix: CharSequence,
                                                limit: Int,
                                                truncated: CharSequence,
                                                transform: Transform<in T, out CharSequence>?): A {

        buffer.append(prefix)
        var count = 0
        for (element in this) {
            // count is incremented and the separator written before the limit check, which is why
            // a separator comes before truncated.
            if (++count > 1) {
                buffer.append(separator)
            }
            if (limit >= 0 && count > limit) {
                break
            }
            AppendHelper.appendElement(buffer, element, transform)
        }
        if (limit >= 0 && count > limit) {
            buffer.append(truncated)
        }
        buffer.append(postfix)
        return buffer
    }

    /**
     * Copies the elements into a new ArrayList.
     */
    @JvmStatic
    fun <T> Collection<T>.toMutableList(): MutableList<T> = ArrayList(this)

    /**
     * A Collection of 0 or 1 elements becomes a shared empty or singleton list, and larger ones
     * are copied to a new ArrayList; other iterables are copied first and then shrunk the same
     * way.
     */
    @JvmStatic
    fun <T> Iterable<T>.toList(): List<T> = when (this) {
        is Collection -> when (this.size) {
            0 -> emptyList()
            1 -> listOfSingle(if (this is List) this[0] else this.iterator().next())
            else -> this.toMutableList()
        }
        else -> optimizeReadOnlyList(this.toCollection(ArrayList<T>()))
    }

    /**
     * Returns the only char; an empty array throws NoSuchElementException and a longer one throws
     * IllegalArgumentException.
     */
    @JvmStatic
    fun singleChar(arr: CharArray): Char = when {
        arr.size == 0 -> throw NoSuchElementException("Array is empty.")
        arr.size != 1 -> throw IllegalArgumentException("Array has more than one element.")
        else -> arr[0]
    }

    /**
     * Writes content encoded in charset and replaces the file; returns false for null content, an
     * unknown or null charset, or any write failure.
     */
    @JvmStatic
    fun writeTextFile(path: String?, content: String?, charset: String?): Boolean {
        try {
            var success = false
            val bytes = content!!.toByteArray(Charset.forName(charset))
            try {
                FileOutputStream(path).use { fos ->
                    fos.write(bytes)
                }
                success = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return success
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Picks a HashMap capacity that holds expectedSize entries at the default 0.75 load factor
     * without resizing. For sizes of 3 or more it returns n + n/3, so 12 gives 16; below 3 it
     * returns n + 1, and 2^30 or more gives Int.MAX_VALUE.
     */
    @JvmStatic
    fun mapCapacity(expectedSize: Int): Int {
        if (expectedSize < 3) {
            return expectedSize + 1
        }
        if (expectedSize < 1073741824) {
            return expectedSize / 3 + expectedSize
        }
        return Int.MAX_VALUE
    }

    /**
     * For example, value 0b1111 with bitIndex 1 gives 0b1101.
     */
    @JvmStatic
    fun clearBit(value: Int, bitIndex: Int): Int = value and (1 shl bitIndex).inv()

    /**
     * Returns (a - b) mod c in the range 0 until c for a positive c; a 2, b 5 and c 7 give
     * positiveMod(-3, 7), which is 4.
     */
    @JvmStatic
    fun differenceModulo(a: Int, b: Int, c: Int): Int = positiveMod(positiveMod(a, c) - positiveMod(b, c), c)

    /**
     * Reads from the private "dy_ad_config" file; a null context returns defaultValue.
     */
    @JvmStatic
    fun getIntConfig(context: Context?, key: String?, defaultValue: Int): Int {
        if (context == null) {
            return defaultValue
        }
        return context.getSharedPreferences("dy_ad_config", Context.MODE_PRIVATE).getInt(key, defaultValue)
    }

    /**
     * Orders null before any non-null value and treats the same reference as equal; otherwise a's
     * compareTo decides.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int {
        if (a === b) {
            return 0
        }
        if (a == null) {
            return -1
        }
        if (b == null) {
            return 1
        }
        return (a as Comparable<Any>).compareTo(b)
    }

    /**
     * Draws view on a white background into a new ARGB_8888 bitmap of its current size. It first
     * lays the view out at the origin, so the view must already have a nonzero width and height or
     * createBitmap throws.
     */
    @JvmStatic
    fun captureView(view: View): Bitmap {
        val width = view.width
        val height = view.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.layout(0, 0, width, height)
        view.draw(canvas)
        return bitmap
    }

    @JvmStatic
    fun <T> listOfSingle(element: T): List<T> = Collections.singletonList(element)

    /**
     * Returns the "data" object of a JSON reply, or a new empty object when the text is invalid or
     * has no such object, so the result is never null.
     */
    @JvmStatic
    fun getDataObject(result: String?): JSONObject {
        try {
            val jsonObject = JSONObject(result)
            return jsonObject.optJSONObject("data") ?: JSONObject()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return JSONObject()
    }

    /**
     * Reports the policy grant to MobSDK, then shows a bottom sheet whose two login buttons are
     * wired to LoginWxClickListener and LoginPhoneClickListener; the sheet ignores outside taps
     * and the back key.
     */
    @JvmStatic
    fun showLoginDialog(activity: Activity) {

        MobSDK.submitPolicyGrantResult(true, null)
        val bottomSheetDialog =
            BottomSheetDialog(activity, R.style.BottomSheetDialog)
        val view = LayoutInflater.from(activity).inflate(R.layout.login_bottom_sheet_dialog, null)
        val wxLoginTv = view.findViewById<TextView>(R.id.wx_login_tv)
        val phoneLoginTv = view.findViewById<TextView>(R.id.phone_login_tv)
        wxLoginTv.setOnClickListener(LoginWxClickListener(activity, bottomSheetDialog))
        phoneLoginTv.setOnClickListener(LoginPhoneClickListener(bottomSheetDialog, activity))
        bottomSheetDialog.setContentView(view)
        //点击外部的时候dialog不消失
        bottomSheetDialog.setCanceledOnTouchOutside(false)
        //key点击返回的时候dialog不消失
        bottomSheetDialog.setCancelable(false)
        bottomSheetDialog.show()
    }

    /**
     * Enables JavaScript, DOM storage, file access and an app cache under the app's cache dir.
     * Zoom is off, text zoom is fixed at 100 and pages load without the HTTP cache; the three
     * named JavaScript interfaces are removed at the end.
     */
    @JvmStatic
    fun configureWebView(activity: Activity, webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = true //设置使用够执行JS脚本
        settings.defaultTextEncodingName = "UTF-8" //设置编码格式
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.builtInZoomControls = false
        settings.setUseWideViewPort(true) //将图片调整到适合的大小
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(false) //不支持缩放
        settings.pluginState = WebSettings.PluginState.ON
        settings.setDomStorageEnabled(true)
        settings.setLoadsImagesAutomatically(true)
        // 缓存文件最大值
        settings.setAppCacheMaxSize(Long.MAX_VALUE)
        settings.setAppCachePath(activity.applicationContext.cacheDir.absolutePath)
        settings.setAllowFileAccess(true) // 设置可以访问文件
        settings.setAppCacheEnabled(true) //设置可以启用或禁用缓存
        settings.setTextZoom(100) // 字体大小
        // Mixed content mode exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webView.removeJavascriptInterface("searchBoxJavaBridge_")
        webView.removeJavascriptInterface("accessibility")
        webView.removeJavascriptInterface("accessibilityTraversal")
    }

    /**
     * Writes to the private "cu_auth" preferences with commit, which blocks until the write is
     * done; failures are only logged.
     */
    @JvmStatic
    fun saveAuthString(context: Context, key: String?, value: String?) {
        try {
            val sp = context.getSharedPreferences("cu_auth", Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.putString(key, value)
            editor.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any error from close is ignored.
     */
    @JvmStatic
    fun closeCursor(cursor: Cursor?) {
        if (cursor != null) {
            try {
                cursor.close()
            } catch (th: Throwable) {
            }
        }
    }

    /**
     * The table, column and type are inserted into the SQL text exactly as given.
     */
    @JvmStatic
    fun addColumn(database: SQLiteDatabase, table: String, field: String, type: String) =
        database.execSQL("alter table $table add $field $type")

    /**
     * Posts a WebViewScriptRunner to the view's message queue, so it runs later on the view's UI
     * thread.
     */
    @JvmStatic
    fun runOnWebView(view: WebView, url: String?) {
        try {
            view.post(WebViewScriptRunner(view, url))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing for a null receiver and swallows any error from close.
     */
    @JvmStatic
    fun Closeable?.closeQuietly() {
        if (this != null) {
            try {
                close()
            } catch (th: Throwable) {
            }
        }
    }

    /**
     * Deletes the children before the directory itself, because a directory must be empty before
     * it can be deleted; the results of delete are not reported.
     */
    @JvmStatic
    fun deleteFileTree(f: File?) {
        if (f != null && f.exists()) { if (f.isDirectory) for (child in f.listFiles()!!) deleteFileTree(child); f.delete() }
    }

    /**
     * Writes data to path and replaces the file. Errors are logged, and the finally block closes
     * the buffered stream first so its flush reaches the file stream, which is closed next.
     */
    @JvmStatic
    fun writeBytesToFile(data: ByteArray?, path: String?) {
        var os: OutputStream? = null
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(File(path))
            os = BufferedOutputStream(fos)
            os.write(data)
            os.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (os != null) {
                try {
                    os.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * For example, b 0b0101 gives true for bitIndex 2 and false for bitIndex 1.
     */
    @JvmStatic
    fun isBitSet(b: Byte, bitIndex: Int): Boolean = (b.toInt() and (1 shl bitIndex)) != 0

    /**
     * Saves bmp as a JPEG at quality 60 in a folder on external storage, named with the current
     * time in milliseconds. It then asks the media scanner to index the file and returns whether
     * compression succeeded.
     */
    @JvmStatic
    fun saveBitmapToGallery(context: Context, bmp: Bitmap): Boolean {
        // 首先保存图片
        val appDir = File(
            PathUtils.appendAndBuild(
                StringBuilder().append(Environment.getExternalStorageDirectory().absolutePath),
                File.separator, "dearxy"
            )
        )

        // mkdir creates only the last level, so the external storage root must already exist.
        if (!appDir.exists()) {
            appDir.mkdir()
        }
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        val file = File(appDir, fileName)
        try {
            val flag = FileOutputStream(file).use { fos ->
                val compressed = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos)
                fos.flush()
                compressed
            }
            // 最后通知图库更新
            val uri = Uri.fromFile(file)
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            return flag
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Reads from the same "dy_ad_config" file as getIntConfig.
     */
    @JvmStatic
    fun getBoolConfig(context: Context?, key: String?, defaultValue: Boolean): Boolean {
        if (context == null) {
            return defaultValue
        }
        return context.getSharedPreferences("dy_ad_config", Context.MODE_PRIVATE).getBoolean(key, defaultValue)
    }

    /**
     * Queries the table with LIMIT 0 so the cursor carries only column metadata, then looks up
     * column; any error, such as a missing table, gives false.
     */
    @JvmStatic
    fun hasColumn(database: SQLiteDatabase, table: String?, column: String?): Boolean {
        var cursor: Cursor? = null
        var exists = false
        try {
            cursor = database.rawQuery("SELECT * FROM $table LIMIT 0", null)
            if (cursor != null && cursor.getColumnIndex(column) != -1) {
                exists = true
            }
        } catch (e: Exception) {
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return exists
    }

    /**
     * Counts sqlite_master rows of type table whose name equals the trimmed table name; a null
     * name or a query error gives false, and the cursor is closed afterwards.
     */
    @JvmStatic
    fun tableExists(table: String?, database: SQLiteDatabase): Boolean {
        var exists = false
        if (table == null) {
            return false
        }
        var cursor: Cursor? = null
        try {
            val result = database.rawQuery(
                "select count(*) as c from sqlite_master where type ='table' and name = ? ",
                arrayOf(table.trim())
            )
            cursor = result
            if (result.moveToNext() && result.getInt(0) > 0) {
                exists = true
            }
        } catch (e: Exception) {
            if (cursor == null) {
                return exists
            }
        } catch (th: Throwable) {
            cursor?.close()
            throw th
        }
        cursor?.close()
        return exists
    }

    /**
     * Reads until end of stream in 8 KB chunks and closes the stream in every case; returns null
     * if a read fails.
     */
    @JvmStatic
    fun readStreamBytes(stream: InputStream): ByteArray? {
        var bytes: ByteArray? = null
        var out: ByteArrayOutputStream? = null
        try {
            out = ByteArrayOutputStream(8192)
            val buf = ByteArray(8192)
            while (true) {
                val read = stream.read(buf)
                if (read == -1) {
                    break
                }
                out.write(buf, 0, read)
            }
            out.flush()
            bytes = out.toByteArray()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (out != null) {
                try {
                    out.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return bytes
    }

    /**
     * Skips offset bytes, then reads exactly length bytes one at a time; hitting the end of the
     * stream early throws EOFException.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun readBytesAt(stream: InputStream, offset: Long, length: Int): ByteArray {
        var remaining = offset
        if (remaining > 0L) {
            while (remaining > 0L) {
                // If skip makes no progress, the loop stops and reading starts wherever the stream
                // is, which may be short of offset.
                val skip = stream.skip(remaining)
                if (skip <= 0L) {
                    break
                }
                remaining -= skip
            }
        }
        val bytes = ByteArray(length)
        for (i in 0 until length) {
            val b = stream.read()
            if (b == -1) {
                throw EOFException()
            }
            bytes[i] = b.toByte()
        }
        return bytes
    }

    /**
     * Does the same as clearBit but on a byte.
     */
    @JvmStatic
    fun clearBitInByte(b: Byte, bitIndex: Int): Byte = (b.toInt() and (1 shl bitIndex).inv()).toByte()

    /**
     * For value -3 and modulus 7, -3 % 7 is -3 and adding 7 gives 4; a zero modulus throws
     * ArithmeticException.
     */
    @JvmStatic
    fun positiveMod(value: Int, modulus: Int): Int {
        val remainder = value % modulus
        return if (remainder < 0) remainder + modulus else remainder
    }

    /**
     * Looks up a drawable id by name in the app's own package; getIdentifier returns 0 when no
     * resource has that name.
     */
    @JvmStatic
    fun getDrawableId(context: Context, key: String) =
        context.resources.getIdentifier(key, "drawable", context.packageName)

    /**
     * Same lookup for view ids, with 0 when no id has that name.
     */
    @JvmStatic
    fun getViewId(context: Context, key: String) =
        context.resources.getIdentifier(key, "id", context.packageName)

    /**
     * Same lookup for color resources.
     */
    @JvmStatic
    fun getColorId(context: Context, key: String) =
        context.resources.getIdentifier(key, "color", context.packageName)

    /**
     * Same lookup for layout resources.
     */
    @JvmStatic
    fun getLayoutId(context: Context, key: String) =
        context.resources.getIdentifier(key, "layout", context.packageName)

    /**
     * Reads the advertising id and the limit-ad-tracking flag from the Google Play services
     * advertising id service; returns null when called on the main thread.
     */
    @JvmStatic
    fun getAdvertisingInfo(context: Context): AdIdInfo? {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null
        }
        // Throws NameNotFoundException when the store package is not installed, before any binding
        // happens.
        context.packageManager.getPackageInfo("com.android.vending", 0)

        val conn = AdServiceConnection(null)
        val intent = Intent("com.google.android.gms.ads.identifier.service.START")
        intent.setPackage("com.google.android.gms")
        // A failed bind throws IOException; after a successful bind, the finally block unbinds
        // even when reading the id throws.
        if (!context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
            throw IOException("Google Play connection failed")
        }
        try {
            val binder = AdIdBinder(conn.getBinder())
            return AdIdInfo(binder.getId(), binder.isLimitAdTracking(true))
        } finally {
            context.unbindService(conn)
        }
    }

    /**
     * Returns the directory that holds ua.db, with a trailing separator.
     */
    @JvmStatic
    fun getDatabaseDir(context: Context): String =
        context.getDatabasePath("ua.db").parent + File.separator

    /**
     * Returns the IMEI for slotId on API 26 and later; earlier releases, or a failure such as a
     * missing permission, give "".
     */
    @JvmStatic
    fun getImeiBySlot(context: Context, slotId: Int): String? {
        try {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return manager.getImei(slotId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Reads from the same "dy_ad_config" file as getIntConfig; a null context returns
     * defaultValue.
     */
    @JvmStatic
    fun getStringConfig(context: Context?, key: String?, defaultValue: String?): String? {
        if (context == null) {
            return defaultValue
        }
        return context.getSharedPreferences("dy_ad_config", Context.MODE_PRIVATE).getString(key, defaultValue)
    }

    @JvmStatic
    fun <T> emptyReadOnlySet(): Set<T> = emptySet()

    @JvmStatic
    fun <T> setOfSingle(element: T): Set<T> = Collections.singleton(element)

    /**
     * commit writes synchronously and blocks until the file is written.
     */
    @JvmStatic
    fun putIntConfig(context: Context?, key: String?, value: Int) {
        if (context == null) {
            return
        }
        context.getSharedPreferences("dy_ad_config", Context.MODE_PRIVATE).edit().putInt(key, value).commit()
    }

    /**
     * Writes to "dy_ad_config" synchronously; a null context writes nothing.
     */
    @JvmStatic
    fun putBoolConfig(context: Context?, key: String?, value: Boolean) {
        if (context == null) {
            return
        }
        context.getSharedPreferences("dy_ad_config", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit()
    }

    /**
     * Deletes a file or a whole directory tree; returns true for null or missing input, and
     * otherwise the result of deleting file itself.
     */
    @JvmStatic
    fun deleteFile(file: File?): Boolean {
        if (file != null && file.exists()) {
            if (file.isFile) {
                return file.delete()
            }
            val files = file.listFiles()
            if (files != null) {
                for (child in files) {
                    deleteFile(child)
                }
            }
            return file.delete()
        }
        return true
    }

    /**
     * Sums file lengths recursively; a missing path counts as 0, and so does a directory whose
     * listing is null.
     */
    @JvmStatic
    fun getFileSize(file: File): Long {
        var size = 0L
        if (!file.exists()) {
            return 0L
        }
        if (!file.isDirectory) {
            return file.length()
        }
        val files = file.listFiles()
        if (files != null) {
            for (child in files) {
                size += getFileSize(child)
            }
        }
        return size
    }

    /**
     * Reads the ANDROID_ID key through Settings.System; any failure gives "".
     */
    @JvmStatic
    fun getAndroidId(context: Context): String? {
        try {
            return Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Writes to "dy_ad_config" with commit; a null context writes nothing.
     */
    @JvmStatic
    fun putStringConfig(context: Context?, key: String?, value: String?) {
        if (context == null) {
            return
        }
        context.getSharedPreferences("dy_ad_config", Context.MODE_PRIVATE).edit().putString(key, value).commit()
    }

    /**
     * Rethrows the exception held by a failed Result; any other value passes through.
     */
    @JvmStatic
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    fun throwOnFailure(result: Any?) {
        if (result is Result.Failure) throw result.exception
    }

    /**
     * Counts as success when "status" is "0" or "status_code" is "200", so {"status":"0"} is true
     * and invalid JSON is false.
     */
    @JvmStatic
    fun isSuccess(json: String?): Boolean {
        try {
            val jsonObject = JSONObject(json)
            return "0" == jsonObject.optString("status") || "200" == jsonObject.optString("status_code")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Returns null for a null context.
     */
    @JvmStatic
    fun getUmengPrefs(context: Context?): SharedPreferences? {
        if (context != null) {
            return context.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE)
        }
        return null
    }

    /**
     * Wraps path between a fixed documentation prefix and a channel query string.
     */
    @JvmStatic
    fun getDocUrl(path: String?): String =
        PathUtils.concat3("https://developer.umeng.com/docs/66632/detail/", path, "?um_channel=sdk")

    /**
     * Uses the path from getDeviceIdFilePath, so this write also creates the directory.
     */
    @JvmStatic
    fun writeDeviceIdFile(content: String?): Boolean = writeTextFile(getDeviceIdFilePath(), content, "UTF-8")

    /**
     * Clears the field even when there is no dialog to dismiss.
     */
    @JvmStatic
    fun dismissLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog!!.dismiss()
            }
            loadingDialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows nothing for empty or null content; any toast failure is only logged.
     */
    @JvmStatic
    fun showLongToast(ctx: Context, content: String?) = if (TextUtils.isEmpty(content)) {}
        else try { Toast.makeText(ctx, content, Toast.LENGTH_LONG).show() } catch (e: Exception) { e.printStackTrace() }

    /**
     * Short-duration version of showLongToast, with the same empty-content check.
     */
    @JvmStatic
    fun showShortToast(ctx: Context, content: String?) = if (TextUtils.isEmpty(content)) {}
        else try { Toast.makeText(ctx, content, Toast.LENGTH_SHORT).show() } catch (e: Exception) { e.printStackTrace() }

    /**
     * Casts the one shared comparator instance to the requested type.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : Comparable<T>> naturalOrder(): Comparator<T> =
        NaturalOrderComparator.INSTANCE as Comparator<T>

    /**
     * Always throws ArithmeticException.
     */
    @JvmStatic
    fun throwIndexOverflow() {
        throw ArithmeticException("Index overflow has happened.")
    }

    /**
     * Returns the device id for slotId on API 23 and later, and "" otherwise or on failure.
     */
    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getDeviceIdBySlot(context: Context, slotId: Int): String? {
        try {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // android6.0以上
                return manager.getDeviceId(slotId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Decodes the whole stream with charset, falling back to UTF-8 when charset is null or empty;
     * the stream is not closed here.
     */
    @JvmStatic
    fun readStreamAsString(stream: InputStream, charset: String?): String {

        val charsetName = if (charset.isNullOrEmpty()) "UTF-8" else charset
        // Wraps the stream only when it is not already a BufferedInputStream.
        val buffered = if (stream !is BufferedInputStream) BufferedInputStream(stream) else stream
        val reader = InputStreamReader(buffered, charsetName)
        val builder = StringBuilder()
        val buf = CharArray(1024)
        var len = 0
        while (reader.read(buf).also({ len = it }) >= 0) {
            builder.append(buf, 0, len)
        }
        return builder.toString()
    }

    /**
     * Joins every param as key=URL-encoded value followed by "&", then appends sign= computed with
     * secret over only media_id, user_id (when non-empty), device_ids and device_type; any
     * exception returns "".
     */
    @JvmStatic
    fun buildSignedQuery(params: Map<String, String?>, secret: String?): String {
        try {
            val allParam = StringBuffer()
            for (k in params.keys) {
                allParam.append(k).append("=")
                // The single-argument URLEncoder.encode uses the platform default charset; a null
                // value throws, and the whole query then becomes "".
                allParam.append(URLEncoder.encode(params.get(k)))
                allParam.append("&")
            }

            val mediaId: String? = params.get("media_id")
            val userId: String? = params.get("user_id")
            val deviceType: String? = params.get("device_type")

            val deviceIds: String? = params.get("device_ids")

            val map = HashMap<String, String?>()
            map.put("media_id", mediaId)
            if (!TextUtils.isEmpty(userId)) {
                map.put("user_id", userId)
            }
            map.put("device_ids", deviceIds)
            map.put("device_type", deviceType)

            val signature = SignUtils.sign(map, secret)
            allParam.append("sign").append("=").append(signature)
            return allParam.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i("dyadsdk", "签名报错")
        }
        return ""
    }

    /**
     * Finds the actual type argument at index that declaredType supplies for declaredClass,
     * searching generic interfaces first and then the superclass. For class Leaf : Base<String>,
     * asking for Base's argument 0 recurses to Base<String> and returns String.
     */
    @JvmStatic
    fun resolveTypeArgument(declaredType: Type, declaredClass: Class<*>, index: Int): Type {
        var typesValue: Array<Type>? = null
        var parametersType: Array<out TypeVariable<*>>? = null
        val src: Class<*>
        val paramsType = declaredType as? ParameterizedType

        if (paramsType != null) {
            val type = paramsType.rawType as Class<*>
            src = type
            parametersType = type.typeParameters
            typesValue = paramsType.actualTypeArguments
        } else {
            src = declaredType as Class<*>
        }
        // At the target class, returns its argument at index, or Object when the class was used
        // raw.
        if (declaredClass === src) {
            if (typesValue != null) {
                return typesValue[index]
            }
            return Any::class.java
        }
        val interfaces = src.genericInterfaces
        for (i in interfaces.indices) {
            val genericInterface = interfaces[i]
            // Uses the first matching interface whose resolution succeeds; a failed attempt is
            // swallowed and the search moves on.
            if (genericInterface is ParameterizedType && declaredClass.isAssignableFrom(
                    genericInterface.rawType as Class<*>
                )
            ) {
                try {
                    return resolveTypeVariable(
                        resolveTypeArgument(
                            genericInterface,
                            declaredClass,
                            index
                        ), parametersType, typesValue
                    )
                } catch (th: Throwable) {
                }
            }
        }
        val supercls = src.superclass
        // When there is no path left to declaredClass, throws IllegalArgumentException naming the
        // inputs.
        if (supercls == null || declaredClass.isAssignableFrom(supercls) == false) {
            throw IllegalArgumentException("FindGenericType:$declaredType, declaredClass: $declaredClass, index: $index")
        }
        // Maps type variables in the parent's answer back through this level's parameters, so
        // Mid<Integer>, where Mid<T> extends Base<T>, turns T into Integer.
        return resolveTypeVariable(
            resolveTypeArgument(
                src.genericSuperclass,
                declaredClass,
                index
            ), parametersType, typesValue
        )
    }

    /**
     * Replaces a type variable with the actual argument whose parameter has the same name, and
     * turns a generic array with a class component into that array class, such as String[]; any
     * other type is returned unchanged.
     */
    @JvmStatic
    fun resolveTypeVariable(
        sourceType: Type,
        parametersType: Array<out TypeVariable<*>>?,
        typesValue: Array<Type>?
    ): Type {
        if (sourceType is TypeVariable<*>) {
            val name = sourceType.name
            // typesValue and parametersType come from the same ParameterizedType, so their indices
            // line up one to one.
            if (typesValue != null) {
                for (i in parametersType!!.indices) {
                    if (name == parametersType[i].name) {
                        return typesValue[i]
                    }
                }
            }
            return sourceType
        } else if (sourceType is GenericArrayType) {
            val c = sourceType.genericComponentType
            if (c is Class<*>) {
                return java.lang.reflect.Array.newInstance(c, 0).javaClass
            }
        }
        return sourceType
    }

}

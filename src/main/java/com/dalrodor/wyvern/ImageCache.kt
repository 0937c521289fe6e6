/*
 * Resolves game images by tile number or relative path through three layers: in-memory LRU caches,
 * PNG files under the app cache directory, and requests to the game server or an HTTP file
 * service. Server-supplied mappings link tile numbers to paths, and expected MD5 sums let stale
 * disk files be discarded. A miss registers a callback per tile or path and sends at most one
 * request per key; on reply the image is cached, written to disk and handed to waiting callbacks
 * on the main thread, or a redraw is requested. init must run first, since resetCaches installs
 * the placeholder images.
 */
package com.dalrodor.wyvern

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

import org.apache.commons.codec.binary.Hex
import org.apache.commons.codec.digest.DigestUtils
import org.jetbrains.anko.doAsync

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.AsyncHttpResponseHandler

import cz.msebera.android.httpclient.Header

import wyvern.rpc.client.ObjectEffect
import wyvern.rpc.client.StringMap
import wyvern.rpc.client.TileMappings
import wyvern.rpc.client.ViewRectangle

const val TILE_SIZE = 32

object ImageCache {

    /**
     * Base of every file-service image URL; imageUrlForPath appends a slash-led path ending in
     * .png.
     */
    const val FILE_SERVICE_URL = "https://content.example"
    /**
     * When true, image requests go over HTTP unless a caller passes useCDN = false, which falls
     * back to the server's #img command.
     */
    private const val USE_FILE_SERVICE = true

    /**
     * Key under which the question-mark placeholder lives in cacheByTile.
     */
    const val UNKNOWN_TILE = -1
    /**
     * Set by resetCaches so that init(reset = false) resets only the first time.
     */
    private var cachesCreated = false

    /**
     * Placeholder delivered in place of an image when the file service returns no body or the
     * request fails.
     */
    var noImage:Bitmap? = null
    /**
     * Question-mark placeholder; tile-view callbacks ignore it so a view keeps its current
     * picture.
     */
    var qmark: Bitmap? = null

    /**
     * Both directions are written together by setInitialTileMappings and setTileInCache, so a tile
     * and its path resolve to each other.
     */
    private val imagePathToTileNumber:MutableMap<String, Int> = mutableMapOf()
    private val tileNumberToImagePath:MutableMap<Int, String> = mutableMapOf()
    /**
     * Expected MD5 per path from the initial mappings; an entry is removed the first time its tile
     * is loaded, so each disk file is checked once per session.
     */
    private val imagePathToMd5:MutableMap<String, String> = mutableMapOf()
    /**
     * Terrain paths whose 20 border MD5s have already been asked for since the last reset.
     */
    private val pendingBorderMd5Requests = mutableSetOf<String>()

    /**
     * Created lazily on first access, so its capacity uses heapSizeMB as set by init just before
     * resetCaches touches it.
     */
    private val cacheByTile:LruCache<Int, TiledImage> by lazy { makeCache<Int, TiledImage>() }
    /**
     * Holds images looked up by name, such as border images and paths with no tile mapping;
     * capacity is 1000 entries.
     */
    private val cacheByName = LruCache<String, TiledImage>(1000)
    /**
     * Tiles with a #tile request outstanding; setMappingForTile removes the tile so it can be
     * asked for again.
     */
    private val tileRequests = mutableSetOf<Int>()
    private val imageRequests = mutableSetOf<String>()
    /**
     * Callbacks waiting for a tile's image, keyed by tile; a list is removed as a whole when its
     * image arrives.
     */
    private val imageCallbacks = mutableMapOf<Int, MutableList<ImageCallback>>()
    /**
     * Callbacks waiting for an image by extension-less path; removed as a whole when a reply for
     * that path comes in, even one that could not be decoded.
     */
    private val imageCallbacksByPath = mutableMapOf<String, MutableList<ImageCallback>>()
    
    /**
     * Per-app heap limit in MB from ActivityManager.memoryClass; 16 until init runs.
     */
    private var heapSizeMB = 16

    /** init can be called multiple times; if reset == true, clear caches in case things have changed */
    fun init(activity: MainActivity, reset: Boolean = true) {
        // The heap size is refreshed on every call, but it affects cacheByTile's capacity only
        // when that cache is first created.
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        heapSizeMB = am.memoryClass
        if (reset || !cachesCreated) {
            resetCaches(activity)
        }
    }

    private fun <K, V> makeCache(): LruCache<K, V> {
        // Capacity in entries, since an LruCache without sizeOf counts items: a 16 MB heap gives
        // 16*1024*1024/2/6200 = 1353, a 256 MB heap gives 21648.
        return LruCache(heapSizeMB * 1024 * 1024 / 2 / 6200)
    }

    fun getScaledImage(bmp: Bitmap, scale: Float): Bitmap {
        // Sizes are truncated: a 33x33 bitmap at scale 0.5 gives 16x16, and a result of 0 makes
        // Bitmap.createBitmap throw.
        val w = (bmp.width * scale).toInt()
        val h = (bmp.height * scale).toInt()
        return getScaledImage(bmp, w, h)
    }

    fun getScaledImage(bmp: Bitmap, width: Int, height: Int): Bitmap {
        // Draws the whole source stretched into a new ARGB_8888 bitmap; the source bitmap is left
        // as is.
        val ret = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(ret)
        canvas.drawBitmap(bmp, null, Rect(0, 0, width, height), null)
        return ret
    }

    fun getImageResource(activity: MainActivity, id: Int): Bitmap? {
        val opts = BitmapFactory.Options()
        // Decodes at the resource's own pixel size rather than scaling it for screen density.
        opts.inScaled = false
        return BitmapFactory.decodeResource(activity.resources, id, opts)
    }

    fun resetCaches(activity: MainActivity) {
        // Evicting first and then re-adding the placeholder keeps UNKNOWN_TILE resolvable right
        // after a reset.
        cacheByTile.evictAll()
        cacheByName.evictAll()
        qmark = getImageResource(activity, R.drawable.unknown)
        noImage = getImageResource(activity, R.drawable.noimage)
        // Requires the unknown drawable to decode; qmark!! throws if it is null.
        cacheByTile.put(UNKNOWN_TILE, TiledImage(qmark!!))
        tileRequests.clear()
        imageRequests.clear()
        // Pending callbacks are dropped without being called, and the request sets are emptied so
        // later misses send fresh requests.
        imageCallbacks.clear()
        imageCallbacksByPath.clear()
        imagePathToMd5.clear()
        pendingBorderMd5Requests.clear()
        imagePathToTileNumber.clear()
        tileNumberToImagePath.clear()
        ImageEffects.clearCaches()

        cachesCreated = true
    }

    fun unknownImage(): TiledImage {
        // LRU eviction can drop the placeholder, so it is re-created from qmark on demand.
        var img = cacheByTile.get(UNKNOWN_TILE)
        if (img == null) {
            img = TiledImage(qmark!!)
            cacheByTile.put(UNKNOWN_TILE, img)
        }
        return img
    }

    fun disconnect(activity: MainActivity) { resetCaches(activity) }

    fun setInitialTileMappings(mapOfPathsToTiles: TileMappings) {
        // An entry may carry an MD5, a tile, both or neither, and each part is recorded only when
        // set; any failure clears both MD5s and mappings, so no partly read table is kept.
        try {
            val map = mapOfPathsToTiles.mappings
            for ((path, tileInfo) in map) {
                if (tileInfo.isSetMd5) imagePathToMd5[path] = tileInfo.md5
                if (tileInfo.isSetTile) {
                    imagePathToTileNumber[path] = tileInfo.tile
                    tileNumberToImagePath[tileInfo.tile] = path
                }
            }
        } catch (e:Throwable) { imagePathToMd5.clear(); clearMappings() }
    }

    private fun setTileInCache(activity: MainActivity, tile: Int, path: String) {
        // On a failure such as running out of memory, memory is freed through the activity and the
        // write retried once; a second failure is ignored and may leave only one direction
        // written.
        try {
            imagePathToTileNumber[path] = tile
            tileNumberToImagePath[tile] = path
        } catch (e:Throwable) {
            activity.handleLowMemory()
            try {
                imagePathToTileNumber[path] = tile
                tileNumberToImagePath[tile] = path
            } catch (e:Throwable) { }
        }

    }

    private fun clearMappings() {
        imagePathToTileNumber.clear()
        tileNumberToImagePath.clear()
    }

    /**
     * Handles the server's answer to #tile: the suffix-free path is recorded, the tile's pending
     * request cleared, and the image fetched if the disk copy is missing, stale or unreadable.
     */
    fun setMappingForTile(activity: MainActivity, tile: Int, imagePath: String, md5: String) {
        val relpath = removePngExtension(imagePath)
        setTileInCache(activity, tile, relpath)
        tileRequests.remove(tile)
        if (needNewVersion(activity, relpath, md5)) {
            requestImage(activity, relpath)
        } else {
            //have file on disk, get image
            var bmp = getImageFromCache(tile)
            // needNewVersion has already loaded the image into a cache through getImageForPath, so
            // one of these two lookups normally finds it.
            if (bmp == null) {
                bmp = getImageFromCacheByName(relpath)
            }
            if (bmp != null) {
                // With no tile callbacks to handle it, a redraw is requested instead.
                if (!callTileMappingCallbacks(activity, tile, bmp))
                    activity.requestRefresh()
            }
        }
    }

    fun imagePathForTileNumber(tile: Int): String? { return tileNumberToImagePath[tile] }
    private fun tileNumberForImagePath(path: String): Int? { return imagePathToTileNumber[path] }

    private fun getImageForTileNumber(activity: MainActivity, tile: Int): Bitmap? {
        val cachedImage = getImageFromCache(tile)
        if (cachedImage != null) return cachedImage
        val relpath = imagePathForTileNumber(tile)
        relpath?.let {
            // An expected MD5 is used once: it is removed before the check, so later lookups of
            // this tile trust the disk copy.
            val md5 = imagePathToMd5[relpath]
            md5?.let {
                //this is the first time we've referenced this image since connected; check the md5
                imagePathToMd5.remove(relpath)
                val data = readFileFromDisk(activity, relpath)
                data?.let {
                    val realMd5 = md5Hex(data)
                    if (md5 != realMd5) {
                        deleteImageFromDisk(activity, relpath)
                        return null //versions don't match, null will send request to server
                    } else {
                        val image = byteArrayToBitmap(data)
                        if (image != null) {
                            storeImageInCache(image, tile)
                            return image
                        }
                    }
                }
            }
            // Reached when no MD5 was pending, the file is absent, or the bytes did not decode;
            // loadImageFromDisk then returns null unless a readable file exists.
            val image = loadImageFromDisk(activity, relpath)
            if (image != null) storeImageInCache(image, tile)
            return image
        }
        return null
    }

    fun getImageForPath(activity: MainActivity, relpath: String): Bitmap? {
        //first check cache
        var image = getImageFromCacheByName(relpath)
        if (image != null) return image
        // The tile lookup uses the path exactly as passed, while name lookups strip .png first.
        val tile = tileNumberForImagePath(relpath)
        tile?.let {
            image = getImageFromCache(tile)
            image?.let { return image }
        }
        image = loadImageFromDisk(activity, relpath)
        image?.let {
            // A mapped image goes to cacheByTile and an unmapped one to cacheByName, so later
            // lookups by either key find it.
            if (tile != null) storeImageInCache(image!!, tile) else storeImageInCache(image!!, relpath)
        }
        return image
    }
    
    fun getBorderImage(activity: MainActivity, terrainPath: String, borderPath: String): Bitmap? {
        //first check cache
        var image = getImageFromCacheByName(borderPath)
        if (image != null) return image
        // A border on disk is served at once, and the first such hit per terrain also asks the
        // server for the MD5s of all its borders.
        var data = readFileFromDisk(activity, borderPath)
        if (data != null) {
            maybeRequestBorderMd5s(activity, terrainPath)
            image = byteArrayToBitmap(data)
            image?.let {
                cacheByName.put(borderPath, TiledImage(image!!))
                return image
            }
        }
        // Reached when the file is absent or fails to decode.
        requestImage(activity, borderPath)
        return null
    }
    
    private fun maybeRequestBorderMd5s(activity: MainActivity, terrainPath: String) {
        if (! pendingBorderMd5Requests.contains(terrainPath)) {
            pendingBorderMd5Requests.add(terrainPath)
            val sb = StringBuilder(2500)
            sb.append("#md5 ")
            // Example: terrain grass gives '#md5 art/game/grassBorder1 ... art/game/grassBorder20
            // ' with a space after each path; wiz/ paths get no prefix.
            val prefix = if (terrainPath.startsWith("wiz/")) "" else "art/game/"
            for (i in 1..20) {
                val path = prefix + "${terrainPath}Border" + i
                sb.append(path + " ")
            }
            val cmd = sb.toString()
            activity.clientCommand(cmd)
        }
    }
    
    private fun loadImageFromDisk(activity: MainActivity, relpath: String): Bitmap? {
        val fullPath = imageFullPathFromRelPath(activity, relpath)
        val file = File(fullPath)
        // Nothing outside the cache directory is read, and BitmapFactory.decodeFile returns null
        // for a file it cannot decode.
        return if (isInCacheDir(activity, fullPath) && file.exists()) { BitmapFactory.decodeFile(fullPath) } else null
    }

    private fun storeImageInCache(image: Bitmap, tile: Int) {
        cacheByTile.put(tile, TiledImage(image))
    }

    private fun storeImageInCache(image: Bitmap, name: String) {
        // Names are stored without .png, matching getImageFromCacheByName, so 'a.png' and 'a' hit
        // the same entry.
        cacheByName.put(removePngExtension(name), TiledImage(image))
    }

    private fun getImageFromCache(tile: Int): Bitmap? {
        return cacheByTile.get(tile)?.image
    }

    private fun getImageFromCacheByName(name: String): Bitmap? {
        return cacheByName.get(removePngExtension(name))?.image
    }

    /** delete an image from both disk and memory cache */
    fun uncacheImage(activity: MainActivity, relpath: String) {
        // The tile mapping itself is kept; only the cached bitmaps, the request marker and the
        // disk file go, so the next lookup refetches.
        val path = removePngExtension(relpath)
        val tile = tileNumberForImagePath(path)
        tile?.let {
            cacheByTile.remove(tile)
        }
        cacheByName.remove(path)
        imageRequests.remove(path)
        val fullPath = imageFullPathFromRelPath(activity, path)
        val file = File(fullPath)
        if (isInCacheDir(activity, fullPath) && file.exists()) file.delete()
    }

    fun requestTileOrImage(activity: MainActivity, tile: Int) {
        // With a known path the image is fetched directly; otherwise the mapping is asked for
        // first, without a callback.
        val path = imagePathForTileNumber(tile)
        if (path != null)
            requestImage(activity, path)
        else
            requestTileMapping(activity, tile, null)
    }

    fun requestTileMapping(activity: MainActivity, tile: Int, callback: ImageCallback?) {
        // The #tile command goes out once per tile until answered, but every call's callback is
        // queued: three calls before the reply send one command and queue three callbacks.
        if (! tileRequests.contains(tile)) {
            tileRequests.add(tile)
            activity.clientCommand("#tile $tile")
        }
        callback?.let {
            var list = imageCallbacks[tile] ?: mutableListOf()
            imageCallbacks[tile] = list
            list.add(callback)
        }
    }

    fun requestImage(activity: MainActivity, tile: Int, view: ImageView) {
        val image = getImageForTileNumber(activity, tile)
        if (image != null) {
            setImageInView(activity, image, view)
        } else {
            // Registered with updateMap = false, so delivering this image to the view requests no
            // map redraw.
            requestTileMapping(activity, tile, ImageCallback({
                b:Bitmap? ->
                if (b != null && b !== qmark && !activity.isFinishing) {
                    setImageInView(activity, b, view)
                }
            }, false))
        }
    }

    fun requestImage(activity: MainActivity, path: String, view: ImageView) {
        val image = getImageForPath(activity, path)
        if (image != null) {
            setImageInView(activity, image, view)
        } else {
            // Falls back to the path-callback request, which waits for the file-service or server
            // reply.
            requestImage(activity, path,) {
                bmp:Bitmap? ->
                if (bmp != null && !activity.isFinishing) {
                    setImageInView(activity, bmp, view)
                }
            }
        }
    }

    fun requestBackgroundImage(activity: MainActivity, tile: Int, view: ImageView) {
        // Same flow as the tile-based requestImage, but the bitmap becomes the view's background
        // drawable.
        val image = getImageForTileNumber(activity, tile)
        if (image != null) {
            setBackgroundImageInView(activity, image, view)
        } else {
            requestTileMapping(activity, tile, ImageCallback({
                b:Bitmap? ->
                if (b != null && b !== qmark && !activity.isFinishing) {
                    setBackgroundImageInView(activity, b, view)
                }
            }, false))
        }
    }

    fun requestBackgroundImage(activity: MainActivity, path: String, view: ImageView) {
        val image = getImageForPath(activity, path)
        if (image != null) {
            setBackgroundImageInView(activity, image, view)
        } else {
            requestImage(activity, path,) {
                    bmp:Bitmap? ->
                if (bmp != null && !activity.isFinishing) {
                    setBackgroundImageInView(activity, bmp, view)
                }
            }
        }
    }

    private fun setImageInView(activity: Activity, image: Bitmap, view: ImageView) {
        // must run on UI thread
        activity.runOnUiThread{
            view.setImageBitmap(image)
        }
    }

    private fun setBackgroundImageInView(activity: MainActivity, image: Bitmap, view: ImageView) {
        // must run on UI thread
        activity.runOnUiThread{
            view.background = activity.drawable(image)
        }
    }

    fun requestImage(activity: MainActivity, relpath: String, callback:(Bitmap)->Unit) {
        val path = removePngExtension(relpath)
        // The callback is registered before the lookup, so a cache or disk hit runs it through
        // callPathCallbacks right away, posted to the main looper.
        addPathCallback(path, callback)
        val image = getImageForPath(activity, path)
        if (image != null) {
            callPathCallbacks(activity, path, image)
        } else  {
            // If the path was already requested, no new request goes out and the callback waits
            // for that reply.
            requestImage(activity, path)
        }
    }

    private fun requestImage(activity: MainActivity, name: String, useCDN: Boolean = true) {
        // The name stays in imageRequests after the response, so the same image is requested at
        // most once until resetCaches clears the set or uncacheImage drops the name.
        if (!imageRequests.contains(name)) {
            imageRequests.add(name)
            if (USE_FILE_SERVICE && useCDN)
                requestImageFromFileService(activity, name)
            else
                activity.clientCommand("#img $name")
        }
    }

    private fun requestImageFromFileService(activity: MainActivity, path: String) {

        val imageURL = imageUrlForPath(path)

        Handler(Looper.getMainLooper()).post {
            try {
                val client = AsyncHttpClient()
                client.get(imageURL, object : AsyncHttpResponseHandler() {
                    // Funnels both outcomes into receivedImageWithData; a missing body becomes the
                    // noImage placeholder with no bytes, so nothing is written to disk. Running
                    // out of memory there frees memory and drops this image.
                    fun sendImage(path: String, data:ByteArray?, image: Bitmap?) {
                        try {
                            if (data == null)
                                receivedImageWithData(activity, path, null, noImage)
                            else
                                receivedImageWithData(activity, path, data, image)
                        } catch (e: OutOfMemoryError) {
                            activity.handleLowMemory()
                        }
                    }
                    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?) {
                        // Responses that arrive while the activity is finishing are discarded.
                        if (activity.isFinishing) return
                        if (responseBody == null) {
                            sendImage(path,null,null)
                        } else {
                            val image = byteArrayToBitmap(responseBody)
                            sendImage(path, responseBody, image)
                        }
                    }
                    override fun onFailure(
                        statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?,
                        error: Throwable?
                    ) {
                        if (activity.isFinishing) return
                        // A failed fetch is treated like an empty body and yields the noImage
                        // placeholder.
                        sendImage(path,null,null)
                    }
                })

            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Entry point for image bytes received by path; a decode failure passes a null bitmap on.
     */
    fun receivedImage(activity: MainActivity, path: String, data: ByteArray) {
        receivedImageWithData(activity, path, data, byteArrayToBitmap(data))
    }

    private fun receivedImageWithData(activity: MainActivity, relpath: String, data: ByteArray?, image: Bitmap?) {
        val path = removePngExtension(relpath)
        val tile = tileNumberForImagePath(path)
        // Stored under its tile when mapped, else under its name; an undecodable image is not
        // cached at all.
        if (tile != null && image != null) storeImageInCache(image, tile)
        else if (image != null) {
            storeImageInCache(image, path)
        }
        // The original bytes are written to disk whenever present, even when they failed to
        // decode.
        data?.let { writeImageToDisk(activity, path, data) }
        // Tile callbacks handle redraws themselves; if none were waiting or the image is null, a
        // redraw is requested. Path callbacks run afterwards either way.
        if (tile != null && !callTileMappingCallbacks(activity, tile, image))
            activity.requestRefresh()
        callPathCallbacks(activity, path, image)
    }

    private fun callPathCallbacks(activity: MainActivity, path: String, image: Bitmap?) {
        // The list is removed even for a null image, so those callbacks are dropped unanswered.
        val callbacks = imageCallbacksByPath[path]
        if (callbacks != null) {
            imageCallbacksByPath.remove(path)
            image?.let { callCallbacks(activity, callbacks, image) }
        }
    }

    private fun addPathCallback(path: String, callback: (Bitmap)->Unit) {
        // Appends to any existing list, so several callers can wait on one path.
        var list = imageCallbacksByPath[path]
        if (list == null) { list = mutableListOf() }
        list.add(ImageCallback(callback))
        imageCallbacksByPath[path] = list
    }

    private fun callTileMappingCallbacks(activity: MainActivity, tile: Int, image:Bitmap?):Boolean {
        val callbacks = imageCallbacks[tile]
        // With a null image the callbacks stay queued for a later reply.
        if (callbacks != null && image != null) {
            imageCallbacks.remove(tile)
            // A refresh happens only for a lone callback flagged updateMap; two callbacks refresh
            // nothing here even if one is flagged, yet true is still returned so the caller skips
            // its own refresh.
            val shouldRefresh = callbacks.size == 1 && callbacks[0].updateMap
            callCallbacks(activity, callbacks, image)
            if (shouldRefresh) {
                activity.requestRefresh()
            }
            return true //was a tile callback
        } else {
            return false //not a tile callback, have not handled refresh
        }
    }

    private fun callCallbacks(activity: MainActivity, callbacks: List<ImageCallback>, image: Bitmap) {
        for (cb in callbacks) {
            // Each callback gets its own post to the main thread, so they run there in list order.
            Handler(activity.mainLooper).post {
                cb.callback(image)
            }
        }
    }

    fun processMD5List(activity: MainActivity, md5s:StringMap) {
        val m = md5s.mappings ?: return
        for ((path, md5checksum) in m.entries) {
            // Each path is checked on a background thread; an absent file is left alone, while one
            // whose MD5 differs is deleted and dropped from the memory caches and request set.
            doAsync {
                if (activity.isFinishing) return@doAsync
                val fileMd5 = fileMd5(activity, path)
                if (fileMd5 != null && fileMd5 != md5checksum) {
                    deleteImageFromDisk(activity, path)
                    uncacheImage(activity, path)
                }
            }
        }
    }

    /** get the server url for an image */
    private fun imageUrlForPath(path: String): String {
        val imagePath = StringBuilder()
        // Example: 'art/game/foo' becomes FILE_SERVICE_URL + '/art/game/foo.png'; a leading slash
        // or a .png suffix already present is not doubled.
        if (!path.startsWith("/")) imagePath.append("/")
        imagePath.append(path)
        if (!path.endsWith(".png")) imagePath.append(".png")
        return "$FILE_SERVICE_URL$imagePath"
    }

    /** get the path to the directory we always cache images to */
    private fun getCacheDir(activity: MainActivity): String {
        return activity.cacheDir.toString()
    }

    private fun deleteCache(activity: MainActivity) {
        // Removes the whole cache directory, images and anything else in it.
        val file = File(getCacheDir(activity))
        if (file.exists()) {
            file.deleteRecursively()
        }
    }

    /** get the full path on the device for an image relative path */
    private fun imageFullPathFromRelPath(activity: MainActivity, relpath: String): String {
        // Examples: 'monsters/orc' maps to <cache>/art/game/monsters/orc.png, 'wiz/x' to
        // <cache>/wiz/x.png, and a path starting with / is placed under the cache directory as is.
        var path = if (!relpath.endsWith(".png")) "$relpath.png" else relpath
        if (path.startsWith("wiz/"))
            path = "/$path"
        else if (!(path.startsWith("/art/game/") || path.startsWith("/")))
            path = "/art/game/$path"
        val fullPath = File(getCacheDir(activity), path).toString()
        return fullPath
    }

    /** check that a full path resolves to a location inside the image cache directory */
    private fun isInCacheDir(activity: MainActivity, fullPath: String): Boolean {
        val base = File(getCacheDir(activity)).canonicalFile
        // Canonical paths resolve '..' and symbolic links, so a path like '../../../x' lands
        // outside and gives false; the trailing separator keeps a sibling such as cache2 from
        // matching, and the directory itself does not count.
        val target = File(fullPath).canonicalFile
        return target.path.startsWith(base.path + File.separator)
    }

    /** compare the image cache on disk with the image being requested */
    private fun needNewVersion(activity: MainActivity, relpath: String, md5: String?): Boolean {
        // True when no MD5 is expected, no readable file exists, the sums differ, or the image
        // cannot be loaded; that last check also loads it into a memory cache.
        val fileMd5 = fileMd5(activity, relpath)
        return md5 == null || fileMd5 == null || md5 != fileMd5 ||  (getImageForPath(activity, relpath) == null)
    }

    fun getImage(activity: MainActivity, tile: Int, clip: ViewRectangle? = null, effect: ObjectEffect? = null): Bitmap? {
        // The bitmap lookup also fills cacheByTile, and the no-effect branch relies on that entry
        // still being present.
        getImageForTileNumber(activity, tile)?.let {
            val ti = if (effect != null) {
                ImageEffects.renderImage(it, tile, effect)
            } else {
                cacheByTile.get(tile)!!
            }
            // With a clip and a tiled image, only the piece at the clip's x and y is returned;
            // otherwise the whole bitmap.
            return if (clip != null && ti.hasTiles()) ti.getPiece(clip.x, clip.y) else ti.image
        }
        return null
    }


    /** return an md5 hash of the image file on disk */
    private fun fileMd5(activity: MainActivity, relpath: String): String? {
        readFileFromDisk(activity, relpath)?.let { return md5Hex(it) }
        return null
    }

    /** read image by path from disk */
    private fun readFileFromDisk(activity: MainActivity, relpath: String): ByteArray? {
        val fullPath = imageFullPathFromRelPath(activity, relpath)
        val file = File(fullPath)
        val bytes = if (isInCacheDir(activity, fullPath) && file.exists()) file.readBytes() else null
        return bytes
    }

    /** write image by path to disk */
    private fun writeImageToDisk(activity: MainActivity, path: String, data: ByteArray) {
        val fullPath = imageFullPathFromRelPath(activity, path)
        if (!isInCacheDir(activity, fullPath)) return
        val folder = File(fullPath).parentFile
        // Missing parent folders are created, and an existing file is overwritten.
        if (!folder.exists()) folder.mkdirs()
        BufferedOutputStream(FileOutputStream(fullPath)).use {
            it.write(data)
        }
    }

    /** delete an image path from disk */
    private fun deleteImageFromDisk(activity: MainActivity, relpath: String) {
        val filePath = imageFullPathFromRelPath(activity, relpath)
        val file = File(filePath)
        if (isInCacheDir(activity, filePath) && file.exists()) file.delete()
    }

    private fun byteArrayToBitmap(data: ByteArray): Bitmap? {
        // Any throwable, including running out of memory, yields null, as does data BitmapFactory
        // cannot decode.
        try {
            return BitmapFactory.decodeByteArray(data,0,data.size)
        } catch (e:Throwable) {
            //fall through
        }
        return null
    }

    private fun removePngExtension(path: String): String {
        // Case-sensitive: 'a.png' becomes 'a', but 'a.PNG' is unchanged.
        if (path.endsWith(".png")) return path.dropLast(4)
        return path
    }


    /** return an md5 hash of the string */
    fun md5Hex(s: String): String
            = md5Hex(s.toByteArray())

    /** return an md5 hash of the byte array */
    private fun md5Hex(data: ByteArray):String = String(Hex.encodeHex(DigestUtils.md5(data)))
}

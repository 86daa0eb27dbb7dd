/*
 * Streams a URL to disk on the io scheduler and reports progress on the main thread through an
 * optional IProgress. Disposing the returned Disposable stops further callbacks. When progress is
 * null, errors are dropped.
 */
package com.renrinex.core.download

import com.renrinex.core.bean.download.DownloadableFile
import com.renrinex.core.callback.IProgress

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Downloads file.url to file.destinationPath; progress is per mille on the main thread, 1000 = done. */
class DownloadUsecase {

    fun downloadFile(file: DownloadableFile, progress: IProgress? = null): Disposable =
        Observable.create<Int> { emitter ->
            val connection = URL(file.url).openConnection() as HttpURLConnection
            try {
                // A non-2xx status throws before any file is touched. Observable.create routes the
                // exception to the error handler, which passes its message to onError.
                if (connection.responseCode !in 200..299)
                    throw IOException("HTTP ${connection.responseCode} for ${file.url}")
                val total = connection.contentLength.toLong()
                val target = File(file.destinationPath)
                target.parentFile?.mkdirs()
                // Bytes go to a sibling .part file that is renamed to the target only after the
                // whole stream is read, so a failed transfer leaves the target path untouched.
                val part = File(target.path + ".part")
                var done = 0L
                var last = -1
                connection.inputStream.use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            // Scaled to 999 so that streaming never reports 1000. For example,
                            // total 2000 and done 1000 give 499. When the length is unknown, total
                            // is -1, perMille stays -1, and only the final 1000 is sent.
                            val perMille = if (total > 0) (done * 999 / total).toInt() else -1
                            // Emits only when the value rises, so many small reads within one
                            // per-mille step produce a single callback.
                            if (perMille > last) {
                                last = perMille
                                emitter.onNext(perMille)
                            }
                        }
                    }
                }
                if (!part.renameTo(target)) throw IOException("Cannot write ${target.path}")
                emitter.onNext(1000)
                emitter.onComplete()
            } finally {
                // Runs on success and on failure alike, releasing the connection.
                connection.disconnect()
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ progress?.onProgress(it) }, { progress?.onError(it.message ?: it.toString()) })
}

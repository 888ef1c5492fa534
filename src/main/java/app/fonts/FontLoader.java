/*
 * Loads downloadable fonts through FontsContractCompat and caches the resulting Typefaces. Both
 * entry points first check an LRU cache keyed by request identifier and style, then call
 * fetchTypeface, which queries the font provider, reduces its answer to one result code and builds
 * the Typeface. getFontAsync runs the load on a background executor and merges concurrent requests
 * for the same key through PENDING_REQUESTS under LOCK. getFontSync loads on the calling thread or
 * waits on the shared executor with a timeout, and every outcome reaches the caller's
 * ResultCallback as a FontResult.
 */
package app.fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.core.graphics.TypefaceCompat;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

abstract class FontLoader {
    private static final ExecutorService EXECUTOR = FontExecutors.createExecutor("fonts-androidx", 10, 10000);
    static final Object LOCK = new Object();
    /**
     * Maps a cache key to the Consumers waiting for that load, guarded by LOCK. An entry exists
     * only while a load is in flight.
     */
    static final SimpleArrayMap PENDING_REQUESTS = new SimpleArrayMap();
    /**
     * Holds at most 16 Typefaces, since sizeOf is not overridden and each entry counts as one.
     */
    static final LruCache FONT_CACHE = new LruCache(16);

    private static String buildCacheKey(FontRequest request, int style) {
        // Example: identifier "abc" with style 1 gives "abc-1", so the same request in another
        // style gets a separate cache entry.
        return request.getIdentifier() + "-" + style;
    }

    // Reduces a font family lookup to one status code; 0 means every font is usable.
    private static int getResultCode(FontsContractCompat.FontFamilyResult result) {
        // -3 stays for any provider status other than 0 and 1. Traced cases: files with codes 0
        // and 2 return 2, codes 0 and -5 return -3, and an empty list gives 1.
        int code = -3;
        if (result.getStatusCode() == 0) {
            FontsContractCompat.FontInfo[] files = result.getFonts();
            if (files == null || files.length == 0) {
                code = 1;
            } else {
                for (FontsContractCompat.FontInfo file : files) {
                    int fileStatus = file.getResultCode();
                    if (fileStatus != 0) {
                        return fileStatus >= 0 ? fileStatus : -3;
                    }
                }
                code = 0;
            }
        } else if (result.getStatusCode() == 1) {
            code = -2;
        }
        return code;
    }

    static FontResult fetchTypeface(String cacheKey, Context context, FontRequest request, int style) {
        // Checked again here because another load may have filled the cache after the caller's own
        // check.
        Typeface cached = (Typeface) FONT_CACHE.get(cacheKey);
        if (cached != null) {
            return new FontResult(cached);
        }
        try {
            FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context,
                    null, request);
            int resultCode = getResultCode(result);
            if (resultCode != 0) {
                return new FontResult(resultCode);
            }
            Typeface typeface = TypefaceCompat.createFromFontInfo(context, null,
                    result.getFonts(), style);
            if (typeface != null) {
                FONT_CACHE.put(cacheKey, typeface);
                return new FontResult(typeface);
            }
            return new FontResult(-3);
        } catch (PackageManager.NameNotFoundException ignored) {
            return new FontResult(-1);
        }
    }

    /**
     * Returns the Typeface only on a cache hit, after calling back synchronously on the caller's
     * thread. Otherwise it returns null and delivers the result later on the main thread. A null
     * executor selects the shared EXECUTOR.
     */
    static Typeface getFontAsync(
            Context context,
            FontRequest request,
            int style,
            Executor executor,
            ResultCallback callback) {
        String cacheKey = buildCacheKey(request, style);
        Typeface cached = (Typeface) FONT_CACHE.get(cacheKey);
        if (cached != null) {
            callback.onResult(new FontResult(cached));
            return cached;
        }

        Consumer resultCallback = new Consumer() {
            @Override
            public void accept(Object value) {
                FontResult result = (FontResult) value;
                // A null comes from CallbackRunnable when the callable threw, and is reported as
                // -3.
                if (result == null) {
                    result = new FontResult(-3);
                }
                callback.onResult(result);
            }
        };

        // Requests for the same font share one load; later callers only queue their callback.
        synchronized (LOCK) {
            @SuppressWarnings("unchecked")
            ArrayList<Consumer> pending = (ArrayList<Consumer>) PENDING_REQUESTS.get(cacheKey);
            if (pending != null) {
                pending.add(resultCallback);
                return null;
            }
            pending = new ArrayList<Consumer>();
            pending.add(resultCallback);
            PENDING_REQUESTS.put(cacheKey, pending);
        }

        Callable<FontResult> task = new Callable<FontResult>() {
            @Override
            public FontResult call() {
                try {
                    return fetchTypeface(cacheKey, context, request, style);
                } catch (Throwable t) {
                    return new FontResult(-3);
                }
            }
        };

        FontExecutors.execute(executor == null ? EXECUTOR : executor, task, new Consumer() {
            @Override
            public void accept(Object result) {
                ArrayList<Consumer> pending;
                // The list is taken out of the map under the lock and its callbacks run outside
                // it, so a request arriving after the removal starts a fresh load instead of
                // joining a finished list.
                synchronized (LOCK) {
                    @SuppressWarnings("unchecked")
                    ArrayList<Consumer> waiting = (ArrayList<Consumer>) PENDING_REQUESTS.get(cacheKey);
                    pending = waiting;
                    if (pending == null) return;
                    PENDING_REQUESTS.remove(cacheKey);
                }
                for (int i = 0; i < pending.size(); i++) {
                    pending.get(i).accept(result);
                }
            }
        });
        return null;
    }

    /**
     * Does not join in-flight async loads, because PENDING_REQUESTS is not consulted. A
     * timeoutMillis of -1 loads on the calling thread with no limit. Any other value waits on
     * EXECUTOR, where a timeout or interruption gives -3 and null, and an exception from the load
     * escapes as a RuntimeException.
     */
    static Typeface getFontSync(
            Context context,
            FontRequest request,
            ResultCallback callback,
            int style,
            int timeoutMillis) {
        String cacheKey = buildCacheKey(request, style);
        Typeface cached = (Typeface) FONT_CACHE.get(cacheKey);
        if (cached != null) {
            callback.onResult(new FontResult(cached));
            return cached;
        }
        if (timeoutMillis == -1) {
            FontResult result = fetchTypeface(cacheKey, context, request, style);
            callback.onResult(result);
            return result.typeface;
        }
        Callable<FontResult> task = new Callable<FontResult>() {
            @Override
            public FontResult call() {
                return fetchTypeface(cacheKey, context, request, style);
            }
        };
        try {
            FontResult result = (FontResult) FontExecutors.submitWithTimeout(EXECUTOR, task, timeoutMillis);
            callback.onResult(result);
            return result.typeface;
        } catch (InterruptedException e) {
            callback.onResult(new FontResult(-3));
            return null;
        }
    }

    /**
     * Holds either a typeface with code 0 or a code with a null typeface.
     */
    static final class FontResult {
        final int resultCode;
        final Typeface typeface;

        FontResult(Typeface typeface) {
            this.typeface = typeface;
            this.resultCode = 0;
        }

        FontResult(int resultCode) {
            this.typeface = null;
            this.resultCode = resultCode;
        }

        boolean isSuccess() {
            return this.resultCode == 0;
        }
    }
}

/*
 * Serves an EPUB book to an embedded web view over a loopback HTTP server, on a port picked from a
 * fixed range and recorded in a static set. run() binds the server, loadBook() then indexes the
 * book and builds the base URLs, and release() shuts everything down, so run must come before
 * loadBook. handle() routes each request by path prefix: book entries are read from the ZipSource,
 * packaged assets from the Android AssetManager, and a third prefix goes to an optional fallback
 * handler. Spine documents get viewport, style and script blocks spliced into their markup before
 * streaming, while other entries stream raw, with HTTP Range support and XOR decoding for listed
 * fonts.
 */
package com.mitabex.epub;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.epub.ZipSource;

import com.mitabex.epub.model.Book;
import com.mitabex.epub.model.Publication;

import org.simpleframework.util.buffer.Allocator;
import org.simpleframework.util.buffer.ArrayAllocator;

import app.reader.model.EpubVersion;
import app.reader.model.LayoutType;

import net.jalriro.ProxyServer;
import net.jalriro.SocketServer;

import util.DebugLog;
import util.EpubUtils;
import util.PermissionUtils;

import settings.Locator;
import v4.TextInput;

import org.simpleframework.http.Path;
import org.simpleframework.http.Request;
import org.simpleframework.http.Response;
import org.simpleframework.http.Status;

import org.simpleframework.http.core.Container;
import org.simpleframework.http.core.ContainerServer;

import org.simpleframework.transport.Server;

/**
 * Acts both as the Container that the HTTP server calls back for every request and as the
 * EpubPaths provider that turns book paths into loopback URLs.
 */
class EpubLocalServer implements EpubPaths, Container {

    /**
     * Ports claimed by every live instance in the process; reads and writes are done while holding
     * its own monitor, so two instances never pick the same port.
     */
    public static final Set activePorts = new HashSet();
    /**
     * Extension to MIME type table, used when no type is found by other means, and whose values
     * also tell writeContent whether a manifest fallback is needed.
     */
    private static final Map mimeTypes = new HashMap();
    /**
     * Font extensions only; a type found in these values marks an entry as a font for the XOR
     * decoding in writeContent.
     */
    private static final Map fontMimeTypes = new HashMap();
    private static final String drmPathPrefix;
    private static final String assetPathPrefix;

	static {
		// URL path prefixes that handle() compares against to pick book content or packaged
		// assets.
		drmPathPrefix = "/d3o6n7g" + EpubPaths.versionSuffix;
		assetPathPrefix = "/m0i4n1" + EpubPaths.versionSuffix;

		// The font entries are added first and then copied into mimeTypes, so both tables agree on
		// font types.
		fontMimeTypes.put("ttf", "application/vnd.ms-opentype");
		fontMimeTypes.put("otf", "application/vnd.ms-opentype");
		fontMimeTypes.put("woff", "application/font-woff");

		mimeTypes.putAll(fontMimeTypes);

		mimeTypes.put("gif", "image/gif");
		mimeTypes.put("jpg", "image/jpeg");
		mimeTypes.put("png", "image/png");
		mimeTypes.put("svg", "image/svg+xml");
		mimeTypes.put("xhtml", "application/xhtml+xml");
		mimeTypes.put("ncx", "application/x-dtbncx+xml");
		mimeTypes.put("smil", "application/smil+xml");
		mimeTypes.put("pls", "application/pls+xml");
		mimeTypes.put("mp3", "audio/mpeg");
		mimeTypes.put("mp4", "audio/mp4");
		mimeTypes.put("css", "text/css");
		mimeTypes.put("js", "text/javascript");
	}

	/**
	 * Size of every copy buffer and of the server's allocator; the constructor lowers it to 4096
	 * for NAMO_DRM, whose block-wise skip arithmetic depends on it.
	 */
	private int bufferSize = 8192;
	/**
	 * Stays 0 until run() finds a free port; loadBook and release read it.
	 */
	private int port;

    /**
     * Set to a placeholder path in run() and replaced in loadBook with one that holds the book
     * timestamp; resolvePath, isBookUrl and stripBookPrefix build on it.
     */
    private String bookBaseUrl;
    private String assetBaseUrl;
    private String scriptUrl;
    private String stylesheetUrl;
    /**
     * Built once in the constructor and written at the top of every injected script block.
     */
    private String initScript;
	/**
	 * Per-book media binding assignments built in loadBook; stays null when the book has none.
	 */
	private String bindingScript;

    /**
     * SHA-1 digest of the book identifier, used as the XOR key for listed fonts; null when the
     * identifier is empty.
     */
    private byte[] contentHash;

	private EpubVersion epubVersion;
    private String language;
    /**
     * Spine items in reading order; the nel_ii request parameter indexes into this list.
     */
    private List spine = new ArrayList();
    private Map itemsById = new HashMap();
    private Map itemsByPath = new HashMap();
	/**
	 * Entry paths whose first bytes are XOR-decoded when streamed; loadBook fills it from the
	 * media overlay item hrefs.
	 */
	private Set obfuscatedFonts = new HashSet();

    /**
     * Receives requests under EpubPaths.sdcardPath; when null those requests get an empty body.
     */
    private ExportCallback fallbackHandler;

	private Context context;
	private ZipSource drm;
	private ReaderOptions options;
	private SqliteEpubRepository repository;

	private SocketServer httpServer;
	private Server serverRunner;
	private Allocator contentCache;

	/**
	 * Checks run in order: platform permission first, then a non-null ZipSource, then that the
	 * repository is a SqliteEpubRepository, so an invalid object never gets stored.
	 */
	public EpubLocalServer(Context context, ZipSource drm, EpubSource repository, ReaderOptions options)
            throws EpubException.EpubNoPermissionException, EpubException.EpubProviderException {
            if (!PermissionUtils.hasPermission(context)) {
                throw new EpubException.EpubNoPermissionException();
            } else {
                this.context = context;
                this.drm = drm;
                this.options = options;
                // NAMO_DRM entries are read in 4096-byte blocks, and the range code in
                // writeContent aligns its skips to this size.
                if(options.protection == ReaderOptions.Protection.NAMO_DRM) {
                    bufferSize = 4096;
                }

                if (this.drm == null) {
                    throw new EpubException.EpubProviderException("EpubDRM is null");
                } else {
                    if (!(repository instanceof SqliteEpubRepository)) {
                        throw new EpubException.EpubProviderException("invalid db instance.");
                    }

                    this.repository = (SqliteEpubRepository) repository;
                    // Builds the JavaScript prelude once: the SDK level and debug flag are written
                    // as literals, and the two optional strings become quoted JS strings or the
                    // bare word null.
                    initScript = "navigator.epubReadingSystem.version = \"2.5.9\";\n" +
					"namo.sdkInt = " + Build.VERSION.SDK_INT + ";\n" +
					"namo.debug = " + DebugLog.enabled + ";\n" +
					"namo.useAudioAutoplay = " + options.animatePageTurn + ";\n" +
					"namo.useVideoAutoplay = " + options.smoothScroll + ";\n" +
					"namo.mediaOverlayActiveClass = " + (options.activeClassName == null ? "null" : "\"" + options.activeClassName + "\"") + ";\n" +
					"namo.mediaOverlayPlaybackActiveClass = " + (options.fontPath != null ? "\"" + options.fontPath + "\"" : "null") + ";\n";
                }
            }
        }

	/**
	 * Picks the Content-Type in stages: the extension rule when showToc is on, else the manifest's
	 * own type if it is text/html or XHTML, else the platform guess by file name, then the local
	 * table, and finally text/html.
	 */
	private String getMimeType(String resourcePath) {
		Publication.Manifest.ManifestItem item = (Publication.Manifest.ManifestItem) itemsByPath.get(resourcePath);
		String mimeType = null;

		// With showToc on, only html, xhtml and xml extensions get a type here; e.g. "ch1.html"
		// gives text/html for an EPUB 2.0 book and application/xhtml+xml otherwise, while
		// "cover.jpg" falls through to the table lookup below.
		if (options.showToc) {
			String ext = getFileExtension(resourcePath);
			if (ext != null) {
				ext = ext.toLowerCase();
			}

			if ("html".equals(ext)) {
				mimeType = epubVersion == EpubVersion.V_2_0 ? "text/html" : "application/xhtml+xml";
			} else if ("xhtml".equals(ext) || "xml".equals(ext)) {
				mimeType = "application/xhtml+xml";
			}
		} else if (item != null
				&& ("text/html".equals(item.getMediaType()) || "application/xhtml+xml".equals(item.getMediaType()))) {
			mimeType = item.getMediaType();
		} else {
			mimeType = URLConnection.guessContentTypeFromName(resourcePath);
		}

		// The table is keyed by lower-case extension, which getFileExtension already produces, so
		// "PIC.PNG" still finds image/png.
		if (mimeType == null) {
			String ext = getFileExtension(resourcePath);
			if (ext != null && mimeTypes.containsKey(ext)) {
				mimeType = (String) mimeTypes.get(ext);
			}
		}

		// An empty or missing result defaults to text/html.
		return !TextUtils.isEmpty(mimeType) ? mimeType : "text/html";
	}

	/**
	 * Returns the text after the last dot, lower-cased, or null when there is no dot; "a.b/c"
	 * yields "b/c" since any dot counts.
	 */
	private String getFileExtension(String resourcePath) {
		String ext = null;
		if (resourcePath.contains(".")) {
			ext = resourcePath.substring(resourcePath.lastIndexOf(".") + 1);
			ext = ext.toLowerCase(Locale.getDefault());
		}
		return ext;
	}

	/**
	 * Streams a packaged Android asset unchanged; the content type is set before the body, and a
	 * missing asset surfaces as the IOException from open, which handle() maps to a response code.
	 */
	private void writeAsset(Request request, Response response, OutputStream stream, String resourcePath)
			throws IOException {
		String mimeType = getMimeType(resourcePath);
		response.setContentType(mimeType);

		AssetManager assets = context.getAssets();
		BufferedInputStream input = null;

		try {
			input = new BufferedInputStream(assets.open(resourcePath));

			byte[] buf = new byte[bufferSize];
			long written = 0;
			for (int read = -1; (read = input.read(buf, 0, bufferSize)) != -1;) {
				written += read;
				stream.write(buf, 0, read);
			}
			// The length is only known after copying, so it is set after the body bytes are
			// written.
			response.setContentLength(written);

		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown so handle() can choose the error status; the finally block still closes the
			// asset stream.
			throw e;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

    //zip entry 읽기
	private void writeContent(Request request, Response response, OutputStream stream, String resourcePath)
			throws IOException {

		BufferedInputStream input = null;

        // Serves one archive entry in three ways: spine documents are rewritten, Range requests
        // get a slice, and anything else streams whole, with listed fonts partly decoded.
        try {
            String path = resourcePath;
            String mimeType = getMimeType(path);
            // A type outside the table, such as text/html, makes the manifest fallback item stand
            // in when one exists; its path and type replace the requested ones for the rest of the
            // method.
            if (!mimeTypes.containsValue(mimeType)) {
                Publication.Manifest.ManifestItem item = (Publication.Manifest.ManifestItem) itemsByPath.get(path);
                if (item != null && !TextUtils.isEmpty(item.getFallbackId())) {
                    item = (Publication.Manifest.ManifestItem) itemsById.get(item.getFallbackId());
                    if (item != null) {
                        path = item.getPath();
                        mimeType = getMimeType(path);
                    }
                }
            }

            // A null entry becomes FileNotFoundException, which handle() turns into 404.
            ZipSource.Entry inputEntry = drm != null ? this.drm.openEntry(path) : null;
            if (inputEntry == null) {
				throw new FileNotFoundException(path);
			}

			// NAMO_DRM entries get a buffer exactly bufferSize long so their reads line up with
			// its blocks.
			if (options.protection == ReaderOptions.Protection.NAMO_DRM) {
				input = new BufferedInputStream(inputEntry, bufferSize);
			} else {
				input = new BufferedInputStream(inputEntry);
			}

			response.setContentType(mimeType);

			Publication.Spine.SpineItem spineItem = null;
            String spineStr = request.getParameter("nel_ii");

            // The document is rewritten only when nel_ii is given, points at a renderable spine
            // item, and that item has a manifest item; in every other case spineItem is null and
            // the raw bytes are sent.
            if (!TextUtils.isEmpty(spineStr)
					&& (spineItem = (Publication.Spine.SpineItem) spine.get(EpubUtils.parseInt(spineStr))) != null
					&& spineItem.isRenderable()) {
                if (spineItem.getManifestItem() == null) {
                    spineItem = null;
                }
            } else {
				spineItem = null;
			}

            if (spineItem != null) {
                // The media type of the spine item, not the request path, picks the rewriter;
                // lower-cased with a fixed locale so the comparisons hold under any default
                // locale.
                String mediaType = spineItem.getManifestItem().getMediaType().toLowerCase(Locale.ENGLISH);
                //mediaType이 image일 경우
                if (EpubUtils.isImageType(mediaType)) {
                    writeImageDocument(request, response, stream, spineItem);
                }
                //mediaType이 svg일경우
                else if ("image/svg+xml".equals(mediaType)) {
                    writeSvgDocument(request, response, input, stream, spineItem);
                }
                //mediaType이 xhtml,html일 경우
                else {
                    // Tells the XHTML rewriter whether to wrap CDATA in CSS/JS comments, which the
                    // text/html parser needs.
                    boolean htmlMime = "text/html".equals(mimeType);
                    writeXhtmlDocument(request, response, input, stream, spineItem, htmlMime);
                }
            } else {
                long totalSize = inputEntry.getSize();
                long rangeStart = 0;
                long rangeEnd = 0;
                String rangeString = null;
                // Any Range header switches the reply to 206 and starts from the entry's full
                // size.
                String headerRangeValue = request.getValue("Range");

                if (headerRangeValue != null) {
                    Status status = Status.PARTIAL_CONTENT;
                    response.setCode(status.code);
                    response.setDescription(status.description);

                    // Splitting on "=" must give exactly two parts, such as "bytes" and "100-199";
                    // otherwise no Content-Range is set and the full size is kept.
                    StringTokenizer rangeTokenizer = new StringTokenizer(headerRangeValue, "=");
                    int countToken = rangeTokenizer.countTokens();

                    if (countToken == 2) {
                        String first = rangeTokenizer.nextToken();
                        if (first.equals("bytes")) {
                            String second = rangeTokenizer.nextToken();
                            StringTokenizer tokenizer = new StringTokenizer(second, "-");
                            int tokenCount = tokenizer.countTokens();
                            if (tokenCount == 1) {
                                // A suffix range counts back from the end: for a 1000-byte entry,
                                // "-200" gives start 800 and end 999.
                                if (second.startsWith("-")) {
                                    rangeStart = totalSize - Long.parseLong(tokenizer.nextToken());
                                    rangeEnd = totalSize-1;
                                } else if (second.endsWith("-")) {
                                    rangeStart = Long.parseLong(tokenizer.nextToken());
                                    rangeEnd = totalSize-1;
                                } else {
                                    rangeStart = Long.parseLong(tokenizer.nextToken());
                                }
                            } else if (tokenCount == 2) {
                                rangeStart = Long.parseLong(tokenizer.nextToken());
                                rangeEnd = Long.parseLong(tokenizer.nextToken());
                            }
                        }

                        rangeString = new String("bytes " + rangeStart + "-" + rangeEnd + "/" + totalSize);
                        response.setValue("Content-Range", rangeString);

                        // From here on totalSize holds the number of body bytes to send, not the
                        // entry size.
                        totalSize = rangeEnd - rangeStart + 1;
                    }
                }

                response.setContentLength(totalSize);

                byte[] buf = new byte[bufferSize];

                // For NAMO_DRM the start is reached by a skip aligned to whole blocks plus a
                // partial first read; other entries use plain skips.
                if (headerRangeValue != null) {
                    if(this.options.protection == ReaderOptions.Protection.NAMO_DRM) {
                        long readedCount = 0;
                        long firstWritten = 0;

						//파일 사이즈 블럭 단위
                        int skipToReadCount = (int) (rangeStart / bufferSize) * bufferSize;

                        //파일 사이즈 블럭 단위의 나머지
                        long remainedCount = rangeStart - skipToReadCount;


                        long startTime = System.currentTimeMillis();

                        input.skip(skipToReadCount);
                        DebugLog.log("createall", "skip elapsed time(miliseconds) = " + (System.currentTimeMillis() - startTime));

                        //나머지 > 0
						//입력 데이터를 읽어서, 남은 바이트수 만큼 출력으로 보냄.
                        if(remainedCount > 0) {
                            // With 1808 to drop and a full 4096-byte read, it writes from buf
                            // offset 1808 at most 2288 bytes, capped by the bytes the range asks
                            // for.
                            readedCount = input.read(buf, 0, bufferSize);
                            if(readedCount > remainedCount) {
                                firstWritten = Math.min(readedCount - remainedCount, totalSize);
                                stream.write(buf, (int)remainedCount, (int)firstWritten);
                            } else {
                                throw new IOException("no data to read after skip");
                            }
                        }
                        DebugLog.log("createall", "read first elapsed time(miliseconds) = " + (System.currentTimeMillis() - startTime));

                        long readTime = System.currentTimeMillis();
                        // The count starts at the bytes already sent, so the loop below stops once
                        // totalSize bytes are out, trimming the last block by the overshoot.
                        long totalReadedCount = firstWritten;
                        while ((readedCount = input.read(buf, 0, bufferSize)) != -1) {
                            totalReadedCount += readedCount;
                            long over = totalReadedCount - totalSize;
                            if(over > 0) {
                                int pos = (int)(readedCount - over);
                                stream.write(buf, 0, pos);
                                break;
                            }
                            stream.write(buf, 0, (int) readedCount);
                        }
                        DebugLog.log("createall", "read all elapsed time(miliseconds) = " + (System.currentTimeMillis() - readTime));
                    } else {
                        // skip may move fewer bytes than asked, so it repeats until it returns 0,
                        // subtracting what each call moved.
                        long notYetSkipelapsedCount = rangeStart;
                        long toSkipCount = 0;
                        while ((toSkipCount = input.skip(notYetSkipelapsedCount)) != 0) {
                            if (toSkipCount > 0) notYetSkipelapsedCount = notYetSkipelapsedCount - toSkipCount;
                        }

                        long totalReadedCount = 0;
                        int readedCount = 0;

                        // Same trimming as the NAMO_DRM loop: when the running total passes
                        // totalSize, only the part of the block up to the limit is written and
                        // reading stops.
                        while ((readedCount = input.read(buf, 0, bufferSize)) != -1) {
                            totalReadedCount += readedCount;
                            long over = totalReadedCount - totalSize;
                            if(over > 0) {
                                int pos = (int)(readedCount - over);
                                stream.write(buf, 0, pos);
                                break;
                            }
                            stream.write(buf, 0, (int) readedCount);
                        }
                    }
                } else {
                    if(fontMimeTypes.containsValue(mimeType) && obfuscatedFonts.contains(path) && contentHash != null) { //include font file
                        int cryptLen = 1040;
                        byte[] source = new byte[1];
                        byte dest = 0;

                        //처음 1040은 폰트 디코딩을 해서 출력
                        for(int i = 0; i < cryptLen && i < totalSize; i++) {//decoding first 1040 of font file
                            // Reads one byte at a time so that byte i pairs with key byte i modulo
                            // the key length; the 20-byte SHA-1 key repeats every 20 bytes.
                            input.read(source, 0, 1);
                            dest = (byte) (source[0] ^ contentHash[i % contentHash.length]);
                            stream.write(dest);
                        }
                    }

                    //그 이후 데이터는 그대로 출력
                    int read = -1;
                    // Copies what is left; for a decoded font this starts right after the first
                    // 1040 bytes.
                    while ((read = input.read(buf, 0, bufferSize)) != -1) {
                        stream.write(buf, 0, read);
                    }
                }
            }
        } catch (Exception e) {
			e.printStackTrace();
			// Rethrown for handle() to map to a status; finally still closes the entry stream.
			throw e;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	//spineItem이 image일 경우
	private void writeImageDocument(Request request, Response response, OutputStream stream,
			Publication.Spine.SpineItem spineItem) throws IOException {
		// Wraps an image spine item in a minimal XHTML page, so images get the same viewport,
		// styles and scripts as text pages.
		response.setContentType("application/xhtml+xml");

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:xml=\"http://www.w3.org/XML/1998/namespace\"");
		sb.append(" xmlns:epub=\"http://www.idpf.org/2007/ops\">");
		sb.append("<head>");
		sb.append("<meta charset=\"utf-8\" />");
		sb.append("<title></title>");
		injectViewport(request, sb, spineItem, false);
		injectStyles(request, sb, spineItem, false, false);
		injectScripts(request, sb, spineItem, false, false);
		sb.append("</head>");
		sb.append("<body style=\"margin:0px;padding:0px\">");
		// The image is loaded by its own URL under bookBaseUrl, not from the entry bytes passed
		// in.
		sb.append("<img id=\"image\" src=\"" + resolvePath(spineItem.getManifestItem().getHref()) + "\" />");
		sb.append("</body>");
		sb.append("</html>");

		byte[] buf = sb.toString().getBytes("utf-8");
		// Writes the page in chunks of at most bufferSize bytes; the length header is set
		// afterwards from the full encoded size.
		for (int remain = -1, pos = 0; (remain = buf.length - pos) > 0;) {
			int len = (remain > bufferSize ? bufferSize : remain);
			stream.write(buf, pos, len);
			pos += len;
		}
		response.setContentLength(buf.length);
	}

	//spineItem이 svg일 경우
	private void writeSvgDocument(Request request, Response response, BufferedInputStream input,
			OutputStream stream, Publication.Spine.SpineItem spineItem) throws IOException {
		// Inserts the reader scripts right after the opening svg tag, which must carry a viewBox
		// or width attribute to match.
		InputStreamReader reader = null;
		try {
			StringBuilder sb = new StringBuilder();
			StringBuilder target = new StringBuilder();
			long writeSize = 0;
			boolean setContent = false;

			char[] buf = new char[bufferSize];
			// Read in whole blocks first: a protected entry takes no other read size.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] block = new byte[bufferSize];
			for (int n; (n = input.read(block, 0, bufferSize)) != -1;) bytes.write(block, 0, n);
			// The text is decoded from the buffered copy, so the whole entry is already in memory
			// before any output.
			reader = new InputStreamReader(new ByteArrayInputStream(bytes.toByteArray()), "utf-8");
			for (int read = -1; (read = reader.read(buf, 0, bufferSize)) != -1;) {
				byte[] output = null;
				// Until the opening tag is found, chunks are only collected; once found, the text
				// before it, the tag, the scripts and the rest of the collected text are written
				// together, and later chunks are passed through.
				if (!setContent) {
					sb.append(buf, 0, read);

					Pattern stylesPattern = Pattern.compile("<svg[^>]*(viewBox|width)[^>]*>",
							Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
					Matcher stylesMatcher = stylesPattern.matcher(sb);
					if (stylesMatcher.find()) {
						target.append(sb, 0, stylesMatcher.start());
						target.append(stylesMatcher.group(0));

						// svg=true makes injectScripts use xlink:href and the SVG script type.
						injectScripts(request, target, spineItem, true, false);

						target.append(sb, stylesMatcher.end(), sb.length());
						output = target.toString().getBytes("utf-8");
						setContent = true;
					} else {
						continue;
					}
				} else {
					output = new StringBuilder().append(buf, 0, read).toString().getBytes("utf-8");
				}

				for (int remain = -1, pos = 0; (remain = output.length - pos) > 0;) {
					int len = (remain > bufferSize ? bufferSize : remain);
					stream.write(output, pos, len);
					pos += len;
				}

				writeSize += output.length;
			}
			// With no matching tag nothing was written in the loop, so the original bytes go out
			// unchanged.
			if (!setContent) {
				byte[] output = bytes.toByteArray();
				stream.write(output, 0, output.length);
				writeSize += output.length;
			}
			response.setContentLength(writeSize);

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Rewrites the head of an XHTML or HTML document: raw bytes are collected until the
	 * html-through-head pattern matches, the rewritten prefix is sent, then the remaining bytes
	 * follow unchanged.
	 */
	private void writeXhtmlDocument(Request request, Response response, BufferedInputStream input,
			OutputStream stream, Publication.Spine.SpineItem spineItem, boolean isHtml) throws IOException {
		ByteArrayOutputStream js = new ByteArrayOutputStream();

		try {
			StringBuilder sb = new StringBuilder();
			StringBuilder target = new StringBuilder();
			long writeSize = 0;

			byte[] buf = new byte[bufferSize];
			boolean setContent = false;
			int bufferLength = 0;

			for (int read = -1; (read = input.read(buf, 0, bufferSize)) != -1;) {

				if (!setContent) {
					// The bytes seen so far are decoded again from the start each time, so a head
					// split across reads is still found.
					js.write(buf, 0, read);
					bufferLength += read;
					sb.setLength(0);
					sb.append(new String(js.toByteArray(), 0, bufferLength, "utf-8"));


					//찾음
					Pattern pattern = Pattern.compile("(<html)(\\s.*?|)(>)(.*?)(<hEaD[^>]*>)(.*?)(</HeAd\\s*>)",
							Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
					// The seven groups cover the whole match with no gaps, from "<html" to the
					// closing head tag, case-insensitively.
					Matcher matcher = pattern.matcher(sb);
					boolean find = matcher.find();

					if (find) {
						// Text before "<html", such as an XML declaration or doctype, is kept as
						// it is.
						String docText = sb.substring(0, matcher.start());

						target.append(docText);
						// Byte offset just past the closing head tag in the raw data: the bytes of
						// the leading text plus those of every group; e.g. 40 + 260 = 300 means
						// raw bytes from 300 onwards are copied unchanged.
						int headPositionBytesOffset = docText.getBytes("utf-8").length;

                        for (int i = 1; i <= matcher.groupCount(); ++i) {
                            headPositionBytesOffset += matcher.group(i).getBytes("utf-8").length;
                        }

                        target.append(matcher.group(1));
						target.append(matcher.group(2));
                        // Adds the book language only when the html tag has no xml:lang of its
                        // own.
                        if (!matcher.group(2).contains("xml:lang")) {
                            target.append(" xml:lang=\"" + language + "\"");
                        }
                        target.append(matcher.group(3));
						target.append(matcher.group(4));
						target.append(matcher.group(5));

						// Styles and the viewport tag come right after the opening head tag, ahead
						// of the document's own head content.
						injectStyles(request, target, spineItem, false, isHtml);
						injectViewport(request, target, spineItem, false);

						//<meta ~> 태그가 있으면 제거해줌.
						String head = matcher.group(6).replaceAll("(?ims)<meta[^>]*name=(\"|')viewport(\"|')[^/]*/(meta)?>", "");
						// The head content is written without the document's own viewport meta
						// tags, so only the injected one applies.
						target.append(head);

						// Scripts go last inside head, just before the closing tag.
						injectScripts(request, target, spineItem, false, isHtml);
						target.append(matcher.group(7));

						byte[] outputBytes = target.toString().getBytes("utf-8");
						stream.write(outputBytes, 0, outputBytes.length);



						byte[] jsBytes = js.toByteArray();
						// Sends every collected byte after the head, e.g. 8192 read minus an
						// offset of 300 gives 7892 bytes; later reads go straight through the else
						// branch.
						int len = bufferLength - headPositionBytesOffset;
						stream.write(jsBytes, headPositionBytesOffset, len);

						writeSize += outputBytes.length + len;

						setContent = true;
					}
				} else {
					stream.write(buf, 0, read);
					writeSize += read;
				}
			}
			// When no head was found, the collected bytes are sent unchanged.
			if (!setContent) {
				stream.write(js.toByteArray(), 0, bufferLength);
				writeSize += bufferLength;
			}
			response.setContentLength(writeSize);
		} catch (IOException e) {
			e.printStackTrace();
            throw e;
		} finally {
			// Closes the stream passed in, which writeContent closes again in its own finally
			// block.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			js.close();
		}
	}


	/**
	 * Without a fallback handler nothing is written and the 200 status set in handle() stays.
	 */
	private void delegateToFallback(Request request, Response response, OutputStream stream,
			String resourcePath) {
		if (fallbackHandler != null) {
			fallbackHandler.writeTo(request, response, stream, resourcePath);
		}
	}

	/**
	 * Writes a style block for HTML or XHTML pages; SVG pages get none.
	 */
	private void injectStyles(Request request, StringBuilder sb, Publication.Spine.SpineItem spineItem,
			boolean svg, boolean isInject) {
		if (svg) {
			return;
		}

		float density;

		// The stylesheet link depends on options.language, the same value loadBook uses to build
		// stylesheetUrl.
		if (!TextUtils.isEmpty(options.language)) {
			sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + stylesheetUrl + "\"></link>\n");
		}

		sb.append("<style type=\"text/css\">\n");

		// HTML parsing needs the CDATA markers inside CSS comments, while XHTML takes them bare.
		if (isInject) {
			sb.append("/*<![CDATA[*/\n");
		} else {
			sb.append("<![CDATA[\n");
		}

		if (spineItem.getLayout() == LayoutType.REFLOWABLE) {
			density = context.getResources().getDisplayMetrics().density;
			// Column width in CSS pixels: nel_cw divided by screen density, rounded up; 1080 at
			// density 3.0 gives 360, the max-width for tables, images, video and figures.
			int cw = (int) Math.ceil(EpubUtils.parseInt(request.getParameter("nel_cw")) / density);
			int ch = (int) Math.ceil(EpubUtils.parseInt(request.getParameter("nel_ch")) / density);

			sb.append("img {\n");
			sb.append("height: auto !important;\n");
			sb.append("}\n");

			sb.append("html{margin:0px;padding:0px;}");
			sb.append("body{\n");
			sb.append("background-color: transparent !important;\n");
			sb.append("overflow: hidden;\n");
			sb.append("padding: 0px !important;\n");
			sb.append("margin: 0px !important;\n");
			sb.append("-webkit-tap-highlight-color: transparent !important;\n");
			sb.append("text-align: justify !important;\n");
			sb.append("}\n");

			sb.append("table, img, video, figure{");
			sb.append("max-width:");
			sb.append(cw);
			sb.append("px !important;\n");
			sb.append("}");
		} else {
			sb.append(
					"input[type=\"text\"] { border-width: 1px; border-color: rgba(169, 169, 169,0.8); border-style: solid; }\n");

			sb.append("html, body{margin:0;padding:0;}");
		}

		// Appended as raw CSS text after the layout rules.
		if (!TextUtils.isEmpty(options.fallbackLanguage)) {
			sb.append(options.fallbackLanguage).append("\n");
		}

		sb.append(".namoepublibrary_active_class {");
		sb.append("color:red !important;");
		sb.append("}\n");

		if (isInject) {
			sb.append("/*]]>*/\n");
		} else {
			sb.append("]]>\n");
		}

		sb.append("</style>\n");
	}

	/**
	 * Writes the reader script tag and an inline block that sets the namo fields for this page;
	 * svg picks SVG script markup and isInject the commented CDATA form.
	 */
	private void injectScripts(Request request, StringBuilder sb, Publication.Spine.SpineItem spineItem,
			boolean svg, boolean isInject) {
		if (svg) {
			sb.append("<script type=\"application/ecmascript\" xlink:href=\"" + scriptUrl + "\"></script>\n");
			sb.append("<script type=\"application/ecmascript\">\n");
		} else {
			sb.append("<script type=\"text/javascript\" src=\"" + scriptUrl + "\"></script>\n");
			sb.append("<script type=\"text/javascript\">\n");
		}


		if (isInject) {
			sb.append("/*<![CDATA[*/\n");
		} else {
			sb.append("<![CDATA[\n");
		}

		// The constructor's prelude comes first, then the book bindings, then values for this page
		// and request.
		sb.append(initScript);

		if (bindingScript != null) {
			sb.append(bindingScript);
		}

		sb.append("namo.isReflowable = " + spineItem.isReflowable() + ";\n");
		sb.append("namo.viewport.width = " + spineItem.getViewportWidth() + ";\n");
		sb.append("namo.viewport.height = " + spineItem.getViewportHeight() + ";\n");
		// A missing nel_referer becomes the string "null"; JSONObject.quote makes the value a JS
		// string literal.
		sb.append("namo.referer = " + JSONObject.quote(String.valueOf(request.getParameter("nel_referer"))) + ";\n");

		if (request.getParameter("nel_ls") != null) {
			sb.append("namo.isLeftSpread = "
				+ EpubUtils.parseBoolean(request.getParameter("nel_ls")) + ";\n");
		}

		// Column and font settings are sent only for reflowable items; column sizes are passed as
		// device pixels and divided by devicePixelRatio in the page.
		if (spineItem.getLayout() == LayoutType.REFLOWABLE) {
			sb.append("namo.isTwoPageMode = "
					+ EpubUtils.parseBoolean(request.getParameter("nel_tp")) + ";\n");
			sb.append("namo.columnGap = Math.ceil(" + EpubUtils.parseInt(request.getParameter("nel_cg")) + " /  window.devicePixelRatio);\n");
			sb.append("namo.columnWidth = Math.ceil(" + EpubUtils.parseInt(request.getParameter("nel_cw")) + " / window.devicePixelRatio);\n");
			sb.append("namo.columnHeight = Math.ceil(" + EpubUtils.parseInt(request.getParameter("nel_ch")) + " / window.devicePixelRatio);\n");
			sb.append("namo.initialStyle = {fontSize : \"" + EpubUtils.parseFloat(request.getParameter("nel_fs"))
					+ "\", fontFamily : \"" + EpubUtils.cssString(request.getParameter("nel_ff"))
					+ "\", lineHeight : \"" + EpubUtils.parseFloat(request.getParameter("nel_lh")) + "\"};\n");
			sb.append("namo.initialTheme = {textColor : \"" + EpubUtils.cssString(request.getParameter("nel_tc")) + "\"};\n");
			// True only for an EPUB 2.0 book with showToc on, the same case in which getMimeType
			// treats .html as text/html.
			sb.append("namo.htmlContentTypeByFileExtension = " + (options.showToc && epubVersion == EpubVersion.V_2_0) + ";\n");
		}

		// Each manifest fragment id becomes an object like {"fragment":"p1"} in the
		// namo.mediaOverlay array.
		JSONArray mediaOverlayFragments = new JSONArray();
		String[] fragments  = spineItem.getManifestItem().getFragments();

		if(fragments != null) {
			for(String fragment : fragments) {
				JSONObject dt = new JSONObject();
				try {
					dt.put("fragment", fragment);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mediaOverlayFragments.put(dt);
			}
		}

        // Saved text inputs are looked up by the spine item's row id, so each page gets only its
        // own values.
        List<TextInput> textinputs = repository.getTextInputs(spineItem.getRowId());
        for (TextInput input : textinputs) {
            // the stored value is user text, so it is quoted as a JavaScript string literal
            sb.append("namo.initialTextInputs.push({\"id\":\"" + input.getId() + "\",\"value\":"
                    + JSONObject.quote(String.valueOf(input.getValue())) + "});");
        }

        sb.append("namo.mediaOverlay = " + mediaOverlayFragments.toString() + ";\n");

		if (isInject) {
			sb.append("/*]]>*/\n");
		} else {
			sb.append("]]>\n");
		}

		sb.append("</script>\n");
	}

	/**
	 * Reflowable pages follow device width; fixed-layout pages get their own viewport size and a
	 * locked scale.
	 */
	private void injectViewport(Request request, StringBuilder sb, Publication.Spine.SpineItem spineItem, boolean svg) {
		float density;
		float scale;

		if (spineItem.getLayout() == LayoutType.REFLOWABLE) {
			sb.append("<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\"/>");
		} else {
			sb.append(
					"<meta name=\"viewport\" content=\"width=" + spineItem.getViewportWidth() + ", height=" + spineItem.getViewportHeight());

			density = context.getResources().getDisplayMetrics().density;

			// Scale is nel_is over screen density, e.g. 2.0 at density 2.0 gives 1.0; a zero
			// result falls back to 1.0.
			scale = (float) (EpubUtils.parseFloat(request.getParameter("nel_is")) / density);
			if (scale == 0) {
				scale = 1.0f;
			}

			sb.append(", initial-scale=" + scale + ", maximum-scale=" + scale + ", minimum-scale=" + scale);
			sb.append("\" />");
		}
	}

    /**
     * Clears references and indexes, then stops the server parts; shutdown errors are swallowed so
     * the port is always freed afterwards.
     */
    @Override
    public void release() {
		this.context = null;
		this.drm = null;
		this.options = null;
		this.repository = null;

		this.itemsByPath.clear();
		this.itemsById.clear();

        try {
            if(this.httpServer != null) {
				this.httpServer.close();
				this.httpServer = null;
			}

			if(this.serverRunner != null) {
				serverRunner.stop();
				this.serverRunner = null;
			}

			if (contentCache != null) {
				contentCache.close();
				contentCache = null;
			}
		} catch (Exception e) {
			// shutdown errors are ignored
		}

        // Freeing the port lets a later run() claim it again; the same lock as run() keeps the set
        // consistent.
        synchronized (activePorts) {
			if(activePorts.contains(this.port)) {
				activePorts.remove(this.port);
			}
        }
    }

    @Override
    public EpubSource getStore() {
        return this.repository;
    }

    /**
     * Turns a book path into an absolute URL, adding one slash when needed: "Text/ch1.xhtml"
     * becomes bookBaseUrl + "/Text/ch1.xhtml"; null or empty comes back as given.
     */
    @Override
	public String resolvePath(String path) {
		if(TextUtils.isEmpty(path)) {
			return path;
		}
		return bookBaseUrl + (!path.startsWith("/") ? "/" : "") + path;
	}

    /**
     * Entry point for each HTTP request: sets common headers, maps the path prefix to a writer,
     * and converts exceptions into empty 404 or 500 replies, closing the output in every case.
     */
    @Override
	public void handle(Request request, Response response) {

		OutputStream stream = null;

        try {
			stream = response.getOutputStream();

			long timestamp = System.currentTimeMillis();
			response.setDate("Date", timestamp);

			Path uri = request.getPath();
			response.setValue("ETag", EpubUtils.etagOf(uri.getPath()));

			// After release() drm is null, so each request then ends as a 500 reply.
			if (drm == null) {
				DebugLog.log("provider-handle", "drm is null");
				throw new Exception("drm is null");
			}

			String prefixPath;
			String resourcePath;
			try {
				// The leading segments give the prefix; segment three onwards is the resource
				// path, URL-decoded and without a leading slash.
				prefixPath = uri.getPath(0, 2);
				resourcePath = URLDecoder.decode(uri.getPath(3), "utf-8");
				if (resourcePath.startsWith("/")) {
					resourcePath = resourcePath.substring(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}

			// With caching on, any If-Modified-Since date gets 304 with an empty body, as book
			// content is not expected to change while served.
			if (options.cacheEnabled && request.getDate("If-Modified-Since") > 0) {
				Status status = Status.NOT_MODIFIED;
				response.setCode(status.code);
				response.setDescription(status.description);
				try {
					stream.write("\r\n\r\n".getBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (options.protection != ReaderOptions.Protection.NAMO_DRM) {
					response.setValue("Accept-Ranges", "bytes");
				}
				response.setValue("Accept-Ranges", "bytes");
				response.setDate("Last-Modified", timestamp);
				Status status = Status.OK;
				response.setCode(status.code);

				// When showNavigation is on, entry reads are serialized on this instance so only
				// one request reads the archive at a time.
				if (drmPathPrefix.equals(prefixPath)) {
					if (options.showNavigation) {
						synchronized (this) {
							writeContent(request, response, stream, resourcePath);
						}
					}
					else {
						writeContent(request, response, stream, resourcePath);
					}
				}
				else if(assetPathPrefix.equals(prefixPath)) {
					writeAsset(request, response, stream, resourcePath);
				}
				else if (EpubPaths.sdcardPath.equals(prefixPath)) {
					delegateToFallback(request, response, stream, resourcePath);
				} else {
					DebugLog.log("provider-handle", "prefixPath is not match");
					// An unknown prefix ends as a 500 reply through the generic catch below.
					throw new Exception();
				}
			}
		} catch (FileNotFoundException e) {
        	e.printStackTrace();
			Status status = Status.NOT_FOUND;
			response.setCode(status.code);
			response.setDescription(status.description);
			try {
				stream.write("\r\n\r\n".getBytes());
			} catch (Exception writeError) {
				writeError.printStackTrace();
			}
		} catch(ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			Status status = Status.NOT_FOUND;
			response.setCode(status.code);
			response.setDescription(status.description);
			try {
				stream.write("\r\n\r\n".getBytes());
			} catch (Exception writeError) {
				writeError.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Status status = Status.INTERNAL_SERVER_ERROR;
			response.setCode(status.code);
			response.setDescription(status.description);
			try {
				stream.write("\r\n\r\n".getBytes());
			} catch (Exception writeError) {
				writeError.printStackTrace();
			}
		} finally {
            // Flushing and closing ends the reply; the server does not send it until the stream is
            // closed.
            if (stream != null) {
                try {
					stream.flush();
                    stream.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            }
        }
    }

	/**
	 * True when the URL starts with the current book base, so it is served by this instance.
	 */
	public boolean isBookUrl(String url) {
		return !TextUtils.isEmpty(url) && url.startsWith(bookBaseUrl);
	}

	/**
	 * Removes the first occurrence of the book base, giving the relative path; null or empty comes
	 * back as given.
	 */
	public String stripBookPrefix(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}

		return url.replaceFirst(bookBaseUrl, "");
	}

	/**
	 * Needs run() to have picked the port first, since every URL built here embeds it; it clears
	 * all per-book state before indexing, so a later call replaces the previous book.
	 */
	public void loadBook(Book book) {
		if (book == null) {
			return;
		}

        // The book timestamp becomes a path segment, so each loaded book gets its own URLs.
        bookBaseUrl = "http://127.0.0.1:" + port + drmPathPrefix + "/" + book.getTimestamp();
		assetBaseUrl = "http://127.0.0.1:" + port + assetPathPrefix + "/" + book.getTimestamp();
        scriptUrl = toAssetUrl("/namoepubviewer/javascript/default.js");
		if(!EpubUtils.isBlank(options.language)) {
			stylesheetUrl = toAssetUrl("/namoepubviewer/css/" + options.language);
		}

		spine.clear();
		itemsByPath.clear();
		itemsById.clear();
		obfuscatedFonts.clear();
		contentHash = null;

        if (book.getSettings().getMediaOverlay() != null) {
            for (Locator.MediaOverlayParts.MediaOverlayItem item
                    : (List<Locator.MediaOverlayParts.MediaOverlayItem>) book.getSettings().getMediaOverlay().getItems()) {
                obfuscatedFonts.add(item.getHref());
            }
        }

		Publication primaryItem = book.getPrimaryItem();

		// Without a primary publication the indexes stay empty and no key or bindings are set.
		if (primaryItem == null) {
			return;
		}

		epubVersion = primaryItem.getVersion();
		language = book.getLanguage();

		spine.addAll(primaryItem.getSpine().getItems());

		// Each manifest item is indexed by id, for fallbacks, and by path, for type lookups.
		Map manifestItems = primaryItem.getManifest().getItems();
		Iterator keys = manifestItems.keySet().iterator();
		while (keys.hasNext()) {
			Publication.Manifest.ManifestItem item = (Publication.Manifest.ManifestItem) manifestItems
					.get(keys.next());
			itemsById.put(item.getId(), item);
			itemsByPath.put(item.getPath(), item);
		}

		String identifier = primaryItem.getIdentifier();
		if (!TextUtils.isEmpty(identifier)) {
			// Whitespace is removed from the identifier before hashing; SHA-1 gives a 20-byte key,
			// and when the algorithm is missing the key stays null and fonts are sent without
			// decoding.
			identifier = identifier.replaceAll("\\s", "");
			try {
				contentHash = MessageDigest.getInstance("SHA1").digest(identifier.getBytes());
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}

		bindingScript = null;

		if (primaryItem.getBindings() != null) {
			Map mediaBindings = primaryItem.getBindings().getMediaBindings();
			Iterator it = mediaBindings.keySet().iterator();

			while (it.hasNext()) {
				Publication.Bindings.MediaBinding binding = (Publication.Bindings.MediaBinding) mediaBindings
						.get(it.next());
				// Only bindings whose handler exists in the manifest are kept, each adding a line
				// such as namo.bindings["type"] = "handler";.
				if (primaryItem.getManifest().getItems().containsKey(binding.getHandlerId())) {
					bindingScript = (bindingScript != null ? bindingScript : "") + "namo.bindings[\"" + binding.getMediaType() + "\"] = \""
							+ binding.getHandlerId() + "\";\n";
				}
			}
		}
    }

    /**
     * Picks a free loopback port and starts the HTTP server on it; failures are thrown unchecked
     * as EpubProviderException.
     */
    @Override
    public void run() {
        boolean available = false;

        synchronized (activePorts) {
            // Tries up to 100 ports from 49152, 49152 to 49251, skipping any already held by this
            // process.
            for (int i = 0; i < 100; ++i) {

                int candidatePort = 49152 + i;
                if (!activePorts.contains(candidatePort)) {  // 확인 및 추가가 원자적으로 이루어져야 함
                    // A port counts as free if a loopback socket can bind to it; that socket is
                    // closed at once so the real server can bind.
                    ServerSocket socket = null;
                    available = false;
                    try {
                        socket = new ServerSocket(candidatePort, 0, InetAddress.getLoopbackAddress());
                        available = true;
                    } catch (IOException e) {
                    } finally {
                        if (socket != null) {
                            try {
                                socket.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    if (available) {
                        port = candidatePort;
                        activePorts.add(port);  // 포트를 사용 중으로 표시
                        break;
                    }
                }
            }
        }

        // port stays 0 only when all 100 candidates failed.
        if (port == 0) {
            throw sneakyThrow(new EpubException.EpubProviderException("available port not found"));
        } else {

            bookBaseUrl = "http://127.0.0.1:" + port + drmPathPrefix + "/p";
			assetBaseUrl = "http://127.0.0.1:" + port + assetPathPrefix + "/p";

			// The allocator is sized by bufferSize and handed to the container server; release()
			// closes it.
			contentCache = new ArrayAllocator(bufferSize);

            try {
                serverRunner = new ContainerServer(this, contentCache, 15);
                (httpServer = new ProxyServer(serverRunner))
                        .bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            } catch (Exception e) {
                throw sneakyThrow(new EpubException.EpubProviderException());
            }
        }
    }

	/**
	 * Builds an asset URL the same way resolvePath builds book URLs, using the asset base.
	 */
	public String toAssetUrl(String assetPath) {
		if(TextUtils.isEmpty(assetPath)) {
			return assetPath;
		}
		return assetBaseUrl + (!assetPath.startsWith("/") ? "/" : "") + assetPath;
	}

	// lets run() throw the provider exception, which Runnable cannot declare
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic casts are erased, so the checked exception passes through unchanged and callers
		// of run() get it without a declaration.
		throw (T) thrown;
	}
}

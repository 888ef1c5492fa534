/*
 * Talks to the book server through one Retrofit service built in the constructor and reports
 * outcomes in two ways. The four methods that block start a worker thread that runs execute() and
 * join it. Each fills a result object preset to 99999 with the body's code, message and data, or
 * with 91001 for a non-2xx status and 91002 for an exception; isPushReceiveEnabled reduces that
 * result to a boolean. The void methods enqueue their call and pass a request code, a status, a
 * message and optionally a body to notifyCallback. The listener is held weakly, so once it is
 * collected, results are dropped without notice.
 */
package app.events;

import app.download.ApiClient;
import app.download.BookSyncApi;
import app.model.LocalBook;
import app.session.PreferenceStore;
import app.util.AppUtils;
import app.util.ServerUrls;

import com.nortavia.arabook.BaseApplication;
import com.nortavia.arabook.network.model.ApiRequestBookSyncAnnotationUpdateModel;
import com.nortavia.arabook.network.model.ApiRequestBookSyncBookmarkUpdateModel;
import com.nortavia.arabook.network.model.ApiRequestBookSyncReadingInfoAllModel;
import com.nortavia.arabook.network.model.ApiRequestBookSyncReadingStateUpdateModel;
import com.nortavia.arabook.network.model.ApiRequestLibraryEbookDownloadHistModel;
import com.nortavia.arabook.network.model.ApiResponseAuthMobileOneTimeTokenModel;
import com.nortavia.arabook.network.model.ApiResponseBaseModel;
import com.nortavia.arabook.network.model.ApiResponseBookSyncReadingInfoAllModel;
import com.nortavia.arabook.network.model.ApiResponseLibraryEbookDownloadTokenModel;
import com.nortavia.arabook.network.model.ApiResponseLibraryEbookListModel;
import com.nortavia.arabook.network.model.ApiResponseNoticeNoticeCntModel;
import com.nortavia.arabook.network.model.ApiResponseNoticeNoticeListModel;
import com.nortavia.arabook.network.model.ApiResponseRightChkModel;
import com.nortavia.arabook.network.model.ApiResponseSettingPushRecvStatusModel;
import com.nortavia.arabook.network.model.ApiResponseSystemSplashPopupListModel;
import com.nortavia.arabook.network.model.DownloadInfoModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.ref.WeakReference;

public class ArabookApiImpl implements ArabookApi{
	/**
	 * Receives every asynchronous outcome: requestCode identifies the calling method (for example
	 * 30608 for updateReadingState), apiStatusCode is the server's result code or 91001/91002 set
	 * by this class, and response is the body or a bundle, null on errors and for calls whose body
	 * is not passed on.
	 */
	public interface ApiCallback{
		void onResult(int requestCode, int apiStatusCode, String errorMessage, ApiResponseBaseModel response);
	}
	
	private final String logTag = getClass().getSimpleName().trim();

	private BaseApplication application;
	private PreferenceStore settings;
	/**
	 * Raw WeakReference to the ApiCallback; it stays null when the constructor got no callback,
	 * which notifyCallback treats the same as a collected listener.
	 */
	private WeakReference callback;
	private BookSyncApi service;
	
	public ArabookApiImpl(BaseApplication app, PreferenceStore settings, ApiCallback callback){
		this.application = app;
		this.settings = settings;
		// Only the callback is optional; the service is built eagerly, so each instance creates
		// its own ApiClient.
		if(callback != null)
			this.callback = new WeakReference(callback);

		service = new ApiClient(
				ServerUrls.webScheme + "://" + ServerUrls.webHostDefault + "/"
				, settings
				, null).getService();
	}

	// A wait on the worker thread was interrupted: the flag is kept and a fresh result, which the
	// worker can no longer write into, carries 90001 and the exception message.
	private static <T extends ApiResponseBaseModel> T interrupted(T result, Exception ex){
		// Catching the exception from join clears the interrupt flag, so setting it again lets
		// code further up the caller's stack still see the interruption.
		Thread.currentThread().interrupt();
		result.setResultCode(90001);
		result.setResultMessage(ex.getMessage());
		return result;
	}

	/**
	 * Runs on whatever thread delivers the Retrofit callback, or on the caller's thread when a
	 * method's outer catch fires; it neither switches threads nor catches what the listener
	 * throws.
	 */
	private void notifyCallback(int requestCode, int apiStatus, String errorMsg, ApiResponseBaseModel response){
		if(callback == null)
			return;
		ApiCallback listener = (ApiCallback)callback.get();
		if(listener == null)
			return;

		listener.onResult(requestCode, apiStatus, errorMsg, response);
	}

	public ApiResponseAuthMobileOneTimeTokenModel requestOneTimeToken(){
		// Created on the caller's thread and filled in by the worker; the 99999 "INITALIZED" pair
		// remains only if run() ends without reaching any setter.
		final ApiResponseAuthMobileOneTimeTokenModel result = new ApiResponseAuthMobileOneTimeTokenModel();
		result.setResultCode(99999);
		result.setResultMessage("INITALIZED");
		
		Thread apiThread = new Thread(new Runnable(){
			@Override
			public void run(){
				try{
					Response response =  service.getOneTimeToken().execute();
					// isSuccessful accepts any 2xx status despite the message text; a 2xx with no
					// body makes the cast yield null and the getter throw, which lands in the
					// catch as 91002.
					if(response.isSuccessful()){
						result.setResultCode(((ApiResponseAuthMobileOneTimeTokenModel) response.body()).getResultCode());
						result.setResultMessage(((ApiResponseAuthMobileOneTimeTokenModel) response.body()).getResultMessage());
						result.setData(((ApiResponseAuthMobileOneTimeTokenModel) response.body()).getData());
					}
					else{
						result.setResultCode(91001);
						result.setResultMessage("http status code <> 200");
					}
				}
				catch(Exception ex){
					new StringBuilder().append("API호출 실패-2(").append(ex.getMessage()).append(")");
					result.setResultCode(91002);
					result.setResultMessage("exception during processing");
				}
			}
		});
		
		apiThread.start();
		try{
			// join both waits for the worker and makes its writes to result visible to this
			// thread, so result is read only after join returns.
			apiThread.join();
		} catch(Exception ex){
			return interrupted(new ApiResponseAuthMobileOneTimeTokenModel(), ex);
		}
		return result;
	}

	public void updateReadingState(double totalProgress, double chapterProgress, int currentChapter, long eBookNo){
		final ApiRequestBookSyncReadingStateUpdateModel requestModel = new ApiRequestBookSyncReadingStateUpdateModel();
		requestModel.setGlobalPosition(totalProgress);
		requestModel.setLocalPosition(chapterProgress);
		requestModel.setChapterIndex(currentChapter);
		requestModel.setEBookNo(eBookNo);

		try{
			// Exceptions thrown while building or enqueuing the call reach the outer catch and are
			// reported at once on the caller's thread as 91002; network failures arrive later
			// through onFailure as 91001.
			service.updateReadingState(requestModel).enqueue(new Callback(){
				@Override
				public void onFailure(Call call, Throwable cause){
					notifyCallback(30608, 91001, cause.getMessage(), null);
				}
				@Override
				public void onResponse(Call call, Response response){
					// Worked example: an HTTP 500 reports (30608, 91001, "http status code <>
					// 200", null); a 200 whose body carries result code 0 reports (30608, 0, the
					// body's message, null).
					if(response.isSuccessful()){
						try{
							notifyCallback(30608
									, ((ApiResponseBaseModel) response.body()).getResultCode()
									, ((ApiResponseBaseModel) response.body()).getResultMessage(), null);
						} catch(Exception ex){
							notifyCallback(30608, 91002, ex.getMessage(),null);
						}
					} else{
						notifyCallback(30608, 91001, "http status code <> 200",null);
					}
				}
			});
		}catch(Exception ex){
			notifyCallback(30608, 91002, ex.getMessage(),null);
		}
	}

	/**
	 * Same flow as updateReadingState under request code 30706, except that the parsed
	 * ApiResponseRightChkModel is also handed to the listener.
	 */
	public void checkRight(long eBookNo){
		try{
			service.checkEbookRight(eBookNo).enqueue(new Callback(){
				@Override
				public void onFailure(Call call, Throwable cause){
					notifyCallback(30706, 91001, cause.getMessage(),null);
				}
				@Override
				public void onResponse(Call call, Response response){
					if(response.isSuccessful()){
						try{
							ApiResponseRightChkModel bModel = (ApiResponseRightChkModel)response.body();
							notifyCallback(30706, ((ApiResponseRightChkModel) response.body()).getResultCode(), ((ApiResponseRightChkModel) response.body()).getResultMessage(), bModel);
						} catch(Exception ex){
							notifyCallback(30706, 91002, ex.getMessage(),null);
						}
					} else{
						notifyCallback(30706, 91001, "http status code <> 200",null);
					}
				}
			});
		}catch(Exception ex){
			notifyCallback(30706, 91002, ex.getMessage(),null);
		}
	}

	/**
	 * Deletes an annotation on the server. Reports under request code 30601, with the same status
	 * pattern as updateReadingState.
	 */
	public void deleteAnnotation(long eBookNo, String annotationId){
		try{
			// Both ids go straight to the service; neither is checked for null or empty here.
			service.deleteAnnotation(eBookNo, annotationId).enqueue(new Callback(){
				@Override
				public void onFailure(Call call, Throwable cause){
					notifyCallback(30601, 91001, cause.getMessage(),null);
				}
				@Override
				public void onResponse(Call call, Response response){
					if(response.isSuccessful()){
						try{
							notifyCallback(30601
									, ((ApiResponseBaseModel) response.body()).getResultCode()
									, ((ApiResponseBaseModel) response.body()).getResultMessage(), null);
						}
						catch(Exception ex){
							notifyCallback(30601, 91002, ex.getMessage(),null);
						}
					} else{
						notifyCallback(30601, 91001, "http status code <> 200",null);
					}
				}
			});
		}catch(Exception ex){
			notifyCallback(30601, 91002, ex.getMessage(),null);
		}
	}

	/**
	 * Deletes a bookmark on the server. Reports under request code 30604.
	 */
	public void deleteBookmark(long eBookNo, String bookmarkId){
		try{
			service.deleteBookmark(eBookNo, bookmarkId).enqueue(new Callback(){
				@Override
				public void onFailure(Call call, Throwable cause){
					notifyCallback(30604, 91001, cause.getMessage(),null);
				}
				@Override
				public void onResponse(Call call, Response response){
					if(response.isSuccessful()){
						try{
							notifyCallback(30604
									, ((ApiResponseBaseModel) response.body()).getResultCode()
									, ((ApiResponseBaseModel) response.body()).getResultMessage(), null);
						}
						catch(Exception ex){
							notifyCallback(30604, 91002, ex.getMessage(),null);
						}
					} else{
						notifyCallback(30604, 91001, "http status code <> 200",null);
					}
				}
			});
		}catch(Exception ex){
			notifyCallback(30604, 91002, ex.getMessage(),null);
		}
	}

	/**
	 * Fills the request model from the arguments and sends it; the outcome reaches the listener
	 * under 30602 with no body.
	 */
	public void updateAnnotation(int startAt, int endAt, int chapterIndex, String cfyFrom, String cfyTo
			, long eBookNo, String annId, String memo, String text, String occurredAt){
		final ApiRequestBookSyncAnnotationUpdateModel requestModel = new ApiRequestBookSyncAnnotationUpdateModel();
		requestModel.setAnnotationColor(startAt);
		requestModel.setAnnotationType(endAt);
		requestModel.setChapterIndex(chapterIndex);
		requestModel.setChapterTitle(cfyFrom);
		requestModel.setCfi(cfyTo);
		requestModel.setEBookNo(eBookNo);
		requestModel.setAnnotationID(annId);
		requestModel.setAnnotationMemo(memo);
		requestModel.setAnnotationText(text);
		requestModel.setRegDate(occurredAt);

		try{
			service.updateAnnotation(requestModel).enqueue(new Callback(){
				@Override
				public void onFailure(Call call, Throwable cause){
					notifyCallback(30602, 91001, cause.getMessage(),null);
				}
				@Override
				public void onResponse(Call call, Response response){
					if(response.isSuccessful()){
						try{
							notifyCallback(30602
									, ((ApiResponseBaseModel) response.body()).getResultCode()
									, ((ApiResponseBaseModel) response.body()).getResultMessage(), null);
						} catch(Exception ex){
							notifyCallback(30602, 91002, ex.getMessage(),null);
						}
					} else{
						notifyCallback(30602, 91001, "http status code <> 200",null);
					}
				}
			});
		}catch(Exception ex){
			notifyCallback(30602, 91002, ex.getMessage(),null);
		}
	}

	/**
	 * Same blocking pattern as requestOneTimeToken, but it posts the caller's request model
	 * through updateReadingInfoAll; r1 is a final alias captured by the Runnable.
	 */
	public ApiResponseBookSyncReadingInfoAllModel fetchReadingInfoAll(ApiRequestBookSyncReadingInfoAllModel request){
		final ApiRequestBookSyncReadingInfoAllModel r1 = request;
		final ApiResponseBookSyncReadingInfoAllModel result = new ApiResponseBookSyncReadingInfoAllModel();
		result.setResultCode(99999);
		result.setResultMessage("INITALIZED");

		Thread apiThread = new Thread(new Runnable(){
			@Override
			public void run(){
				try{
					Response response =  service.updateReadingInfoAll(r1).execute();
					if(response.isSuccessful()){
						result.setResultCode(((ApiResponseBookSyncReadingInfoAllModel) response.body()).getResultCode());
						result.setResultMessage(((ApiResponseBookSyncReadingInfoAllModel) response.body()).getResultMessage());
						result.setData(((ApiResponseBookSyncReadingInfoAllModel) response.body()).getData());
					}
					else{
						result.setResultCode(91001);
						result.setResultMessage("http status code <> 200");
					}
				}
				catch(Exception ex){
					new StringBuilder().append("API호출 실패-2(").append(ex.getMessage()).append(")");
					result.setResultCode(91002);
					result.setResultMessage("exception during processing");
				}
			}
		});

		apiThread.start();
		try{
			apiThread.join();
		} catch(Exception ex){
			// On interruption the caller gets code 90001, while the request may still be in flight
			// on the worker.
			return interrupted(new ApiResponseBookSyncReadingInfoAllModel(), ex);
		}
		return result;
	}

	/**
	 * Hands the parsed notice list to the listener under 30402; a missing body is caught and
	 * reported as 91002 with the exception message.
	 */
	public void fetchNoticeList(){
		try{
			service.getNoticeList().enqueue(new Callback(){
				@Override
				public void onFailure(Call call, Throwable cause){
					notifyCallback(30402, 91001, cause.getMessage(),null);
				}
				@Override
				public void onResponse(Call call, Response response){
					if(response.isSuccessful()){
						try{
							ApiResponseNoticeNoticeListModel bModel = (ApiResponseNoticeNoticeListModel)response.body();
							notifyCallback(30402
									, bModel.getResultCode()
									, bModel.getResultMessage(), bModel);
						} catch(Exception ex){
							notifyCallback(30402, 91002, ex.getMessage(), null);
						}
					} else{
						notifyCallback(30402, 91001, "http status code <> 200",null);
					}
				}
			});
		}catch(Exception ex){
			notifyCallback(30402, 91002, ex.getMessage(),null);
		}
	}

	/**
	 * Requests splash popups with a fixed argument of 3 and reports under 30103; unlike the other
	 * methods, its exception messages are wrapped as "exception during processing(...)".
	 */
	public void fetchSplashPopups(){
		try{
			service.getSplashPopups(3).enqueue(new Callback(){
				@Override
				public void onFailure(Call call, Throwable cause){
					notifyCallback(30103, 91001, cause.getMessage(),null);
				}
				@Override
				public void onResponse(Call call, Response response){
					if(response.isSuccessful()){
						try{
							ApiResponseSystemSplashPopupListModel bModel = (ApiResponseSystemSplashPopupListModel)response.body();
							notifyCallback(30103
									, ((ApiResponseSystemSplashPopupListModel) response.body()).getResultCode()
									, ((ApiResponseSystemSplashPopupListModel) response.body()).getResultMessage(), bModel);
						} catch(Exception ex){
							ex.getMessage();
							notifyCallback(30103, 91002, "exception during processing(" + ex.getMessage() + ")", null);
						}
					} else{
						notifyCallback(30103, 91001, "http status code <> 200",null);
					}
				}
			});
		}catch(Exception ex){
			notifyCallback(30103, 91002, "exception during processing(" + ex.getMessage() + ")", null);
		}
	}

	/**
	 * Besides the arguments, the request carries AppUtils.getPlatformInfo(true) in the download IP
	 * field and the device id taken from the application, both read on the caller's thread before
	 * enqueuing.
	 */
	public void recordDownloadHistory(long fileSize, long eBookNo, long elapsedSeconds){
		final ApiRequestLibraryEbookDownloadHistModel requestModel = new ApiRequestLibraryEbookDownloadHistModel();
		requestModel.setDownloadCapacity(fileSize);
		requestModel.setEBookNo(eBookNo);
		requestModel.setDownLoadIP(AppUtils.getPlatformInfo(true));
		requestModel.setElapsedTime(elapsedSeconds);
		requestModel.setDeviceKey(AppUtils.getDeviceId(application));
		try{
			service.updateDownloadHistory(requestModel).enqueue(new Callback(){
				@Override
				public void onFailure(Call call, Throwable cause){
					notifyCallback(30702, 91001, cause.getMessage(),null);
				}
				@Override
				public void onResponse(Call call, Response response){
					if(response.isSuccessful()){
						try{
							notifyCallback(30702
									, ((ApiResponseBaseModel) response.body()).getResultCode()
									, ((ApiResponseBaseModel) response.body()).getResultMessage(), null);
						} catch(Exception ex){
							notifyCallback(30702, 91002, ex.getMessage(),null);
						}
					} else{
						notifyCallback(30702, 91001, "http status code <> 200",null);
					}
				}
			});
		}catch(Exception ex){
			notifyCallback(30702, 91002, ex.getMessage(),null);
		}
	}

	/**
	 * The service receives a fixed 0 between the query string and folderId; the parsed page goes
	 * to the listener under 30704.
	 */
	public void fetchLibraryEbookList(long gudId, int pageIndex, int pageSize, String queryString, long folderId){
		try{
			service.getEbookList(gudId, pageIndex, pageSize, queryString, 0, folderId).enqueue(new Callback(){
				@Override
				public void onFailure(Call call, Throwable cause){
					notifyCallback(30704, 91001, cause.getMessage(),null);
				}
				@Override
				public void onResponse(Call call, Response response){
					if(response.isSuccessful()){
						ApiResponseLibraryEbookListModel bModel = (ApiResponseLibraryEbookListModel)response.body();
						notifyCallback(30704, bModel.getResultCode(), bModel.getResultMessage(), bModel);
					} else{
						notifyCallback(30704, 91001, "http status code <> 200", null);
					}
				}
			});
		}catch(Exception ex){
			notifyCallback(30704, 91002, ex.getMessage(), null);
		}
	}

	/**
	 * Reduces the blocking call to a boolean: true only when the result code is 0 and the data's
	 * push flag is set; 91001, 91002, the initial 99999 and an interrupted wait all give false.
	 */
	public boolean isPushReceiveEnabled(){
		final ApiResponseSettingPushRecvStatusModel result = new ApiResponseSettingPushRecvStatusModel();
		result.setResultCode(99999);
		result.setResultMessage("INITALIZED");

		Thread apiThread = new Thread(new Runnable(){
			@Override
			public void run(){
				try{
					Response response =  service.getPushStatus().execute();
					if(response.isSuccessful()){
						result.setResultCode(((ApiResponseSettingPushRecvStatusModel) response.body()).getResultCode());
						result.setResultMessage(((ApiResponseSettingPushRecvStatusModel) response.body()).getResultMessage());
						result.setData(((ApiResponseSettingPushRecvStatusModel) response.body()).getData());
					}
					else{
						result.setResultCode(91001);
						result.setResultMessage("http status code <> 200");
					}
				}
				catch(Exception ex){
					new StringBuilder().append("API호출 실패-2(").append(ex.getMessage()).append(")");
					result.setResultCode(91002);
					result.setResultMessage("exception during processing");
				}
			}
		});

		apiThread.start();
		try{
			apiThread.join();
		} catch(Exception ex){
			// Unlike the other blocking methods, there is no result object to carry 90001, so the
			// interruption shows only through the restored flag and a false return.
			Thread.currentThread().interrupt();
			return false;
		}

		boolean on = false;
		if(result.getResultCode() == 0)
			on = result.getData().isPushRcvFlag();
		else
			on = false;

		return on;
	}

	/**
	 * Blocking notice-count fetch with the same result codes and interrupt handling as
	 * requestOneTimeToken.
	 */
	public ApiResponseNoticeNoticeCntModel fetchNoticeCount(){
		final ApiResponseNoticeNoticeCntModel result = new ApiResponseNoticeNoticeCntModel();
		result.setResultCode(99999);
		result.setResultMessage("INITALIZED");

		Thread apiThread = new Thread(new Runnable(){
			@Override
			public void run(){
				try{
					Response response =  service.getNoticeCount().execute();
					if(response.isSuccessful()){
						result.setResultCode(((ApiResponseNoticeNoticeCntModel) response.body()).getResultCode());
						result.setResultMessage(((ApiResponseNoticeNoticeCntModel) response.body()).getResultMessage());
						result.setData(((ApiResponseNoticeNoticeCntModel) response.body()).getData());
					}
					else{
						result.setResultCode(91001);
						result.setResultMessage("http status code <> 200");
					}
				}
				catch(Exception ex){
					new StringBuilder().append("API호출 실패-2(").append(ex.getMessage()).append(")");
					result.setResultCode(91002);
					result.setResultMessage("exception during processing");
				}
			}
		});

		apiThread.start();
		try{
			apiThread.join();
		} catch(Exception ex){
			return interrupted(new ApiResponseNoticeNoticeCntModel(), ex);
		}
		return result;
	}

	/**
	 * imgPath and downloadItem are never sent; they travel in a DownloadInfoModel with the token
	 * response, so the listener under 30703 gets the book and thumbnail alongside the token.
	 */
	public void requestEbookDownload(long eBookNo, final String imgPath, final LocalBook downloadItem){
		try{
			service.getDownloadToken(eBookNo).enqueue(new Callback(){
				@Override
				public void onFailure(Call call, Throwable cause){
					notifyCallback(30703, 91001, cause.getMessage(), null);
				}
				@Override
				public void onResponse(Call call, Response response){
					if(response.isSuccessful()){
						// A new bundle is built for each response; the token response goes in
						// unchanged, so its result code and message also reach the listener as
						// separate arguments.
						DownloadInfoModel info = new DownloadInfoModel();
						ApiResponseLibraryEbookDownloadTokenModel token = (ApiResponseLibraryEbookDownloadTokenModel)response.body();
						info.TokenInfo = token;
						info.LocalBook2Download = downloadItem;
						info.ThumbnailImage = imgPath;
						notifyCallback(30703, token.getResultCode(), token.getResultMessage(), info);
					} else{
						notifyCallback(30703, 91001, "http status code <> 200", null);
					}
				}
			});
		}catch(Exception ex){
			notifyCallback(30703, 91002, ex.getMessage(), null);
		}
	}

	/**
	 * Same flow as updateReadingState for a bookmark, reported under 30605 with no body; the
	 * bookmark id and chapter title are sent as given.
	 */
	public void updateBookmark(double totalProgress, double chapterProgress, int currentChapter, long eBookNo, String bookmarkId, String chapterTitle){
		final ApiRequestBookSyncBookmarkUpdateModel requestModel = new ApiRequestBookSyncBookmarkUpdateModel();
		requestModel.setGlobalPosition(totalProgress);
		requestModel.setLocalPosition(chapterProgress);
		requestModel.setChapterIndex(currentChapter);
		requestModel.setEBookNo(eBookNo);
		requestModel.setBookmarkID(bookmarkId);
		requestModel.setChapterTitle(chapterTitle);

		try{
			service.updateBookmark(requestModel).enqueue(new Callback(){
				@Override
				public void onFailure(Call call, Throwable cause){
					notifyCallback(30605, 91001, cause.getMessage(),null);
				}
				@Override
				public void onResponse(Call call, Response response){
					if(response.isSuccessful()){
						try{
							notifyCallback(30605
									, ((ApiResponseBaseModel) response.body()).getResultCode()
									, ((ApiResponseBaseModel) response.body()).getResultMessage(), null);
						}
						catch(Exception ex){
							notifyCallback(30605, 91002, ex.getMessage(),null);
						}
					} else{
						notifyCallback(30605, 91001, "http status code <> 200",null);
					}
				}
			});
		}catch(Exception ex){
			notifyCallback(30605, 91002, ex.getMessage(),null);
		}
	}
}

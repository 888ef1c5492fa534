package app.request;

import com.nortavia.arabook.network.model.ApiResponseHomeBannerListModel;

/** The home banner list reply, under the name network.RequestClient uses. */
public class UploadRequest extends ApiResponseHomeBannerListModel {
}

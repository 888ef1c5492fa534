package app.request;

import com.nortavia.arabook.network.model.ApiResponseSystemServiceCheckInfoModel;

/** The service check reply, under the name network.RequestClient uses. */
public class MediaRequest extends ApiResponseSystemServiceCheckInfoModel {
}

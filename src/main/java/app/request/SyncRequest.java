package app.request;

import com.nortavia.arabook.network.model.ApiResponseBaseModel;

/** The device registration and push flag reply, under the name network.RequestClient uses. */
public class SyncRequest extends ApiResponseBaseModel {
}

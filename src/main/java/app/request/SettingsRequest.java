package app.request;

import com.nortavia.arabook.network.model.ApiResponseSystemAppVersionInfoModel;

/** The app version reply, under the name network.RequestClient uses. */
public class SettingsRequest extends ApiResponseSystemAppVersionInfoModel {
}

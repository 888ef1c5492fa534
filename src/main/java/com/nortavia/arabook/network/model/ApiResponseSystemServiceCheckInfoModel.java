/*
 * Parses maintenance info from objData: a description plus start and end dates, each kept as the
 * server's string with a getter. getData returns null when objData is missing, so callers check it
 * before reading the strings.
 */
package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponseSystemServiceCheckInfoModel extends ApiResponseBaseModel
{
    public class ServiceCheckInfo
    {
        @SerializedName("strMaintenanceDesc")
        private String MaintenanceDesc;
        @SerializedName("strMaintenanceStartDate")
        private String MaintenanceStartDate;
        @SerializedName("strMaintenanceEndDate")
        private String MaintenanceEndDate;

        public String getMaintenanceDesc() {
            return MaintenanceDesc;
        }

        public String getMaintenanceStartDate() {
            return MaintenanceStartDate;
        }

        public String getMaintenanceEndDate() {
            return MaintenanceEndDate;
        }
    }

    @SerializedName("objData")
    private ServiceCheckInfo Data;

    public ServiceCheckInfo getData() {
        return Data;
    }
}

/*
 * Bundles a download-token response with a thumbnail string and the LocalBook to download, all as
 * public fields.
 */
package com.nortavia.arabook.network.model;

import app.model.LocalBook;

public class DownloadInfoModel extends ApiResponseBaseModel
{
    /* Response Model */
    public ApiResponseLibraryEbookDownloadTokenModel TokenInfo;

    /* Variable */
    public String ThumbnailImage;
    public LocalBook LocalBook2Download;
}

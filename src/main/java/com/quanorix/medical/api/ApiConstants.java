package com.quanorix.medical.api;

public final class ApiConstants {

    static final String TABLOY_SERVER_DOMAIN = System.getProperty("quanorix.tabloy.url", "http://demos.kiosk-host.example");
    static final String METHOD_GET_BASIC_ISSUES = "/mobile?getBasicIssuesAction";

    /**
     * Placeholders are filled by the caller. The page number and size appear only in the file
     * name, and iid appears twice.
     */
    public static final String PAGE_GENERATOR = "{cloud}/{pid}/{iid}/txt/{iid}_{page}_{size}.jpg";
    public static final String PAGE_GENERATOR_VERSIONED =
            "{cloud}/{pid}/{iid}/{version}/txt/{iid}_{page}_{size}.jpg";
    /**
     * Base URL for the publisher API. All paths in IQuanorixApiService are absolute, starting with
     * "/".
     */
    public static final String QUANORIX_API = System.getProperty("quanorix.api.url", "https://api1.issues-cloud.example");

    /**
     * Host of the gallery photos and media files; their paths are appended as they are.
     */
    public static final String IMAGES_URL = System.getProperty("quanorix.gallery.url", "https://cms1.publuu.com/img");

    public static final int PUBLISHER_ID = 290;
}

// Stand-in for the platform class kd.bos.url.UrlService: the service's address is the setting kd.domain.url (this machine by default).
package kd.bos.url;

public final class UrlService {
    private UrlService() {
    }

    public static String getDomainContextUrl() {
        return System.getProperty("kd.domain.url", "http://localhost:8080/ierp");
    }

    public static String getAttachmentPreviewUrl(String path) {
        return getDomainContextUrl() + "/attachment/preview.do?path=" + path;
    }
}

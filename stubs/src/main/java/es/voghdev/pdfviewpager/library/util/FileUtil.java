// Replacement of PDFViewPager's FileUtil, written for this project: the file name that ends a URL's path.
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {
    public static String extractFileNameFromURL(String url) {
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }
}

// Replacement of PDFViewPager's DownloadFile, written for this project: downloads a URL into a file and tells a Listener.
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {
    void download(String url, String destinationPath);

    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}

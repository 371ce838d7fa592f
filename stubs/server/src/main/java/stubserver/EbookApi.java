// Replacement of the app's API server written for this project: the ebooks (state `ebooks`: file name -> page count) as PDF files.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class EbookApi {
    static void register(StubServer s) {
        for (Map.Entry<String, Object> e : s.state().getJSONObject("ebooks").entrySet()) {
            s.file("ebook/" + e.getKey(), pdf((Integer) e.getValue()));
        }
    }

    /** A PDF of n A5 pages, each a grey panel with its number; plain text, so the offsets are the string's. */
    static byte[] pdf(int n) {
        List<String> objs = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) kids.append(4 + 2 * i).append(" 0 R ");
        objs.add("<</Type/Catalog/Pages 2 0 R>>");
        objs.add("<</Type/Pages/Count " + n + "/Kids[" + kids + "]>>");
        objs.add("<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>");
        for (int i = 0; i < n; i++) {
            String draw = "0.9 g 20 20 380 555 re f 0 g BT /F1 48 Tf 120 300 Td (Page " + (i + 1) + ") Tj ET";
            objs.add("<</Type/Page/Parent 2 0 R/MediaBox[0 0 420 595]/Resources<</Font<</F1 3 0 R>>>>/Contents " + (5 + 2 * i) + " 0 R>>");
            objs.add("<</Length " + draw.length() + ">>stream\n" + draw + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objs.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<</Size ").append(objs.size() + 1).append("/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}

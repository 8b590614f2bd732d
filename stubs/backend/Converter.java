// Stand-in for the app server's conversion engine: the 14 jobs of api/pdf/task/add, done with PDFBox, POI and java.util.zip.
package backend;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFPictureData;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

final class Converter {
    /** Input the job can't convert; the message becomes the task's error_message. */
    static final class Unconvertible extends Exception {
        Unconvertible(String message) { super(message); }
    }

    static final Set<String> JOBS = Set.of("file2word", "file2ppt", "file2excel", "file2img", "file2html", "file2txt",
            "word2pdf", "ppt2pdf", "excel2pdf", "img2pdf", "pdfmerge", "pdfcompress", "pdfsplit", "pdfgetimg");
    static final Set<String> ZIP_JOBS = Set.of("file2img", "file2html", "pdfgetimg");
    private static final String[] FONTS = {
            "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf",
            "/usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf"};

    private Converter() {}

    /** Converts the inputs (in order) into one output file in outDir, named after the first input. */
    static File convert(String job, List<File> inputs, int pageEnd, List<Integer> pages, File outDir)
            throws Unconvertible, IOException {
        if (!JOBS.contains(job)) throw new Unconvertible("unknown job: " + job);
        if (inputs.isEmpty()) throw new Unconvertible("no file uploaded");
        // The name ends the download URL as it is, so nothing in it may need escaping there.
        String base = base(inputs.get(0).getName()).replaceAll("[\\s%#?\\\\/\"<>`{}|^\\[\\]]", "_");
        File out;
        switch (job) {
            case "file2word": out = new File(outDir, base + ".docx"); break;
            case "file2ppt": out = new File(outDir, base + ".pptx"); break;
            case "file2excel": out = new File(outDir, base + ".xlsx"); break;
            case "file2txt": out = new File(outDir, base + ".txt"); break;
            case "pdfmerge": out = new File(outDir, base + "合并.pdf"); break;
            default: out = new File(outDir, base + (ZIP_JOBS.contains(job) ? ".zip" : ".pdf"));
        }
        outDir.mkdirs();
        switch (job) {
            case "word2pdf": textPdf(wordLines(inputs.get(0)), out); return firstPages(out, pageEnd);
            case "excel2pdf": textPdf(excelLines(inputs.get(0)), out); return firstPages(out, pageEnd);
            case "ppt2pdf": pptToPdf(inputs.get(0), out); return firstPages(out, pageEnd);
            case "img2pdf": imagesToPdf(inputs, out); return firstPages(out, pageEnd);
            case "pdfmerge": merge(inputs, out); return out;
            default:
        }
        // page_end limits the page-by-page conversions, as it does those to PDF above. A split takes the pages ticked (one
        // for a free split), and a free compression is limited by size in the app, so both keep every page (as does a merge).
        try (PDDocument doc = loadPdf(inputs.get(0), job.equals("pdfsplit") || job.equals("pdfcompress") ? 0 : pageEnd)) {
            switch (job) {
                case "file2word": toWord(doc, out); break;
                case "file2ppt": toPpt(doc, out); break;
                case "file2excel": toExcel(doc, out); break;
                case "file2img": toImages(doc, base, out); break;
                case "file2html": toHtml(doc, base, out); break;
                case "file2txt": Files.writeString(out.toPath(), text(doc, 1, doc.getNumberOfPages())); break;
                case "pdfcompress": compress(doc, inputs.get(0), out); break;
                case "pdfsplit": split(doc, pages, out); break;
                default: extractImages(doc, base, out);
            }
        }
        return out;
    }

    static String base(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static PDDocument loadPdf(File f, int pageEnd) throws Unconvertible {
        PDDocument doc;
        try {
            doc = PDDocument.load(f);
        } catch (InvalidPasswordException e) {
            throw new Unconvertible(f.getName() + " is password protected");
        } catch (IOException e) {
            throw new Unconvertible(f.getName() + " is not a PDF file");
        }
        doc.setAllSecurityToBeRemoved(true);
        while (pageEnd > 0 && doc.getNumberOfPages() > pageEnd) doc.removePage(doc.getNumberOfPages() - 1);
        return doc;
    }

    /** Keeps the first pageEnd pages of a PDF made here (every page for 0). */
    private static File firstPages(File pdf, int pageEnd) throws Unconvertible, IOException {
        if (pageEnd <= 0) return pdf;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PDDocument doc = loadPdf(pdf, pageEnd)) { doc.save(bytes); }
        Files.write(pdf.toPath(), bytes.toByteArray());
        return pdf;
    }

    private static String text(PDDocument doc, int from, int to) throws IOException {
        PDFTextStripper stripper = new PDFTextStripper();
        stripper.setStartPage(from);
        stripper.setEndPage(to);
        return stripper.getText(doc);
    }

    /** Page text split into lines, without characters XML can't hold. */
    private static List<String> pageLines(PDDocument doc, int page) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : text(doc, page, page).split("\\r?\\n")) {
            line = line.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F\\uFFFE\\uFFFF]", "");
            if (!line.isBlank()) lines.add(line);
        }
        return lines;
    }

    private static void toWord(PDDocument doc, File out) throws IOException {
        try (XWPFDocument docx = new XWPFDocument(); OutputStream os = new FileOutputStream(out)) {
            for (int p = 1; p <= doc.getNumberOfPages(); p++) {
                List<String> lines = pageLines(doc, p);
                for (int i = 0; i < lines.size(); i++) {
                    XWPFParagraph para = docx.createParagraph();
                    para.setPageBreak(p > 1 && i == 0);
                    para.createRun().setText(lines.get(i));
                }
            }
            docx.write(os);
        }
    }

    private static void toPpt(PDDocument doc, File out) throws IOException {
        PDFRenderer renderer = new PDFRenderer(doc);
        try (XMLSlideShow pptx = new XMLSlideShow(); OutputStream os = new FileOutputStream(out)) {
            if (doc.getNumberOfPages() > 0) {
                PDRectangle box = doc.getPage(0).getCropBox();
                pptx.setPageSize(new Dimension(Math.round(box.getWidth()), Math.round(box.getHeight())));
            }
            Dimension size = pptx.getPageSize();
            for (int i = 0; i < doc.getNumberOfPages(); i++) {
                XSLFPictureData picture = pptx.addPicture(png(renderer.renderImageWithDPI(i, 96)), PictureData.PictureType.PNG);
                XSLFSlide slide = pptx.createSlide();
                slide.createPicture(picture).setAnchor(new Rectangle(0, 0, size.width, size.height));
            }
            pptx.write(os);
        }
    }

    private static void toExcel(PDDocument doc, File out) throws IOException {
        try (XSSFWorkbook xlsx = new XSSFWorkbook(); OutputStream os = new FileOutputStream(out)) {
            XSSFSheet sheet = xlsx.createSheet("Sheet1");
            int row = 0;
            for (int p = 1; p <= doc.getNumberOfPages(); p++) {
                for (String line : pageLines(doc, p)) {
                    String[] cells = line.split("\\t");
                    Row r = sheet.createRow(row++);
                    for (int c = 0; c < cells.length; c++) r.createCell(c).setCellValue(cells[c]);
                }
            }
            xlsx.write(os);
        }
    }

    private static void toImages(PDDocument doc, String base, File out) throws IOException {
        PDFRenderer renderer = new PDFRenderer(doc);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
            for (int i = 0; i < doc.getNumberOfPages(); i++) {
                put(zip, base + "_" + (i + 1) + ".png", png(renderer.renderImageWithDPI(i, 120)));
            }
        }
    }

    private static void toHtml(PDDocument doc, String base, File out) throws IOException {
        PDFRenderer renderer = new PDFRenderer(doc);
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(base)).append("</title></head><body>\n");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
            for (int i = 0; i < doc.getNumberOfPages(); i++) {
                String image = "page_" + (i + 1) + ".png";
                put(zip, image, png(renderer.renderImageWithDPI(i, 96)));
                html.append("<div class=\"page\"><img src=\"").append(image).append("\" alt=\"page ").append(i + 1)
                        .append("\" style=\"max-width:100%\">\n");
                for (String line : pageLines(doc, i + 1)) html.append("<p>").append(escape(line)).append("</p>\n");
                html.append("</div>\n");
            }
            put(zip, "index.html", html.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void compress(PDDocument doc, File input, File out) throws IOException {
        Map<COSBase, Boolean> seen = new IdentityHashMap<>();
        for (PDPage page : doc.getPages()) {
            recompressImages(doc, page.getResources(), seen);
            COSBase contents = page.getCOSObject().getDictionaryObject(COSName.CONTENTS);
            if (contents instanceof COSStream) flate((COSStream) contents);
            else if (contents instanceof COSArray) {
                for (COSBase part : (COSArray) contents) {
                    if (part instanceof org.apache.pdfbox.cos.COSObject) part = ((org.apache.pdfbox.cos.COSObject) part).getObject();
                    if (part instanceof COSStream) flate((COSStream) part);
                }
            }
        }
        doc.save(out);
        if (out.length() >= input.length()) Files.copy(input.toPath(), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    private static void recompressImages(PDDocument doc, PDResources resources, Map<COSBase, Boolean> seen) throws IOException {
        if (resources == null) return;
        for (COSName name : resources.getXObjectNames()) {
            PDXObject x = resources.getXObject(name);
            if (x == null || seen.put(x.getCOSObject(), true) != null) continue;
            if (x instanceof PDFormXObject) recompressImages(doc, ((PDFormXObject) x).getResources(), seen);
            if (!(x instanceof PDImageXObject)) continue;
            PDImageXObject image = (PDImageXObject) x;
            if (image.isStencil() || image.getBitsPerComponent() == 1) continue;
            BufferedImage img = image.getImage();
            PDImageXObject jpeg = JPEGFactory.createFromImage(doc, img, 0.5f);
            if (jpeg.getCOSObject().getLength() < image.getCOSObject().getLength()) resources.put(name, jpeg);
        }
    }

    private static void flate(COSStream stream) throws IOException {
        if (stream.getFilters() != null) return;
        byte[] data;
        try (InputStream in = stream.createRawInputStream()) { data = in.readAllBytes(); }
        try (OutputStream os = stream.createOutputStream(COSName.FLATE_DECODE)) { os.write(data); }
    }

    private static void split(PDDocument doc, List<Integer> pages, File out) throws Unconvertible, IOException {
        if (pages.isEmpty()) throw new Unconvertible("no pages given");
        try (PDDocument result = new PDDocument()) {
            for (int n : pages) {
                if (n < 1 || n > doc.getNumberOfPages()) throw new Unconvertible("page " + n + " is out of range 1-" + doc.getNumberOfPages());
                result.importPage(doc.getPage(n - 1));
            }
            result.save(out);
        }
    }

    private static void extractImages(PDDocument doc, String base, File out) throws Unconvertible, IOException {
        List<PDImageXObject> images = new ArrayList<>();
        Map<COSBase, Boolean> seen = new IdentityHashMap<>();
        for (PDPage page : doc.getPages()) collectImages(page.getResources(), images, seen);
        if (images.isEmpty()) throw new Unconvertible("the PDF holds no images");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
            for (int i = 0; i < images.size(); i++) {
                PDImageXObject image = images.get(i);
                String name = base + "_" + (i + 1);
                if ("jpg".equals(image.getSuffix())) {
                    try (InputStream in = image.createInputStream(Collections.singletonList(COSName.DCT_DECODE.getName()))) {
                        put(zip, name + ".jpg", in.readAllBytes());
                    }
                } else {
                    put(zip, name + ".png", png(image.getImage()));
                }
            }
        }
    }

    private static void collectImages(PDResources resources, List<PDImageXObject> images, Map<COSBase, Boolean> seen) throws IOException {
        if (resources == null) return;
        for (COSName name : resources.getXObjectNames()) {
            PDXObject x = resources.getXObject(name);
            if (x == null || seen.put(x.getCOSObject(), true) != null) continue;
            if (x instanceof PDImageXObject) images.add((PDImageXObject) x);
            else if (x instanceof PDFormXObject) collectImages(((PDFormXObject) x).getResources(), images, seen);
        }
    }

    private static void merge(List<File> inputs, File out) throws Unconvertible, IOException {
        List<PDDocument> sources = new ArrayList<>();
        try (PDDocument result = new PDDocument()) {
            for (File f : inputs) {
                PDDocument src = loadPdf(f, 0);
                sources.add(src);
                for (PDPage page : src.getPages()) result.importPage(page);
            }
            result.save(out);
        } finally {
            for (PDDocument src : sources) src.close();
        }
    }

    private static void imagesToPdf(List<File> inputs, File out) throws Unconvertible, IOException {
        try (PDDocument doc = new PDDocument()) {
            for (File f : inputs) {
                PDImageXObject image;
                try {
                    image = PDImageXObject.createFromByteArray(doc, Files.readAllBytes(f.toPath()), f.getName());
                } catch (IOException | IllegalArgumentException e) {
                    throw new Unconvertible(f.getName() + " is not an image");
                }
                PDPage page = new PDPage(new PDRectangle(image.getWidth(), image.getHeight()));
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.drawImage(image, 0, 0, image.getWidth(), image.getHeight());
                }
            }
            doc.save(out);
        }
    }

    private static void pptToPdf(File input, File out) throws Unconvertible, IOException {
        SlideShow<?, ?> show;
        try {
            show = SlideShowFactory.create(input, null, true);
        } catch (IOException | RuntimeException e) {
            throw new Unconvertible(input.getName() + " is not a PowerPoint file");
        }
        try (show; PDDocument doc = new PDDocument()) {
            Dimension size = show.getPageSize();
            for (Slide<?, ?> slide : show.getSlides()) {
                BufferedImage img = new BufferedImage(size.width * 2, size.height * 2, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g.setPaint(Color.WHITE);
                g.fillRect(0, 0, img.getWidth(), img.getHeight());
                g.scale(2, 2);
                slide.draw(g);
                g.dispose();
                PDPage page = new PDPage(new PDRectangle(size.width, size.height));
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.drawImage(JPEGFactory.createFromImage(doc, img, 0.9f), 0, 0, size.width, size.height);
                }
            }
            doc.save(out);
        }
    }

    private static List<String> wordLines(File input) throws Unconvertible, IOException {
        List<String> lines = new ArrayList<>();
        FileMagic magic = FileMagic.valueOf(input);
        try (InputStream in = new FileInputStream(input)) {
            if (magic == FileMagic.OOXML) {
                try (XWPFDocument docx = new XWPFDocument(in)) {
                    for (IBodyElement element : docx.getBodyElements()) {
                        if (element instanceof XWPFParagraph) lines.add(((XWPFParagraph) element).getText());
                        else if (element instanceof XWPFTable) {
                            for (XWPFTableRow row : ((XWPFTable) element).getRows()) {
                                List<String> cells = new ArrayList<>();
                                for (XWPFTableCell cell : row.getTableCells()) cells.add(cell.getText());
                                lines.add(String.join("  ", cells));
                            }
                        }
                    }
                }
            } else if (magic == FileMagic.OLE2) {
                try (HWPFDocument doc = new HWPFDocument(in); WordExtractor extractor = new WordExtractor(doc)) {
                    for (String p : extractor.getParagraphText()) lines.add(p.replaceAll("[\\r\\n]+$", ""));
                }
            } else {
                throw new Unconvertible(input.getName() + " is not a Word file");
            }
        } catch (RuntimeException e) {
            throw new Unconvertible(input.getName() + " is not a Word file");
        }
        return lines;
    }

    private static List<String> excelLines(File input) throws Unconvertible, IOException {
        List<String> lines = new ArrayList<>();
        Workbook wb;
        try {
            wb = WorkbookFactory.create(input, null, true);
        } catch (IOException | RuntimeException e) {
            throw new Unconvertible(input.getName() + " is not an Excel file");
        }
        try (wb) {
            DataFormatter formatter = new DataFormatter();
            FormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
            for (Sheet sheet : wb) {
                if (!lines.isEmpty()) lines.add("");
                lines.add("[" + sheet.getSheetName() + "]");
                for (Row row : sheet) {
                    List<String> cells = new ArrayList<>();
                    for (int c = 0; c < row.getLastCellNum(); c++) {
                        Cell cell = row.getCell(c);
                        String value;
                        try {
                            value = cell == null ? "" : formatter.formatCellValue(cell, evaluator);
                        } catch (RuntimeException e) {
                            value = formatter.formatCellValue(cell);
                        }
                        cells.add(value);
                    }
                    lines.add(String.join("  ", cells).stripTrailing());
                }
            }
        }
        return lines;
    }

    /** Draws text lines onto A4 pages, wrapped; each character in the first font that has it, or skipped. */
    static void textPdf(List<String> lines, File out) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            Fonts fonts = new Fonts(doc);
            float size = 11, leading = 16, margin = 50;
            PDRectangle a4 = PDRectangle.A4;
            PDPageContentStream cs = null;
            float y = 0;
            for (String raw : lines) {
                for (String line : fonts.wrap(fonts.clean(raw), size, a4.getWidth() - 2 * margin)) {
                    if (cs == null || y < margin) {
                        if (cs != null) { cs.endText(); cs.close(); }
                        PDPage page = new PDPage(a4);
                        doc.addPage(page);
                        cs = new PDPageContentStream(doc, page);
                        cs.beginText();
                        cs.setLeading(leading);
                        cs.newLineAtOffset(margin, a4.getHeight() - margin);
                        y = a4.getHeight() - margin;
                    }
                    fonts.show(cs, line, size);
                    cs.newLine();
                    y -= leading;
                }
            }
            if (cs != null) { cs.endText(); cs.close(); }
            if (doc.getNumberOfPages() == 0) doc.addPage(new PDPage(a4));
            doc.save(out);
        }
    }

    /** The machine's TrueType fonts in FONTS order (Helvetica when none), loaded into one document when first needed. */
    private static final class Fonts {
        private final PDDocument doc;
        private final PDFont[] loaded = new PDFont[FONTS.length + 1];
        private final Map<Integer, Integer> fontOf = new HashMap<>();

        Fonts(PDDocument doc) { this.doc = doc; }

        private PDFont get(int i) {
            if (loaded[i] == null) {
                try {
                    loaded[i] = i == FONTS.length ? PDType1Font.HELVETICA : PDType0Font.load(doc, new File(FONTS[i]));
                } catch (IOException e) {
                    return null;
                }
            }
            return loaded[i];
        }

        /** Index of the first font that can draw cp, or -1. */
        int fontOf(int cp) {
            return fontOf.computeIfAbsent(cp, k -> {
                for (int i = 0; i <= FONTS.length; i++) {
                    PDFont font = get(i);
                    try {
                        if (font != null) { font.encode(new String(Character.toChars(k))); return i; }
                    } catch (IOException | IllegalArgumentException e) {
                        // not in this font
                    }
                }
                return -1;
            });
        }

        String clean(String s) {
            StringBuilder sb = new StringBuilder();
            s.replace("\t", "    ").codePoints().filter(cp -> !Character.isISOControl(cp) && fontOf(cp) >= 0).forEach(sb::appendCodePoint);
            return sb.toString();
        }

        float width(int cp, float size) throws IOException {
            return get(fontOf(cp)).getStringWidth(new String(Character.toChars(cp))) / 1000 * size;
        }

        List<String> wrap(String s, float size, float width) throws IOException {
            List<String> out = new ArrayList<>();
            int start = 0, lastSpace = -1;
            float w = 0;
            for (int i = 0; i < s.length(); i = s.offsetByCodePoints(i, 1)) {
                int cp = s.codePointAt(i);
                float cw = width(cp, size);
                if (w + cw > width && i > start) {
                    int cut = lastSpace > start ? lastSpace : i;
                    out.add(s.substring(start, cut));
                    start = cut == lastSpace ? cut + 1 : cut;
                    w = 0;
                    for (int j = start; j < i; j = s.offsetByCodePoints(j, 1)) w += width(s.codePointAt(j), size);
                    lastSpace = -1;
                }
                if (cp == ' ') lastSpace = i;
                w += cw;
            }
            out.add(s.substring(start));
            return out;
        }

        void show(PDPageContentStream cs, String line, float size) throws IOException {
            int i = 0;
            while (i < line.length()) {
                int font = fontOf(line.codePointAt(i)), j = i;
                while (j < line.length() && fontOf(line.codePointAt(j)) == font) j = line.offsetByCodePoints(j, 1);
                cs.setFont(get(font), size);
                cs.showText(line.substring(i, j));
                i = j;
            }
        }
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (img.getType() == BufferedImage.TYPE_CUSTOM) {
            BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = rgb.createGraphics();
            g.drawImage(img, 0, 0, null);
            g.dispose();
            img = rgb;
        }
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

/*
 * Draws a repeating header and footer on every page of an iText PDF and fills in the total page
 * count only after the last page is written. onOpenDocument creates a small template and wraps it
 * in the Image "total". onEndPage then places that same image in each footer after the "Page n of"
 * text. onCloseDocument writes the final page number into the template, and because every page
 * points at the same template, each footer shows that number. onOpenDocument must run before the
 * first onEndPage, or the footer cell is built from a null image.
 */
package com.taldeno.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.core.content.ContextCompat;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.taldeno.R;
import com.taldeno.model.PdfReportDTO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HeaderFooterPageEvent extends PdfPageEventHelper {

    /**
     * Supplies the header text and image; when null, onEndPage skips the header and only the
     * footer is drawn.
     */
    PdfReportDTO reportDto;

    /**
     * The template with the total number of pages.
     */
    private PdfTemplate pageTemplate;

    Context context;

    /**
     * Placeholder image for the page-count template, shared by the footer on every page.
     */
    private Image total;

    public HeaderFooterPageEvent(Context context, PdfReportDTO reportDto) {
        this.context = context;
        this.reportDto = reportDto;
    }

    private void addFooter(PdfWriter writer) {
        float tableWidth = 527f;
        // The relative widths 5 : 1 : 0.5 : 5 share 527 points, giving about 229, 46, 23 and 229
        // points for the branding, "Page n of", the total and the QR code.
        PdfPTable footer = new PdfPTable(new float[]{5f, 1f, 0.5f, 5f});
        footer.setTotalWidth(tableWidth);
        footer.setLockedWidth(true);

        // Default-cell settings apply only to cells added from phrases, images or nested tables;
        // the PdfPCell built for the total below copies the top border and colour by hand.
        footer.getDefaultCell().setFixedHeight(40);
        footer.getDefaultCell().setBorder(Rectangle.TOP);
        footer.getDefaultCell().setBorderColor(BaseColor.LIGHT_GRAY);
        PdfPTable footerTable = new PdfPTable(new float[]{2, 12});
        footerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        footerTable.addCell(getFooterImage(R.drawable.cashbook_logo));
        footerTable.getDefaultCell().setPaddingTop(10);
        // The top padding is set after the logo cell is added, so it affects only the app name and
        // link text.
        footerTable.addCell(new Phrase(context.getString(R.string.app_name) + "\n" + context.getString(R.string.app_link), new Font(Font.FontFamily.HELVETICA, 8)));

        footer.addCell(footerTable);
        footer.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
        // The current page number is fixed into this cell now; only the total after "of" is filled
        // in at close.
        footer.addCell(new Phrase(String.format("Page %d of", writer.getPageNumber()), new Font(Font.FontFamily.HELVETICA, 8)));
        PdfPCell cell = new PdfPCell(total);
        cell.setBorder(Rectangle.TOP);
        cell.setBorderColor(BaseColor.LIGHT_GRAY);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        footer.addCell(cell);

        // QR code
        footer.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        footer.addCell(getFooterImage(R.drawable.qrcode));

        // write page
        PdfContentByte canvas = writer.getDirectContent();
        // Marking the footer as an artifact tells tagged-PDF readers it is page decoration, not
        // document content.
        canvas.beginMarkedContentSequence(PdfName.ARTIFACT);
        float startXPos = 34f;
        float startYPos = 42f;
        // writeSelectedRows places the table's top-left corner at the given point, so the footer
        // hangs down from y 42 and spans x 34 to 561.
        footer.writeSelectedRows(0, -1, startXPos, startYPos, canvas);
        canvas.endMarkedContentSequence();
    }

    /**
     * Add header
     *
     * @param writer
     * @param reportDto
     */
    private void addHeader(PdfWriter writer, PdfReportDTO reportDto) {
        try {
            float tableWidth = 527f;
            // The two equal columns mean each pair of added cells completes one row, so every
            // optional field that is skipped moves the later cells left or right.
            PdfPTable firstTable = new PdfPTable(2);
            firstTable.setWidths(new int[]{1, 1});
            firstTable.setTotalWidth(tableWidth);
            firstTable.setLockedWidth(true);
            firstTable.getDefaultCell().setFixedHeight(50);
            firstTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            firstTable.getDefaultCell().setBorderColor(BaseColor.LIGHT_GRAY);
            firstTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);

            // A null image (none given, or it failed to load) drops the whole image row and the
            // blank cell beside it.
            Image headerImageCell = getHeaderImage(reportDto);
            if (headerImageCell != null) {
                firstTable.addCell(headerImageCell);
                firstTable.addCell(" ");
            }

            if (reportDto != null) {
                int TABLE_HEADING_HEIGHT = 15;
                int TABLE_SUB_HEADING_HEIGHT = 30;
                firstTable.getDefaultCell().setFixedHeight(TABLE_HEADING_HEIGHT);
                // Missing or empty company name and mobile number still get a blank cell, so at
                // least one row is always complete when the finishing loop runs below.
                if (reportDto.getCompanyName() != null && !reportDto.getCompanyName().isEmpty()) {
                    firstTable.addCell(PDFUtility.getTableHeaderCell(reportDto.getCompanyName()));
                } else {
                    firstTable.addCell(" ");
                }
                // The alignment on the default cell affects only the blank " " cells; header cells
                // set their own alignment explicitly.
                firstTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                if (reportDto.getReportName() != null && !reportDto.getReportName().isEmpty()) {
                    PdfPCell headerCell = PDFUtility.getTableHeaderCell(reportDto.getReportName());
                    headerCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    firstTable.addCell(headerCell);
                }
                firstTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                if (reportDto.getMobileNo() != null && !reportDto.getMobileNo().isEmpty()) {
                    PdfPCell headerCell = PDFUtility.getTableHeaderCell(reportDto.getMobileNo());
                    headerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    firstTable.addCell(headerCell);
                } else {
                    firstTable.addCell(" ");
                }

                firstTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                if (reportDto.getReportTime() != null && !reportDto.getReportTime().isEmpty()) {
                    PdfPCell headerCell = PDFUtility.getTableHeaderCell(reportDto.getReportTime());
                    headerCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    firstTable.addCell(headerCell);
                }
                if (reportDto.getAddress() != null && !reportDto.getAddress().isEmpty()) {
                    // The address row uses the taller 30-point height, and the blank cell fills
                    // the row's second column.
                    firstTable.getDefaultCell().setFixedHeight(TABLE_SUB_HEADING_HEIGHT);
                    PdfPCell headerCell = PDFUtility.getTableHeaderCell(reportDto.getAddress());
                    headerCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    firstTable.addCell(headerCell);
                    firstTable.addCell(" ");
                }
                // Whatever row was completed last is capped at 30 points and given a bottom
                // border, with its first cell left-aligned and the rest right-aligned, so it acts
                // as the header's underline.
                firstTable.getRow(firstTable.getLastCompletedRowIndex()).setMaxHeights(TABLE_SUB_HEADING_HEIGHT);
                PdfPCell[] currentCell = firstTable.getRow(firstTable.getLastCompletedRowIndex()).getCells();
                for (int i = 0; i < currentCell.length; i++) {
                    currentCell[i].setBorder(Rectangle.BOTTOM);
                    if (i == 0) {
                        currentCell[i].setHorizontalAlignment(Element.ALIGN_LEFT);
                    } else {
                        currentCell[i].setHorizontalAlignment(Element.ALIGN_RIGHT);
                    }

                }
            }
            int startYPos = 820;
            int startXPos = 34;
            // The header hangs from y 820 and uses the same x 34 and 527-point width as the
            // footer, so the two line up.
            firstTable.writeSelectedRows(0, -1, startXPos, startYPos, writer.getDirectContent());
        } catch (DocumentException de) {
            // setWidths throws a checked DocumentException, which is wrapped in the unchecked
            // ExceptionConverter because the page-event callbacks cannot declare it.
            throw new ExceptionConverter(de);
        }
    }

    /**
     * Turns a drawable resource into an iText image by compressing its bitmap to PNG bytes; it
     * returns null if loading fails, and the cast fails if the drawable is not a BitmapDrawable.
     */
    private Image getFooterImage(int drawableID) {
        Image image = null;
        try {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, drawableID);
            Bitmap bitmap = bitmapDrawable.getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            image = Image.getInstance(stream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (BadElementException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Returns null when the DTO or its image data is null or the data cannot be read, and
     * addHeader then leaves out the image row.
     */
    private Image getHeaderImage(PdfReportDTO reportDto) {
        Image image = null;
        try {
            if (reportDto != null && reportDto.getUserImage() != null) {
                image = Image.getInstance(reportDto.getUserImage());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (BadElementException e) {
            e.printStackTrace();
        }
        return image;
    }

    @Override
    public void onCloseDocument(PdfWriter writer, Document document) {
        int totalLength = String.valueOf(writer.getPageNumber()).length();
        // Text is right-aligned at x = 5 per digit, so a two-digit count ends at x 10 inside the
        // 30-point template.
        float startXPos = 5f * totalLength;
        float startYPos = 6f;
        ColumnText.showTextAligned(pageTemplate,
                Element.ALIGN_RIGHT,
                new Phrase(String.valueOf(writer.getPageNumber()), new Font(Font.FontFamily.HELVETICA, 8)),
                startXPos, startYPos, 0);
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        if (reportDto != null) {
            addHeader(writer, reportDto);
        }
        addFooter(writer);
    }

    @Override
    public void onOpenDocument(PdfWriter writer, Document document) {
        PdfContentByte cb = writer.getDirectContent();
        int width = 30;
        int height = 16;
        // The 30 by 16 template holds the total; it stays blank until onCloseDocument writes the
        // number into it.
        pageTemplate = cb.createTemplate(width, height);
        try {
            total = Image.getInstance(pageTemplate);
            total.setRole(PdfName.ARTIFACT);
        } catch (DocumentException de) {
            throw new ExceptionConverter(de);
        }
    }
}

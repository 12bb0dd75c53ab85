package com.taldeno.util;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;

/**
 * Cell and font helpers for the iText reports. Fonts come from MultiLangFont, which switches to
 * the Hindi font when the text holds Devanagari characters.
 */
public class PDFUtility {

    // Light grey behind header cells
    private static final BaseColor HEADER_BACKGROUND = new BaseColor(230, 230, 230);
    private static final float CELL_PADDING = 4f;

    /**
     * Bold header cell on a grey background, without borders (HeaderFooterPageEvent adds the
     * bottom border of its last row itself).
     */
    public static PdfPCell getTableHeaderCell(String text) {
        PdfPCell cell = new PdfPCell(new Phrase(text, getFont(MultiLangFont.CONTENT_TYPE_TABLE_HEADER, text)));
        cell.setBackgroundColor(HEADER_BACKGROUND);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPadding(CELL_PADDING);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        return cell;
    }

    /**
     * Body cell with a thin light-grey bottom line; contentType is one of the
     * MultiLangFont.CONTENT_TYPE_* values.
     */
    public static PdfPCell getTableCell(String text, int contentType, int alignment) {
        PdfPCell cell = new PdfPCell(new Phrase(text, getFont(contentType, text)));
        cell.setBorder(Rectangle.BOTTOM);
        cell.setBorderColor(BaseColor.LIGHT_GRAY);
        cell.setPadding(CELL_PADDING);
        cell.setHorizontalAlignment(alignment);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        return cell;
    }

    /**
     * Font for the content type, in Hindi when the text contains Devanagari.
     */
    public static Font getFont(int contentType, String text) {
        int language = (text != null && MultiLangFont.isHindi(text))
                ? MultiLangFont.LANGUAGE_HINDI : MultiLangFont.LANGUAGE_DEFAULT;
        return MultiLangFont.getFontByContentType(contentType, language);
    }
}

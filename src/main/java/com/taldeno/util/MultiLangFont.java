/*
 * Picks iText fonts for PDF table text by content-type code and language code.
 * getFontByContentType sends each content type to a helper that varies weight, size and colour.
 * Every helper builds a new Font each time: Hindi uses a TrueType font loaded from
 * ImportExportUtility.FONT_PATH with Identity-H encoding, while the default language uses iText's
 * built-in Helvetica or Times. isHindi finds Devanagari characters, and getLanguage turns that
 * into the language code the helpers expect.
 */
package com.taldeno.util;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.BaseFont;

import java.io.IOException;

public class MultiLangFont {
    /**
     * Any language value other than LANGUAGE_HINDI gets the built-in fonts, so LANGUAGE_DEFAULT is
     * only a name for that case.
     */
    public static final String HINDI_FONT_PATH = ImportExportUtility.FONT_PATH + "kruti_dev_normal.ttf";
    public static final int LANGUAGE_HINDI = 2;
    public static final int LANGUAGE_DEFAULT = 1;
    /**
     * Content-type codes 1 to 8 are the only values matched in getFontByContentType; anything else
     * falls back to the plain content font.
     */
    public static final int CONTENT_TYPE_TABLE_CONTENT_RED = 7;
    public static final int CONTENT_TYPE_TABLE_CONTENT_GREEN = 6;
    public static final int CONTENT_TYPE_TABLE_HEADER_RED = 5;
    public static final int CONTENT_TYPE_TABLE_HEADER_GREEN = 4;
    public static final int CONTENT_TYPE_TABLE_HEADER = 3;
    public static final int CONTENT_TYPE_TABLE_DATA_BOLD = 2;
    public static final int CONTENT_TYPE_DEFAULT = 1;
    public static final int CONTENT_TYPE_TABLE_FOOTER = 8;

    public static Font getFontByContentType(int contentType, int language) {
        switch (contentType) {
            case CONTENT_TYPE_TABLE_CONTENT_RED:
                return getTableContentRedFont(language);

            case CONTENT_TYPE_TABLE_CONTENT_GREEN:
                return getTableContentGreenFont(language);

            case CONTENT_TYPE_TABLE_HEADER_RED:
                return getTableHeadingRedFont(language);

            case CONTENT_TYPE_TABLE_HEADER_GREEN:
                return getTableHeadingGreenFont(language);

            case CONTENT_TYPE_TABLE_HEADER:
                return getTableHeadingFont(language);

            case CONTENT_TYPE_TABLE_DATA_BOLD:
                return getTableContentFontBold(language);

            case CONTENT_TYPE_TABLE_FOOTER:
                return getTableContentFooterFont(language);

            case CONTENT_TYPE_DEFAULT:
            default:
                return getTableContentFont(language);
        }
    }

    private static Font getTableContentRedFont(int language) {
        Font font;
        if (language == LANGUAGE_HINDI) {
            // Hindi text is one point larger than the default font (11 versus 10) in every red,
            // green and heading variant.
            font = new Font(getHindiBaseFont(), 11, Font.NORMAL, new BaseColor(255, 0, 0));
        } else {
            font = new Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL, new BaseColor(255, 0, 0));
        }
        return font;
    }

    private static Font getTableContentGreenFont(int language) {
        Font font;
        if (language == LANGUAGE_HINDI) {
            font = new Font(getHindiBaseFont(), 11, Font.NORMAL, new BaseColor(52, 156, 52));
        } else {
            font = new Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL, new BaseColor(52, 156, 52));
        }
        return font;
    }

    private static Font getTableHeadingRedFont(int language) {
        Font font;
        if (language == LANGUAGE_HINDI) {
            font = new Font(getHindiBaseFont(), 11, Font.BOLD, new BaseColor(255, 0, 0));
        } else {
            font = new Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD, new BaseColor(255, 0, 0));
        }
        return font;
    }

    private static Font getTableHeadingGreenFont(int language) {
        Font font;
        if (language == LANGUAGE_HINDI) {
            font = new Font(getHindiBaseFont(), 11, Font.BOLD, new BaseColor(52, 156, 52));
        } else {
            font = new Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD, new BaseColor(52, 156, 52));
        }
        return font;
    }

    private static BaseFont getHindiBaseFont() {
        BaseFont baseFont = null;
        try {
            // IDENTITY_H with EMBEDDED writes glyphs by Unicode identity and puts the font in the
            // PDF, so the Devanagari text shows on machines without the font; on failure the error
            // is printed and null is returned.
            baseFont = BaseFont.createFont(HINDI_FONT_PATH, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baseFont;
    }

    private static Font getTableHeadingFont(int language) {
        Font font;
        if (language == LANGUAGE_HINDI) {
            font = new Font(getHindiBaseFont(), 11, Font.BOLD, BaseColor.DARK_GRAY);
        } else {
            font = new Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD, BaseColor.DARK_GRAY);
        }
        return font;
    }

    private static Font getTableContentFontBold(int language) {
        Font font;
        if (language == LANGUAGE_HINDI) {
            font = new Font(getHindiBaseFont(), 10, Font.BOLD, BaseColor.DARK_GRAY);
        } else {
            // Bold and plain content switch to Times Roman 9 point in the default language, while
            // headings stay Helvetica 10.
            font = new Font(Font.FontFamily.TIMES_ROMAN, 9f, Font.BOLD, BaseColor.DARK_GRAY);
        }
        return font;
    }

    private static Font getTableContentFont(int language) {
        Font font;
        if (language == LANGUAGE_HINDI) {
            font = new Font(getHindiBaseFont(), 10, Font.NORMAL, BaseColor.DARK_GRAY);
        } else {
            // In the default language plain content is black, while the Hindi version and the bold
            // and footer styles use dark grey.
            font = new Font(Font.FontFamily.TIMES_ROMAN, 9f, Font.NORMAL, BaseColor.BLACK);
        }
        return font;
    }

    private static Font getTableContentFooterFont(int language) {
        Font font;
        if (language == LANGUAGE_HINDI) {
            font = new Font(getHindiBaseFont(), 9, Font.NORMAL, BaseColor.DARK_GRAY);
        } else {
            font = new Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL, BaseColor.DARK_GRAY);
        }
        return font;
    }

    /*
     * 2304 to 2431 => indicates 'Devanagari' Hindi
     * */
    public static boolean isHindi(String name) {
        // The Unicode Devanagari block is U+0900 to U+097F (2304 to 2431 in decimal).
        int devanagariStart = 0x0900;
        int devanagariEnd = 0x097f;
        int pos = 0;
        // The scan returns at the first match, so "Ram राम" is Hindi once it reaches the "र"; an
        // empty string returns false, and a null one throws NullPointerException.
        while (pos < name.length()) {
            int cp = name.codePointAt(pos);
            if (cp >= devanagariStart && cp <= devanagariEnd)
                return true;
            // pos moves one char at a time, so a surrogate pair is visited twice, which is
            // harmless since surrogates lie outside the Devanagari range.
            pos++;
        }
        return false;
    }

    private static int getLanguage(String text) {
        // Any single Devanagari character makes the whole text use the Hindi font.
        if (isHindi(text)) {
            return LANGUAGE_HINDI;
        }
        return LANGUAGE_DEFAULT;
    }
}

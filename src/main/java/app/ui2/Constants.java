/*
 * Every field is a static final literal, so the Java compiler copies its value into each caller,
 * and a changed value reaches callers only once they are recompiled. Many names share one value,
 * such as the several holding ".pdf" or "_id", yet each is its own constant: editing one leaves
 * the others and their callers as they were.
 */
package app.ui2;

/**
 * Fixed texts that the program shares: file extensions and name parts, separators, column names
 * and the status values written to the sync columns.
 */
public final class Constants {
    /**
     * A constant expression, so a branch that tests it is settled when the caller is compiled, not
     * at run time.
     */
    public static final boolean ALWAYS_TRUE = true;
    public static final String APP_NAME = "Vendas Mobile";

    // empty and default values
    public static final String BLANK = "";
    public static final String EMPTY_TEXT = "";
    public static final String EMPTY_VALUE = "";
    public static final String NO_EMAIL = "";
    public static final String REMARK_DEFAULT = "";
    public static final String FOLDER_PREFIX = "";
    public static final String defaultLabel = "";
    public static final String DEFAULT_VALUE = "";
    public static final String LIST_FILTER = "S";
    public static final String paymentTermsFilter = "S";

    // line breaks and separators
    public static final String LINE_BREAK = "\n";
    /**
     * The names here hold a lone line feed; text joined with them gets Unix line ends, unlike
     * RECORD_END below.
     */
    public static final String lineBreak = "\n";
    public static final String NEWLINE = "\n";
    public static final String NEW_LINE = "\n";
    public static final String newLine = "\n";
    public static final String LINE = "\n";
    public static final String LINE_SEPARATOR = "\n";
    public static final String lineSeparator = "\n";
    /**
     * As a regular expression a line feed matches only itself, so "a\r\nb".split(LINE_REGEX) gives
     * "a\r" and "b", keeping the carriage return.
     */
    public static final String LINE_REGEX = "\n";
    /**
     * Carriage return then line feed: each record ends with two characters, so a 10-character
     * record takes 12.
     */
    public static final String RECORD_END = "\r\n";
    public static final String MAIL_LINE_BREAK = "<br>";
    public static final String delimiter = "\n";
    public static final String TEXT_SEPARATOR = "\n\n";
    public static final String scanSuffix = "\n";
    public static final String SEPARATOR = "\n";
    public static final String separator = "\n";
    /**
     * For example, "E1" + errorSeparator + "failed" gives "E1: failed".
     */
    public static final String errorSeparator = ": ";
    public static final String SPACER = " ";
    public static final String WORD_SEPARATOR = " ";
    /**
     * Used as a split pattern, one space splits at every space, so "a  b".split(SPLIT_PATTERN)
     * gives "a", "" and "b".
     */
    public static final String SPLIT_PATTERN = " ";
    /**
     * Comma plus space, unlike the bare commas below: splitting "x, y" on LIST_SEPARATOR gives "x"
     * and " y", with a leading space.
     */
    public static final String JOIN_SEPARATOR = ", ";
    public static final String LIST_SEPARATOR = ",";
    public static final String listSeparator = ",";
    public static final String DELIMITER = ",";
    public static final String VALUE_SEPARATOR = ",";
    public static final String ITEM_SEPARATOR = ",";
    public static final String GRADE_SEPARATOR = ";";
    public static final String GROUP_SEPARATOR = ";";
    /**
     * Three characters in one string (space, underscore, hyphen); tested as a whole it matches
     * only that exact run, so to treat them as alternatives each character has to be tested, for
     * example with indexOf(char).
     */
    public static final String NAME_SEPARATORS = " _-";
    public static final String REPLACE_FROM = " ";
    public static final String REPLACE_TARGET = " ";
    public static final String delimiterEscape = " ";
    public static final String backupNameSeparator = "_";
    public static final String MENTION_PREFIX = "@";
    /**
     * Passed to String.split, a dot is a regular expression matching any character, so
     * "a.pdf".split(DOT) gives an empty array.
     */
    public static final String DOT = ".";
    public static final String EXTENSION_SEPARATOR = ".";
    public static final String PERCENT_SUFFIX = "%";
    public static final String EXT_SEPARATOR = ".";

    // the kinds of file that can be sent with a mailing list
    public static final String EXT_1 = ".jpg";
    /**
     * Like EXT_1, lower case with a leading dot; endsWith is case-sensitive, so "SCAN.PDF" matches
     * none of these unless the name is lowered first.
     */
    public static final String EXT_2 = ".jpeg";
    public static final String EXT_3 = ".png";
    public static final String EXT_4 = ".pdf";
    public static final String EXT_5 = ".xls";
    public static final String EXT_6 = ".xlsx";
    public static final String EXT_7 = ".doc";
    public static final String EXT_8 = ".docx";

    // column names
    public static final String ID_COLUMN = "_id";
    /**
     * getColumnIndex with any of these names finds the same "_id" column, since they all hold that
     * text.
     */
    public static final String COLUMN_ID = "_id";
    public static final String ID_ALIAS = "_id";
    public static final String ID_DOCLOTE = "_id";
    public static final String DISPLAY_COLUMN = "_id";
    public static final String COLUMN_DISPLAY = "_id";
    public static final String LABEL_COLUMN = "_id";
    public static final String IMAGE_COLUMN = "_id";
    /**
     * In SQLite, rowid names an ordinary table's built-in integer row key, which can be selected
     * even though no column is declared with that name.
     */
    public static final String ROW_ID_COLUMN = "rowid";

    // values of msg_status and msg_transmitido_web
    public static final String OK = "";
    public static final String MSG_OK = "";
    public static final String MSG_SENT = "";
    public static final String MSG_SUCCESS = "";
    public static final String SUCCESS_MESSAGE = "";
    public static final String STATUS_MESSAGE = "";
    public static final String JOB_STATUS_FINISHED = "";
    public static final String syncedStatus = "";
    public static final String defaultMessage = "";
    public static final String defaultMsgStatus = "";
    public static final String transmittingMessage = "";
    public static final String TC = "";

    // temporary file names
    public static final String TEMP_FILE_PREFIX = "tmp";
    /**
     * File.createTempFile rejects a prefix shorter than three characters; "tmp" has exactly three.
     */
    public static final String TEMP_PREFIX = "tmp";
    public static final String FILE_PREFIX = "tmp";
    public static final String C = "tmp";

    // file extensions
    public static final String PDF_EXT = ".pdf";
    /**
     * Separate names for one value: editing PDF_EXT leaves the others below, and their callers, on
     * ".pdf".
     */
    public static final String PDF_EXTENSION = ".pdf";
    public static final String PDF_SUFFIX = ".pdf";
    public static final String TEMP_FILE_SUFFIX = ".pdf";
    public static final String TEMP_SUFFIX = ".pdf";
    public static final String FILE_SUFFIX = ".pdf";
    public static final String REPORT_SUFFIX = ".xls";
    public static final String reportExtension = ".pdf";
    public static final String tempSuffix = ".pdf";
    public static final String fileSuffix = ".pdf";
    public static final String q = ".pdf";
    public static final String XLS_EXTENSION = ".xls";
    public static final String EXCEL_EXT = ".xls";
    public static final String EXCEL_EXTENSION = ".xls";
    public static final String EXPORT_FILE_SUFFIX = ".xls";
    public static final String EXPORT_SUFFIX = ".xls";
    public static final String SHARE_FILE_SUFFIX = ".xls";
    public static final String CONVERTED_SUFFIX = ".xls";
    public static final String CONVERTED_FILE_SUFFIX = ".xls";
    public static final String hashSuffix = ".xls";
    public static final String spreadsheetExtension = ".xls";
    public static final String CSV_EXT = ".csv";
    public static final String CSV_EXTENSION = ".csv";
    public static final String JSON_EXT = ".json";
    public static final String JSON_EXTENSION = ".json";
    public static final String FILE_EXTENSION = ".json";
    public static final String fileExtension = ".json";
    public static final String dataFileExtension = ".json";
    public static final String FUTURA_EXT = ".txt";
    public static final String archiveExtension = ".zip";
    public static final String zipExtension = ".zip";
    public static final String zipFileSuffix = ".zip";
    public static final String BACKUP_EXTENSION = ".zip";
    public static final String backupExtension = ".zip";
    public static final String backupFileSuffix = ".zip";
    public static final String ALT_BACKUP_EXTENSION = ".bak";
    public static final String LEGACY_EXTENSION = ".db";
    public static final String IMAGE_SUFFIX = ".jpg";
    public static final String IMAGE_EXTENSION = ".jpg";
    public static final String imageSuffix = ".jpg";
    public static final String imageExtension = ".jpg";
    public static final String JPG_EXTENSION = ".jpg";
    public static final String FIRST_IMAGE_EXTENSION = ".jpg";
    /**
     * JPEG files come with either ".jpg" or ".jpeg", so a test for images needs both, along with
     * ".png".
     */
    public static final String SECOND_IMAGE_EXTENSION = ".jpeg";
    public static final String THIRD_IMAGE_EXTENSION = ".png";
    public static final String PNG_SUFFIX = ".png";
    /**
     * No dot: "photo" + MEDIA_SUFFIX + IMAGE_SUFFIX gives "photo_m.jpg".
     */
    public static final String MEDIA_SUFFIX = "_m";
    public static final String mediaSuffix = "_m";

    // labels of the exported order files
    public static final String PDF_LABEL = "PDF";
    public static final String EXCEL_LABEL = "Excel";
    public static final String CSV_LABEL = "CSV";
    public static final String JSON_LABEL = "JSON";
    public static final String BOLETO_SUBJECT = "Boleto";

    // MIME types
    public static final String MIME_TYPE = "application/pdf";
    public static final String mimeType = "application/pdf";
    public static final String pdfMimeType = "application/pdf";
    public static final String SHARE_TITLE = "application/pdf";
    public static final String DEFAULT_SHARE_TEXT = "application/pdf";
    /**
     * A wildcard type: as an intent type it matches any image subtype, such as image/jpeg or
     * image/png.
     */
    public static final String IMAGE_GROUP = "image/*";

    // permissions
    public static final String IMAGE_PERMISSION = "android.permission.READ_MEDIA_IMAGES";
    /**
     * The two media permissions exist only on newer Android releases; on older ones reading shared
     * media goes through READ_EXTERNAL_STORAGE below.
     */
    public static final String VIDEO_PERMISSION = "android.permission.READ_MEDIA_VIDEO";
    public static final String READ_PERMISSION = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String WRITE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String LOCATION_PERMISSION = "android.permission.ACCESS_FINE_LOCATION";

    /**
     * Private, so no instance is ever made; every field is static.
     */
    private Constants() {
    }
}

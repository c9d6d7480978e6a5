package nws.android.thailottery;

/**
 * Draw dates and numbers as text. A draw key is "yyyyMMdd" (year A.D.), e.g. "20190316"; the date
 * text of a draw is Thai, e.g. "16 มีนาคม 2562" (year B.E. = A.D. + 543).
 */
public class Utils {

    private static final String[] TH_MONTHS = {"มกราคม", "กุมภาพันธ์", "มีนาคม", "เมษายน", "พฤษภาคม", "มิถุนายน",
            "กรกฎาคม", "สิงหาคม", "กันยายน", "ตุลาคม", "พฤศจิกายน", "ธันวาคม"};
    private static final String[] EN_MONTHS = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};
    private static final String[] TH_DIGITS = {"ศูนย์", "หนึ่ง", "สอง", "สาม", "สี่", "ห้า", "หก", "เจ็ด", "แปด", "เก้า"};
    private static final String[] EN_DIGITS = {"ZERO", "ONE", "TWO", "THREE", "FOUR", "FIVE", "SIX", "SEVEN", "EIGHT", "NINE"};

    /**
     * Reads {day, month 1-12, year B.E.} from Thai date text, with or without spaces and with any
     * text before the day ("งวดวันที่16มีนาคม2562"). Throws when there is no month name or number.
     */
    private int[] readThaiDate(String text) {
        for (int m = 0; m < 12; m++) {
            int at = text.indexOf(TH_MONTHS[m]);
            if (at >= 0) {
                String before = text.substring(0, at).replaceAll("\\D+$", "").replaceAll("^.*\\D", "");
                String after = text.substring(at + TH_MONTHS[m].length()).replaceAll("^\\D+", "").replaceAll("\\D.*$", "");
                int year = Integer.parseInt(after);
                if (year < 2400) year += 543;
                return new int[]{Integer.parseInt(before), m + 1, year};
            }
        }
        throw new IllegalArgumentException("No draw date in: " + text);
    }

    /**
     * Draw key "yyyyMMdd" from the date text, e.g. "16มีนาคม2562" gives "20190316".
     */
    public String MakeHuayOrder(String date) {
        int[] d = readThaiDate(date);
        return String.format("%04d%02d%02d", d[2] - 543, d[1], d[0]);
    }

    /**
     * "yyMMdd" with the B.E. year, e.g. "16มีนาคม2562" gives "620316".
     */
    public String MakeHuaySearch(String date) {
        int[] d = readThaiDate(date);
        return String.format("%02d%02d%02d", d[2] % 100, d[1], d[0]);
    }

    /**
     * The date part of a draw heading, without spaces: "งวดวันที่ 16 มีนาคม 2562" gives
     * "16มีนาคม2562".
     */
    public String Make_Huay_ID(String heading) {
        String text = heading.replace(" ", "");
        int at = text.indexOf("วันที่");
        return at >= 0 ? text.substring(at + "วันที่".length()) : text;
    }

    public String RemoveAll_Html_Tag(String html) {
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ");
    }

    /**
     * Thai date text of a draw key: "20190316" gives "16 มีนาคม 2562".
     */
    public String convertKey2Date(String key) {
        int year = Integer.parseInt(key.substring(0, 4)) + 543;
        int month = Integer.parseInt(key.substring(4, 6));
        int day = Integer.parseInt(key.substring(6, 8));
        return day + " " + TH_MONTHS[month - 1] + " " + year;
    }

    /**
     * English date of Thai date text: "16 มีนาคม 2562" gives "16 March 2019". Text without a date
     * (a placeholder such as "-") is returned as it is.
     */
    public String MakeHuayDateEng(String date) {
        try {
            int[] d = readThaiDate(date);
            return d[0] + " " + EN_MONTHS[d[1] - 1] + " " + (d[2] - 543);
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * The digits in Thai words, one after the other: "123" gives "หนึ่งสองสาม". Other characters
     * are kept.
     */
    public String MakeNum2ThaiWord(String number) {
        StringBuilder words = new StringBuilder();
        for (char c : number.toCharArray()) {
            if (c >= '0' && c <= '9') words.append(TH_DIGITS[c - '0']);
            else words.append(c);
        }
        return words.toString();
    }

    /**
     * The English word of one digit: "7" gives "SEVEN". Anything else is returned as it is.
     */
    public String MakeNum2EngWord(String digit) {
        if (digit.length() == 1 && digit.charAt(0) >= '0' && digit.charAt(0) <= '9')
            return EN_DIGITS[digit.charAt(0) - '0'];
        return digit;
    }
}

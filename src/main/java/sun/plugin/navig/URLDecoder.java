package sun.plugin.navig;

/**
 * Decodes the URLs that the browser hands to the plug-in.
 */
public class URLDecoder {

    /**
     * Each %XX escape (two hex digits) becomes the character with that code; everything else,
     * a '+' or a '%' without two hex digits after it included, stays as it is.
     */
    public static String decode(String s) {
	StringBuffer sb = new StringBuffer(s.length());
	int i = 0;
	while (i < s.length()) {
	    char c = s.charAt(i);
	    if (c == '%' && i + 2 < s.length()) {
		int hi = Character.digit(s.charAt(i + 1), 16);
		int lo = Character.digit(s.charAt(i + 2), 16);
		if (hi != -1 && lo != -1) {
		    sb.append((char) (hi * 16 + lo));
		    i += 3;
		    continue;
		}
	    }
	    sb.append(c);
	    i++;
	}
	return sb.toString();
    }
}

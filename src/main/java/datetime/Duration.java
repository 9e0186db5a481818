package datetime;

/**
 * An RFC 5545 duration such as "-P1DT2H30M" or "P2W".
 */
public class Duration {
	public int sign = 1;
	public int weeks;
	public int days;
	public int hours;
	public int minutes;
	public int seconds;

	public void parse(String str) {
		sign = 1;
		weeks = days = hours = minutes = seconds = 0;
		int i = 0;
		if (str.startsWith("-")) {
			sign = -1;
			i++;
		} else if (str.startsWith("+")) {
			i++;
		}
		if (i >= str.length() || str.charAt(i) != 'P') {
			throw new IllegalArgumentException("Duration must start with P: " + str);
		}
		int n = 0;
		for (i++; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c >= '0' && c <= '9') {
				n = n * 10 + (c - '0');
				continue;
			}
			switch (c) {
				case 'W': weeks = n; break;
				case 'D': days = n; break;
				case 'H': hours = n; break;
				case 'M': minutes = n; break;
				case 'S': seconds = n; break;
				case 'T': break;
				default: throw new IllegalArgumentException("Bad duration: " + str);
			}
			n = 0;
		}
	}

	public long getMillis() {
		return sign * 1000L * (weeks * 604800L + days * 86400L + hours * 3600L + minutes * 60L + seconds);
	}
}

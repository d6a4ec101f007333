/*
 * Formats millisecond durations as mm:ss, adding an hours field once they reach an hour, and
 * converts hours plus minutes to milliseconds. For example, 3725000 ms gives 01:02:05.
 */
package app.time;

public final class TimeFormat {
    /**
     * Zero and negative numbers both print as "00", and values of 100 or more print in full.
     */
    private static String padTwoDigits(int number) {
        return number > 0 ? number < 10 ? "0" + number : number + "" : "00";
    }

    public static String formatDuration(int duration) {
        StringBuilder sb;
        if (duration < 3600000) {
            sb = new StringBuilder();
        } else {
            sb = new StringBuilder();
            sb.append(padTwoDigits(duration / 3600000));
            sb.append(":");
        }
        sb.append(padTwoDigits((duration % 3600000) / 60000));
        sb.append(":");
        sb.append(padTwoDigits((duration % 60000) / 1000));
        return sb.toString();
    }

    public static int toMillis(int hours, int minutes) {
        return ((hours * 60) * 60) * 1000 + ((60 * minutes) * 1000);
    }
}

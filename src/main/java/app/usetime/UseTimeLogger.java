/*
 * Appends app usage records to one text file per day, named by that day's start in milliseconds,
 * under the app's files folder. A cached last-day value, read once from the existing file names,
 * controls the rest of the flow. It decides when a new day file is created, when records for
 * earlier days are dropped, and when one old file is pruned. Each accepted record then goes
 * through writeRecord.
 */
package app.usetime;

import com.dravinor.launcher.LauncherApplication;

import app.usage2.DisplayDateUtils;
import app.util.WallpaperUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class UseTimeLogger {

    private static long lastDayMillis = 0;

    /** The day files live in the app's own files folder. */
    private static String eventLogDir() {
        return LauncherApplication.getContext().getFilesDir() + "/event_log";
    }

    public static void logUsage(long time, String packageName, int className, long usage) {
        //获取最近一天的时间
        if(lastDayMillis == 0) {
            long temp = 0;
            try {
                String[] files = (new File(eventLogDir())).list();
                if (files != null && files.length != 0) {
                    for (int i = 0; i < files.length; i++) {
                        if (temp < Long.parseLong(getPrefixBeforeDot(files[i]))) {
                            temp = Long.parseLong(getPrefixBeforeDot(files[i]));
                        }
                    }
                    lastDayMillis = temp;
                }
            } catch (Exception e) {
                e.printStackTrace();
                String err = e.getMessage();
                temp = 0;
            }
            lastDayMillis = temp;
        }
        int ymd = DisplayDateUtils.DEFAULT_MODE;
        // Rounds down to a multiple of 86400000. For example, 90000000 gives 86400000.
        long dayMillis = time - time % 86400000;
        if(dayMillis != lastDayMillis){
            // A record for a day before the newest file is dropped without writing.
            if(dayMillis <= lastDayMillis){
                return;
            }
            //创建文件夹
            File dir = new File(eventLogDir());
            if (!dir.exists()){
                dir.mkdirs();
            }
            //创建新的文件
            File newFile = new File(eventLogDir() + "/" + dayMillis + ".txt");
            // The cached day moves forward even if createNewFile fails. FileWriter in append mode
            // creates the file later if it is still missing.
            lastDayMillis = dayMillis;
            if(!newFile.exists()) {
                try {
                    newFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    String err = e.getMessage();
                }
            }
            //检测文件夹中文件不能超过7个，超过则删除最早的一个
            String[] files = (new File(eventLogDir())).list();
            // Once more than seven files exist, only the one with the smallest numeric name is
            // deleted, so each new day removes at most one.
            if (files != null && files.length != 0 && files.length > 7) {
                long oldest = 0;
                try {
                    // The large starting value lets the first parsed name replace it. If parsing
                    // throws, oldest stays 0 and only a file named 0.txt would be deleted.
                    long temp = 999999999999999999L;
                    String[] logFiles = (new File(eventLogDir())).list();
                    if(logFiles != null && logFiles.length != 0) {
                        for (int i = 0; i < logFiles.length; i++) {
                            if (temp > Long.parseLong(getPrefixBeforeDot(logFiles[i]))) {
                                temp = Long.parseLong(getPrefixBeforeDot(logFiles[i]));
                            }
                        }
                        oldest = temp;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    String err = e.getMessage();
                }
                File oldFile = new File(eventLogDir() + "/" + oldest + ".txt");
                if (oldFile.exists()){
                    try {
                        oldFile.delete();
                    } catch (Exception e){
                        e.printStackTrace();
                        String err = e.getMessage();
                    }
                }
            }
        }
        writeRecord(dayMillis, time, packageName, className, usage);
    }

    private static String getPrefixBeforeDot(String fileName) {
        return WallpaperUtils.getPrefixBeforeDot(fileName);
    }

    private static void writeRecord(long day, long time, String packageName, int className, long usage){
        try{
            String eventFile = eventLogDir() + "/" + day + ".txt";
            // Append mode adds this line after earlier records of the same day. On an IOException
            // the error is printed and the record is lost.
            FileWriter fw = new FileWriter(eventFile, true);
            String line = WallpaperUtils.formatLogLine(time, packageName, className, usage);
            fw.write(line);
            fw.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            String err = ex.getMessage();
        }
    }
}

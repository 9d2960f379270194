/*
 * Reads an LRC lyrics file as UTF-8 into a list of sentences sorted by start time in milliseconds.
 * A line may begin with one or more tags such as [mm:ss], [mm:ss.x], [mm:ss.xx] or [mm:ss.xxx],
 * and each tag yields its own Sentence with the same text. Lines with no leading tag add nothing.
 */
package tv.garvoza.publish.ktv.lrc;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一份 lrc 歌词: 按时间排好的句子. 行格式 [mm:ss.xx]歌词, 一行可带多个时间
 */
public class LrcInfo {

    public static class Sentence {
        /** 开始时间, 毫秒 */
        public long time;
        public String text;

        public Sentence(long time, String text) {
            this.time = time;
            this.text = text;
        }
    }

    /**
     * Minutes and seconds take one or two digits each; the optional fraction, after a dot or a
     * colon, takes one to three digits and is turned into milliseconds in parse.
     */
    private static final Pattern TIME = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    public final List<Sentence> sentences = new ArrayList<>();

    public static LrcInfo parse(String path) throws IOException {
        LrcInfo info = new LrcInfo();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = TIME.matcher(line);
                List<Long> times = new ArrayList<>();
                int end = 0;
                // Only tags packed together at the start of the line count: the loop stops at the
                // first match that does not begin where the previous one ended, so in "[00:05]hi
                // [00:06]" the text is "hi [00:06]".
                while (matcher.find() && matcher.start() == end) {
                    long minutes = Long.parseLong(matcher.group(1));
                    long seconds = Long.parseLong(matcher.group(2));
                    String fraction = matcher.group(3);
                    long millis = 0;
                    if (fraction != null) {
                        millis = Long.parseLong(fraction);
                        // The fraction is scaled by its digit count: "5" is tenths, so 500 ms;
                        // "05" is hundredths, so 50 ms; three digits are already milliseconds.
                        if (fraction.length() == 1) {
                            millis *= 100;
                        } else if (fraction.length() == 2) {
                            millis *= 10;
                        }
                    }
                    // Example: [01:02.34] gives (1*60+2)*1000+340 = 62340 ms.
                    times.add((minutes * 60 + seconds) * 1000 + millis);
                    end = matcher.end();
                }
                String text = line.substring(end).trim();
                for (Long time : times) {
                    info.sentences.add(new Sentence(time, text));
                }
            }
        } finally {
            reader.close();
        }
        // Collections.sort is stable, so sentences with the same time keep their order from the
        // file.
        Collections.sort(info.sentences, new Comparator<Sentence>() {
            @Override
            public int compare(Sentence a, Sentence b) {
                return a.time < b.time ? -1 : (a.time == b.time ? 0 : 1);
            }
        });
        return info;
    }
}

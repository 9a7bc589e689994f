/*
 * Wraps a StageTimeoutTask that holds a list of Locale values. The list is built from a
 * comma-separated tag string, and equality, hashing and text form all come from that wrapped list.
 */
package locale;

import java.util.Locale;

public final class LocaleListCompat {
    /**
     * Shared instance returned for null or empty input, built from an empty list.
     */
    public static final LocaleListCompat EMPTY = new LocaleListCompat(new StageTimeoutTask(ParcelWriter.emptyList()));

    public final StageTimeoutTask list;

    public LocaleListCompat(StageTimeoutTask stageTimeoutTask) {
        this.list = stageTimeoutTask;
    }

    public static LocaleListCompat forLanguageTags(String str) {
        if (str == null || str.isEmpty()) {
            return EMPTY;
        } else {
            // A limit of -1 keeps trailing empty pieces, so "en," gives two entries and the empty
            // second tag still goes to the parser.
            String[] strArray = str.split(",", -1);
            int n = strArray.length;
            Locale[] localeArray = new Locale[n];
            for (int i = 0; i < n; ++i) {
                localeArray[i] = LanguageTagParser.parse(strArray[i]);
            }
            return new LocaleListCompat(new StageTimeoutTask(ParcelWriter.listOf(localeArray)));
        }
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof LocaleListCompat)) {
            return false;
        }
        StageTimeoutTask stageTimeoutTask = ((LocaleListCompat)object).list;
        return this.list.equals(stageTimeoutTask);
    }

    @Override
    public final int hashCode() {
        // Hashes the localeList field while equals defers to StageTimeoutTask.equals, so the two
        // must agree for equal objects to hash alike.
        return this.list.localeList.hashCode();
    }

    @Override
    public final String toString() {
        return this.list.localeList.toString();
    }
}

/*
 * Keeps the fixed table of app languages and the user's choice among them. The choice is stored as
 * an id under preference key "JAKKEY" through PrefsStore. getCurrentLanguage reads it back and
 * finds it in the table, and toLocale turns an entry into a Locale. Entry 0, id "auto", is the
 * fallback in every lookup and maps to the system locale.
 */
package app.util;

import android.content.res.Resources;

import casttotv.casttochromecast.tvcast.R;

import com.design.supercast.GlobalContext;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageManager {
    private static final LanConfig[] languages;

    static {
        // This runs when the class is first touched and reads the "auto" title from resources
        // through GlobalContext, so any first use of a member depends on that call.
        String string = GlobalContext.Companion.requireInstance().getString(R.string.ae);
        Intrinsics.checkNotNullExpressionValue(string, "GlobalContext.require().getString(R.string.auto)");
        // Position matters: indexOfLanguage, getLanguageTitles and both fallbacks work by index,
        // and the fallbacks return index 0, which holds "auto".
        languages = new LanConfig[]{new LanConfig("auto", string), new LanConfig("en", "English"), new LanConfig("de", "Deutsch"), new LanConfig("es", "Español"), new LanConfig("fr", "Français"), new LanConfig("pt", "Português"), new LanConfig("ru", "Русский"), new LanConfig("it", "Italiano"), new LanConfig("sv", "Svenska"), new LanConfig("ja", "日本語"), new LanConfig("ko", "한국어"), new LanConfig("zh", "简体中文"), new LanConfig("zh_tw", "繁體中文"), new LanConfig("tr", "Türkçe"), new LanConfig("ar", "عربي"), new LanConfig("hi", "हिंदी"), new LanConfig("ms", "Melayu"), new LanConfig("in", "bahasa Indonesia"), new LanConfig("fa", "فارسی"), new LanConfig("pl", "Polski")};
    }

    /**
     * Linear search by id. An unknown id returns 0, the "auto" entry, not -1, so a miss looks the
     * same as a real match on "auto".
     */
    public static final int indexOfLanguage(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        LanConfig[] configs = languages;
        int length = configs.length;
        for (int i = 0; i < length; i++) {
            if (Intrinsics.areEqual(configs[i].getId(), id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Only persists the id through saveLanguageId, and no Locale is built or applied here.
     */
    public static final void setLanguage(LanConfig lanConfig) {
        Intrinsics.checkNotNullParameter(lanConfig, "lanConfig");
        saveLanguageId(lanConfig.getId());
    }

    public static final Locale toLocale(LanConfig lanConfig) {
        Intrinsics.checkNotNullParameter(lanConfig, "lanConfig");
        // The switch compares the String hashCode of the id, and the equals check inside each case
        // guards against another string with the same hash. Any id not matched, "auto" included,
        // falls through to the system locale below.
        switch (lanConfig.getId().hashCode()) {
            case 3121:
                if (lanConfig.getId().equals("ar")) {
                    return new Locale("ar");
                }
                break;
            case 3201:
                if (lanConfig.getId().equals("de")) {
                    Locale locale = Locale.GERMANY;
                    Intrinsics.checkNotNullExpressionValue(locale, "GERMANY");
                    return locale;
                }
                break;
            case 3241:
                if (lanConfig.getId().equals("en")) {
                    Locale locale = Locale.ENGLISH;
                    Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
                    return locale;
                }
                break;
            case 3246:
                if (lanConfig.getId().equals("es")) {
                    return new Locale("es");
                }
                break;
            case 3259:
                if (lanConfig.getId().equals("fa")) {
                    return new Locale("fa");
                }
                break;
            case 3276:
                if (lanConfig.getId().equals("fr")) {
                    Locale locale = Locale.FRENCH;
                    Intrinsics.checkNotNullExpressionValue(locale, "FRENCH");
                    return locale;
                }
                break;
            case 3329:
                if (lanConfig.getId().equals("hi")) {
                    return new Locale("hi");
                }
                break;
            case 3365:
                if (lanConfig.getId().equals("in")) {
                    return new Locale("in");
                }
                break;
            case 3371:
                if (lanConfig.getId().equals("it")) {
                    return new Locale("it");
                }
                break;
            case 3383:
                if (lanConfig.getId().equals("ja")) {
                    Locale locale = Locale.JAPANESE;
                    Intrinsics.checkNotNullExpressionValue(locale, "JAPANESE");
                    return locale;
                }
                break;
            case 3428:
                if (lanConfig.getId().equals("ko")) {
                    Locale locale = Locale.KOREAN;
                    Intrinsics.checkNotNullExpressionValue(locale, "KOREAN");
                    return locale;
                }
                break;
            case 3494:
                if (lanConfig.getId().equals("ms")) {
                    return new Locale("ms");
                }
                break;
            case 3580:
                if (lanConfig.getId().equals("pl")) {
                    return new Locale("pl");
                }
                break;
            case 3588:
                if (lanConfig.getId().equals("pt")) {
                    return new Locale("pt");
                }
                break;
            case 3651:
                if (lanConfig.getId().equals("ru")) {
                    return new Locale("ru");
                }
                break;
            case 3683:
                if (lanConfig.getId().equals("sv")) {
                    return new Locale("sv");
                }
                break;
            case 3710:
                if (lanConfig.getId().equals("tr")) {
                    return new Locale("tr");
                }
                break;
            case 3886:
                if (lanConfig.getId().equals("zh")) {
                    Locale locale = Locale.SIMPLIFIED_CHINESE;
                    Intrinsics.checkNotNullExpressionValue(locale, "SIMPLIFIED_CHINESE");
                    return locale;
                }
                break;
            case 115862836:
                if (lanConfig.getId().equals("zh_tw")) {
                    Locale locale = Locale.TRADITIONAL_CHINESE;
                    Intrinsics.checkNotNullExpressionValue(locale, "TRADITIONAL_CHINESE");
                    return locale;
                }
                break;
        }
        // Resources.getSystem() reads the device-wide configuration, so "auto" follows the device
        // language and not any app-level override.
        Locale systemLocale = Resources.getSystem().getConfiguration().locale;
        Intrinsics.checkNotNullExpressionValue(systemLocale, "getSystem().configuration.locale");
        return systemLocale;
    }

    public static final String getCurrentLanguageTitle() {
        return getCurrentLanguage().getTitle();
    }

    public static final LanConfig getCurrentLanguage() {
        // A null result is treated as "auto", and a stored id that is not in the table also ends
        // at languages[0] below.
        String id = PrefsStore.getString("JAKKEY", null);
        if (id == null) {
            id = "auto";
        }
        for (LanConfig lanConfig : languages) {
            if (Intrinsics.areEqual(lanConfig.getId(), id)) {
                return lanConfig;
            }
        }
        return languages[0];
    }

    /**
     * Titles come out in table order, so an index picked from this array lines up with
     * getLanguages and indexOfLanguage.
     */
    public static final String[] getLanguageTitles() {
        ArrayList<String> titles = new ArrayList<>();
        for (LanConfig lanConfig : languages) {
            titles.add(lanConfig.getTitle());
        }
        return titles.toArray(new String[0]);
    }

    /**
     * Returns the table array itself, not a copy, so a caller that writes into it changes the
     * shared table for every other member.
     */
    public static final LanConfig[] getLanguages() {
        return languages;
    }

    /**
     * Writes under the same "JAKKEY" key that getCurrentLanguage reads.
     */
    public static final void saveLanguageId(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        PrefsStore.putString("JAKKEY", id);
    }
}

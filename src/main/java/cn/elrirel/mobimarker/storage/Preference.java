/*
 * Preference-backed settings: marker and target codes and names, url, screen orientation, match
 * and round ids, stats, selected hole and a scan flag.
 */
package cn.elrirel.mobimarker.storage;

import com.sydazo.broid.annotation.Preferences;
import com.sydazo.broid.annotation.PreferencesPair;

@Preferences
public class Preference {

    public String markerCode;
    public String targetCode;
    public String markerName;
    public String targetName;
    public String url;
    /**
     * Holds the same "Landscape" and "Portrait" strings that TopMenuWidget compares against.
     */
    @PreferencesPair("Portrait")
    public String screenOrientation;
    public String reloadFlag;
    public String matchId;
    public String roundId;
    public String stats;
    public String selectHole = "";
    public boolean isShowingScan = false;

}

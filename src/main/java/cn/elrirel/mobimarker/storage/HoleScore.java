/*
 * Table entity for one hole's marker and target scores, plus fairway, bunker, drive distance and
 * putt values, all stored as strings.
 */
package cn.elrirel.mobimarker.storage;

import com.sydazo.broid.annotation.PreferencesPair;
import com.sydazo.broid.annotation.Table;

@Table
public class HoleScore {
    
    @PreferencesPair("1")
    public String sc_score_marker_check = "1";
    public String sc_score_marker;
    public String sc_fairway;
    public String sc_bunnker;
    public String sc_drive_distance;
    public String sc_putts;
    @PreferencesPair("1")
    public String sc_score_target_check = "1";
    public String sc_score_target;

}

/*
 * Two nested holders carry one hole's score data as strings. Marker has score, fairway, bunker,
 * drive distance, putts and a check value, while Target has only a score and a check.
 */
package cn.elrirel.mobimarker.json;

import java.io.Serializable;

public class GetHoleScoreVo implements Serializable {

    private static final long serialVersionUID = -7044993471446700625L;

    /**
     * Both holders are created with the outer object, so a new instance starts with non-null
     * marker and target.
     */
    public Marker marker = new Marker();
    public Target target = new Target();

    public class Marker implements Serializable {
        private static final long serialVersionUID = -7323489314357459917L;
        public String sc_score;
        public String sc_fariway;
        public String sc_bunker;
        public String sc_drive_distance;
        public String sc_putts;
        public String check;
    }

    public class Target implements Serializable {
        private static final long serialVersionUID = -732740970060512705L;
        public String sc_score;
        public String check;
    }
}

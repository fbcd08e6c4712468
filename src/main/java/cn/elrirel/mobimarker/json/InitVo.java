/*
 * Holds a list of players with their ids, codes and name variants, and one match record with round
 * id, match id and stats.
 */
package cn.elrirel.mobimarker.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InitVo implements Serializable {

    private static final long serialVersionUID = -1582691315486277017L;

    /**
     * The player list starts empty rather than null, but match stays null until it is assigned.
     */
    public List<Player> player = new ArrayList<Player>();
    public Match match;

    /**
     * Player and Match are inner, non-static classes, so each instance keeps a reference to its
     * enclosing InitVo.
     */
    public class Player implements Serializable {

        private static final long serialVersionUID = 4929178351830311581L;

        public String pl_id;
        public String pl_code;
        public String pl_first_name;
        public String pl_last_name;
        public String pl_tvlname;
        public String pl_tvsname;
        public String pl_abbreviation;
        public String pl_cn_name;
        public String pl_en_name;
    }

    public class Match implements Serializable {

        private static final long serialVersionUID = 6944663322531991610L;

        public String roundid;
        public String matchid;
        public String stats;
    }

}

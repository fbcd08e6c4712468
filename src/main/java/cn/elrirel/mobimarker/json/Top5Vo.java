/*
 * Holds a list of players, each with a score, hole and name as strings, plus one cutline string.
 */
package cn.elrirel.mobimarker.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Top5Vo implements Serializable {

    private static final long serialVersionUID = -5428642940952597054L;

    /**
     * Starts as an empty list rather than null.
     */
    public List<Player> player = new ArrayList<Player>();

    public String cutline;

    public class Player implements Serializable {

        private static final long serialVersionUID = 7730172379398241101L;

        public String score;

        public String hole;

        public String name;

    }
}

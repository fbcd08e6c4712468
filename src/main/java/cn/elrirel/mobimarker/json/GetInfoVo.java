/*
 * Holds a target's id, name, start hole and error text, plus a list of per-hole course entries
 * with hole, par and drive.
 */
package cn.elrirel.mobimarker.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetInfoVo implements Serializable {

    private static final long serialVersionUID = 2802157649822958721L;

    public String target_id;
    public String target_name;
    public String start_hole;
    public String error;
    public List<Course> course = new ArrayList<Course>();

    public class Course implements Serializable {

        private static final long serialVersionUID = -8833613009248192644L;

        public String hole;
        public String par;
        /**
         * Unlike the String fields, this is a nullable Integer, so an unset drive stays null
         * rather than zero.
         */
        public Integer drive;
    }
}
